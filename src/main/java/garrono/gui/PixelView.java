/*
 * Builds one view panel: an axis button bar on top and a pixel canvas below, filled on a
 * background thread with the image, one histogram per colour axis and a colour scatterplot.
 * setImage stops any earlier worker by nulling computationThread and joining it; the worker checks
 * that field between stages and returns early when it is null. Each stage registers an order, a
 * camera, the pixel set and dirty flags on the canvas under one name, then adds a button that
 * animates the canvas to that name.
 */
package garrono.gui;

import garrono.coloraxis.ColorAxis;
import garrono.pixelset.PixelSet;
import garrono.pixelset.PixelSetCamera;
import garrono.pixelset.ScatterplotBuilder;
import garrono.pixelset.ordering.OrderBuilder;
import garrono.pixelset.ordering.PixelSetOrder;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class PixelView extends JPanel {

	final AxisSelector selector;

	final PixelCanvas canvas;

	/**
	 * Volatile so the worker sees the null written by setImage; null means the current computation
	 * should stop.
	 */
	volatile Thread computationThread = null;

	MainWindow parent;

	int viewID;

	public PixelView(MainWindow parent, int viewID) {
		this.parent = parent;
		selector = new AxisSelector();
		canvas = new PixelCanvas(parent, this);

		setLayout(new BorderLayout());
		add(selector, BorderLayout.NORTH);
		add(canvas, BorderLayout.CENTER);

		this.viewID = viewID;
		addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent arg0) {
				// Marks the button bar's layout stale so it is recomputed at the new size.
				selector.layoutDone = false;
				selector.repaint();
			}
		});
	}

	public int getViewID() {
		return viewID;
	}

	public void setImage(PixelSet pixels) {
		// The old worker is signalled by the null and then awaited, so two workers never fill the
		// canvas at once; an interrupt during the join is ignored.
		if (computationThread != null) {
			Thread currentComputationThread = computationThread;
			computationThread = null;
			try {
				currentComputationThread.join();
			} catch (InterruptedException e) {
			}
		}

		selector.clear();
		selector.repaint();

		computationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				canvas.clear();
				canvas.repaint();
				addButtonsForImage(pixels);
			}
		});

		computationThread.start();
	}

	public void saveImage(File saveFile) {
		canvas.pixelsets.get("Image").saveImage(saveFile);
	}

	private void addButtonsForImage(PixelSet image) {
		canvas.clearSelection();
		// Limits display size to the image's own bounds, keeping its proportions.
		image.setMaxSize(image.getBounds().width, image.getBounds().height);
		image.setPreserveAspectRatio(true);
		PixelSetOrder imageorder = OrderBuilder.computeImageOrder(image);
		canvas.addPixelSetOrder("Image", imageorder);
		canvas.addPixelSetCamera("Image", new PixelSetCamera(0, 0, 1));
		canvas.addPixelSet("Image", image);
		canvas.addDirtySelection("Image");
		canvas.addDirtyPaint("Image");
		canvas.repaint();
		selector.addButton("     Image     ", new Runnable() {
			@Override
			public void run() {
				canvas.animateToPixelSet("Image");
			}
		});
		selector.repaint();

		// Start off with histograms

		if (computationThread == null) {
			return;
		}

		// One histogram per registered axis class, named by the axis short name; a failing axis
		// prints its stack trace and the loop moves to the next one.
		for (int i = 0; i < ColorAxis.COLOR_AXIS_CLASSES.length; i++) {
			try {
				ColorAxis axis = ColorAxis.COLOR_AXIS_CLASSES[i].newInstance();
				final String axisName = axis.getShortName();
				canvas.addColorAxis(axisName, axis);

				PixelSet histogram = new PixelSet();
				canvas.histogramBuilder.computeHistogram(image, histogram, axis, true);
				// Histograms are 255 units wide and 1.25 times the image height tall.
				histogram.setMaxSize(255, image.getBounds().getHeight() * 1.25);
				PixelSetOrder histogramorder = OrderBuilder.computeHistogramOrder(histogram);
				canvas.addPixelSetOrder(axisName, histogramorder);
				canvas.addPixelSetCamera(axisName, new PixelSetCamera(0, 0, 1));
				canvas.addPixelSet(axisName, histogram);
				canvas.addDirtySelection(axisName);
				canvas.addDirtyPaint(axisName);
				canvas.repaint();

				selector.addButton(axisName, new Runnable() {
					@Override
					public void run() {
						canvas.animateToPixelSet(axisName);
					}
				});
				selector.repaint();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (computationThread == null) {
				return;
			}
		}

		try {
			ColorAxis xaxis = ColorAxis.COLOR_AXIS_SCATTERPLOT[0].newInstance();
			ColorAxis yaxis = ColorAxis.COLOR_AXIS_SCATTERPLOT[1].newInstance();
			canvas.addColorAxis("color_x", xaxis);
			canvas.addColorAxis("color_y", yaxis);

			PixelSet scatterplot = new PixelSet();
			ScatterplotBuilder.computeScatterplot(image, scatterplot, xaxis, yaxis);
			repaint();

			// Checked after the scatterplot computation and before it is registered, so a
			// cancelled run leaves no "Color" button.
			if (computationThread == null) {
				return;
			}

			PixelSetOrder scatterplotorder = OrderBuilder.computeScatterplotOrder(scatterplot);
			final String scatterplotName = "Color";
			canvas.addPixelSetOrder(scatterplotName, scatterplotorder);
			canvas.addPixelSetCamera(scatterplotName, new PixelSetCamera(0, 0, 1));
			canvas.addPixelSet(scatterplotName, scatterplot);
			canvas.addDirtySelection(scatterplotName);
			canvas.addDirtyPaint(scatterplotName);
			canvas.repaint();

			selector.addButton(scatterplotName, new Runnable() {
				@Override
				public void run() {
					canvas.animateToPixelSet(scatterplotName);
				}
			});
			selector.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only if no cancellation check returned earlier; the button opens another frame
		// through the parent window.
		selector.addButton(" + ", new Runnable() {
			@Override
			public void run() {
				parent.addFrame();
			}
		});
	}
}
