package MH.AeroTools.Util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A pair of small up and down arrows. A click on the upper arrow fires an ActionEvent
 * whose command is the increment, one on the lower arrow the negative increment, as
 * Java double text.
 */
public class MHSpinner extends Canvas
{
	/** the step that a click asks for */
	private double			dIncrement;
	/** the listeners */
	private ActionListener	theListener;

	/**
	 * Creates a spinner.
	 * @param sName       the component name
	 * @param dIncrement  the step of one click
	 */
	public MHSpinner(String sName, double dIncrement)
	{
		setName(sName);
		this.dIncrement = dIncrement;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * @param dIncrement  the step of one click
	 */
	public void setIncrement(double dIncrement)
	{
		this.dIncrement = dIncrement;
	}

	/**
	 * Adds a listener that is told of each click.
	 * @param l  the listener
	 */
	public synchronized void addActionListener(ActionListener l)
	{
		theListener = AWTEventMulticaster.add(theListener, l);
	}

	/**
	 * Fires +increment for a press on the upper half, -increment on the lower half.
	 * @param e  the mouse event
	 */
	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		ActionListener l = theListener;
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled() && l != null)
		{
			double dStep = (e.getY() < getHeight() / 2) ? dIncrement : -dIncrement;
			l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Double.toString(dStep)));
		}
		super.processMouseEvent(e);
	}

	/**
	 * @return 12 x 20 pixels
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(12, 20);
	}

	/**
	 * @return the preferred size
	 */
	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	/**
	 * Draws the two arrow buttons, the arrows gray when disabled.
	 * @param g  the graphics context
	 */
	@Override
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		int h = d.height / 2;
		g.setColor(SystemColor.control);
		g.fill3DRect(0, 0, d.width, h, true);
		g.fill3DRect(0, h, d.width, d.height - h, true);
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		int xm = d.width / 2;
		int dx = Math.max(2, d.width / 2 - 3);
		g.fillPolygon(new int[] {xm - dx, xm + dx + 1, xm}, new int[] {h - 3, h - 3, 3}, 3);
		g.fillPolygon(new int[] {xm - dx, xm + dx + 1, xm}, new int[] {h + 3, h + 3, d.height - 3}, 3);
	}
}
