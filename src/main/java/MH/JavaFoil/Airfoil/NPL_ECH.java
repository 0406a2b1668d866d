package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/**
 *Full name
 *   N.P.L. European Camber Hyperbolic
 *Defined by 
 *   thickness, the thickness chord ratio (3% chord = 0.03)
 *   fc, the fraction chord at which the thickness is a maximum
 *   camber, the camber expressed as a fraction of the chord length
 *   fcc, the fraction chord at which the camber is greatest
 *Reference
 *   THEORY OF WING SECTIONS
 */
public class NPL_ECH extends AirfoilShape
{
	/**
	 * Empty airfoil sample without geometric data
	 */
	public NPL_ECH()
	{
		m_TypeName = GlobalSettings.getLocalString("P_NPL_ECH");
		m_Comment =  GlobalSettings.getLocalString("C_NPL_ECH");
		m_parameters = null;
	}

	/**
	 * 
	 * @param PointCount
	 * @param dThick          Thickness as chord ratio        
	 * @param dThickLoc       Position of Max Thickess ratio
	 * @param dCamber         Max Camber ratio
	 * @param dCamberLoc      Position of Max Camber ratio
	 * @param bHasHyperbolicClosure  HyperbolicClosureModification (false for standard ECx closure) 
	 */
	public NPL_ECH( int PointCount, double dThick, double dThickLoc, double dCamber, double dCamberLoc, boolean bHasHyperbolicClosure )
	{
		this();
		PointCount = PointCount / 2 + 1 + PointCount / 2;
		allocatePoints( PointCount );

		// avoid zero camber
		if (Math.abs(dCamber) < 1e-10) dCamber = 1e-10;

		dCamberLoc = Math.max(0.0001,dCamberLoc);
		dCamberLoc = Math.min(0.9999,dCamberLoc);

		dThickLoc = Math.max(0.0001,dThickLoc);
		dThickLoc = Math.min(0.9999,dThickLoc);

		int nSteps = (PointCount-1)/2;

		//*********************
		// discretize airfoil
		//*********************

		//  first, find parameters that control shape of airfoil
		//  (expressed in terms of chord = 1)

		// closure location (NPL closes at trailing edge, ECH is modified to close inside)
		// xc/c for start of hyperbolic closure
		double xc = (bHasHyperbolicClosure)? 0.965 : 1.1;

		// avoid poles at camber location 0
		dCamberLoc = Math.max(dCamberLoc, 0.01);

		// With p=dCamberLoc and D=(1-p)^2, y(p)=dCamber, y'(p)=0 and y(1)=a+b+c=0, so the camber
		// peaks at p and closes at the trailing edge.
		double aCamber = dCamber*(2.0/dCamberLoc - 3)/(1+dCamberLoc*(dCamberLoc-2));

		double bCamber = -dCamber*(1.0/Math.pow(dCamberLoc,2) - 3)/(1+dCamberLoc*(dCamberLoc-2));

		double cCamber = dCamber*( 1.0/Math.pow(dCamberLoc,2) - 2.0/dCamberLoc)/(1+dCamberLoc*(dCamberLoc-2));

		// This is the full trailing-edge thickness, 2% of the maximum thickness; the cubic ends at
		// half of it on each side.
		double thickTE = .02 * dThick;	//thickness at trailing-edge

		double aThickness = dThick/2;										//coefficients of the cubic
		// At x=fc the cubic gives aThickness = dThick/2 with zero slope, matching the forward
		// ellipse, whose value there is dThick*sqrt(0.5*0.5).
		double bThickness = -dThick/Math.pow(2*dThickLoc,2);				//  y = a+b*(x-fc)^2+c*(x-fc)^3
		double cThickness = dThick*(  Math.pow(1+dThickLoc,2) 
				- 2.0*(1.0 + thickTE/dThick*Math.pow(dThickLoc,2)) )
				/(Math.pow(2*dThickLoc,2)*Math.pow(dThickLoc-1,3));

		// end of NPL region, start of hyperbolic closure
		double thickMatch = 0.965;
		// thickness at end of NPL region
		double thickAtMatch = aThickness + bThickness*Math.pow(thickMatch-dThickLoc,2) + cThickness*Math.pow(thickMatch-dThickLoc,3);	
		// slope at end of the cubic
		double slopeAtMatch = bThickness*2*(thickMatch-dThickLoc) + cThickness*3*Math.pow(thickMatch-dThickLoc,2);	 

		// hyperbola y=sqrt(a*(1-x)+b*(1-x)^2)
		// given thickness and slope at end of NPL, find coefficients of hyperbola									
		double aHyperbola = 2*thickAtMatch*(thickAtMatch + slopeAtMatch*(1.0-thickMatch)) / (1-thickMatch);
		double bHyperbola = thickAtMatch*(2*slopeAtMatch*(thickMatch-1.0) - thickAtMatch)/Math.pow(thickMatch - 1.0,2);

		double dX,dYt;
		double dPhi;

		for ( int nCount = 0; nCount < (PointCount+1)/2; nCount++)
		{
			dPhi	=	nCount*Math.PI/nSteps;

			dX			= 	0.5*(1.0+Math.cos(dPhi));			// cosine spacing along x-axis

			//******
			// calculate thickness
			//******

			if(dX <= dThickLoc)
			{//  x region:   0 < x <= fc
				dYt = dThick*Math.sqrt(dX/(2*dThickLoc)*(1-dX/(2*dThickLoc)));
			} else if(dX <= xc)
			{ // x region:   fc < x <= xc
				// NPL
				dYt = aThickness + bThickness*Math.pow(dX-dThickLoc,2) + cThickness*Math.pow(dX-dThickLoc,3);
			} else
			{
				// x region:   xc < x
				// hyperbolic closure towards the TE
				dYt = Math.sqrt(aHyperbola*(1-dX) + bHyperbola*Math.pow(1-dX,2)); 
			}

			//******
			// calculate camber
			//******

			//calculate camber and slope
			//y/c = aCamber*x + bCamber*x^2 + cCamber*x^3

			double camberY = dX*(aCamber + dX*(bCamber + dX*cCamber));
			double camberdYdX = aCamber + dX*(2*bCamber + dX* 3 * cCamber);
			double sin_dYdX = camberdYdX/Math.sqrt(1+camberdYdX*camberdYdX);
			double cos_dYdX = 1/Math.sqrt(1+camberdYdX*camberdYdX);

			m_X[nCount]					=	dX - dYt*sin_dYdX;	 // upper side
			m_X[PointCount-1-nCount]	=	dX + dYt*sin_dYdX;	 // lower side
			m_Y[nCount]					=	camberY + dYt*cos_dYdX;
			m_Y[PointCount-1-nCount]	=	camberY - dYt*cos_dYdX;
		}

		makeName(dThick, dThickLoc, dCamber, dCamberLoc,bHasHyperbolicClosure);
	}

