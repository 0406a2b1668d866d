package MH.AeroTools.Plot;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * Shows a ColorRamp as a horizontal colour swatch from its lowest to its highest value.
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
		double v0 = theRamp.getValue(0);
		double v1 = theRamp.getValue(theRamp.size() - 1);
		for (int x = 0; x < w; x++)
		{
			g.setColor(theRamp.getColor(v0 + (v1 - v0) * x / Math.max(1, w - 1)));
			g.drawLine(x, 0, x, h - 1);
		}
	}
}
