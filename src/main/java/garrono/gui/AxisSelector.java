/*
 * A horizontal strip of rounded, text-labelled tab buttons drawn by hand, where a press on an
 * ordinary button makes it the single selected one and runs its action at once. Buttons whose name
 * contains "+" work differently: a press only highlights them, and their action runs in released()
 * if the mouse comes up over the same button. Layout is worked out lazily inside paint() and
 * cached until addButton() or clear() resets layoutDone. Hit-testing in pick() relies on the
 * bounds written by that layout pass, so no button can be picked before the first paint.
 */
package garrono.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.JComponent;

public class AxisSelector extends JComponent {
	/**
	 * One tab, holding its label, its action, and the geometry that the layout pass in the outer
	 * paint() fills in; x, xright and xtext are horizontal pixel positions, and y is a text
	 * baseline reference.
	 */
	class Button {
		String name;
		int x, y, xright, xtext;
		Shape bgshape = null;
		Rectangle bounds;
		boolean selected = false;
		Runnable action;

		Button(String name, Runnable action) {
			this.name = name;
			this.action = action;
		}

		/**
		 * Draws nothing until layout has set bounds. A selected button swaps its fill and text
		 * colours, so it appears inverted against the unselected ones.
		 */
		void paint(Graphics2D g) {
			if (bounds == null)
				return;

			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			if (!isNewWindowButton()) {
				g.setFont(textfont);
			} else {
				g.setFont(newWindowTextfont);
			}

			// The rounded shape is built once from bounds and then reused; layout sets bgshape
			// back to null so that it is rebuilt after bounds move.
			if (bgshape == null)
				bgshape = new RoundRectangle2D.Double(bounds.x, bounds.y,
						bounds.width, bounds.height, 9, 9);

			if (!selected) {
				g.setColor(hasFocus ? bbgcolor[1] : bbgcolor[0]);
				g.fill(bgshape);
				g.setColor(hasFocus ? textcolor[1] : textcolor[0]);
				// Text is drawn 2 px above y, which is itself textHeight - 2, so the baseline ends
				// up at textHeight - 4.
				g.drawString(name, xtext, y - 2);
			} else {
				g.setColor(hasFocus ? textcolor[1] : textcolor[0]);
				g.fill(bgshape);
				g.setColor(hasFocus ? bbgcolor[1] : bbgcolor[0]);
				g.drawString(name, xtext, y - 2);
			}

		}

		public boolean isNewWindowButton() {
			return name.contains("+");
		}
	}

	static int fontsize = 12;
	static Font textfont = new Font("Helvetica", Font.PLAIN, fontsize);
	static Font newWindowTextfont = new Font("Helvetica", Font.BOLD, fontsize);

	static Color[] bgcolor = new Color[] { new Color(215, 228, 242),
			new Color(185, 209, 234) };
	static Color[] bbgcolor = new Color[] {new Color(210, 225, 241), new Color(210, 225, 241) };

	static Color[] textcolor = new Color[] { new Color(105, 134, 164),
			new Color(105, 134, 164) };
	static int spacing = 10;
	static int minwidth = fontsize;

	ArrayList<Button> buttons = new ArrayList<Button>();
	boolean layoutDone = false;
	boolean hasFocus = false;

