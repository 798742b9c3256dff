/*
 * Static helpers that draw through a passed GL context: a textured quad, rectangle outlines, an
 * animated black-and-white dashed outline, and small minus, plus and cross marks offset from a
 * point. The dashed outlines share a table of stipple masks and a start time set when the class
 * loads.
 */
package garrono.util;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

public class GLUtils {

    public static void drawFilledRectangle(GL gl, double x1, double y1, double x2, double y2)
    {
        // Each corner gets the matching texture corner, so a bound texture covers the quad once,
        // with (x1,y1) at texture (0,0).
        gl.getGL2().glBegin(GL2.GL_QUADS);
        {
            gl.getGL2().glTexCoord2f(0, 0);
            gl.getGL2().glVertex2d(x1,y1);
            gl.getGL2().glTexCoord2f(1, 0);
            gl.getGL2().glVertex2d(x2,y1);
            gl.getGL2().glTexCoord2f(1, 1);
            gl.getGL2().glVertex2d(x2,y2);
            gl.getGL2().glTexCoord2f(0, 1);
            gl.getGL2().glVertex2d(x1,y2);
        }
        gl.getGL2().glEnd();
    }

    public static void drawOutlineRectangle(GL gl, double x1, double y1, double x2, double y2)
    {
        // A strip needs the first vertex repeated at the end to close the outline.
        gl.getGL2().glBegin(GL2.GL_LINE_STRIP);
        {
            gl.getGL2().glVertex2d(x1,y1);
            gl.getGL2().glVertex2d(x2,y1);
            gl.getGL2().glVertex2d(x2,y2);
            gl.getGL2().glVertex2d(x1,y2);
            gl.getGL2().glVertex2d(x1,y1);
        }
        gl.getGL2().glEnd();
    }

    /**
     * Eight 16-bit stipple masks, each with four set and four clear bits, and each the previous
     * one rotated right by one bit. The cast to short keeps all 16 bits even where the value turns
     * negative.
     */
    static short dashed_patterns[] = {
        (short)Integer.parseInt("1111000011110000",2),
        (short)Integer.parseInt("0111100001111000",2),
        (short)Integer.parseInt("0011110000111100",2),
        (short)Integer.parseInt("0001111000011110",2),
        (short)Integer.parseInt("0000111100001111",2),
        (short)Integer.parseInt("1000011110000111",2),
        (short)Integer.parseInt("1100001111000011",2),
        (short)Integer.parseInt("1110000111100001",2)
    };

    /**
     * Start time for the dash animation, fixed at class initialisation and shared by both
     * dashed-contour methods.
     */
    static long t0 = System.currentTimeMillis();

    public static void drawDashedContour(GL gl, boolean closed, boolean animated, ArrayList<Point2D> points)
    {
        // Only the enable flags are saved, so the pop undoes the stipple enable. The line width,
        // stipple pattern and colour set here stay in effect after return.
        gl.getGL2().glPushAttrib(GL2.GL_ENABLE_BIT);
        gl.glLineWidth(1);

        // Draw two overlapping lines with opposite dashing patterns
        int dashedPattern1 = animated?(int)(((System.currentTimeMillis()-t0)/100)%dashed_patterns.length):0;
        // With animation on, the index advances every 100 ms; for example, 1250 ms gives 12 % 8 =
        // 4. The second index is four steps on, which is the exact bit complement. As a result,
        // the black pass (c=0) and the white pass (c=1) fill each other's gaps.
        int dashedPattern2 = (dashedPattern1+dashed_patterns.length/2)%dashed_patterns.length;

        for (int c=0; c<=1; c++)
        {
            gl.getGL2().glLineStipple(1, c==0?dashed_patterns[dashedPattern1]:dashed_patterns[dashedPattern2]);
            gl.getGL2().glColor3f(c, c, c);
            gl.getGL2().glEnable(GL2.GL_LINE_STIPPLE);

            gl.getGL2().glBegin(closed?GL2.GL_LINE_LOOP:GL2.GL_LINE_STRIP);
            {
                for (Point2D p : points)
                {
                    gl.getGL2().glVertex2d(p.getX(), p.getY());
                }
            }
            gl.getGL2().glEnd();
        }

        gl.getGL2().glPopAttrib();
    }


