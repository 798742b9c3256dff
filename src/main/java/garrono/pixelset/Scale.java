/*
 * Describes a colour bar: a title, a rectangle in plot coordinates, and colours with their axis
 * positions, moved and scaled along with the owning set's pixels. The rectangle passed in is kept
 * as given, so any other holder sees the changes.
 */
package garrono.pixelset;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class Scale {
	public String title;
	public Rectangle2D.Double bounds;
	public double[] positions;
	public Color[] colors;
	public boolean horizontal;

	public Scale(String title, Rectangle2D.Double bounds, boolean horizontal,
			Color[] colors, double[] positions) {
		this.title = title;
		this.bounds = bounds;
		this.colors = colors;
		this.positions = positions;
		this.horizontal = horizontal;
	}

	public void translate(double dx, double dy) {
		bounds.x += dx;
		bounds.y += dy;
	}

	public void scale(double dx, double dy) {
		// A horizontal bar grows only in width and a vertical one only in height, so the bar's
		// zero thickness stays.
		if (horizontal) {
			bounds.x *= dx;
			bounds.y *= dy;
			bounds.width *= dx;
		} else {
			bounds.x *= dx;
			bounds.y *= dy;
			bounds.height *= dy;
		}
	}

}
