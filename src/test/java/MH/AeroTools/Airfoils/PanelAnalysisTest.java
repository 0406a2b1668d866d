/*
 * Checks a panel-method solver against known answers for NACA 4-digit sections, built either from
 * the closed-form thickness and camber formulas in naca or by the NACA4 shape class in
 * cardNaca0012. Each test wraps an AirfoilGeometry in a PanelAnalysis, calls calculateForces,
 * CpMin or setMach, and then reads Cl, Cm, signed surface speeds, Cp and field velocities. The
 * ground-effect test also checks that the caller's geometry is rotated about the pivot and that
 * setAlfa throws GroundEffectException once the trailing edge reaches the wall. MachCorrector
 * pairs are checked as inverses, and the circle-integral lift is parsed out of its text report.
 */
package MH.AeroTools.Airfoils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import org.junit.Test;

import MH.JavaFoil.Airfoil.NACA4;

/**
 * Rules of the panel method with known answers (NACA 4-digit airfoils made by formula or by the
 * shape class of the Geometry card).
 */
public class PanelAnalysisTest
{
	/** NACA 4-digit airfoil, cosine spacing, Selig order, nCount points (odd), moved up by dHeight */
	private static AirfoilGeometry naca(double m, double p, double t, int nCount, double dHeight)
	{
		// The arrays hold 2h+1 points, so an odd nCount keeps its count (101 gives h=50 and 101
		// points) while an even one gains a point.
		int h = nCount / 2;
		double[] x = new double[2 * h + 1];
		double[] y = new double[2 * h + 1];
		for (int k = 0; k <= h; k++)
		{
			// Cosine spacing puts k=0 at xx=1 (trailing edge) and k=h at xx=0 (nose), clustering
			// points at both ends.
			double xx = 0.5 * (1.0 + Math.cos(Math.PI * k / h));
			double yt = t / 0.2 * (0.2969 * Math.sqrt(xx) - 0.126 * xx - 0.3516 * xx * xx + 0.2843 * Math.pow(xx, 3) - 0.1015 * Math.pow(xx, 4));
			double q = xx < p ? p : 1.0 - p;
			// m=0 skips the camber terms, so q is never divided into for a symmetric section.
			double yc = m > 0.0 ? m / (q * q) * (xx < p ? 2.0 * p * xx - xx * xx : 1.0 - 2.0 * p + 2.0 * p * xx - xx * xx) : 0.0;
			double th = m > 0.0 ? Math.atan(2.0 * m / (q * q) * (p - xx)) : 0.0;
			// k fills the upper side from trailing edge to nose and 2h-k mirrors it on the lower
			// side (Selig order); at k=h yt is zero, so both writes give the same nose point.
			x[k] = xx - yt * Math.sin(th);
			y[k] = dHeight + yc + yt * Math.cos(th);
			x[2 * h - k] = xx + yt * Math.sin(th);
			y[2 * h - k] = dHeight + yc - yt * Math.cos(th);
		}
		AirfoilGeometry theAirfoil = new AirfoilGeometry();
		theAirfoil.setPoints(2 * h + 1, x, y);
		return theAirfoil;
	}

	/** NACA 0012 as the Geometry card makes it, with its small trailing edge gap or closed */
	private static AirfoilGeometry cardNaca0012(int nCount, boolean bClosed)
	{
		NACA4 theShape = new NACA4(nCount, 0.12, 0.3, 0.0, 0.4);
		if (bClosed)
		{
			theShape.closeShape();
		}
		AirfoilGeometry theAirfoil = new AirfoilGeometry();
		theAirfoil.setPoints(theShape.getPointCount(), theShape.getX(), theShape.getY());
		return theAirfoil;
	}

	@Test
	public void symmetricAirfoilAtZeroAngle() throws GroundEffectException
	{
		// Two resolutions and both trailing-edge variants, so the zero-lift results must hold
		// regardless of panel count or gap.
		for (int nCount : new int[] { 61, 201 })
		{
			for (boolean bClosed : new boolean[] { false, true })
			{
				String sCase = nCount + (bClosed ? " points, closed" : " points, open");
				AirfoilGeometry theAirfoil = cardNaca0012(nCount, bClosed);
				PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
				theAnalysis.calculateForces(0.0);
				assertEquals(sCase, 0.0, theAnalysis.Cl, 1e-6);
				assertEquals(sCase, 0.0, theAnalysis.Cm, 1e-6);
				// mirror image speeds, stagnation at the nose
				for (int i = 0; i < nCount; i++)
				{
					// Point i and point nCount-1-i are mirror images, and speeds are signed along
					// the surface, so symmetric flow gives equal magnitudes with opposite signs.
					assertEquals(sCase, -theAnalysis.getVelocity(0, nCount - 1 - i), theAnalysis.getVelocity(0, i), 1e-6);
				}
				// nCount/2 is the nose index (61 gives 30); Cp=1 there marks stagnation.
				assertEquals(sCase, 1.0, theAnalysis.getCp(0, nCount / 2), 1e-9);
				// suction peak of the NACA 0012 near 11 % chord
				assertEquals(sCase, -0.41, theAnalysis.CpMin(0.0), 0.02);
				// the field just outside the surface moves at the surface speed
				DoublePoint pt = theAirfoil.Element[0].Points[nCount / 4];
				// A point a quarter of the way along the list lies on the upper side; the field is
				// sampled 1e-3 above it.
				DoublePoint v = theAnalysis.getVelocity(new DoublePoint(pt.dX, pt.dY + 1e-3));
				assertEquals(sCase, theAnalysis.getVelocity(0, nCount / 4), v.getLength(), 0.01);
			}
		}
	}

