/*
 * Builds a palette-style internal frame with a single column of icon buttons, and sends button
 * clicks and keyboard shortcuts to every PixelCanvas of the parent MainWindow. addComponents
 * builds one button per entry of the buttons table. Buttons that share a mode group act as
 * exclusive toggles, through listeners that share one list per group. setMode applies a mode to
 * all canvases and then selects the matching button with setSelected, which does not run that
 * button's action again. Key callbacks split the work: single presses switch modes and run
 * actions, repeats adjust brush size and transparency, and releases refresh selection canvases.
 */
package garrono.gui;

import garrono.util.GUIUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JInternalFrame;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Toolbar extends JInternalFrame implements GUIUtils.AdvancedKeyListener
{
	/**
	 * When false, keyPressedOnce ignores every key; keyRepeated and keyReleased do not check this
	 * flag.
	 */
	private boolean shortcuts = true;
	
	/**
	 * Describes one toolbar button: its image base name, its exclusive-toggle group, and an
	 * optional action, where null means no listener is added.
	 */
	public static class ToolButton
	{
		String iconName;
		/**
		 * the mode group -1 is for non-toggling buttons
		 */
		int modeGroup;
		ActionListener action;
		
		ToolButton(String iconName, int modeGroup, ActionListener action)
		{
			this.iconName = iconName;
			this.modeGroup = modeGroup;
			this.action = action;
		}
	}
	
	/**
	 * Table order is both the top-to-bottom layout and the component index that
	 * getButtonWithIconName relies on, so reordering moves every index. Index 1 ("nav") starts
	 * selected. "palette" is the only member of group 1, so it toggles on and off without
	 * affecting the mode buttons.
	 */
	ToolButton buttons[] =
	{
			new ToolButton("logo", -1, null),
			
			new ToolButton("nav", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.NAVIGATION);
				}}),
			
			new ToolButton("transform", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.MANIPULATE_SELECTION);
				}}),
			
			new ToolButton("rectangle", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.RECTANGLE_SELECTION);				
				}}),
			
			new ToolButton("lassoo", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.LASSO_SELECTION);				
				}}),

			new ToolButton("brushsel", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.BRUSH_SELECTION);
				}}),
			
			new ToolButton("brush", 0, new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					setMode(PixelCanvas.Mode.BRUSH_PAINT);
				}}),

			new ToolButton("palette", 1, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
					// A JToggleButton flips its selection before firing the action, so isSelected
					// is the new state: selected shows the palette, unselected hides it.
					showColorPalette(((AbstractButton) e.getSource()).isSelected());
				}}),
			
	};
	
	MainWindow parent;
	
	public Toolbar(MainWindow parent) 
	{
		// Empty title; the frame is not resizable, closable, maximizable or iconifiable.
		super("", false, false, false, false);
		
		this.parent = parent;
		
		putClientProperty("JInternalFrame.isPalette", Boolean.TRUE); //NON-NLS
		setFrameIcon(null);
		setFocusable(false);
		
		addComponents();
		GUIUtils.addAdvancedKeyListener(null, this, true);
	}
	
	protected void addComponents()
	{
		Container c = getContentPane();
		
		int nbuttons = buttons.length;
		// One column with one row per table entry, 4 px horizontal and 6 px vertical gaps.
		c.setLayout(new GridLayout(nbuttons, 1, 4, 6));
		
		Color bgcolor = new Color(215,228,242);
		c.setBackground(bgcolor);
		
		// Maps a group number to its toggle buttons. The listeners capture this map, and it is
		// complete once the loop ends, so each click sees every member of the group.
		Hashtable<Integer,ArrayList<AbstractButton> > buttongroups =
				new Hashtable<Integer,ArrayList<AbstractButton>>();
		
		for (int i=0; i<nbuttons; i++)
		{
			AbstractButton but;
			
			final int modeGroup = buttons[i].modeGroup;
			if (modeGroup!=-1)
			{
				but = new JToggleButton();
				
				if (!buttongroups.containsKey(modeGroup))
					buttongroups.put(modeGroup, new ArrayList<AbstractButton>());
				
				buttongroups.get(modeGroup).add(but);
				
				// Clears the group's other buttons as soon as the mouse goes down on this one,
				// before the click completes.
				but.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent e)
					{
						for (AbstractButton b : buttongroups.get(modeGroup))
							if (b!=but)
								b.setSelected(false);
					}
				});
				// Also fires for programmatic setSelected calls from pressButton, and for armed or
				// rollover changes. The isSelected check therefore limits deselecting others to
				// the moment this button becomes selected.
				but.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e)
					{
						if (but.isSelected())
							for (AbstractButton b : buttongroups.get(modeGroup))
								if (b!=but)
									b.setSelected(false);
					}					
				});
			}
			else
			{
				but = new JButton();				
			}
			
			if (buttons[i].action!=null)
				but.addActionListener(buttons[i].action);
			// Selects "nav" visually. setSelected fires no action, so the canvases' mode is not
			// changed here.
			if (i==1) but.setSelected(true);
			
			ImageIcon off = new ImageIcon("images/gui/"+buttons[i].iconName+"-off.png");
			
			// Only the unselected icon is passed through colorize with the toolbar background;
			// the selected and pressed icons use the "-on" image as loaded.
			Image img = GUIUtils.colorize(off.getImage(), bgcolor, 1.08f);
			but.setIcon(new ImageIcon(img));			
			
			but.setSelectedIcon(new ImageIcon("images/gui/"+buttons[i].iconName+"-on.png"));
			but.setPressedIcon(new ImageIcon("images/gui/"+buttons[i].iconName+"-on.png"));
			but.setBorder(null);
			but.setFocusable(false);
			c.add(but);
		}
		
		// Sizes the frame to the buttons' preferred sizes.
		pack();
	}
	
	/**
	 * Linear search by icon name. It depends on content-pane component i being the button built
	 * from buttons[i]. If the name is unknown, i ends at buttons.length and getComponent throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected AbstractButton getButtonWithIconName(String iconName)
	{
		int i;
		for (i=0; i<buttons.length; i++)
			if (buttons[i].iconName.equals(iconName))
				break;		
		return (AbstractButton)getContentPane().getComponent(i);
	}
	
	public void pressButton(final String iconName)
	{
		// For a toggle, becoming selected triggers its change listener, which deselects the rest
		// of its group.
		AbstractButton b = getButtonWithIconName(iconName);
		// setSelected rather than doClick, so the button's action is not executed
		if (!b.isSelected())
			b.setSelected(true);
	}
	
	public void releaseButton(final String iconName)
	{
		AbstractButton b = getButtonWithIconName(iconName);		
		if (b.isSelected())
			b.setSelected(false);
	}
	
	/**
	 * Example: setMode(RECTANGLE_SELECTION) sets the mode and cursor on every canvas, then
	 * pressButton("rectangle") selects that toggle, and its listener deselects "nav". A mode
	 * without a branch below updates the canvases but leaves the buttons as they are.
	 */
	public void setMode(PixelCanvas.Mode mode)
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			canvas.setMode(mode);
			canvas.updateCursor();
		}

		if (mode == PixelCanvas.Mode.NAVIGATION)
		{
			pressButton("nav");
		}
		else if (mode == PixelCanvas.Mode.MANIPULATE_SELECTION)
		{
			pressButton("transform");
		}
		else if (mode == PixelCanvas.Mode.RECTANGLE_SELECTION)
		{
			pressButton("rectangle");
		}
		else if (mode == PixelCanvas.Mode.LASSO_SELECTION)
		{
			pressButton("lassoo");
		}
		else if (mode == PixelCanvas.Mode.BRUSH_SELECTION)
		{
			pressButton("brushsel");
		}
		else if (mode == PixelCanvas.Mode.BRUSH_PAINT)
		{
			pressButton("brush");
		}
	}
	
	/**
	 * Forwards the key event only to canvases in one of the three selection modes, then refreshes
	 * their cursors; canvases in other modes ignore it.
	 */
	public void updateOperation(KeyEvent e)
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			if (canvas.mode==PixelCanvas.Mode.RECTANGLE_SELECTION
					|| canvas.mode==PixelCanvas.Mode.LASSO_SELECTION
					|| canvas.mode==PixelCanvas.Mode.BRUSH_SELECTION)
			{
				canvas.updateOperation(e);
				canvas.updateCursor();
			}
		}
	}
	
	public void setAnimationStyle(boolean staggered)
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			canvas.setAnimationStyle(staggered);
		}
	}
	
	/**
	 * Each canvas toggles its own style, so canvases that differ before the call still differ
	 * afterwards; setAnimationStyle gives them all the same style.
	 */
	public void switchAnimationStyle()
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			canvas.animationStyleSwitch();
		}
	}
	
	public void hideUnselected(boolean hide)
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			canvas.hideUnselected(hide);
		}
	}
	
	/**
	 * Only canvases in a brush mode change size, but every canvas refreshes its cursor.
	 */
	public void incrementBrushSize(int increment)
	{
		for (PixelView view : parent.pixelViews)
		{
			PixelCanvas canvas = view.canvas;
			if (canvas.mode==PixelCanvas.Mode.BRUSH_SELECTION)
				canvas.brushSelection.incrementSize(increment);
			else if (canvas.mode==PixelCanvas.Mode.BRUSH_PAINT)
				canvas.brushPaint.incrementSize(increment);
			canvas.updateCursor();
		}
	}
		
	/**
	 * Acts only on the active view, and does nothing when there is none.
	 */
	public void setDefaultCamera()
	{
		PixelView view = parent.getActivePixelView();
		if (view!=null)
		{
			PixelCanvas canvas = view.canvas;
			canvas.setDefaultCamera();
		}
	}
	
	public void fillSelection()
	{
		PixelView view = parent.getActivePixelView();
		if (view!=null)
		{
			PixelCanvas canvas = view.canvas;
			canvas.paintSelection(canvas.brushPaint.getColor());
			// Paints the selection with the brush colour first, then finalizes that paint.
			canvas.evtHandler.finalizePaint(true);
		}
	}
	
	public void cleanSelection()
	{
		PixelView view = parent.getActivePixelView();
		if (view!=null)
		{
			PixelCanvas canvas = view.canvas;
			canvas.clearSelectionForAllViews();
		}
	}
	
	/**
	 * Clamps the active canvas's transparency to 0..255 and recomputes the cached tr128 and tr1
	 * from it. Example: 255 plus 1 gives 256, clamped to 255, so tr128 = 32640 and tr1 = 256.
	 */
	public void incrementTransparency(int increment)
	{
		PixelView view = parent.getActivePixelView();
		if (view!=null)
		{
			PixelCanvas canvas = view.canvas;
			canvas.transparency+=increment;

			if (canvas.transparency < 0)
				canvas.transparency = 0;

			if (canvas.transparency > 255)
				canvas.transparency = 255;
			canvas.tr128 = canvas.transparency*128;
			canvas.tr1 = canvas.transparency+1;

			canvas.repaint();
		}
	}
	
	/**
	 * JColorChooser returns null on cancel, so a null colour leaves every brush unchanged.
	 */
	public void setPaintColor(Color color)
	{
		if (color!=null)
		{
			for (PixelView v : parent.pixelViews)
			{
				PixelCanvas c = v.canvas;
				c.brushPaint.setColor(color);
				c.repaint();
			}
		}
	}
	
	public void showColorPicker()
	{
		// Without views there is no initial colour to offer, so no dialog is shown.
		if (parent.pixelViews.size()==0)
			return;

		// The first view's brush colour is the dialog's initial choice, but the result is applied
		// to all views.
		PixelView view = parent.pixelViews.get(0);
		PixelCanvas canvas = view.canvas;
    	Color defaultColor = canvas.brushPaint.getColor();
    	Color newColor = JColorChooser.showDialog(parent, "Dialog Title", defaultColor);
		setPaintColor(newColor);
    	repaint();
	}
	
	public void showColorPalette(boolean visible)
	{
		parent.setColorPaletteVisible(visible);
	}

	
	public void activeShortcuts(boolean active)
	{
		shortcuts = active;
	}

	/**
	 * Does nothing; shortcuts are handled in keyPressedOnce and keyRepeated.
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
    }

	@Override
	public void keyPressedOnce(KeyEvent e)
	{
		if (!shortcuts) return;
		// Ctrl+N is tested by key code before the character switch and returns early, so
		// updateOperation is not run for it.
		if (e.getKeyCode()==KeyEvent.VK_N && e.isControlDown())
		{
			parent.addFrame();
			return;
		}
			
		// Upper- and lower-case letters map to the same action.
		switch (e.getKeyChar())
		{
			case 'B':
			case 'b':
				setMode(PixelCanvas.Mode.BRUSH_SELECTION);
				break;
			case 'P':
			case 'p':
				setMode(PixelCanvas.Mode.BRUSH_PAINT);
				break;
			case 'R':
			case 'r':
				setMode(PixelCanvas.Mode.RECTANGLE_SELECTION);
				break;
			case 'L':
			case 'l':
				setMode(PixelCanvas.Mode.LASSO_SELECTION);
				break;
			case 'N':
			case 'n':
				setMode(PixelCanvas.Mode.NAVIGATION);
				break;
			case 'T':
			case 't':
				setMode(PixelCanvas.Mode.MANIPULATE_SELECTION);
				break;
			case 'S':
			case 's':
				switchAnimationStyle();
				break;
			case 'D':
			case 'd':
				fillSelection();
				break;
			case 'E':
			case 'e':
				cleanSelection();
				break;
			case '1':
				setDefaultCamera();
				break;
			// Keys 0 and 6 to 9 set a fixed preset colour on every canvas's paint brush, as
			// setPaintColor does.
			case '0':
			{
				Color newColor = new Color(247, 242, 203);
				for (PixelView v : parent.pixelViews)
				{
					PixelCanvas c = v.canvas;
					c.brushPaint.setColor(newColor);
					c.repaint();
				}
				break;
			}
			case '6':
			{
				Color newColor = new Color(113, 150, 159);
				for (PixelView v : parent.pixelViews)
				{
					PixelCanvas c = v.canvas;
					c.brushPaint.setColor(newColor);
					c.repaint();
				}
				break;
			}
			case '7':
			{
				Color newColor = new Color(210, 204, 168);
				for (PixelView v : parent.pixelViews)
				{
					PixelCanvas c = v.canvas;
					c.brushPaint.setColor(newColor);
					c.repaint();
				}
				break;
			}
			case '8':
			{
				Color newColor = new Color(215, 26, 33);
				for (PixelView v : parent.pixelViews)
				{
					PixelCanvas c = v.canvas;
					c.brushPaint.setColor(newColor);
					c.repaint();
				}
				break;
			}
			case '9':
			{
				Color newColor = new Color(0, 50, 75);
				for (PixelView v : parent.pixelViews)
				{
					PixelCanvas c = v.canvas;
					c.brushPaint.setColor(newColor);
					c.repaint();
				}
				break;
			}
			case '*':
			{
				showColorPicker();
				break;
			}
			default:
				break;
		}
		// Runs for every key that reaches here, including keys with no case above.
		updateOperation(e);
	}
	
	
	/**
	 * Each call changes the value by one step. '[' raises transparency and ']' lowers it. The
	 * shortcuts flag does not disable these keys.
	 */
	@Override
	public void keyRepeated(KeyEvent e)
	{
		switch (e.getKeyChar())
		{
			case '+':
				incrementBrushSize(1);
				break;
			case '-':
				incrementBrushSize(-1);
				break;
			case '[':
				incrementTransparency(1);
				break;
			case ']':
				incrementTransparency(-1);
				break;
		}
	}
	
	/**
	 * Lets canvases in a selection mode react to key releases as well as presses.
	 */
	@Override
	public void keyReleased(KeyEvent e)
	{
		updateOperation(e);
    }
	/**
	 * Typed events carry no shortcut; they are ignored.
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{
	}

}
