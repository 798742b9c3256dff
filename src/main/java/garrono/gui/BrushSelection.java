/*
 * A circular selection brush that sends itself to the canvas handler through flushSelection() on
 * each click and drag. The handler's endSelection() is called on mouse release. Drawing shows a
 * dashed outline of the circle plus a small glyph at its centre for the current set operation
 * (union, intersection or difference).
 */
package garrono.gui;

import garrono.util.GLUtils;

import java.awt.geom.Point2D;

import javax.media.opengl.GL;

public class BrushSelection extends BrushWidget{
    PixelCanvas.Operation operation;
    boolean animate = false;

    public BrushSelection(PixelCanvas.PixelCanvasEventHandler handler, Point2D pos, PixelCanvas.Operation operation){
        super(handler,pos);
        this.operation = operation;
    }

    public void click(int button){
        handler.flushSelection(this);
    }

    /**
     * Releasing ends the selection on the handler and turns animate off.
     */
    public void mouseRelease(int button) {
        handler.endSelection();
        animate = false;
    }

    public void drag(Point2D pos){
        super.drag(pos);
        
        handler.flushSelection(this);
    }


    public void setOperation(PixelCanvas.Operation operation){
        this.operation = operation;
    }
    public PixelCanvas.Operation getOperation(){
        return operation;
    }

	public void draw(GL gl) {
		if (!visible || !inWindow)
			return;

		GLUtils.drawDashedContour(gl, true, false, shape);

		// The glyph is scaled by the brush size and drawn at the brush centre, over the dashed
		// contour.
		switch (operation) {
		case DIFFERENCE: {
			GLUtils.drawDifference(gl, center, size);
			break;
		}
		case UNION:
			GLUtils.drawUnion(gl, center, size);
			break;
		case INTERSECTION:
			GLUtils.drawIntersection(gl, center, size);
			break;
  
		}

	}



}
