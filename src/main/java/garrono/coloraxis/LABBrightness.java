package garrono.coloraxis;

import static java.lang.Math.pow;

import java.awt.Color;

/**
 * Use CIELAB to calculate lightness (a color space designed to approximate human vision)
 */
public class LABBrightness implements ColorAxis {

	double[] lab = new double[3];
	/**
	 * The three axis operations go through colorConverter, not through the conversion methods
	 * declared in this class.
	 */
	ColorSpaceConverter colorConverter = new ColorSpaceConverter();
	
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
		colorConverter.RGBtoLAB(new int[]{r, g, b}, lab);
		// return lightness (in range [0, 1])
		return lab[0]/100.;
	}

	@Override
	public Color[] getScaleColors() {
		
		int steps = 10;
		Color[] colors = new Color[steps];
		
		for (int i=0; i<steps; ++i) {
			double brightness = i / (double) (steps-1);
			colors[i] = new Color((float)brightness, (float)brightness, (float)brightness);
		}
		
		return colors;
	}
	
	@Override
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb) {
		colorConverter.RGBtoLAB(new int[]{r, g, b}, lab);
		// delta is in 0..255 units and L in 0..100, so delta 51 shifts L by 20 and delta 255
		// shifts it by 100.
		lab[0] += delta * 100. / 255.;// increase in absolute value, not relative
		colorConverter.LABtoRGB(lab, rgb);
	}
	
	@Override
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb) {
		
		colorConverter.RGBtoLAB(new int[]{r, g, b}, lab);
		
		// a_coeff and b_coeff act in L units. The result is not clamped here, so its range is left
		// to LABtoRGB.
		lab[0] = a_coeff * lab[0] + b_coeff;

		colorConverter.LABtoRGB(lab, rgb);
	}

	/**
	 * Inverse of RGBtoLAB below. It takes l, a and b in that method's encoded form (2.55*L + 0.5,
	 * a + 0.5, b + 0.5). It writes rgb as truncated ints clamped to 0..255.
	 */
	public void LABtoRGB(double l, double a, double b, int[] rgb) {

		// Reference white, identical to the values in RGBtoLAB. Changing only one of the two makes
		// round trips drift.
		double Xr = 0.95047f;
		double Yr = 1.00000;
		double Zr = 1.0883f;

		// CIE constants: eps = (6/29)^3, about 0.008856, and k = (29/3)^3, about 903.3. They
		// choose between the cube and linear segments.
		double eps = 216/24389f;
		double k = 24389/27f;

		// we're storing the components brightened so they break less with pixel rounding 
		// (as they're stored as ints, so have the same problem with rounding as real one has)

        double Ls = (l-.5)/2.55f ;
        double as = a -.5;
        double bs = b -.5;
        			
		double yr = (Ls + 16.) / 116.;
		double xr = yr + as / 500.;
		double zr = yr - bs / 200.;

		// Values whose cube is above eps take the cube; the rest use the linear segment near
		// black.
		if (pow(yr, 3) > eps)
			yr = pow(yr, 3);
		else
			yr = (116 * yr - 16) / k;

		if (pow(xr, 3) > eps)
			xr = pow(xr, 3);
		else
			xr = (116 * xr - 16) / k;

		if (pow(zr, 3) > eps)
			zr = pow(zr, 3);
		else
			zr = (116 * zr - 16) / k;

		double X = Xr * xr;
		double Y = Yr * yr;
		double Z = Zr * zr;

		// XYZ to linear sRGB matrix. It is the inverse of the forward matrix in RGBtoLAB.
		double rr =  3.2406f * X + -1.5372f * Y + -0.4986f * Z;
		double gr = -0.9689f * X +  1.8758f * Y +  0.0415f * Z;
		double br =  0.0557f * X + -0.2040f * Y +  1.0570f * Z;

		// sRGB companding: above 0.0031308 use 1.055*x^(1/2.4) - 0.055, otherwise 12.92*x.
		if (rr > 0.0031308) rr = 1.055 * (pow(rr, 1 / 2.4f)) - 0.055;
		else rr = 12.92f * rr;
		if (gr > 0.0031308) gr = 1.055 * (pow(gr, 1 / 2.4f)) - 0.055;
		else gr = 12.92f * gr;
		if (br > 0.0031308) br = 1.055 * (pow(br, 1 / 2.4f)) - 0.055;
		else br = 12.92f * br;
		// should be [0, 1]
		
		rgb[0] = (int) (rr * 255);
		rgb[1] = (int) (gr * 255);
		rgb[2] = (int) (br * 255);
		
		// Channels are truncated, not rounded (0.999*255 gives 254). Out-of-gamut Lab yields
		// values outside 0..255, which are clamped here.
		if (rgb[0] < 0) rgb[0] = 0;
		if (rgb[0] > 255) rgb[0] = 255;
		
		if (rgb[1] < 0) rgb[1] = 0;
		if (rgb[1] > 255) rgb[1] = 255;
		
		if (rgb[2] < 0) rgb[2] = 0;
		if (rgb[2] > 255) rgb[2] = 255;
	}

	/**
	 * sRGB 0..255 is linearized, converted to XYZ and normalized by the white, then turned into L,
	 * a and b. L in 0..100 is stored as 0.5..255.5.
	 */
	public void RGBtoLAB(int R, int G, int B, double[] lab) {
		
		double eps = 216/24389f;
		double k = 24389/27f;
		
		
		double Xr = 0.95047f;
		double Yr = 1.00000;
		double Zr = 1.0883f;

		double R1 = R / 255f; 
		double G1 = G / 255f;
		double B1 = B / 255f;
		
		// Inverse sRGB companding. The linear segment applies up to 0.04045 (about channel 10).
		if (R1 <= 0.04045)    R1 = R1 / 12.92f;
		else R1 = pow((R1 + 0.055 ) / 1.055, 2.4);
		
		if (G1 <= 0.04045)    G1 = G1 / 12.92f;
		else G1 = pow((G1 + 0.055 ) / 1.055, 2.4);
		
		if (B1 <= 0.04045)    B1 = B1 / 12.92f;
		else B1 = pow((B1 + 0.055 ) / 1.055, 2.4);

		// The rows sum close to the reference white, so white gives xr, yr and zr near 1.
		double X = 0.4124f * R1 + 0.3576f * G1 + 0.1805f * B1;
		double Y = 0.2126f * R1 + 0.7152f * G1 + 0.0722f * B1;
		double Z = 0.0193f * R1 + 0.1192f * G1 + 0.9505f * B1;

		double xr = X / Xr;
		double yr = Y / Yr;
		double zr = Z / Zr;

		double fx, fy, fz;
		// The linear branch keeps f continuous near zero. Black gives f = 16/116, so L = 0.
		if (xr > eps)    fx =  pow(xr, 1/3.);
		else        fx = (k * xr + 16.) / 116.;
		if (yr > eps)    fy =  pow(yr, 1/3.);
		else        fy = (k * yr + 16.) / 116.;
		if (zr > eps)    fz =  pow(zr, 1/3.);
		else        fz = (k * zr + 16.) / 116;

		// White gives fy = 1, so L = 100, which is stored as 255.5.
		double Ls = (116 * fy) - 16 ;
		double as = 500*(fx-fy);
		double bs = 200*(fy-fz);

		// should actually be done by moving value to range [0 1] before calculations,
		// but they're done in range [0 100] and then moved back to [0 1].
		// This way, the range [0 100] is only used implicitly, and error caused by
		// filling the sRGB color space is around 0.001
		lab[0] = 2.55*Ls + .5000;// brighten a lot so pixel rounding breaks the components less => less color errors 
		lab[1] = as + .5000;
		lab[2] = bs + .5000;  
	}
	
	/**
	 * Same steps as RGBtoLAB, but with the D50 white and a D50-adapted matrix. The two names
	 * differ only in letter case.
	 */
	public void rgbtoLAB(int R, int G, int B, double[] lab) {
		double eps = 216/24389f;
		double k = 24389/27f;
		double Xr = 0.964221f;
		double Yr = 1.000000f;
		double Zr = 0.825211f;

		double r = R / 255f; 
		double g = G / 255f;
		double b = B / 255f;
		
		if (r <= 0.04045)	r = r / 12.92f;
		else				r = pow((r + 0.055 ) / 1.055, 2.4);
		
		if (g <= 0.04045)	g = g / 12.92f;
		else				g = pow((g + 0.055 ) / 1.055, 2.4);
		
		if (b <= 0.04045)	b = b / 12.92f;
		else				b = pow((b + 0.055 ) / 1.055, 2.4);

		// The rows sum exactly to the D50 white (0.964221, 1, 0.825211), so white maps to xr = yr
		// = zr = 1.
		double X = 0.436052025f * r + 0.385081593f * g + 0.143087414f *b;
		double Y = 0.222491598f * r + 0.716886060f * g + 0.060621486f *b;
		double Z = 0.013929122f * r + 0.097097002f * g + 0.714185470f *b;

		double xr = X / Xr;
		double yr = Y / Yr;
		double zr = Z / Zr;

		double fx;
		if (xr > eps)    fx =  pow(xr, 1/3.);
		else        fx = (k * xr + 16.) / 116.;
		
		double fy;
		if (yr > eps)    fy =  pow(yr, 1/3.);
		else        fy = (k * yr + 16.) / 116.;
		
		double fz;
		if (zr > eps)    fz =  pow(zr, 1/3.);
		else        fz = (k * zr + 16.) / 116;

		double Ls = (116 * fy) - 16 ;
		double as = 500*(fx-fy);
		double bs = 200*(fy-fz);

		// should actually be done by moving value to range [0 1] before calculations,
		// but they're done in range [0 100] and then moved back to [0 1].
		// This way, the range [0 100] is only used implicitly, and error caused by
		// filling the sRGB color space is around 0.001 (i.e. if you go min-max-min, you won't come back to the same starting point)
		lab[0] = 2.55*Ls + .5000;// brighten a lot so pixel rounding breaks the components less => less color errors 
		lab[1] = as + .5000;
		lab[2] = bs + .5000;  
	}
		

}
