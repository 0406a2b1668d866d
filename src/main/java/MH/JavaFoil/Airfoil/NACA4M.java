/*
 * Builds a modified NACA four-digit section with a free thickness location and leading-edge
 * radius. Coefficients are derived once from ThicknessLocation and a leading-edge index. Each grid
 * point then takes the four-digit camber line and a two-part thickness polynomial, split at
 * ThicknessLocation, applied along the camber normal. makeName appends the index and location as a
 * suffix.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.cos;

public class NACA4M extends AirfoilShape
{


	public NACA4M()
	{
		m_TypeName			= GlobalSettings.getLocalString("P_NACA_4M");
		m_Comment			= GlobalSettings.getLocalString("C_NACA4M");
		m_parameters		= null;
	}

	public NACA4M(int PointCount, double Thickness, double ThicknessLocation, double Camber, double CamberLocation, double dLERadius)
	{
		this();

		PointCount = PointCount/2 + 1 + PointCount/2;
		allocatePoints(PointCount);

		// Replaces a zero camber with 1e-10 and clamps both locations into [1e-4, 1-1e-4], since
		// they appear in denominators below.
		if (abs(Camber) < 1.0E-10) Camber = 1.0E-10;
		CamberLocation 	= Math.max(1.0e-4, CamberLocation);
		CamberLocation 	= Math.min(1.0-1.0e-4, CamberLocation);
		ThicknessLocation = Math.max(1.0e-4, ThicknessLocation);
		ThicknessLocation = Math.min(1.0-1.0e-4, ThicknessLocation);

		int nSteps = (PointCount-1)/2;

		// Thickness divides here, so it must be nonzero. When sqrt(dLERadius/1.101870125) equals
		// Thickness, the index is 6 and a_0 becomes 0.296904.
		double dLEIndex = 6.0 / Thickness * Math.sqrt(dLERadius/1.101870125);

		double dX, dPhi, dYt, dYc, dSt, dSn, dCs;

		double d_0, d_1, d_2, d_3;
		d_0 = 0.002;
		// Rear coefficients depend only on ThicknessLocation; the clamp keeps
		// 1-0.878·ThicknessLocation at least 0.122.
		d_1 = (2.240 - 5.420*ThicknessLocation + 12.300*ThicknessLocation*ThicknessLocation)/(10.0 * (1.0-0.878*ThicknessLocation));
		d_2 = (0.294 - 2.0 * (1-ThicknessLocation)*d_1) / Math.pow(1.0-ThicknessLocation,2);
		d_3 = (-0.196 + (1-ThicknessLocation)*d_1) / Math.pow(1.0-ThicknessLocation,3);

		double r_0;
		// r_0 feeds a_1…a_3, which also divide by powers of ThicknessLocation.
		r_0 = 0.200 * (Math.pow(1.0-ThicknessLocation, 2) / (0.588-2.00*d_1*(1.0-ThicknessLocation)));

		double a_0, a_1, a_2, a_3;
		a_0 = 0.296904 * dLEIndex / 6.0;
		// Front coefficients use a_0 from the leading-edge index plus r_0 and ThicknessLocation.
		a_1 = 0.300/ThicknessLocation - 1.875*a_0/Math.sqrt(ThicknessLocation) - ThicknessLocation/(10.0*r_0);
		a_2 =-0.300/Math.pow(ThicknessLocation,2) + 1.25*a_0/ Math.pow(ThicknessLocation,1.5) + 1.0/(5.0*r_0);
		a_3 = 0.100/Math.pow(ThicknessLocation,3) - 0.375*a_0/ Math.pow(ThicknessLocation,2.5) - 1.0/(10.0*r_0*ThicknessLocation);

		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			dPhi = nCount * PI / nSteps;
			dX   = 0.5 * (1.0 + cos(dPhi));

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

			if (dX<ThicknessLocation)
			{
				// Front piece, growing as √dX from zero at the leading edge, so both surfaces meet
				// there.
				dYt   = 5.0 * Thickness * (a_0*Math.sqrt(dX) + a_1*dX + a_2*dX*dX + a_3*Math.pow(dX,3));
			}
			else
			{
				// Rear piece; at dX = 1, d_0 leaves a half-thickness of 5·0.002·Thickness =
				// 0.01·Thickness.
				dYt   = 5.0 * Thickness * (d_0 + d_1*(1.0-dX) + d_2*Math.pow(1.0-dX,2) + d_3*Math.pow(1.0-dX, 3));
			}
			dSn   = dSt / Math.sqrt(1.0+dSt*dSt);
			dCs   = 1.0 / Math.sqrt(1.0+dSt*dSt);

			// Upper point at nCount and lower at the mirrored index, each offset by dYt along the
			// camber normal.
			m_X[nCount]  					= dX - dYt *dSn;
			m_X[PointCount-1-nCount] 		= dX + dYt *dSn;
			m_Y[nCount]  					= dYc + dYt *dCs;
			m_Y[PointCount-1-nCount] 		= dYc - dYt *dCs;
		}
		makeName(Thickness, ThicknessLocation, Camber, CamberLocation, dLEIndex);
	}

	private void makeName(double Thickness, double ThicknessLocation, double Camber, double CamberLocation, double dLEIndex)
	{
		String		m_sCamberLocation;
	 	String		m_sThickness;

		NumberFormat	theFormat;
		theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);

		m_sThickness	= theFormat.format(Math.round(100*Thickness));
		if (Math.round(100*Thickness)<10) m_sThickness = "0" + m_sThickness;

		m_sCamberLocation = theFormat.format((int)(CamberLocation*10));
		if (abs(Camber)<0.001) m_sCamberLocation = "0";

		m_sName	= "NACA "+ theFormat.format(Math.round(100*Camber)) + m_sCamberLocation + m_sThickness;

		// Truncates the index and location, so index 6 with location 0.4 adds "-64", e.g. "NACA
		// 2412-64".
		m_sName += "-" + theFormat.format((int)dLEIndex);
		m_sName += theFormat.format((int)(ThicknessLocation*10));
	}

	@Override
	public Vector<AirfoilParameter>getParameters()
	{
		// Created on first request and cached; it lists five inputs in the order thickness, its
		// location, camber, its location and leading-edge radius.
		if (m_parameters == null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("THK"),
												"%", 10.0, 1.0, 99.0, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("XTHK"),
												"%", 40.0, 1.0, 99.0, 1.0));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("CAM"),
												"%", 2.0, -99.0, 99.0, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("XCAM"),
												"%", 40.0, 1.0, 99.0, 1.0));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("RLE1")+"  R/c:",
												"[%] "+GlobalSettings.getLocalString("RLE2"), 40.0, 1.0, 99.0, 1.0));
		}
		return m_parameters;
	}
}
