/*
 * Hue from the angle of the opponent differences 2R-G-B and sqrt(3)(G-B), rescaled from [-π, π] to
 * [0, 1]. Pan and stretch leave the color unchanged.
 */
package garrono.coloraxis;

import java.awt.Color;

/**
 * Hue axis computed from opponent color differences of the RGB channels.
 */
public class PreucilHue  implements ColorAxis {
	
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
		// rgb normalized to [0, 1]
		double hue = Math.atan2(2*r/255. - g/255. - b/255., Math.sqrt(3.) * (g/255. - b/255.));// -PI to PI
        // Examples: pure red gives atan2(2, 0) = π/2 and so 0.75, and any grey gives atan2(0, 0) =
        // 0 and so 0.5.
        return (hue + Math.PI) / (2 * Math.PI);// normalized to [0, 1]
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
