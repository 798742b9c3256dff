/*
 * Draws named point sets (an image plus histogram and colour-scatterplot layouts of the same
 * pixels) in an OpenGL panel, animates pixels moving between layouts, and turns mouse input into
 * selection, painting and colour edits. Every per-set structure is a hashtable keyed by the same
 * set name, and displayedPixelSet chooses which set, camera and colour axis the drawing and the
 * screen/world conversions use. animateToPixelSet first brings the target set up to date through
 * the dirty-paint and dirty-selection flags, then starts a Swing timer that advances animation_t
 * while display interpolates from fromPixelSet to toPixelSet. The inner event handler converts
 * mouse positions from screen to world coordinates with the displayed set's camera, then edits the
 * shared selection or pixel colours and passes the result to the parent window for the other
 * views.
 */
package garrono.gui;

import com.jogamp.opengl.util.gl2.GLUT;

import garrono.coloraxis.ColorAxis;
import garrono.pixelset.HistogramBuilder;
import garrono.pixelset.Pixel;
import garrono.pixelset.PixelSet;
import garrono.pixelset.PixelSetCamera;
import garrono.pixelset.Scale;
import garrono.pixelset.ScatterplotBuilder;
import garrono.pixelset.ordering.OrderBuilder;
import garrono.pixelset.ordering.PixelSetOrder;
import garrono.selection.Selection;
import garrono.util.GLGraphicsWrapper;
import garrono.util.GLUtils;
import garrono.util.SlowInSlowOut;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.swing.Timer;

public class PixelCanvas extends GLJPanel implements GLEventListener {

	// Data members
	Hashtable<String, PixelSet> pixelsets = new Hashtable<String, PixelSet>();
	/**
	 * The six tables share their keys: one name maps to a set, its camera, its draw order, its
	 * colour axis and its two dirty flags, and removePixelSet drops a name from all six together.
	 */
	Hashtable<String, PixelSetCamera> pixelsetcameras = new Hashtable<String, PixelSetCamera>();
	Hashtable<String, PixelSetOrder> pixelsetorders = new Hashtable<String, PixelSetOrder>();
	Hashtable<String, ColorAxis> coloraxis =  new Hashtable<String, ColorAxis>();
	/**
	 * True means the set's pixel flags lag behind the shared selection. animateToPixelSet unboxes
	 * this value, so every set it animates to needs an entry here, and in dirtypaint too.
	 */
	Hashtable<String, Boolean> dirtyselection =  new Hashtable<String, Boolean>();
	/**
	 * True means the set's colours lag behind a paint made in another set; animateToPixelSet
	 * clears it after propagatePaint has rebuilt the set.
	 */
	Hashtable<String, Boolean> dirtypaint =  new Hashtable<String, Boolean>();
	/**
	 * Key of the set being drawn and whose camera the pan, zoom and coordinate methods use. The
	 * first added set becomes this set, and during an animation it switches from source to target
	 * once animation_t reaches 0.5.
	 */
	String displayedPixelSet = null;
	
	/**
	 * When true, a pan or stretch drag leaves pixel positions to finalizePaint, which rebuilds the
	 * plot, instead of moving them directly.
	 */
	public static boolean DYNAMIC_UPDATE_ACTIVE_VIEW = true;
	public static boolean DYNAMIC_UPDATE_SECONDARY_VIEWS = true;
	private static boolean FEEDBACK_SELECTION_ANIMATION = true;
	private static boolean FEEDBACK_SELECTION_IMAGE = true;
	private static boolean FEEDBACK_SELECTION_HISTOGRAMS = true;
	
	/**
	 * Base point size per kind of plot; the drawn size is this times the set's scale times the
	 * camera zoom.
	 */
	private enum PlotType {
		IMAGE(1.1f), HISTOGRAM(1.2f), SCATTERPLOT(2.0f);
		
		PlotType(float size) {
			point_size = size;
		}
		
		public float getPointSize() {
			return point_size;
		}
		
		private final float point_size;
	}
	
	private boolean staggeredAnimation = true;
	private boolean hideUnselected = false;
	
	Selection selection = new Selection();

	/**
	 * Non-null only while a transition runs; the timer callback stops the timer and sets the field
	 * to null when animation_t reaches 1.
	 */
	Timer animationTimer = null;
	/**
	 * Easing applied to animation_t in display; camera, point size and pixel positions all
	 * interpolate with the eased value.
	 */
	SlowInSlowOut siso = new SlowInSlowOut(2,0);
	String fromPixelSet, toPixelSet;
	/**
	 * Key of the PixelSetOrder that sets the draw order of pixels; animateToPixelSet sets it to
	 * the target name.
	 */
	String pixelorder = "Image";
	double animation_t = 0;

	/**
	 * Unselected pixels are mixed toward grey 128 as (c + transparency*128) / (transparency+1).
	 * With 6, black becomes 768/7 = 109 and white 1023/7 = 146; with 0 the colour is unchanged.
	 */
	int transparency = 6;
	/**
	 * tr128 and tr1 are cached from transparency, so every change of transparency must recompute
	 * them, as the drag methods below do.
	 */
	int tr128 = transparency*128;
	int tr1 = transparency+1;
	/**
	 * Holds the transparency in force before a manipulation drag so unsetManipulationDrag can
	 * restore it.
	 */
	int transparencyDrag = 0;
	/**
	 * True while a rectangle, lasso or brush selection is being dragged; with no selection yet,
	 * the static drawing then shows all pixels dimmed.
	 */
	boolean selectionDrag = false;
	PixelCanvasEventHandler evtHandler;
	/**
	 * Last real set the user pressed in; names containing "temp" never replace it, so getScale,
	 * getPlotType and the manipulation code resolve the temporary set through it.
	 */
	String activePixelSet;
	/**
	 * Copy of the displayed set taken at mouse press. Pan and stretch compute new colours from
	 * these original values on each drag event, so the edits do not build on one another.
	 */
	PixelSet initialPixelSet;
	/**
	 * X range of the selected pixels at the start of a manipulation drag; stretchSelection maps
	 * this range onto the moved borders.
	 */
	double min_x, max_x;
	
	public GLGraphicsWrapper glWrapper;
	
	MainWindow parent;
	PixelView parentView;
	
	HistogramBuilder histogramBuilder = new HistogramBuilder();
	
	/**
	 * Registers the panel as its own GL listener and one handler for click, motion and wheel
	 * events.
	 */
	public PixelCanvas(MainWindow parent, PixelView parentView) {
		
		this.parent = parent;
		this.parentView = parentView;
		addGLEventListener(this);
		
		evtHandler = new PixelCanvasEventHandler();
		addMouseListener(evtHandler);
		addMouseMotionListener(evtHandler);
		addMouseWheelListener(evtHandler);
	}
	
	/**
	 * Called when the GL context is created; reshape and display use glWrapper, so they depend on
	 * this having run first.
	 */
	public void init(GLAutoDrawable drawable) {
		
		glWrapper = new GLGraphicsWrapper(drawable);
		glWrapper.init();
	}
	
	/**
	 * Sets named with "temp" are skipped, so a temporary snapshot made by finalizePaint never
	 * becomes the active set.
	 */
	public void saveActivePixelSet() {
		
		if (displayedPixelSet.contains("temp"))
			return;
		
		activePixelSet = displayedPixelSet;
	}

	/**
	 * Only pixels whose selected flag is set count; with none selected the two bounds keep their
	 * start values.
	 */
	public void saveLocationsBounds() {
		min_x = Double.MAX_VALUE;
		max_x = Double.MIN_VALUE;
		for (Pixel p : pixelsets.get(displayedPixelSet).getPixels()) {
			if (p.selected) {
				if (min_x > p.x) min_x = p.x;
				if (max_x < p.x) max_x = p.x;
			}
		}
	}
	
	public void SetUserControledAnimation(double t) {
		animation_t = t;
	}
	
	public double GetCurrentAnimationTime() {
		return animation_t;
	}
	
	/**
	 * Replaces any set under the same name and fits it to the panel. size() is 1 right after the
	 * first put, so that first set becomes the displayed one.
	 */
	public void addPixelSet(String name, PixelSet pixelset) {
		pixelsets.remove(name);
		pixelsets.put(name, pixelset);
		
		resizePixelSet(pixelset);
		
		if (pixelsets.size() == 1)
			displayedPixelSet = name;		
	}

	protected void resizePixelSet(PixelSet s) {
		// The panel may not be laid out yet; reshape fits every set again once it has a real size.
		if (getWidth() < 20 || getHeight() < 20)
			return;
		
		// A 24-unit border leaves room for scale bars beside plots; the image uses 4. On an 800 by
		// 600 panel a plot gets the box 24,24 with size 752 by 552.
		int margin = 24;
		
        if (s == pixelsets.get("Image"))
        	margin = 4;
        
        Rectangle2D b = new Rectangle2D.Double(margin, margin, getWidth()-margin*2, getHeight()-margin*2);
        s.fitToBounds(b);
        s.center(b);
        
        s.alignPixelsToScreen();
        
        // Only the image set is then moved by half a unit in x and y after its pixels are aligned.
        if (s == pixelsets.get("Image")){
        	s.translate(0.5, 0.5);
        }
        
	}
	
	public void addColorAxis(String name, ColorAxis axis) {
		coloraxis.remove(name);
		coloraxis.put(name, axis);
	}

	public void addPixelSetOrder(String name, PixelSetOrder pixelsetorder) {
		pixelsetorders.remove(name);
		pixelsetorders.put(name, pixelsetorder);
	}
	
	public void addPixelSetCamera(String name, PixelSetCamera pixelsetcamera) {
		pixelsetcameras.remove(name);
		pixelsetcameras.put(name, pixelsetcamera);
	}

	public void addDirtySelection(String name) {
		dirtyselection.remove(name);
		dirtyselection.put(name, false);
	}
	
	public void addDirtyPaint(String name) {
		dirtypaint.remove(name);
		dirtypaint.put(name, false);
	}
	
