package garrono.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;

/**
 * Small grid of colour swatches: a grey ramp, then rows of hues. A click on a swatch sets its
 * colour in the selection model, which exists from construction on, with or without a
 * JColorChooser.
 */
@SuppressWarnings("serial")
public class MiniColorSwatch extends AbstractColorChooserPanel {
	static final int COLUMNS = 12, ROWS = 5, SIZE = 12;

	final ColorSelectionModel model = new DefaultColorSelectionModel();

	public MiniColorSwatch() {
		setPreferredSize(new Dimension(COLUMNS * SIZE, ROWS * SIZE));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int column = e.getX() / SIZE, row = e.getY() / SIZE;
				if (column < COLUMNS && row < ROWS)
					model.setSelectedColor(getSwatchColor(column, row));
			}
		});
	}

	/**
	 * Row 0 runs from black to white. Rows 1 to 4 hold twelve hues, growing in saturation, the
	 * last one darker.
	 */
	static Color getSwatchColor(int column, int row) {
		if (row == 0) {
			float v = column / (float) (COLUMNS - 1);
			return new Color(v, v, v);
		}
		return Color.getHSBColor(column / (float) COLUMNS, Math.min(1f, row / 3f), Math.min(1f, (6 - row) / 3f));
	}

	@Override
	protected void paintComponent(Graphics g) {
		for (int row = 0; row < ROWS; row++)
			for (int column = 0; column < COLUMNS; column++) {
				g.setColor(getSwatchColor(column, row));
				g.fillRect(column * SIZE, row * SIZE, SIZE, SIZE);
				g.setColor(Color.gray);
				g.drawRect(column * SIZE, row * SIZE, SIZE - 1, SIZE - 1);
			}
	}

	@Override
	public ColorSelectionModel getColorSelectionModel() {
		return model;
	}

	@Override
	public void updateChooser() {
	}

	/**
	 * The grid is built in the constructor.
	 */
	@Override
	protected void buildChooser() {
	}

	@Override
	public String getDisplayName() {
		return "Swatches";
	}

	@Override
	public Icon getSmallDisplayIcon() {
		return null;
	}

	@Override
	public Icon getLargeDisplayIcon() {
		return null;
	}
}
