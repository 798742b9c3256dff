package garrono.coloraxis;

import java.awt.Color;

public class HSLSaturation implements ColorAxis {

	/**
	 * Scratch array shared by all calls on this instance.
	 */
	double[] hsl = new double[3];
	
	@Override
	public String getShortName() {
		return "Sat";
	}
	
	@Override
	public String getFullName() {
		return "Saturation";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		return hsl[1]; // saturation is channel 1
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		// this relies on the Hue and lightness being somehow constant across colors
		// TODO suppose light=1?
		// also the lightness being constantly 1 cause hue/sat of whites to become hue 0 and sat 0 and thus makes it impossible to pan
		double[] hsb = new double[3];
		// Local arrays are used, so building the scale leaves the hsl field untouched.
		int[] rgb = new int[3];
		// Hue and lightness are held fixed, so the ten swatches differ only in saturation, from 0
		// to 1 in steps of 1/9.
		hsb[0] = .6;
		hsb[2] = .8;// light = 1 => hue is 0
		
		for (int i=0; i<steps; ++i) {
			float saturation = i / (float) (steps-1);
			hsb[1] = saturation;// saturation is channel 1
			ColorSpaceConverter.HSBtoRGB(hsb, rgb);
			colors[i] = new Color(rgb[0], rgb[1], rgb[2]);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		// delta is in 0..255 units, so delta 255 moves saturation across its full 0..1 range.
		hsl[1] += delta / 255.;// saturation is channel 1
		
		hsl[1] = validateValue(hsl[1]);
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}

	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		hsl[1] = a_coeff * hsl[1] + b_coeff;
		
		hsl[1] = validateValue(hsl[1]);
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}
	
	/**
	 * Clamps to [0, 1]. NaN is returned unchanged because both comparisons are false.
	 */
	public double validateValue(double v) {
		if (v < 0)
			return 0;
		else if (v > 1)
			return 1;
		return v;
	}
	




}
