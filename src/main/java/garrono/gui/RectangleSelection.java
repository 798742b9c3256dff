/*
 * Rubber-band rectangle selection: p1 stays at the press point, drag() moves p2, draw() outlines
 * the box and keeps asking the handler to repaint while a drag is active. On release the widget
 * passes itself to handler.createSelection, which can read its normalised bounds and its
 * operation.
 */
package garrono.gui;

import garrono.util.GLUtils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL;

public class RectangleSelection implements Widget {

	private PixelCanvas.Operation operation;

	private PixelCanvas.PixelCanvasEventHandler handler;

	private Point2D p1;

	private Point2D p2;
	
	boolean animate;

	public RectangleSelection(PixelCanvas.PixelCanvasEventHandler handler, Point2D p, PixelCanvas.Operation operation) {
		this.handler = handler;
		this.p1 = new Point2D.Double(p.getX(), p.getY());
		this.p2 = new Point2D.Double(p.getX(), p.getY());
		this.operation = operation;
	}

	@Override
	public void enter() {
		
	}

	@Override
	public void leave() {
		
	}
	
	@Override
	public void click(int button) {
		
	}

	@Override
	public void drag(Point2D pos) {
		p2.setLocation(pos);
		// Set once dragging starts so draw() keeps requesting repaints until release.
		animate = true;
	}

	@Override
	public void draw(GL gl) {
		GLUtils.drawDashedContour(gl, true, true, p1.getX(), p1.getY(), p1.getX(), p2.getY(), p2.getX(), p2.getY(),
				p2.getX(), p1.getY());
		if (animate)
			handler.repaintCanvas();
	}

	@Override
	public Rectangle2D getBounds() {
		// Corners may be in any order; p1 (10,10) and p2 (4,7) give x 4, y 7, width 6, height 3.
		double xMax = Math.max(p1.getX(), p2.getX());
		double xMin = Math.min(p1.getX(), p2.getX());
		double yMax = Math.max(p1.getY(), p2.getY());
		double yMin = Math.min(p1.getY(), p2.getY());
		return new Rectangle2D.Double(xMin, yMin, xMax - xMin, yMax - yMin);
	}

	@Override
	public void mousePress(int button) {
		
	}

	@Override
	public void mouseRelease(int button) {
		animate = false;
		handler.createSelection(this);
	}

	@Override
	public void move(Point2D pos) {
		
	}
	
	public void setOperation(PixelCanvas.Operation operation) {
		// Each change of operation is also printed to standard output.
		System.out.println("Operation " + operation);
		this.operation = operation;
	}
	
	public PixelCanvas.Operation getOperation() {
		return operation;
	}
}
