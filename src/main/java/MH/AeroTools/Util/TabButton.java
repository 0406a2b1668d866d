package MH.AeroTools.Util;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A notebook tab. The active tab is drawn in the color of the page below it, the
 * others darker and lower. The TabButtons in one parent container form a group of
 * which only one is active.
 */
public class TabButton extends Canvas
{
	/** the text on the tab */
	private String			sCaption;
	/** the color of the page: the color of the active tab */
	private Color			cBack;
	/** true for the active tab */
	private boolean			bActive;
	/** the listeners */
	private ActionListener	theListener;

	/**
	 * Creates an inactive tab.
	 * @param sCaption  the text on the tab
	 * @param cBack     the color of the page below the tab
	 */
	public TabButton(String sCaption, Color cBack)
	{
		this.sCaption = sCaption;
		this.cBack = cBack;
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * @return the text on the tab, as given
	 */
	public String getCaption()
	{
		return sCaption;
	}

	/**
	 * Changes the text on the tab.
	 * @param sCaption  the new text
	 */
	public void setCaption(String sCaption)
	{
		this.sCaption = sCaption;
		invalidate();
		repaint();
	}

	/**
	 * Adds a listener that is told when the tab is clicked.
	 * @param l  the listener
	 */
	public synchronized void addActionListener(ActionListener l)
	{
		theListener = AWTEventMulticaster.add(theListener, l);
	}

	/**
	 * Sets the state of the tab. Activating it deactivates the other TabButtons in
	 * the same parent container.
	 * @param b  true to activate
	 */
	public void setActive(boolean b)
	{
		Container theParent = getParent();
		if (b && theParent != null)
		{
			for (Component c : theParent.getComponents())
			{
				if (c instanceof TabButton && c != this)
				{
					((TabButton)c).setActive(false);
				}
			}
		}
		bActive = b;
		repaint();
	}

	/**
	 * A press activates the tab and fires an ActionEvent with the caption as command.
	 * @param e  the mouse event
	 */
	@Override
	protected void processMouseEvent(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
		{
			setActive(true);
			ActionListener l = theListener;
			if (l != null)
			{
				l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, sCaption));
			}
		}
		super.processMouseEvent(e);
	}

	/**
	 * @return the size of the caption plus a margin
	 */
	@Override
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(TextTable.fontOf(this));
		return new Dimension(fm.stringWidth(sCaption) + 16, fm.getHeight() + 8);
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
	 * Draws the tab: open at the bottom when active, lower and darker when not.
	 * @param g  the graphics context
	 */
	@Override
	public void paint(Graphics g)
	{
		Dimension d = getSize();
		int y = bActive ? 0 : 3;
		g.setColor(bActive ? cBack : cBack.darker());
		g.fillRect(1, y + 1, d.width - 2, d.height - y - 1);
		g.setColor(Color.white);
		g.drawLine(0, d.height - 1, 0, y + 2);
		g.drawLine(2, y, d.width - 3, y);
		g.setColor(Color.darkGray);
		g.drawLine(d.width - 1, y + 2, d.width - 1, d.height - 1);
		if (!bActive)
		{
			g.setColor(Color.white);
			g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		}
		g.setFont(TextTable.fontOf(this));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(isEnabled() ? getForeground() : Color.gray);
		g.drawString(sCaption, (d.width - fm.stringWidth(sCaption)) / 2, (d.height + y + fm.getAscent() - fm.getDescent()) / 2);
	}
}