	public void removePixelSet(String set) {
		pixelsets.remove(set);
		pixelsetcameras.remove(set);
		pixelsetorders.remove(set);
		coloraxis.remove(set);
		dirtyselection.remove(set);
		dirtypaint.remove(set);
	}
	
	public void clear() {
		stopAnimation();
		pixelsets.clear();
		pixelsetcameras.clear();
		pixelsetorders.clear();
		coloraxis.clear();
		dirtyselection.clear();
		dirtypaint.clear();
		displayedPixelSet = null;
	}

	public void stopAnimation() {
		if (animationTimer == null)
			return;
		
		animationTimer.stop();
	}
	
	/**
	 * Root mean square of each pixel's Manhattan displacement, matched by array index, so both
	 * sets must hold their pixels in the same order. Two pixels moving by (3,4) and (0,0) give
	 * sqrt((49+0)/2) = 4.95.
	 */
	protected static double getAvgPixelMotion(PixelSet ps1, PixelSet ps2) {
		double motionsq = 0;
		
		int count = ps1.getPixelCount();
		Pixel[] ps1p = ps1.getPixels();
		Pixel[] ps2p = ps2.getPixels();
		
		for (int i=0; i<count; i++) {
			double motion = Math.abs(ps2p[i].x-ps1p[i].x) + Math.abs(ps2p[i].y - ps1p[i].y);
			motionsq += motion*motion;
		}
		
		return Math.sqrt(motionsq/count);
	}
	
	/**
	 * Order matters here: paint is propagated first because that rebuilds the target set, and the
	 * selection is then applied to the rebuilt set, which propagatePaint has marked dirty.
	 */
	public void animateToPixelSet(String name) {
		
		stopAnimation();
		
		fromPixelSet = displayedPixelSet;
		toPixelSet = name;
		
		if (dirtypaint.get(toPixelSet)) {
			propagatePaint(fromPixelSet, toPixelSet);	
			dirtypaint.put(toPixelSet, false);
		}
		
		if (dirtyselection.get(toPixelSet)) {
			pixelsets.get(toPixelSet).applySelection(selection);
			dirtyselection.put(toPixelSet, false);
		}
		
		pixelorder = name;

		animation_t = 0;
		
		// Bigger average motion gives a slower step, capped at 0.1. An average of 100 gives
		// 0.17/100^0.3 = 0.043 per tick, about 24 ticks at 33 ms; an average of 1 is capped at
		// 0.1, ten ticks.
		double avgmotion = getAvgPixelMotion(pixelsets.get(fromPixelSet), pixelsets.get(toPixelSet));
		final double speed = Math.min(0.1, .17 / Math.pow(avgmotion, 0.3));
		
		// Fires about 30 times a second. Setting fromPixelSet and toPixelSet to null at the end
		// sends display back to its static branch and allows pan and zoom again.
		animationTimer = new Timer(33, new ActionListener() {
			  public void actionPerformed(ActionEvent event) {
			    animation_t += speed;
			    displayedPixelSet = (animation_t < 0.5 ? fromPixelSet : toPixelSet);
			    if (animation_t >= 1.0) {
			    	animation_t = 1.0;
			    	animationTimer.stop();
			    	animationTimer = null;
			    	fromPixelSet = null;
			    	toPixelSet = null;			 
			    } 
			    repaint();
			  }
			});
		animationTimer.start();
	}
	
	/**
	 * Runs on every size change, so each set is fitted to the new panel before the next frame.
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		glWrapper.reset(drawable);

		// Resize pixel sets
		if (pixelsets.isEmpty())
			return;
		
        for (PixelSet ps : pixelsets.values()) {
                resizePixelSet(ps);
        }
        
        repaint();
	}
	
	/**
	 * A temporary set takes its scale from the active set it was copied from.
	 */
	public double getScale(String pixelSet)
	{
		if(pixelSet.contains("temp")) return pixelsets.get(activePixelSet).scale;
		return pixelsets.get(pixelSet).scale;
	}
	public void display(GLAutoDrawable drawable) {
		glWrapper.clear(0.0f, 0.0f, 0.0f);
		
		GL   gl  = drawable.getGL();

		// Display
		
		if (fromPixelSet != null && toPixelSet != null && pixelsets != null) {
			
			// Eased time for geometry; the scale fades below use the raw animation_t instead.
			double t = siso.get(animation_t);
			
			// if doing animation, interpolate between camera positions
			PixelSetCamera src = pixelsetcameras.get(fromPixelSet);
			PixelSetCamera dst = pixelsetcameras.get(toPixelSet);
			// Camera values blend linearly, for example zoom 1 to 2 gives 1.5 at t = 0.5.
			double zoom_t = src.getZoom()*(1-t) + dst.getZoom()*t;
			double panX_t = src.getPanX()*(1-t) + dst.getPanX()*t;
			double panY_t = src.getPanY()*(1-t) + dst.getPanY()*t;
			
			// if doing animation, interpolate between pixel set point sizes
			PlotType fromType = getPlotType(fromPixelSet);
			PlotType toType = getPlotType(toPixelSet);
			float point_size = (float) (fromType.getPointSize() * getScale(fromPixelSet) * (1 - t) + 
									   toType.getPointSize() * getScale(toPixelSet) * t);
			
			glWrapper.setOrthographicPerspective(panX_t, panY_t, zoom_t);			
			
			//Draw the background for the pixelset
			glWrapper.setColor(0.5f, 0.5f, 0.5f);
			// Grey backdrop sized to the whole panel in world units, so it covers the view at any
			// pan and zoom.
			glWrapper.drawRectangle(-panX_t/2.0/zoom_t, -panY_t/2.0/zoom_t, glWrapper.getWidth()/zoom_t, glWrapper.getHeight()/zoom_t, true);
				

			glWrapper.setPointSize((float) (point_size * zoom_t));
			displayAnimatedPixels(gl, pixelsets.get(fromPixelSet), pixelsets.get(toPixelSet), t);
			
			// Draw scales
			float acc = 4f;
			// With acc = 4 the opacity 5(1-t)-4 is above zero only while t < 0.2, and the target's
			// 5t-4 only once t > 0.8, so old scales fade out early and new ones fade in late. A
			// temporary source shows the target's scales at full opacity throughout.
			if (!fromPixelSet.contains("temp")) {
				for (Scale scale : pixelsets.get(fromPixelSet).getScales()) {
					displayScale(gl, scale, Math.max(0f, (1-(float) animation_t)*(1+acc)-acc));	
				}
				for (Scale scale : pixelsets.get(toPixelSet).getScales()) {
					displayScale(gl, scale, Math.max(0f, ((float) animation_t)*(1+acc)-acc));
				}
			} else {
				for (Scale scale : pixelsets.get(toPixelSet).getScales()) {
					displayScale(gl, scale, Math.max(0f, (1)));	
				}
			}
			
			// Draw selection
			if (selection != null && !selection.isEmpty()) {
				// Each repaint call here asks for another frame, so the frames keep coming while a
				// selection is shown.
				if (manipulateSelection.isVisible()){
					manipulateSelection.draw(gl);
					repaint();
				}
				else if (FEEDBACK_SELECTION_ANIMATION) {
					manipulateSelection.drawPassiveWidget(gl);
					repaint();
				}
			}
			
			// Draw scale titles (text)
			if (!fromPixelSet.contains("temp")) {
				for (Scale scale : pixelsets.get(fromPixelSet).getScales()) {
					displayScaleTitle(gl, scale, Math.max(0f, (1-(float) animation_t)*(1+acc)-acc));	
				}
				for (Scale scale : pixelsets.get(toPixelSet).getScales()) {	
					displayScaleTitle(gl, scale, Math.max(0f, ((float) animation_t)*(1+acc)-acc));
				}
			} else {
				for (Scale scale : pixelsets.get(toPixelSet).getScales()) {	
					displayScaleTitle(gl, scale, Math.max(0f, 1));
				}
			}
		} else if (animationTimer == null && displayedPixelSet != null) {
			
			// Static branch: only the displayed set's camera is used and its pixels are drawn
			// without interpolation.
			double panX = pixelsetcameras.get(displayedPixelSet).getPanX();
			double panY = pixelsetcameras.get(displayedPixelSet).getPanY();
			double zoom = pixelsetcameras.get(displayedPixelSet).getZoom();
			
			glWrapper.setOrthographicPerspective(panX, panY, zoom);
			
			PlotType plotType = getPlotType(displayedPixelSet);

			float point_size = plotType.getPointSize() ;
			
			//Draw the background for the pixelset
			glWrapper.setColor(0.5f, 0.5f, 0.5f);
			glWrapper.drawRectangle(-panX/2.0/zoom, -panY/2.0/zoom, glWrapper.getWidth()/zoom, glWrapper.getHeight()/zoom, true); 
			
			glWrapper.setPointSize((float) (point_size * getScale(displayedPixelSet) *  zoom));
			displayStaticPixels(gl, pixelsets.get(displayedPixelSet));
			
			// Draw scales
			for (Scale scale : pixelsets.get(displayedPixelSet).getScales()) {
				displayScale(gl, scale, 1);
			}
			
			// Draw selection
			if (selection != null && !selection.isEmpty()) {
				// An active manipulation widget is drawn as is. Otherwise, outside a selection
				// drag, the passive outline is drawn on image or plot views as the feedback flags
				// allow.
				if (manipulateSelection.isVisible())
					manipulateSelection.draw(gl);
				else if (!selectionDrag) {
					if (displayedPixelSet.contains("Image")) {
						if (FEEDBACK_SELECTION_IMAGE) {
							manipulateSelection.drawPassiveWidget(gl);
							repaint();
						}
					} else if (FEEDBACK_SELECTION_HISTOGRAMS) {
						manipulateSelection.drawPassiveWidget(gl);
						repaint();
					}
				}
			}

			// Draw scale titles (text)
			for (Scale scale : pixelsets.get(displayedPixelSet).getScales()) {
				displayScaleTitle(gl, scale, 1);
			}
			
			// Resets to an identity view, because the selection and brush widgets keep their
			// shapes in screen pixels.
			glWrapper.setOrthographicPerspective(0.0, 0.0, 1.0);

			// Draw widget
			if (selectionWidget != null)
				selectionWidget.draw(gl);
			if (brushPaint.isVisible())
				brushPaint.draw(gl);
			if (brushSelection.isVisible())
				brushSelection.draw(gl);
		}
		
		glWrapper.flush();
	}

