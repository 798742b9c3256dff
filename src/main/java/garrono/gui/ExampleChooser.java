/*
 * A dialog listing image file paths, where selecting an entry loads that image into a PixelSet and
 * hands it to the main window. Entries come from a directory scan at construction time and can be
 * added later, one file or a whole directory at a time, through file choosers. next(), previous()
 * and deleteCurrentImage() move or change the selection, and each selection change goes through
 * valueChanged() to load the newly selected image. Keyboard shortcuts in the main toolbar are
 * turned off while a chooser dialog is open.
 */
package garrono.gui;

import garrono.pixelset.PixelSet;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

public class ExampleChooser extends JDialog implements ListSelectionListener {
    private static final long serialVersionUID = 1L;

	JList list;

	JButton addImageButton;

	JButton addDirectoryButton;

	MainWindow win;

	public ExampleChooser(MainWindow win, String imageDirectory) {
		// getImageFiles may return null, and the other constructor then shows an empty list.
		this(win, getImageFiles(imageDirectory));
	}

	public ExampleChooser(MainWindow win, String[] imageFiles) {
		super();
		setTitle("Examples");
		this.win = win;
		list = new JList();
		DefaultListModel content = new DefaultListModel();

		if (imageFiles != null)
			for (int i = 0; i < imageFiles.length; i++) {
				content.addElement(imageFiles[i]);
			}

		list.setModel(content);
		JScrollPane sp = new JScrollPane(list);

		getContentPane().add(sp, BorderLayout.CENTER);
		list.addListSelectionListener(this);

		// The listener is already attached, so selecting index 0 fires valueChanged and schedules
		// loading of the first image. JList ignores this call when the list is empty.
		list.setSelectedIndex(0);
		setPreferredSize(new Dimension(200, 400));
		setMinimumSize(new Dimension(200, 400));

		// BUTTON
		JPanel buttons = new JPanel();
		buttons.setLayout(new BorderLayout());
		addImageButton = new JButton("add image...");
		addDirectoryButton = new JButton("add image directory...");
		buttons.add(addImageButton, BorderLayout.NORTH);
		buttons.add(addDirectoryButton, BorderLayout.SOUTH);
		getContentPane().add(buttons, BorderLayout.SOUTH);

		addImageButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Shortcuts are disabled while the modal chooser is open and restored afterwards,
				// so key presses in the dialog do not reach the toolbar.
				win.toolbar.activeShortcuts(false);
				File imageFile = choseFile(".");
				win.toolbar.activeShortcuts(true);
				if (imageFile == null)
					return;
				((DefaultListModel) list.getModel()).addElement(imageFile
						.getAbsolutePath());
			}
		});

		addDirectoryButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				win.toolbar.activeShortcuts(false);
				File dir = choseDir(".");
				win.toolbar.activeShortcuts(true);
				if (dir == null)
					return;
				String[] imageFiles;
				try {
					imageFiles = getImageFiles(dir.getCanonicalPath());
					if(imageFiles != null) {
						for ( int i =0; i< imageFiles.length; i++) {
							((DefaultListModel) list.getModel()).addElement(imageFiles[i]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		});

		pack();
	}

	/**
	 * Intermediate events are skipped while a selection is still being adjusted, so only the final
	 * selection triggers a load.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting())
			return;

		final String imageFile = (String) list.getSelectedValue();
		if (imageFile == null)
			return;

		// The load is queued for a later turn of the Swing event thread, with the wait cursor
		// shown while it runs.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				PixelSet ps = new PixelSet();
				ps.loadImage(imageFile);
				// Strips everything up to the last backslash and then up to the last slash, so
				// both "C:\imgs/a.png" and "/x/a.png" become "a.png".
				String simplefilename = imageFile
						.substring(imageFile.lastIndexOf("\\") + 1);
				simplefilename = simplefilename.substring(simplefilename
						.lastIndexOf("/") + 1);
				win.setImage(ps, simplefilename);
				setCursor(Cursor.getDefaultCursor());
			}
		});

	}

	public void next() {
		int index = list.getSelectedIndex();
		if (index + 1 < list.getModel().getSize())
			list.setSelectedIndex(index + 1);

	}

	public void previous() {
		int index = list.getSelectedIndex();
		if (index - 1 >= 0)
			list.setSelectedIndex(index - 1);

	}

	public String getCurrentImage() {
		return (String) list.getSelectedValue();
	}

	/**
	 * If the file cannot be deleted, it is only marked for deletion at exit and the entry stays in
	 * the list. With no selection, new File(null) throws and the catch returns early.
	 */
	public void deleteCurrentImage() {
		int s = list.getSelectedIndex();
		try {
			File f = new File((String) list.getSelectedValue());
			if (!f.delete()) {
				System.err.println("Cannot delete " + f);
				f.deleteOnExit();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		((DefaultListModel) list.getModel()).remove(s);
		// After a successful delete the same index stays selected, or the previous one if the last
		// entry was removed. Example: with 3 entries, deleting index 2 leaves a size of 2, so
		// index 1 is selected.
		if (s == list.getModel().getSize())
			s--;
		list.setSelectedIndex(s);
		this.repaint();
	}

	private static File choseDir(String directory) {
		final JFileChooser fc = new JFileChooser(directory);

		fc.setFileFilter(new FileFilter() {

			public String getDescription() {

				return "*";
			}

			// Only directories are shown, which matches the DIRECTORIES_ONLY mode below.
			public boolean accept(File f) {
				return f.isDirectory();
			}

		});
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile();
		}

		return null;
	}

	public static File choseFile(String directory) {
		final JFileChooser fc = new JFileChooser(directory);

		fc.setFileFilter(new FileFilter() {

			public String getDescription() {

				return "*";
			}

			// Directories stay visible so the user can navigate into them. Matching on file names
			// is case-sensitive, so "photo.JPG" is not listed.
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				if (f.isFile()
						&& (f.getName().endsWith(".jpg")
								|| f.getName().endsWith(".jpeg")
								|| f.getName().endsWith(".gif") || f.getName()
								.endsWith(".png")))
					return true;
				return false;
			}

		});
		fc.setMultiSelectionEnabled(false);

		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return fc.getSelectedFile();
		}

		return null;
	}

	/**
	 * Returns null when directory is null, when listFiles returns null (for example when the path
	 * is not a directory), or when nothing matches. Paths are built with "/" as the separator, and
	 * their order is whatever listFiles returns.
	 */
	public static String[] getImageFiles(String directory) {
		if (directory == null)
			return null;
		File file = new File(directory);

		File[] res = file.listFiles(new java.io.FileFilter() {

			public boolean accept(File f) {
				if (f.isFile()
						&& (f.getName().endsWith(".jpg")
								|| f.getName().endsWith(".jpeg")
								|| f.getName().endsWith(".gif") || f.getName()
								.endsWith(".png")))
					return true;
				return false;
			}

		});

		if (res == null || res.length == 0) {
			System.out.println("No images in " + directory);
			return null;
		}

		String[] res2 = new String[res.length];
		for (int i = 0; i < res.length; i++) {
			res2[i] = directory + "/" + res[i].getName();
		}

		return res2;

	}
}
