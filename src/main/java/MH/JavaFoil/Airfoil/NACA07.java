/*
 * Builds a NACA 07-series style section on a cosine-spaced grid. A two-piece polynomial
 * half-thickness, split at mid-chord, is laid perpendicular to a logarithmic camber line scaled by
 * the design lift coefficient. Upper points run from the trailing edge to the leading edge and are
 * mirrored onto the lower surface. makeName then encodes lift and thickness.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.log;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class NACA07 extends AirfoilShape
{

	public NACA07()
	{
		m_TypeName			= GlobalSettings.getLocalString("P_NACA_07");
		m_Comment			= GlobalSettings.getLocalString("C_NACA07");
		m_parameters		= null;
	}

	public NACA07(int PointCount, double Thickness, double ClDesign)
	{
		this();
		// Forces an odd count (100 and 101 both give 101), so nSteps pairs plus one shared
		// leading-edge point fill the array.
		PointCount = PointCount/2 + 1 + PointCount/2;
		allocatePoints(PointCount);

		double dX, dPhi, dYt, dYc, dSt, dCs, dSn;
		double dXm1;

		final double a1,a2,a3,a4;
		a1 =  1.098616762;
		a2 = -0.127334336;
		a3 = -1.217698094;
		a4 =  0.730120726;

		final double b0,b1,b2,b3;
		b0 =  0.003599603;
		b1 =  2.524054494;
		b2 = -4.137273700;
		b3 =  2.149875823;

		final double ThicknessLocation	= 0.500;
		int nSteps = (PointCount-1)/2;
		// Each pass places one upper and one mirrored lower point; dPhi 0…π gives dX 1…0,
		// clustered at both ends. At nCount = nSteps both indices meet at the leading edge, where
		// dYt is 0.
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			dPhi = nCount * PI / nSteps;
			dX   = 0.5 * (1.0 + cos(dPhi));

			dXm1  = 1.0 - dX;
			if (dX<ThicknessLocation)
			{
				dYt   = Thickness * (a1*Math.sqrt(dX) +a2*dX + a3*dX*dX + a4*pow(dX, 3));
			}
			else
			{
				dYt   = Thickness * (b0 + b1*dXm1 + b2*dXm1*dXm1 + b3*pow(dXm1, 3));
			}

			// Log terms blow up at the ends; x·ln x tends to 0, so dYc is 0. With the logs
			// swapped, the slope is that at 1-dX_, a tenth of one angular step from this end.
			if (abs(dX)<1.0E-12)			// singularity at dX=0
			{
				dYc = 0.0;
				double dPhi_ = PI/10.0 / (nSteps);
				double dX_   = 0.5 * (1.0 + Math.cos(dPhi_));
				dSt = ClDesign/(4.0*PI)  *  (log(dX_)     - log(1.0-dX_));
			}
			else if (dX>0.999999999999)		// singularity at dX=1
			{
				dYc = 0.0;
				double dPhi_ = PI - PI/10.0 / (nSteps);
				double dX_   = 0.5 * (1.0 + Math.cos(dPhi_));
				dSt = ClDesign/(4.0*PI)  *  (log(dX_)     - log(1.0-dX_));
			}
			else
			{
				dYc = -ClDesign/(4.0*PI) * (dX*log(dX) + dXm1*log(dXm1));
				dSt =  ClDesign/(4.0*PI) * (log(dXm1) - log(dX));
			}
			// Sine and cosine of the camber-line slope, so the thickness is applied along its
			// normal.
			dSn  = dSt / sqrt(1.0+dSt*dSt);
			dCs  = 1.0 / sqrt(1.0+dSt*dSt);

			m_X[nCount]  					= dX - dYt *dSn;
			m_X[PointCount-1-nCount] 		= dX + dYt *dSn;
			m_Y[nCount]  					= dYc + dYt *dCs;
			m_Y[PointCount-1-nCount] 		= dYc - dYt *dCs;
		}
		makeName(Thickness, ClDesign);
	}

	private void makeName(double Thickness, double ClDesign)
	{
		String		m_sCl;
	 	String		m_sThickness;

		NumberFormat theFormat;
		theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);

		m_sCl		= theFormat.format((int)(ClDesign	* 10));
		// For ClDesign 0.5 and Thickness 0.06 this gives "5" and "06", making "NACA 07-506".
		m_sThickness= theFormat.format(Math.round(Thickness	* 100));
		if (Math.round(Thickness * 100)<10) m_sThickness = "0" + m_sThickness;

		m_sName	= "NACA 07-"+m_sCl+m_sThickness;
	}

	@Override
	public Vector<AirfoilParameter>getParameters()
	{
		// Built once and cached in m_parameters; later calls return the same vector.
		if (m_parameters == null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("THK"),
												"%", 10.0, 0.01, 99.9, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("CLDES"),
												"%", 0.5, 0.0, 2.0, 0.1));
		}
		return m_parameters;
	}
}
