package MH.AeroTools.Airfoils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The boundary layer behind every drag, transition and separation result (Velocity, Boundary Layer,
 * Polar, Aircraft, Flowfield and Design cards): known answers on a flat plate and a decelerated plate.
 */
public class BoundaryLayerTest
{
	private static final int	N		= 201;
	private static final int	NOSE	= 100;

	private final double[]	X	= new double[N];
	private final double[]	Y	= new double[N];
	private final double[]	V	= new double[N];

	/** Flat plate both sides, cosine spaced points TE-upper, LE, TE-lower; V = 1 except the stagnation point. */
	private void plate(double xDecel)
	{
		for (int i = 0; i < N; i++)
		{
			// i = 0, 50, 100, 200 give x = 1, 0.5, 0, 1: upper TE, mid-chord upper side, LE, lower
			// TE.
			X[i] = 0.5 * (1.0 + Math.cos(Math.PI * i / NOSE));
			// Behind xDecel, V falls linearly to 0.4 at the TE. With xDecel = 1 it is 1
			// everywhere.
			V[i] = (X[i] <= xDecel) ? 1.0 : 1.0 - 0.6 * (X[i] - xDecel) / (1.0 - xDecel);
		}
		V[NOSE] = 0.0;
	}

	private BoundaryLayer analyse(int nModel, double Re, double r, double xT)
	{
		BoundaryLayer bl = new BoundaryLayer();
		bl.setTransitionModel(nModel);
		// The same xT is used for both sides. Y stays all zero, giving a flat plate.
		bl.Analysis(X, Y, V, N, Re, r, xT, xT);
		return bl;
	}

	@Test
	public void laminarFlatPlateIsBlasius()
	{
		plate(1.0);
		double Re = 1.0e5;
		BoundaryLayer bl = analyse(1, Re, 0.0, 1.0);
		int i = 50; // x = 0.5, upper side
		assertEquals(0.5, X[i], 1e-12);
		// Blasius at x = 0.5 and Re = 1e5: delta_2 = 0.664·sqrt(5e-6) ≈ 1.48e-3 and Cf =
		// 0.664/sqrt(5e4) ≈ 2.97e-3, each to within 1 %.
		assertEquals(0.664 * Math.sqrt(0.5 / Re), bl.Delta_2[i], 0.01 * bl.Delta_2[i]);
		assertEquals(0.664 / Math.sqrt(0.5 * Re), bl.Cf[i], 0.01 * bl.Cf[i]);
		assertEquals(2.59, bl.Delta_1[i] / bl.Delta_2[i], 0.01);
		// Index 150 is on the lower side, which also stays laminar.
		assertEquals(1, bl.BLMode[150]);
		// laminar to the TE: transition at the TE, no separation: dX = X[0]
		assertEquals(1.0, bl.Transition[0].dX, 1e-12);
		assertEquals(1.0, bl.Transition[1].dX, 1e-12);
		assertEquals(X[0], bl.Separation[1].dX, 1e-12);
		// Squire-Young at V = 1: Cd = 2 delta_2(TE) per side = 1.328/sqrt(Re)
		assertEquals(2.0 * 1.328 / Math.sqrt(Re), bl.DragCoefficient[0] + bl.DragCoefficient[1], 2e-4);
	}

	@Test
	public void turbulentFlatPlateDrag()
	{
		plate(1.0);
		double Re = 1.0e6;
		// Forcing transition at x = 0 makes both sides fully turbulent.
		BoundaryLayer bl = analyse(1, Re, 0.0, 0.0);
		// Reference value: 0.074/Re^0.2 per side. At Re = 1e6 that is 0.074/15.85 ≈ 4.67e-3, or
		// 9.3e-3 for two sides.
		double dRef = 2.0 * 0.074 / Math.pow(Re, 0.2);
		double Cd = bl.DragCoefficient[0] + bl.DragCoefficient[1];
		assertTrue("Cd " + Cd, Cd > 0.8 * dRef && Cd < 1.1 * dRef);
		assertEquals(2, bl.BLMode[50]);
		// rough paint raises turbulent friction
		assertTrue(analyse(1, Re, 2.0, 0.0).DragCoefficient[0] > bl.DragCoefficient[0]);
	}

	@Test
	public void transitionMovesForwardWithReynoldsNumberAndRoughness()
	{
		plate(1.0);
		double x5 = analyse(1, 5e6, 0.0, 1.0).Transition[0].dX;
		double x10 = analyse(1, 1e7, 0.0, 1.0).Transition[0].dX;
		// This run reads the lower side. On the symmetric plate it should match the upper side.
		double x10r = analyse(1, 1e7, 4.0, 1.0).Transition[1].dX;
		assertTrue(x5 < 1.0 && x10 < x5 && x10r < x10);

		// forced transition at 30 %
		BoundaryLayer bl = analyse(1, 1e6, 0.0, 0.3);
		assertEquals(0.3, bl.Transition[0].dX, 1e-9);
		for (int i = 0; i < NOSE; i++)
		{
			// Only indices below NOSE are checked, which is the upper side, turbulent from x = 0.3
			// back.
			assertEquals(X[i] >= 0.3 ? 2 : 1, bl.BLMode[i]);
		}
	}