	public void dispose(GLAutoDrawable drawable) {
	}

	/**
	 * Pixels are drawn in the order given by the pixelorder table. With a selection, unselected
	 * pixels are drawn dimmed in a first pass and selected pixels in full colour in a second pass,
	 * so selected points end up on top.
	 */
	protected void displayStaticPixels(GL gl, PixelSet pixelset) {
		if (pixelset == null)
			return;
		
		gl.getGL2().glBegin(GL.GL_POINTS);
	
		Pixel[] pixelsarray = pixelset.getPixels();
	
		int count = pixelset.getPixelCount();
		if (selection.isEmpty()) {
			PixelSetOrder pixelsorder = pixelsetorders.get(pixelorder);
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				Pixel p = pixelsarray[i_lut];
				if (!selectionDrag) { 
					// Casting 128 to 255 to byte gives a negative Java value, but glColor3ub reads
					// it as the unsigned 128 to 255.
					gl.getGL2().glColor3ub((byte)p.r, (byte)p.g, (byte)p.b);
					
				} else { 
					gl.getGL2().glColor3ub((byte)((p.r+tr128)/tr1),(byte)((p.g+tr128)/tr1), (byte)((p.b+tr128)/tr1));
				}
	
				gl.getGL2().glVertex2d(p.x, p.y);
			}
		} else {
			PixelSetOrder pixelsorder = pixelsetorders.get(pixelorder);
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				Pixel p = pixelsarray[i_lut];

				if (!p.selected) {
					gl.getGL2().glColor3ub((byte)((p.r+tr128)/tr1), (byte)((p.g+tr128)/tr1), (byte)((p.b+tr128)/tr1));
					gl.getGL2().glVertex2d(p.x, p.y);
				}
			}
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				Pixel p = pixelsarray[i_lut];
				
