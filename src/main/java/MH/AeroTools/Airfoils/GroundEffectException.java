package MH.AeroTools.Airfoils;

/**
 * Thrown by PanelAnalysis in ground effect or Froude mode when the airfoil, set at its
 * angle of attack about the pivot, would touch or cross the wall or free surface at y=0.
 */
public class GroundEffectException extends Exception
{
	/**
	 * Creates the exception with a message.
	 * @param sMessage  the message
	 */
	public GroundEffectException(String sMessage)
	{
		super(sMessage);
	}
}
