package garrono.pixelset;

/**
 * Pan and zoom of one pixel set in a canvas. Every view starts with pan 0,0 and zoom 1.
 */
public class PixelSetCamera {
	double panX, panY, zoom;

	public PixelSetCamera(double panX, double panY, double zoom) {
		this.panX = panX;
		this.panY = panY;
		this.zoom = zoom;
	}

	public PixelSetCamera(PixelSetCamera src) {
		this(src.panX, src.panY, src.zoom);
	}

	public double getPanX() {
		return panX;
	}

	public double getPanY() {
		return panY;
	}

	public double getZoom() {
		return zoom;
	}

	public void setPanX(double panX) {
		this.panX = panX;
	}

	public void setPanY(double panY) {
		this.panY = panY;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public void panX(double dx) {
		panX += dx;
	}

	public void panY(double dy) {
		panY += dy;
	}

	public void zoom(double dz) {
		zoom += dz;
	}

	public void reset() {
		panX = 0;
		panY = 0;
		zoom = 1;
	}
}
