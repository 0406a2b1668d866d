package MH.AeroTools.Airfoils;

import java.util.Arrays;
import java.util.Locale;

/**
 * Two-dimensional potential flow around a multi-element airfoil by a panel method with linearly
 * varying vorticity on every panel (Katz and Plotkin, normal-velocity formulation): the flow
 * through the midpoint of every panel is zero, and each element has a Kutta condition (equal
 * speeds at its two trailing edge points). A blunt trailing edge is closed by a panel with constant
 * source and vortex strengths that let the flow leave along the bisector at the trailing edge
 * speed (as in XFOIL); at a sharp trailing edge the two last panels get equal flow instead of
 * zero flow each, and the freed equation makes the trailing edge speed the mean of its linear
 * extrapolations from both sides. One LU factorisation per geometry (and set of active elements)
 * gives unit solutions for the onset flows (1,0), (0,1) and a unit rotation;
 * every angle of attack is their superposition. calculateForces(int[]) solves for the listed
 * elements only; the others are left out of the flow.
 * <p>
 * Conventions: chord 1, velocities in units of the free stream, angles in radians. The node value
 * of the vorticity is the surface speed, positive where the flow runs towards decreasing point
 * index (upper side at positive lift). Cm is taken about the pivot, nose-up positive.
 * Rotation: the airfoil turns at the rate omega*c/V, counter-clockwise positive, about a centre.
 * <p>
 * Ground effect (wall at y=0, fluid above) and Froude effect (free surface at y=0 in the limit
 * of high Froude number, fluid below), as set on the geometry: mirror images of the panels with
 * opposite (wall) or equal (surface) vorticity; the free stream is (1,0) and the airfoil is set
 * at alfa, nose up, about the pivot. The rotated coordinates are written back into the points of
 * the geometry, always from the coordinates captured by the constructor.
 */
public class PanelAnalysis
{
	/** total lift coefficient of the elements given to the last calculateForces */
	public double				Cl;
	/** total pressure drag coefficient of these elements (about 0 in potential flow) */
	public double				Cd;
	/** total moment coefficient of these elements about the pivot, nose-up positive */
	public double				Cm;

	/** ratio of specific heats */
	private static final double	GAMMA		= 1.4;
	/** squared core radius of the panels in the field, relative to the panel length */
	private static final double	CORE		= 1.0e-6;

	private AirfoilGeometry		theAirfoil;
	private boolean				bGround;
	private boolean				bFroude;
	/** first node of each element in the node arrays */
	private int[]				nStart;
	/** node count of each element */
	private int[]				nCount;
	/** coordinates captured at construction */
	private double[]			xOrig;
	private double[]			yOrig;
	/** coordinates of the current factorisation (rotated in ground/Froude mode) */
	private double[]			x;
	private double[]			y;
	/** elements taking part in the solution */
	private boolean[]			bActive;
	/** unknown number of each node, -1 for nodes of inactive elements */
	private int[]				nUnknown;
	private double[][]			dLU;
	private int[]				nPivot;
	/** unit solutions for the onset flows (1,0), (0,1) and rotation about the origin */
	private double[]			gX;
	private double[]			gY;
	private double[]			gR;
	/** node speeds of the current solution */
	private double[]			g;
	private boolean				bMatrixValid;
	private boolean				bSolutionValid;
	/** attitude of the current factorisation in ground/Froude mode */
	private double				dMatrixAlfa;
	private DoublePoint			ptMatrixPivot;

	private double				dMach		= 0.0;
	private double				dSweep		= 0.0;
	private double				dAlfa		= 0.0;
	private double				dOmega		= 0.0;
	private DoublePoint			ptPivot		= new DoublePoint(0.25, 0.0);
	private DoublePoint			ptCenter	= new DoublePoint(0.0, 0.0);
	/** trailing edge gap panel of each element: source and vortex per unit (g first - g last) */
	private double[]			dTESource;
	private double[]			dTEVortex;
	/** scratch for the panel influences */
	private double[]			d			= new double[4];
	private double[]			w			= new double[2];

	/**
	 * Result of the momentum and pressure integrals along a closed path around the airfoil.
	 */
	public static class Integral
	{
		private double	dPressureX, dPressureY, dMomentumX, dMomentumY, dGamma;
		private boolean	bWindAxes;

