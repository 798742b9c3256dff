/*
 * Loads one image file into a PixelSet, prints how many pixels it holds, then opens a window whose
 * component repaints every pixel one at a time in its own color. ExecTime.enable(true) runs before
 * any start/end pair, and each pair shares one label so the load and each repaint are timed
 * separately. The window is sized to the set's bounds, and closing it exits the JVM.
 */
package garrono;

import garrono.pixelset.Pixel;
import garrono.pixelset.PixelSet;
import garrono.util.ExecTime;
import garrono.util.GUIUtils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Loads an image into a PixelSet and uses Java2D to draw the 
 * individual pixels. 
 */
public class Java2DTest {
	
	public static void main(String[] args) {
		
		ExecTime.enable(true);
		ExecTime.start("Loading image");

		PixelSet pixels = new PixelSet();
		pixels.loadImage("images/01piau.jpg");

		ExecTime.end("Loading image");

		System.err.println("Number of pixels: "+pixels.getPixelCount());

		showPixels(pixels);
	}
	
	
	/**
	 * Draw pixels
	 */
	public static void showPixels(final PixelSet pixelset) {
		
		JFrame win = new JFrame();
		
		// Each paint call redraws all pixels from scratch, truncating the x and y coordinates to
		// int and looping up to getPixelCount rather than the array length.
		JComponent comp = new JComponent() {

			@Override
			public void paint(Graphics g) {
				ExecTime.start("Rendering image");

				Pixel[] pixels = pixelset.getPixels();
				
				int count = pixelset.getPixelCount();
				for (int i=0; i<count; ++i) {
					Pixel p = pixels[i];
					g.setColor(new Color(p.r, p.g, p.b));
					g.drawRect((int)p.x, (int)p.y, 1, 1);
				}
				
				ExecTime.end("Rendering image");
			}
			
		};
		
		win.getContentPane().add(comp);
		
		GUIUtils.centerOnPrimaryScreen(win, (int)pixelset.getBounds().width, (int)pixelset.getBounds().height);
		
		win.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		win.setVisible(true);
	}


}
