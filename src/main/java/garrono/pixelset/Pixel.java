package garrono.pixelset;

/**
 * One pixel of an image: its position in the set that holds it, its colour, its raster index in
 * the image and whether it is selected.
 */
public class Pixel {
	public double x, y;
	public int r, g, b;
	public int id;
	public boolean selected;

	public Pixel() {
	}

	public Pixel(Pixel src) {
		copyCoordinates(src);
		copyColor(src);
		id = src.id;
		selected = src.selected;
	}

	/**
	 * Takes a packed ARGB int, as BufferedImage.getRGB gives it. Alpha is dropped.
	 */
	public void setRGB(int argb) {
		setColor((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
	}

	public void setColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public void copyColor(Pixel src) {
		setColor(src.r, src.g, src.b);
	}

	public void copyCoordinates(Pixel src) {
		x = src.x;
		y = src.y;
	}

	public boolean isSelected() {
		return selected;
	}
}
