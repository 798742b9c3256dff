/*
 * Shows a dashed outline of the current selection and, while active, a red-free black frame with
 * four square handles that the user drags to move the selection or stretch it sideways. move()
 * decides what the pointer grabbed, drag() shifts working copies of the corners, and
 * mouseRelease() hands the result to the shared handler and clears state. Committed corners p1/p2
 * stay fixed during a drag while p1drag/p2drag track the gesture, so setInitClick must run before
 * dragging to seed the working copies. Two pixel-set copies are kept: one frozen at setPixelSet
 * time, one edited during the drag.
 */
package garrono.gui;

import garrono.coloraxis.ColorAxis;
import garrono.pixelset.Pixel;
import garrono.pixelset.PixelSet;
import garrono.util.GLUtils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

public class ManipulateSelectionWidget implements Widget {

	private Point2D p1;

	private Point2D p2;

	private Point2D p1drag;

	private Point2D p2drag;

	private boolean visible = false;

	/**
	 * Static, so every instance and the static drawHandle share whichever handler was set last by
	 * a constructor or setHandler.
	 */
	private static PixelCanvas.PixelCanvasEventHandler handler;

	/**
	 * True only after drag() moved something; it selects which corner pair setBounds writes and
	 * draw shows.
	 */
	private boolean drag = false;

	private Point2D initClick = new Point2D.Double(0, 0);

	private Point2D currentPosition = new Point2D.Double(0, 0);

	private boolean inside = false;

	private boolean leftborder = false;

	private boolean rightborder = false;

	private PixelSet init_pixelSet;

	private PixelSet current_pixelSet;

	private double min_v;

	private double max_v;

	private Rectangle2D bounds = new Rectangle2D.Double(0, 0, 0, 0);

	public ManipulateSelectionWidget(PixelCanvas.PixelCanvasEventHandler handler) {
		this.p1 = new Point2D.Double(0, 0);
		this.p2 = new Point2D.Double(0, 0);
		this.p1drag = new Point2D.Double(0, 0);
		this.p2drag = new Point2D.Double(0, 0);
		this.initClick = new Point2D.Double(0, 0);
		ManipulateSelectionWidget.handler = handler;
		init_pixelSet = new PixelSet();
		current_pixelSet = new PixelSet();
	}

	@Override
	public void enter() {

	}

	@Override
	public void leave() {

	}

	/**
	 * Outside a drag this moves the committed corners; during a drag it updates only the working
	 * corners, leaving p1/p2 as the drag origin.
	 */
	public void setBounds(double xmin, double xmax, double ymin, double ymax) {
		if (drag == false) {
			p1.setLocation(xmin, ymin);
			p2.setLocation(xmax, ymax);
		} else {
			p1drag.setLocation(xmin, ymin);
			p2drag.setLocation(xmax, ymax);
		}
	}

	public void setPixelSet(PixelSet src) {
		init_pixelSet = new PixelSet(src);
		current_pixelSet = new PixelSet(src);
	}

	public PixelSet getPixelSet() {
		return current_pixelSet;
	}

	/**
	 * Resets the working corners to the committed ones, so a new drag starts from the settled
	 * rectangle with zero offset.
	 */
	public void setInitClick(Point2D click) {
		initClick.setLocation(click.getX(), click.getY());
		p1drag.setLocation(p1);
		p2drag.setLocation(p2);
		currentPosition.setLocation(click.getX(), click.getY());
	}

	public void setCurrentPosition(Point2D pos) {
		currentPosition.setLocation(pos);
	}

	public double getInitClickX() {
		return initClick.getX();
	}

	public double getInitClickY() {
		return initClick.getY();
	}

	/**
	 * Offset of the pointer from the press point, e.g. press at (5,5) and pointer at (12,3) gives
	 * dx 7 and dy -2.
	 */
	public double getDx() {
		return currentPosition.getX() - initClick.getX();
	}

