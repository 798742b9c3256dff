/*
 * Maps t in 0..1 to an eased value in 0..1: a power curve mirrored about 0.5, blended with the
 * straight line t. A Swing demo plots two such curves.
 */
package garrono.util;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class SlowInSlowOut
{
    double power;
    double slope;

    public SlowInSlowOut(double power, double slope)
    {
        this.power = power;
        this.slope = slope;
    }

    /**
     *
     * @param t must be between 0 and 1
     * @return result is between 0 and 1
     */
    public double get(double t)
    {
        double t2;
        if (t<=0.5)
        {
            // With power 3 and t=0.25, this gives 0.5^3/2 = 0.0625, and the other branch gives
            // 0.9375 at t=0.75. Both halves meet at 0.5, and power 1 with slope 0 returns t.
            t2 = Math.pow(2*t, power)/2;
            // slope weights the linear term; slope 1 at t=0.25 gives (0.0625+0.25)/2 = 0.15625.
            t2 = (t2 + slope*t) / (slope+1);
        }
        else
        {
            t2 = 1.0-(Math.pow(2*(1-t), power)/2);
            t2 = (t2 + slope*t) / (slope+1);
        }
        if (t2<0) t2=0;
        if (t2>1) t2=1;
        return t2;
    }

    public static void main(String[] args)
    {
        final SlowInSlowOut plot[] = {
            new SlowInSlowOut(1.0, 0.0),
            new SlowInSlowOut(3.0, 0.0),
        };

        JFrame win = new JFrame();
        win.getContentPane().add(new JComponent(){

            @Override
            public void paint(Graphics g)
            {
                g.setColor(Color.white);
                g.fillRect(0,0,getWidth(),getHeight());

                int m=30;

                int w= getWidth()-(m*2);
                g.setColor(Color.gray);
                g.drawRect(m,m,w,w);

                for (int i=0; i<plot.length; i++)
                {
                    float a = (float)i/((float)plot.length);

                    g.setColor(new Color(a/3, a/3, a, 0.3f));

                    for (double x=0; x<w; x+=0.5)
                    {
                        double t = x/w;
                        double t2 = plot[i].get(t);

                        // Swing's y axis points down, so the value is subtracted from w to draw
                        // the curve rising.
                        int y = w-(int)(t2*w);

                        g.drawRect((int)(x+m), y+m, 1, 1);
                    }
                }
            }

        });
        GUIUtils.centerOnPrimaryScreen(win, 400, 430);
        win.setVisible(true);
        win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
