/*
 * The shared base for circular brushes: it keeps a centre and a diameter and rebuilds a polygon
 * approximating the circle whenever either one changes. Subclasses draw that polygon and react to
 * mouse input. Motion below MIN_POINT_DISTANCE is ignored so the polygon is not rebuilt for tiny
 * moves. Size changes go through the handler to repaint, and so do visibility and enter/leave
 * changes; drawing is skipped unless the brush is both visible and inside the window.
 */
package garrono.gui;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.media.opengl.GL;

public class BrushWidget implements Widget {
	public static final double MIN_POINT_DISTANCE = 2;
	public static final double DEFAULT_BRUSH_SIZE = 30;
	public static final double MIN_SIZE = 2;
	public static final double MAX_SIZE = 1000;
 
	public static final double INCREMENT_SIZE = 2;

	protected PixelCanvas.PixelCanvasEventHandler handler;
	protected Point2D center;
	/**
	 * The diameter in pixels; the polygon's radius is half of it.
	 */
	protected Double size = DEFAULT_BRUSH_SIZE;
   protected ArrayList<Point2D> shape = new ArrayList<Point2D>(); 
	protected boolean visible;
	protected boolean inWindow;

	/**
	 * pos must not be null, because updateShape() reads it right away.
	 */
	public BrushWidget(PixelCanvas.PixelCanvasEventHandler handler, Point2D pos) {
		this.handler = handler;
		center = pos;
		visible = false;
		updateShape();
	}

	/**
	 * Rebuilds shape as a polygon with about one side per pixel of circumference.
	 */
	private void updateShape() {
		shape.clear();
		
		double radius = size / 2;
		double x = center.getX();
		double y = center.getY();

		// Approximate nSides by a length of one pixel
		int numSides = (int) ((2 * Math.PI * radius) + 1);
		float deltaAngle = (float) (2.0 * Math.PI) / numSides;
		for (int i = numSides; i >= 0; i--) {
			float angle = i * deltaAngle; 
			shape.add(new Point2D.Double(x + radius * Math.cos(angle), y + radius * Math.sin(angle)));
		}
		
	}

	public void click(int button) {
	}

	/**
	 * Unlike move(), drag() does not ask for a repaint; subclasses follow it with a flush to the
	 * handler.
	 */
	public void drag(Point2D pos) {
		// only trigger repaint when moved enough pixels
		if (center.distance(pos) >= MIN_POINT_DISTANCE) {
			this.center = pos;
			updateShape();
		}
	}

	/**
	 * An axis-aligned square of side size, centred on the brush.
	 */
	public Rectangle2D getBounds(){
        return new Rectangle2D.Double(center.getX()-size/2,center.getY()-size/2,size,size);
    }


	public void mousePress(int button) {

	}

	public void mouseRelease(int button) {

	}

	public void draw(GL gl) {

	}

	public void move(Point2D pos) {
		// only trigger repaint when moved enough pixels
		if (center.distance(pos) >= MIN_POINT_DISTANCE) {
			this.center = pos;
			updateShape();
		} 
		handler.repaintCanvas();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		handler.repaintCanvas();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setHandler(PixelCanvas.PixelCanvasEventHandler handler) {
		this.handler = handler;
	}

	/**
	 * The bounds check happens before the step, so each call changes size by at most
	 * INCREMENT_SIZE; starting from 30 in steps of 2, size stays between MIN_SIZE and MAX_SIZE.
	 */
	public void increaseSize() {
		if (size < MAX_SIZE) {
			size += INCREMENT_SIZE;
			updateShape();
			handler.repaintCanvas();
		}
	}

	public void decreaseSize() {
		if (size > MIN_SIZE) {
			size -= INCREMENT_SIZE;
			updateShape();
			handler.repaintCanvas();
		}
	}

	/**
	 * Applies a signed number of steps and then clamps. For example, size 10 with increment -6
	 * gives -2, which is clamped to 2.
	 */
	public void incrementSize(int increment) {
		size += increment*INCREMENT_SIZE;
        if (size < MIN_SIZE) size = MIN_SIZE;
        if (size > MAX_SIZE) size = MAX_SIZE;
		updateShape();
		handler.repaintCanvas();
	}

	/**
	 * Sets size with no clamping and no repaint request.
	 */
	public void setSize(double size) {
		this.size = size;
		updateShape();
	}
	
	public void enter() {
		inWindow = true;
		handler.repaintCanvas();
	}

	public void leave() {
		inWindow = false;
		handler.repaintCanvas();
	}
}