	public double getDy() {
		return currentPosition.getY() - initClick.getY();
	}

	public double getAxisMin() {
		return min_v;
	}

	public double getAxisMax() {
		return max_v;
	}

	/**
	 * Scans only selected pixels of the frozen set; if none is selected, min stays
	 * Double.MAX_VALUE and max stays -Double.MAX_VALUE.
	 */
	public void saveMinMaxAxis(ColorAxis coloraxis) {
		min_v = Double.MAX_VALUE;
		max_v = -Double.MAX_VALUE;
		for (Pixel p : init_pixelSet.getPixels()) {
			if (p.selected) {
				double value = coloraxis.getValue(p.r, p.g, p.b);
				if (min_v > value)
					min_v = value;
				if (max_v < value)
					max_v = value;
			}
		}
	}

	@Override
	public void click(int button) {

	}

	@Override
	public void drag(Point2D d) {

		// Grabbing inside moves both working corners by the pointer delta; grabbing a border
		// changes only that side's x and resets its y to the committed y, so border drags never
		// change height.
		if (inside == true) {
			p1drag.setLocation(p1drag.getX() + d.getX(), p1drag.getY()
					+ d.getY());
			p2drag.setLocation(p2drag.getX() + d.getX(), p2drag.getY()
					+ d.getY());
			drag = true;

		} else if (rightborder == true || leftborder == true) {
			if (rightborder == true)
				p2drag.setLocation(p2drag.getX() + d.getX(), p2.getY());
			else
				p1drag.setLocation(p1drag.getX() + d.getX(), p1.getY());
			drag = true;
		}

	}

	/**
	 * When the working set is empty, the handler is asked to initialise the pixel sets before
	 * index i is read.
	 */
	public Pixel getPixel(int i) {
		if (current_pixelSet.getPixelCount() == 0) {
			handler.initPixelSets();
		}
		return current_pixelSet.getPixel(i);
	}

	public void setPixelColor(int i, int r, int g, int b) {
		Pixel p = current_pixelSet.getPixel(i);
		p.setColor(r, g, b);
	}

	public void drawPassiveWidget(GL gl) {

		GLUtils.drawDashedContour(gl, true, true, p1.getX(), p1.getY(), p1
				.getX(), p2.getY(), p2.getX(), p2.getY(), p2.getX(), p1.getY());

	}

	@Override
	public void draw(GL gl) {

		gl.getGL2().glColor3f(1f, 0f, 0f);

		double zoom = handler.getZoom();
		// Each side is padded by one unit, so the frame sits just outside the selection's own
		// outline.
		double x1 = (drag == true ? p1drag.getX() - 1 : p1.getX() - 1);
		double y1 = (drag == true ? p1drag.getY() - 1 : p1.getY() - 1);
		double x2 = (drag == true ? p2drag.getX() + 1 : p2.getX()
				+ 1);
		double y2 = (drag == true ? p2drag.getY() + 1 : p2.getY()
				+ 1);

		double xm = (x1 + x2) / 2;
		double ym = (y1 + y2) / 2;

		double r = 4;
		// Dividing by zoom keeps the handle gaps a fixed on-screen size: at zoom 2, rzoomed is 2
		// units and each edge gets a 4-unit gap at its midpoint.
		double rzoomed = r / zoom;

		// Each edge is drawn as two segments that stop short of the midpoint, leaving room for the
		// handles drawn next.
		gl.getGL2().glColor3f(0, 0, 0);
		gl.getGL2().glBegin(GL2.GL_LINES);
		gl.getGL2().glVertex2d(x1, y1);
		gl.getGL2().glVertex2d(xm - rzoomed, y1);

		gl.getGL2().glVertex2d(xm + rzoomed, y1);
		gl.getGL2().glVertex2d(x2, y1);

		gl.getGL2().glVertex2d(x2, y1);
		gl.getGL2().glVertex2d(x2, ym - rzoomed);

		gl.getGL2().glVertex2d(x2, ym + rzoomed);
		gl.getGL2().glVertex2d(x2, y2);

		gl.getGL2().glVertex2d(x2, y2);
		gl.getGL2().glVertex2d(xm + rzoomed, y2);

		gl.getGL2().glVertex2d(xm - rzoomed, y2);
		gl.getGL2().glVertex2d(x1, y2);

		gl.getGL2().glVertex2d(x1, y2);
		gl.getGL2().glVertex2d(x1, ym + rzoomed);

		gl.getGL2().glVertex2d(x1, ym - rzoomed);
		gl.getGL2().glVertex2d(x1, y1);
		gl.getGL2().glEnd();

		drawHandle(gl, xm, y1, r);
		drawHandle(gl, x2, ym, r);
		drawHandle(gl, xm, y2, r);
		drawHandle(gl, x1, ym, r);
	}

