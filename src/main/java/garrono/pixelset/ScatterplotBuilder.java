/*
 * Places each source pixel at its x-axis and y-axis values, copying colour and id into the
 * destination, scales the positions by 100, then replaces the scales with a horizontal bar and a
 * vertical bar before recomputing bounds.
 */
package garrono.pixelset;

import garrono.coloraxis.ColorAxis;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class ScatterplotBuilder {
	public static void computeScatterplot(PixelSet src, PixelSet dst,
			ColorAxis xaxis, ColorAxis yaxis) {
		dst.ensureArraySize(src.pixelCount);
		double x = 0.0, y = 0.0;
		for (int i = src.pixelCount - 1; i >= 0; --i) {
			Pixel p = src.pixels[i];
			x = xaxis.getValue(p.r, p.g, p.b);
			y = yaxis.getValue(p.r, p.g, p.b);

			dst.pixels[i].r = p.r;
			dst.pixels[i].g = p.g;
			dst.pixels[i].b = p.b;
			dst.pixels[i].id = p.id;
			dst.pixels[i].x = x;
			dst.pixels[i].y = y;
		}
		// An axis value of 0.5 lands at 50, inside the 100-unit bar rectangles below.
		dst.scale(100, 100);

		String title = xaxis.getFullName() + " / " + yaxis.getFullName();
		Color xcolors[] = xaxis.getScaleColors();
		double xpositions[] = HistogramBuilder.computeColorPositions(xaxis);
		// The x bar lies along y = 100 with zero height and carries the combined title.
		Scale xscale = new Scale(title, new Rectangle2D.Double(0, 100, 100, 0),
				true, xcolors, xpositions);

		Color ycolors[] = yaxis.getScaleColors();
		double ypositions[] = HistogramBuilder.computeColorPositions(yaxis);
		// The y bar has no title and zero width, running along x = 0.
		Scale yscale = new Scale(null, new Rectangle2D.Double(0, 0, 0, 100),
				false, ycolors, ypositions);
		dst.clearScales();
		dst.addScale(xscale);
		dst.addScale(yscale);

		dst.updateBounds();

	}

}
