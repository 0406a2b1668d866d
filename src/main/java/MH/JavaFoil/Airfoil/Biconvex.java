package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * this class describes a symmetrical biconvex airfoil shape<br>
 * the half thickness follows A * (x - x^n), with n chosen so that the maximum thickness lies at the given location.
 * 
 */
public class Biconvex extends AirfoilShape {
	
	
	/**
	 * generates an empty Biconvex-Object
	 */
	public Biconvex() {
		
		m_TypeName = GlobalSettings.getLocalString("P_BICONVEX");
		m_Comment = GlobalSettings.getLocalString("C_BICONVEX");
		m_parameters = null; // will be created on request
	}
	
	
	/**
	 * generates an Biconvex-object by providing the following parameters to this constructor
	 * 
	 * @param PointCount
	 *            number of points, will be made an odd number
	 * @param Thickness
	 *            maximum thickness
	 * @param ThicknessLocation
	 *            location of maximum thickness
	 */
	public Biconvex(int PointCount, double Thickness, double ThicknessLocation) {
		this();
		PointCount = (PointCount / 2) + 1 + (PointCount / 2); // make sure its an odd number
		allocatePoints(PointCount);
		
		int nSteps = (PointCount - 1) / 2;
		// A location before mid-chord is mirrored, so 0.3 becomes 0.7, and x is flipped in the
		// loop. As a result the exponent is always sought for a location of at least 0.5.
		double xtc = (ThicknessLocation < 0.5) ? 1 - ThicknessLocation : ThicknessLocation;
		double n = getExponent(xtc);
		// Scales the peak of x - x^n to Thickness/2, so the full thickness equals Thickness. For
		// example, n = 2 gives A = 2*Thickness and y = 0.5*Thickness at x = 0.5.
		double A = Thickness * Math.pow(n, n / (n - 1)) / (2.0 * (n - 1));
		
		for (int nCount = 0; nCount < ((PointCount + 1) / 2); nCount++) {
			double dPhi = nCount * Math.PI / nSteps;
			double dX = 0.5 * (1.0 + Math.cos(dPhi));
			double dY;
			xtc = (ThicknessLocation < 0.5) ? 1 - dX : dX;
			dY = A * (xtc - Math.pow(xtc, n));
			
			m_X[nCount] = dX;  // upper and lower side share x because the shape is symmetrical
			m_X[PointCount - 1 - nCount] = dX;
			m_Y[nCount] = dY;
			m_Y[PointCount - 1 - nCount] = -dY;
		}
		makeName(Thickness);
	}
	
	
	/**
	 * computes the exponent n so that the maximum of x - x^n lies at xt (Newton iteration)
	 * 
	 * @param xt
	 * @return n exponent
	 */
	private double getExponent(double xt) {
		
		// Newton iteration on xt(n) = (1/n)^(1/(n-1)), starting at n = 2 where xt = 0.5. n is kept
		// at or above zero. The loop ends when the step drops below 1e-9 or the slope is not
		// positive.
		double xtguess, dxtdn, dn, n;
		
		if (xt < 0.001) {
			n = 0.0;
		} else if (xt > 0.999) {
			n = 1.797693134862316E302;
		} else {
			n = 2;
			do {
				if (n == 1) {
					xtguess = 1 / Math.exp(1);
					dxtdn = 1 / (2.0 * Math.exp(1));
				} else if (n == 0) {
					xtguess = 0.0;
					dxtdn = 1.0;
				} else {
					xtguess = Math.pow(1.0 / n, 1.0 / (n - 1.0));
					dxtdn = Math.pow(n - 1.0, -2) * xtguess * (Math.log(n) + 1.0 / n - 1.0);
				}
				if (dxtdn > 0.0) {
					dn = (xt - xtguess) / dxtdn;
					n = Math.max(0.0, n+ dn );
				} else {
					dn = 0;
				}
				
			} while (Math.abs(dn) > 1e-9);
		}
		
		// The amplitude in the constructor divides by n - 1.
		if (n == 1.0) n += 1e-9; // avoid occasional singularity
		
		return n;
	}
	
	
	private void makeName(double Thickness) {
		
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		
		// Rounded to a whole percent, so 0.125 gives "13%".
		String m_sThickness = theFormat.format(Math.round(100.0 * Thickness));
		m_sName = GlobalSettings.getLocalString("P_BICONVEX") + " " + m_sThickness + "\u0025";
	}
	
	/* (non-Javadoc)
	 * @see MH.JavaFoil.Airfoil.AirfoilShape#getParameters()
	 */
	@Override
	public Vector<AirfoilParameter> getParameters() {
		
		if (m_parameters == null) {
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10.0, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 10.0, 0.01, 100.0, 1.0));
		}
		return m_parameters;
	}
}
