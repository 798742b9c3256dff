/*
 * Brightness axis using fixed luma weights that sum to 1, so white (255, 255, 255) maps to 1.0 and
 * black to 0. Panning and stretching copy the input color unchanged, and the scale is ten greys
 * from black to white.
 */
package garrono.coloraxis;

import java.awt.Color;

public class CCIR601Brightness implements ColorAxis {

	@Override
	public String getShortName() {
		return "Brightness";
	}

	@Override
	public String getFullName() {
		return "Brightness";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		// http://en.wikipedia.org/wiki/Luma_(video)
		// Y = 0.299 R + 0.587 G + 0.114 B
		return 0.299 * r / 255. + 0.587 * g / 255. + 0.114 * b / 255.;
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
	
	/**
	 * Returns the input as is; delta is ignored.
	 */
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
	}

	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
	}

}
