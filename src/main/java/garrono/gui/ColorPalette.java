/*
 * A small palette-style internal frame that holds a colour swatch chooser. Each colour the user
 * picks is passed straight to the main window's toolbar as the paint colour.
 */
package garrono.gui;

import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorPalette extends JInternalFrame {

        final MainWindow parent;

        public ColorPalette(MainWindow parent) {
            // An empty title, and the frame cannot be resized, closed, maximized or iconified.
            super("",false,false,false,false);

            this.parent = parent;

            putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);

            AbstractColorChooserPanel chooser = new MiniColorSwatch();
            getContentPane().add(chooser);
            // pack() runs after the chooser is added, so the frame fits the swatch panel exactly.
            pack();

            // Fires on every change to the selection model and forwards the colour through
            // parent.toolbar.
            chooser.getColorSelectionModel().addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent event) {
                        Color newcolor = ((ColorSelectionModel) event.getSource()).getSelectedColor();
                        parent.toolbar.setPaintColor(newcolor);
                    }
               });


            
        }

    }
