/*
 * Lightness axis read from channel 2 of the array that ColorSpaceConverter.RGBtoHSB fills. Panning
 * and stretching convert to that space, change only channel 2, clamp it with validateValue and
 * convert back through HSBtoRGB into the caller's rgb array.
 */
package garrono.coloraxis;

import java.awt.Color;

public class HSLBrightness implements ColorAxis {

	/**
	 * Scratch array reused by every call, so concurrent calls on one instance overwrite each
	 * other's intermediate values.
	 */
	double[] hsl = new double[3];
	
	@Override
	public String getShortName() {
		return "Light";
	}
	
	@Override
	public String getFullName() {
		return "Lightness";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		return hsl[2]; // lightness is channel 2
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			float brightness = i / (float) (steps-1);
			colors[i] = new Color(brightness, brightness, brightness);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		// delta is on the 0..255 scale, so delta 51 raises lightness by 0.2 before clamping to [0,
		// 1].
		hsl[2] += delta / 255.;// lightness is channel 2
		
		hsl[2] = validateValue(hsl[2]);
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}

	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		hsl[2] = a_coeff * hsl[2] + b_coeff;
		
		hsl[2] = validateValue(hsl[2]);
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}
	
	public double validateValue(double v) {
		if (v < 0)
			return 0;
		else if (v > 1)
			return 1;
		return v;
	}
	



}