	protected static void drawHandle(GL gl, double x, double y, double radius) {
		double zoom = handler.getZoom();
		// Draws a black square of half-size radius/zoom, then a white one one unit smaller inside
		// it; at radius 4 and zoom 1 these are 4 and 3.
		for (int c = 0; c <= 1; c++) {
			gl.getGL2().glColor3f(c, c, c);
			gl.getGL2().glBegin(GL2.GL_LINE_LOOP);
			double r = (radius - c) / zoom;
			gl.getGL2().glVertex2d(x - r, y - r);
			gl.getGL2().glVertex2d(x + r, y - r);
			gl.getGL2().glVertex2d(x + r, y + r);
			gl.getGL2().glVertex2d(x - r, y + r);
			gl.getGL2().glEnd();
		}
	}

	@Override
	public Rectangle2D getBounds() {
		double xMax = Math.max(p1.getX(), p2.getX());
		double xMin = Math.min(p1.getX(), p2.getX());
		double yMax = Math.max(p1.getY(), p2.getY());
		double yMin = Math.min(p1.getY(), p2.getY());
		bounds.setRect(xMin, yMin, xMax - xMin, yMax - yMin);
		return bounds;
	}

	@Override
	public void mousePress(int button) {

	}

	@Override
	public void mouseRelease(int button) {

		// Applies the manipulation, finalises painting, then clears both sets so the next getPixel
		// triggers reinitialisation.
		handler.applyManipulateSelectionPaint();
		handler.finalizePaint(true);
		current_pixelSet.clear();
		init_pixelSet.clear();

		drag = false;
	}

	@Override
	public void move(Point2D pos) {

		// inside-outside of bounds with and without handles

		leftborder = false;
		rightborder = false;
		inside = false;

		Rectangle2D bounds = new Rectangle2D.Double(p1.getX(), p1.getY(), p2
				.getX()
				- p1.getX(), p2.getY() - p1.getY());

		// Checked in order, so a point within 3 units of both vertical edges counts as the left
		// border; only the x distance is tested, at any height.
		if (Math.abs(pos.getX() - p1.getX()) < 3) {
			leftborder = true;
		} else if (Math.abs(pos.getX() - p2.getX()) < 3) {
			rightborder = true;
		} else if (bounds.contains(pos) == true) {
			inside = true;
		}
	}

	public void copyLocations(PixelSet src) {
		// i counts every pixel of src, not only selected ones, so indices stay aligned with the
		// working set and only selected pixels copy their coordinates.
		int i = 0;
		for (Pixel p : src.getPixels()) {
			if (p.selected) {
				current_pixelSet.getPixel(i).copyCoordinates(p);
			}
			i++;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setHandler(PixelCanvas.PixelCanvasEventHandler handler) {
		ManipulateSelectionWidget.handler = handler;
	}

	public boolean inside() {
		return inside;
	}

	public boolean leftborder() {
		return leftborder;
	}

	public boolean rightborder() {
		return rightborder;
	}
}
