/*
 * JUnit tests of AirfoilGeometry and AirfoilElement: derived thickness and camber points after
 * point edits, text output read back under a comma-decimal locale, reading Lednicer-order .dat and
 * .xml files, re-splining, shape modifications and the inside test. Every test builds its airfoil
 * with naca from NACA4 points. The locale test changes the static locale of MHPackageGlobals and
 * restores it in finally, so later tests run with the previous locale.
 */
package MH.AeroTools.Airfoils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MH.MHPackageGlobals;
import MH.JavaFoil.Airfoil.NACA4;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

/**
 * Rules of the airfoil geometry that the Geometry, Modify and analysis cards rest on.
 */
public class AirfoilGeometryTest
{
	/** @return the NACA 4-digit airfoil of the Geometry card with n points */
	private static AirfoilGeometry naca(double m, double p, double t, int n)
	{
		NACA4 s = new NACA4(n, t, 0.3, m, p);
		AirfoilGeometry a = new AirfoilGeometry();
		a.setPoints(s.getPointCount(), s.getX(), s.getY());
		return a;
	}

	@Test
	public void derivedDataFollowThePoints()
	{
		AirfoilElement e = naca(0, 0.4, 0.12, 201).Element[0];
		// 201 points put the leading edge on the middle point, index 100, with 100 points on each
		// side.
		assertEquals(100, e.getLEIndex());
		assertEquals(0.30, e.ptThickness.dX, 0.01);
		assertEquals(0.12, e.ptThickness.dY, 1e-4);
		assertEquals(0.0, e.ptCamber.dY, 1e-9);
		AirfoilElement c = naca(0.02, 0.4, 0.12, 201).Element[0];
		assertEquals(0.40, c.ptCamber.dX, 0.01);
		assertEquals(0.02, c.ptCamber.dY, 1e-4);
		// dragging points, then Scale(1.0) recomputes (Modify card)
		for (int i = 0; i <= 100; i++)
		{
			// Indices 0 to 100 are the upper side down to the leading edge; with the symmetric 12
			// % section the upper y at maximum thickness goes from 0.06 to 0.09, so thickness
			// becomes 0.09 + 0.06 = 0.15 and camber (0.09 - 0.06) / 2 = 0.015, as asserted below.
			e.Points[i].dY *= 1.5;
		}
		e.Scale(1.0);
		assertEquals(0.15, e.ptThickness.dY, 1e-4);
		assertEquals(0.015, e.ptCamber.dY, 1e-3);
	}

	@Test
	public void textRoundTripInCommaLocale()
	{
		Locale old = MHPackageGlobals.getLocale();
		// Germany writes decimal commas, which the next assertions check.
		new MHPackageGlobals().setLocale(Locale.GERMANY);
		try
		{
			AirfoilGeometry a = naca(0.02, 0.4, 0.12, 61);
			// A copy of the element, moved away, makes a two-element airfoil so that the element
			// separator is written and read.
			a.addElement(new AirfoilElement(a.Element[0]));
			a.Element[1].Translate(new DoublePoint(1.1, -0.1));
			String s = a.toString(8);
			assertTrue(s.contains(",") && !s.contains("."));
			AirfoilGeometry b = new AirfoilGeometry();
			b.fromString("", "NACA 2412\n" + s);
			assertEquals("NACA 2412", b.getName());
			assertEquals(2, b.getElementCount());
			for (int e = 0; e < 2; e++)
			{
				for (int i = 0; i < 61; i++)
				{
					assertEquals(a.Element[e].Points[i].dX, b.Element[e].Points[i].dX, 1e-8);
					assertEquals(a.Element[e].Points[i].dY, b.Element[e].Points[i].dY, 1e-8);
				}
			}
			// the caller's "9999 9999" separator also splits elements
			b.fromString("x", a.toString(6).replace("999,9\t999,9", "9999 9999"));
			assertEquals(2, b.getElementCount());
		}
		finally
		{
			new MHPackageGlobals().setLocale(old);
		}
	}

