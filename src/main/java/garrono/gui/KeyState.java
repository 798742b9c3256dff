/*
 * Tracks whether Shift, Control and Alt are currently held. It does this with one application-wide
 * AWT key listener, registered when the class is first initialized, so the state can be read from
 * anywhere without a focused component. Keys pressed before the class is first used are not seen
 * until their next press or release.
 */
package garrono.gui;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;

public class KeyState {

    private static boolean shift = false;
    private static boolean control = false;
    private static boolean alt = false;

    static {
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public void eventDispatched(AWTEvent e) {
                if (e instanceof KeyEvent) {
                    if (((KeyEvent) e).getKeyCode() == KeyEvent.VK_SHIFT) {
                        // A KEY_PRESSED sets the flag and a KEY_RELEASED clears it; any other key
                        // event, such as KEY_TYPED, leaves the flag unchanged.
                        shift |= (e.getID() == KeyEvent.KEY_PRESSED);
                        shift &= (e.getID() != KeyEvent.KEY_RELEASED);
                    } else if (((KeyEvent) e).getKeyCode() == KeyEvent.VK_CONTROL) {
                        control |= (e.getID() == KeyEvent.KEY_PRESSED);
                        control &= (e.getID() != KeyEvent.KEY_RELEASED);
                    } else if (((KeyEvent) e).getKeyCode() == KeyEvent.VK_ALT) {
                        alt |= (e.getID() == KeyEvent.KEY_PRESSED);
                        alt &= (e.getID() != KeyEvent.KEY_RELEASED);
                    }
                }
            }
        }, AWTEvent.KEY_EVENT_MASK);
    }

    public static boolean shift() {
        return shift;
    }

    public static boolean control() {
        return control;
    }

    public static boolean alt() {
        return alt;
    }
}
