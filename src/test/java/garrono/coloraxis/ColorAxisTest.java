/*
 * Checks four colour axes through their pan and stretch calls: a zero pan returns every sampled
 * colour unchanged, HSL pans clamp lightness and saturation and wrap hue, the CIELAB lightness pan
 * moves L* and clamps past white and black, and stretching scales the axis value. Every call
 * writes into the shared rgb field, so pan hands back a copy.
 */
package garrono.coloraxis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ColorAxisTest {
	int[] rgb = new int[3];

	/**
	 * The copy matters because the next call overwrites the shared array, and a test may compare
	 * two results.
	 */
	int[] pan(ColorAxis axis, int r, int g, int b, double delta) {
		axis.getPannedRGB(r, g, b, delta, rgb);
		return rgb.clone();
	}

	@Test
	public void panningByZeroKeepsEveryColour() {
		ColorAxis[] axes = { new HSLBrightness(), new HSLSaturation(), new HSLHue(), new LABBrightness() };
		// Each channel steps 0, 15, … 255, eighteen values, so every axis meets 18³ colours, greys
		// and both ends included.
		for (ColorAxis axis : axes)
			for (int r = 0; r < 256; r += 15)
				for (int g = 0; g < 256; g += 15)
					for (int b = 0; b < 256; b += 15)
						assertArrayEquals(axis.getFullName(), new int[] { r, g, b }, pan(axis, r, g, b, 0));
	}

	@Test
	public void hslPansClampLightnessAndSaturationAndWrapHue() {
		HSLBrightness light = new HSLBrightness();
		assertArrayEquals(new int[] { 255, 255, 255 }, pan(light, 200, 100, 100, 300));
		assertArrayEquals(new int[] { 0, 0, 0 }, pan(light, 200, 100, 100, -300));
		// A delta of 51 is 51/255 = 0.2 of the axis' 0..1 value, so the panned colour's value must
		// be 0.2 higher, within the rounding to whole channels.
		int[] lighter = pan(light, 200, 100, 100, 51);
		assertEquals(light.getValue(200, 100, 100) + 0.2, light.getValue(lighter[0], lighter[1], lighter[2]), 0.005);

		// no saturation left: the grey of the same lightness
		assertArrayEquals(new int[] { 150, 150, 150 }, pan(new HSLSaturation(), 200, 100, 100, -300));

		// a third of a turn either way from red, the second one below hue 0
		assertArrayEquals(new int[] { 0, 255, 0 }, pan(new HSLHue(), 255, 0, 0, 85));
		assertArrayEquals(new int[] { 0, 0, 255 }, pan(new HSLHue(), 255, 0, 0, -85));
	}

	@Test
	public void labPanMovesLightnessAndClampsPastWhiteAndBlack() {
		LABBrightness light = new LABBrightness();
		// Pure red has an L* of about 53.24, so the axis value is L* over 100.
		assertEquals(0.5324, light.getValue(255, 0, 0), 0.0005);

		int[] lighter = pan(light, 119, 119, 119, 51);
		assertEquals(light.getValue(119, 119, 119) + 0.2, light.getValue(lighter[0], lighter[1], lighter[2]), 0.005);
		assertArrayEquals(new int[] { 255, 255, 255 }, pan(light, 119, 119, 119, 255));
		assertArrayEquals(new int[] { 0, 0, 0 }, pan(light, 119, 119, 119, -255));
		assertArrayEquals(new int[] { 255, 255, 255 }, pan(light, 255, 0, 0, 255));
	}

	@Test
	public void stretchingScalesTheAxisValue() {
		new HSLBrightness().getStretchedRGB(64, 64, 64, 2, 0, rgb);
		// Lightness of grey 64 doubled by factor 2 with offset 0 is grey 128.
		assertArrayEquals(new int[] { 128, 128, 128 }, rgb);
		// L* = 0.5 * 0 + 50 is grey 119
		new LABBrightness().getStretchedRGB(0, 0, 0, 0.5, 50, rgb);
		assertArrayEquals(new int[] { 119, 119, 119 }, rgb);
	}
}
