package garrono.pixelset.ordering;

import garrono.pixelset.Pixel;

import java.util.Comparator;

/**
 * Orders pixels in raster order: row by row from the top, each row from the left.
 */
public class PixelImageComparable implements Comparator<Pixel>
{
    @Override
    public int compare(Pixel p1, Pixel p2)
    {
        if (p1.y != p2.y)
            return Double.compare(p1.y, p2.y);
        return Double.compare(p1.x, p2.x);
    }
}
