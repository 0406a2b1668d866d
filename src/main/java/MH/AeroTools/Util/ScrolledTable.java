package MH.AeroTools.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.util.HashMap;
import java.util.Vector;

/**
 * A TextTable in a scroll pane, with named attributes describing the table (e.g. the
 * Reynolds number of a polar). Its preferred size is the size given with setSize,
 * not the size of the content.
 */
public class ScrolledTable extends Panel
{
	/** the rows */
	private final TextTable					theTable		= new TextTable();
	/** the attributes */
	private final HashMap<String, String>	theAttributes	= new HashMap<String, String>();
	/** the size given with setSize */
	private Dimension						theRequestedSize	= new Dimension();

	/** Creates an empty table. */
	public ScrolledTable()
	{
		super(new BorderLayout());
		ScrollPane thePane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		theTable.setBackground(Color.white);
		thePane.add(theTable);
		add(thePane, BorderLayout.CENTER);
	}

	/**
	 * Appends a caption row; "" gives a blank separator row.
	 * @param sRow  the cells, separated by tabs
	 */
	public void addCaptionRow(String sRow)
	{
		theTable.addCaptionRow(sRow);
	}

	/**
	 * Appends a data row.
	 * @param sRow  the cells, separated by tabs
	 */
	public void addRow(String sRow)
	{
		theTable.addRow(sRow);
	}

	/**
	 * @return the number of rows, captions included
	 */
	public int getRowCount()
	{
		return theTable.getRowCount();
	}

	/**
	 * @param i  the row index, captions included
	 * @return the cells of the row
	 */
	public Vector<String> getRow(int i)
	{
		return theTable.getRow(i);
	}

	/**
	 * @return all rows, cells separated by tabs, each row ended by the line terminator
	 */
	public String getText()
	{
		return theTable.getText();
	}

	/**
	 * @param nTabStep  the width of a column in pixels (wider cells widen it)
	 */
	public void setTabStep(int nTabStep)
	{
		theTable.setTabStep(nTabStep);
	}

	/**
	 * @param nAlignment  Label.LEFT, Label.CENTER or Label.RIGHT
	 */
	public void setAlignment(int nAlignment)
	{
		theTable.setAlignment(nAlignment);
	}

	/**
	 * Writes the decimal separator of the numbers in the data rows as c.
	 * @param c  the new decimal separator
	 */
	public void setDecimalCharacter(char c)
	{
		theTable.setDecimalCharacter(c);
	}

	/**
	 * @param sKey    the name of the attribute
	 * @param sValue  its value
	 */
	public void setAttribute(String sKey, String sValue)
	{
		theAttributes.put(sKey, sValue);
	}

	/**
	 * @param sKey  the name of the attribute
	 * @return its value, or "" when it is not set
	 */
	public String getAttribute(String sKey)
	{
		return theAttributes.getOrDefault(sKey, "");
	}

	/**
	 * Removes all rows; the scroll pane stays.
	 */
	@Override
	public void removeAll()
	{
		theTable.removeAll();
	}

	/**
	 * Sets the size and keeps it as the preferred size.
	 * @param w  the width
	 * @param h  the height
	 */
	@Override
	public void setSize(int w, int h)
	{
		theRequestedSize = new Dimension(w, h);
		super.setSize(w, h);
	}

	/**
	 * @return the size given with setSize, 400 x 100 where it is 0
	 */
	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension((theRequestedSize.width > 0) ? theRequestedSize.width : 400, (theRequestedSize.height > 0) ? theRequestedSize.height : 100);
	}
}
