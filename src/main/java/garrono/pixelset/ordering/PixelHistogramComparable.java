package garrono.pixelset.ordering;

import garrono.pixelset.Pixel;

import java.util.Comparator;

/**
 * Orders pixels bin by bin, and within a bin from the foot of the bar up. Bars grow toward
 * negative y, so y is descending.
 */
public class PixelHistogramComparable implements Comparator<Pixel>
{
    @Override
    public int compare(Pixel p1, Pixel p2)
    {
        if (p1.x != p2.x)
            return Double.compare(p1.x, p2.x);
        return Double.compare(p2.y, p1.y);
    }
}
