package MH.AeroTools.Plot;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.NumberFormat;

import MH.MHPackageGlobals;

/**
 * Shows a ColorRamp as a horizontal colour swatch from its lowest to its highest value, labelled
 * with the values of its end points and, where there is room, of its other points.
 */
public class ColorRampCanvas extends Canvas
{
	private static final long	serialVersionUID	= 1L;

	private ColorRamp			theRamp;

	/** Creates the canvas without a ramp. */
	public ColorRampCanvas()
	{
	}

	/**
	 * Sets the ramp to show and repaints.
	 * @param cr  the colour ramp
	 */
	public void setColorRamp(ColorRamp cr)
	{
		theRamp = cr;
		repaint();
	}

	/**
	 * Draws the swatch: pixel column x gets the colour of the value at x/(w-1) of the ramp's range.
	 * On it go the values of the ramp's points (one fraction digit) at their places, the end values
	 * first, then the others that do not overlap them, in black or white against the colour below.
	 * The font shrinks to the height of the canvas, down to 6 points.
	 * @param g  the graphics to draw into
	 */
	public void paint(Graphics g)
	{
		if (theRamp == null || theRamp.size() == 0)
		{
			return;
		}
		int w = getWidth();
		int h = getHeight();
		int n = theRamp.size();
		double v0 = theRamp.getValue(0);
		double v1 = theRamp.getValue(n - 1);
		for (int x = 0; x < w; x++)
		{
			g.setColor(theRamp.getColor(v0 + (v1 - v0) * x / Math.max(1, w - 1)));
			g.drawLine(x, 0, x, h - 1);
		}
		Font theFont = g.getFont();
		FontMetrics fm = g.getFontMetrics(theFont);
		while (fm.getAscent() + fm.getDescent() > h && theFont.getSize2D() > 6.0f)
		{
			theFont = theFont.deriveFont(theFont.getSize2D() - 1.0f);
			fm = g.getFontMetrics(theFont);
		}
		g.setFont(theFont);
		NumberFormat theFormat = NumberFormat.getInstance(MHPackageGlobals.getLocale());
		theFormat.setMinimumFractionDigits(1);
		theFormat.setMaximumFractionDigits(1);
		int y = (h + fm.getAscent() - fm.getDescent()) / 2;
		int nGap = fm.stringWidth(" ");
		int[] nLeft = new int[n], nRight = new int[n];
		int nPlaced = 0;
		for (int j = 0; j < n; j++)
		{
			// the order 0, n-1, 1, 2, ..., n-2
			int i = j == 0 ? 0 : j == 1 ? n - 1 : j - 1;
			String s = theFormat.format(theRamp.getValue(i));
			int sw = fm.stringWidth(s);
			int x = i == 0 ? 2 : i == n - 1 ? w - 2 - sw : (int)Math.round((w - 1) * (theRamp.getValue(i) - v0) / (v1 - v0)) - sw / 2;
			boolean bFree = x >= 2 && x + sw <= w - 2;
			for (int k = 0; k < nPlaced && bFree; k++)
			{
				bFree = x + sw + nGap <= nLeft[k] || x >= nRight[k] + nGap;
			}
			if (bFree)
			{
				nLeft[nPlaced] = x;
				nRight[nPlaced++] = x + sw;
				Color c = theRamp.getColor(v0 + (v1 - v0) * (x + sw / 2) / Math.max(1, w - 1));
				g.setColor(0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue() < 128.0 ? Color.white : Color.black);
				g.drawString(s, x, y);
			}
		}
	}
}
