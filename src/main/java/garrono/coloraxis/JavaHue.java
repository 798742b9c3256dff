package garrono.coloraxis;

import java.awt.Color;

/**
 * Hue axis built on java.awt.Color's HSB conversion, rotated half a turn in both getValue and the
 * scale colors. Panning and stretching return the color unchanged.
 */
public class JavaHue  implements ColorAxis {
	
	@Override
	public String getShortName() {
		return "Hue";
	}
	
	@Override
	public String getFullName() {
		return "Hue";
	}
	
	float[] hsb = new float[3];
	
	@Override
	public double getValue(int r, int g, int b) {

        Color.RGBtoHSB(r, g, b, hsb);
        
        float h = hsb[0];
        h += 0.5f;// offset hue by half a turn
		// Example: hue 0.7 becomes 1.2 and wraps to 0.2, while a hue of exactly 0.5 gives 1.0 and
		// is kept.
		if (h > 1.f)
			h -= 1.f;
        return h;
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 20;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			float h = 0.99f * (i/ (float) (steps-1));// include 0, so must be less than 1
            h += 0.5f;// offset hue by half a turn
			if (h > 1.f)
				h -= 1.f;
			// Full saturation at brightness 0.8; HSBtoRGB returns a packed int that the Color
			// constructor unpacks.
			int c = Color.HSBtoRGB(h, 1.f, .8f);
			colors[i] = new Color(c);
		}
		
		return colors;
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
