package MH.JavaFoil.Airfoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shape families of the Geometry card give the asked thickness and camber at the right place.
 */
public class ShapeFamiliesTest
{
	/**
	 * @return x of the maximum thickness, the maximum thickness, x of the maximum camber, the maximum camber;
	 *         the lower side is interpolated at the stations of the upper side
	 */
	private static double[] measure(AirfoilShape theShape)
	{
		double[] X = theShape.getX();
		double[] Y = theShape.getY();
		// Points run from the trailing edge over the upper side to the leading edge and back. For
		// 201 points, nLE = 100.
		int nLE = (X.length - 1) / 2;
		// Camber starts at -1 so the first station is always taken, even for a symmetric shape.
		double[] dResult = {0.0, 0.0, 0.0, -1.0};
		for (int i = 0; i <= nLE; i++)
		{
			// Each upper station starts a fresh search along the lower side from the leading edge.
			int k = nLE;
			// Stopping at length-2 keeps k+1 in range; beyond the last lower point the value is
			// extrapolated.
			while (k < X.length - 2 && X[k + 1] < X[i])
			{
				k++;
			}
			double dT = (X[i] - X[k]) / (X[k + 1] - X[k]);
			double dYl = Y[k] + dT * (Y[k + 1] - Y[k]);
			if (Y[i] - dYl > dResult[1])
			{
				dResult[0] = X[i];
				dResult[1] = Y[i] - dYl;
			}
			// Camber is the mean of the upper and lower y.
			if (0.5 * (Y[i] + dYl) > dResult[3])
			{
				dResult[2] = X[i];
				dResult[3] = 0.5 * (Y[i] + dYl);
			}
		}
		return dResult;
	}

	private static void assertShape(AirfoilShape theShape, double dXt, double dT, double dXf, double dF)
	{
		double[] dMeasured = measure(theShape);
		String sName = theShape.getName();
		assertEquals(sName + " x(t)", dXt, dMeasured[0], 0.02);
		assertEquals(sName + " t/c", dT, dMeasured[1], 1.0e-3);
		assertEquals(sName + " f/c", dF, dMeasured[3], 1.0e-3);
		// With zero camber every station ties, so x(f) is not checked.
		if (dF > 0.0)
		{
			assertEquals(sName + " x(f)", dXf, dMeasured[2], 0.02);
		}
	}

	/** 4-digit, modified 4-digit, 5-digit, 16-series and Joukovsky: the published thickness and camber positions */
	@Test
	public void classicFamilies()
	{
		assertShape(new NACA4(201, 0.12, 0.3, 0.02, 0.4), 0.30, 0.12, 0.40, 0.02);
		// NACA 2412-64: normal nose radius 1.1019 t^2, thickness at 40 %
		assertShape(new NACA4M(201, 0.12, 0.4, 0.02, 0.4, 1.1019 * 0.12 * 0.12), 0.40, 0.12, 0.40, 0.02);
		assertShape(new NACA5(201, 0.12, 0.3, 0.15), 0.30, 0.12, 0.15, 0.0184);
		// a=1 mean line: f/c = Cl ln2 / (4 pi) at x/c = 0.5
		assertShape(new NACA16(201, 0.12, 0.4), 0.50, 0.12, 0.50, 0.4 * Math.log(2.0) / (4.0 * Math.PI));
		// circular arc camber line, thickest near the quarter chord
		assertShape(new Joukovsky(201, 0.12, 0.04), 0.25, 0.12, 0.50, 0.04);
	}

	/** a negative camber, which the camber field allows, gives the mirror image of the positive one */
	@Test
	public void negativeCamberMirrors()
	{
		// Each pair differs only in the sign of the camber.
		AirfoilShape[][] theShapes = {
			{new NACA4(61, 0.12, 0.3, 0.02, 0.4), new NACA4(61, 0.12, 0.3, -0.02, 0.4)},
			{new NACA4M(61, 0.12, 0.4, 0.02, 0.4, 0.0159), new NACA4M(61, 0.12, 0.4, -0.02, 0.4, 0.0159)},
			{new NPL_EQH(61, 0.12, 0.4, 0.02, 0.4, false), new NPL_EQH(61, 0.12, 0.4, -0.02, 0.4, false)},
			{new NPL_ECH(61, 0.12, 0.4, 0.02, 0.4, true), new NPL_ECH(61, 0.12, 0.4, -0.02, 0.4, true)}};
		for (AirfoilShape[] thePair : theShapes)
		{
			double[] X = thePair[0].getX();
			double[] Y = thePair[0].getY();
			for (int i = 0; i < X.length; i++)
			{
				// Point i of the negative shape equals point n-1-i of the positive shape, with y
				// negated, because upper and lower sides swap.
				assertEquals(thePair[1].getName(), X[X.length - 1 - i], thePair[1].getX()[i], 1.0e-12);
				assertEquals(thePair[1].getName(), -Y[Y.length - 1 - i], thePair[1].getY()[i], 1.0e-12);
			}
		}
	}

