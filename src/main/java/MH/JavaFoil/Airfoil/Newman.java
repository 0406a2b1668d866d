/*
 * Builds a symmetric outline from a circular nose of radius 0.5*Thickness and straight flanks
 * tangent to it that meet at (1, 0). Cosine-spaced stations run from x = 1 to 0, each writing an
 * upper point and its mirror below, and then makeName appends the rounded thickness percent.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class Newman extends AirfoilShape 
{
	public Newman()
	{
		m_TypeName = GlobalSettings.getLocalString("P_NEWMAN");
		m_Comment  = GlobalSettings.getLocalString("C_NEWMAN");
		m_parameters = null;
	}
	
	public Newman(int PointCount, double Thickness)
	{
		this(); 
		PointCount = (PointCount/2+1 + PointCount/2); // we need N+1 points for N panels
		allocatePoints(PointCount);

		int nSteps = (PointCount-1)/2;
		
		double dTau  = 0.5 * Thickness;
	    // dXtrans is where the tangent from (1, 0) touches the circle y^2 = x(2 dTau - x), and
	    // dConst is the flank slope. For Thickness 0.1: dTau 0.05, dXtrans 0.0526, dYtrans 0.0499,
	    // dConst 0.0527.
	    double dXtrans = dTau/(1.0 - dTau);
	    double dYtrans = Math.sqrt(dXtrans * (2.0*dTau - dXtrans));
	    double dConst  = dYtrans/(1.0 - dXtrans );

		for(int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			double dPhi = nCount * Math.PI/nSteps;
			double dX = 0.5*(1.0 + Math.cos(dPhi));
			double dY = 0.0;
			if(dX > dXtrans)
			{
				dY = dConst *(1.0 - dX);
			}
			else
			{
				dY = Math.sqrt(dX*(2.0*dTau - dX));
			}
			//Calculate final coordinates
			m_X[nCount]             = dX;
			m_X[PointCount - 1-nCount]= dX;

			m_Y[nCount]             = dY;
			m_Y[PointCount - 1- nCount]= -dY;
		}
		makeName(Thickness);
	}
	
	private void makeName(double Thickness)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		String m_sThickness        = theFormat.format(Math.round(100*Thickness));
		m_sName = GlobalSettings.getLocalString("P_NEWMAN")+" "+m_sThickness+"%";
	}
	
	public Vector<AirfoilParameter> getParameters()
	{
		if(m_parameters==null) 
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10.0, 0.01, 99.9, 0.5));
		}
		return m_parameters;
	}
}
