package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * 
 * computes the contour of a body of revolution
 *
 */
public class Axibody extends AirfoilShape {
	
	
	/**
	 * generates an empty axibody
	 */
	public Axibody() {
		
		m_TypeName = GlobalSettings.getLocalString("P_AXIBODY");
		m_Comment = GlobalSettings.getLocalString("C_AXIBODY");
		m_parameters = null; // will be created on request
	}
	
	
	/**
	 * generates an axibody from the given input parameters<br>
	 * the x-coordinates run from 0.0 to 1.0
	 * 
	 * @param PointCount
	 *            the number of points used, will be made an odd number
	 * @param R1
	 *            maximum radius of the shape
	 * @param R2
	 *            radius at x2
	 * @param R3
	 *            trailing edge radius
	 * @param Rn
	 *            leading edge radius
	 * @param x1
	 *            location of maximum radius
	 * @param x2
	 *            location where the calculation changes to the tail branch
	 * @param S2
	 *            slope at x2
	 * @param K1
	 *            curvature parameter
	 */
	public Axibody(int PointCount, double R1, double R2, double R3, double Rn, double x1, double x2, double S2, double K1) {
		this();
		int nCount;
		double fr, rn, k1, r2, si, r3;
		double dX, dY, dPhi;
		
		// the body consists of 3 branches for different x intervals
		// only the positive y-range is calculated and mirrored to -y
		
		PointCount = (PointCount / 2) + 1 + (PointCount / 2); // make sure its an odd number
		allocatePoints(PointCount);
		
		// For 101 points nSteps = 50, and index nSteps is the nose point.
		int nSteps = (PointCount - 1) / 2;
		
		// Dividing by fr and then by 2 multiplies by R1, so the branch formulas work in radius
		// relative to R1. For example, R1 = 0.1 gives fr = 5 and a scale of 0.1.
		fr = 1.0 / (2.0 * R1);
		rn = Rn / (Math.pow(R1, 2)) * x1;
		k1 = -(Math.pow(x1, 2)) / R1 * K1;
		r2 = R2 / R1;
		si = -1.0 * (x2 - x1) / (R1 - R2) * S2;
		r3 = R3 / R1;
		
		// Cosine spacing: dX runs from 1 at nCount 0 to 0 at nCount nSteps, which crowds points at
		// both ends. The middle index is written twice and keeps the mirrored value.
		for (nCount = 0; nCount < ((PointCount + 1) / 2); nCount++) {
			
			dPhi = nCount * Math.PI / nSteps;
			dX = 0.5 * (1.0 + Math.cos(dPhi));
			
			// The branches need 0 < x1 < x2 < 1 and R1 != R2, since x1 = 0 or R1 = R2 divides by
			// zero. A negative argument under the nose root gives NaN.
			if (dX <= x1) {
				//branch 1 (nose)
				dY = Math.sqrt(-2.0 * rn * dX / x1 * Math.pow(dX / x1 - 1.0, 3) - k1 * dX * dX * Math.pow(x1, -2) * Math.pow(dX / x1 - 1.0, 2) + dX * dX * Math.pow(x1, -2) * (3.0 * dX * dX * Math.pow(x1, -2.) - 8.0 * dX / x1 + 6.0)) / fr / 2.0;
			} else
				//branch 2 (middle)
				if (dX <= x2) {
					dY = (	r2+ 
							(	1.0-r2)* (	- Math.pow(x2/x1-1.0, 2) * k1/(1.0-r2)  * Math.pow(x2-dX,3) * Math.pow(x2-x1, -3) * Math.pow((x2 - dX)/(x2 - x1) - 1.0, 2)/2.0
                                    +
												si*((x2-dX)/(x2-x1) - Math.pow(x2-dX, 3)*Math.pow(x2-x1, -3)*(3*Math.pow(x2-dX, 2)*Math.pow(x2 - x1,-2)-8 * (x2-dX)/(x2-x1) + 6))
												+
												Math.pow(x2 - dX, 3)*Math.pow(x2 - x1,-3)*(6 * Math.pow(x2 - dX, 2) * Math.pow(x1 - x2,-2)-15 * (x2 -dX)/(x2 - x1) + 10)
											)
											)/fr/2.0;
				} else {
                    //branch 3 (trailing edge body)
                    dY=r2*	( 	1.0+
                                (r3/r2-1.0)*
                                (1.0-Math.pow((1-dX), 3)*Math.pow(1-x2, -3)*(6.0*Math.pow(1-dX, 2) * Math.pow(1-x2, -2) - 15*(1-dX)/(1-x2)+10))
                                -
                                (1-r2) * Math.pow(1 - x2, -2)*si /(x2-x1) / r2* Math.pow(1-dX, 3) * (3 * Math.pow(1-dX, 2) * Math.pow(1-x2, - 2) - 7 * (1-dX)/(1-x2) + 4)
                            )/fr/2.0; } 						// branch '3'
			
			// fill the points
			// we always calculate PointCount/2+1 points and mirror them
			m_Y[nCount] = dY;
			m_X[nCount] = dX;
			m_Y[PointCount - 1 - nCount] = -dY;
			m_X[PointCount - 1 - nCount] = dX;
			
		}
		makeName(R1, R2, R3, Rn, x1, x2, S2, K1);
	}
	
	
	/**
	 * Only R1 enters the name, in percent with at most two decimals: R1 = 0.10312 gives "Axibody
	 * R=10.31".
	 */
	private void makeName(double R1, double R2, double R3, double Rn, double x1, double x2, double S2, double K1) {
		
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		theFormat.setMaximumFractionDigits(2);		
				
		m_sName = "Axibody R=" + theFormat.format(100.*R1);
	}


	@Override
	public Vector<AirfoilParameter> getParameters() {
		
		// Entries follow the constructor argument order R1, R2, R3, Rn, x1, x2, S2, K1. All are
		// given in percent except the curvature parameter.
		if (m_parameters == null) {
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("RADIUS") + "(1)", "%", 10.312, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("RADIUS") + "(2)", "%", 6.7781, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("RADIUS") + "(3)", "%", 1.7853, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("RLE1"), "%", 1.3678, 0.01, 100.0, 0.5));
			
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XC") + "(1)", "%", 58.8774, 0.01, 100.0, 1.0));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XC") + "(2)", "%", 78.5317, 0.01, 100.0, 1.0));
			
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("SLOPE"), "%", -41.1150, -100.0, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("CCTL"), "-", -5.0893, -100.0, 100.0, 0.5));
			
		}
		return m_parameters;
	}

}
