package garrono.coloraxis;

import java.awt.Color;

/**
 * Several implementations keep a scratch array in a field and reuse it on every call. Concurrent
 * calls on one instance overwrite each other's intermediate values.
 */
public interface ColorAxis {

	// TODO remove?
	@SuppressWarnings("unchecked")
	public static final Class<? extends ColorAxis>[] COLOR_AXIS_CLASSES = (Class<? extends ColorAxis>[]) new Class<?>[] {
		LABBrightness.class, RedChannel.class, GreenChannel.class , BlueChannel.class, HSLHue.class,
		HSLSaturation.class
	};
	
	/**
	 * Java cannot create generic arrays, so a Class<?>[] is built and cast. Every entry must
	 * implement ColorAxis, because the cast checks nothing at runtime.
	 */
	@SuppressWarnings("unchecked")
	public static final Class<? extends ColorAxis>[] COLOR_AXIS_SCATTERPLOT = (Class<? extends ColorAxis>[]) new Class<?>[] {
		HSLBrightness.class, HSLHue.class
	};
	
	/**
	 * Short names repeat across axes ("Hue" three times, "Light" twice), so a short name does not
	 * identify an axis.
	 */
	public String getShortName();// TODO may not need this
	
	/**
	 * Label for display; no caller-visible rule is attached to it.
	 */
	public String getFullName();
	
	/**
	 * Returns the value for a given RGB color.
	 * The returned value is usually a value between 0 and 1, inclusive, but that isn't necessarilly the case.
	 * Used for histograms and scatterplots.
	 */
	public double getValue(int r, int g, int b);

	/**
	 * Gets the colors used for drawing scales (such as in histograms)
	 */
	public Color[] getScaleColors();
	
	
	/**
	 * Converts from a given RGB color to another given RGB color, 
	 * by panning (adding/subtracting values approximately linearly) on channels of this color axis.
	 * The difference between the two returned colors may not be {@code delta}, but should have the same magnitude 
	 * (however this might not be true when one channels reaches its min or max before the others). 
	 * @param r the given color's R channel value
	 * @param g the given color's G channel value
	 * @param b the given color's B channel value
	 * @param delta the amount to pan. The panning is added equally to the needed RGB channels (usually 1 or 2 of them).
	 * 				Negative values pan towards 0, and positive values pan towards 255.
	 * @param rgb a 3 array to fill with the result. It is always a RGB int[3] with values between 0 and 255, inclusive.
	 */
	public void getPannedRGB(int r, int g, int b, double delta, int[] rgb);
	
	/**
	 * Converts from a given RGB color to another given RGB color,
	 * by stretching (interpolating) values on this color axis.
	 * Each channel value is multiplied by a_coeff and then b_coeff is added.
	 * @param r the given color's R channel value
	 * @param g the given color's G channel value
	 * @param b the given color's B channel value
	 * @param a_coeff the stretching coefficient
	 * @param b_coeff the translating coefficient
	 * @param rgb a 3 array to fill with the result. It is always a RGB int[3] with values between 0 and 255, inclusive.
	 */
	public void getStretchedRGB(int r, int g, int b, double a_coeff, double b_coeff, int[] rgb);
	
}
