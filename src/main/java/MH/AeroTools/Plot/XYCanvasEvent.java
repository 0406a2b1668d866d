package MH.AeroTools.Plot;

import java.awt.AWTEvent;

import MH.AeroTools.Airfoils.DoublePoint;

/**
 * A mouse action on an XYCanvas, in world coordinates. The ids are 1 (click), 2 (move), 3 (press),
 * 5 (drag) and 6 (release). The event is handed to the listeners directly, never posted.
 */
public class XYCanvasEvent extends AWTEvent
{
	private static final long	serialVersionUID	= 1L;

	/** the mouse position in world coordinates */
	public DoublePoint			ptMouse;
	/** index of the polygon hit at the press, -1 for none */
	public int					nIndex;
	/** index of the point hit in that polygon, -1 for none */
	public int					nDetail;

	/**
	 * Creates the event.
	 * @param theSource  the canvas
	 * @param nID        the action id
	 * @param pt         the mouse position in world coordinates
	 * @param nPolygon   the polygon hit, or -1
	 * @param nPoint     the point hit in that polygon, or -1
	 */
	public XYCanvasEvent(XYCanvas theSource, int nID, DoublePoint pt, int nPolygon, int nPoint)
	{
		super(theSource, nID);
		ptMouse = pt;
		nIndex = nPolygon;
		nDetail = nPoint;
	}
}
