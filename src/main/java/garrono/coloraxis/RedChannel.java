/*
 * Red-only color axis: the value is r/255, the ten scale colors go from black to full red, and pan
 * or stretch modify only red, clamped to 0..255, leaving green and blue as given.
 */
package garrono.coloraxis;

import java.awt.Color;

public class RedChannel implements ColorAxis {

	@Override
	public String getShortName() {
		return "R";
	}
	
	@Override
	public String getFullName() {
		return "Red Channel";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
		return r / 255.;
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			float brightness = i / (float) (steps-1);
			colors[i] = new Color(brightness, 0f, 0f);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		// Negative delta lowers red: r=5 with delta -9.6 truncates to -9, giving -4, which clamps
		// to 0.
		int rnew = r + (int)delta;
		
		if (rnew < 0)
			rnew = 0;
		
		else if (rnew > 255)
			rnew = 255;
		
		rgb[0] = rnew;
		rgb[1] = g;
		rgb[2] = b;
	}
	
	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		int rnew = (int) (a_coeff * r + b_coeff);
		
		if (rnew < 0)
			rnew = 0;
		
		else if (rnew > 255)
			rnew = 255;
		
		rgb[0] = rnew;
		rgb[1] = g;
		rgb[2] = b;
	}
	

}
