/*
 * Color axis for the blue component alone: the value is blue scaled to [0, 1], and panning or
 * stretching change only blue, clamping it to 0..255, while red and green pass through.
 */
package garrono.coloraxis;

import java.awt.Color;

public class BlueChannel implements ColorAxis {

	@Override
	public String getShortName() {
		return "B";
	}
	
	@Override
	public String getFullName() {
		return "Blue Channel";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		return b / 255.;
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			float brightness = i / (float) (steps-1);
			colors[i] = new Color(0f, 0f, brightness);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		int bnew = b + (int)delta;
		
		if (bnew < 0)
			bnew = 0;
		
		else if (bnew > 255)
			bnew = 255;
		
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = bnew;
	}

	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		// Example: b=200 with a_coeff=2 and b_coeff=-100 gives 300, which is clamped to 255; the
		// cast truncates toward zero before clamping.
		int bnew = (int) (a_coeff * b + b_coeff);
		
		if (bnew < 0)
			bnew = 0;
		
		else if (bnew > 255)
			bnew = 255;
		
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = bnew;
	}

}
