package garrono.coloraxis;

import static java.lang.Math.pow;

/**
 * Conversions between RGB (0..255) and HSL or CIELAB.
 * HSL channels are hue, saturation and lightness, each in 0..1; lightness 1 is white.
 * CIELAB is taken from sRGB with the D65 white, L in 0..100.
 */
public class ColorSpaceConverter {

	// D65 reference white
	static final double XN = 0.95047, YN = 1.0, ZN = 1.08883;

	// CIE constants: eps = (6/29)^3 and k = (29/3)^3
	static final double EPS = 216 / 24389., K = 24389 / 27.;

	public static void RGBtoHSB(int r, int g, int b, double[] hsl) {
		double rd = r / 255., gd = g / 255., bd = b / 255.;
		double max = Math.max(rd, Math.max(gd, bd));
		double min = Math.min(rd, Math.min(gd, bd));
		double d = max - min;
		double l = (max + min) / 2;
		double h = 0, s = 0;
		if (d > 0) {
			s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
			if (max == rd)
				h = (gd - bd) / d + (gd < bd ? 6 : 0);
			else if (max == gd)
				h = (bd - rd) / d + 2;
			else
				h = (rd - gd) / d + 4;
			h /= 6;
		}
		hsl[0] = h;
		hsl[1] = s;
		hsl[2] = l;
	}

	/**
	 * A hue outside 0..1 wraps round.
	 */
	public static void HSBtoRGB(double[] hsl, int[] rgb) {
		double h = hsl[0] - Math.floor(hsl[0]);
		double s = hsl[1], l = hsl[2];
		double q = l < 0.5 ? l * (1 + s) : l + s - l * s;
		double p = 2 * l - q;
		rgb[0] = (int) Math.round(255 * hueToRGB(p, q, h + 1 / 3.));
		rgb[1] = (int) Math.round(255 * hueToRGB(p, q, h));
		rgb[2] = (int) Math.round(255 * hueToRGB(p, q, h - 1 / 3.));
	}

	static double hueToRGB(double p, double q, double t) {
		if (t < 0)
			t += 1;
		if (t > 1)
			t -= 1;
		if (t < 1 / 6.)
			return p + (q - p) * 6 * t;
		if (t < 1 / 2.)
			return q;
		if (t < 2 / 3.)
			return p + (q - p) * (2 / 3. - t) * 6;
		return p;
	}

	public void RGBtoLAB(int[] rgb, double[] lab) {
		double r = toLinear(rgb[0]), g = toLinear(rgb[1]), b = toLinear(rgb[2]);

		double fx = f((0.4124 * r + 0.3576 * g + 0.1805 * b) / XN);
		double fy = f((0.2126 * r + 0.7152 * g + 0.0722 * b) / YN);
		double fz = f((0.0193 * r + 0.1192 * g + 0.9505 * b) / ZN);

		lab[0] = 116 * fy - 16;
		lab[1] = 500 * (fx - fy);
		lab[2] = 200 * (fy - fz);
	}

	/**
	 * Colours outside the sRGB gamut are clamped to 0..255 channel by channel.
	 */
	public void LABtoRGB(double[] lab, int[] rgb) {
		double fy = (lab[0] + 16) / 116;
		double fx = fy + lab[1] / 500;
		double fz = fy - lab[2] / 200;

		double X = XN * fInverse(fx);
		double Y = YN * fInverse(fy);
		double Z = ZN * fInverse(fz);

		rgb[0] = toChannel(3.2406 * X - 1.5372 * Y - 0.4986 * Z);
		rgb[1] = toChannel(-0.9689 * X + 1.8758 * Y + 0.0415 * Z);
		rgb[2] = toChannel(0.0557 * X - 0.2040 * Y + 1.0570 * Z);
	}

	static double f(double t) {
		return t > EPS ? pow(t, 1 / 3.) : (K * t + 16) / 116;
	}

	static double fInverse(double f) {
		double t = f * f * f;
		return t > EPS ? t : (116 * f - 16) / K;
	}

	// inverse sRGB companding
	static double toLinear(int c) {
		double v = c / 255.;
		return v <= 0.04045 ? v / 12.92 : pow((v + 0.055) / 1.055, 2.4);
	}

	// sRGB companding, rounded and clamped to 0..255
	static int toChannel(double v) {
		v = v > 0.0031308 ? 1.055 * pow(v, 1 / 2.4) - 0.055 : 12.92 * v;
		return (int) Math.max(0, Math.min(255, Math.round(v * 255)));
	}
}
