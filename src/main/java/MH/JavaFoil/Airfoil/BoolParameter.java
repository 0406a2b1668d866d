/*
 * Stores one named boolean airfoil parameter, set at construction, and prints it as name = value.
 */
package MH.JavaFoil.Airfoil;

/**
 * this class describes a boolean parameter
 * 
 */
public class BoolParameter extends AirfoilParameter {
	
	private boolean	m_value;
	
	
	public BoolParameter(String name, boolean value) {
		
		m_name = name;
		m_value = value;
	}
	
	
	@Override
	public String toString() {
		
		// For example, a name "closed" with value false prints as closed = false.
		return m_name + " = " + m_value;
	}
}