	@Test
	public void liftSlopeOfThickAirfoil() throws GroundEffectException
	{
		PanelAnalysis theAnalysis = new PanelAnalysis(naca(0.0, 0.4, 0.12, 101, 0.0));
		double dAlfa = Math.toRadians(5.0);
		theAnalysis.calculateForces(dAlfa);
		// Thin-airfoil slope 2π scaled by 1+0.77t; for t=0.12 this is about 6.86 per radian.
		assertEquals(2.0 * Math.PI * (1.0 + 0.77 * 0.12), theAnalysis.Cl / dAlfa, 0.2);
		// upper side speeds positive, lower side negative, equal trailing edge speeds (Kutta)
		assertTrue(theAnalysis.getVelocity(0, 10) > 0.0 && theAnalysis.getVelocity(0, 90) < 0.0);
		// Indices 0 and 100 are the two trailing-edge points of the 101-point section.
		assertEquals(theAnalysis.getVelocity(0, 0), -theAnalysis.getVelocity(0, 100), 1e-9);
	}

	@Test
	public void camberedAirfoilLiftAndMomentIndependentOfPanels() throws GroundEffectException
	{
		PanelAnalysis theAnalysis = new PanelAnalysis(naca(0.02, 0.4, 0.12, 201, 0.0));
		theAnalysis.calculateForces(0.0);
		assertEquals(0.25, theAnalysis.Cl, 0.02);
		assertEquals(-0.055, theAnalysis.Cm, 0.01);
		PanelAnalysis theCoarse = new PanelAnalysis(naca(0.02, 0.4, 0.12, 61, 0.0));
		theCoarse.calculateForces(0.0);
		// The 61-point Cl must stay within 1 % of the 201-point Cl.
		assertEquals(theAnalysis.Cl, theCoarse.Cl, 0.01 * theAnalysis.Cl);
	}

	@Test
	public void groundEffectRaisesLiftAndThrowsOnContact() throws GroundEffectException
	{
		double dAlfa = Math.toRadians(4.0);
		PanelAnalysis theFree = new PanelAnalysis(naca(0.02, 0.4, 0.12, 101, 0.2));
		theFree.calculateForces(dAlfa);
		AirfoilGeometry theAirfoil = naca(0.02, 0.4, 0.12, 101, 0.2);
		theAirfoil.setGroundEffect(true);
		PanelAnalysis theGround = new PanelAnalysis(theAirfoil);
		theGround.setPivot(new DoublePoint(0.25, 0.2));
		theGround.calculateForces(dAlfa);
		assertTrue(theGround.Cl > 1.1 * theFree.Cl);
		// the airfoil is set at alfa about the pivot in the caller's geometry; the wall is a streamline
		assertEquals(0.2 - 0.75 * Math.sin(dAlfa), theAirfoil.Element[0].Points[0].dY, 0.005);
		assertEquals(0.0, theGround.getVelocity(new DoublePoint(0.5, 0.0)).dY, 1e-9);
		try
		{
			// At 20°, 0.75 sin 20° ≈ 0.257 exceeds the 0.2 height, so the trailing edge would pass
			// below y=0.
			theGround.setAlfa(Math.toRadians(20.0));
			fail("the trailing edge touches the ground");
		}
		catch (GroundEffectException e)
		{
		}
	}

	@Test
	public void karmanTsienRaisesSuction() throws GroundEffectException
	{
		PanelAnalysis theAnalysis = new PanelAnalysis(naca(0.0, 0.4, 0.12, 101, 0.0));
		double dCpMin = theAnalysis.CpMin(0.0);
		theAnalysis.setMach(0.5);
		// The Prandtl-Glauert factor 1/sqrt(1-0.25) ≈ 1.155 is the bound; the solver must give
		// more suction than that.
		assertTrue(theAnalysis.CpMin(0.0) < dCpMin / Math.sqrt(1.0 - 0.25));
		// the NACA 0012 reaches sonic speed at about Mach 0.73
		assertEquals(0.73, theAnalysis.MachCritical(0.0), 0.02);
	}

	@Test
	public void machCorrectorPairsRoundTrip()
	{
		for (double dMach : new double[] { 0.0, 0.3, 0.7 })
		{
			for (double dCp : new double[] { -1.5, -0.3, 0.5, 1.0 })
			{
				// Each pair must invert the other over Mach 0 to 0.7 and Cp -1.5 to 1.0.
				assertEquals(dCp, MachCorrector.CpLocalV(dMach, MachCorrector.VLocalCp(dMach, dCp)), 1e-6);
				assertEquals(dCp, MachCorrector.CpLocalMach(dMach, MachCorrector.MachLocalCp(dMach, dCp)), 1e-5);
			}
		}
	}

	@Test
	public void circleIntegralAgreesWithSurfaceLift() throws GroundEffectException
	{
		double dAlfa = Math.toRadians(5.0);
		PanelAnalysis theAnalysis = new PanelAnalysis(naca(0.02, 0.4, 0.12, 101, 0.0));
		theAnalysis.calculateForces(dAlfa);
		String[] sLines = theAnalysis.integrate(50.0).toString(dAlfa, Locale.US).split(System.getProperty("line.separator"));
		double dSum = 0.0;
		for (String sLine : sLines)
		{
			if (sLine.startsWith("| Cl | ="))
			{
				// The Cl value follows the 8-character prefix of its line in the report.
				dSum = Double.parseDouble(sLine.substring(8).trim());
			}
		}
		assertEquals(theAnalysis.Cl, dSum, 0.02 * theAnalysis.Cl);
	}
}
