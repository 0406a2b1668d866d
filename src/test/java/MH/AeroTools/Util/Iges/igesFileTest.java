package MH.AeroTools.Util.Iges;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import MH.AeroTools.Airfoils.DoublePoint;

/**
 * Geometry Save to .igs: a fixed-format IGES file with one spline per element.
 */
public class igesFileTest
{
	/** @return a closed ellipse like an airfoil, TE to TE, with n points */
	private static DoublePoint[] ellipse(int n)
	{
		DoublePoint[] pts = new DoublePoint[n];
		for (int i = 0; i < n; i++)
		{
			// Dividing by n-1 makes the last point repeat the first at (1,0), closing the curve.
			double dPhi = 2.0 * Math.PI * i / (n - 1);
			pts[i] = new DoublePoint(0.5 + 0.5 * Math.cos(dPhi), 0.06 * Math.sin(dPhi));
		}
		return pts;
	}

	/** Records are 80 columns, numbered per section, and the T record counts them. */
	@Test
	public void recordsAndTerminateCounts()
	{
		igesFile f = new igesFile();
		f.addEntity(new entitySpline(ellipse(61)));
		f.addEntity(new entitySpline(new DoublePoint[] {new DoublePoint(0, 0), new DoublePoint(1, 0.1)}));
		String[] sLines = f.toString().split("\\R");
		String sSections = "SGDPT";
		int[] nCount = new int[5];
		for (String s : sLines)
		{
			assertEquals(s, 80, s.length());
			// Column 73 holds the section letter S, G, D, P or T, and columns 74–80 the running
			// number.
			int k = sSections.indexOf(s.charAt(72));
			nCount[k]++;
			assertEquals(s, nCount[k], Integer.parseInt(s.substring(73).trim()));
		}
		String sT = sLines[sLines.length - 1];
		assertEquals(1, nCount[4]);
		// Two entities with two directory records each give 4 D records.
		assertEquals(4, nCount[2]);
		for (int k = 0; k < 4; k++)
		{
			// The T record holds 8-column fields, each a section letter followed by its 7-digit
			// record count.
			assertEquals(sSections.charAt(k), sT.charAt(8 * k));
			assertEquals(nCount[k], Integer.parseInt(sT.substring(8 * k + 1, 8 * k + 8)));
		}
	}

	/** Each segment starts and ends on the given points, slopes join; duplicates are dropped. */
	@Test
	public void splinePassesThroughThePoints()
	{
		DoublePoint[] pts = ellipse(21);
		// pts[10] appears twice, so 22 points must reduce to 21 and 20 segments.
		DoublePoint[] ptsDup = new DoublePoint[22];
		System.arraycopy(pts, 0, ptsDup, 0, 11);
		System.arraycopy(pts, 10, ptsDup, 11, 11);
		List<String> p = new entitySpline(ptsDup).getParameters();
		int n = Integer.parseInt(p.get(4));
		assertEquals(20, n);
		for (int i = 0; i < n; i++)
		{
			// Parameter 4 holds the segment count and the breakpoints start at 5. h is the
			// parameter length of segment i.
			double h = Double.parseDouble(p.get(6 + i)) - Double.parseDouble(p.get(5 + i));
			// Each segment carries 12 coefficients, 4 per coordinate. x starts at k and y at k+4.
			int k = 6 + n + 12 * i;
			for (int c = 0; c < 2; c++)
			{
				double[] a = new double[4];
				for (int j = 0; j < 4; j++)
				{
					a[j] = Double.parseDouble(p.get(k + 4 * c + j));
				}
				assertEquals(c == 0 ? pts[i].dX : pts[i].dY, a[0], 1e-12);
				assertEquals(c == 0 ? pts[i + 1].dX : pts[i + 1].dY, a[0] + h * (a[1] + h * (a[2] + h * a[3])), 1e-12);
				if (i + 1 < n)
				{
					// The end slope of the cubic, a1 + 2h·a2 + 3h²·a3, must equal the linear
					// coefficient of the next segment.
					assertEquals("smooth slope", Double.parseDouble(p.get(k + 12 + 4 * c + 1)), a[1] + h * (2.0 * a[2] + 3.0 * h * a[3]), 1e-9);
				}
			}
		}
		// After the last segment, the end values follow: x at k and y at k+4.
		int k = 6 + n + 12 * n;
		assertEquals(pts[n].dX, Double.parseDouble(p.get(k)), 1e-12);
		assertEquals(pts[n].dY, Double.parseDouble(p.get(k + 4)), 1e-12);
	}
}