	public AxisSelector() {
		setPreferredSize(new Dimension(500, fontsize + spacing));
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				pressed(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				released(e.getPoint());
			}

		});
	}

	public void addButton(String name, Runnable action) {
		buttons.add(new Button(name, action));
		// The first button added starts out selected, so the strip always has a current tab as
		// soon as it has any.
		if (buttons.size() == 1)
			buttons.get(0).selected = true;
		layoutDone = false;
	}

	public void clear() {
		buttons.clear();
		layoutDone = false;
	}

	/**
	 * Clicks on an already selected button are ignored, so an ordinary button's action does not
	 * run again when it is re-pressed.
	 */
	public void pressed(Point p) {
		Button picked = pick(p);
		if (picked == null || picked.selected)
			return;
		if (!picked.isNewWindowButton()) {
			for (Button b : buttons)
				b.selected = false;
			picked.selected = true;

			picked.action.run();
		} else
			picked.selected = true;
		repaint();

	}

	public void released(Point p) {
		Button picked = pick(p);
		// A "+" button acts only when released over itself after a press on it. Any release drops
		// its highlight.
		if (picked != null && picked.isNewWindowButton() && picked.selected)
			picked.action.run();
		for (Button b : buttons)
			if (b.isNewWindowButton())
				b.selected = false;

		repaint();

	}

	/**
	 * When bounds overlap, the button latest in list order wins, because the loop keeps
	 * overwriting picked.
	 */
	public Button pick(Point p) {
		Button picked = null;
		for (Button b : buttons) {
			if (b.bounds == null)
				continue;

			if (b.bounds.contains(p))
				picked = b;
		}

		return picked;
	}

	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;

		g.setColor(hasFocus ? bgcolor[1] : bgcolor[0]);
		g.fillRect(0, 0, getWidth(), getHeight());

		// Layout runs only on the first paint after a change. Example with spacing 10: the first x
		// = 3; a 30 px wide label gives xright = 33, and the next x = 43. A 8 px label is widened
		// to minwidth 12, and its text is centred at x + (12 - 8) / 2 = x + 2.
		if (!layoutDone && buttons.size() > 0) {

			buttons.get(0).x = spacing / 3;

			FontMetrics fm = g.getFontMetrics(textfont);
			int textHeight = 0;

			for (int i = 0; i < buttons.size(); i++) {
				Rectangle b = fm.getStringBounds(buttons.get(i).name, g)
						.getBounds();

				buttons.get(i).xright = buttons.get(i).x
						+ Math.max(b.width, minwidth);
				buttons.get(i).xtext = buttons.get(i).x
						+ (buttons.get(i).xright - buttons.get(i).x - b.width)
						/ 2;

				if (i < buttons.size() - 1)
					buttons.get(i + 1).x = buttons.get(i).xright + spacing;
				// textHeight becomes the tallest label, so every button shares one height.
				textHeight = (int) Math.max(textHeight, b.getHeight());
			}

			for (int i = 0; i < buttons.size(); i++) {
				buttons.get(i).y = textHeight - 2;
				// The clickable rectangle pads the label by 3 px on each side (spacing/3, and 20/3
				// = 6 in total) and is textHeight + 1 tall, starting at the top edge.
				buttons.get(i).bounds = new Rectangle(buttons.get(i).x
						- spacing / 3, 0, buttons.get(i).xright
						- buttons.get(i).x + spacing * 2 / 3, textHeight
						+ spacing * 2 / 3 - 5);
				buttons.get(i).bgshape = null;
			}

			// realign last button if necessary
			Button lastb = buttons.get(buttons.size() - 1);
			if (lastb.isNewWindowButton()) {
				// A trailing "+" button is shifted so its right edge meets the component's current
				// width. The shift uses getWidth() at the time layout runs, and it moves only
				// xtext and bounds, which are the values paint and pick use.
				int translate = getWidth() - lastb.bounds.width
						- lastb.bounds.x;
				lastb.xtext += translate;
				lastb.bounds.x += translate;
			}

			layoutDone = true;

		}

		// The buttons are painted from a shallow copy of the list, so changes to buttons made
		// during painting do not disturb this loop.
		@SuppressWarnings("unchecked")
		ArrayList<Button> buttons2 = (ArrayList<Button>) buttons.clone();
		for (Button b : buttons2)
			b.paint(g);

	}

	/**
	 * Sets hasFocus, which selects the strip's background colour and the colours each button reads
	 * when painting, then triggers a repaint.
	 */
	public void setFocusState(boolean hasfocus) {
		this.hasFocus = hasfocus;
		repaint();
	}
}
