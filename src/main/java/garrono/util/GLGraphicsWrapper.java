/*
 * Holds the GL context of a drawable with its width and height, and issues fixed-function OpenGL
 * calls for state setup, colours, a panned and zoomed 2D projection, and rectangles. The
 * constructor or reset captures the context and size. Then init, setupForDrawing and
 * setOrthographicPerspective prepare state before drawing, and every method acts on the context
 * captured last.
 */
package garrono.util;

import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;

/*
 * This class is a wrapper for the javax.media.opengl.GL class
 *
 */
public class GLGraphicsWrapper {

    private GL gl = null;
    private GLUT glut = null;
    private int width = 0;
    private int height = 0;

    /** Constructor */
    public GLGraphicsWrapper(GLAutoDrawable drawable)
    {
        gl=drawable.getGL();
        // glut is still null in a new instance here, so each wrapper creates its own GLUT object.
        if (glut == null) glut = new GLUT();
        this.width=drawable.getWidth();
        this.height=drawable.getHeight();
    }

    /** Reset */
    public void reset(GLAutoDrawable drawable)
    {
        // Re-reads the context and size, for use after the drawable is resized or recreated, and
        // resets the viewport to the full new area.
        gl=drawable.getGL();
        this.width=drawable.getWidth();
        this.height=drawable.getHeight();
        gl.glViewport(0,0,width,height);
    }

    /** Clean the canvas */
    public void clear(float r, float g, float b)
    {
        // Only the colour buffer is cleared, not depth, and the clear colour's alpha is 0.
        gl.glClearColor(r,g,b,0);
        gl.glClear(GL.GL_COLOR_BUFFER_BIT);
    }

    /** Setup for drawing */
    public void setupForDrawing()
    {
        gl.getGL2().glMatrixMode(GL2.GL_MODELVIEW);
        gl.getGL2().glLoadIdentity();
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glDisable(GL.GL_CULL_FACE);
        gl.glDisable(GL2.GL_LIGHTING);
        gl.getGL2().glShadeModel(GL2.GL_FLAT);
    }

    public void enableAlphaBlending()
    {
        gl.glEnable(GL2.GL_LINE_SMOOTH);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL.GL_BLEND);
    }

    public void disableAlphaBlending()
    {
        gl.glDisable(GL2.GL_LINE_SMOOTH);
        gl.glDisable(GL.GL_BLEND);
    }

    public void flush()
    {
        gl.glFlush();
    }

    /** Sets the orthographic perspective with panning and zooming */
    public void setOrthographicPerspective(double panX, double panY, double scale)
    {
        // Works on whichever matrix mode is current; after setupForDrawing that is the modelview
        // matrix.
        gl.glViewport(0,0,width,height);
        gl.getGL2().glLoadIdentity(); //Reset the drawing perspective

        // The translation is multiplied before the ortho matrix, so it acts in normalized device
        // units, where the width spans 2. With width 800, a panX of 400 gives 0.5, which is a
        // shift of 200 pixels. Y is negated because device y points up.
        gl.getGL2().glTranslated(panX/width, -panY/height, 0);
        // Maps x from 0 to width/scale, and y from 0 at the top to height/scale at the bottom;
        // with width 800 and scale 2, the view covers 400 units across.
        gl.getGL2().glOrtho(0, width/scale, height/scale, 0, -1, 1);
    }

    /** Set point size */
    public void setPointSize(float size)
    {
        gl.getGL2().glPointSize(size);
    }

    /** Sets the color */
    public void setColor(float r, float g, float b)
    {
        gl.getGL2().glColor3f(r,g,b);
    }

    /** Sets the color */
    public void setColor(float r, float g, float b, float alpha)
    {
        gl.getGL2().glColor4f(r,g,b,alpha);
    }

    /* Set color from a java.awt.Color object */
    public void setColor(Color c)
    {
        // AWT components run from 0 to 255, so each is divided by 255f; a red of 128 becomes about
        // 0.502.
        setColor(c.getRed()/255f, c.getGreen()/255f, c.getBlue()/255f, c.getAlpha()/255f);
    }

    public void setColor(Color c, float alpha)
    {
        setColor(c.getRed()/255f, c.getGreen()/255f, c.getBlue()/255f, alpha);
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /** Draws rectangle (wether or not it is filled) */
    public void drawRectangle(double x, double y, double w, double h, boolean isFilled)
    {
        if (isFilled) fillRectangle(x,y,w,h);
        else drawRectangle(x,y,w,h);
    }

    /** Draws rectangle in outline only */
    public void drawRectangle(double x, double y, double w, double h)
    {
        // LINE_LOOP joins the last vertex back to the first, so four vertices give a closed
        // outline.
        gl.getGL2().glBegin(GL2.GL_LINE_LOOP);
        {
            gl.getGL2().glVertex2d(x,y);
            gl.getGL2().glVertex2d(x,y+h);
            gl.getGL2().glVertex2d(x+w,y+h);
            gl.getGL2().glVertex2d(x+w,y);
        }
        gl.getGL2().glEnd();
    }

    /** Draws a filled in rectangle */
    public void fillRectangle(double x, double y, double w, double h)
    {
        gl.getGL2().glBegin(GL2.GL_QUADS);
        {
            gl.getGL2().glVertex2d(x,y);
            gl.getGL2().glVertex2d(x,y+h);
            gl.getGL2().glVertex2d(x+w,y+h);
            gl.getGL2().glVertex2d(x+w,y);
        }
        gl.getGL2().glEnd();
    }

    /** Initializes the GL drawable links */
    public void init()
    {
        gl.glDisable(GL.GL_DEPTH_TEST);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);

        gl.glDisable(GL2.GL_POINT_SMOOTH);

        gl.glHint(GL2.GL_POINT_SMOOTH_HINT, GL2.GL_NICEST);
    }
}
