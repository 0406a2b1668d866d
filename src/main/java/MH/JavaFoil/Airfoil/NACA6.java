package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.round;
import static java.lang.Math.sqrt;

/**
 * NACA 6-series (63 ... 67) and 6A-series (63A ... 65A) airfoils.<br>
 * The thickness forms are the tabulated NACA ordinates (Abbott and von Doenhoff, "Theory of Wing Sections",
 * appendix I; NACA Report 903 for the 6A-series), splined over sqrt(x/c) and scaled to the asked thickness.
 * The mean line is the NACA a-series line of NACA_aCamber, the a=0.8 (modified) line for the 6A-series.
 */
public class NACA6 extends AirfoilShape
{
	/** stations x/c [%] of the thickness forms */
	private static final double[] STATIONS =
	{
		0.0, 0.5, 0.75, 1.25, 2.5, 5.0, 7.5, 10.0, 15.0, 20.0, 25.0, 30.0, 35.0,
		40.0, 45.0, 50.0, 55.0, 60.0, 65.0, 70.0, 75.0, 80.0, 85.0, 90.0, 95.0, 100.0
	};

	/** half thickness [% c] of the basic forms NACA 63-012, 64-012, 65-012, 66-012 and 67,1-015 */
	private static final double[][] FORMS =
	{
		{0.0, 0.985, 1.194, 1.519, 2.102, 2.925, 3.542, 4.039, 4.799, 5.342, 5.712, 5.930, 6.000,
		 5.920, 5.704, 5.370, 4.935, 4.420, 3.840, 3.210, 2.556, 1.902, 1.274, 0.707, 0.250, 0.0},
		{0.0, 0.978, 1.179, 1.490, 2.035, 2.810, 3.394, 3.871, 4.620, 5.173, 5.576, 5.844, 5.978,
		 5.981, 5.798, 5.480, 5.056, 4.548, 3.974, 3.350, 2.695, 2.029, 1.382, 0.786, 0.288, 0.0},
		{0.0, 0.923, 1.109, 1.387, 1.875, 2.606, 3.172, 3.647, 4.402, 4.975, 5.406, 5.716, 5.912,
		 5.997, 5.949, 5.757, 5.412, 4.943, 4.381, 3.743, 3.059, 2.345, 1.630, 0.947, 0.356, 0.0},
		{0.0, 0.876, 1.056, 1.328, 1.808, 2.508, 3.044, 3.496, 4.222, 4.784, 5.218, 5.545, 5.777,
		 5.927, 5.998, 5.981, 5.842, 5.532, 5.058, 4.444, 3.731, 2.944, 2.124, 1.319, 0.575, 0.0},
		{0.0, 1.083, 1.300, 1.627, 2.202, 3.037, 3.688, 4.234, 5.112, 5.803, 6.347, 6.768, 7.087,
		 7.314, 7.456, 7.500, 7.433, 7.217, 6.790, 6.145, 5.301, 4.303, 3.187, 2.054, 0.946, 0.0}
	};

	/**
	 * half thickness [% c] of the 6A forms NACA 63A010, 64A010 and 65A010, with straight aft sides;
	 * the 63A010 is the 63-010 form with the aft modification of the 64A010 over the 64-010
	 */
	private static final double[][] FORMS_A =
	{
		{0.0, 0.810, 0.981, 1.249, 1.744, 2.422, 2.927, 3.338, 3.961, 4.412, 4.718, 4.908, 4.986,
		 4.944, 4.815, 4.590, 4.283, 3.908, 3.476, 2.996, 2.488, 1.995, 1.501, 1.008, 0.514, 0.021},
		{0.0, 0.804, 0.969, 1.225, 1.688, 2.327, 2.805, 3.199, 3.813, 4.272, 4.606, 4.837, 4.968,
		 4.995, 4.894, 4.684, 4.388, 4.021, 3.597, 3.127, 2.623, 2.103, 1.582, 1.062, 0.541, 0.021},
		{0.0, 0.765, 0.928, 1.165, 1.574, 2.182, 2.650, 3.040, 3.658, 4.127, 4.483, 4.742, 4.912,
		 4.995, 4.983, 4.863, 4.632, 4.304, 3.895, 3.432, 2.912, 2.352, 1.771, 1.188, 0.604, 0.021}
	};

	/**
	 * empty shape without points
	 */
	public NACA6()
	{
		m_TypeName			= GlobalSettings.getLocalString("P_NACA_6");
		m_Comment			= GlobalSettings.getLocalString("C_NACA6");
		m_parameters		= null;
	}

