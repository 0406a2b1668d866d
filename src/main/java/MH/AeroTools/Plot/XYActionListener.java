package MH.AeroTools.Plot;

import java.util.EventListener;

/**
 * Receives the mouse actions on an XYCanvas.
 */
public interface XYActionListener extends EventListener
{
	/**
	 * Called for each mouse action on the canvas.
	 * @param e  the event with its id (1 click, 2 move, 3 press, 5 drag, 6 release), the mouse position and the hit point
	 */
	public void xyActionPerformed(XYCanvasEvent e);
}
