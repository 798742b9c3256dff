package garrono.gui;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL;

/**
 * A drawable element of the GUI that reacts to mouse interaction
 */
public interface Widget 
{
	public void draw(GL gl);
	/**
	 * drag takes the pointer's position, but the transform box takes its displacement since the
	 * last drag event; move always takes the pointer's position.
	 */
	public void drag(Point2D delta);
	public void click(int button);
	public void mousePress(int button);
	public void mouseRelease(int button);
	public void move(Point2D pos);
	public void enter();
	public void leave();
	public Rectangle2D getBounds();
}
