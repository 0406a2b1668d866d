package MH.AeroTools.Util.Iges;

import java.util.ArrayList;
import java.util.List;

import MH.AeroTools.Airfoils.DoublePoint;

/**
 * An IGES parametric spline curve (entity type 112): a natural cubic spline through
 * the points in the plane z = 0, with the cumulative chord length as parameter.
 */
public class entitySpline
{
	/** the points, without consecutive duplicates */
	private DoublePoint[]	thePoints;

	/**
	 * Creates the curve through the points; consecutive equal points count once.
	 * At least two distinct points are needed.
	 * @param pts  the points
	 */
	public entitySpline(DoublePoint[] pts)
	{
		List<DoublePoint> theList = new ArrayList<DoublePoint>();
		for (int i = 0; i < pts.length; i++)
		{
			if (i == 0 || pts[i].dX != pts[i - 1].dX || pts[i].dY != pts[i - 1].dY)
			{
				theList.add(new DoublePoint(pts[i]));
			}
		}
		thePoints = theList.toArray(new DoublePoint[0]);
	}

	/**
	 * @return the parameters of the parameter data section, the entity type first:
	 *         type, CTYPE, H, NDIM, N, T(1..N+1), per segment the coefficients
	 *         A, B, C, D of x, y and z, then the terminal values of x, y and z
	 */
	List<String> getParameters()
	{
		int n = thePoints.length - 1;
		double[] t = new double[n + 1];
		double[] x = new double[n + 1];
		double[] y = new double[n + 1];
		for (int i = 0; i <= n; i++)
		{
			x[i] = thePoints[i].dX;
			y[i] = thePoints[i].dY;
			if (i > 0)
			{
				t[i] = t[i - 1] + Math.hypot(x[i] - x[i - 1], y[i] - y[i - 1]);
			}
		}
		double[][] cx = coefficients(t, x);
		double[][] cy = coefficients(t, y);
		List<String> theParameters = new ArrayList<String>();
		for (int nValue : new int[] {112, 3, 2, 2, n})
		{
			theParameters.add(Integer.toString(nValue));
		}
		for (double d : t)
		{
			theParameters.add(Double.toString(d));
		}
		for (int i = 0; i < n; i++)
		{
			for (int k = 0; k < 4; k++)
			{
				theParameters.add(Double.toString(cx[i][k]));
			}
			for (int k = 0; k < 4; k++)
			{
				theParameters.add(Double.toString(cy[i][k]));
			}
			for (int k = 0; k < 4; k++)
			{
				theParameters.add("0.0");
			}
		}
		for (double[][] c : new double[][][] {cx, cy})
		{
			double h = t[n] - t[n - 1];
			double[] s = c[n - 1];
			theParameters.add(Double.toString(s[0] + h * (s[1] + h * (s[2] + h * s[3]))));
			theParameters.add(Double.toString(s[1] + h * (2.0 * s[2] + 3.0 * h * s[3])));
			theParameters.add(Double.toString(s[2] + 3.0 * h * s[3]));
			theParameters.add(Double.toString(s[3]));
		}
		for (int k = 0; k < 4; k++)
		{
			theParameters.add("0.0");
		}
		return theParameters;
	}

	/**
	 * Fits a natural cubic spline v(t) (second derivative 0 at both ends).
	 * @return per segment i: value, first derivative, second derivative / 2 and third
	 *         derivative / 6 at t[i]
	 */
	private static double[][] coefficients(double[] t, double[] v)
	{
		int n = t.length - 1;
		// second derivatives m[0..n], m[0] = m[n] = 0; tridiagonal system for the inner ones
		double[] m = new double[n + 1];
		double[] diag = new double[n + 1];
		double[] rhs = new double[n + 1];
		for (int i = 1; i < n; i++)
		{
			double h0 = t[i] - t[i - 1];
			double h1 = t[i + 1] - t[i];
			diag[i] = 2.0 * (h0 + h1);
			rhs[i] = 6.0 * ((v[i + 1] - v[i]) / h1 - (v[i] - v[i - 1]) / h0);
			if (i > 1)
			{
				double f = h0 / diag[i - 1];
				diag[i] -= f * h0;
				rhs[i] -= f * rhs[i - 1];
			}
		}
		for (int i = n - 1; i > 0; i--)
		{
			m[i] = (rhs[i] - (t[i + 1] - t[i]) * m[i + 1]) / diag[i];
		}
		double[][] c = new double[n][4];
		for (int i = 0; i < n; i++)
		{
			double h = t[i + 1] - t[i];
			c[i][0] = v[i];
			c[i][1] = (v[i + 1] - v[i]) / h - h * (2.0 * m[i] + m[i + 1]) / 6.0;
			c[i][2] = m[i] / 2.0;
			c[i][3] = (m[i + 1] - m[i]) / (6.0 * h);
		}
		return c;
	}
}
