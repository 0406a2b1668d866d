package MH.AeroTools.Plot;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;
import java.util.Locale;

/**
 * A Graphics that records lines, polylines, polygons, circles and texts as an ASCII DXF drawing.
 * Device coordinates have 1000 units per drawing unit and y pointing down; the drawing has its
 * origin at the bottom left of the w x h area. toString() returns the complete DXF file.
 */
public class DXFGraphics extends Graphics
{
	private static final Graphics	theMeasure	= new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	private StringBuilder			theEntities;
	private double					dWidth, dHeight;
	private int						nDX, nDY;
	private Color					theColor	= Color.black;
	private Font					theFont		= new Font("SansSerif", Font.PLAIN, 9);
	private Shape					theClip;

	/**
	 * Creates an empty drawing.
	 * @param w  width in drawing units (mm)
	 * @param h  height in drawing units (mm)
	 */
	public DXFGraphics(double w, double h)
	{
		theEntities = new StringBuilder();
		dWidth = w;
		dHeight = h;
	}

	/**
	 * @return the complete DXF file: HEADER with the extents, ENTITIES, EOF
	 */
	public String toString()
	{
		return "0\nSECTION\n2\nHEADER\n9\n$EXTMIN\n10\n0.0\n20\n0.0\n9\n$EXTMAX\n10\n" + num(dWidth) + "\n20\n" + num(dHeight)
				+ "\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n" + theEntities + "0\nENDSEC\n0\nEOF";
	}

	/**
	 * Writes a polyline.
	 * @param x  device x coordinates
	 * @param y  device y coordinates
	 * @param n  number of points
	 */
	public void drawPolyline(int[] x, int[] y, int n)
	{
		polyline(x, y, n, false);
	}

	/** Writes a closed polyline. */
	public void drawPolygon(int[] x, int[] y, int n)
	{
		polyline(x, y, n, true);
	}

	/** Writes the outline as a closed polyline. */
	public void fillPolygon(int[] x, int[] y, int n)
	{
		polyline(x, y, n, true);
	}

	/** Writes the outline as a closed polyline. */
	public void fillRect(int x, int y, int w, int h)
	{
		polyline(new int[] { x, x + w, x + w, x }, new int[] { y, y, y + h, y + h }, 4, true);
	}

	/** Writes a LINE entity. */
	public void drawLine(int x1, int y1, int x2, int y2)
	{
		theEntities.append("0\nLINE\n8\n0\n10\n").append(x(x1)).append("\n20\n").append(y(y1)).append("\n30\n0.0\n11\n")
				.append(x(x2)).append("\n21\n").append(y(y2)).append("\n31\n0.0\n");
	}

	/** Writes a CIRCLE entity with the mean diameter of the oval. */
	public void drawOval(int x, int y, int w, int h)
	{
		theEntities.append("0\nCIRCLE\n8\n0\n10\n").append(x(x + w / 2.0)).append("\n20\n").append(y(y + h / 2.0))
				.append("\n30\n0.0\n40\n").append(num((w + h) / 4000.0)).append('\n');
	}

	/** Writes a CIRCLE entity with the mean diameter of the oval. */
	public void fillOval(int x, int y, int w, int h)
	{
		drawOval(x, y, w, h);
	}

	/** Writes a TEXT entity with its baseline start at (x,y) and the height of the font size. */
	public void drawString(String s, int x, int y)
	{
		theEntities.append("0\nTEXT\n8\n0\n10\n").append(x(x)).append("\n20\n").append(y(y)).append("\n30\n0.0\n40\n")
				.append(num(theFont.getSize2D() / 1000.0)).append("\n1\n").append(s).append('\n');
	}

