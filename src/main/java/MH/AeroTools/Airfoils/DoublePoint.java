package MH.AeroTools.Airfoils;

/**
 * A point or vector in the plane, in chord units.
 */
public class DoublePoint
{
	/** x-coordinate */
	public double	dX;
	/** y-coordinate */
	public double	dY;

	/** Creates the point (0,0). */
	public DoublePoint()
	{
	}

	/**
	 * Creates the point (x,y).
	 * @param x  x-coordinate
	 * @param y  y-coordinate
	 */
	public DoublePoint(double x, double y)
	{
		dX = x;
		dY = y;
	}

	/**
	 * Creates a copy of a point.
	 * @param p  the point to copy
	 */
	public DoublePoint(DoublePoint p)
	{
		dX = p.dX;
		dY = p.dY;
	}

	/**
	 * @return the length of this vector
	 */
	public double getLength()
	{
		return Math.sqrt(dX * dX + dY * dY);
	}

	/**
	 * Scales this vector to the given length; a vector of length 0 stays as it is.
	 * @param dLength  the new length
	 */
	public void setLength(double dLength)
	{
		double dOld = getLength();
		if (dOld > 0.0)
		{
			scale(dLength / dOld);
		}
	}

	/**
	 * Adds (x,y) to this point.
	 * @param x  x-increment
	 * @param y  y-increment
	 */
	public void add(double x, double y)
	{
		dX += x;
		dY += y;
	}

	/**
	 * Subtracts p from this point.
	 * @param p  the point to subtract
	 */
	public void subtract(DoublePoint p)
	{
		dX -= p.dX;
		dY -= p.dY;
	}

	/**
	 * Multiplies both coordinates by f.
	 * @param f  the factor
	 */
	public void scale(double f)
	{
		dX *= f;
		dY *= f;
	}

	/**
	 * Sets each coordinate to the smaller of its own and p's.
	 * @param p  the other point
	 */
	public void min(DoublePoint p)
	{
		min(p.dX, p.dY);
	}

	/**
	 * Sets each coordinate to the smaller of its own and the given one.
	 * @param x  other x
	 * @param y  other y
	 */
	public void min(double x, double y)
	{
		dX = Math.min(dX, x);
		dY = Math.min(dY, y);
	}

	/**
	 * Sets each coordinate to the larger of its own and p's.
	 * @param p  the other point
	 */
	public void max(DoublePoint p)
	{
		max(p.dX, p.dY);
	}

	/**
	 * Sets each coordinate to the larger of its own and the given one.
	 * @param x  other x
	 * @param y  other y
	 */
	public void max(double x, double y)
	{
		dX = Math.max(dX, x);
		dY = Math.max(dY, y);
	}

	/**
	 * @return "x&lt;tab&gt;y", locale independent
	 */
	@Override
	public String toString()
	{
		return dX + "\t" + dY;
	}
}
