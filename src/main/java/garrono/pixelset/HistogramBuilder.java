/*
 * Lays out a source pixel set as a histogram in a destination set: each pixel is copied with its
 * colour and id, put in a column by one color axis value, and stacked with a height that flattens
 * as the column fills. The bin counts are held in the instance and reset on each call. A
 * horizontal scale spanning the bins is rebuilt only when asked to or when the destination has no
 * scale.
 */
package garrono.pixelset;

import garrono.coloraxis.ColorAxis;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class HistogramBuilder {
	public static final int NUMBER_OF_BINS = 255;
	public static final boolean HYPERBOLIC_Y_AXIS = true;
	final static double hyperbolicFactor = 0.001;

	int bins[];

	public HistogramBuilder() {
		bins = new int[NUMBER_OF_BINS];
	}

	public void computeHistogram(PixelSet src, PixelSet dst, ColorAxis coloraxis,
			boolean updateScales) {
		int n = src.pixelCount;
		// The factor shrinks as 1/n, so larger sets give flatter columns.
		double hyp_factor = 76.8 / n;
		dst.ensureArraySize(n);
		int bin = 0;
		for (int i = 0; i < bins.length; i++)
			bins[i] = 0;
		for (int i = src.pixelCount - 1; i >= 0; --i) {
			Pixel p = src.pixels[i];
			// Axis values near the top round to 255, which the clamp below folds into the last
			// bin.
			bin = (int) Math.round(coloraxis.getValue(p.r, p.g, p.b) * NUMBER_OF_BINS);
			if (bin >= NUMBER_OF_BINS)
				bin = NUMBER_OF_BINS - 1;
			bins[bin] += 1;
			dst.pixels[i].r = p.r;
			dst.pixels[i].g = p.g;
			dst.pixels[i].b = p.b;
			dst.pixels[i].id = p.id;
			dst.pixels[i].x = bin;
			// For n = 768, hyp_factor is 0.1, so the 10th pixel in a bin gets -(10000 - 10000/2) =
			// -5000; heights approach -10000 but never reach it, and being negative the column
			// rises on screen.
			dst.pixels[i].y = -(10000 - (10000 / (1 + bins[bin] * hyp_factor)));

		}

		if (dst.getScales() == null || dst.getScales().size() == 0 || updateScales) {
			Color colors[] = coloraxis.getScaleColors();
			double positions[] = computeColorPositions(coloraxis);
			Scale scale = new Scale(coloraxis.getFullName(), new Rectangle2D.Double(0, 0,
					NUMBER_OF_BINS, 0), true, colors, positions);
			dst.clearScales();
			dst.addScale(scale);

			dst.updateBounds();
		}
	}

	/**
	 * Each scale colour's own axis value gives where that colour sits along the bar.
	 */
	static double[] computeColorPositions(ColorAxis coloraxis) {
		Color colors[] = coloraxis.getScaleColors();
		double positions[] = new double[colors.length];
		for (int i = 0; i < colors.length; i++) {
			positions[i] = coloraxis.getValue(colors[i].getRed(), colors[i].getGreen(), colors[i].getBlue());
		}
		return positions;
	}
}