				if (p.selected) {
					gl.getGL2().glColor3ub((byte)p.r, (byte)p.g, (byte)p.b);
					gl.getGL2().glVertex2d(p.x, p.y);
				}
			}
		}

		gl.getGL2().glEnd();
	}
	
	protected void displayAnimatedPixels(GL gl, PixelSet src, PixelSet dst, double t) {
		if (staggeredAnimation) {
			// Manipulating a selection toward a colour scatterplot moves every pixel together;
			// every other transition is staggered unless staggering is switched off.
			if (mode==Mode.MANIPULATE_SELECTION && (toPixelSet.contains("Color")))
				displayPixelsAllAtOnce(gl, src, dst, t);
			else 
				displayStaggeredPixels(gl, src, dst, t);
		} else {
			displayPixelsAllAtOnce(gl, src, dst, t);
		}	
	}
	
	/**
	 * Every pixel uses the same t. Unselected pixels, drawn only when a selection exists and they
	 * are not hidden, come first and dimmed; selected pixels follow in reverse order in full
	 * colour, and their running bounding box goes to the manipulation widget.
	 */
	protected void displayPixelsAllAtOnce(GL gl, PixelSet src, PixelSet dst, double t) {
		gl.getGL2().glBegin(GL.GL_POINTS);
		
		Pixel[] srcpixelsarray = src.getPixels();
		Pixel[] dstpixelsarray = dst.getPixels();
	
		int count = src.getPixelCount();
		PixelSetOrder pixelsorder = pixelsetorders.get(pixelorder);
				
		double xmin = Double.MAX_VALUE, xmax = Double.MIN_VALUE, ymin = Double.MAX_VALUE, ymax = Double.MIN_VALUE; 
		
		if(!hideUnselected)
		{
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				Pixel p1 = srcpixelsarray[i_lut];
	
				// With an empty selection these pixels are left to the second loop, which draws
				// every pixel then.
				if (!selection.isEmpty() && !p1.isSelected()) {
					Pixel p2 = dstpixelsarray[i_lut];
					
					double px = p1.x*(1-t) + p2.x*t;
					double py = p1.y*(1-t) + p2.y*t;
					gl.getGL2().glColor3ub((byte)((p1.r+tr128)/tr1), (byte)((p1.g+tr128)/tr1), (byte)((p1.b+tr128)/tr1));
					gl.getGL2().glVertex2d(px, py);
				}
			}
		}
		
		for (int i = count-1; i >= 0; i--) {
			int i_lut = pixelsorder.getPixel(i);
			Pixel p1 = srcpixelsarray[i_lut];

			if (selection.isEmpty() || p1.isSelected()) {
				Pixel p2 = dstpixelsarray[i_lut];

				double px = p1.x*(1-t) + p2.x*t;
				double py = p1.y*(1-t) + p2.y*t;
				gl.getGL2().glColor3ub((byte)p1.r, (byte)p1.g, (byte)p1.b);
				gl.getGL2().glVertex2d(px, py);
				
				xmin = px < xmin ? px : xmin;
				xmax = px > xmax ? px : xmax;					
				ymin = py < ymin ? py : ymin;					
				ymax = py > ymax ? py : ymax;
				// The bounds passed on grow with each point drawn, so after the loop they cover
				// every selected point at this frame.
				manipulateSelection.setBounds(xmin, xmax, ymin, ymax);
			}
		}

		gl.getGL2().glEnd();
		if (selection != null && manipulateSelection.isVisible()) {
			manipulateSelection.draw(gl);
		}
		
	}
	
	/**
	 * Each pixel starts moving after a delay proportional to its rank in the draw order, so pixels
	 * leave one after another. Colours come from the source set, and selected pixels are drawn
	 * after unselected ones, as in the static drawing.
	 */
	protected void displayStaggeredPixels(GL gl, PixelSet src, PixelSet dst, double t) {
		
		if (src == null || dst == null) return;
		
		// Get bounds if displaying selection
		double xmin = Double.MAX_VALUE, xmax = Double.MIN_VALUE, ymin = Double.MAX_VALUE, ymax = Double.MIN_VALUE;
		
		Pixel[] srcpixelsarray = src.getPixels();
		Pixel[] dstpixelsarray = dst.getPixels();
		double p_coord[] = new double[2];
	
		int count = src.getPixelCount(); 
		
		// Delays spread across the first half of the transition: with 1000 pixels, pixel 400
		// starts at t = 0.2 and reaches its target at 0.7.
		double delay = 0.5 / count;	
		
		PixelSetOrder pixelsorder = pixelsetorders.get(pixelorder);
		
		// When animating to the image, keep the order of the source set
		if (toPixelSet.contains("Image"))
			pixelsorder = pixelsetorders.get(fromPixelSet);
		
		gl.getGL2().glBegin(GL.GL_POINTS);
		
		// With no selection this loop draws only pixels whose selected flag is clear, at full
		// colour.
		if (selection.isEmpty()) {
			
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				
				Pixel p1 = srcpixelsarray[i_lut];
				Pixel p2 = dstpixelsarray[i_lut];
				
				interpolateStaggeredCoordinates(p1, p2, t, i, delay, p_coord);

				// Draw pixel in interpolated position
				if (!p1.selected) {
					gl.getGL2().glColor3ub((byte)p1.r, (byte)p1.g, (byte)p1.b);
					gl.getGL2().glVertex2d(p_coord[0], p_coord[1]);
				}
			}
		} else {
			
			// If not hiding unselected
			if (!hideUnselected) {
				for (int i = 0; i < count; i++) {
					int i_lut = pixelsorder.getPixel(i);
					
					Pixel p1 = srcpixelsarray[i_lut];
					Pixel p2 = dstpixelsarray[i_lut];
					
					// Pixels that are NOT selected
					if (!p1.selected) {
						// Interpolate pixel coordinates
						interpolateStaggeredCoordinates(p1, p2, t, i, delay, p_coord);
						
						// Draw pixel in interpolated position
						gl.getGL2().glColor3ub((byte)((p1.r+tr128)/tr1), (byte)((p1.g+tr128)/tr1), (byte)((p1.b+tr128)/tr1));
						gl.getGL2().glVertex2d(p_coord[0], p_coord[1]);
					}
				}
			}
			
			for (int i = 0; i < count; i++) {
				int i_lut = pixelsorder.getPixel(i);
				
				Pixel p1 = srcpixelsarray[i_lut];
				Pixel p2 = dstpixelsarray[i_lut];
				
				// Pixels that ARE selected
				if (p1.selected) {
					interpolateStaggeredCoordinates(p1, p2, t, i, delay, p_coord);
					double px = p_coord[0], py = p_coord[1];
					
					gl.getGL2().glColor3ub((byte)p1.r, (byte)p1.g, (byte)p1.b);
					gl.getGL2().glVertex2d(px, py);

					xmin = px < xmin ? px : xmin;
					xmax = px > xmax ? px : xmax;					
					ymin = py < ymin ? py : ymin;					
					ymax = py > ymax ? py : ymax;
					// Bounds track the interpolated selected points, so the manipulation widget
					// follows them as they move.
					manipulateSelection.setBounds(xmin, xmax, ymin, ymax);
				}
			}
		}
		
		gl.getGL2().glEnd();
		
		// Draw selection
		if (selection != null && manipulateSelection.isVisible()) {
			manipulateSelection.draw(gl);
		}
	}	

	protected void interpolateStaggeredCoordinates(Pixel p1, Pixel p2, double t, double i, double delay, double p_coord[]) {
		double p2factor;
		double p1factor;
				
		// factor describes whether p1 or p2 should be drawn (0 == p2 / 1 == p1)
		// each pixel starts moving after its own delay and takes half of the
		// transition to reach its destination
		double i_delay = (delay * i);
		// Worked case: delay*i = 0.2 and t = 0.3 give p1factor = 1 - 2*0.1 = 0.8, the point
		// sitting 20% of the way from its source toward its target.
		if (i_delay >= t) {
			p1factor = 1;
		} else if (0.5+i_delay <= t) {
			p1factor = 0;
		} else {
			p1factor = 1 - 2*(t -i_delay);
		}
		p2factor = 1 - p1factor;
			
		p_coord[0] = p1.x * p1factor + p2.x * p2factor;
		p_coord[1] = p1.y * p1factor + p2.y * p2factor;
	}
	
	/**
	 * Tests world positions against the shape. With a selection, only pixels whose index is in it
	 * are coloured. Only the displayed set changes here; callers such as flushPaint pass the
	 * result to the other views.
	 */
	public void applyPaint(Shape shape, Color color) {
		PixelSet pixelset = pixelsets.get(displayedPixelSet);
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
		
		for (int i=0; i<pixelset.getPixelCount(); i++) {
			Pixel p = pixelset.getPixel(i);
			
			boolean contains = shape.contains(p.x, p.y);
			
			if (selection.isEmpty() && contains)
				pixelset.getPixel(i).setColor(r, g, b);
			else if (selection.contains(i) && contains)
				pixelset.getPixel(i).setColor(r, g, b);
		}
		repaint();
	}
	
	public void paintSelection(Color color)
	{
		PixelSet pixelset = pixelsets.get(displayedPixelSet);
		int r = color.getRed(), g = color.getGreen(), b = color.getBlue();
			
		// Indexes the displayed set with the selection's array positions, so the selection may not
		// be longer than the set.
		boolean sel[] = selection.getItems();
		for (int i = 0; i < sel.length; i++)
		{
			if (sel[i]) pixelset.getPixel(i).setColor(r, g, b);
		}
		parent.applyPaintForAllViews(pixelset);
	}
	
	/**
	 * Tested by substring in this order: "Image" is tried first, then "Color" for scatterplots,
	 * and every other name is drawn as a histogram.
	 */
	public PlotType getPlotType(String pixelSet) {
		String set = pixelSet.contains("temp") ? activePixelSet : pixelSet;
		
		if  (set.contains("Image"))
			return PlotType.IMAGE;
		if (set.contains("Color"))
			return PlotType.SCATTERPLOT;
		return PlotType.HISTOGRAM;
	}
	
	/**
	 * The target first takes its colours from the source set. Then, unless it is the image, it is
	 * rebuilt from the image set so its layout follows the new colours.
	 */
	protected void propagatePaint(String fromPixelSet, String toPixelSet) {
		PixelSet image = pixelsets.get("Image");
		pixelsets.get(toPixelSet).applyPaint(pixelsets.get(fromPixelSet));
		
		

		if (!toPixelSet.contains("Image")) {
			ColorAxis axis = coloraxis.get(toPixelSet);
			
			PixelSet histogram = new PixelSet();
			PixelSetOrder order = new PixelSetOrder();
			// A temporary set is rebuilt as a scatterplot when the active set it came from is a
			// colour plot.
			if (toPixelSet.contains("Color") || (toPixelSet.contains("temp") && activePixelSet.contains("Color"))) {
				try {
					ColorAxis xaxis = coloraxis.get("color_x");
					ColorAxis yaxis = coloraxis.get("color_y");
					ScatterplotBuilder.computeScatterplot(image, histogram, xaxis, yaxis);
					order = OrderBuilder.computeScatterplotOrder(histogram);
				} catch (Exception e) { e.printStackTrace(); }
			} else {
				histogramBuilder.computeHistogram(image, histogram, axis, false);
				// Width is capped at 255 and height at 1.25 times the image height.
				histogram.setMaxSize(255, image.getBounds().getHeight()*1.25);
				order = OrderBuilder.computeHistogramOrder(histogram);
			}
			
			// update pixel set (dirty bits etc)
			dirtyselection.put(toPixelSet, true);
			addPixelSetOrder(toPixelSet, order);
			// Storing under the same name replaces the old set and fits the new one to the panel;
			// the set's camera is kept.
			addPixelSet(toPixelSet, histogram);
		}
	}
	
	/**
	 * The displayed set gets the colours now; every other set is only marked dirty and is
	 * recomputed when an animation next goes to it.
	 */
	public void setPixelSetPaint(PixelSet src) {
		applyPixelSetPaint(src);
		
		for (String set : pixelsets.keySet()) {
			dirtypaint.put(set, true);
		}
		dirtypaint.put(displayedPixelSet, false);
	}

	/**
	 * Copies colour by index, so src must have at least as many pixels as the displayed set.
	 */
	public void applyPixelSetPaint(PixelSet src) {
		PixelSet pixelset = pixelsets.get(displayedPixelSet);
		
		int i=0;
		for (Pixel p : pixelset.getPixels()) {
			p.copyColor(src.getPixel(i));
			i++;
		}
		repaint();
	}

	/**
	 * Passes false, so finalizePaint does not itself call animateDirtyPaintForAllViews.
	 */
	public void animateDirtyPaint() {
		evtHandler.finalizePaint(false);
	}

	/**
	 * Scratch selection reused by every shape test to avoid allocating one per call.
	 */
	Selection tmpSelection = new Selection();
	
	/**
	 * Each pixel index is tested with its world position in the displayed set, then combined with
	 * the current selection; REPLACE, UNION, INTERSECTION and DIFFERENCE each map to one Selection
	 * call.
	 */
	protected void setSelection(Shape shape, Operation selectionop) {
		
		PixelSet pixelset = pixelsets.get(displayedPixelSet);
		
		for (int i=0; i<pixelset.getPixelCount(); i++) {
			Pixel pix = pixelset.getPixel(i);
			boolean contains = shape.contains(pix.x, pix.y);
			tmpSelection.set(i, contains);
		}
		
		switch (selectionop) {
			case REPLACE: selection.replace(tmpSelection);
						  break;
			case UNION: selection.union(tmpSelection);
						break;
			case INTERSECTION: selection.intersection(tmpSelection);
							   break;
			case DIFFERENCE: selection.difference(tmpSelection);
							break;
		}
		
		
		// The combined selection is handed to the parent; this method does not change the pixels'
		// flags itself.
		parent.setSelectionForAllViews(selection);
	}
	
	/**
	 * Only the displayed set's flags are updated now; all others are marked dirty so
	 * animateToPixelSet applies the selection when it reaches them.
	 */
	public void setSelection(Selection newselection) {
	    selection.replace(newselection);
	    PixelSet pixelset = pixelsets.get(displayedPixelSet);
	    
	    pixelset.applySelection(selection);
	    
	    for (String set : pixelsets.keySet()) {
	    	dirtyselection.put(set, true);
	    }
	    
	    dirtyselection.put(displayedPixelSet, false);
	}
	
	/**
	 * With no pixel selected the widget receives the start values, MAX_VALUE and MIN_VALUE,
	 * unchanged.
	 */
	public void updateSelectionBounds() {
		
		PixelSet pixelset = pixelsets.get(displayedPixelSet);
		
		if (pixelset == null || selection == null) return;
		
		double xmin = Double.MAX_VALUE, xmax = Double.MIN_VALUE, ymin = Double.MAX_VALUE, ymax = Double.MIN_VALUE;
		for (Pixel p : pixelset.getPixels()) {
			if (p.selected) {
				if (p.x < xmin) xmin = p.x;
				if (p.x > xmax) xmax = p.x;
				if (p.y < ymin) ymin = p.y;
				if (p.y > ymax) ymax = p.y;		
			}
		}
		manipulateSelection.setBounds(xmin, xmax, ymin, ymax);
	}
	
	/**
	 * Applies only when the active set has a colour axis, meaning a histogram. Each selected
	 * pixel's new colour comes from its original value in initialPixelSet, shifted along the axis
	 * by the distance the stretch moves it.
	 */
	public void stretchSelection(double positionX, double positionY) {
		
		if (!displayedPixelSet.contains("Image")) {
			ColorAxis axis = coloraxis.get(activePixelSet);
			if (axis != null) {
				int rgb[] = new int[3];
				
				double dx = manipulateSelection.getDx();
				
				double dest_min_x = (min_x + (manipulateSelection.leftborder() ? dx : 0));
				double dest_max_x = (max_x + (manipulateSelection.rightborder() ? dx : 0));
				
				// Linear map sending min_x to dest_min_x and max_x to dest_max_x. Example: min 10,
				// max 50, left border moved by 10 gives a = 30/40 = 0.75 and b = 12.5, so 10 maps
				// to 20 and 50 stays 50. The offset passed on below, p.x*(a-1)+b, equals the new x
				// minus the old x. A selection in one column (min_x = max_x) moves with the border.
				double a = (max_x == min_x) ? 1 : (dest_max_x - dest_min_x) / (max_x - min_x);
				double b = dest_min_x - a*min_x;
				
				int i=0;
				
				PixelSet currentPixelSet = pixelsets.get(displayedPixelSet); 
				
				// Index i walks initialPixelSet and the widget's pixels together, so both must
				// keep the same pixel order.
				for (Pixel p : initialPixelSet.getPixels()) {
					if (p.selected) {		
						
						if(!DYNAMIC_UPDATE_ACTIVE_VIEW)
							currentPixelSet.getPixel(i).x = a*p.x + b;
						axis.getPannedRGB(p.r, p.g, p.b, p.x*(a-1) + b, rgb);
						// The axis may return values outside 0 to 255; clamping keeps them valid
						// byte colours.
						validateRGB(rgb);		
						manipulateSelection.setPixelColor(i, rgb[0], rgb[1], rgb[2]);	
					}
					i++;
				}
			}
			
			repaint();
			// New colours spread to the other views; with dynamic update on, finalizePaint
			// rebuilds this view's plot from them instead of moving points.
			parent.applyPaintForAllViews(manipulateSelection.getPixelSet());
			if (DYNAMIC_UPDATE_ACTIVE_VIEW)
				evtHandler.finalizePaint(false);

			if (DYNAMIC_UPDATE_SECONDARY_VIEWS)
				parent.animateDirtyPaintForAllViews(parentView.getViewID());
		}
	}
	
	/**
	 * Clamps each channel to 0 to 255 in place, so -12 becomes 0 and 300 becomes 255.
	 */
	public void validateRGB(int[] rgb)
	{
		if (rgb[0]<0) rgb[0] = 0;
		else if(rgb[0]>255) rgb[0]=255;
		if (rgb[1]<0) rgb[1] = 0;
		else if(rgb[1]>255) rgb[1]=255;
		if (rgb[2]<0) rgb[2] = 0;
		else if(rgb[2]>255) rgb[2]=255;
	}
	
	/**
	 * The horizontal drag distance shifts the selected colours along the active set's axis. A set
	 * without an axis is taken as a colour scatterplot, and both drag distances are then applied
	 * through the two colour axes.
	 */
	public void panSelection(double positionX, double positionY)
	{
		double world_dx = manipulateSelection.getDx();
		
		// Nothing happens while the image is active, since image positions carry no colour.
		if (!activePixelSet.contains("Image")) {
			ColorAxis axis = coloraxis.get(activePixelSet);
			if (axis != null) { //case of histogram panning
				
				
				int rgb[] = new int[3];
				int i = 0;
				
				PixelSet currentPixelSet = pixelsets.get(displayedPixelSet);
				for (Pixel p : initialPixelSet.getPixels()) { 
					if (p.selected) {

						if (!DYNAMIC_UPDATE_ACTIVE_VIEW) currentPixelSet.getPixel(i).x = p.x + world_dx;
						// Every selected pixel gets the same shift, taken from its original colour
						// in initialPixelSet.
						axis.getPannedRGB(p.r, p.g, p.b, world_dx, rgb);
						validateRGB(rgb);
						
						manipulateSelection.setPixelColor(i, rgb[0], rgb[1], rgb[2]);	
						
					}
					
					i++;
				}
			}
			else { //case of colorplot panning
				try {
					ColorAxis xaxis = coloraxis.get("color_x");
					ColorAxis yaxis = coloraxis.get("color_y");
					double world_dy = manipulateSelection.getDy();
					
					int rgb[] = new int[3];
					int i=0;
					
					PixelSet currentPixelSet = pixelsets.get(displayedPixelSet);  
					for (Pixel p : initialPixelSet.getPixels()) {
						if (p.selected) {
							if (!DYNAMIC_UPDATE_ACTIVE_VIEW) {
								currentPixelSet.getPixel(i).x = p.x + world_dx;
								currentPixelSet.getPixel(i).y = p.y + world_dy;
							}
							
							// The world offsets are divided by the set's scatter zoom before they
							// go to the axes; the result of the x axis feeds the y axis.
							xaxis.getPannedRGB(p.r, p.g, p.b, world_dx / currentPixelSet.getScatterZoomX(), rgb);
							yaxis.getPannedRGB(rgb[0], rgb[1], rgb[2], world_dy / currentPixelSet.getScatterZoomY() ,rgb);
							
							// clamp the values; a pixel that ends up black is deselected instead
							validateRGB(rgb);
							
							
							if (rgb[0]==0 && rgb[1]==0 && rgb[2]==0) {
								manipulateSelection.getPixel(i).selected = false;
								// Clearing the flag on the initial copy too makes later drag
								// events skip this pixel.
								p.selected = false;
								selection.remove(p.id);
							}
							else {
								manipulateSelection.setPixelColor(i, rgb[0], rgb[1], rgb[2]);
							}
						
						}
						i++;
					}
				
				}
				catch (Exception e) { e.printStackTrace(); }
			}
			repaint();
			
			// Same propagation as in stretchSelection: paint to other views, then an optional
			// rebuild of this view and of the secondary views.
			parent.applyPaintForAllViews(manipulateSelection.getPixelSet());
			if (DYNAMIC_UPDATE_ACTIVE_VIEW)
				evtHandler.finalizePaint(false);
			
			if (DYNAMIC_UPDATE_SECONDARY_VIEWS)
				parent.animateDirtyPaintForAllViews(parentView.getViewID());

		
		}
				
	}
	
	/**
	 * One GLUT instance serves all text drawing in this canvas.
	 */
	GLUT glut = new GLUT();
	
	/**
	 * Draws a gradient bar of one quad per pair of neighbouring colour stops, so n colours give
	 * n-1 quads. A horizontal bar lies 5 to 15 units below bounds.y and a vertical one 5 to 15
	 * units left of bounds.x. Alpha is opacity*255, so 0.5 gives 127.
	 */
	protected void displayScale(GL gl, Scale scale, float opacity) {
		double offset = 5;
		double thickness = 10;
		
		if (scale.horizontal) {
			for (int i=0; i<scale.colors.length-1; i++) {
				gl.getGL2().glBegin (GL2.GL_QUADS);
				gl.getGL2().glColor4ub((byte)scale.colors[i].getRed(), (byte)scale.colors[i].getGreen(), (byte)scale.colors[i].getBlue(), (byte)(opacity*255));
				gl.getGL2().glVertex2d(scale.bounds.x + scale.positions[i] * scale.bounds.width, scale.bounds.y + offset);
				gl.getGL2().glVertex2d(scale.bounds.x + scale.positions[i] * scale.bounds.width, scale.bounds.y + offset + thickness);
				gl.getGL2().glColor4ub((byte)scale.colors[i+1].getRed(), (byte)scale.colors[i+1].getGreen(), (byte)scale.colors[i+1].getBlue(), (byte)(opacity*255));
				gl.getGL2().glVertex2d(scale.bounds.x + scale.positions[i+1] * scale.bounds.width, scale.bounds.y + offset + thickness);
				gl.getGL2().glVertex2d(scale.bounds.x + scale.positions[i+1] * scale.bounds.width, scale.bounds.y + offset);
				gl.getGL2().glEnd();
			}
		} else {
			for (int i=0; i<scale.colors.length-1; i++) {
				gl.getGL2().glBegin (GL2.GL_QUADS);
				gl.getGL2().glColor4ub((byte)scale.colors[i].getRed(), (byte)scale.colors[i].getGreen(), (byte)scale.colors[i].getBlue(), (byte)(opacity*255));
				
				gl.getGL2().glVertex2d(scale.bounds.x-thickness-offset, scale.bounds.y + scale.positions[i] * scale.bounds.height);
				gl.getGL2().glVertex2d(scale.bounds.x-offset, scale.bounds.y + scale.positions[i] * scale.bounds.height);
				gl.getGL2().glColor4ub((byte)scale.colors[i+1].getRed(), (byte)scale.colors[i+1].getGreen(), (byte)scale.colors[i+1].getBlue(), (byte)(opacity*255));
				gl.getGL2().glVertex2d(scale.bounds.x-offset, scale.bounds.y + scale.positions[i+1] * scale.bounds.height);
				gl.getGL2().glVertex2d(scale.bounds.x-thickness-offset, scale.bounds.y + scale.positions[i+1] * scale.bounds.height);
				gl.getGL2().glEnd();
			}
		}
	}
	
	/**
	 * Only horizontal scales with a title get a label: a translucent grey box 18 high with light
	 * text, placed 4 units right of the scale and 6 below the top of the displayed set's bounds.
	 */
	protected void displayScaleTitle(GL gl, Scale scale, float opacity) {

		if (scale.horizontal && scale.title != null) {
			PixelSet pixels = pixelsets.get(displayedPixelSet); 
			
			double x = scale.bounds.x + 4;
			double y = pixels.getBounds().y + 6;
			// Pixel width of the title in the 18-point font, used to size the box behind it.
			int w = glut.glutBitmapLength(GLUT.BITMAP_HELVETICA_18, scale.title);
			int h = 18;
			gl.getGL2().glColor4ub((byte)0x80, (byte)0x80, (byte)0x80, (byte)(opacity*0xaa));
			GLUtils.drawFilledRectangle(gl, x-1, y+3, x+w+1, y-h+1 );
			gl.getGL2().glColor4ub((byte)0xaa, (byte)0xaa, (byte)0xaa, (byte)(opacity*0xff));
			gl.getGL2().glRasterPos2d(x,y);
			glut.glutBitmapString(GLUT.BITMAP_HELVETICA_18, scale.title);
		}
	}
	
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
	}
	
	public void setSelectionDrag() {
		selectionDrag = true;
	}

	public void unsetSelectionDrag() {
		selectionDrag = false;
	}
	
	/**
	 * Saves the current transparency and draws unselected pixels at full colour: tr128 = 0 and tr1
	 * = 1 make (c+0)/1 = c. Each set call must be matched by unsetManipulationDrag before the next
	 * one, since a second call would save 0 as the value to restore.
	 */
	public void setManipulationDrag() {
		saveLocationsBounds();
		transparencyDrag= transparency;
		transparency = 0;
		tr128= transparency*128;
		tr1= transparency+1;
		repaint();
	}
	
	/**
	 * Transparency 1 mixes unselected colours halfway to grey, (c+128)/2, so 0 becomes 64.
	 */
	public void setActiveManipulationDrag() {
		saveLocationsBounds();
		transparencyDrag= transparency;
		transparency = 1;
		tr128= transparency*128;
		tr1= transparency+1;
		
		repaint();
	}
	
	/**
	 * Restores the saved transparency and records the selected pixels' x range again for the next
	 * drag.
	 */
	public void unsetManipulationDrag() {
		saveLocationsBounds();
		transparency= transparencyDrag;
		tr128= transparency*128;
		tr1= transparency+1;
		repaint();
	}
	
	/**
	 * Operation says how a new shape combines with the selection; Mode says what a left drag does.
	 */
	public static enum Operation {REPLACE, INTERSECTION, UNION, DIFFERENCE};	
	public static enum Mode {NAVIGATION, RECTANGLE_SELECTION, LASSO_SELECTION, BRUSH_SELECTION, BRUSH_PAINT, MANIPULATE_SELECTION};
	
	Operation operation = Operation.REPLACE;
	Mode mode = Mode.NAVIGATION;
	
	/**
	 * Holds the rectangle, lasso or brush selection being drawn; null when none is in progress.
	 */
	Widget selectionWidget = null;
	/**
	 * Field initializers run before the constructor body, so evtHandler is still null here; the
	 * handler's constructor calls setHandler on these three widgets.
	 */
	BrushSelection brushSelection = new BrushSelection(evtHandler, new Point2D.Double(0, 0), Operation.REPLACE);
	BrushPaint brushPaint = new BrushPaint(evtHandler, new Point2D.Double(0, 0), Color.white);
	ManipulateSelectionWidget manipulateSelection = new ManipulateSelectionWidget(evtHandler);
	
	/**
	 * Hotspots are (1,1) for the arrow cursors and (12,12) for move and stretch.
	 */
	final static Cursor NORMAL_CURSOR =	loadCursor("cursor", 1, 1);
	final static Cursor UNION_CURSOR = loadCursor("cursor-union", 1, 1);
	final static Cursor INTERSECTION_CURSOR = loadCursor("cursor-intersection", 1, 1);
	final static Cursor DIFFERENCE_CURSOR = loadCursor("cursor-difference", 1, 1);
	final static Cursor HIDE_CURSOR = loadCursor("cursor-hidden", 1, 1);
	final static Cursor MOVE_CURSOR = loadCursor("cursor-move", 12, 12);
	final static Cursor STRETCH_CURSOR = loadCursor("cursor_stretch", 12, 12);
	
	/**
	 * Loads "cursors/<name>.gif" relative to this class's package on the classpath, and otherwise
	 * tries the same path as a file name.
	 */
	static Cursor loadCursor(String name, int point_x, int point_y) {
		String imgLocation = "cursors/" + name + ".gif";
		Toolkit tk = Toolkit.getDefaultToolkit();
		Image img;

		URL imageURL = PixelCanvas.class.getResource(imgLocation);
		if (imageURL == null) {
			img = tk.createImage(imgLocation);
		} else {
			img = tk.createImage(imageURL);
		}
		return tk.createCustomCursor(img, new Point(point_x, point_y), name);
	}
	
	public void setDefaultCamera() {
		resetCamera();
		repaint();
	}
	
	/**
	 * No-op when the mode is unchanged. Otherwise drops any selection in progress, hides the old
	 * brush, shows the new one, and makes the manipulation widget visible only in manipulation
	 * mode.
	 */
	public void setMode(Mode mode) {
		if (this.mode != mode) {
			selectionWidget = null;
			if (this.mode == Mode.BRUSH_SELECTION) {
				brushSelection.setVisible(false);
			} else if (this.mode == Mode.BRUSH_PAINT) {
				brushPaint.setVisible(false);
			}
			
			if (mode == Mode.BRUSH_SELECTION) {
				brushSelection.setVisible(true);
			} else if (mode == Mode.BRUSH_PAINT) {
				brushPaint.setVisible(true);
			}
			
			manipulateSelection.setVisible(mode == Mode.MANIPULATE_SELECTION);
			
			this.mode = mode;
		
			updateCursor();
			repaint();
		}
	}
	
	/**
	 * Receives all mouse input for the canvas and also serves as the callback object through which
	 * the widgets report finished strokes and shapes.
	 */
	public class PixelCanvasEventHandler implements MouseListener, MouseMotionListener, MouseWheelListener {
		
		/**
		 * Position of the last press or drag event; each drag step measures from it and then moves
		 * it forward.
		 */
		private Point mouseDown;
		private Boolean isMouseLeftDown = false; 
		private Boolean isMouseRightDown = false;
		/**
		 * Animation time at the press; a right drag scrubs relative to it.
		 */
		private double initialTimeAnimation;
		
		public PixelCanvasEventHandler() {
			brushSelection.setHandler(this);
			brushPaint.setHandler(this);
			manipulateSelection.setHandler(this);
		}

		public void mouseClicked(MouseEvent evt) {
			if (evt.getButton() == MouseEvent.BUTTON1) {
				switch (mode) {
				case RECTANGLE_SELECTION:
				case LASSO_SELECTION: // Do nothing, let widget further down handle event
					break;
				case BRUSH_SELECTION:
					selectionWidget = brushSelection;
					selectionWidget.click(evt.getButton());
					return;
				case BRUSH_PAINT:
					brushPaint.click(evt.getButton());
					return;
				default:
					return;
				}
				// In rectangle or lasso mode a click without modifiers clears the selection.
				if (operation==Operation.REPLACE) clearSelection();
			}
		}

		public void mouseEntered(MouseEvent e) {
			if (selectionWidget != null) selectionWidget.enter();
			if (brushSelection != null) brushSelection.enter();
			if (brushPaint != null) brushPaint.enter();
			if (manipulateSelection!= null) manipulateSelection.enter();
		}

		public void mouseExited(MouseEvent e) {
			if (selectionWidget != null) selectionWidget.leave();
			if (brushSelection != null) brushSelection.leave();
			if (brushPaint != null) brushPaint.leave();
			if (manipulateSelection!= null) manipulateSelection.leave();
		}

		/**
		 * The snapshot of the active set, on this view and on all views, and the copy into
		 * initialPixelSet are made before the mode-specific setup, because pan and stretch read
		 * them on each drag event.
		 */
		public void mousePressed(MouseEvent evt) {
			mouseDown = evt.getPoint();
			initialTimeAnimation = GetCurrentAnimationTime();
			saveActivePixelSet();
			parent.saveActivePixelSetForAllViews();
			initialPixelSet = new PixelSet(pixelsets.get(displayedPixelSet));
			
			int button = evt.getButton();
			if (button == MouseEvent.BUTTON1) { // Left button
				isMouseLeftDown = true;
				switch (mode) {
				case MANIPULATE_SELECTION : {
					double world_click_x = getWorldCoordinateX(mouseDown.getX());
					double world_click_y = getWorldCoordinateY(mouseDown.getY());
					// Widget state is in world coordinates, so the press point is converted with
					// the current camera.
					manipulateSelection.setInitClick(new Point2D.Double(world_click_x, world_click_y)); 
					manipulateSelection.mousePress(button);
					manipulateSelection.setPixelSet(pixelsets.get(displayedPixelSet));
					ColorAxis axis = coloraxis.get(displayedPixelSet);
					if (axis != null)
						manipulateSelection.saveMinMaxAxis(axis);
					// The active view mixes unselected pixels halfway to grey, and the parent is
					// told about the drag.
					setActiveManipulationDrag();
					parent.setManipulationDragForAllViews(parentView.viewID);
					break;
				}
				case BRUSH_SELECTION:
					// A press without modifiers starts a new selection; the other operations keep
					// the old one to combine with.
					if (operation==Operation.REPLACE) clearSelection();
					brushSelection.setOperation(operation);
					brushSelection.setHandler(this);
					selectionWidget = brushSelection;
					setSelectionDrag();
					break;
				case RECTANGLE_SELECTION:
					if (operation==Operation.REPLACE) clearSelection();
					// Rectangle and lasso widgets start from the press point in screen
					// coordinates; createSelection converts them later.
					selectionWidget = new RectangleSelection(this, new Point2D.Double(evt.getX(), evt.getY()), operation);
					setSelectionDrag();
					break;
				case LASSO_SELECTION:
					if (operation==Operation.REPLACE) clearSelection();
					selectionWidget = new LassoSelection(this, new Point2D.Double(evt.getX(), evt.getY()), operation);
					setSelectionDrag();
					break;
				}
			} else if (button == MouseEvent.BUTTON3) {
				isMouseRightDown = true;
			}
		}

		public void mouseReleased(MouseEvent e) {
			switch (mode) {
				case BRUSH_SELECTION:
				case RECTANGLE_SELECTION:
				case LASSO_SELECTION:
					unsetSelectionDrag();
					break;
				case MANIPULATE_SELECTION:
					parent.unsetManipulationDragForAllViews();
					break;
			}
			if (selectionWidget != null) {
				selectionWidget.mouseRelease(e.getButton());
				selectionWidget = null;			
				repaint();
			}
			
			// Both brushes follow the cursor, so their outline stays where the button was
			// released.
			brushSelection.move(new Point2D.Double(e.getX(), e.getY()));
			brushPaint.move(new Point2D.Double(e.getX(), e.getY()));
			
			if (mode == Mode.BRUSH_PAINT) {	
				brushPaint.mouseRelease(e.getButton());
			}
			
			isMouseLeftDown = false;
			isMouseRightDown = false;
			
			initialTimeAnimation = GetCurrentAnimationTime();
			mouseDown = e.getPoint();
			
			// Without dynamic update, moved positions are copied back from the widget's set before
			// the widget finishes. The snapshot is then cleared for the next press.
			if (mode == Mode.MANIPULATE_SELECTION) {
				if(!DYNAMIC_UPDATE_ACTIVE_VIEW)
					manipulateSelection.copyLocations(pixelsets.get(displayedPixelSet));
				manipulateSelection.mouseRelease(e.getButton());
				if (initialPixelSet != null)
					initialPixelSet.clear();		
			}
		}

		public void mouseDragged(MouseEvent evt) {
			Point e = evt.getPoint();
			if (isMouseRightDown)
			{
				final double maxPixelForAnimation = 400.0;						
				// Scrubs the transition by hand: 400 pixels of drag cover it fully, and moving
				// left advances. From 0.5, moving 100 pixels left gives 0.75; the result is
				// clamped to 0 to 1.
				double dist = initialTimeAnimation + (mouseDown.x - e.x) / maxPixelForAnimation ;
				if (dist > 1) dist = 1;
				if (dist < 0) dist = 0;
				
				SetUserControledAnimation(dist);
				repaint();
			}
			else if (isMouseLeftDown)
			{
				switch (mode) {
				case RECTANGLE_SELECTION:
				case LASSO_SELECTION:
				case BRUSH_SELECTION:
					selectionWidget.drag(new Point2D.Double(e.getX(), e.getY()));
					break;
				case BRUSH_PAINT :
					brushPaint.drag(new Point2D.Double(e.getX(), e.getY()));
					break;
				case MANIPULATE_SELECTION : {
					Point2D screen_pos = evt.getPoint();
	
					double world_pos_x = getWorldCoordinateX(screen_pos.getX());
					double world_pos_y = getWorldCoordinateY(screen_pos.getY());
	
					manipulateSelection.setCurrentPosition(new Point2D.Double(world_pos_x, world_pos_y));
	
					double panx = 0;
					double pany = 0;
					
					// Pan offsets measure from the previous drag event. Histograms move only in x,
					// colour plots in x and y, and the image not at all.
					if (!displayedPixelSet.contains("Image")) {
						panx = getWorldCoordinateX(e.x) - getWorldCoordinateX(mouseDown.x);
						if (displayedPixelSet.contains("Color"))
							pany = getWorldCoordinateY(e.y) - getWorldCoordinateY(mouseDown.y);
					}
					if(!DYNAMIC_UPDATE_ACTIVE_VIEW)
						manipulateSelection.drag(new Point2D.Double(panx, pany));
				
					// Dragging inside the selection box moves the selection; dragging a side
					// border stretches it.
					if (manipulateSelection.inside()) {
						panSelection(world_pos_x, world_pos_y);
					} else if (manipulateSelection.leftborder() || manipulateSelection.rightborder()) {
						stretchSelection(e.getX(), e.getY());
					}		
					break;
				}
				case NAVIGATION:
					if (canPanAndZoom()) {
						// Pan is stored at twice screen scale, since screen = zoom*world + pan/2,
						// so adding twice the mouse motion moves the content exactly with the
						// cursor.
						panX(2 * (e.x - mouseDown.x));
						panY(2 * (e.y - mouseDown.y));
					}
					break;
				}
				
				mouseDown = e;
				repaint();
			}
		}
		
		public void repaintCanvas() {
			repaint();
		}
		
		/**
		 * Repaints the canvas of every view the parent holds.
		 */
		public void repaintAllCanvases() {
			for (PixelView v : parent.pixelViews)
				v.canvas.repaint();
		}

		public void mouseMoved(MouseEvent e) {
			Point2D pos = new Point2D.Double(e.getX(), e.getY());
			
			brushSelection.move(pos);
			brushPaint.move(pos);
			
			// In manipulation mode the widget tracks the cursor in world units, and the cursor
			// shows move or stretch depending on where it is.
			if (mode == Mode.MANIPULATE_SELECTION) {
				manipulateSelection.move(new Point2D.Double(getWorldCoordinateX(e.getX()), getWorldCoordinateY(e.getY())));
				updateCursor();
			}
		}
		
		/**
		 * Zooms about the cursor: the world point under it stays on screen. The wheel changes zoom
		 * by 0.1 per event, clamped to 0.1 to 20.
		 */
		public void mouseWheelMoved(MouseWheelEvent evt) {
			if (canPanAndZoom()) {
				
				Point e = evt.getPoint();
				
				double worldX = getWorldCoordinateX(e.x);
				double worldY = getWorldCoordinateY(e.y);
				double oldZoom = getZoom();
				
				if (evt.getWheelRotation() < 0)
					zoom(0.1f);
				else
					zoom(-0.1f);
				
				if (getZoom() < 0.1)
					setZoom(0.1f);
				else if (getZoom() > 20)
					setZoom(20);

				double newZoom = getZoom();
				
				// From screen = zoom*world + pan/2, keeping the screen position needs pan to
				// change by -2*world*(new-old). For world x = 100 and zoom 1 to 1.1, pan drops by
				// 20 and the screen x stays at 100 + pan/2.
				double dx = worldX * (newZoom - oldZoom);
				double dy = worldY * (newZoom - oldZoom);
				
				panX(-2*dx);
				panY(-2*dy);
				
				repaint();
			}
		}

		public double getZoom() {
			return pixelsetcameras.get(displayedPixelSet).getZoom();
		}
		
		public void initPixelSets()
		{
			manipulateSelection.setPixelSet(pixelsets.get(displayedPixelSet));
		}
		

		/**
		 * The brush's screen bounds become a world ellipse, the pixels inside it are painted, and
		 * the displayed set is passed on to the other views.
		 */
		public void flushPaint(BrushPaint paintbrush) {
			Rectangle2D bounds = paintbrush.getBounds();
			
			double xmin_world = getWorldCoordinateX(bounds.getMinX());
			double xmax_world = getWorldCoordinateX(bounds.getMaxX());
			double ymin_world = getWorldCoordinateY(bounds.getMinY());
			double ymax_world = getWorldCoordinateY(bounds.getMaxY());
			
			Ellipse2D brush = new Ellipse2D.Double(xmin_world, ymin_world, xmax_world - xmin_world, ymax_world - ymin_world);
			Color color = paintbrush.getColor();
			applyPaint(brush, color);	
			repaint();
			parent.applyPaintForAllViews(pixelsets.get(displayedPixelSet));
		}
		
		/**
		 * Copies the colours and positions of selected pixels from the widget's pixel set by
		 * index; both sets must keep the same order.
		 */
		public void applyManipulateSelectionPaint() {
			PixelSet pixelset = pixelsets.get(displayedPixelSet);
			
			int i=0;
			for (Pixel p : pixelset.getPixels()) {
				if (p.isSelected()) {
					p.copyColor(manipulateSelection.getPixel(i));
					p.copyCoordinates(manipulateSelection.getPixel(i));
				}
				i++;
			}
			repaint();
		}
		
		/**
		 * Rebuilds the displayed plot from the repainted image and animates into it. The current
		 * layout is snapshotted under "temp", the plot is rebuilt under its own name, and the view
		 * then animates from the snapshot to the rebuilt plot, so edited points flow into their
		 * new places.
		 */
		public void finalizePaint(boolean activeView) {
			// Marking every set dirty and then clearing the displayed one leaves all other views
			// to catch up lazily.
			for (String set : pixelsets.keySet()) {
				dirtypaint.put(set, true);
			}
			dirtypaint.put(displayedPixelSet, false);
			
			PixelSet image = pixelsets.get("Image");
			
			if (!displayedPixelSet.contains("Image")) {
				// The image holds the colours from which every histogram and scatterplot is
				// rebuilt, so paint and selection go into it first, and it is marked clean.
				image.applyPaint(pixelsets.get(displayedPixelSet));
				image.applySelection(selection);
				
				dirtypaint.put("Image", false);
				dirtyselection.put("Image",false);
				// The temporary set receives the selection when an animation next reaches it.
				dirtyselection.put("temp", true);
				
				String fromSet = displayedPixelSet;
				// The axis comes from the active set, which a temporary set never replaces, so it
				// still names the real plot while "temp" is on screen.
				ColorAxis axis = coloraxis.get(activePixelSet);
				
				// Copies of the current order, camera and pixels, so rebuilding the real set below
				// does not change what is on screen.
				addPixelSetOrder("temp", new PixelSetOrder(pixelsetorders.get(displayedPixelSet)));
				addPixelSetCamera("temp", new PixelSetCamera(pixelsetcameras.get(displayedPixelSet)));
				addPixelSet("temp", new PixelSet( pixelsets.get(displayedPixelSet)));
				if (axis != null)
					addColorAxis("temp", axis);
		
				displayedPixelSet = "temp";
				
				if (axis != null) {
				
					PixelSet histogram = new PixelSet();
					histogramBuilder.computeHistogram(image, histogram, axis, false);
					// Same size limits as in propagatePaint: 255 wide and 1.25 times the image
					// height.
					histogram.setMaxSize(255, image.getBounds().getHeight()*1.25);
					PixelSetOrder histogramorder = OrderBuilder.computeHistogramOrder(histogram);
					addPixelSetOrder(fromSet, histogramorder);
					// The rebuilt set takes a copy of the temp camera, so the view does not jump
					// when the animation starts.
					PixelSetCamera camera = new PixelSetCamera(pixelsetcameras.get(displayedPixelSet));
					addPixelSetCamera(fromSet, camera);
					addPixelSet(fromSet, histogram);
				} else {
				
					// No axis means a colour scatterplot, rebuilt from the two colour axes.
					try {
						ColorAxis xaxis = coloraxis.get("color_x");
						ColorAxis yaxis = coloraxis.get("color_y");
					
						PixelSet scatterplot = new PixelSet();
						ScatterplotBuilder.computeScatterplot(image, scatterplot, xaxis, yaxis);
						PixelSetOrder scatterplotorder = OrderBuilder.computeScatterplotOrder(scatterplot);
						
						addPixelSetOrder(fromSet, scatterplotorder);
						
						PixelSetCamera camera = new PixelSetCamera(pixelsetcameras.get(displayedPixelSet));
						addPixelSetCamera(fromSet, camera);
						addPixelSet(fromSet, scatterplot);						
					} catch (Exception e) { e.printStackTrace(); }
				}
				
				PixelSet oldSet = pixelsets.get(fromSet);
				oldSet.applySelection(selection);
				
				// fromPixelSet becomes "temp" and the target is the rebuilt set, whose flags now
				// match the selection.
				animateToPixelSet(fromSet);
			}
			else {
				repaint();
			}
			
			// Only the view where the edit happened tells the others to animate, which keeps the
			// calls from going back and forth between views.
			if (activeView)
			{		
				parent.animateDirtyPaintForAllViews(parentView.getViewID());							
			}
		}


		/**
		 * Clears the shared selection and repaints; unlike the outer clearSelection, pixel flags
		 * are not changed here.
		 */
		public void clearSelection() {
			selection.clear();
			repaint();
		}

		/**
		 * A brush stroke removes with DIFFERENCE and otherwise adds, so strokes add to a selection
		 * that a press without modifiers has already cleared.
		 */
		public void flushSelection(BrushSelection updateSelection) {
			Rectangle2D bounds = updateSelection.getBounds();
			
			double xmin_world = getWorldCoordinateX(bounds.getMinX());
			double xmax_world = getWorldCoordinateX(bounds.getMaxX());
			double ymin_world = getWorldCoordinateY(bounds.getMinY());
			double ymax_world = getWorldCoordinateY(bounds.getMaxY());
			
			Ellipse2D brush = new Ellipse2D.Double(xmin_world, ymin_world, xmax_world - xmin_world, ymax_world - ymin_world);
			
			if (updateSelection.getOperation()==Operation.DIFFERENCE) {
				setSelection(brush, Operation.DIFFERENCE);
			} else {
				setSelection(brush, Operation.UNION);
			}
			
			repaint();
		}
		
		public void endSelection() {
			selectionWidget = null;	

			updateSelectionBounds();
		}
		
		/**
		 * Turns the finished widget from screen coordinates into a world shape and applies it.
		 * Afterwards the operation is worked out again from the modifier keys and the selection
		 * box bounds are refreshed.
		 */
		public void createSelection(Widget newSelectionWidget) {
			selectionWidget = null;

			Shape shapeSelection = null;
			Operation operation = null;
			
			if (newSelectionWidget instanceof RectangleSelection) {
				Rectangle2D bounds = newSelectionWidget.getBounds();
				
				double world_minX = getWorldCoordinateX(bounds.getMinX());
				double world_maxX = getWorldCoordinateX(bounds.getMaxX());
				double world_minY = getWorldCoordinateY(bounds.getMinY());
				double world_maxY = getWorldCoordinateY(bounds.getMaxY());
				
				shapeSelection = new Rectangle2D.Double(world_minX, world_minY, world_maxX - world_minX, world_maxY - world_minY);
				operation = ((RectangleSelection) newSelectionWidget).getOperation();
			} else if (newSelectionWidget instanceof LassoSelection) {
				Collection<Point2D> points = ((LassoSelection) newSelectionWidget).getPoints();
				
				Polygon poly = new Polygon();
				Iterator<Point2D> i = points.iterator();
				while (i.hasNext()) {
					Point2D point = i.next();
					
					Point2D pos = new Point2D.Double(getWorldCoordinateX(point.getX()), getWorldCoordinateY(point.getY())); 
					// Lasso vertices are truncated to whole world units by the int casts: 10.7
					// becomes 10.
					poly.addPoint((int) pos.getX(), (int) pos.getY());
				}
				shapeSelection = poly;
				operation = ((LassoSelection) newSelectionWidget).getOperation();
	
			} else if (newSelectionWidget instanceof BrushSelection) {
				Rectangle2D bounds = newSelectionWidget.getBounds();
				
				double xmin_world = getWorldCoordinateX(bounds.getMinX());
				double xmax_world = getWorldCoordinateX(bounds.getMaxX());
				double ymin_world = getWorldCoordinateY(bounds.getMinY());
				double ymax_world = getWorldCoordinateY(bounds.getMaxY());
			
				Ellipse2D brush = new Ellipse2D.Double(xmin_world, ymin_world, xmax_world - xmin_world,  ymax_world -  ymin_world);
				shapeSelection = brush;
				operation = ((BrushSelection) newSelectionWidget).getOperation(); 
			}
			
			setSelection(shapeSelection, operation);
			// Passing null makes updateOperation read the modifier keys from KeyState, since there
			// is no key event here.
			updateOperation(null);
			updateSelectionBounds();
			repaint();
		}
		
	}

	/**
	 * An empty selection forces REPLACE whatever keys are held. Otherwise Shift with Alt gives
	 * intersection, Shift union, and Alt difference.
	 */
	protected void updateOperation(KeyEvent e) {
		boolean shift = e != null ? e.isShiftDown() : KeyState.shift();
		boolean alt = e != null ? e.isAltDown() :  KeyState.alt();
		Operation newoperation;
		
		if (selection.isEmpty()) newoperation = Operation.REPLACE;
		else if (shift && alt) newoperation = Operation.INTERSECTION;
		else if (shift) newoperation = Operation.UNION;
		else if (alt) newoperation = Operation.DIFFERENCE;
		else newoperation = Operation.REPLACE;
		
		// When the operation is unchanged, widgets and cursor are left alone.
		if (newoperation==operation) return;

		operation = newoperation;
		
		if (selectionWidget!=null) {
			if (selectionWidget instanceof LassoSelection) {
				((LassoSelection) selectionWidget).setOperation(operation);
			} else if (selectionWidget instanceof RectangleSelection) {
				((RectangleSelection) selectionWidget).setOperation(operation);
			}
		}
		// Rectangle and lasso show the operation in the cursor; the brush selection stores it
		// instead.
		if (mode == Mode.LASSO_SELECTION || mode == Mode.RECTANGLE_SELECTION) {
			updateCursor();
		} else {
			brushSelection.setOperation(operation);
		}
		repaint();
	}

	/**
	 * Brush modes hide the system cursor, selection modes show the operation, and manipulation
	 * shows move or stretch from the widget's hit test.
	 */
	void updateCursor() {
		Cursor newcursor = NORMAL_CURSOR;
		
		if (mode == Mode.BRUSH_PAINT || mode == Mode.BRUSH_SELECTION) {
			newcursor = HIDE_CURSOR;
		} else if (mode == Mode.RECTANGLE_SELECTION || mode == Mode.LASSO_SELECTION) {
			if (operation == null) {
				newcursor = NORMAL_CURSOR;
			} else if (operation == Operation.REPLACE) {
				newcursor = NORMAL_CURSOR;				
			} else if (operation == Operation.UNION) {
				newcursor = UNION_CURSOR;
			} else if (operation == Operation.INTERSECTION) {
				newcursor = INTERSECTION_CURSOR;
			} else if (operation == Operation.DIFFERENCE) {
				newcursor = DIFFERENCE_CURSOR;
			}
		} else if (mode == Mode.MANIPULATE_SELECTION) {
			if (manipulateSelection.inside()) {
				newcursor = MOVE_CURSOR;
			} else if (manipulateSelection.leftborder() || manipulateSelection.rightborder()) {
				newcursor = STRETCH_CURSOR;
			} else {
				newcursor = NORMAL_CURSOR;
			}
		}
		
		setCursor(newcursor);
	}
	
	public void clearSelectionForAllViews()
	{
		parent.clearSelectionForAllViews();
	}
	
	/**
	 * Also updates the displayed set's flags and marks the other sets dirty through setSelection,
	 * unless no set is displayed, as after clear().
	 */
	public void clearSelection() {	
		selection.clear();
		// The pixels' flags follow, as for any other selection, so nothing reads them as selected.
		if (displayedPixelSet != null)
			setSelection(selection);
		repaint();
	}

	/**
	 * Pan and zoom are blocked while a transition runs, since displayedPixelSet and the camera in
	 * use change part way through.
	 */
	public boolean canPanAndZoom() {
		return (fromPixelSet == null && toPixelSet == null);
	}
	
	/**
	 * The camera methods below act on the displayed set's camera, so each set keeps its own pan
	 * and zoom.
	 */
	public void panX(double dx) {
		pixelsetcameras.get(displayedPixelSet).panX(dx);
	}
	
	public void panY(double dy) {
		pixelsetcameras.get(displayedPixelSet).panY(dy);
	}
	
	public void zoom(double dz) {
		pixelsetcameras.get(displayedPixelSet).zoom(dz);
	}
	
	public void setPanY(double panY) {
		pixelsetcameras.get(displayedPixelSet).setPanY(panY);
	}
	
	public void setPanX(double panX) {
		pixelsetcameras.get(displayedPixelSet).setPanX(panX);
	}
	
	public void setZoom(double z) {
		pixelsetcameras.get(displayedPixelSet).setZoom(z);
	}
	
	public double getPanX() {
		return pixelsetcameras.get(displayedPixelSet).getPanX();
	}
	
	public double getPanY() {
		return pixelsetcameras.get(displayedPixelSet).getPanY();
	}
	
	public double getZoom() {
		return pixelsetcameras.get(displayedPixelSet).getZoom();
	}

	public void resetCamera() {
		pixelsetcameras.get(displayedPixelSet).reset();
	}
	
	/**
	 * Inverse of getScreenCoordinateX. With zoom 2 and pan 100, screen 250 gives (250-50)/2 = 100,
	 * and 100 maps back to 2*100+50 = 250.
	 */
	public double getWorldCoordinateX(double screenX) {
		return ((screenX - getPanX() / 2) / getZoom());
	}
	
	public double getWorldCoordinateY(double screenY) {
		return ((screenY - getPanY() / 2) / getZoom());
	}
	
	public double getScreenCoordinateX(double worldX) {
		return getZoom() * worldX + getPanX() / 2;
	}
	
	public double getScreenCoordinateY(double worldY) {
		return getZoom() * worldY + getPanY() / 2;
	}
		
	/**
	 * Switches between staggered and simultaneous transitions; displayAnimatedPixels reads it on
	 * the next frame.
	 */
	public void animationStyleSwitch() {
		staggeredAnimation = !staggeredAnimation;
		System.out.println("Animation is now " + (staggeredAnimation ? "staggered" : "all at once"));
	}

	public void setAnimationStyle(boolean staggered) {
		staggeredAnimation = staggered;
		System.out.println("Animation is now " + (staggeredAnimation ? "staggered" : "all at once"));
	}

	/**
	 * When true, transitions leave out unselected pixels while a selection exists; static drawing
	 * is not affected.
	 */
	public void hideUnselected(boolean hide)
	{
		hideUnselected = hide;
	}

}
