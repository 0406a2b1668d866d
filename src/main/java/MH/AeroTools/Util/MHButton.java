package MH.AeroTools.Util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A push button drawn by itself: a raised 3D face with the centered label in the
 * foreground color, gray when disabled. It fires an ActionEvent when the mouse is
 * released over it after a press.
 */
public class MHButton extends Canvas
{
	/** the text on the button */
	private String			sLabel;
	/** true while the mouse is pressed on the button */
	private boolean			bArmed;
	/** the listeners */
	private ActionListener	theListener;

	/**
	 * Creates a button.
	 * @param sLabel  the text on the button
	 */
	public MHButton(String sLabel)
	{
		this.sLabel = sLabel;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * Changes the text on the button.
	 * @param sLabel  the new text
	 */
	public void setLabel(String sLabel)
	{
		this.sLabel = sLabel;
		invalidate();
		repaint();
	}

	/**
	 * Adds a listener that is told when the button is pushed.
	 * @param l  the listener
	 */
	public synchronized void addActionListener(ActionListener l)
	{
		theListener = AWTEventMulticaster.add(theListener, l);
	}

	/**
	 * Arms the button on a press and fires the action on the release over the armed
	 * button. A release that comes from another source (a program pushing the button)
	 * fires the action as well.
	 * @param e  the mouse event
	 */
	@Override
	public void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
		{
			bArmed = true;
			repaint();
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED)
		{
			ActionListener l = theListener;
			if (isEnabled() && l != null && ((bArmed && contains(e.getPoint())) || e.getSource() != this))
			{
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sLabel));
			}
			bArmed = false;
			repaint();
		}
		super.processMouseEvent(e);
	}

	/**
	 * @return the size of the label plus a margin
	 */
	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(TextTable.fontOf(this));
		return new Dimension(fm.stringWidth(sLabel) + 20, fm.getHeight() + 8);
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
	 * Draws the face, sunken while armed, and the label.
	 * @param g  the graphics context
	 */
	@Override
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		g.setColor(SystemColor.control);
		g.fill3DRect(1, 1, d.width - 2, d.height - 2, !bArmed);
		g.setColor(Color.darkGray);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setFont(TextTable.fontOf(this));
		FontMetrics fm = g.getFontMetrics();
		int nShift = bArmed ? 1 : 0;
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		g.drawString(sLabel, (d.width - fm.stringWidth(sLabel)) / 2 + nShift, (d.height + fm.getAscent() - fm.getDescent()) / 2 + nShift);
	}
}
