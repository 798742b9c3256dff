/*
 * Green-only color axis: the value is g/255, the scale runs from black to full green in ten equal
 * steps (i/9), and pan or stretch alter just the green channel, clamped to 0..255.
 */
package garrono.coloraxis;

import java.awt.Color;

public class GreenChannel implements ColorAxis {

	@Override
	public String getShortName() {
		return "G";
	}
	
	@Override
	public String getFullName() {
		return "Green Channel";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		return g / 255.;
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			float brightness = i / (float) (steps-1);
			colors[i] = new Color(0f, brightness, 0f);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		// delta is truncated before adding, so g=250 with delta 10.7 becomes 260 and is clamped to
		// 255.
		int gnew = g + (int)delta;
		
		if (gnew < 0)
			gnew = 0;
		
		else if (gnew > 255)
			gnew = 255;
		
		rgb[0] = r;
		rgb[1] = gnew;
		rgb[2] = b;
	}
	
	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		int gnew = (int) (a_coeff * g + b_coeff);
		
		if (gnew < 0)
			gnew = 0;
		
		else if (gnew > 255)
			gnew = 255;
		
		rgb[0] = r;
		rgb[1] = gnew;
		rgb[2] = b;
	}

}
