/*
 * Builds an airfoil outline by laying a thickness distribution normal to a cubic camber line. The
 * thickness is an elliptic arc ahead of the thickness location and a quartic polynomial behind it.
 * When the closure flag is set, a hyperbolic tail takes over from x = 0.965 and reaches zero at x
 * = 1. The constructor fills m_X and m_Y in one pass over cosine-spaced stations, writing each
 * upper point and its mirrored lower point, and then calls makeName.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class NPL_EQH extends AirfoilShape 
{	
	public NPL_EQH() 
	{
		m_TypeName = GlobalSettings.getLocalString("P_NPL_EQH");
		m_Comment  = GlobalSettings.getLocalString("C_NPL_EQH");
		m_parameters = null;
	}
	
	
	public NPL_EQH(int PointCount, double Thickness, double ThicknessLocation, double Camber, double CamberLocation, boolean bHasHyperbolicClosure)
	{
		this(); 
		// Forces an odd count: 100 becomes 50+1+50 = 101, and 101 stays 101, so the middle index
		// holds the single leading-edge point.
		PointCount = (PointCount/2+1 + PointCount/2); // we need N+1 points for N panels
		
		allocatePoints(PointCount);
		//normalise if user has entered strange values
		if (Math.abs(Camber) < 1.0e-10) Camber = 1.0e-10;
		// Keeps both locations inside 0.0001..0.9999 of chord, so the powers of p and of 1-p in
		// the thickness denominators stay nonzero.
		CamberLocation   = Math.max(0.01/100, CamberLocation);	CamberLocation   = Math.min(99.99/100, CamberLocation);
		ThicknessLocation   = Math.max(0.01/100, ThicknessLocation);	ThicknessLocation   = Math.min(99.99/100, ThicknessLocation);

		// With the flag set, the quartic stops at 0.965 and the hyperbola follows. Without it,
		// 1.10 lies past the last station x = 1, so the quartic runs right to the trailing edge.
		double xClosure = bHasHyperbolicClosure ? 0.965 : 1.10;
		
		int nSteps = (PointCount-1)/2;

		
		//Calculate Equation of camberline
		CamberLocation = Math.max(CamberLocation, 0.01);
		// The camber line is y = aCamber x + bCamber x^2 + cCamber x^3, with the shared
		// denominator (1-p)^2. It is 0 at x = 0 and x = 1, has zero slope at x = p and equals
		// Camber there.
		double aCamber =  Camber * (2.0/CamberLocation - 3.0)              / ( 1.0 + CamberLocation*(CamberLocation-2.0));
		double bCamber = -Camber * (1.0/Math.pow(CamberLocation,2) - 3.0)  / ( 1.0 + CamberLocation*(CamberLocation-2.0));
		double cCamber =  Camber * (1.0/Math.pow(CamberLocation,2) - 2.0/CamberLocation) / ( 1.0 + CamberLocation*(CamberLocation-2.0));

		double yLE  = 0.5 * Thickness;
		double yTE  = 0.02 * Thickness;
		double maxDC = -0.2;
		
		// Quartic half-thickness in d = x - ThicknessLocation. With no linear term it has zero
		// slope at p, and a matches the ellipse curvature -0.5*Thickness/p^2. Together with yTE, b
		// and c make y(1) = 0.5*yTE. Example: Thickness 0.1 and p 0.5 give a = -0.1, b = -0.384, c
		// = 0.384, so y(1) = 0.05-0.025-0.048+0.024 = 0.001.
		double a =  -0.25 * Thickness * Math.pow(ThicknessLocation,-2);
		double b = -( -5.0 * Thickness + 7.0*Thickness * (ThicknessLocation*ThicknessLocation) + 2.0*(ThicknessLocation*ThicknessLocation)*maxDC-4.0*Math.pow(ThicknessLocation,3)*maxDC+2.0*Math.pow(ThicknessLocation,4)*maxDC+10.0*Thickness*ThicknessLocation-12.0*yTE*(ThicknessLocation*ThicknessLocation) ) / ( 12.0*(ThicknessLocation*ThicknessLocation)-36.0*Math.pow(ThicknessLocation,3)+36.0*Math.pow(ThicknessLocation,4)-12.0*Math.pow(ThicknessLocation,5) ); 
		double c = ( -Thickness+2.0*Thickness * (ThicknessLocation*ThicknessLocation) + (ThicknessLocation*ThicknessLocation)*maxDC-2.0*Math.pow(ThicknessLocation,3)*maxDC+Math.pow(ThicknessLocation,4)*maxDC+2.0*Thickness*ThicknessLocation-3.0*yTE*(ThicknessLocation*ThicknessLocation) ) / ( 6.0*(ThicknessLocation*ThicknessLocation)-24.0*Math.pow(ThicknessLocation,3)+36.0*Math.pow(ThicknessLocation,4)-24.0*Math.pow(ThicknessLocation,5) + 6.0*Math.pow(ThicknessLocation,6) );
		
		
		//calculate aHy, cHy of the hyperbolic closure y^2 = aHy (1-x) + cHy (1-x)^2, matched at xHy0
		double xHy0 = 0.965;
		double yHy0 = yLE + a*Math.pow((xHy0-ThicknessLocation), 2) + b*Math.pow((xHy0-ThicknessLocation), 3) + c*Math.pow((xHy0-ThicknessLocation), 4);
		double dyHydx0 = a*2.0*(xHy0-ThicknessLocation) + b*3.0*Math.pow((xHy0-ThicknessLocation), 2) + c*4.0*Math.pow((xHy0-ThicknessLocation), 3);
		// Chosen so that the hyperbola matches yHy0 and dyHydx0 at xHy0 and reaches zero at x = 1.
		double aHy = (2.0 * yHy0 *(yHy0 + dyHydx0*(1.0-xHy0)))/(1.0-xHy0);
		double cHy = (yHy0 *(2.0* dyHydx0*(xHy0-1.0)-yHy0))/Math.pow((xHy0-1.0),2);
		for(int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			// As nCount goes from 0 to nSteps, dX runs from 1 down to 0, bunched at both ends.
			// nCount indexes the upper surface from the trailing edge forward, and
			// PointCount-1-nCount indexes the lower surface. At nCount = nSteps both indices name
			// the middle point.
			double dPhi = nCount * Math.PI/nSteps;
			double dX = 0.5*(1.0 + Math.cos(dPhi));
			double dYt = 0.0;
			if(dX<=ThicknessLocation) 
			{
				// With s = x/(2p), this is zero at x = 0 and equals yLE with zero slope at x = p.
				dYt = Thickness*Math.sqrt((dX/(2.0*ThicknessLocation))*(1.0-dX/(2.0*ThicknessLocation)));
			}
			else if(dX<=xClosure)
			{
				dYt = yLE + a*Math.pow((dX-ThicknessLocation), 2) + b*Math.pow((dX-ThicknessLocation), 3) + c*Math.pow((dX-ThicknessLocation), 4);
			}
			else
			{
				dYt = Math.sqrt(aHy*(1.0-dX) + cHy*Math.pow((1.0-dX),2) );
			}
			// points on camberline
			double dYC = dX*(aCamber + dX*(bCamber+dX*cCamber));
			// slope of camberline
			double dYCDeriv = aCamber + dX*(2*bCamber+dX*3*cCamber);

			// Sine and cosine of the camber-line angle, so the thickness is applied normal to the
			// camber line.
			double sin_dYdX = dYCDeriv/Math.sqrt(1. + dYCDeriv*dYCDeriv);
			double cos_dYdX = 1./Math.sqrt(1.0 + dYCDeriv*dYCDeriv);
			//Calculate final coordinates
			m_X[nCount]             = dX   - dYt *sin_dYdX;
			m_X[PointCount - 1-nCount]= dX + dYt *sin_dYdX;

			m_Y[nCount]             = dYC  + dYt * cos_dYdX;
			m_Y[PointCount - 1- nCount]= dYC - dYt * cos_dYdX;
		}

		makeName(Thickness, ThicknessLocation, Camber, CamberLocation, bHasHyperbolicClosure);
		
	}
	
	private double polyEval(double c0, double c1, double c2, double x)
	{
		return c0 + x*(c1 + x*(c2));
	}
	
	/**
	 * Rounds thickness and its location to percent and pads each to two digits. The camber suffix
	 * appears only when |Camber| > 0.0001, so the 1e-10 zero-camber substitute adds none. Example:
	 * 0.12 at 0.4 with camber 0.02 at 0.4 and closure gives "EQH 1240/2040".
	 */
	private void makeName(double Thickness, double ThicknessLocation, double Camber, double CamberLocation, boolean bHasHyperbolicClosure)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		String m_sThickness = theFormat.format(Math.round(100.0*Thickness));
		String m_sThicknessLocation = theFormat.format(Math.round(100.0*ThicknessLocation));
		String m_CamberString = "";
		//append a leading zero if necessary
		if(Math.round(100.0*Thickness)<10) m_sThickness        =             "0"+m_sThickness;
		if(Math.round(100.0*ThicknessLocation)<10) m_sThicknessLocation =             "0"+m_sThicknessLocation;
		if(Math.abs(Camber)>0.0001)    {theFormat.setMinimumIntegerDigits(2);
                                  m_CamberString      = "/"+theFormat.format((int)(1000.0*Camber))+theFormat.format(Math.round(100.0*CamberLocation));}
		m_sName = "EQ"+(bHasHyperbolicClosure? "H" : "") +" "+m_sThickness+m_sThicknessLocation+m_CamberString;
	}
	
	/**
	 * Built once on the first call; later calls return the same Vector.
	 */
	public Vector<AirfoilParameter> getParameters()
	{
		if(m_parameters==null) 
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"),  "%", 10.0, 0.01, 99.9, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 40.0, 0.01, 99.9, 1.0));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("CAM"),  "%",  2.0,-99.9, 99.9, 1.0));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XCAM"), "%", 40.0, 0.01, 99.9, 1.0));
			addParameter(new BoolParameter(  GlobalSettings.getLocalString("HMOD"),  false));
		}
		return m_parameters;
	}
}
