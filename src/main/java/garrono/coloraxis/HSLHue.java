/*
 * Hue axis taken from channel 0 of ColorSpaceConverter.RGBtoHSB, with one scratch array shared
 * across calls. getValue rotates the hue, while panning and stretching change channel 0 alone
 * before converting back to RGB.
 */
package garrono.coloraxis;

import java.awt.Color;

public class HSLHue implements ColorAxis {

	double[] hsl = new double[3];
	
	@Override
	public String getShortName() {
		return "Hue";
	}
	
	@Override
	public String getFullName() {
		return "Hue";
	}
	
	@Override
	public double getValue(int r, int g, int b) {
        ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
        
        // offset hue, wrapping back into [0, 1)
		return (hsl[0] + 2*.15f)%1.; // hue is channel 0
	}

	@Override
	public Color[] getScaleColors() {
		
		return new Color[] { 
			new Color(74, 0, 150), Color.blue, new Color(0, 160, 160), 
			Color.green, new Color(200, 200, 0), Color.orange, Color.red, 
			new Color(75, 0, 150) 
		};
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		// delta 25.5 shifts the hue by 0.1 of a turn; no clamping is applied.
		hsl[0] += delta / 255.;// hue is channel 0
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}

	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		ColorSpaceConverter.RGBtoHSB(r, g, b, hsl);
		
		hsl[0] = a_coeff * hsl[0] + b_coeff;
		
		ColorSpaceConverter.HSBtoRGB(hsl, rgb);
	}
	
}