	/** Rosner and the smooth rhombus: the maximum thickness lies where asked, the rhombus closes at its trailing edge */
	@Test
	public void thicknessLocation()
	{
		assertShape(new Rosner(201, 0.12, 0.6, 1.1019 * 0.12 * 0.12, 0.2), 0.60, 0.12, 0.0, 0.0);
		SmoothRhombus theRhombus = new SmoothRhombus(201, 0.10, 0.7);
		assertShape(theRhombus, 0.70, 0.10, 0.0, 0.0);
		// Index 0 is the trailing edge; y = 0 there means the rhombus closes.
		assertEquals(0.0, theRhombus.getY()[0], 1.0e-9);
	}

	/** the parameter list of Parsec-11, as the Geometry card prints it, names the lower side parameters */
	@Test
	public void parsecParameterNames()
	{
		double[] dParams = {0.02, 0.3, 0.06, -0.4, 0.3, -0.06, 0.4, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
				Double.POSITIVE_INFINITY, 4.0};
		String sNames = "";
		for (AirfoilParameter p : new Parsec11(61, dParams).getParameters())
		{
			sNames += p.m_name + " ";
		}
		assertEquals("rle xu yu yxxu xl yl yxxl yte teg tte tew ", sNames);
	}

	/** NACA 64-412: Selig order, 12 % thick near 40 %, the a=1 mean line and its name */
	@Test
	public void naca64412()
	{
		// Asking for 60 gives 61 points, with index 30 at x = 0.
		NACA6 theShape = new NACA6(60, 0.12, 0.4, 0.4, 1.0, false);
		assertEquals("NACA 64-412", theShape.getName());
		assertEquals(61, theShape.getPointCount());
		assertEquals(1.0, theShape.getX()[0], 1.0e-9);
		assertEquals(0.0, theShape.getX()[30], 1.0e-9);
		assertTrue(theShape.getY()[15] > theShape.getY()[45]);
		// The first and last points meet at the trailing edge.
		assertEquals(theShape.getY()[0], theShape.getY()[60], 1.0e-9);

		assertShape(new NACA6(201, 0.12, 0.4, 0.4, 1.0, false), 0.38, 0.12, 0.50, 0.4 * Math.log(2.0) / (4.0 * Math.PI));
	}

	/** 64A410: the A thickness form at 10 % near 40 % with its finite trailing edge, the a=0.8 (modified) line */
	@Test
	public void naca64A410()
	{
		NACA6 theShape = new NACA6(201, 0.10, 0.4, 0.4, 1.0, true);
		assertEquals("NACA 64A410", theShape.getName());
		// 64A010: half thickness 0.021 % at the trailing edge
		assertEquals(0.00042, theShape.getY()[0] - theShape.getY()[200], 0.00003);
		// a=0.8 line: 6.79 % per unit Cl, 0.979 of it for the modified line
		assertShape(theShape, 0.39, 0.10, 0.51, 0.4 * 0.979 * 0.0679);
	}

	/** the thickness-location field moves the maximum thickness aft, 63 to 67 and 63A to 65A */
	@Test
	public void familiesMoveThicknessAft()
	{
		// Expected x(t) for 63 to 67 in turn; the A forms use the first three.
		double[] dExpected = {0.35, 0.38, 0.41, 0.46, 0.50};
		for (int i = 0; i < 5; i++)
		{
			// A location of 0.3 + 0.1 i gives series digit 3 + i.
			NACA6 theShape = new NACA6(201, 0.15, 0.3 + 0.1 * i, 0.0, 1.0, false);
			assertEquals("NACA 6" + (3 + i) + "-015", theShape.getName());
			assertShape(theShape, dExpected[i], 0.15, 0.5, 0.0);
		}
		for (int i = 0; i < 3; i++)
		{
			NACA6 theShape = new NACA6(201, 0.06, 0.3 + 0.1 * i, 0.0, 1.0, true);
			assertEquals("NACA 6" + (3 + i) + "A006", theShape.getName());
			assertShape(theShape, dExpected[i], 0.06, 0.5, 0.0);
		}
	}
}
