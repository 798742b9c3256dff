/*
 * Holds a flat array of pixels, each with colour, id and a plot position, plus the scales drawn
 * beside them and a rectangle covering both. Positions start as image coordinates from loadImage
 * and are then replaced by the builders, then fitted to a view through fitToBounds, center and
 * alignPixelsToScreen, which move pixels, scales and bounds together. Only the first pixelCount
 * entries are live; the array may be longer and is reused between layouts. The geometry methods
 * need bounds set first, because clear and a failed load null it.
 */
package garrono.pixelset;

import garrono.selection.Selection;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class PixelSet {
	/**
	 * Entries past pixelCount are spares that ensureArraySize reuses.
	 */
	Pixel pixels[];
	ArrayList<Scale> scales;
	/**
	 * Accumulates the uniform zoom applied while the aspect ratio is kept.
	 */
	public double scale = 1.0;
	int pixelCount = 0;
	int w, h;
	Rectangle2D.Double bounds;
	boolean preserveAspectRatio = false;
	double maxWidth = Double.MAX_VALUE;
	double maxHeight = Double.MAX_VALUE;
	/**
	 * Last per-axis factors chosen by fitToBounds, read back by the scatter zoom getters.
	 */
	double scalex = 0.0;
	double scaley = 0.0;

	public PixelSet() {
		pixels = new Pixel[0];
		scales = new ArrayList<Scale>();
		bounds = new Rectangle2D.Double();
	}

	// make a deep copy
	public PixelSet(PixelSet src) {
		pixels = new Pixel[src.pixelCount];
		for (int i = 0; i < pixels.length; ++i) {
			pixels[i] = new Pixel(src.pixels[i]);
		}

		// Scales and the last fit factors are not copied; the copy starts with no scales and zero
		// factors.
		scales = new ArrayList<Scale>();
		pixelCount = src.pixelCount;
		w = src.w;
		h = src.h;
		bounds = new Rectangle2D.Double();
		bounds.setRect(src.bounds);
		preserveAspectRatio = src.preserveAspectRatio;
		maxWidth = src.maxWidth;
		maxHeight = src.maxHeight;
		scale = src.scale;
	}

	/**
	 * Returns the live array itself, spares included, so callers alter this set's own pixels.
	 */
	public Pixel[] getPixels() {
		return pixels;
	}

	public Pixel getPixel(int i) {
		return pixels[i];
	}

	public int getPixelCount() {
		return pixelCount;
	}

	public Rectangle2D.Double getBounds() {
		return bounds;
	}

	public void setMaxSize(double maxWidth, double maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void setPreserveAspectRatio(boolean preserveAspectRatio) {
		this.preserveAspectRatio = preserveAspectRatio;
	}

	public void clear() {
		pixels = new Pixel[0];
		pixelCount = 0;
		// Scales stay, but with bounds null, translate, scale, fitToBounds and center throw until
		// updateBounds runs.
		bounds = null;
	}

	/**
	 * The first pixel seeds a 1x1 rectangle, or the first scale when there are no pixels; later
	 * pixels only extend it by their point.
	 */
	public void updateBounds() {
		// Starting from null leaves bounds null for a set with no pixels and no scales.
		bounds = null;
		for (int i = 0; i < pixelCount; ++i) {
			if (bounds == null)
				bounds = new Rectangle2D.Double(pixels[i].x, pixels[i].y, 1, 1);
			else
				bounds.add(pixels[i].x, pixels[i].y);
		}

		for (Scale scale : scales) {
			if (bounds == null)
				bounds = (Rectangle2D.Double) scale.bounds.getBounds2D();
			else
				bounds.add(scale.bounds);
		}
	}

	public void translate(double dx, double dy) {
		if (dx == 0.0 && dy == 0.0)
			return;
		for (int i = 0; i < pixelCount; ++i) {
			pixels[i].x += dx;
			pixels[i].y += dy;
		}
		for (Scale scale : scales) {
			scale.translate(dx, dy);
		}
		// Bounds are shifted in place rather than recomputed, staying in step without another
		// pass.
		bounds.x += dx;
		bounds.y += dy;
	}

	public void scale(double dx, double dy) {
		if (dx == 1.0 && dy == 1.0)
			return;
		// Multiplies about the origin, so anything away from zero also moves; center can re-place
		// the result.
		for (int i = 0; i < pixelCount; ++i) {
			pixels[i].x *= dx;
			pixels[i].y *= dy;
		}
		for (Scale scale : scales) {
			scale.scale(dx, dy);
		}

		bounds.x *= dx;
		bounds.y *= dy;
		bounds.width *= dx;
		bounds.height *= dy;
	}

	public double getScatterZoomX() {
		return (scalex * 0.39);
	}

	public double getScatterZoomY() {
		return (scaley * 0.39);
	}

	public void fitToBounds(Rectangle2D b) {
		double w = bounds.getWidth();
		double h = bounds.getHeight();
		// maxWidth and maxHeight cap the target size whatever b allows.
		double wf = Math.min(maxWidth, b.getWidth());
		double hf = Math.min(maxHeight, b.getHeight());
		scalex = 1.0;
		scaley = 1.0;
		// Target over current size: bounds 255 wide fitted to 510 with no cap gives scalex 2; a
		// zero width gives an infinite factor.
		scalex = wf / w;
		scaley = hf / h;
		// With the ratio kept both factors take the smaller, so the whole set fits inside b.
		if (preserveAspectRatio) {
			if (scalex > scaley) {
				scalex = scaley;
			} else if (scaley > scalex) {
				scaley = scalex;
			}
			scale *= scalex;
		}

		scale(scalex, scaley);
	}

	public void center(Rectangle2D b) {
		double dx = b.getCenterX() - bounds.getCenterX();
		double dy = b.getCenterY() - bounds.getCenterY();
		translate(dx, dy);
	}

	public void alignPixelsToScreen() {
		double avgxoffset = 0;
		double avgyoffset = 0;
		for (int i = 0; i < pixelCount; ++i) {
			// The cast truncates toward zero, so for negative coordinates such as histogram
			// heights the fraction is negative.
			avgxoffset += pixels[i].x - (int) pixels[i].x;
			avgyoffset += pixels[i].y - (int) pixels[i].y;
		}
		avgxoffset /= pixelCount;
		avgyoffset /= pixelCount;

		translate(-avgxoffset, -avgyoffset);
	}

	public void ensureArraySize(int pixelCount) {
		// pixelCount is set even when shrinking; the array only grows, keeping existing Pixel
		// objects and filling new slots.
		this.pixelCount = pixelCount;
		if (pixels.length < pixelCount) {
			// resize
			Pixel newpixels[] = new Pixel[pixelCount];
			for (int i = 0; i < pixels.length; ++i)
				newpixels[i] = pixels[i];
			for (int i = pixels.length; i < pixelCount; ++i)
				newpixels[i] = new Pixel();
			pixels = newpixels;
		}
	}

	public void reverseOrder() {
		// reverse pixel order
		Pixel tmp[] = new Pixel[pixelCount];
		for (int i = 0; i < pixelCount; ++i)
			tmp[i] = pixels[pixelCount - 1 - i];
		pixels = tmp;
	}

	public void shuffleOrder() {
		// shuffle pixels
		for (int r = 0; r < pixelCount * 4; ++r) {
			// 4 × pixelCount random swaps of live entries; ids travel with pixels, so index and id
			// no longer match.
			int swap1 = (int) (Math.random() * pixelCount);
			int swap2 = (int) (Math.random() * pixelCount);
			Pixel tmp = pixels[swap1];
			pixels[swap1] = pixels[swap2];
			pixels[swap2] = tmp;
		}
	}

	public void jitter(double amount) {
		for (int i = 0; i < pixelCount; ++i) {
			// Each offset is uniform in [-amount/2, amount/2).
			pixels[i].x += Math.random() * amount - amount / 2.0;
			pixels[i].y += Math.random() * amount - amount / 2.0;
		}
	}

	public void loadImage(String filename) {
		BufferedImage bim;
		try {
			bim = ImageIO.read(new File(filename));
		} catch (IOException e) {
			System.err.println("Cannot find " + filename);
			clear();
			return;
		}
		// ImageIO.read returns null when no reader handles the file, treated like an I/O failure.
		if (bim == null) {
			System.err.println("Cannot find " + filename);
			clear();
			return;
		}
		w = bim.getWidth();
		h = bim.getHeight();
		pixelCount = w * h;
		ensureArraySize(pixelCount);
		// Packed ints come in row-major order, so index i is row i / w, column i mod w; w = 4, i =
		// 9 gives y = 2, x = 1.
		int[] rgb = bim.getRGB(0, 0, w, h, null, 0, w);
		for (int i = 0; i < pixelCount; ++i) {
			pixels[i].setRGB(rgb[i]);
			pixels[i].y = i / w;
			pixels[i].x = i - pixels[i].y * w;
			pixels[i].id = i;
		}
		updateBounds();
	}

	public void saveImage(File outputfile) {

		BufferedImage bim = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);

		// Writes pixels by array index as row * w + column, so the image follows current array
		// order, not ids.
		for (int i = 0; i < h; ++i)
			for (int j = 0; j < w; ++j) {
				int id = i * w + j;
				// Packs 0xRRGGBB; TYPE_INT_RGB stores no alpha.
				bim.setRGB(j, i, (pixels[id].r << 16) | (pixels[id].g << 8) | (pixels[id].b));
			}
		try {
			ImageIO.write(bim, "png", outputfile);
		} catch (IOException e) {
			// Write failures are shown in a modal Swing dialog with no parent.
			JOptionPane.showMessageDialog(null, "File could not be written, try again.");
		}

	}

	public void addScale(Scale scale) {
		scales.add(scale);
	}

	public void clearScales() {
		scales.clear();
	}

	public ArrayList<Scale> getScales() {
		return scales;
	}

	public void applySelection(Selection selection) {
		for (int i = 0; i < pixelCount; ++i) {
			// Matches the selection against array index i, not pixel id.
			pixels[i].selected = selection.contains(i);
		}
	}

	public void applyPaint(PixelSet ps) {
		for (int i = 0; i < pixelCount; ++i) {
			// Copies colour by index, so ps must hold at least pixelCount pixels in the same
			// order.
			pixels[i].r = ps.pixels[i].r;
			pixels[i].g = ps.pixels[i].g;
			pixels[i].b = ps.pixels[i].b;
		}
	}
}
