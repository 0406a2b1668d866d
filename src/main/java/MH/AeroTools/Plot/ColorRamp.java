package MH.AeroTools.Plot;

import java.awt.Color;
import java.util.ArrayList;

/**
 * A piecewise linear map from values to colours, given by control points in ascending order of value.
 */
public class ColorRamp
{
	private ArrayList<Double>	theValues	= new ArrayList<Double>();
	private ArrayList<Color>	theColors	= new ArrayList<Color>();

	/** Creates an empty ramp. */
	public ColorRamp()
	{
	}

	/**
	 * Appends a control point; points are added in ascending order of value.
	 * @param dValue  the value
	 * @param c       its colour
	 */
	public void addPoint(double dValue, Color c)
	{
		theValues.add(Double.valueOf(dValue));
		theColors.add(c);
	}

	/**
	 * @param dValue  a value
	 * @return the colour linearly interpolated between the control points around the value;
	 *         the first or last colour outside their range (and the first for NaN)
	 */
	public Color getColor(double dValue)
	{
		int nCount = theValues.size();
		if (nCount == 0)
		{
			return Color.black;
		}
		if (Double.isNaN(dValue) || dValue <= getValue(0))
		{
			return theColors.get(0);
		}
		for (int i = 1; i < nCount; i++)
		{
			double v1 = getValue(i);
			if (dValue < v1)
			{
				double v0 = getValue(i - 1);
				double t = (dValue - v0) / (v1 - v0);
				Color c0 = theColors.get(i - 1);
				Color c1 = theColors.get(i);
				return new Color((int)Math.round(c0.getRed() + t * (c1.getRed() - c0.getRed())),
						(int)Math.round(c0.getGreen() + t * (c1.getGreen() - c0.getGreen())),
						(int)Math.round(c0.getBlue() + t * (c1.getBlue() - c0.getBlue())));
			}
		}
		return theColors.get(nCount - 1);
	}

	/**
	 * @param i  index of a control point, 0 = lowest value
	 * @return its value
	 */
	public double getValue(int i)
	{
		return theValues.get(i).doubleValue();
	}

	/**
	 * @return the number of control points
	 */
	public int size()
	{
		return theValues.size();
	}
}
