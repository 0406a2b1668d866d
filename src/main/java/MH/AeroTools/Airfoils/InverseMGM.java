package MH.AeroTools.Airfoils;

/**
 * Inverse design of one element of an airfoil by a modified Garabedian-McFadden method.
 * Each step compares the pressure distribution of the current shape with a target
 * pressure distribution and moves the points of the target element in y-direction so
 * that the difference shrinks. Leading and trailing edge stay where they are.
 * <p>
 * On each side, with the arc length s measured from the leading edge, the normal
 * displacement dn solves A0*dn - A2*d2(dn)/ds2 = -(Cp_target - Cp) with dn = 0 at both
 * edges. A lower target Cp thus pushes the surface outward. A0 and A2 follow from thin
 * airfoil theory, where a surface wave of wave number k changes Cp by about -2*k*dn:
 * A0 = k0 and A2 = 1/k0 match it at k0 and stay above it for all other k, so that a full
 * step does not overshoot. The local k0 = pi/sqrt(s*S) (S = arc length of the side) follows
 * the shorter waves near the leading edge. The relaxation base is added to A0.
 * The points then move by relax*dn in y only: up on the upper side, down on the lower side.
 */
public class InverseMGM
{
	private AirfoilGeometry theAirfoil;
	private int nElement;
	private double dAlfa;
	private double[] dTargetCp;
	private double dMach;
	private double dSweep;
	private double dRelax = 0.1;
	private double dRelaxBase = 0.1;

	/**
	 * Creates a designer working on the given geometry; Step() changes it in place.
	 * @param theAirfoil  the airfoil to redesign (the reference is kept)
	 */
	public InverseMGM(AirfoilGeometry theAirfoil)
	{
		this.theAirfoil = theAirfoil;
	}

	/**
	 * Sets the element to redesign and its target pressure distribution.
	 * @param nElement  index of the target element
	 * @param dAlfa  design angle of attack [rad]
	 * @param dTargetCp  target Cp per point of the element, in the order of its points (copied)
	 */
	public void setTargetCp(int nElement, double dAlfa, double[] dTargetCp)
	{
		this.nElement = nElement;
		this.dAlfa = dAlfa;
		this.dTargetCp = dTargetCp.clone();
	}

	/**
	 * @return the design angle of attack of the last setTargetCp [rad], 0 before
	 */
	public double getAlfa()
	{
		return dAlfa;
	}

	/**
	 * @param dMach  free-stream Mach number used for the analysis
	 */
	public void setMach(double dMach)
	{
		this.dMach = dMach;
	}

	/**
	 * @param dSweep  sweep angle used for the analysis [rad]
	 */
	public void setSweepAngle(double dSweep)
	{
		this.dSweep = dSweep;
	}

	/**
	 * Sets the part of the computed correction that a step applies.
	 * @param dPercent  relaxation in percent (100 applies the full correction)
	 */
	public void setRelaxExponent(double dPercent)
	{
		dRelax = 0.01 * dPercent;
	}

	/**
	 * Sets the constant added to the zeroth-order coefficient A0 of the design equation;
	 * larger values damp the long-wave part of each correction.
	 * @param dBase  added coefficient, per unit chord
	 */
	public void setRelaxBase(double dBase)
	{
		dRelaxBase = dBase;
	}

	/**
	 * Performs one design step on the target element. The geometry stays unchanged when
	 * the analysis fails (e.g. the airfoil would hit the ground).
	 */
	public void Step()
	{
		AirfoilElement theElement = theAirfoil.Element[nElement];
		PanelAnalysis theAnalysis = new PanelAnalysis(new AirfoilGeometry(theAirfoil));
		theAnalysis.setMach(dMach);
		theAnalysis.setSweepAngle(dSweep);
		try
		{
			theAnalysis.setAlfa(dAlfa);
		}
		catch (GroundEffectException theException)
		{
			return;
		}
		int nPoints = theElement.PointCount;
		int nLE = theElement.getLEIndex();
		double[] dDeltaY = new double[nPoints];
		// upper side runs from the leading edge down to index 0, lower side up to nPoints-1
		for (int nSide = 0; nSide < 2; nSide++)
		{
			int nDir = (nSide == 0) ? -1 : 1;
			int nCount = (nSide == 0) ? nLE : nPoints - 1 - nLE;
			double[] dS = new double[nCount + 1];
			double[] dRhs = new double[nCount + 1];
			for (int k = 0; k <= nCount; k++)
			{
				int i = nLE + nDir * k;
				dS[k] = Math.abs(theElement.ArcLength[i] - theElement.ArcLength[nLE]);
				dRhs[k] = -(dTargetCp[i] - theAnalysis.getCp(nElement, i));
			}
			double[] dN = SolveSide(dS, dRhs, dRelaxBase);
			for (int k = 1; k < nCount; k++)
			{
				dDeltaY[nLE + nDir * k] = -nDir * dRelax * dN[k];
			}
		}
		for (int i = 0; i < nPoints; i++)
		{
			if (Double.isNaN(dDeltaY[i]) || Double.isInfinite(dDeltaY[i]))
			{
				return;
			}
		}
		for (int i = 0; i < nPoints; i++)
		{
			theElement.Points[i].dY += dDeltaY[i];
		}
		theElement.Scale(1.0);
	}

	/**
	 * Solves A0*n - A2*n'' = r on one side with n = 0 at both ends (Thomas algorithm).
	 * @param dS  arc length from the leading edge, increasing
	 * @param dRhs  right-hand side r at the same stations
	 * @param dBase  constant added to A0
	 * @return the normal displacement n at the stations
	 */
	private static double[] SolveSide(double[] dS, double[] dRhs, double dBase)
	{
		int m = dS.length - 1;
		double[] dN = new double[m + 1];
		double[] dC = new double[m + 1];
		double[] dD = new double[m + 1];
		// forward sweep; row k: -a*n[k-1] + b*n[k] - c*n[k+1] = r[k]
		for (int k = 1; k < m; k++)
		{
			double dH0 = dS[k] - dS[k - 1];
			double dH1 = dS[k + 1] - dS[k];
			double dK0 = Math.PI / Math.sqrt(dS[k] * dS[m]);
			double dA0 = dK0 + dBase;
			double dA2 = 1.0 / dK0;
			double dA = 2.0 * dA2 / (dH0 * (dH0 + dH1));
			double dCk = 2.0 * dA2 / (dH1 * (dH0 + dH1));
			double dB = dA0 + dA + dCk;
			double dDen = dB - dA * dC[k - 1];
			dC[k] = dCk / dDen;
			dD[k] = (dRhs[k] + dA * dD[k - 1]) / dDen;
		}
		for (int k = m - 1; k >= 1; k--)
		{
			dN[k] = dD[k] + dC[k] * dN[k + 1];
		}
		return dN;
	}
}
