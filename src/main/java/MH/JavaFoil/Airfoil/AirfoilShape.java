package MH.JavaFoil.Airfoil;

import java.util.Vector;

/**
 * 
 * Generic interface for describing airfoil shapes
 */
public abstract class AirfoilShape {
	
	/** X-coordinates in normalized coordinates (x/c) */
	protected double[]						m_X;
	
	/** Y-coordinates in normalized coordinates (y/c) */
	protected double[]						m_Y;
	
	/** name of the airfoil shape */
	protected String						m_sName			= "";
	
	/** comment for the airfoil shape type */
	protected String						m_Comment		= "";
	
	/** name of the airfoil shape type*/
	protected String						m_TypeName		= "";
	
	/** contains all necessary parameter objects */
	protected static Vector<AirfoilParameter>	m_parameters	= null;
	
	
	/**
	 * m_parameters is static, so one list is shared by every shape type. It must already exist, as
	 * the getParameters overrides ensure, before a parameter is added.
	 */
	protected static void addParameter(AirfoilParameter parameter) {
		
		m_parameters.add(parameter);
	}
	
	/**
	 * @return short name of the airfoil shape
	 */
	public String getName() {
		
		return m_sName;
	}
	
	
	/**
	 * @return short name of the type of airfoil shape, e.g. "NACA 4 digit"
	 */
	public String getTypeName() {
		
		return m_TypeName;
	}
	
	
	/**
	 * @return comment on airfoil shape type
	 */
	public String getComment() {
		
		return m_Comment;
	}
	
	
	/**
	 * preallocates arrays for the given number of points, sets the array size accordingly
	 * 
	 * @param nPoints
	 *            number of points
	 */
	public void allocatePoints(int nPoints) {
		
		m_X = new double[nPoints];
		m_Y = new double[nPoints];
	}
	
	
	/**
	 * @return the number of points in the airfoil shape
	 */
	public int getPointCount() {
		
		// Valid only after allocatePoints, or after a constructor that calls it, has created the
		// arrays.
		return m_X.length;
	}
	
	
	/**
	 * @return array with X - coordinates in normed cors (x/c)
	 */
	public double[] getX() {
		
		return m_X;
	}
	
	
	/**
	 * @return array with Y - coordinates in normed cors (y/c)
	 */
	public double[] getY() {
		
		return m_Y;
	}
	
	
	/**
	 * @return the S-array in normed coordinates <br>
	 *         S is the accumulated arc length along the shape, starting at the first point.<br>
	 *         <br>
	 *         S(k) = S(k-1) + | (x(k)-x(k-1), y(k)-y(k-1)) |
	 */
	public double[] getS() {
		
		// Needs at least one point. For example, points (0,0) and (0.3,0.4) give S = {0, 0.5}.
		double[] S = new double[m_X.length];
		S[0] = 0;
		for (int i = 1; i < m_X.length; i++) {
			
			S[i] = S[i - 1] + Math.hypot(m_X[i] - m_X[i - 1], m_Y[i] - m_Y[i - 1]);
		}
		return S;
	}
	
	
	/**
	 * closes the trailing edge gap: the first side is shifted by half the gap one way,
	 * the second side by half the gap the other way, scaled with x
	 */
	public void closeShape() {
		
		int PointCount = m_X.length;
		
		if (PointCount <= 1) {
			return;
		}
		double dY;
		int i;
		// Both end points get the averaged x. dY is half the end gap: y0 = 0.01 and yN = -0.01
		// give dY = 0.01, which moves both ends to y = 0. The shift scales with x / m_X[0], so
		// m_X[0] must be nonzero.
		m_X[0] = 0.5 * (m_X[0] + m_X[PointCount - 1]);
		m_X[PointCount - 1] = m_X[0];
		dY = (m_Y[0] - m_Y[PointCount - 1]) / 2.0;
		for (i = 0; i < PointCount - 1; i++) {
			// the trailing edge point belongs to the upper side, though its averaged x may lie before the next point's
			if (i > 0 && m_X[i + 1] > m_X[i]) {
				break;
			} else {
				m_Y[i] = m_Y[i] - dY * (m_X[i] / m_X[0]);
			}
		}
		// Starts where the first loop stopped, so the first point of rising x belongs to the
		// second side.
		for (; i < PointCount; i++)
			m_Y[i] = m_Y[i] + dY * (m_X[i] / m_X[0]);
	}
	
	
	@Override
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(m_sName);
		sb.append("\n");
		for (int i = 0; i < m_X.length; i++)
			sb.append(m_X[i]).append("\t").append(m_Y[i]).append("\n");
		return sb.toString();
	}
	
	
	/**
	 * getParameters<br>
	 * returns all parameters that can describe the airfoil shape
	 */
	public abstract Vector<AirfoilParameter> getParameters();
}