	@Test
	public void filesReadInSeligOrder() throws Exception
	{
		File f = File.createTempFile("lednicer", ".dat");
		// Lednicer layout: name, point counts of upper and lower side, then each side from leading
		// to trailing edge; the shared nose point is kept once, giving 3 + 3 - 1 = 5 points with
		// the nose at index 2 and the upper side reversed.
		Files.write(f.toPath(), ("LEDNICER TEST\n3. 3.\n\n0 0\n0.5 0.06\n1 0.001\n\n0 0\n0.5 -0.05\n1 -0.001\n").getBytes(StandardCharsets.US_ASCII));
		AirfoilGeometry a = new AirfoilGeometry();
		assertTrue(a.fromFile(f.getPath()));
		assertEquals("LEDNICER TEST", a.getName());
		DoublePoint[] p = a.Element[0].Points;
		assertEquals(5, p.length);
		assertEquals(0.001, p[0].dY, 0);
		assertEquals(0.06, p[1].dY, 0);
		assertEquals(2, a.Element[0].getLEIndex());
		assertEquals(-0.001, p[4].dY, 0);
		// the .xml of toXML reads back
		AirfoilGeometry b = naca(0.02, 0.4, 0.12, 41);
		// The ampersand must be escaped in the XML and read back unchanged.
		b.setName("A & B");
		File x = File.createTempFile("airfoil", ".xml");
		Files.write(x.toPath(), b.toXML().getBytes(StandardCharsets.UTF_8));
		assertTrue(a.fromFile(x.getPath()));
		assertEquals("A & B", a.getName());
		assertEquals(b.Element[0].Points[7].dY, a.Element[0].Points[7].dY, 0);
		f.delete();
		x.delete();
		// Reading the deleted file fails and leaves no elements behind.
		assertFalse(a.fromFile(f.getPath()));
		assertEquals(0, a.getElementCount());
	}

	@Test
	public void reSplineGivesExactCountWithLEInTheMiddle()
	{
		AirfoilGeometry a = naca(0.02, 0.4, 0.12, 201);
		DoublePoint pTE = new DoublePoint(a.Element[0].Points[0]);
		// An odd count of 101 puts the leading edge at index 50; the even count 60 below puts it
		// at 30.
		a.ReSpline(101);
		AirfoilElement e = a.Element[0];
		assertEquals(101, e.PointCount);
		assertEquals(50, e.getLEIndex());
		assertEquals(0.0, e.Points[50].dX, 1e-4);
		assertEquals(pTE.dY, e.Points[0].dY, 0);
		assertEquals(0.12, e.ptThickness.dY, 1e-3);
		assertEquals(0.02, e.ptCamber.dY, 2e-4);
		e.ReSpline(60, 5000.0);
		assertEquals(60, e.PointCount);
		assertEquals(30, e.getLEIndex());
	}

	@Test
	public void modificationsGiveTheExpectedShape()
	{
		AirfoilElement e = naca(0, 0.4, 0.12, 121).Element[0];
		e.ChangeThickness(0.15);
		assertEquals(0.15, e.ptThickness.dY, 1e-4);
		assertEquals(1.0, e.Points[0].dX, 1e-12);
		e.ChangeCamber(0.03);
		assertEquals(0.03, e.ptCamber.dY, 1e-4);
		e.FlipY(new DoublePoint(0, 0));
		assertEquals(-0.03, e.ptCamber.dY, 1e-4);
		assertTrue(e.Points[10].dY > e.Points[e.PointCount - 11].dY);

		AirfoilElement f = naca(0, 0.4, 0.12, 121).Element[0];
		f.Flap(0.25, 10.0);
		// The flap deflects the last 25 % by 10 degrees, dropping the trailing edge to about
		// -0.0434.
		double yTE = -0.25 * Math.sin(Math.toRadians(10.0));
		assertEquals(yTE, f.Points[0].dY, 2e-3);
		assertEquals(yTE, f.Points[f.PointCount - 1].dY, 2e-3);
		int nLE = f.getLEIndex();
		for (int i = 1; i < f.PointCount; i++)
		{
			// no gap on the upper side, no loop on the lower side
			assertTrue(f.Points[i].dX - f.Points[i - 1].dX < 0.05);
			// Up to the leading edge x must fall, after it x must not fall.
			assertTrue(i <= nLE ? f.Points[i].dX < f.Points[i - 1].dX : f.Points[i].dX >= f.Points[i - 1].dX);
		}
	}

	@Test
	public void pointInside()
	{
		AirfoilGeometry a = naca(0, 0.4, 0.12, 101);
		assertTrue(a.IsPointInside(new DoublePoint(0.3, 0.0)));
		assertFalse(a.IsPointInside(new DoublePoint(0.3, 0.2)));
		// The point lies just ahead of the leading edge at x = 0.
		assertFalse(a.IsPointInside(new DoublePoint(-0.01, 0.0)));
	}
}