	/** Writes a TEXT entity of the characters. */
	public void drawString(AttributedCharacterIterator it, int x, int y)
	{
		StringBuilder sb = new StringBuilder();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next())
		{
			sb.append(c);
		}
		drawString(sb.toString(), x, y);
	}

	/** @return a graphics writing into the same drawing */
	public Graphics create()
	{
		DXFGraphics g = new DXFGraphics(dWidth, dHeight);
		g.theEntities = theEntities;
		g.nDX = nDX;
		g.nDY = nDY;
		g.theColor = theColor;
		g.theFont = theFont;
		g.theClip = theClip;
		return g;
	}

	/** Moves the device origin. */
	public void translate(int x, int y)
	{
		nDX += x;
		nDY += y;
	}

	/** @return the current colour */
	public Color getColor()
	{
		return theColor;
	}

	/** Sets the current colour; the DXF entities use layer 0 whatever the colour. */
	public void setColor(Color c)
	{
		theColor = c;
	}

	/** @return the current font */
	public Font getFont()
	{
		return theFont;
	}

	/** Sets the font; its size in device units is the TEXT height. */
	public void setFont(Font f)
	{
		theFont = f;
	}

	/** @return the metrics of the font on an image */
	public FontMetrics getFontMetrics(Font f)
	{
		return theMeasure.getFontMetrics(f);
	}

	/** The clip is recorded but not applied. */
	public Shape getClip()
	{
		return theClip;
	}

	/** Records the clip. */
	public void setClip(Shape s)
	{
		theClip = s;
	}

	/** Records the clip. */
	public void setClip(int x, int y, int w, int h)
	{
		theClip = new Rectangle(x, y, w, h);
	}

	/** @return the bounds of the recorded clip, null for none */
	public Rectangle getClipBounds()
	{
		return theClip == null ? null : theClip.getBounds();
	}

	/** Records the intersection of the clip with the rectangle. */
	public void clipRect(int x, int y, int w, int h)
	{
		Rectangle r = new Rectangle(x, y, w, h);
		theClip = theClip == null ? r : theClip.getBounds().intersection(r);
	}

	/** Without effect. */
	public void setPaintMode()
	{
	}

	/** Without effect. */
	public void setXORMode(Color c)
	{
	}

	/** Without effect. */
	public void copyArea(int x, int y, int w, int h, int dx, int dy)
	{
	}

	/** Without effect. */
	public void clearRect(int x, int y, int w, int h)
	{
	}

	/** Without effect. */
	public void drawRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
	}

	/** Without effect. */
	public void fillRoundRect(int x, int y, int w, int h, int aw, int ah)
	{
	}

	/** Without effect. */
	public void drawArc(int x, int y, int w, int h, int a0, int a1)
	{
	}

	/** Without effect. */
	public void fillArc(int x, int y, int w, int h, int a0, int a1)
	{
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int x, int y, ImageObserver o)
	{
		return true;
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o)
	{
		return true;
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int x, int y, Color c, ImageObserver o)
	{
		return true;
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int x, int y, int w, int h, Color c, ImageObserver o)
	{
		return true;
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o)
	{
		return true;
	}

	/** Images are left out. */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color c,
			ImageObserver o)
	{
		return true;
	}

	/** Without effect. */
	public void dispose()
	{
	}

	private void polyline(int[] x, int[] y, int n, boolean bClosed)
	{
		theEntities.append("0\nPOLYLINE\n8\n0\n66\n1\n10\n0.0\n20\n0.0\n30\n0.0\n70\n").append(bClosed ? 1 : 0).append('\n');
		for (int i = 0; i < n; i++)
		{
			theEntities.append("0\nVERTEX\n8\n0\n10\n").append(x(x[i])).append("\n20\n").append(y(y[i])).append("\n30\n0.0\n");
		}
		theEntities.append("0\nSEQEND\n8\n0\n");
	}

	private String x(double ix)
	{
		return num((ix + nDX) / 1000.0);
	}

	private String y(double iy)
	{
		return num(dHeight - (iy + nDY) / 1000.0);
	}

	private static String num(double d)
	{
		return String.format(Locale.US, "%.3f", d);
	}
}
