/*
 * Records a freehand lasso path as a list of canvas points, starting from the press position given
 * to the constructor. Each drag appends a point, releasing the mouse passes the widget to the
 * event handler to build a selection, and drawing renders the path as a dashed contour.
 */
package garrono.gui;

import garrono.util.GLUtils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.media.opengl.GL;

/** Selection widget that builds a selection from a list of points.
 */
public class LassoSelection implements Widget {
	/**
	 * Minimum spacing in canvas units between stored points; drag positions closer than this to
	 * the last kept point are dropped.
	 */
	public static final double MIN_POINT_DISTANCE = 10.0;
	private PixelCanvas.Operation operation;
	private PixelCanvas.PixelCanvasEventHandler handler;
	private ArrayList<Point2D> points = new ArrayList<Point2D>();
	boolean animate = false;

	public LassoSelection(PixelCanvas.PixelCanvasEventHandler handler, Point2D pos, PixelCanvas.Operation operation) {
		this.handler = handler;
		points.add(pos);
		this.operation = operation;
	}

	public void click(int buttonNum) {
	}

	public void drag(Point2D pos) {
		// The constructor seeds the list, so it is never empty and size()-1 is always valid.
		// Example: last point (0,0), drag to (6,8) gives distance 10 and is kept; (6,7) gives
		// about 9.2 and is skipped.
		Point2D lastPos = points.get(points.size()-1);
		if(lastPos.distance(pos) >= MIN_POINT_DISTANCE) {
			points.add(pos);
		}
		// Set even when the point is skipped, so draw keeps requesting repaints for the whole
		// drag.
		animate = true;
	}

	public void mousePress(int buttonNum) {
	}

	public void mouseRelease(int buttonNum) {
		handler.createSelection(this);
		animate = false;
	}

	public void move(Point2D pos) {
	}

	public void enter() {
	}

	public void leave() {
	}

	public void draw(GL gl) {
		GLUtils.drawDashedContour(gl, false, true, points);
		// Requesting a repaint from inside draw keeps the canvas redrawing until mouseRelease
		// clears the flag.
		if(animate)
			handler.repaintCanvas();
	}

	public Rectangle2D getBounds() {
		// Seeds start beyond any integer coordinate, so the first point sets both corners. Points
		// (3,5) and (9,2) give min (3,2) and max (9,5), a rectangle at (3,2) that is 6 wide and 3
		// tall; one point gives zero size.
		Point2D maxPoint = new Point2D.Double(Integer.MIN_VALUE, Integer.MIN_VALUE);
		Point2D minPoint = new Point2D.Double(Integer.MAX_VALUE, Integer.MAX_VALUE);
		Iterator<Point2D> i = points.iterator();
		while(i.hasNext()) {
			Point2D point = i.next();
			if(point.getX() < minPoint.getX())
				minPoint.setLocation(point.getX(), minPoint.getY());
			if(point.getY() < minPoint.getY())
				minPoint.setLocation(minPoint.getX(), point.getY());
			if(point.getX() > maxPoint.getX())
				maxPoint.setLocation(point.getX(), maxPoint.getY());
			if(point.getY() > maxPoint.getY())
				maxPoint.setLocation(maxPoint.getX(), point.getY());
		}
		return new Rectangle2D.Double(minPoint.getX(), minPoint.getY(), maxPoint.getX() - minPoint.getX(), maxPoint.getY()- minPoint.getY());
	}

	public void setOperation(PixelCanvas.Operation operation) {
		this.operation = operation;
	}

	public PixelCanvas.Operation getOperation() {
		return operation;
	}
	
	/**
	 * Returns the live list the widget appends to.
	 */
	public Collection<Point2D> getPoints() {
		return points;
	}
}
