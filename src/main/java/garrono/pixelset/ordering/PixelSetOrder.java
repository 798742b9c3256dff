package garrono.pixelset.ordering;

/**
 * Encapsulates the ordering of the pixels.
 */
public class PixelSetOrder {
    // Look-up tables gives back the pixel ID when fed with its index in the order
    int pixels_lut[] = new int[0];
    /**
     * Every constructor keeps pixelCount equal to pixels_lut.length. The no-argument one leaves
     * both empty.
     */
    int pixelCount = 0;

    public PixelSetOrder()
    {

    }

    public PixelSetOrder(PixelSetOrder src)
    {
        this.pixelCount = src.pixelCount;
        this.pixels_lut = new int[pixelCount];
        // Copies entry by entry, so later setPixelLUT calls on either order leave the other
        // unchanged.
        for (int i=0; i<pixelCount; i++)
        {
            pixels_lut[i] = src.getPixel(i);
        }
    }

    public PixelSetOrder(int pixelCount)
    {
        this.pixelCount = pixelCount;
        this.pixels_lut = new int[pixelCount];
        // Example: pixelCount 4 gives the table {3, 2, 1, 0}.
        for (int i=0; i<pixelCount; i++)
        {
            // The order is reverse
            pixels_lut[i] = pixelCount-1-i;
        }
    }

    /**
     *
     * @return The number of pixels defined in this ordering
     */
    public int getPixelCount()
    {
        return pixelCount;
    }

    /**
     * Gives the ID of a pixel, given the order in which it is sorted in
     * @param i the index of this pixel, in the order that is desired
     * @return an int value, representing the pixel ID
     */
    public int getPixel(int i)
    {
        return pixels_lut[i];
    }

    /**
     * i must be below pixelCount. The stored id is not checked.
     */
    public void setPixelLUT(int i, int lut)
    {
        pixels_lut[i] = lut;
    }
}
