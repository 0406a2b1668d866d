package MH.AeroTools.Airfoils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rules of the inverse design step used by the Design card.
 */
public class InverseMGMTest
{
	private static final int HALF = 60;
	private static final double ALFA = Math.toRadians(2.0);

	/** NACA 00tt in Selig order with cosine spacing, 2*HALF+1 points. */
	private static AirfoilGeometry naca(double dThickness)
	{
		int n = 2 * HALF + 1;
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i = 0; i < n; i++)
		{
			// Cosine spacing clusters points at both edges: i = HALF gives x = 0 (leading edge),
			// and i = 0 and i = 2*HALF give x = 1. Stations i and 2*HALF-i share the same x.
			double dX = 0.5 * (1.0 - Math.cos(Math.PI * Math.abs(i - HALF) / HALF));
			// Half thickness 5t times the polynomial. At x = 1 the polynomial is 0.0021, so the
			// trailing edge stays open, e.g. 0.0016 half gap for t = 0.15.
			double dT = 5.0 * dThickness * (0.2969 * Math.sqrt(dX) - 0.1260 * dX - 0.3516 * dX * dX
				+ 0.2843 * dX * dX * dX - 0.1015 * dX * dX * dX * dX);
			x[i] = dX;
			// Indices below HALF form the upper side, so the order runs upper trailing edge, nose,
			// lower trailing edge. At i = HALF, dT is 0 and y is 0.
			y[i] = (i < HALF) ? dT : -dT;
		}
		AirfoilGeometry theAirfoil = new AirfoilGeometry();
		theAirfoil.setPoints(n, x, y);
		return theAirfoil;
	}

	private static double[] cp(AirfoilGeometry theAirfoil) throws GroundEffectException
	{
		PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
		theAnalysis.setAlfa(ALFA);
		double[] dCp = new double[theAirfoil.Element[0].PointCount];
		for (int i = 0; i < dCp.length; i++)
		{
			dCp[i] = theAnalysis.getCp(0, i);
		}
		return dCp;
	}

	/** Largest distance between upper and lower point of the same station. */
	private static double thickness(AirfoilGeometry theAirfoil)
	{
		DoublePoint[] p = theAirfoil.Element[0].Points;
		double dMax = 0.0;
		// Pairs each upper point with its mirror 2*HALF-i, which has the same x.
		for (int i = 0; i < HALF; i++)
		{
			dMax = Math.max(dMax, p[i].dY - p[p.length - 1 - i].dY);
		}
		return dMax;
	}

	/**
	 * RMS difference of Cp ahead of x = 0.95; the design keeps the trailing edge and so
	 * its thickness in place, so that the last points cannot reach the target.
	 */
	private static double deviation(AirfoilGeometry theAirfoil, double[] dTarget) throws GroundEffectException
	{
		double[] dCp = cp(theAirfoil);
		double dSum = 0.0;
		int nCount = 0;
		for (int i = 0; i < dCp.length; i++)
		{
			if (theAirfoil.Element[0].Points[i].dX < 0.95)
			{
				dSum += (dCp[i] - dTarget[i]) * (dCp[i] - dTarget[i]);
				nCount++;
			}
		}
		return Math.sqrt(dSum / nCount);
	}

	/** Runs one full step towards dTarget and asserts that no y has changed. */
	private static void assertStepKeepsShape(AirfoilGeometry theAirfoil, double[] dTarget)
	{
		// The copy is taken before the designer sees the airfoil, so it holds the untouched y
		// values.
		AirfoilGeometry theOriginal = new AirfoilGeometry(theAirfoil);
		InverseMGM theDesigner = new InverseMGM(theAirfoil);
		theDesigner.setTargetCp(0, ALFA, dTarget);
		theDesigner.setRelaxExponent(100.0);
		theDesigner.Step();
		for (int i = 0; i < theAirfoil.Element[0].PointCount; i++)
		{
			assertEquals(theOriginal.Element[0].Points[i].dY, theAirfoil.Element[0].Points[i].dY, 1e-12);
		}
	}

	/**
	 * Steps from a NACA 0015 towards the Cp of a NACA 0012 reach the 0012, moving points
	 * in y only and keeping leading and trailing edge.
	 */
	@Test
	public void stepsReachTheTargetShape() throws GroundEffectException
	{
		// The target Cp comes from the thinner airfoil at the same ALFA, so only the shape
		// differs.
		double[] dTarget = cp(naca(0.12));
		AirfoilGeometry theAirfoil = naca(0.15);
		double dStart = deviation(theAirfoil, dTarget);
		InverseMGM theDesigner = new InverseMGM(theAirfoil);
		theDesigner.setTargetCp(0, ALFA, dTarget);
		theDesigner.setRelaxExponent(100.0);
		theDesigner.setRelaxBase(0.1);
		for (int n = 0; n < 10; n++)
		{
			theDesigner.Step();
		}
		assertEquals(0.12, thickness(theAirfoil), 0.002);
		assertTrue(deviation(theAirfoil, dTarget) < 0.1 * dStart);
		DoublePoint[] p = theAirfoil.Element[0].Points;
		DoublePoint[] p0 = naca(0.15).Element[0].Points;
		for (int i = 0; i < p.length; i++)
		{
			// Tolerance 0: a step may never move a point in x.
			assertEquals(p0[i].dX, p[i].dX, 0.0);
		}
		// Index 0 is the upper trailing edge point, HALF the nose and 2*HALF the lower trailing
		// edge point.
		for (int i : new int[] {0, HALF, 2 * HALF})
		{
			assertEquals(p0[i].dY, p[i].dY, 0.0);
		}
	}

	/** A step with the current Cp as target leaves the shape as it is. */
	@Test
	public void currentCpAsTargetKeepsShape() throws GroundEffectException
	{
		AirfoilGeometry theAirfoil = naca(0.15);
		assertStepKeepsShape(theAirfoil, cp(theAirfoil));
	}

	/** In ground effect an airfoil reaching below y=0 hits the ground: the step keeps the shape. */
	@Test
	public void groundHitKeepsShape() throws GroundEffectException
	{
		AirfoilGeometry theAirfoil = naca(0.15);
		theAirfoil.setGroundEffect(true);
		// The target is taken in free air. assertStepKeepsShape declares no GroundEffectException,
		// so Step() has to leave the shape unchanged rather than throw it.
		assertStepKeepsShape(theAirfoil, cp(naca(0.12)));
	}
}
