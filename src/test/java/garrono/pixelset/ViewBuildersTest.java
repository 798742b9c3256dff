/*
 * Tests that the histogram and scatterplot builders place each pixel of a small eight-pixel image
 * at the expected coordinates, and that OrderBuilder reads those layouts back in the expected
 * pixel order. Each test fills a fresh target PixelSet from image() through a builder. It then
 * compares the values gathered by the ids and bins helpers against fixed arrays. The last test
 * covers empty input, where only the scales and bounds remain to check.
 */
package garrono.pixelset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garrono.TestImages;
import garrono.coloraxis.HSLBrightness;
import garrono.coloraxis.HSLHue;
import garrono.coloraxis.LABBrightness;
import garrono.pixelset.ordering.OrderBuilder;
import garrono.pixelset.ordering.PixelSetOrder;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class ViewBuildersTest {
	static final int RED = 0xff0000, GREEN = 0x00ff00, BLUE = 0x0000ff, WHITE = 0xffffff, BLACK = 0,
			GRAY = 0x777777;

	// ids 0..7 in raster order
	static PixelSet image() throws Exception {
		return TestImages.load(4, 2, RED, GREEN, BLUE, WHITE, RED, BLACK, GRAY, RED);
	}

	/**
	 * Copies the order's pixel ids position by position, so a whole ordering can be compared as
	 * one array.
	 */
	static int[] ids(PixelSetOrder order) {
		int[] ids = new int[order.getPixelCount()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = order.getPixel(i);
		return ids;
	}

	static double[] bins(PixelSet histogram) {
		double[] bins = new double[histogram.getPixelCount()];
		for (int i = 0; i < bins.length; i++)
			bins[histogram.getPixel(i).id] = histogram.getPixel(i).x;
		return bins;
	}

	@Test
	public void hueHistogramStacksEachBinAndOrdersFromTheFootUp() throws Exception {
		PixelSet histogram = new PixelSet();
		new HistogramBuilder().computeHistogram(image(), histogram, new HSLHue(), true);

		// hue offset by 0.3: red, and the greys whose hue is 0, at 77; green at 162; blue at 247
		assertArrayEquals(new double[] { 77, 162, 247, 77, 77, 77, 77, 77 }, bins(histogram), 0);
		// the bar grows toward negative y, the last pixel at its foot
		assertTrue(histogram.getPixel(0).y < histogram.getPixel(3).y);
		assertTrue(histogram.getPixel(6).y < histogram.getPixel(7).y && histogram.getPixel(7).y < 0);

		// The six pixels in bin 77 come first, from the foot (id 7) up to id 0, then the single
		// pixels of bins 162 and 247.
		assertArrayEquals(new int[] { 7, 6, 5, 4, 3, 0, 1, 2 }, ids(OrderBuilder.computeHistogramOrder(histogram)));
	}

	@Test
	public void lightnessHistogramPlacesPixelsByCIELabLightness() throws Exception {
		PixelSet histogram = new PixelSet();
		new HistogramBuilder().computeHistogram(image(), histogram, new LABBrightness(), true);

		// L* of red 53.24, green 87.73, blue 32.30, grey 119 50.0; white (L* 100) folds into the
		// last bin
		assertArrayEquals(new double[] { 136, 224, 82, 254, 136, 0, 128, 136 }, bins(histogram), 0);
		// One colour axis was passed, so one scale is expected.
		assertEquals(1, histogram.getScales().size());
	}

	@Test
	public void scatterplotPlacesPixelsByLightnessAndHueAndOrdersThemByRow() throws Exception {
		PixelSet scatterplot = new PixelSet();
		ScatterplotBuilder.computeScatterplot(image(), scatterplot, new HSLBrightness(), new HSLHue());

		Pixel green = scatterplot.getPixel(1);
		assertEquals(50, green.x, 1e-9);
		// A 0.01 tolerance is used because the expected 63.33 is rounded.
		assertEquals(63.33, green.y, 0.01);
		assertEquals(100, scatterplot.getPixel(3).x, 1e-9);
		assertEquals(2, scatterplot.getScales().size());

		// by hue (y), then lightness (x): black, grey, the three reds, white, green, blue
		assertArrayEquals(new int[] { 5, 6, 0, 4, 7, 3, 1, 2 }, ids(OrderBuilder.computeScatterplotOrder(scatterplot)));
	}

	@Test
	public void aScatterplotOfAnEmptySetHoldsItsScalesAlone() {
		PixelSet scatterplot = new PixelSet();
		ScatterplotBuilder.computeScatterplot(new PixelSet(), scatterplot, new HSLBrightness(), new HSLHue());
		assertEquals(0, scatterplot.getPixelCount());
		// With no pixels, the bounds still span 0 to 100 on both axes.
		assertEquals(new Rectangle2D.Double(0, 0, 100, 100), scatterplot.getBounds());
	}
}
