package garrono;

import garrono.pixelset.PixelSet;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TestImages {
	/**
	 * Writes a PNG of w x h packed RGB colours, in raster order, and loads it as the program does.
	 */
	public static PixelSet load(int w, int h, int... rgb) throws IOException {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		im.setRGB(0, 0, w, h, rgb, 0, w);
		File f = File.createTempFile("garrono", ".png");
		f.deleteOnExit();
		ImageIO.write(im, "png", f);
		PixelSet ps = new PixelSet();
		ps.loadImage(f.getPath());
		return ps;
	}
}
