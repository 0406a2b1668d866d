package MH.JavaFoil.Airfoil;

/**
 * Class: repraesentiert einen einsachen Profilparameter 
 * 
 *  Dieser Parameter kommt mit seinen Grenzen etc. nur Benutzerein sichtbar. 
 *  Intern sind es einfache Double's
 *
 */

public class DoubleParameter extends AirfoilParameter
{
	private double m_value;
	private String m_unit;
	private double m_min;
	private double m_max;
	private double m_step;
	
	
	/**
	 * Argument order is name, unit, value, min, max, step. Values are stored as given, with no
	 * check that value lies between min and max.
	 */
	public DoubleParameter(String name, String sunit, double value, double min, double max, double step)
	{
		super();
		m_name = name;
		m_unit = sunit;
		m_value = value;
		m_min = min;
		m_max = max;
		m_step = step;
	}
	
	public String toString()
	{
		return m_name+" ["+m_unit+"]"+" = "+m_value+" ["+m_min+" ... "+m_max+" step "+m_step; 
	}	
}