	private void makeName(double dThick, double dThickLoc, double Camber, double CamberLocation,boolean bHasHyperbolicClosure)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		String m_sThickness = theFormat.format(Math.round(100*dThick)); 
		String m_sThicknessLocation = theFormat.format(Math.round(100*dThickLoc)); 
		String m_CamberString = "";
		if(Math.round(100*dThick)<10) m_sThickness = "0"+m_sThickness;
		if(Math.round(100*dThickLoc)<10) m_sThicknessLocation = "0"+m_sThicknessLocation;
		if(Math.abs(Camber)>1.0E-4)
		{
			// Set only after the thickness strings are formatted, which therefore rely on their
			// own "0" padding.
			theFormat.setMinimumIntegerDigits(2);
			// Camber in tenths of a percent, truncated, then location in percent, e.g. roughly
			// 0.02 at 0.40 gives "/2040".
			m_CamberString = "/"+theFormat.format((int)(1000*Camber))+theFormat.format(Math.round(100*CamberLocation));
		}
		m_sName = "EC"+(bHasHyperbolicClosure?"H":"")+" " + m_sThickness + m_sThicknessLocation+m_CamberString;
	}

	@Override
	public Vector<AirfoilParameter> getParameters()
	{
		if(m_parameters==null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter( new DoubleParameter( GlobalSettings.getLocalString("THK"), "%", 10.0, 0.01, 99.9, 0.5 ) );
			addParameter( new DoubleParameter( GlobalSettings.getLocalString("XTHK"), "%", 40.0, 0.01, 99.9, 1.0 ) );
			addParameter( new DoubleParameter( GlobalSettings.getLocalString("CAM"), "%", 2.0, -99.9, 99.9, 1.0 ) );
			addParameter( new DoubleParameter( GlobalSettings.getLocalString("XCAM"), "%", 40., 0.01, 99.9, 1.0 ) );
			addParameter( new BoolParameter(GlobalSettings.getLocalString("HMOD"), false));
		}
		return m_parameters;
	}
}
