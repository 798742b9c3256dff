package garrono.pixelset.ordering;

import garrono.pixelset.Pixel;
import garrono.pixelset.PixelSet;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrderBuilder {
    // The histogram order. Sorts pixels the way the histogram shows them
    public static PixelSetOrder computeHistogramOrder(PixelSet histogram)
    {
        PixelSetOrder histogramorder = new PixelSetOrder(histogram.getPixelCount());

        PixelSet pixels = new PixelSet(histogram);

        // Arrays.asList is backed by the array, so the sort reorders the array returned by
        // getPixels rather than a separate list.
        List<Pixel> pixelslist = Arrays.asList(pixels.getPixels());
        Collections.sort(pixelslist, new PixelHistogramComparable());
        for (int i=0; i<pixelslist.size(); i++)
        {
            // Slot i receives the id of the i-th pixel after sorting. A list longer than
            // getPixelCount() would overflow the table.
            histogramorder.setPixelLUT(i, pixelslist.get(i).id);
        }

        return histogramorder;
    }

    // The scatterplot order. Sorts pixels the way the scatterplot shows them
    public static PixelSetOrder computeScatterplotOrder(PixelSet scatterplot)
    {
        PixelSetOrder scatterplotorder = new PixelSetOrder(scatterplot.getPixelCount());

        PixelSet pixels = new PixelSet(scatterplot);

        List<Pixel> pixelslist = Arrays.asList(pixels.getPixels());
        Collections.sort(pixelslist, new PixelImageComparable());
        for (int i=0; i<pixelslist.size(); i++)
        {
            scatterplotorder.setPixelLUT(i, pixelslist.get(i).id);
        }

        return scatterplotorder;
    }

    // The image order. Uses the default order of a new PixelSetOrder
    public static PixelSetOrder computeImageOrder(PixelSet image)
    {
        // The default table is reversed, so index 0 maps to id pixelCount-1.
        PixelSetOrder imageorder = new PixelSetOrder(image.getPixelCount());

        // Doesn't do anything ....

        return imageorder;
    }
}