	/**
	 * a NACA 6- or 6A-series airfoil
	 *
	 * @param PointCount
	 *            number of points, made odd
	 * @param Thickness
	 *            t/c, e.g. 0.12
	 * @param ThicknessLocation
	 *            0.3 ... 0.7, selects the family 63 ... 67 (63A ... 65A)
	 * @param ClDesign
	 *            design lift coefficient, e.g. 0.4
	 * @param CamberType
	 *            mean line parameter a (0 ... 1), ignored with the A-modification
	 * @param bAModification
	 *            6A-series: A thickness form and the a=0.8 (modified) mean line
	 */
	public NACA6(int PointCount, double Thickness, double ThicknessLocation, double ClDesign, double CamberType, boolean bAModification)
	{
		this();
		PointCount = PointCount/2 + 1 + PointCount/2;
		allocatePoints(PointCount);

		int nFamily = (int)round(10.0 * ThicknessLocation);
		nFamily = max(3, min(bAModification ? 5 : 7, nFamily));
		double[] dForm = bAModification ? FORMS_A[nFamily-3] : FORMS[nFamily-3];

		// spline over u=sqrt(x/c): the round nose becomes a straight start
		double[] dU = new double[STATIONS.length];
		for (int i=0; i<dU.length; i++)
		{
			dU[i] = sqrt(0.01 * STATIONS[i]);
		}
		double[] dM = splineMoments(dU, dForm);
		double dMax = 0.0;
		for (int i=0; i<=2000; i++)
		{
			dMax = max(dMax, splineValue(dU, dForm, dM, i/2000.0));
		}
		double dScale = 0.5 * Thickness / dMax;

		NACA_aCamber theCamber = new NACA_aCamber(CamberType, ClDesign, bAModification);

		double dX, dXc, dPhi, dYt, dYc, dSt, dCs, dSn;
		int nSteps = (PointCount-1)/2;
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			dPhi = nCount * PI / nSteps;
			dX   = 0.5 * (1.0 + cos(dPhi));

			dYt  = dScale * splineValue(dU, dForm, dM, sqrt(dX));
			dXc  = min(max(dX, 1.0E-12), 1.0 - 1.0E-12);		// mean line singular at both ends
			dYc  = theCamber.yc(dXc);
			dSt  = theCamber.dydx(dXc);

			dSn  = dSt / sqrt(1.0+dSt*dSt);
			dCs  = 1.0 / sqrt(1.0+dSt*dSt);

			m_X[nCount]  					= dX - dYt *dSn;
			m_X[PointCount-1-nCount] 		= dX + dYt *dSn;
			m_Y[nCount]  					= dYc + dYt *dCs;
			m_Y[PointCount-1-nCount] 		= dYc - dYt *dCs;
		}
		makeName(nFamily, Thickness, ClDesign, CamberType, bAModification);
	}

	/**
	 * second derivatives of the natural cubic spline through (dX,dY)
	 */
	private static double[] splineMoments(double[] dX, double[] dY)
	{
		int n = dX.length;
		double[] dM = new double[n];
		double[] dC = new double[n];
		for (int i=1; i<n-1; i++)
		{
			double dH0 = dX[i] - dX[i-1];
			double dH1 = dX[i+1] - dX[i];
			double dR  = 6.0 * ((dY[i+1]-dY[i])/dH1 - (dY[i]-dY[i-1])/dH0);
			double dB  = 2.0*(dH0+dH1) - dH0*dC[i-1];
			dC[i] = dH1 / dB;
			dM[i] = (dR - dH0*dM[i-1]) / dB;
		}
		for (int i=n-3; i>0; i--)
		{
			dM[i] -= dC[i] * dM[i+1];
		}
		return dM;
	}

	/**
	 * value of the cubic spline (dX,dY,dM) at x
	 */
	private static double splineValue(double[] dX, double[] dY, double[] dM, double x)
	{
		int i = 0;
		while (i < dX.length-2 && x > dX[i+1])
		{
			i++;
		}
		double dH = dX[i+1] - dX[i];
		double dA = (dX[i+1] - x) / dH;
		double dB = (x - dX[i]) / dH;
		return dA*dY[i] + dB*dY[i+1] + ((dA*dA*dA-dA)*dM[i] + (dB*dB*dB-dB)*dM[i+1]) * dH*dH / 6.0;
	}

	private void makeName(int nFamily, double Thickness, double ClDesign, double CamberType, boolean bAModification)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);

		String sThickness = theFormat.format(round(100 * Thickness));
		if (round(100 * Thickness) < 10) sThickness = "0" + sThickness;

		m_sName = "NACA 6" + nFamily + (bAModification ? "A" : "-") + theFormat.format(round(10 * ClDesign)) + sThickness;
		if (!bAModification && abs(CamberType - 1.0) > 0.001) m_sName += " a=" + theFormat.format(CamberType);
	}

	/**
	 * @return thickness, its location, design lift coefficient, mean line a and the A-modification
	 */
	@Override
	public Vector<AirfoilParameter> getParameters()
	{
		if (m_parameters == null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("THK"),
												"%", 12.0, 0.01, 99.9, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("XTHK"),
												"%", 40.0, 30.0, 70.0, 10.0));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("CLDES"),
												"-", 0.4, 0.0, 2.0, 0.1));
			addParameter(new DoubleParameter(	"a", "-", 1.0, 0.0, 1.0, 0.1));
			addParameter(new BoolParameter(		GlobalSettings.getLocalString("AMOD"), false));
		}
		return m_parameters;
	}
}
