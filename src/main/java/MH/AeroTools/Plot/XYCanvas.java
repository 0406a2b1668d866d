package MH.AeroTools.Plot;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import MH.MHPackageGlobals;
import MH.AeroTools.Airfoils.DoublePoint;

/**
 * A canvas plotting polygons (polylines with colour, point symbol, fill and legend name) and text
 * labels in world coordinates, with axes, grid, legend and caption. Texts may use the markup
 * "\_" (one level down, i.e. subscript) and "\^" (one level up). Mouse actions are reported to
 * XYActionListeners as XYCanvasEvents with the ids 1 (click), 2 (move), 3 (press), 5 (drag) and 6 (release);
 * the polygon point picked at the press is reported until the release.
 */
public class XYCanvas extends Canvas
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * One axis of the plot: its current range, ticks and title.
	 */
	public static class Axis
	{
		private double	dMin, dMax	= 1.0;
		private double	dMajor		= 0.1, dMinor = 0.1;
		private int		nDigits		= 1;
		private String	sTitle		= "";
		private boolean	bVisible, bGrid;

		/**
		 * @return the value at the left (x) or bottom (y) end of the plot area
		 */
		public double getMin()
		{
			return dMin;
		}

		/**
		 * @return the value at the right (x) or top (y) end of the plot area
		 */
		public double getMax()
		{
			return dMax;
		}

		/** @return the multiples of dStep inside the range, for either direction of the range */
		private double[] ticks(double dStep)
		{
			double lo = Math.min(dMin, dMax);
			double hi = Math.max(dMin, dMax);
			// The negated test also rejects NaN. More than 1000 ticks yields none rather than a
			// huge array.
			if (!(dStep > 0.0) || (hi - lo) / dStep > 1000.0)
			{
				return new double[0];
			}
			// The 1e-9 tolerance keeps end ticks lost to rounding. For example, 0.3/0.1 =
			// 2.9999999999999996 would otherwise drop the tick at 0.3.
			long k0 = (long)Math.ceil(lo / dStep - 1e-9);
			long k1 = (long)Math.floor(hi / dStep + 1e-9);
			double[] d = new double[(int)Math.max(0, k1 - k0 + 1)];
			for (int i = 0; i < d.length; i++)
			{
				d[i] = (k0 + i) * dStep;
			}
			return d;
		}
	}

	/** a polyline with its attributes */
	private static class Curve
	{
		Color		theColor;
		int			nStyle;
		String		sLegend;
		boolean		bFill;
		double[]	x	= new double[8], y = new double[8];
		int			n;
	}

	/** a text at a world position */
	private static class Label
	{
		String	sText;
		double	x, y, dSize;
		int		nAlign;
		Color	theColor;
	}

	/** the horizontal axis */
	public Axis							xAxis			= new Axis();
	/** the vertical axis */
	public Axis							yAxis			= new Axis();

	private ArrayList<Curve>			theCurves		= new ArrayList<Curve>();
	private ArrayList<Label>			theLabels		= new ArrayList<Label>();
	private Curve						theCurrent;
	private ArrayList<XYActionListener>	theListeners	= new ArrayList<XYActionListener>();
	private String						sCaption		= "";
	private boolean						bLegend;
	/** left, right, top, bottom margins as fractions of the width and height */
	private double[]					dInsets			= { 0.025, 0.025, 0.08, 0.05 };
	/** 0 = exact ranges, 1 = equal aspect from an x range, 2 = equal aspect fitting a box */
	private int							nScaleMode;
	private double[]					dBox			= new double[4];
	/** true while the range of an equal-aspect scale waits for a size */
	private boolean						bPending;
	private BufferedImage				theImage;
	/** the plot area of the last layout in pixels */
	private double						dLeft, dTop, dWidth, dHeight;
	private int							nPickIndex		= -1, nPickDetail = -1;

	/** Creates an empty plot with the ranges 0..1. */
	public XYCanvas()
	{
		// Enabling the events routes them to processMouseEvent even with no AWT listener
		// registered.
		enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Sets the preferred size.
	 * @param w  width in pixels
	 * @param h  height in pixels
	 */
	public void setPreferredSize(int w, int h)
	{
		super.setPreferredSize(new Dimension(w, h));
	}

	/**
	 * @param s  the title drawn at the top
	 */
	public void setCaption(String s)
	{
		sCaption = s;
		setInvalid();
	}

	/**
	 * @return the title drawn at the top
	 */
	public String getCaption()
	{
		return sCaption;
	}

	/**
	 * @param l  a listener for the mouse actions on this canvas
	 */
	public void addXYCanvasListener(XYActionListener l)
	{
		theListeners.add(l);
	}

	/** Removes all polygons and labels; scale, axes, insets and caption are kept. */
	public void removeAll()
	{
		theCurves = new ArrayList<Curve>();
		theLabels = new ArrayList<Label>();
		theCurrent = null;
		setInvalid();
	}

	/**
	 * Sets the margins around the plot area.
	 * @param dLeftInset    left margin, fraction of the width
	 * @param dRightInset   right margin, fraction of the width
	 * @param dTopInset     top margin, fraction of the height
	 * @param dBottomInset  bottom margin, fraction of the height
	 */
	public void setInsets(double dLeftInset, double dRightInset, double dTopInset, double dBottomInset)
	{
		dInsets = new double[] { dLeftInset, dRightInset, dTopInset, dBottomInset };
		setInvalid();
	}

	/**
	 * Sets the x range and a y range centred on y=0 for equal scales in x and y.
	 * @param x1  left value
	 * @param x2  right value
	 */
	public void setScale(double x1, double x2)
	{
		nScaleMode = 1;
		dBox = new double[] { x1, x2, 0.0, 0.0 };
		applyScale(getWidth(), getHeight());
	}

	/**
	 * Sets the exact ranges.
	 * @param x1  left value
	 * @param x2  right value
	 * @param y1  bottom value (may be greater than y2)
	 * @param y2  top value
	 */
	public void setScale(double x1, double x2, double y1, double y2)
	{
		nScaleMode = 0;
		// Exact ranges cancel any pending equal-aspect computation.
		bPending = false;
		setRanges(x1, x2, y1, y2);
	}

	/**
	 * Sets equal scales in x and y showing the whole box, centred.
	 * @param x1  left end of the box
	 * @param x2  right end of the box
	 * @param y1  bottom end of the box
	 * @param y2  top end of the box
	 */
	public void fitScale(double x1, double x2, double y1, double y2)
	{
		nScaleMode = 2;
		dBox = new double[] { x1, x2, y1, y2 };
		applyScale(getWidth(), getHeight());
	}

	/**
	 * @param i  0 x minimum, 1 x maximum, 2 y minimum, 3 y maximum
	 * @return the current range value
	 */
	public double getScale(int i)
	{
		switch (i)
		{
			case 0:
				return xAxis.dMin;
			case 1:
				return xAxis.dMax;
			case 2:
				return yAxis.dMin;
			default:
				return yAxis.dMax;
		}
	}

	/**
	 * Sets the ticks and title of an axis.
	 * @param cAxis    'x' or 'y'
	 * @param dMajor   spacing of the major ticks; labels and grid lines go at every k-th of them,
	 *                 k the smallest of 1, 2, 5, 10, 20, ... for which the labels do not overlap
	 * @param dMinor   spacing of the small ticks
	 * @param nDigits  fraction digits of the tick labels
	 * @param sTitle   the axis title
	 */
	public void setAxis(char cAxis, double dMajor, double dMinor, int nDigits, String sTitle)
	{
		Axis a = axis(cAxis);
		a.dMajor = dMajor;
		a.dMinor = dMinor;
		a.nDigits = nDigits;
		a.sTitle = sTitle;
		setInvalid();
	}

	/**
	 * @param cAxis     'x' or 'y'
	 * @param bVisible  true to draw the axis line, ticks, numbers and title
	 */
	public void setAxisVisible(char cAxis, boolean bVisible)
	{
		axis(cAxis).bVisible = bVisible;
		setInvalid();
	}

	/**
	 * @param cAxis     'x' or 'y'
	 * @param bVisible  true to draw grid lines at the labelled ticks of this axis
	 */
	public void setGridVisible(char cAxis, boolean bVisible)
	{
		axis(cAxis).bGrid = bVisible;
		setInvalid();
	}

	/**
	 * @param bVisible  true to list the polygons with a legend name in a box
	 */
	public void setLegendVisible(boolean bVisible)
	{
		bLegend = bVisible;
		setInvalid();
	}

	/**
	 * Starts a black polygon.
	 * @param nStyle  point symbol, 0 = none
	 */
	public void beginPolygon(int nStyle)
	{
		beginPolygon(Color.black, nStyle, null);
	}

	/**
	 * Starts a polygon without point symbols.
	 * @param c  its colour
	 */
	public void beginPolygon(Color c)
	{
		beginPolygon(c, 0, null);
	}

	/**
	 * Starts a polygon.
	 * @param c       its colour
	 * @param nStyle  point symbol, 0 = none
	 */
	public void beginPolygon(Color c, int nStyle)
	{
		beginPolygon(c, nStyle, null);
	}

	/**
	 * Starts a polygon, not filled.
	 * @param c        its colour
	 * @param nStyle   point symbol, 0 = none; any value is mapped onto the available symbols
	 * @param sLegend  its name in the legend, null for none
	 */
	public void beginPolygon(Color c, int nStyle, String sLegend)
	{
		theCurrent = new Curve();
		theCurrent.theColor = c;
		theCurrent.nStyle = nStyle;
		theCurrent.sLegend = sLegend;
	}

	/**
	 * Appends a point to the open polygon.
	 * @param x  world x
	 * @param y  world y
	 */
	public void addPoint(double x, double y)
	{
		Curve c = theCurrent;
		if (c == null)
		{
			// Points without an open polygon are dropped.
			return;
		}
		if (c.n == c.x.length)
		{
			// Capacity doubles from 8, so appending stays cheap on average.
			c.x = java.util.Arrays.copyOf(c.x, 2 * c.n);
			c.y = java.util.Arrays.copyOf(c.y, 2 * c.n);
		}
		c.x[c.n] = x;
		c.y[c.n++] = y;
	}

	/** Stores the open polygon. */
	public void endPolygon()
	{
		if (theCurrent != null)
		{
			theCurves.add(theCurrent);
			theCurrent = null;
		}
		setInvalid();
	}

	/**
	 * @param bFill  true to fill the open polygon with its colour
	 */
	public void setFill(boolean bFill)
	{
		if (theCurrent != null)
		{
			theCurrent.bFill = bFill;
		}
	}

	/**
	 * Adds a black, left aligned text.
	 * @param s      the text
	 * @param x      world x of its left end
	 * @param y      world y of its baseline
	 * @param dSize  font size in points
	 */
	public void addLabel(String s, double x, double y, double dSize)
	{
		addLabel(s, x, y, dSize, 0, Color.black);
	}

	/**
	 * Adds a text.
	 * @param s       the text
	 * @param x       world x of the anchor
	 * @param y       world y of the baseline
	 * @param dSize   font size in points
	 * @param nAlign  0 left end, 1 centre, 2 right end at x
	 * @param c       its colour
	 */
	public void addLabel(String s, double x, double y, double dSize, int nAlign, Color c)
	{
		Label l = new Label();
		l.sText = s;
		l.x = x;
		l.y = y;
		l.dSize = dSize;
		l.nAlign = nAlign;
		l.theColor = c;
		theLabels.add(l);
		setInvalid();
	}

	/** Drops the cached image so that the next paint renders the plot anew. */
	public void setInvalid()
	{
		theImage = null;
	}

	/**
	 * Paints without clearing first, to avoid flicker.
	 * @param g  the graphics of the screen
	 */
	public void update(Graphics g)
	{
		paint(g);
	}

	/**
	 * Draws the plot from the cached image, rendering it first if needed.
	 * @param g  the graphics of the screen
	 */
	public void paint(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0)
		{
			return;
		}
		BufferedImage img = theImage;
		// The cached image is reused only at the same size; a resized canvas is rendered anew.
		if (img == null || img.getWidth() != w || img.getHeight() != h)
		{
			img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics ig = img.getGraphics();
			// The screen font is used so the cached image matches direct rendering.
			ig.setFont(g.getFont());
			RenderImage(ig, new Rectangle(0, 0, w, h), true);
			ig.dispose();
			theImage = img;
		}
		g.drawImage(img, 0, 0, null);
	}

	/**
	 * Draws the whole plot scaled into a rectangle of any graphics (screen, image, printer, DXF).
	 * The font of g is the base font of the tick labels, legend and caption.
	 * @param g            the graphics
	 * @param r            the rectangle to fill with the plot
	 * @param bBackground  true to fill the rectangle white first
	 */
	public void RenderImage(Graphics g, Rectangle r, boolean bBackground)
	{
		Font theFont = g.getFont() != null ? g.getFont() : new Font("SansSerif", Font.PLAIN, 9);
		g.setFont(theFont);
		layout(r);
		// A pending equal-aspect range gets its real size here, before anything is converted to
		// pixels.
		if (bPending && dWidth > 0 && dHeight > 0)
		{
			applyScale(r.width, r.height);
		}
		if (bBackground)
		{
			g.setColor(Color.white);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		int x0 = (int)dLeft, y0 = (int)dTop;
		int x1 = (int)(dLeft + dWidth), y1 = (int)(dTop + dHeight);
		Shape theClip = g.getClip();
		// Clips to the plot area plus one pixel so lines at x1 and y1 stay visible. Caption and
		// axes lie outside and are drawn after the clip is restored.
		g.clipRect(x0, y0, x1 - x0 + 1, y1 - y0 + 1);
		FontMetrics fm = g.getFontMetrics();
		NumberFormat xFormat = tickFormat(xAxis), yFormat = tickFormat(yAxis);
		int nWidest = 0;
		for (double d : xAxis.ticks(xAxis.dMajor))
		{
			// Adding 0.0 turns a negative zero into 0.0, so no "-0" label appears.
			nWidest = Math.max(nWidest, textWidth(g, xFormat.format(d + 0.0)));
		}
		// An x label needs its width plus one digit of gap; a y label needs one line height.
		double dXLabel = labelStep(xAxis, dWidth, nWidest + fm.stringWidth("0"));
		double dYLabel = labelStep(yAxis, dHeight, fm.getHeight());
		g.setColor(new Color(210, 210, 210));
		if (xAxis.bGrid)
		{
			for (double d : xAxis.ticks(dXLabel))
			{
				g.drawLine(toX(d), y0, toX(d), y1);
			}
		}
		if (yAxis.bGrid)
		{
			for (double d : yAxis.ticks(dYLabel))
			{
				g.drawLine(x0, toY(d), x1, toY(d));
			}
		}
		// removeAll replaces the lists rather than clearing them, so this loop works on one
		// unchanged list.
		ArrayList<Curve> curves = theCurves;
		for (int i = 0; i < curves.size(); i++)
		{
			Curve c = curves.get(i);
			int[] ix = new int[c.n];
			int[] iy = new int[c.n];
			for (int j = 0; j < c.n; j++)
			{
				ix[j] = toX(c.x[j]);
				iy[j] = toY(c.y[j]);
			}
			g.setColor(c.theColor);
			if (c.bFill)
			{
				g.fillPolygon(ix, iy, c.n);
			}
			else
			{
				g.drawPolyline(ix, iy, c.n);
			}
			for (int j = 0; j < c.n && c.nStyle > 0; j++)
			{
				drawSymbol(g, c.nStyle, ix[j], iy[j]);
			}
		}
		ArrayList<Label> labels = theLabels;
		for (int i = 0; i < labels.size(); i++)
		{
			Label l = labels.get(i);
			g.setColor(l.theColor);
			g.setFont(theFont.deriveFont((float)l.dSize));
			drawText(g, l.sText, toX(l.x), toY(l.y), l.nAlign);
		}
		g.setFont(theFont);
		if (bLegend)
		{
			drawLegend(g, curves, x1, y0);
		}
		g.setClip(theClip);
		g.setColor(Color.black);
		drawText(g, sCaption, r.x + r.width / 2, r.y + fm.getAscent() + 2, 1);
		if (xAxis.bVisible)
		{
			g.drawLine(x0, y1, x1, y1);
			for (double d : xAxis.ticks(xAxis.dMinor))
			{
				g.drawLine(toX(d), y1, toX(d), y1 + 2);
			}
			for (double d : xAxis.ticks(xAxis.dMajor))
			{
				g.drawLine(toX(d), y1, toX(d), y1 + 4);
			}
			for (double d : xAxis.ticks(dXLabel))
			{
				drawText(g, xFormat.format(d + 0.0), toX(d), y1 + 5 + fm.getAscent(), 1);
			}
			drawText(g, xAxis.sTitle, (x0 + x1) / 2, y1 + 5 + fm.getAscent() + fm.getHeight(), 1);
		}
		if (yAxis.bVisible)
		{
			g.drawLine(x0, y0, x0, y1);
			for (double d : yAxis.ticks(yAxis.dMinor))
			{
				g.drawLine(x0 - 2, toY(d), x0, toY(d));
			}
			for (double d : yAxis.ticks(yAxis.dMajor))
			{
				g.drawLine(x0 - 4, toY(d), x0, toY(d));
			}
			for (double d : yAxis.ticks(dYLabel))
			{
				drawText(g, yFormat.format(d + 0.0), x0 - 6, toY(d) + fm.getAscent() / 2 - 1, 2);
			}
			drawText(g, yAxis.sTitle, x0, y0 - 4, 0);
		}
	}

	/**
	 * Writes the current view to an image file.
	 * @param sFormat  the file type name: png, jpg, jpeg, gif or bmp
	 * @param sPath    the file to write
	 * @return true if the file was written
	 */
	public boolean ExportView(String sFormat, String sPath)
	{
		// Accepts forms like ".PNG". ImageIO.write returns false when no writer exists for the
		// type.
		String sType = sFormat.trim().toLowerCase();
		if (sType.startsWith("."))
		{
			sType = sType.substring(1);
		}
		Dimension d = getSize();
		if (d.width <= 0 || d.height <= 0)
		{
			d = getPreferredSize();
		}
		// BufferedImage needs a size of at least 1x1.
		BufferedImage img = new BufferedImage(Math.max(1, d.width), Math.max(1, d.height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		if (getFont() != null)
		{
			g.setFont(getFont());
		}
		RenderImage(g, new Rectangle(0, 0, img.getWidth(), img.getHeight()), true);
		g.dispose();
		try
		{
			return ImageIO.write(img, sType, new File(sPath));
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Draws a line in XOR mode onto the screen, to be erased by drawing it again.
	 * @param g   the graphics of this canvas, may be null
	 * @param p1  start in world coordinates
	 * @param p2  end in world coordinates
	 */
	public void drawXORLine(Graphics g, DoublePoint p1, DoublePoint p2)
	{
		if (g == null)
		{
			return;
		}
		// The layout is taken from the canvas's own size. XOR with white makes a second drawing
		// restore the pixels.
		layout(new Rectangle(0, 0, getWidth(), getHeight()));
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		g.drawLine(toX(p1.dX), toY(p1.dY), toX(p2.dX), toY(p2.dY));
		g.setPaintMode();
	}

	/**
	 * Turns press, release and click into XYCanvasEvents 3, 6 and 1.
	 * @param e  the mouse event
	 */
	protected void processMouseEvent(MouseEvent e)
	{
		switch (e.getID())
		{
			case MouseEvent.MOUSE_PRESSED:
				// Picks before firing so that the press already carries the hit point.
				pick(e.getX(), e.getY());
				fire(3, e);
				break;
			case MouseEvent.MOUSE_RELEASED:
				fire(6, e);
				// Repainting after the release redraws the plot over the drag feedback.
				repaint();
				break;
			case MouseEvent.MOUSE_CLICKED:
				fire(1, e);
				break;
			default:
				break;
		}
		super.processMouseEvent(e);
	}

	/**
	 * Turns a move into an XYCanvasEvent 2, a drag into 5, after restoring the screen from the cached image.
	 * @param e  the mouse event
	 */
	protected void processMouseMotionEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_MOVED)
		{
			// no press is in progress: a move carries no picked point
			nPickIndex = -1;
			nPickDetail = -1;
			fire(2, e);
		}
		else if (e.getID() == MouseEvent.MOUSE_DRAGGED)
		{
			Graphics g = getGraphics();
			if (g != null)
			{
				// Restores the screen from the cached image before the listeners draw, so the
				// previous drag step's drawing is gone.
				paint(g);
				g.dispose();
			}
			fire(5, e);
		}
		super.processMouseMotionEvent(e);
	}

	private void fire(int nID, MouseEvent e)
	{
		layout(new Rectangle(0, 0, getWidth(), getHeight()));
		// Inverse of toX/toY, unclamped. Pixel rows grow downwards, hence dTop+dHeight-y.
		DoublePoint pt = new DoublePoint(xAxis.dMin + (e.getX() - dLeft) / dWidth * (xAxis.dMax - xAxis.dMin),
				yAxis.dMin + (dTop + dHeight - e.getY()) / dHeight * (yAxis.dMax - yAxis.dMin));
		XYCanvasEvent theEvent = new XYCanvasEvent(this, nID, pt, nPickIndex, nPickDetail);
		// Iterating a copy lets a listener add listeners during dispatch.
		for (XYActionListener l : new ArrayList<XYActionListener>(theListeners))
		{
			l.xyActionPerformed(theEvent);
		}
	}

	/** Finds the nearest point within 5 pixels of polygons with point symbols; ties go to the longer polygon. */
	private void pick(int px, int py)
	{
		layout(new Rectangle(0, 0, getWidth(), getHeight()));
		nPickIndex = -1;
		nPickDetail = -1;
		// 26 is just above 5^2, so squared pixel distances up to 25 (5 pixels) qualify.
		int nBest = 26;
		ArrayList<Curve> curves = theCurves;
		for (int i = 0; i < curves.size(); i++)
		{
			Curve c = curves.get(i);
			for (int j = 0; j < c.n && c.nStyle > 0; j++)
			{
				int dx = toX(c.x[j]) - px, dy = toY(c.y[j]) - py;
				int d = dx * dx + dy * dy;
				// On an equal distance, a later polygon with more points takes over.
				if (d < nBest || (d == nBest && nPickIndex >= 0 && c.n > curves.get(nPickIndex).n))
				{
					nBest = d;
					nPickIndex = i;
					nPickDetail = j;
				}
			}
		}
	}

	/** @return the number format of the tick labels of an axis */
	private static NumberFormat tickFormat(Axis a)
	{
		// Grouping is off, so 1000 shows as "1000".
		NumberFormat theFormat = NumberFormat.getNumberInstance(MHPackageGlobals.getLocale());
		theFormat.setGroupingUsed(false);
		theFormat.setMinimumFractionDigits(a.nDigits);
		theFormat.setMaximumFractionDigits(a.nDigits);
		return theFormat;
	}

	/**
	 * @param a        the axis
	 * @param dPixels  its length in pixels
	 * @param dNeed    the room one label needs along the axis in pixels
	 * @return the spacing of the labelled ticks and grid lines: k times the major spacing, k the smallest
	 *         of 1, 2, 5, 10, 20, 50, ... (up to 1000) for which the labels do not overlap
	 */
	private static double labelStep(Axis a, double dPixels, double dNeed)
	{
		// abs() allows reversed ranges. The result is the pixel distance of neighbouring major
		// ticks.
		double dSpacing = Math.abs(a.dMajor / (a.dMax - a.dMin)) * dPixels;
		int k = 1;
		for (int i = 0; k * dSpacing < dNeed && k < 1000; i++)
		{
			// k runs 2, 5, 10, 20, 50, 100, ... For example, major ticks 8 pixels apart with
			// labels needing 30 pixels give k=5 (40 pixels).
			k = i % 3 == 1 ? 5 * k / 2 : 2 * k;
		}
		return k * a.dMajor;
	}

	private Axis axis(char cAxis)
	{
		return Character.toLowerCase(cAxis) == 'x' ? xAxis : yAxis;
	}

	private void setRanges(double x1, double x2, double y1, double y2)
	{
		xAxis.dMin = x1;
		xAxis.dMax = x2;
		yAxis.dMin = y1;
		yAxis.dMax = y2;
		setInvalid();
	}

	/** Computes the ranges of the equal-aspect modes for a canvas of w x h pixels. */
	private void applyScale(double w, double h)
	{
		if (nScaleMode == 0)
		{
			return;
		}
		double pw = w * (1.0 - dInsets[0] - dInsets[1]);
		double ph = h * (1.0 - dInsets[2] - dInsets[3]);
		// Without a plot area the range stays pending and is computed again at the first render
		// that has a size. Meanwhile the preferred size serves if one is set.
		bPending = !(pw > 0 && ph > 0);
		if (bPending && isPreferredSizeSet())
		{
			Dimension d = getPreferredSize();
			pw = d.width * (1.0 - dInsets[0] - dInsets[1]);
			ph = d.height * (1.0 - dInsets[2] - dInsets[3]);
		}
		if (nScaleMode == 1)
		{
			// Example: x 0..1 in a 400x100 pixel plot area gives y -0.125..0.125. Without any size
			// the y range is 0..0 until a render sets it.
			double yMax = pw > 0 && ph > 0 ? 0.5 * (dBox[1] - dBox[0]) * ph / pw : 0.0;
			setRanges(dBox[0], dBox[1], -yMax, yMax);
		}
		else if (pw > 0 && ph > 0)
		{
			// The smaller scale makes the whole box fit, and the other axis widens about the box
			// centre. Example: box 0..1 x 0..1 in 400x200 pixels gives s=200 and x -0.5..1.5.
			double s = Math.min(pw / (dBox[1] - dBox[0]), ph / (dBox[3] - dBox[2]));
			double xc = 0.5 * (dBox[0] + dBox[1]), yc = 0.5 * (dBox[2] + dBox[3]);
			setRanges(xc - 0.5 * pw / s, xc + 0.5 * pw / s, yc - 0.5 * ph / s, yc + 0.5 * ph / s);
		}
		else
		{
			setRanges(dBox[0], dBox[1], dBox[2], dBox[3]);
		}
	}

	private void layout(Rectangle r)
	{
		dLeft = r.x + dInsets[0] * r.width;
		dWidth = r.width * (1.0 - dInsets[0] - dInsets[1]);
		dTop = r.y + dInsets[2] * r.height;
		dHeight = r.height * (1.0 - dInsets[2] - dInsets[3]);
	}

	private int toX(double x)
	{
		return clamp(dLeft + (x - xAxis.dMin) / (xAxis.dMax - xAxis.dMin) * dWidth);
	}

	private int toY(double y)
	{
		return clamp(dTop + dHeight - (y - yAxis.dMin) / (yAxis.dMax - yAxis.dMin) * dHeight);
	}

	private static int clamp(double d)
	{
		// Clamping to +-1e6 keeps far-off world points inside int range.
		return (int)Math.round(Math.max(-1e6, Math.min(1e6, d)));
	}

	/** Symbols by (style-1) mod 8: circle, small square, x, +, diamond, open square, down and up triangle. */
	private static void drawSymbol(Graphics g, int nStyle, int x, int y)
	{
		// Java's % keeps the sign, so only positive styles map onto the eight symbols; style 9
		// repeats style 1.
		switch ((nStyle - 1) % 8)
		{
			case 0:
				g.drawOval(x - 3, y - 3, 6, 6);
				break;
			case 1:
				g.fillRect(x - 1, y - 1, 3, 3);
				break;
			case 2:
				g.drawLine(x - 3, y - 3, x + 3, y + 3);
				g.drawLine(x - 3, y + 3, x + 3, y - 3);
				break;
			case 3:
				g.drawLine(x - 3, y, x + 3, y);
				g.drawLine(x, y - 3, x, y + 3);
				break;
			case 4:
				g.drawPolygon(new int[] { x - 4, x, x + 4, x }, new int[] { y, y - 4, y, y + 4 }, 4);
				break;
			case 5:
				g.drawRect(x - 3, y - 3, 6, 6);
				break;
			case 6:
				g.fillPolygon(new int[] { x - 4, x + 4, x }, new int[] { y - 4, y - 4, y + 3 }, 3);
				break;
			default:
				g.fillPolygon(new int[] { x - 4, x + 4, x }, new int[] { y + 4, y + 4, y - 3 }, 3);
				break;
		}
	}

	/** Draws the box listing the named polygons at the top right corner (xr, yt) of the plot area. */
	private void drawLegend(Graphics g, ArrayList<Curve> curves, int xr, int yt)
	{
		FontMetrics fm = g.getFontMetrics();
		int nRows = 0, nWidth = 0;
		for (int i = 0; i < curves.size(); i++)
		{
			if (curves.get(i).sLegend != null)
			{
				nRows++;
				nWidth = Math.max(nWidth, textWidth(g, curves.get(i).sLegend));
			}
		}
		if (nRows == 0)
		{
			return;
		}
		int h = fm.getHeight();
		int x = xr - nWidth - 40, y = yt + 5;
		g.setColor(Color.white);
		g.fillRect(x, y, nWidth + 35, nRows * h + 6);
		g.setColor(Color.black);
		g.drawRect(x, y, nWidth + 35, nRows * h + 6);
		y += 3;
		for (int i = 0; i < curves.size(); i++)
		{
			Curve c = curves.get(i);
			if (c.sLegend != null)
			{
				g.setColor(c.theColor);
				g.drawLine(x + 5, y + h / 2, x + 25, y + h / 2);
				if (c.nStyle > 0)
				{
					drawSymbol(g, c.nStyle, x + 15, y + h / 2);
				}
				g.setColor(Color.black);
				drawText(g, c.sLegend, x + 30, y + fm.getAscent(), 0);
				y += h;
			}
		}
	}

	/** @return the text split at the markup, {level, text} pairs with level -1, 0 or 1 */
	private static ArrayList<Object[]> parse(String s)
	{
		ArrayList<Object[]> theParts = new ArrayList<Object[]>();
		StringBuilder sb = new StringBuilder();
		int nLevel = 0;
		// A null text gives one empty part at level 0.
		for (int i = 0; s != null && i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == '_' || s.charAt(i + 1) == '^'))
			{
				theParts.add(new Object[] { Integer.valueOf(nLevel), sb.toString() });
				sb.setLength(0);
				// The level is clamped to -1..1, so "\_\_" stays one level down and "\^" after
				// "\_" returns to the baseline. A backslash before any other character stays
				// literal.
				nLevel = Math.max(-1, Math.min(1, nLevel + (s.charAt(++i) == '_' ? -1 : 1)));
			}
			else
			{
				sb.append(c);
			}
		}
		theParts.add(new Object[] { Integer.valueOf(nLevel), sb.toString() });
		return theParts;
	}

	private static Font partFont(Font f, int nLevel)
	{
		return nLevel == 0 ? f : f.deriveFont(0.7f * f.getSize2D());
	}

	private static int textWidth(Graphics g, String s)
	{
		Font f = g.getFont();
		int w = 0;
		for (Object[] p : parse(s))
		{
			w += g.getFontMetrics(partFont(f, ((Integer)p[0]).intValue())).stringWidth((String)p[1]);
		}
		return w;
	}

	/** Draws a text with markup, its baseline at y and its left end, centre or right end (nAlign 0, 1, 2) at x. */
	private static void drawText(Graphics g, String s, int x, int y, int nAlign)
	{
		Font f = g.getFont();
		// nAlign 0, 1, 2 shifts by none, half or all of the width.
		x -= nAlign * textWidth(g, s) / 2;
		for (Object[] p : parse(s))
		{
			int nLevel = ((Integer)p[0]).intValue();
			Font pf = partFont(f, nLevel);
			g.setFont(pf);
			// Java2D y grows downwards: level -1 drops by 0.3 of the font size, level 1 rises by
			// 0.4.
			g.drawString((String)p[1], x, y - (int)Math.round(nLevel * (nLevel < 0 ? 0.3 : 0.4) * f.getSize2D()));
			x += g.getFontMetrics(pf).stringWidth((String)p[1]);
		}
		g.setFont(f);
	}
}
