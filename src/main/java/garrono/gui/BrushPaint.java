/*
 * A circular paint brush: every press and drag hands the brush to the canvas handler through
 * flushPaint(). The stroke is committed with finalizePaint(true), either right after a click or
 * when the mouse is released. draw() outlines the circle in the paint colour and then draws a thin
 * black or white line over it so the outline stays visible.
 */
package garrono.gui;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.media.opengl.GL;

public class BrushPaint extends BrushWidget {

	private Color color;

	public BrushPaint(PixelCanvas.PixelCanvasEventHandler handler, Point2D pos, Color color) {
		super(handler, pos);
		this.color = color;
	}

	/**
	 * A single click flushes and finalizes in one step, so the dab is committed without any
	 * release.
	 */
	public void click(int button) {
		handler.flushPaint(this);
		handler.finalizePaint(true);
	}

	/**
	 * super.drag moves the circle first, so the flushed shape is at the new position.
	 */
	public void drag(Point2D pos) {
		super.drag(pos);
		handler.flushPaint(this);
	}

	public void mouseRelease(int button) {
		handler.finalizePaint(true);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void draw(GL gl) {
		if (!visible || !inWindow)
			return;

		gl.glLineWidth(3);
		gl.getGL2().glColor3f(color.getRed() / 255f, color.getGreen() / 255f,
				color.getBlue() / 255f);
		gl.getGL2().glBegin(GL.GL_LINE_LOOP);
		for (Point2D p : shape)
			gl.getGL2().glVertex2d(p.getX(), p.getY());
		gl.getGL2().glEnd();

		// thin contrasting line on top of the colored border
		boolean dark = (color.getRed() + color.getGreen() + color.getBlue() / 2) < 390;
		gl.glLineWidth(1);
		gl.getGL2().glColor3f(dark ? 1 : 0, dark ? 1 : 0, dark ? 1 : 0);
		gl.getGL2().glBegin(GL.GL_LINE_LOOP);
		for (Point2D p : shape)
			gl.getGL2().glVertex2d(p.getX(), p.getY());
		gl.getGL2().glEnd();

	}
}
