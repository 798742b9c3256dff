package garrono.util;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

public class GUIUtils
{
    /**
     * Key listener that tells a key's first press apart from its auto-repeats.
     */
    public interface AdvancedKeyListener
    {
        public void keyPressed(KeyEvent e);
        /** Once per press, however long the key is held. */
        public void keyPressedOnce(KeyEvent e);
        /** On the first press and on each auto-repeat. */
        public void keyRepeated(KeyEvent e);
        public void keyReleased(KeyEvent e);
        public void keyTyped(KeyEvent e);
    }

    public static void centerOnPrimaryScreen(Window win, int width, int height)
    {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .getDefaultConfiguration().getBounds();
        win.setSize(width, height);
        win.setLocation(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2);
    }

    /**
     * Returns a copy of the image whose red, green and blue are multiplied by the colour's
     * channel/255 and by factor, clamped to 255. Alpha is kept.
     */
    public static Image colorize(Image img, Color color, float factor)
    {
        BufferedImage res = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        res.getGraphics().drawImage(img, 0, 0, null);
        float[] f = color.getRGBColorComponents(null);
        for (int y = 0; y < res.getHeight(); y++)
            for (int x = 0; x < res.getWidth(); x++)
            {
                int argb = res.getRGB(x, y);
                for (int c = 0; c < 3; c++)
                {
                    int shift = 16 - 8 * c;
                    int v = Math.min(255, (int) (((argb >> shift) & 0xff) * f[c] * factor));
                    argb = (argb & ~(0xff << shift)) | (v << shift);
                }
                res.setRGB(x, y, argb);
            }
        return res;
    }

    /**
     * With global set, the listener gets the key events of the whole application; otherwise
     * those of the component.
     */
    public static void addAdvancedKeyListener(Component component, final AdvancedKeyListener listener, boolean global)
    {
        final KeyListener keys = new KeyListener() {
            Set<Integer> held = new HashSet<Integer>();

            public void keyPressed(KeyEvent e)
            {
                listener.keyPressed(e);
                if (held.add(e.getKeyCode()))
                    listener.keyPressedOnce(e);
                listener.keyRepeated(e);
            }

            public void keyReleased(KeyEvent e)
            {
                held.remove(e.getKeyCode());
                listener.keyReleased(e);
            }

            public void keyTyped(KeyEvent e)
            {
                listener.keyTyped(e);
            }
        };

        if (!global)
        {
            component.addKeyListener(keys);
            return;
        }
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent event)
            {
                KeyEvent e = (KeyEvent) event;
                if (e.getID() == KeyEvent.KEY_PRESSED)
                    keys.keyPressed(e);
                else if (e.getID() == KeyEvent.KEY_RELEASED)
                    keys.keyReleased(e);
                else if (e.getID() == KeyEvent.KEY_TYPED)
                    keys.keyTyped(e);
            }
        }, AWTEvent.KEY_EVENT_MASK);
    }
}
