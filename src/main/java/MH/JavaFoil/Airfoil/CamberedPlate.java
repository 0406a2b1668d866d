package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * describes a cambered plate airfoil shape
 *
 */
public class CamberedPlate extends AirfoilShape {
	
	
	/**
	 * creates an empty instance of this camberedplate class
	 */
	public CamberedPlate() {
		
		m_TypeName = GlobalSettings.getLocalString("P_PLATE");
		m_Comment = GlobalSettings.getLocalString("C_PLATE");
		m_parameters = null; // will be created on request
	}
	
	
	/**
	 * generates a cambered plate
	 * <ul>
	 * <li>The camber line consists of two parabolic arcs meeting at the location of maximum camber.
	 * <li>The thickness is constant, with a rounded nose and a cubic closure towards the trailing edge.
	 * </ul>
	 * 
	 * @param PointCount
	 *            number of points, will be made an <b>odd</b> number
	 * @param Thickness
	 *            constant thickness of the plate
	 * @param Camber
	 *            maximum camber
	 * @param CamberLocation
	 *            location of maximum camber
	 * @param ClosureLocation
	 *            location behind which the thickness is reduced towards the trailing edge
	 * 
	 */
	public CamberedPlate(int PointCount, double Thickness, double Camber, double CamberLocation, double ClosureLocation) {
		this();
		PointCount = (PointCount / 2) + 1 + (PointCount / 2); // make sure its an odd number
		allocatePoints(PointCount);
		
		double dX, dYc, dSt, dYt;
		double dSn, dCs, lNose;
		
		if (0 == Camber) Camber = 0.0000000001; // avoid a division by zero camber value
		if (0 == CamberLocation) CamberLocation = 0.0000000001; // and here too
		
		int nSteps = (PointCount - 1) / 2;
		
		// length of the rounded nose section
		lNose = 4.0 * Thickness / 2;
		
		for (int nCount = 0; nCount < ((PointCount + 1) / 2); nCount++) {
			
			double dPhi = nCount * Math.PI / nSteps;
			dX = 0.5 * (1.0 + Math.cos(dPhi));
			
			// Both parabolas reach Camber with zero slope at CamberLocation and are zero at x = 0
			// and x = 1; dSt is their slope. CamberLocation must stay below 1, since dX = 1 would
			// then give zero over zero.
			if (dX >= CamberLocation) {
				dYc = (Camber * (1.0 - 2.0 * CamberLocation + 2.0 * CamberLocation * dX - dX * dX)) / Math.pow(1 - CamberLocation, 2);
				dSt = 2.0 * Camber * (CamberLocation - dX) / Math.pow(1.0 - CamberLocation, 2);
			} else {
				dYc = (Camber * (2.0 * CamberLocation * dX - dX * dX)) / (CamberLocation * CamberLocation);
				dSt = 2.0 * Camber * (CamberLocation - dX) / (CamberLocation * CamberLocation);
			}
			
			if (dX < lNose) {
				// At dX = lNose the bracket is 8/3 - 2 + 1/3 = 1, which meets the constant half
				// thickness; at dX = 0 it is 0. The nose test comes first, so it takes precedence
				// when lNose > ClosureLocation.
				dYt = (Thickness / 2.0) * (8.0 / 3.0 * Math.sqrt(dX / lNose) - 2.0 * dX / lNose + 1.0 / 3.0 * Math.pow(dX / lNose, 2));
			} else if (dX > ClosureLocation) {
				// dXc runs from 0 at ClosureLocation to 1 at the trailing edge, where the
				// thickness reaches zero.
				double dXc = (dX - ClosureLocation) / (1.0 - ClosureLocation);
				dYt = .5 * Thickness * (1.0 - Math.pow(dXc, 3));
			} else
				dYt = .5 * Thickness;
			
			// Sine and cosine of the camber slope angle, so the thickness is laid off normal to
			// the camber line. For example, dSt = 0.75 gives 0.6 and 0.8.
			dSn = dSt / Math.sqrt(1.0 + dSt * dSt);
			dCs = 1.0 / Math.sqrt(1.0 + dSt * dSt);
			
			// The upper side fills from the trailing edge to the nose, and the lower side is
			// mirrored behind it. The shared nose point has dYt = 0, so both writes agree.
			m_X[nCount] = dX - dYt * dSn;
			m_X[PointCount - 1 - nCount] = dX + dYt * dSn;
			m_Y[nCount] = dYc + dYt * dCs;
			m_Y[PointCount - 1 - nCount] = dYc - dYt * dCs;
			
		}
		makeName(Thickness, Camber, CamberLocation);
	}
	
	
	private void makeName(double Thickness, double Camber, double CamberLocation) {
		
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		
		String m_sThickness = theFormat.format(Math.round(100 * Thickness));
		String m_sCamberLocation = theFormat.format(Math.round(100 * CamberLocation));
		String m_sCamber = theFormat.format(Math.round(100 * Camber));
		
		// Percentages are rounded to whole numbers, so the substituted tiny camber shows as 0%.
		m_sName = GlobalSettings.getLocalString("P_PLATE") + " " + m_sThickness + "\u0025 / f = " + m_sCamber + "\u0025 @ " + m_sCamberLocation + "\u0025";
	}

	/* (non-Javadoc)
	 * @see MH.JavaFoil.Airfoil.AirfoilShape#getParameters()
	 */
	@Override
	public Vector<AirfoilParameter> getParameters() {
		
		if (m_parameters == null) {
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10.0, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("CAM"), "%", 2.0, 0.01, 100.0, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XCAM"), "%", 30.0, 0.01, 99.9, 1.0));
		}
		return m_parameters;
	}
}
