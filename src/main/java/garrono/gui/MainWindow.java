/*
 * Builds the main window: a desktop pane holding a floating toolbar, a color palette that starts
 * hidden, and internal frames that each show one PixelView. Menu items mostly delegate to the
 * toolbar, which switches canvas modes and animation options. currentImage is the image handed out
 * to views: a new frame gets a copy of it, and setImage gives the first view the image itself and
 * every other view a copy. The methods ending in ForAllViews broadcast selection, paint and drag
 * state over pixelViews to keep the views in step. pixelViews follows the frames: addFrame appends
 * a view and closing its frame removes it.
 */
package garrono.gui;

import garrono.pixelset.PixelSet;
import garrono.selection.Selection;
import garrono.util.GUIUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.filechooser.FileFilter;

/** Main window class.
 * 
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame {
	public static void main(String[] args) {
		// The window is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MainWindow().setVisible(true);
			}
		});
	}

	ArrayList<PixelView> pixelViews = new ArrayList<PixelView>();
	PixelSet currentImage = null;
	int w, h;
	/**
	 * Increments with every frame and never reuses a value; broadcasts use these ids to skip the
	 * active view.
	 */
	int nextViewId = 0;
	JDesktopPane desktop;
	/**
	 * Used as the title of every view frame and as the base of the suggested save name.
	 */
	String filename = "";
	static Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	public static final Icon frameIcon = new ImageIcon("images/gui/frameicon.png");
	private static final boolean VIDEO_MODE = false;
	public static int[] IMAGE_FRAME = { 45, 10, 405, 475 };
	public static int[] HISTOGRAM_FRAME = { 465, 10, 320, 410 };
	public boolean firstFrame = true;
	Toolbar toolbar;
	ColorPalette colorPalette;

	boolean staggered = true;

	public MainWindow() {
		super("Histomages");
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Window size is 80% of screen width by 70% of height, e.g. 1920x1080 gives 1536x756.
        w = (int)(screen.width*0.8);
        h = (int)(screen.height*0.7);
		// Creates the desktop, the first view frame and the toolbar that the menu listeners below
		// call into.
		addComponents();
		JMenuBar menuBar = new JMenuBar();
		this.setJMenuBar(menuBar);
		JMenu fileMenu = new JMenu("File");
		JMenu toolMenu = new JMenu("Tools");
		JMenu optionMenu = new JMenu("Options");
		JMenu helpMenu = new JMenu("Help");
		menuBar.add(fileMenu);
		menuBar.add(toolMenu);
		menuBar.add(optionMenu);
		JMenuItem openAction = new JMenuItem("Open");
		openAction.setMnemonic(KeyEvent.VK_O);
		// File actions use Ctrl shortcuts, tool actions use Alt.
		openAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		JMenuItem saveAction = new JMenuItem("Save as...");
		saveAction.setMnemonic(KeyEvent.VK_S);
		saveAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
		JMenuItem quitAction = new JMenuItem("Quit");
		JMenuItem navAction = new JMenuItem("Navigation");
		navAction.setMnemonic(KeyEvent.VK_N);
		navAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.ALT_MASK));
		JMenuItem transformAction = new JMenuItem("Transform");
		transformAction.setMnemonic(KeyEvent.VK_T);
		transformAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.ALT_MASK));
		JMenuItem clearAction = new JMenuItem("Clear selection");
		clearAction.setMnemonic(KeyEvent.VK_E);
		clearAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
		JMenuItem rectangleAction = new JMenuItem("Rectangle selection", KeyEvent.VK_R);
		rectangleAction.setMnemonic(KeyEvent.VK_R);
		rectangleAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.ALT_MASK));
		JMenuItem lassoAction = new JMenuItem("Lasso selection", KeyEvent.VK_L);
		lassoAction.setMnemonic(KeyEvent.VK_L);
		lassoAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
		JMenuItem brushAction = new JMenuItem("Brush selection", KeyEvent.VK_B);
		brushAction.setMnemonic(KeyEvent.VK_B);
		brushAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.ALT_MASK));
		JMenuItem paintAction = new JMenuItem("Paint brush", KeyEvent.VK_P);
		paintAction.setMnemonic(KeyEvent.VK_P);
		paintAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
		JMenuItem fillAction = new JMenuItem("Fill selection", KeyEvent.VK_D);
		fillAction.setMnemonic(KeyEvent.VK_D);
		fillAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));

		fileMenu.add(openAction);
		fileMenu.add(saveAction);
		fileMenu.addSeparator();
		fileMenu.add(quitAction);
		toolMenu.add(navAction);
		toolMenu.add(transformAction);
		toolMenu.addSeparator();
		toolMenu.add(clearAction);
		toolMenu.add(rectangleAction);
		toolMenu.add(lassoAction);
		toolMenu.add(brushAction);
		toolMenu.addSeparator();
		toolMenu.add(paintAction);
		toolMenu.add(fillAction);

		final JRadioButtonMenuItem animationStaggered = new JRadioButtonMenuItem("Staged animation");
		animationStaggered.setSelected(true);
		animationStaggered.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if(animationStaggered.isSelected()) {
					toolbar.setAnimationStyle(true);
				}
			}
		});
		final JRadioButtonMenuItem animationOnce = new JRadioButtonMenuItem("All at once animation");
		animationOnce.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if(animationOnce.isSelected()) {
					toolbar.setAnimationStyle(false);
				}
			}
		});
		// The group makes the two animation items exclusive, so only the newly selected item's
		// listener sees isSelected() as true.
		ButtonGroup group = new ButtonGroup();
		group.add(animationStaggered);
		group.add(animationOnce);
		optionMenu.add(animationStaggered);
		optionMenu.add(animationOnce);
		optionMenu.addSeparator();
		final JCheckBoxMenuItem hideUnselected = new JCheckBoxMenuItem("Hide unselected pixels during animation");
		hideUnselected.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				if(hideUnselected.isSelected()) {
					toolbar.hideUnselected(true);
				} else {
					toolbar.hideUnselected(false);
				}
			}
		});
		
		optionMenu.add(hideUnselected);

		navAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.NAVIGATION);
			}
		});
		
		transformAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.MANIPULATE_SELECTION);
			}
		});
		
		clearAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.cleanSelection();
			}
		});
		
		rectangleAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.RECTANGLE_SELECTION);
			}
		});
		
		lassoAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.LASSO_SELECTION);
			}
		});
		
		brushAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.BRUSH_SELECTION);
			}
		});

		paintAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.setMode(PixelCanvas.Mode.BRUSH_PAINT);
			}
		});

		fillAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				toolbar.fillSelection();
			}
		});

		openAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Toolbar shortcuts are off while the chooser is open and are turned back on
				// before the null check, so a cancelled choice also restores them.
				toolbar.activeShortcuts(false);
				File imageFile = ExampleChooser.choseFile(".");
				toolbar.activeShortcuts(true);
				if(imageFile == null)
					return;
				PixelSet ps = new PixelSet();
				ps.loadImage(imageFile.getAbsolutePath());
				setImage(ps, imageFile.getName());
			}
		});

		saveAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
				// Drops the last four characters of the current name and appends "_hii.png":
				// "photo.jpg" becomes "photo_hii.png". Math.max keeps short names from giving a
				// negative index, so an empty name gives "_hii.png".
				fileChooser.setSelectedFile(new File(filename.substring(0, Math.max(0, filename.length()-4)) + "_hii.png"));
				fileChooser.setFileFilter(new FileFilter() {
					public String getDescription() {
						return "PNG";
					}
					
					// Directories are accepted so the user can browse into them.
					public boolean accept(File f) {
						if(f.isDirectory()) {
							return true;
						}
						if(f.isFile() && f.getName().endsWith(".png")) {
							return true;
						}
						return false;
					}
				});
				toolbar.activeShortcuts(false);
				int selectedButton = fileChooser.showSaveDialog(null);
				toolbar.activeShortcuts(true);
				// Only an explicit cancel skips the write.
				if(selectedButton != JFileChooser.CANCEL_OPTION) {
					File saveFile = fileChooser.getSelectedFile();
					// The name must end in lowercase ".png"; no extension is added for the user.
					if (saveFile.getName().endsWith(".png")) {
						// With no image there is nothing to write. With every view closed, the image that
						// new views copy is written.
						if (currentImage == null)
							JOptionPane.showMessageDialog(null, "File could not be written, no image is open.");
						else if (pixelViews.isEmpty())
							currentImage.saveImage(saveFile);
						else
							pixelViews.get(0).saveImage(saveFile); // FIXME works only for the first PixelSet!
					} else {
						JOptionPane.showMessageDialog(null, "File could not be written, please select a filename with \".png\" extension.");						
					}
				}
				
			}
		});

		quitAction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				dispose();
				System.exit(0);
			}
		});
        
        GUIUtils.centerOnPrimaryScreen(this, w, h);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The example chooser opens on a later pass of the event thread, after the constructor
        // returns.
        SwingUtilities.invokeLater(new Runnable() {
        	public void run() {
        		// Pauses 200 ms on the event thread; an interruption is ignored.
        		try { Thread.sleep(200); } catch(InterruptedException e) {}
        		ExampleChooser exampleChooser = new ExampleChooser(MainWindow.this, (String) null);
        		exampleChooser.setVisible(true);
        		// If the chooser's right edge lies past the main window's left edge, the main
        		// window moves to 10 pixels right of the chooser, keeping its y.
        		if(exampleChooser.getBounds().getMaxX() > MainWindow.this.getBounds().getX()) {
        			MainWindow.this.setLocation((int)exampleChooser.getBounds().getMaxX() + 10, MainWindow.this.getY());
        		}
        	}
        });
	}

	private void addComponents() {
		Container c = getContentPane();
        desktop = new JDesktopPane();
		desktop.setBackground(new Color(0.3f, 0.3f, 0.3f));
		c.add(desktop);
		// The first frame is added before the toolbar exists, so no frame is selected yet and it
		// opens at the default position.
		addFrame();
		toolbar = new Toolbar(this);
		toolbar.setLocation(5, 10);
		// Toolbar and palette sit on PALETTE_LAYER; addFrame, setFilename and getActivePixelView
		// use that layer to tell them apart from view frames.
		desktop.add(toolbar, JDesktopPane.PALETTE_LAYER);
		toolbar.setVisible(true);
		colorPalette = new ColorPalette(this);
		// Stays hidden until setColorPaletteVisible shows it.
		colorPalette.setVisible(false);
		colorPalette.setLocation(40, 205);
		desktop.add(colorPalette, JDesktopPane.PALETTE_LAYER);
	}

	public void setColorPaletteVisible(boolean visible) {
		colorPalette.setVisible(visible);
	}
	
	public void addFrame() {
		// With no active view frame (none, or the toolbar or palette), the frame opens at (60,5),
		// sized to 30% by 40% of the screen.
		JInternalFrame activeFrame = desktop.getSelectedFrame();
		if(activeFrame == null || activeFrame.getLayer() == JDesktopPane.PALETTE_LAYER)
			addFrame(60, 5, (int)(screen.width*0.3), (int)(screen.height*0.4));
		else {
			Rectangle bounds = activeFrame.getBounds();
			// Places the new frame 20 pixels right of the active one if it fits, else cascades by
			// 20 down and right. Example: active frame at x=100, width 400: x=520, and 520+400=920
			// fits a 1200-wide window; in an 800-wide window the frame goes to (120, y+20).
			int x = bounds.x+bounds.width+20;
			if(x+bounds.width < getWidth())
				addFrame(bounds.x+activeFrame.getWidth()+20, bounds.y, bounds.width, bounds.height);
			else
				addFrame(bounds.x+20, bounds.y+20, bounds.width, bounds.height);
		}
	}
	
	private void addFrame(int x, int y, int w, int h) {
		final JInternalFrame frame = new JInternalFrame();
		frame.setBounds(x, y, w, h);
		frame.setResizable(true);
		frame.setClosable(true);
		frame.setMaximizable(true);
		frame.setTitle(filename);
		frame.setFrameIcon(frameIcon);
		frame.setCursor(Cursor.getDefaultCursor());

		// A mouse entering the frame or its view activates the frame, so focus follows the
		// pointer.
		frame.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent ev) {
				frame.getDesktopPane().getDesktopManager().activateFrame(frame);
			}
		});
		
		frame.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				// Component 0 of the content pane is the PixelView added below; removing it from
				// pixelViews keeps broadcasts off the closed view.
				PixelView view = (PixelView)frame.getContentPane().getComponent(0);
				pixelViews.remove(view);
			}
			
			public void internalFrameActivated(InternalFrameEvent e) {
				PixelView view = (PixelView)frame.getContentPane().getComponent(0);
				// The view's selector focus state follows frame activation and deactivation.
				view.selector.setFocusState(true);
			}

			public void internalFrameDeactivated(InternalFrameEvent e) {
				PixelView view = (PixelView)frame.getContentPane().getComponent(0);
				view.selector.setFocusState(false);
			}
		});
		
		PixelView view = new PixelView(this, nextViewId++);
		pixelViews.add(view);
		if(currentImage != null) {
			// Each view gets its own copy of currentImage; before any image is loaded the view
			// starts empty.
			PixelSet newimage = new PixelSet(currentImage);
			view.setImage(newimage);
		}
		frame.getContentPane().add(view);

		view.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent ev) {
				frame.getDesktopPane().getDesktopManager().activateFrame(frame);
			}
		});
		
		// Adding, raising and selecting the frame makes it the desktop's selected frame, which
		// getActivePixelView and the next addFrame read. setSelected may be vetoed; the exception
		// is only printed.
		desktop.add(frame);
		frame.setVisible(true);
		toFront();
		requestFocus();
		frame.toFront();
		frame.requestFocus();
		try {
			frame.setSelected(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSelectionForAllViews(Selection selection) {
		for(PixelView view : pixelViews) {
			// Each view gets the same selection object, and its bounds are updated before the
			// repaint.
			view.canvas.setSelection(selection);
			view.canvas.updateSelectionBounds();
			view.canvas.repaint();
		}
	}
	
	public void clearSelectionForAllViews() {
		for(PixelView view : pixelViews) {
			view.canvas.clearSelection();
		}
	}

	public void applyPaintForAllViews(PixelSet pixelSet) {
		for(PixelView view : pixelViews) {
			view.canvas.setPixelSetPaint(pixelSet);
			view.canvas.repaint();
		}
	}

	public void animateDirtyPaintForAllViews(int activeViewID) {
		for(PixelView view : pixelViews) {
			// The view whose id matches activeViewID is skipped; only the others animate and
			// repaint.
			if(view.getViewID() != activeViewID) {
				view.canvas.animateDirtyPaint();
				view.canvas.repaint();
			}
		}
	}
	
	public void saveActivePixelSetForAllViews() {
		for(PixelView view : pixelViews) {
			view.canvas.saveActivePixelSet();
		}
	}

	public void setManipulationDragForAllViews(int activeView) {
		for(PixelView view : pixelViews) {
			// Same skip rule as above; unsetManipulationDragForAllViews below clears the drag on
			// every view, the active one included.
			if(activeView != view.getViewID())
				view.canvas.setManipulationDrag();
		}
	}
	
	public void unsetManipulationDragForAllViews() {
		for(PixelView view : pixelViews) {
			view.canvas.unsetManipulationDrag();
		}		
	}


	protected JPanel getPanel(PixelView canvas) {
		JPanel canvasPanel = new JPanel();
		// A 1x1 grid makes the view fill the panel.
		canvasPanel.setLayout(new GridLayout(1, 1, 3, 3));
		canvasPanel.add(canvas);
		canvasPanel.setMinimumSize(new Dimension(0,0));
		canvasPanel.setMaximumSize(new Dimension(0,0));
		return canvasPanel;
	}	

	public void setImage(PixelSet image, String filename) {
		// With every view closed, an empty view is opened first to show the image.
		if(pixelViews.isEmpty()) { currentImage = null; addFrame(); }
		this.currentImage = image;
		setFilename(filename);
		PixelSet[] images = new PixelSet[pixelViews.size()];
		images[0] = image;
		// Example: with three views the first gets the image and the other two get fresh copies.
		for(int i = 1; i < images.length; i++) images[i] = new PixelSet(image);
		for(int i = 0;  i < pixelViews.size(); i++) {
			pixelViews.get(i).setImage(images[i]);
		}
	}

	public void setFilename(String filename) {
		this.filename = filename;
		// Only view frames are retitled; toolbar and palette keep theirs.
		for(JInternalFrame f : desktop.getAllFrames()) {
			if(f.getLayer() != JDesktopPane.PALETTE_LAYER)
				f.setTitle(filename);
		}
	}

	/** Return the active PixelView object.
	 */
	public PixelView getActivePixelView() {
		// Returns null when no frame is selected or when the selected frame is on the palette
		// layer.
		JInternalFrame frame = desktop.getSelectedFrame();
		if(frame != null && frame.getLayer() != JDesktopPane.PALETTE_LAYER)
			return (PixelView)frame.getContentPane().getComponent(0);
		else
			return null;
	}
}