	@Test
	public void eachTransitionModelMeetsItsTextbookFormulaOnAFlatPlate()
	{
		// x of transition at Re 5e6 from each criterion with the closure's Blasius layer (H12 = 2.5904, H32 = 1.5733):
		// 1/2 Eppler, 3 Michel, 4 Cebeci-Smith, 5 Wazzan H-Rx, 6 Granville, 7/8 Drela e^9, 9 Arnal-Habiballah-Delcourt
		double[] xT = {0.8276, 0.8276, 0.5040, 0.4037, 0.9591, 0.4681, 0.5780, 0.6094, 0.5587};
		plate(1.0);
		for (int n = 1; n <= 9; n++)
		{
			// A 3 % relative tolerance is allowed per model.
			assertEquals("model " + n, xT[n - 1], analyse(n, 5e6, 0.0, 1.0).Transition[0].dX, 0.03 * xT[n - 1]);
		}
		// Model 10 gives the result of model 1.
		assertEquals(xT[0], analyse(10, 5e6, 0.0, 1.0).Transition[0].dX, 0.03 * xT[0]);
	}

	@Test
	public void adverseGradientSeparates()
	{
		plate(0.2);
		// Transition is forced at 5 %, so the separation is turbulent and lies inside the
		// decelerated part.
		BoundaryLayer bl = analyse(1, 1e6, 0.0, 0.05);
		double xS = bl.Separation[0].dX;
		assertTrue("xS " + xS, xS > 0.2 && xS < 0.9);
		// At the separated TE the mode is 3, Cf is 0 and H_32 is 1.46.
		assertEquals(3, bl.BLMode[0]);
		assertEquals(0.0, bl.Cf[0], 0.0);
		assertEquals(1.46, bl.Separation[0].H_32, 1e-9);

		// free transition: laminar separation causes transition; model 2 adds a bubble of length Re V l = 4e4
		double xLam = analyse(1, 1e6, 0.0, 1.0).Transition[0].dX;
		double xBubble = analyse(2, 1e6, 0.0, 1.0).Transition[0].dX;
		assertTrue(xLam > 0.2 && xLam < 0.3);
		// Near x = 0.25, V = 1 - 0.6·0.05/0.8 ≈ 0.96, so the bubble is 4e4/(1e6·0.96) ≈ 0.042
		// long.
		assertEquals(4e4 / (1e6 * 0.96), xBubble - xLam, 0.005);

		// the steep fall of the inviscid speed in the last 1 % (Kutta condition) does not separate
		plate(1.0);
		V[0] = V[N - 1] = 0.75;
		V[1] = V[N - 2] = 0.9;
		bl = analyse(1, 1e6, 0.0, 0.05);
		// The layer stays turbulent and attached up to the TE, and a separation x equal to X[0]
		// means none occurred.
		assertEquals(2, bl.BLMode[0]);
		assertEquals(X[0], bl.Separation[0].dX, 1e-12);

		// the reused object forgets the separation
		plate(1.0);
		// Reusing the same object must clear the earlier separation and reset the mode.
		bl.Analysis(X, Y, V, N, 1e5, 0.0, 1.0, 1.0);
		assertEquals(X[0], bl.Separation[0].dX, 1e-12);
		assertEquals(1, bl.BLMode[0]);
	}

	@Test
	public void smallSpeedAtTheStagnationPointChangesNothing()
	{
		// 12 % ellipse, 61 points, surface speed of the ellipse on the front half, constant behind
		int m = 30, n = 2 * m + 1;
		double[] x = new double[n], y = new double[n], v = new double[n];
		for (int i = 0; i < n; i++)
		{
			double dS = Math.sin(Math.PI * i / m), dC = Math.cos(Math.PI * i / m);
			x[i] = 0.5 * (1.0 + dC);
			y[i] = 0.06 * dS;
			// The constant 1.12 is 1 + t for t = 0.12, the ellipse's peak speed. It is used on the
			// front half (x < 0.5) and held constant behind.
			v[i] = 1.12 * (x[i] < 0.5 ? Math.abs(dS) / Math.hypot(dS, 0.12 * dC) : 1.0);
		}
		BoundaryLayer bl = new BoundaryLayer();
		bl.Analysis(x, y, v, n, 3e6, 0.0, 1.0, 1.0);
		double xT = bl.Transition[0].dX, dCd = bl.DragCoefficient[0];
		// a panel method gives about 0.0066 instead of 0 there at 0 deg: the upper side starts on that point
		v[m] = 0.0066;
		bl.Analysis(x, y, v, n, 3e6, 0.0, 1.0, 1.0);
		assertEquals(xT, bl.Transition[0].dX, 0.01);
		assertEquals(dCd, bl.DragCoefficient[0], 0.01 * dCd);
	}

	@Test
	public void zeroReynoldsNumberGivesFiniteResults()
	{
		plate(1.0);
		// With Re = 0, all outputs must stay finite and transition falls at the TE.
		BoundaryLayer bl = analyse(1, 0.0, 0.0, 1.0);
		double dSum = bl.DragCoefficient[0] + bl.DragCoefficient[1] + bl.CfSurface[0].dX + bl.Transition[0].dX
		              + bl.Separation[1].dX + bl.Transition[1].Cf;
		for (int i = 0; i < N; i++)
		{
			dSum += bl.Delta_1[i] + bl.Delta_2[i] + bl.Delta_3[i] + bl.Cf[i] + bl.ReDelta_2[i];
		}
		assertTrue(Double.isFinite(dSum));
		assertEquals(1.0, bl.Transition[0].dX, 0.0);
	}
}