    public static void drawDifference(GL gl, Point2D point, double size)
    {
        gl.getGL2().glPushAttrib(GL2.GL_ENABLE_BIT);

        // The mark is offset down and right of point by size/1.8 on each axis; point (10,10) with
        // size 18 puts it at (20,20).
        double x = point.getX()+(size/1.8);
        double y = point.getY()+(size/1.8);

        // A 4-pixel black bar is drawn first, and then a 2-pixel white bar one unit shorter at
        // each end on top of it, giving a white minus outlined in black.
        gl.glLineWidth(4);
        gl.getGL2().glColor3f(0, 0, 0);
        gl.getGL2().glBegin(GL2.GL_LINES);
        {
            gl.getGL2().glVertex2d(x-6, y);
            gl.getGL2().glVertex2d(x+8, y);
        }
        gl.getGL2().glEnd();
        gl.glLineWidth(2);
        gl.getGL2().glColor3f(1, 1, 1);
        gl.getGL2().glBegin(GL2.GL_LINES);
        {
            gl.getGL2().glVertex2d(x-5, y);
            gl.getGL2().glVertex2d(x+7, y);
        }
        gl.getGL2().glEnd();

        gl.getGL2().glPopAttrib();
    }


    public static void drawUnion(GL gl, Point2D point, double size)
    {
        gl.getGL2().glPushAttrib(GL2.GL_ENABLE_BIT);

        gl.glLineWidth(1);
        gl.getGL2().glColor3f(0, 0, 0);

        double x = point.getX()+(size/1.8);
        double y = point.getY()+(size/1.8);

        // Uses the same outlined-bar method as the minus mark, with a vertical bar added to form a
        // plus.
        gl.glLineWidth(4);
        gl.getGL2().glColor3f(0, 0, 0);
        gl.getGL2().glBegin(GL2.GL_LINES);
        {
            gl.getGL2().glVertex2d(x-6, y);
            gl.getGL2().glVertex2d(x+8, y);

            gl.getGL2().glVertex2d(x, y-6);
            gl.getGL2().glVertex2d(x, y+8);
        }
        gl.getGL2().glEnd();
        gl.getGL2().glLineWidth(2);
        gl.getGL2().glColor3f(1, 1, 1);
        gl.getGL2().glBegin(GL2.GL_LINES);
        {
            gl.getGL2().glVertex2d(x-5, y);
            gl.getGL2().glVertex2d(x+7, y);

            gl.getGL2().glVertex2d(x, y-5);
            gl.getGL2().glVertex2d(x, y+7);
        }
        gl.getGL2().glEnd();

        gl.getGL2().glPopAttrib();
    }


    public static void drawIntersection(GL gl, Point2D point, double size)
    {
        gl.getGL2().glPushAttrib(GL2.GL_ENABLE_BIT);

        gl.glLineWidth(1);
        gl.getGL2().glColor3f(0, 0, 0);

        double x = point.getX()+(size/1.8);
        double y = point.getY()+(size/1.8);

        // Two diagonals spanning 10 units on each axis around the offset point form the cross.
        gl.getGL2().glBegin(GL2.GL_LINES);
        {
            gl.getGL2().glVertex2d(x-5, y-5);
            gl.getGL2().glVertex2d(x+5, y+5);

            gl.getGL2().glVertex2d(x+5, y-5);
            gl.getGL2().glVertex2d(x-5, y+5);
        }
        gl.getGL2().glEnd();

        gl.getGL2().glPopAttrib();
    }


    public static void drawDashedContour(GL gl, boolean closed, boolean animated, double ... coords)
    {
        gl.getGL2().glPushAttrib(GL2.GL_ENABLE_BIT);
        gl.glLineWidth(1);

        // Draw two overlapping lines with opposite dashing patterns
        int dashedPattern1 = animated?(int)(((System.currentTimeMillis()-t0)/100)%dashed_patterns.length):0;
        int dashedPattern2 = (dashedPattern1+dashed_patterns.length/2)%dashed_patterns.length;

        for (int c=0; c<=1; c++)
        {
            gl.getGL2().glLineStipple(1, c==0?dashed_patterns[dashedPattern1]:dashed_patterns[dashedPattern2]);
            gl.getGL2().glColor3f(c, c, c);
            gl.getGL2().glEnable(GL2.GL_LINE_STIPPLE);

            gl.getGL2().glBegin(closed?GL2.GL_LINE_LOOP:GL2.GL_LINE_STRIP);
            {
                // coords holds x,y pairs; an odd count makes coords[i+1] read past the end and
                // throw.
                for (int i=0; i<coords.length; i+=2)
                {
                    gl.getGL2().glVertex2d(coords[i], coords[i+1]);
                }
            }
            gl.getGL2().glEnd();
        }

        gl.getGL2().glPopAttrib();
    }
}
