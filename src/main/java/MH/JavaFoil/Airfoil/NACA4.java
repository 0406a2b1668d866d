/*
 * Computes a NACA four-digit section on a cosine-spaced grid. A two-part parabolic camber line
 * peaks at CamberLocation. The standard thickness polynomial, scaled from its 20% form, is laid
 * along the camber-line normal for the upper and mirrored lower surfaces. ThicknessLocation here
 * changes only the name suffix.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

public class NACA4 extends AirfoilShape
{

	public NACA4()
	{
		m_TypeName			= GlobalSettings.getLocalString("P_NACA_4");
		m_Comment			= GlobalSettings.getLocalString("C_NACA4");
		m_parameters		= null;
	}

	public NACA4(int PointCount, double Thickness, double ThicknessLocation, double Camber, double CamberLocation)
	{
		this();
		double dX, dPhi, dYt, dYc, dSt, dCs, dSn;

		PointCount = PointCount/2 + 1 + PointCount/2;
		allocatePoints(PointCount);

		//avoids singularities!!!
		if (abs(Camber) < 1.0E-10) Camber = 1.0E-10;
		// Keeps CamberLocation within [1e-4, 1-1e-4] so neither camber branch divides by zero.
		CamberLocation 	= Math.max(1.0e-4, CamberLocation);
		CamberLocation 	= Math.min(1.0-1.0e-4, CamberLocation);
		ThicknessLocation = Math.max(1.0e-4, ThicknessLocation);
		ThicknessLocation = Math.min(1.0-1.0e-4, ThicknessLocation);

		int nSteps = (PointCount-1)/2;
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			dPhi = nCount * PI / nSteps;
			dX   = 0.5 * (1.0 + cos(dPhi));

			// Both branches give dYc = Camber exactly at dX = CamberLocation and 0 at dX = 0 and
			// 1.
			if (dX<CamberLocation)
			{
				dYc   =  Camber * (2.0*CamberLocation*dX - dX*dX) / (CamberLocation*CamberLocation);
				dSt   =  2.0*Camber * (CamberLocation-dX) / (CamberLocation*CamberLocation);
			}
			else
			{
				dYc   =  Camber * (1.0 -2.0*CamberLocation + 2.0*CamberLocation*dX - dX*dX)/Math.pow(1.0-CamberLocation,2);
				dSt   =  2.0*Camber * (CamberLocation-dX)/Math.pow(1.0-CamberLocation,2);
			}
			// Polynomial gives 0.0021 at dX = 1, so the trailing-edge half-thickness is
			// 0.0105·Thickness; dividing by 0.2 rescales the 20% polynomial to Thickness.
			dYt   = Thickness * (0.2969*sqrt(dX) - 0.126*dX - 0.3516*dX*dX + 0.2843*pow(dX,3) - 0.1015*pow(dX,4))/0.2;

			dSn  = dSt / Math.sqrt(1.0+dSt*dSt);
			dCs  = 1.0 / Math.sqrt(1.0+dSt*dSt);

			// Offsets by dYt along the camber normal (sine dSn, cosine dCs). Upper points run from
			// the trailing edge forward, and lower points fill the array from the end.
			m_X[nCount]  					= dX - dYt *dSn;
			m_X[PointCount-1-nCount] 		= dX + dYt *dSn;
			m_Y[nCount]  					= dYc + dYt *dCs;
			m_Y[PointCount-1-nCount] 		= dYc - dYt *dCs;
		}
		makeName(Thickness, ThicknessLocation, Camber, CamberLocation);
	}

	private void makeName(double dThick, double dXThick, double dCamber, double dXCamber)
	{
		String		m_sCamberLocation;
		String		m_sThickness;

		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);

		m_sThickness			= theFormat.format(Math.round(100*dThick));
		if (Math.round(100*dThick)<10) m_sThickness = "0" + m_sThickness;

		m_sCamberLocation = theFormat.format((int)(dXCamber*10));
		if (abs(dCamber)<0.001) m_sCamberLocation = "0";

		// For camber 0.02 at 0.4 and thickness 0.12 this gives "NACA 2412". A zero camber, clamped
		// to 1e-10, gives "NACA 0012". A thickness location other than 0.3, such as 0.4, appends
		// "-64".
		m_sName				= "NACA "+ theFormat.format(Math.round(100*dCamber)) + m_sCamberLocation + m_sThickness;
		if (abs(dXThick-0.3)>0.001) m_sName += "-6"+theFormat.format((int)(10*dXThick));
	}

	@Override
	public Vector<AirfoilParameter>getParameters()
	{
		if (m_parameters == null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("THK"),
												"%", 10.0, 0.01, 99.9, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("CAM"),
												"%", 2.0, -99.9, 99.9, 1.0));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("XCAM"),
												"%", 40.0, 0.01, 99.9, 1.0));
		}
		return m_parameters;
	}
}
