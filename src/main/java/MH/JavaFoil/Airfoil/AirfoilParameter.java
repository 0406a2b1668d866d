package MH.JavaFoil.Airfoil;

/**
 * this class describes a generic airfoil parameter
 * 
 */
public class AirfoilParameter {
	
	/** name of the parameter */
	protected String	m_name;

}
