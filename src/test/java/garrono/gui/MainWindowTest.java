/*
 * Drives the main window that MainWindow.main opens, with synthetic events and direct calls. The
 * edt and waitFor helpers run every read and change on the event dispatch thread. load builds the
 * test image, waits for every view's computation thread, and makes the first view active before a
 * test acts. Keys go straight to the application-wide AWT key listeners. After each test, close
 * disposes every window and removes GUIUtils' global listeners so none reaches the next test.
 */
package garrono.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import garrono.TestImages;
import garrono.pixelset.Pixel;
import garrono.pixelset.PixelSet;
import garrono.util.GUIUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.media.opengl.GL2;
import javax.media.opengl.TraceGL2;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window's jobs, through the window that MainWindow.main opens, on a 16x12 image whose
 * pixel (x, y) has the colour (16x, 20y, 100).
 */
public class MainWindowTest {
	static final int W = 16, H = 12;
	static final String[] VIEWS = { "Image", "Light", "R", "G", "B", "Hue", "Sat", "Color" };

	MainWindow win;

	@Before
	public void open() throws Exception {
		// main returns without handing back the window, so it is found among the frames;
		// isDisplayable skips windows disposed by earlier tests.
		MainWindow.main(new String[0]);
		edt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainWindow && f.isDisplayable())
					win = (MainWindow) f;
			return null;
		});
		// The first canvas must have its GL wrapper before a test can load an image or draw.
		waitFor(() -> canvas(0).glWrapper != null);
	}

	@After
	public void close() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		// each window's toolbar listens to the keys of the whole application
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The toolkit returns its listeners wrapped in proxies; the anonymous listener made by
		// addAdvancedKeyListener has GUIUtils as its enclosing class.
		for (AWTEventListener l : tk.getAWTEventListeners()) {
			AWTEventListener listener = ((AWTEventListenerProxy) l).getListener();
			if (listener.getClass().getEnclosingClass() == GUIUtils.class)
				tk.removeAWTEventListener(listener);
		}
	}

	void load() throws Exception {
		int[] rgb = new int[W * H];
		for (int i = 0; i < rgb.length; i++)
			rgb[i] = new Color(i % W * 16, i / W * 20, 100).getRGB();
		PixelSet image = TestImages.load(W, H, rgb);
		edt(() -> {
			win.setImage(image, "test.png");
			return null;
		});
		// Each view computes its pixel sets on its own thread; joining it keeps the tests from
		// reading unfinished sets.
		for (PixelView view : win.pixelViews)
			view.computationThread.join();
		// the pointer enters the first view's frame, which makes it the active view
		edt(() -> {
			frame(0).dispatchEvent(new MouseEvent(frame(0), MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
			return null;
		});
	}

	void addView() throws Exception {
		edt(() -> {
			win.addFrame();
			return null;
		});
		// A new view computes sets only when an image is open; it becomes index 1.
		if (win.currentImage != null)
			win.pixelViews.get(1).computationThread.join();
	}

	JInternalFrame frame(int view) {
		return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, win.pixelViews.get(view));
	}

	/**
	 * What the close button of the view's frame does.
	 */
	void closeView(int view) throws Exception {
		edt(() -> {
			frame(view).doDefaultCloseAction();
			return null;
		});
	}

	PixelCanvas canvas(int view) {
		return win.pixelViews.get(view).canvas;
	}

	PixelSet set(int view, String name) {
		return canvas(view).pixelsets.get(name);
	}

	static <T> T edt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		// The result goes back through a one-element array, since a lambda cannot assign a local.
		// Checked exceptions are wrapped, so invokeAndWait reports them as an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms, checking the condition on the event thread, and fails after 30
		// seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!edt(condition)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	void animationsDone() throws Exception {
		for (int v = 0; v < win.pixelViews.size(); v++) {
			PixelCanvas c = canvas(v);
			// An animation is over only when its timer is gone and its source set is cleared.
			waitFor(() -> c.animationTimer == null && c.fromPixelSet == null);
		}
	}

	void animateTo(int view, String name) throws Exception {
		edt(() -> {
			canvas(view).animateToPixelSet(name);
			return null;
		});
		animationsDone();
	}

	void mouse(int view, int id, int x, int y) throws Exception {
		PixelCanvas c = canvas(view);
		edt(() -> {
			// One wheel notch with rotation -1, which the zoom test expects to take the zoom from
			// 1 to 1.1.
			if (id == MouseEvent.MOUSE_WHEEL)
				c.dispatchEvent(new MouseWheelEvent(c, id, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1,
						-1));
			else
				c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false,
						MouseEvent.BUTTON1));
			return null;
		});
	}

	void drag(int view, int x0, int y0, int x1, int y1) throws Exception {
		// The move comes first so the canvas has the pointer position before the press.
		mouse(view, MouseEvent.MOUSE_MOVED, x0, y0);
		mouse(view, MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(view, MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	void click(int view, int x, int y) throws Exception {
		mouse(view, MouseEvent.MOUSE_MOVED, x, y);
		mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(view, MouseEvent.MOUSE_RELEASED, x, y);
		mouse(view, MouseEvent.MOUSE_CLICKED, x, y);
	}

	/**
	 * A key event as AWT hands it to the application's key listeners.
	 */
	void key(int id, char c, int modifiers) throws Exception {
		// Dispatching to each listener directly reaches the application-wide key handling whatever
		// has the focus.
		KeyEvent e = new KeyEvent(win, id, 0, modifiers, KeyEvent.getExtendedKeyCodeForChar(c), c);
		edt(() -> {
			for (AWTEventListener l : Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.KEY_EVENT_MASK))
				l.eventDispatched(e);
			return null;
		});
	}

	void type(char c) throws Exception {
		key(KeyEvent.KEY_PRESSED, c, 0);
		key(KeyEvent.KEY_RELEASED, c, 0);
	}

	/**
	 * A click on the button of that name above the first view.
	 */
	void clickButton(String name) throws Exception {
		AxisSelector selector = win.pixelViews.get(0).selector;
		waitFor(() -> selector.layoutDone);
		edt(() -> {
			for (AxisSelector.Button b : selector.buttons)
				if (b.name.equals(name)) {
					Point p = new Point(b.bounds.x + 2, b.bounds.y + 2);
					selector.pressed(p);
					selector.released(p);
				}
			return null;
		});
	}

	/**
	 * The item of that text in the menu bar's menu of that index.
	 */
	JMenuItem menuItem(int menu, String text) throws Exception {
		return edt(() -> {
			JMenu m = win.getJMenuBar().getMenu(menu);
			for (int i = 0; i < m.getItemCount(); i++)
				if (m.getItem(i) != null && m.getItem(i).getText().equals(text))
					return m.getItem(i);
			return null;
		});
	}

	/**
	 * Drags a rectangle over the image pixels x0..x1, y0..y1 of the first view, which shows the
	 * image at its own size.
	 */
	Set<Integer> selectImageRect(int x0, int y0, int x1, int y1) throws Exception {
		type('r');
		// Pixel id y * W + x of the Image set; its x and y are canvas points, since this view
		// shows the image at its own size.
		Pixel first = set(0, "Image").getPixel(y0 * W + x0), last = set(0, "Image").getPixel(y1 * W + x1);
		// Ending one past the last pixel makes the rectangle cover that pixel's whole square.
		drag(0, (int) first.x, (int) first.y, (int) last.x + 1, (int) last.y + 1);
		Set<Integer> ids = new TreeSet<Integer>();
		for (int y = y0; y <= y1; y++)
			for (int x = x0; x <= x1; x++)
				ids.add(y * W + x);
		return ids;
	}

	static Set<Integer> selectedIds(PixelSet set) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (int i = 0; i < set.getPixelCount(); i++)
			if (set.getPixel(i).selected)
				ids.add(set.getPixel(i).id);
		return ids;
	}

	/**
	 * The selected pixels have the colour; every other pixel keeps the image's own.
	 */
	static void assertColours(PixelSet set, Set<Integer> selected, Color colour) {
		for (int i = 0; i < set.getPixelCount(); i++) {
			Pixel p = set.getPixel(i);
			// Rebuilds the colour that load gave the pixel from its id alone, so the check holds
			// in any set ordering.
			Color expected = selected.contains(p.id) ? colour : new Color(p.id % W * 16, p.id / W * 20, 100);
			assertArrayEquals("pixel " + p.id, new int[] { expected.getRed(), expected.getGreen(), expected.getBlue() },
					new int[] { p.r, p.g, p.b });
		}
	}

	@Test
	public void openingAnImageBuildsEveryViewOfEveryOpenView() throws Exception {
		addView();
		load();
		// Each view holds its own pixel sets, not a shared one.
		assertNotSame(set(0, "Image"), set(1, "Image"));
		for (int v = 0; v < 2; v++) {
			for (String name : VIEWS)
				assertEquals(name, W * H, set(v, name).getPixelCount());
			// One button per view name, plus the " + " button.
			assertEquals(VIEWS.length + 1, win.pixelViews.get(v).selector.buttons.size());
		}
		assertEquals("test.png", win.desktop.getSelectedFrame().getTitle());
	}

	@Test
	public void openingAnImageOnceEveryViewIsClosedOpensAViewOfIt() throws Exception {
		closeView(0);
		// closing the last view by its button, or a click on the toolbar, leaves the toolbar selected
		edt(() -> {
			win.toolbar.setSelected(true);
			return null;
		});
		load();
		assertEquals(1, win.pixelViews.size());
		for (String name : VIEWS)
			assertEquals(name, W * H, set(0, name).getPixelCount());
		// A new frame opens at 60, 5, with 30% of the screen's width and 40% of its height.
		assertEquals(new Rectangle(60, 5, (int) (MainWindow.screen.width * 0.3), (int) (MainWindow.screen.height * 0.4)),
				frame(0).getBounds());
	}

	@Test
	public void anAxisButtonAnimatesToItsView() throws Exception {
		load();
		clickButton("Light");
		assertEquals("Light", canvas(0).toPixelSet);
		animationsDone();
		assertEquals("Light", canvas(0).displayedPixelSet);
		assertEquals(1.0, canvas(0).animation_t, 0);
	}

	@Test
	public void wheelZoomsAboutThePointerDragPansAndKey1RestoresTheCamera() throws Exception {
		load();
		PixelCanvas c = canvas(0);
		double worldX = c.getWorldCoordinateX(100), worldY = c.getWorldCoordinateY(80);
		mouse(0, MouseEvent.MOUSE_WHEEL, 100, 80);
		assertEquals(1.1, c.getZoom(), 1e-6);
		// The world point under the pointer stays put while the zoom changes.
		assertEquals(worldX, c.getWorldCoordinateX(100), 1e-6);
		assertEquals(worldY, c.getWorldCoordinateY(80), 1e-6);

		drag(0, 100, 80, 130, 90);
		// The drag moves the pointer 30 right and 10 down, and the same world point must follow
		// it.
		assertEquals(worldX, c.getWorldCoordinateX(130), 1e-6);
		assertEquals(worldY, c.getWorldCoordinateY(90), 1e-6);

		for (int i = 0; i < 300; i++)
			mouse(0, MouseEvent.MOUSE_WHEEL, 100, 80);
		// Three hundred more notches stop at a zoom of 20.
		assertEquals(20, c.getZoom(), 0);

		// Key 1 puts the camera back to pan 0, 0 and zoom 1.
		type('1');
		assertArrayEquals(new double[] { 0, 0, 1 }, new double[] { c.getPanX(), c.getPanY(), c.getZoom() }, 0);
	}

	@Test
	public void aRectangleSelectionSelectsTheSamePixelsInEveryView() throws Exception {
		load();
		addView();
		Set<Integer> ids = selectImageRect(2, 1, 5, 3);
		assertEquals(ids, selectedIds(set(0, "Image")));
		assertEquals(ids, selectedIds(set(1, "Image")));
		// The selection belongs to the pixel ids, so it carries over to the Hue and Color views
		// after each animation.
		animateTo(0, "Hue");
		animateTo(1, "Color");
		assertEquals(ids, selectedIds(set(0, "Hue")));
		assertEquals(ids, selectedIds(set(1, "Color")));
	}

	@Test
	public void aBrushClickSelectsADiscInEveryView() throws Exception {
		load();
		addView();
		type('b');
		Pixel corner = set(0, "Image").getPixel(0);
		int x = (int) corner.x, y = (int) corner.y;
		click(0, x, y);
		Set<Integer> ids = selectedIds(set(0, "Image"));
		// A disc at pixel 0 takes in that corner but not the far one, id W * H - 1.
		assertTrue(ids.contains(0) && !ids.contains(W * H - 1));
		assertTrue(canvas(0).selection.contains(0));
		assertEquals(ids, selectedIds(set(1, "Image")));
	}

	@Test
	public void theBrushAndFillSelectionRecolourExactlyTheSelectedPixelsInEveryView() throws Exception {
		load();
		addView();
		Set<Integer> ids = selectImageRect(0, 0, 3, 2);
		// After 'p' and '8', a click inside the selection gives exactly its pixels the red (215,
		// 26, 33) in both views.
		type('p');
		type('8');
		Pixel centre = set(0, "Image").getPixel(W + 2);
		click(0, (int) centre.x, (int) centre.y);
		animationsDone();
		Color red = new Color(215, 26, 33);
		assertColours(set(0, "Image"), ids, red);
		assertColours(set(1, "Image"), ids, red);

		type('9');
		// Key 9 followed by Fill selection in the menu at index 1 makes the colour blue (0, 50,
		// 75).
		JMenuItem fill = menuItem(1, "Fill selection");
		edt(() -> {
			fill.doClick();
			return null;
		});
		animationsDone();
		Color blue = new Color(0, 50, 75);
		assertColours(set(0, "Image"), ids, blue);
		assertColours(set(1, "Image"), ids, blue);
		animateTo(1, "R");
		// The new colour also reaches view 1's R set once it is shown.
		assertColours(set(1, "R"), ids, blue);
	}

	/**
	 * Drags a rectangle over the bins of red red0 to red1 of the first view's R histogram, which it
	 * shows; returns their x range.
	 */
	double[] selectRedBins(int red0, int red1) throws Exception {
		PixelSet r = set(0, "R");
		// Gathers the lowest and highest x of bins whose red lies in range. The drag reaches 4
		// beyond them sideways and 2 beyond the set's bounds up and down, so whole bars are
		// covered.
		double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE;
		for (int i = 0; i < r.getPixelCount(); i++)
			if (r.getPixel(i).r >= red0 && r.getPixel(i).r <= red1) {
				x0 = Math.min(x0, r.getPixel(i).x);
				x1 = Math.max(x1, r.getPixel(i).x);
			}
		type('r');
		drag(0, (int) x0 - 4, (int) r.getBounds().getMinY() - 2, (int) x1 + 4, (int) r.getBounds().getMaxY() + 2);
		return new double[] { x0, x1 };
	}

	@Test
	public void panningTheSelectionOnAHistogramRecoloursItAlongThatAxis() throws Exception {
		load();
		animateTo(0, "R");
		// the bins of red 64 to 128: image columns 4 to 8
		double[] x = selectRedBins(64, 128);
		Set<Integer> ids = selectedIds(set(0, "R"));
		// Columns 4 to 8 have reds 64, 80, 96, 112 and 128, so 5 × 12 = 60 pixels.
		assertEquals(5 * H, ids.size());

		type('t');
		int mid = (int) ((x[0] + x[1]) / 2), y = (int) canvas(0).manipulateSelection.getBounds().getCenterY();
		// A 20-point drag to the right is expected to add 20 to the red of each selected pixel,
		// e.g. column 4 goes from 64 to 84, while green stays.
		drag(0, mid, y, mid + 20, y);
		animationsDone();
		for (String name : new String[] { "Image", "R" }) {
			PixelSet set = set(0, name);
			for (int i = 0; i < set.getPixelCount(); i++) {
				Pixel p = set.getPixel(i);
				assertEquals(name + " pixel " + p.id, p.id % W * 16 + (ids.contains(p.id) ? 20 : 0), p.r);
				assertEquals(p.id / W * 20, p.g);
			}
		}
	}

	@Test
	public void stretchingASelectionInOneHistogramColumnMovesItWithTheBorder() throws Exception {
		load();
		animateTo(0, "R");
		// the bin of red 64: image column 4
		int x = (int) selectRedBins(64, 64)[0];
		type('t');
		int y = (int) canvas(0).manipulateSelection.getBounds().getCenterY();
		drag(0, x, y, x - 20, y);
		animationsDone();
		PixelSet image = set(0, "Image");
		for (int i = 0; i < image.getPixelCount(); i++) {
			Pixel p = image.getPixel(i);
			// Dragging column 4's bin 20 points left takes its red from 64 to 44; every other
			// column keeps 16 × column.
			assertEquals("pixel " + p.id, p.id % W == 4 ? 44 : p.id % W * 16, p.r);
		}
	}

	@Test
	public void onceTheSelectionIsClearedAnimationAndTransformTreatNoPixelAsSelected() throws Exception {
		load();
		animateTo(0, "R");
		double[] x = selectRedBins(64, 128);
		// 'e' clears the selection before the animation and the transform.
		type('e');
		PixelCanvas c = canvas(0);
		edt(() -> {
			c.animateToPixelSet("Light");
			// The animation is stopped so the halfway frame below is the only drawing traced.
			c.stopAnimation();
			return null;
		});
		// the calls of the staggered animation's drawing halfway through, as GL is handed them
		ByteArrayOutputStream calls = new ByteArrayOutputStream();
		c.invoke(true, drawable -> {
			// TraceGL2 writes each GL call made through it to the stream, so the vertices drawn
			// can be counted.
			GL2 gl = new TraceGL2(drawable.getGL().getGL2(), new PrintStream(calls));
			c.displayAnimatedPixels(gl, set(0, "R"), set(0, "Light"), 0.5);
			return true;
		});
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one is the number of
		// glVertex2d calls. The test expects exactly one per pixel, 192.
		assertEquals(W * H, calls.toString().split("glVertex2d", -1).length - 1);

		// a transform drag where the selection was changes no colour
		animateTo(0, "R");
		type('t');
		int mid = (int) ((x[0] + x[1]) / 2), y = (int) c.manipulateSelection.getBounds().getCenterY();
		drag(0, mid, y, mid + 20, y);
		animationsDone();
		// With no id selected, the null colour is never used and every pixel must keep its own
		// colour.
		assertColours(set(0, "Image"), new TreeSet<Integer>(), null);
	}

	@Test
	public void thePlusButtonAddsAViewHoldingACopyOfTheImage() throws Exception {
		load();
		// The add button's name has a space on each side.
		clickButton(" + ");
		assertEquals(2, win.pixelViews.size());
		win.pixelViews.get(1).computationThread.join();
		assertNotSame(set(0, "Image"), set(1, "Image"));
		// The copy shows the image with no pixel selected or recoloured.
		assertColours(set(1, "Image"), new TreeSet<Integer>(), null);
		for (String name : VIEWS)
			assertEquals(name, W * H, set(1, name).getPixelCount());
	}

	@Test
	public void saveAsWritesTheEditedImage() throws Exception {
		load();
		Set<Integer> ids = selectImageRect(3, 3, 6, 7);
		// '8' then 'd' is expected to turn the selected pixels red.
		type('8');
		type('d');
		assertSaveAsWrites(ids);
	}

	@Test
	public void saveAsWritesTheEditedImageOnceTheFirstViewIsClosed() throws Exception {
		load();
		addView();
		Set<Integer> ids = selectImageRect(3, 3, 6, 7);
		type('8');
		type('d');
		closeView(0);
		assertEquals(1, win.pixelViews.size());
		assertSaveAsWrites(ids);
	}

	/**
	 * Save as's call writes a PNG of the image's size in which the pixels of ids are red (the
	 * paint colour of key 8) and every other pixel keeps the image's own colour.
	 */
	void assertSaveAsWrites(Set<Integer> ids) throws Exception {
		File file = File.createTempFile("garrono", ".png");
		file.deleteOnExit();
		// Calls the view's save directly, so no file chooser opens.
		win.pixelViews.get(0).saveImage(file);

		BufferedImage saved = ImageIO.read(file);
		assertArrayEquals(new int[] { W, H }, new int[] { saved.getWidth(), saved.getHeight() });
		for (int id = 0; id < W * H; id++) {
			Color expected = ids.contains(id) ? new Color(215, 26, 33) : new Color(id % W * 16, id / W * 20, 100);
			assertEquals("pixel " + id, expected.getRGB(), saved.getRGB(id % W, id / W));
		}
	}

	@Test
	public void theOpenDialogKeepsTheKeysTypedIntoIt() throws Exception {
		load();
		Set<Integer> ids = selectImageRect(0, 0, 3, 2);
		type('8');
		JMenuItem open = menuItem(0, "Open");
		// The open dialog is modal, so an invokeAndWait would not return until it closed;
		// invokeLater lets the test go on.
		SwingUtilities.invokeLater(open::doClick);
		JFileChooser[] chooser = new JFileChooser[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					chooser[0] = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
			return chooser[0] != null;
		});
		type('d');
		// While the chooser is open, the 'd' does not change the image.
		assertColours(set(0, "Image"), new TreeSet<Integer>(), null);

		edt(() -> {
			chooser[0].cancelSelection();
			return null;
		});
		type('d');
		// After the chooser is cancelled, the same key recolours the selection.
		assertColours(set(0, "Image"), ids, new Color(215, 26, 33));
	}

	@Test
	public void aHeldLetterActsOnceAndAHeldPlusOnEachRepeat() throws Exception {
		load();
		// 's' switches the animation style and says so
		PrintStream out = System.out;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		System.setOut(new PrintStream(said));
		try {
			key(KeyEvent.KEY_PRESSED, 's', 0);
			// A second press without a release stands for an auto-repeat, so the switch happens
			// once and prints one line.
			key(KeyEvent.KEY_PRESSED, 's', 0);
			key(KeyEvent.KEY_RELEASED, 's', 0);
		} finally {
			System.setOut(out);
		}
		assertEquals("Animation is now all at once", said.toString().trim());

		type('b');
		for (int i = 0; i < 3; i++)
			key(KeyEvent.KEY_PRESSED, '+', 0);
		key(KeyEvent.KEY_RELEASED, '+', 0);
		assertEquals(BrushWidget.DEFAULT_BRUSH_SIZE + 3 * BrushWidget.INCREMENT_SIZE, canvas(0).brushSelection.size, 0);

		// '[' fades the unselected pixels one step more on each repeat
		for (int i = 0; i < 3; i++)
			key(KeyEvent.KEY_PRESSED, '[', 0);
		key(KeyEvent.KEY_RELEASED, '[', 0);
		assertEquals(9 * 128, canvas(0).tr128);
		assertEquals(10, canvas(0).tr1);

		key(KeyEvent.KEY_PRESSED, 'n', InputEvent.CTRL_DOWN_MASK);
		// Ctrl+N adds a second view.
		assertEquals(2, win.pixelViews.size());
	}
}