		/**
		 * The forces of the integrals as text lines, resolved into lift and drag.
		 * @param dAlfa  angle of attack in radians (not used in ground/Froude mode, where the free
		 *               stream is horizontal)
		 * @param loc    the locale of the numbers
		 * @return lines for pressure, momentum and total, and the circulation
		 */
		public String toString(double dAlfa, Locale loc)
		{
			// With a horizontal free stream, body axes are wind axes.
			double a = bWindAxes ? dAlfa : 0.0;
			double c = Math.cos(a);
			double s = Math.sin(a);
			String sLine = System.getProperty("line.separator");
			double[][] F = { { dPressureX, dPressureY }, { dMomentumX, dMomentumY },
					{ dPressureX + dMomentumX, dPressureY + dMomentumY } };
			String[] sTitle = { "Pressure integral:", "Momentum integral:", "Sum of both:" };
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 3; i++)
			{
				sb.append(sTitle[i]).append(sLine);
				sb.append(String.format(loc, "| Cl | = % 8.4f", Double.valueOf(-F[i][0] * s + F[i][1] * c))).append(sLine);
				sb.append(String.format(loc, "| Cd | = % 8.4f", Double.valueOf(F[i][0] * c + F[i][1] * s))).append(sLine);
			}
			sb.append(String.format(loc, "Circulation = % 8.4f, Cl = 2 Circulation = % 8.4f",
					Double.valueOf(dGamma), Double.valueOf(2.0 * dGamma)));
			return sb.toString();
		}
	}

	/**
	 * Sets up the analysis of a geometry and factorises its influence matrix (all elements).
	 * Keeps the reference: the element Cl and Cm, and in ground/Froude mode the points, are written.
	 * @param theAirfoil  the geometry, with its ground/Froude flags already set
	 */
	public PanelAnalysis(AirfoilGeometry theAirfoil)
	{
		this.theAirfoil = theAirfoil;
		bGround = theAirfoil.isGroundEffect();
		// When both flags are set, ground effect wins, so the two mirror modes never mix.
		bFroude = !bGround && theAirfoil.isFroudeEffect();
		int nElements = theAirfoil.getElementCount();
		nStart = new int[nElements];
		nCount = new int[nElements];
		int nNodes = 0;
		for (int e = 0; e < nElements; e++)
		{
			nStart[e] = nNodes;
			nCount[e] = theAirfoil.Element[e].PointCount;
			nNodes += nCount[e];
		}
		xOrig = new double[nNodes];
		yOrig = new double[nNodes];
		for (int e = 0; e < nElements; e++)
		{
			for (int i = 0; i < nCount[e]; i++)
			{
				xOrig[nStart[e] + i] = theAirfoil.Element[e].Points[i].dX;
				yOrig[nStart[e] + i] = theAirfoil.Element[e].Points[i].dY;
			}
		}
		x = new double[nNodes];
		y = new double[nNodes];
		g = new double[nNodes];
		bActive = new boolean[nElements];
		Arrays.fill(bActive, true);
		factorize();
	}

	/**
	 * @param dMachNumber  free-stream Mach number for the Karman-Tsien correction of Cp, 0..1
	 */
	public void setMach(double dMachNumber)
	{
		dMach = dMachNumber;
	}

	/**
	 * Sets the sweep angle (simple sweep theory: the section sees M*cos(phi), Cp based on the
	 * free stream is scaled by cos^2(phi)).
	 * @param dPhi  sweep angle in radians
	 */
	public void setSweepAngle(double dPhi)
	{
		dSweep = dPhi;
	}

	/**
	 * Sets the moment reference point, which is also the rotation point of the airfoil in
	 * ground/Froude mode.
	 * @param pt  the pivot in chord units (copied)
	 */
	public void setPivot(DoublePoint pt)
	{
		ptPivot = new DoublePoint(pt);
	}

	/**
	 * Sets a steady rotation of the airfoil.
	 * @param ptCenterOfRotation  centre of rotation in chord units (copied)
	 * @param dRate               rate omega*c/V, counter-clockwise positive
	 */
	public void setRotation(DoublePoint ptCenterOfRotation, double dRate)
	{
		ptCenter = new DoublePoint(ptCenterOfRotation);
		dOmega = dRate;
		bSolutionValid = false;
	}

	/**
	 * Sets the angle of attack; the solution is formed when it is first needed.
	 * @param dAngle  angle of attack in radians
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public void setAlfa(double dAngle) throws GroundEffectException
	{
		dAlfa = dAngle;
		bSolutionValid = false;
		checkClearance();
	}

	/**
	 * Solves for all elements and integrates their forces.
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public void calculateForces() throws GroundEffectException
	{
		int[] nAll = new int[nStart.length];
		for (int e = 0; e < nAll.length; e++)
		{
			nAll[e] = e;
		}
		calculateForces(nAll);
	}

	/**
	 * Sets the angle of attack, solves for all elements and integrates their forces.
	 * @param dAngle  angle of attack in radians
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public void calculateForces(double dAngle) throws GroundEffectException
	{
		setAlfa(dAngle);
		calculateForces();
	}

	/**
	 * Solves the flow around the listed elements (the others are left out of the solution) and
	 * integrates the surface pressure. Writes Cl and Cm of each listed element and the totals
	 * Cl, Cd, Cm of this object.
	 * @param nElements  indices of the elements
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public void calculateForces(int[] nElements) throws GroundEffectException
	{
		boolean[] bList = new boolean[nStart.length];
		for (int k = 0; k < nElements.length; k++)
		{
			bList[nElements[k]] = true;
		}
		if (!Arrays.equals(bList, bActive))
		{
			bActive = bList;
			bMatrixValid = false;
		}
		checkClearance();
		solve();
		// In ground/Froude mode the free stream is (1,0) and the airfoil itself is turned, so the
		// body-frame x and y are already drag and lift.
		double ca = isMirrored() ? 1.0 : Math.cos(dAlfa);
		double sa = isMirrored() ? 0.0 : Math.sin(dAlfa);
		Cl = Cd = Cm = 0.0;
		for (int k = 0; k < nElements.length; k++)
		{
			int e = nElements[k];
			double fx = 0.0, fy = 0.0, mz = 0.0;
			for (int a = nStart[e]; a < nStart[e] + nCount[e] - 1; a++)
			{
				int b = a + 1;
				double dx = x[b] - x[a], dy = y[b] - y[a];
				double cpa = getCp(e, a - nStart[e]), cpb = getCp(e, b - nStart[e]);
				// outward normal times length is (dy,-dx); force -Cp n ds, Cp linear along the panel
				fx -= 0.5 * (cpa + cpb) * dy;
				fy += 0.5 * (cpa + cpb) * dx;
				// Moment of a linearly varying Cp over the panel: each end gets 1/3 of its own Cp
				// and 1/6 of the other's. For example, cpa=1 and cpb=0 weight A by 1/3 and B by
				// 1/6.
				double wx = (cpa / 3.0 + cpb / 6.0) * (x[a] - ptPivot.dX) + (cpa / 6.0 + cpb / 3.0) * (x[b] - ptPivot.dX);
				double wy = (cpa / 3.0 + cpb / 6.0) * (y[a] - ptPivot.dY) + (cpa / 6.0 + cpb / 3.0) * (y[b] - ptPivot.dY);
				// mz sums r x F, the counter-clockwise moment. With the nose at small x, nose-up
				// is clockwise, hence Cm = -mz below.
				mz -= wx * (-dx) - wy * dy;
			}
			AirfoilElement theElement = theAirfoil.Element[e];
			theElement.Cl = fy * ca - fx * sa;
			theElement.Cm = -mz;
			Cl += theElement.Cl;
			Cd += fx * ca + fy * sa;
			Cm += theElement.Cm;
		}
	}

	/**
	 * @param nElement  element index
	 * @param nIndex    point index
	 * @return the signed surface speed ratio v/V at the point (with sweep: the resultant of the
	 *         section speed and the spanwise component)
	 */
	public double getVelocity(int nElement, int nIndex)
	{
		solve();
		double v = g[nStart[nElement] + nIndex];
		double c = Math.cos(dSweep);
		double s = Math.sin(dSweep);
		// Example: v=0 at 30 degrees sweep gives 0.5, the spanwise component alone. The sign of v
		// is kept.
		double dSpeed = Math.sqrt(v * v * c * c + s * s);
		return v < 0.0 ? -dSpeed : dSpeed;
	}

	/**
	 * @param nElement  element index
	 * @return the signed surface speed ratios of all points of the element
	 */
	public double[] getVelocity(int nElement)
	{
		double[] v = new double[nCount[nElement]];
		for (int i = 0; i < v.length; i++)
		{
			v[i] = getVelocity(nElement, i);
		}
		return v;
	}

	/**
	 * @param nElement  element index
	 * @param nIndex    point index
	 * @return the pressure coefficient at the point, Karman-Tsien and sweep corrected
	 */
	public double getCp(int nElement, int nIndex)
	{
		solve();
		double c = Math.cos(dSweep);
		return MachCorrector.CpLocalV(dMach * c, g[nStart[nElement] + nIndex]) * c * c;
	}

	/**
	 * @param nElement  element index
	 * @param nIndex    point index
	 * @return the local Mach number at the point, 0 for a free-stream Mach number of 0
	 */
	public double getMach(int nElement, int nIndex)
	{
		if (dMach <= 0.0)
		{
			return 0.0;
		}
		return MachCorrector.MachLocalCp(dMach, getCp(nElement, nIndex));
	}

	/**
	 * @return the critical pressure coefficient (local Mach 1) for the current Mach number and sweep
	 */
	public double CpCritical()
	{
		double c = Math.cos(dSweep);
		// CpStar divides by M^2; the floor keeps M=0 or a 90 degree sweep finite, at a large
		// negative value.
		return CpStar(Math.max(dMach * c, 1.0e-4)) * c * c;
	}

	/**
	 * @return the surface speed ratio, in the measure of getVelocity, at which Mach 1 is reached
	 */
	public double VeloCritical()
	{
		double c = Math.cos(dSweep);
		double s = Math.sin(dSweep);
		double dMn = dMach * c;
		double v = MachCorrector.VLocalCp(dMn, CpStar(Math.max(dMn, 1.0e-4)));
		return Math.sqrt(v * v * c * c + s * s);
	}

	/**
	 * @param dAngle  angle of attack in radians
	 * @return the minimum pressure coefficient on the active elements at this angle
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public double CpMin(double dAngle) throws GroundEffectException
	{
		if (dAngle != dAlfa)
		{
			setAlfa(dAngle);
		}
		// Stays Double.MAX_VALUE when no element is active.
		double dMin = Double.MAX_VALUE;
		for (int e = 0; e < nStart.length; e++)
		{
			for (int i = 0; bActive[e] && i < nCount[e]; i++)
			{
				dMin = Math.min(dMin, getCp(e, i));
			}
		}
		return dMin;
	}

	/**
	 * The critical free-stream Mach number: the Karman-Tsien corrected minimum pressure
	 * coefficient reaches the critical one. Does not depend on setMach.
	 * @param dAngle  angle of attack in radians
	 * @return the critical Mach number, 1 when there is no suction
	 * @throws GroundEffectException  in ground/Froude mode, when the airfoil would touch y=0
	 */
	public double MachCritical(double dAngle) throws GroundEffectException
	{
		if (dAngle != dAlfa)
		{
			setAlfa(dAngle);
		}
		solve();
		double dCp0 = 1.0;
		for (int m = 0; m < g.length; m++)
		{
			dCp0 = Math.min(dCp0, 1.0 - g[m] * g[m]);
		}
		// No point is faster than the free stream, so there is no critical Mach number below 1.
		if (dCp0 >= 0.0)
		{
			return 1.0;
		}
		// Bisection on the normal Mach number in 0..1; 50 halvings leave an interval of 2^-50.
		double dLow = 0.0, dHigh = 1.0;
		for (int n = 0; n < 50; n++)
		{
			double M = 0.5 * (dLow + dHigh);
			double dBeta = Math.sqrt(1.0 - M * M);
			// Karman-Tsien: Cp = Cp0/(beta + M^2/(1+beta)*Cp0/2). A denominator at or below 0
			// counts as beyond critical.
			double dDenominator = dBeta + M * M / (1.0 + dBeta) * 0.5 * dCp0;
			if (dDenominator <= 0.0 || dCp0 / dDenominator <= CpStar(M))
			{
				dHigh = M;
			}
			else
			{
				dLow = M;
			}
		}
		// The bisection finds the Mach number normal to the leading edge; the free-stream value is
		// that over cos(phi).
		return 0.5 * (dLow + dHigh) / Math.cos(dSweep);
	}

	/**
	 * Velocity at a point of the field, free stream plus the induction of all active panels and
	 * their images, finite near the panels.
	 * @param pt  the point in chord units
	 * @return a new vector v/V
	 */
	public DoublePoint getVelocity(DoublePoint pt)
	{
		solve();
		DoublePoint v = isMirrored() ? new DoublePoint(1.0, 0.0) : new DoublePoint(Math.cos(dAlfa), Math.sin(dAlfa));
		// +1 at a wall gives the image opposite vorticity; -1 at a free surface gives it equal
		// vorticity.
		double dImage = bGround ? 1.0 : -1.0;
		for (int e = 0; e < nStart.length; e++)
		{
			for (int a = nStart[e]; bActive[e] && a < nStart[e] + nCount[e] - 1; a++)
			{
				// the vorticity (counter-clockwise) is -g
				influence(x[a], y[a], x[a + 1], y[a + 1], pt.dX, pt.dY);
				v.add(-g[a] * d[0] - g[a + 1] * d[2], -g[a] * d[1] - g[a + 1] * d[3]);
				if (isMirrored())
				{
					influence(x[a], -y[a], x[a + 1], -y[a + 1], pt.dX, pt.dY);
					v.add(dImage * (g[a] * d[0] + g[a + 1] * d[2]), dImage * (g[a] * d[1] + g[a + 1] * d[3]));
				}
			}
			if (bActive[e])
			{
				// The gap strengths are per unit of g first - g last. They are zero at a sharp
				// edge, so w adds nothing there.
				double dJump = g[nStart[e]] - g[nStart[e] + nCount[e] - 1];
				gapInfluence(e, pt.dX, pt.dY);
				v.add(dJump * w[0], dJump * w[1]);
			}
		}
		return v;
	}

	/**
	 * Velocity at a field point relative to the rotating airfoil: getVelocity(pt) minus the
	 * velocity of the rotation at pt.
	 * @param pt  the point in chord units
	 * @return a new vector v/V
	 */
	public DoublePoint getVelocityWithRotation(DoublePoint pt)
	{
		DoublePoint v = getVelocity(pt);
		DoublePoint c = attitude(ptCenter);
		// This subtracts the body velocity omega x (r - c). The centre moves with the airfoil in
		// ground/Froude mode.
		v.add(dOmega * (pt.dY - c.dY), -dOmega * (pt.dX - c.dX));
		return v;
	}

	/**
	 * Momentum and pressure integrals of the field along a circle of radius R about (0.5,0), in
	 * ground/Froude mode along the half circle in the fluid closed by the line y=0.
	 * Cp = 1-v^2 (incompressible), forces scaled by cos^2 of the sweep angle like the surface forces.
	 * @param dRadius  radius in chord units
	 * @return the integrated forces and circulation
	 */
	public Integral integrate(double dRadius)
	{
		solve();
		Integral theIntegral = new Integral();
		theIntegral.bWindAxes = !isMirrored();
		// The midpoint rule on 360 arcs, or 180 on the half circle in the fluid. That half is
		// above y=0 at a wall and below it (from pi) at a free surface.
		int nArc = isMirrored() ? 180 : 360;
		double dArc = isMirrored() ? Math.PI : 2.0 * Math.PI;
		double dFirst = bFroude ? Math.PI : 0.0;
		for (int k = 0; k < nArc; k++)
		{
			double t = dFirst + dArc * (k + 0.5) / nArc;
			double c = Math.cos(t), s = Math.sin(t);
			addToIntegral(theIntegral, 0.5 + dRadius * c, dRadius * s, c, s, dRadius * dArc / nArc);
		}
		if (isMirrored())
		{
			// the line y=0, points crowded near the airfoil
			int nLine = 2000;
			// The normal points out of the fluid, down at a wall and up at a free surface.
			double dNormal = bGround ? -1.0 : 1.0;
			for (int k = 0; k < nLine; k++)
			{
				double u = -1.0 + 2.0 * (k + 0.5) / nLine;
				// Nodes at R*u^3 crowd near x=0.5. ds is the derivative 3R u^2 times du = 2/nLine.
				addToIntegral(theIntegral, 0.5 + dRadius * u * u * u, 0.0, 0.0, dNormal, 3.0 * dRadius * u * u * 2.0 / nLine);
			}
		}
		double f = Math.pow(Math.cos(dSweep), 2.0);
		theIntegral.dPressureX *= f;
		theIntegral.dPressureY *= f;
		theIntegral.dMomentumX *= f;
		theIntegral.dMomentumY *= f;
		theIntegral.dGamma *= f;
		return theIntegral;
	}

	/** adds -Cp n ds, -2 v (v.n) ds and the clockwise circulation of one path element */
	private void addToIntegral(Integral theIntegral, double px, double py, double nx, double ny, double ds)
	{
		DoublePoint v = getVelocity(new DoublePoint(px, py));
		double dCp = 1.0 - v.dX * v.dX - v.dY * v.dY;
		double vn = v.dX * nx + v.dY * ny;
		theIntegral.dPressureX -= dCp * nx * ds;
		theIntegral.dPressureY -= dCp * ny * ds;
		theIntegral.dMomentumX -= 2.0 * v.dX * vn * ds;
		theIntegral.dMomentumY -= 2.0 * v.dY * vn * ds;
		// counter-clockwise tangent is (-ny,nx)
		theIntegral.dGamma -= (-v.dX * ny + v.dY * nx) * ds;
	}

	/** critical pressure coefficient for Mach number M */
	private static double CpStar(double M)
	{
		return 2.0 / (GAMMA * M * M)
				* (Math.pow((2.0 + (GAMMA - 1.0) * M * M) / (GAMMA + 1.0), GAMMA / (GAMMA - 1.0)) - 1.0);
	}

	/** true in ground or Froude mode */
	private boolean isMirrored()
	{
		return bGround || bFroude;
	}

	/** a point of the airfoil frame in the frame of the solution (ground/Froude: set at alfa about the pivot) */
	private DoublePoint attitude(DoublePoint pt)
	{
		if (!isMirrored())
		{
			return pt;
		}
		double c = Math.cos(dAlfa), s = Math.sin(dAlfa);
		double dx = pt.dX - ptPivot.dX, dy = pt.dY - ptPivot.dY;
		// Turns the airfoil clockwise by alfa about the pivot, which raises a nose lying at
		// smaller x.
		return new DoublePoint(ptPivot.dX + dx * c + dy * s, ptPivot.dY - dx * s + dy * c);
	}

	/** throws in ground/Froude mode when a point set at alfa about the pivot reaches y=0 */
	private void checkClearance() throws GroundEffectException
	{
		for (int m = 0; isMirrored() && m < xOrig.length; m++)
		{
			double yy = attitude(new DoublePoint(xOrig[m], yOrig[m])).dY;
			// The fluid lies above a wall and below a free surface. Touching y=0 itself counts as
			// contact.
			if ((bGround && yy <= 0.0) || (bFroude && yy >= 0.0))
			{
				throw new GroundEffectException("the airfoil would touch y=0");
			}
		}
	}

	/** forms the solution for the current parameters, factorising again when needed */
	private void solve()
	{
		// In ground/Froude mode the panel coordinates themselves depend on alfa and the pivot, so
		// a change of either needs a new matrix. Otherwise alfa only changes the mix of the unit
		// solutions.
		if (isMirrored() && (dAlfa != dMatrixAlfa || ptPivot.dX != ptMatrixPivot.dX || ptPivot.dY != ptMatrixPivot.dY))
		{
			bMatrixValid = false;
		}
		if (!bMatrixValid)
		{
			factorize();
		}
		if (!bSolutionValid)
		{
			double ca = isMirrored() ? 1.0 : Math.cos(dAlfa);
			double sa = isMirrored() ? 0.0 : Math.sin(dAlfa);
			DoublePoint c = attitude(ptCenter);
			for (int m = 0; m < g.length; m++)
			{
				// rotation about c = rotation about the origin plus the uniform flow (-yc,xc)
				g[m] = ca * gX[m] + sa * gY[m] + dOmega * (gR[m] - c.dY * gX[m] + c.dX * gY[m]);
			}
			bSolutionValid = true;
		}
	}

	/**
	 * Sets the coordinates (ground/Froude: rotated and written back into the geometry), builds
	 * the influence matrix of the active elements, factorises it and forms the unit solutions.
	 */
	private void factorize()
	{
		dMatrixAlfa = dAlfa;
		ptMatrixPivot = new DoublePoint(ptPivot);
		for (int e = 0; e < nStart.length; e++)
		{
			for (int i = 0; i < nCount[e]; i++)
			{
				int m = nStart[e] + i;
				DoublePoint pt = attitude(new DoublePoint(xOrig[m], yOrig[m]));
				x[m] = pt.dX;
				y[m] = pt.dY;
				if (isMirrored())
				{
					// Points are always rotated from the captured originals, so repeated
					// factorisations do not accumulate rotation.
					theAirfoil.Element[e].Points[i].dX = pt.dX;
					theAirfoil.Element[e].Points[i].dY = pt.dY;
				}
			}
		}
		nUnknown = new int[x.length];
		int n = 0;
		for (int e = 0; e < nStart.length; e++)
		{
			for (int i = 0; i < nCount[e]; i++)
			{
				// Unknowns are numbered over active elements only. The -1 of inactive nodes must
				// never be used as an index, which is why every matrix loop tests bActive.
				nUnknown[nStart[e] + i] = bActive[e] ? n++ : -1;
			}
		}
		double dImage = bGround ? 1.0 : -1.0;
		dTESource = new double[nStart.length];
		dTEVortex = new double[nStart.length];
		boolean[] bSharp = new boolean[nStart.length];
		for (int e = 0; e < nStart.length; e++)
		{
			int a = nStart[e], b = nStart[e] + nCount[e] - 1;
			double dx = x[a] - x[b], dy = y[a] - y[b];
			double dGap = Math.sqrt(dx * dx + dy * dy);
			// The trailing edge counts as sharp when the gap is under half the shorter of the two
			// end panels, e.g. end panels of 0.01 and a gap of 0.004. Elements with fewer than 5
			// nodes always count as sharp.
			bSharp[e] = nCount[e] < 5 || dGap < 0.5 * Math.min(Math.hypot(x[a + 1] - x[a], y[a + 1] - y[a]), Math.hypot(x[b] - x[b - 1], y[b] - y[b - 1]));
			if (!bSharp[e])
			{
				// bisector: mean of the directions in which both surfaces leave the trailing edge
				double ux = x[a] - x[a + 1], uy = y[a] - y[a + 1], lx = x[b] - x[b - 1], ly = y[b] - y[b - 1];
				double du = Math.sqrt(ux * ux + uy * uy), dl = Math.sqrt(lx * lx + ly * ly);
				double bx = ux / du + lx / dl, by = uy / du + ly / dl;
				double db = Math.sqrt(bx * bx + by * by);
				// the panel runs from the last to the first point; its outward normal is (dy,-dx)/dGap
				dTESource[e] = 0.5 * (bx * dy - by * dx) / (db * dGap);
				dTEVortex[e] = 0.5 * (bx * dx + by * dy) / (db * dGap);
			}
		}
		dLU = new double[n][n];
		double[][] dRHS = new double[3][n];
		for (int e = 0; e < nStart.length; e++)
		{
			int nLast = nStart[e] + nCount[e] - 1;
			for (int a = nStart[e]; bActive[e] && a < nLast; a++)
			{
				int r = nUnknown[a];
				double dx = x[a + 1] - x[a], dy = y[a + 1] - y[a];
				double L = Math.sqrt(dx * dx + dy * dy);
				// A duplicate point leaves no normal, so the row asks for equal speeds instead.
				// influence() gives zero for such a panel elsewhere.
				if (L < 1.0e-12)
				{
					// a panel of zero length: equal speeds at both of its ends
					dLU[r][r] = 1.0;
					dLU[r][r + 1] = -1.0;
					continue;
				}
				double nx = dy / L, ny = -dx / L;
				double xm = 0.5 * (x[a] + x[a + 1]), ym = 0.5 * (y[a] + y[a + 1]);
				// Right-hand sides are minus the normal onset flow. A unit counter-clockwise rate
				// about the origin is seen by the airfoil as the onset flow (y,-x).
				dRHS[0][r] = -nx;
				dRHS[1][r] = -ny;
				dRHS[2][r] = -(ym * nx - xm * ny);
				for (int f = 0; f < nStart.length; f++)
				{
					for (int j = nStart[f]; bActive[f] && j < nStart[f] + nCount[f] - 1; j++)
					{
						influence(x[j], y[j], x[j + 1], y[j + 1], xm, ym);
						double dA = -(d[0] * nx + d[1] * ny), dB = -(d[2] * nx + d[3] * ny);
						if (isMirrored())
						{
							influence(x[j], -y[j], x[j + 1], -y[j + 1], xm, ym);
							dA += dImage * (d[0] * nx + d[1] * ny);
							dB += dImage * (d[2] * nx + d[3] * ny);
						}
						dLU[r][nUnknown[j]] += dA;
						dLU[r][nUnknown[j + 1]] += dB;
					}
					if (bActive[f])
					{
						gapInfluence(f, xm, ym);
						dLU[r][nUnknown[nStart[f]]] += w[0] * nx + w[1] * ny;
						dLU[r][nUnknown[nStart[f] + nCount[f] - 1]] -= w[0] * nx + w[1] * ny;
					}
				}
			}
			if (bActive[e])
			{
				// Kutta condition: equal speeds leaving both trailing edge points
				dLU[nUnknown[nLast]][nUnknown[nStart[e]]] = 1.0;
				dLU[nUnknown[nLast]][nUnknown[nLast]] += 1.0;
			}
			// Requires at least 5 nodes, so that the second and third nodes and the two nodes
			// before the last exist. Nodes of one active element carry consecutive unknowns, so
			// u+1 and u+2 are the second and third nodes of this element.
			if (bActive[e] && bSharp[e] && nCount[e] >= 5)
			{
				// at a sharp trailing edge the flow conditions of both last panels nearly coincide:
				// ask for equal flow through both (alike for both sides; zero flow follows from the
				// others, as a vortex sheet passes no net flow) and make the trailing edge speed g0
				// (= -gL by the Kutta row) the mean of the linear extrapolations of the speed from
				// both sides, 2 g1 - g2 and -(2 gL-1 - gL-2)
				int r = nUnknown[nLast - 1], u = nUnknown[nStart[e]];
				// The first node's row becomes the first panel's flow minus the last panel's flow.
				// The last panel's row is then free for the extrapolation condition.
				for (int j = 0; j < n; j++)
				{
					dLU[u][j] -= dLU[r][j];
				}
				for (int k = 0; k < 3; k++)
				{
					dRHS[k][u] -= dRHS[k][r];
				}
				Arrays.fill(dLU[r], 0.0);
				dRHS[0][r] = dRHS[1][r] = dRHS[2][r] = 0.0;
				dLU[r][u] = 2.0;
				dLU[r][u + 1] = -2.0;
				dLU[r][u + 2] = 1.0;
				dLU[r][nUnknown[nLast - 1]] = 2.0;
				dLU[r][nUnknown[nLast - 2]] = -1.0;
			}
		}
		decompose(n);
		// The right-hand sides are overwritten by scatter; one factorisation serves all three.
		gX = scatter(dRHS[0]);
		gY = scatter(dRHS[1]);
		gR = scatter(dRHS[2]);
		bMatrixValid = true;
		bSolutionValid = false;
	}

	/** LU decomposition with partial pivoting of dLU in place */
	private void decompose(int n)
	{
		nPivot = new int[n];
		for (int k = 0; k < n; k++)
		{
			int p = k;
			for (int i = k + 1; i < n; i++)
			{
				// Partial pivoting swaps row references. nPivot records each swap so that scatter
				// can repeat them in the same order.
				if (Math.abs(dLU[i][k]) > Math.abs(dLU[p][k]))
				{
					p = i;
				}
			}
			nPivot[k] = p;
			double[] dRow = dLU[p];
			dLU[p] = dLU[k];
			dLU[k] = dRow;
			for (int i = k + 1; i < n; i++)
			{
				double f = dLU[i][k] / dRow[k];
				dLU[i][k] = f;
				if (f != 0.0)
				{
					double[] dTarget = dLU[i];
					for (int j = k + 1; j < n; j++)
					{
						dTarget[j] -= f * dRow[j];
					}
				}
			}
		}
	}

	/** solves with the factorised matrix and returns the solution per node (0 for inactive nodes) */
	private double[] scatter(double[] b)
	{
		int n = b.length;
		for (int k = 0; k < n; k++)
		{
			// The swaps must be replayed in the order they were made.
			double t = b[k];
			b[k] = b[nPivot[k]];
			b[nPivot[k]] = t;
		}
		// Forward substitution with the unit lower factor, then back substitution with the upper
		// one.
		for (int i = 1; i < n; i++)
		{
			for (int k = 0; k < i; k++)
			{
				b[i] -= dLU[i][k] * b[k];
			}
		}
		for (int k = n - 1; k >= 0; k--)
		{
			for (int j = k + 1; j < n; j++)
			{
				b[k] -= dLU[k][j] * b[j];
			}
			b[k] /= dLU[k][k];
		}
		double[] dNode = new double[x.length];
		for (int m = 0; m < x.length; m++)
		{
			dNode[m] = nUnknown[m] < 0 ? 0.0 : b[nUnknown[m]];
		}
		return dNode;
	}

	/**
	 * Velocity w at (px,py) induced by the trailing edge gap panel of element e (and its image)
	 * per unit difference of the speeds at the first and the last point.
	 */
	private void gapInfluence(int e, double px, double py)
	{
		w[0] = w[1] = 0.0;
		if (dTESource[e] == 0.0 && dTEVortex[e] == 0.0)
		{
			return;
		}
		int a = nStart[e], b = nStart[e] + nCount[e] - 1;
		// image of a source: equal at a wall, opposite at a free surface; vortex the other way round
		for (int k = 0; k < (isMirrored() ? 2 : 1); k++)
		{
			double dSign = k == 0 ? 1.0 : -1.0;
			double dSource = k == 0 || bGround ? 1.0 : -1.0;
			double dVortex = k == 0 ? 1.0 : -dSource;
			// The gap panel runs from the last to the first point, the direction used for its
			// tangent in factorize.
			influence(x[b], dSign * y[b], x[a], dSign * y[a], px, py);
			// constant unit vortex (vx,vy); a unit source induces (vy,-vx)
			double vx = d[0] + d[2], vy = d[1] + d[3];
			w[0] += dSource * dTESource[e] * vy + dVortex * dTEVortex[e] * vx;
			w[1] += -dSource * dTESource[e] * vx + dVortex * dTEVortex[e] * vy;
		}
	}

	/**
	 * Velocity at (px,py) induced by a panel A-B with counter-clockwise vorticity falling linearly
	 * from 1 at A to 0 at B (d[0],d[1]), and rising from 0 at A to 1 at B (d[2],d[3]).
	 */
	private void influence(double xa, double ya, double xb, double yb, double px, double py)
	{
		double dx = xb - xa, dy = yb - ya;
		double L = Math.sqrt(dx * dx + dy * dy);
		if (L < 1.0e-12)
		{
			Arrays.fill(d, 0.0);
			return;
		}
		double tx = dx / L, ty = dy / L;
		double xi = (px - xa) * tx + (py - ya) * ty;
		double eta = -(px - xa) * ty + (py - ya) * tx;
		// The core term added to the squared distances keeps the logarithm finite at the panel
		// ends. For a panel of length 1 it acts as a core radius of 0.001.
		double dCore = CORE * L * L;
		double dBeta = Math.atan2(eta, xi - L) - Math.atan2(eta, xi);
		double J0 = 0.5 * Math.log((xi * xi + eta * eta + dCore) / ((xi - L) * (xi - L) + eta * eta + dCore));
		double I1 = (xi * dBeta - eta * J0) / L;
		double J1 = (xi * J0 - L + eta * dBeta) / L;
		// 1/(2 pi), the factor of a unit point vortex.
		double f = 0.5 / Math.PI;
		double uA = -f * (dBeta - I1), vA = f * (J0 - J1);
		double uB = -f * I1, vB = f * J1;
		d[0] = uA * tx - vA * ty;
		d[1] = uA * ty + vA * tx;
		d[2] = uB * tx - vB * ty;
		d[3] = uB * ty + vB * tx;
	}
}
