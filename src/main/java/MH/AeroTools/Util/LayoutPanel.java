package MH.AeroTools.Util;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A panel laid out as a grid of rows and columns (GridBagLayout) under a caption.
 * Subclasses add their components row by row, counting the rows in nRow. It also
 * writes and reads the settings of a panel as XML elements, one per line, e.g.
 * "&lt;Count&gt;10&lt;/Count&gt;"; a value may span several lines.
 */
public class LayoutPanel extends Panel
{
	/** how far reading may look ahead and go back */
	private static final int	nMarkLimit	= 1 << 16;

	/** the current row of the grid; the first row under the caption is 1 */
	protected int				nRow;
	/** the number of columns of the grid */
	private int					nColumns;
	/** the caption */
	private Label				theCaption;

	/**
	 * Creates the panel with its caption in row 0.
	 * @param sName     the component name
	 * @param sCaption  the caption text
	 * @param nColumns  the number of columns of the grid
	 * @param bFlag     not used
	 */
	public LayoutPanel(String sName, String sCaption, int nColumns, boolean bFlag)
	{
		setName(sName);
		setLayout(new GridBagLayout());
		this.nColumns = nColumns;
		theCaption = new Label(sCaption, Label.CENTER);
		theCaption.setName("LayoutPanel.caption");
		theCaption.setFont(new Font("SansSerif", Font.BOLD, 16));
		addConstrained(theCaption, 0, 0, nColumns);
		nRow = 1;
	}

	/**
	 * @param sCaption  the new caption text
	 */
	public void setCaption(String sCaption)
	{
		theCaption.setText(sCaption);
		theCaption.invalidate();
	}

	/**
	 * Adds a component to one cell of the grid.
	 * @param c  the component
	 * @param x  the column
	 * @param y  the row
	 */
	protected void addConstrained(Component c, int x, int y)
	{
		addConstrained(c, x, y, 1, 1);
	}

	/**
	 * Adds a component spanning w columns.
	 * @param c  the component
	 * @param x  the first column
	 * @param y  the row
	 * @param w  the number of columns
	 */
	protected void addConstrained(Component c, int x, int y, int w)
	{
		addConstrained(c, x, y, w, 1);
	}

	/**
	 * Adds a component spanning w columns and h rows; it fills its cells
	 * horizontally, and also vertically when h is more than 1.
	 * @param c  the component
	 * @param x  the first column
	 * @param y  the first row
	 * @param w  the number of columns
	 * @param h  the number of rows
	 */
	protected void addConstrained(Component c, int x, int y, int w, int h)
	{
		addConstrained(c, x, y, w, h, (h > 1) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL);
	}

	/**
	 * Adds a component spanning w columns and h rows; the span ends at the last column.
	 * @param c     the component
	 * @param x     the first column
	 * @param y     the first row
	 * @param w     the number of columns
	 * @param h     the number of rows
	 * @param fill  a GridBagConstraints fill value
	 */
	protected void addConstrained(Component c, int x, int y, int w, int h, int fill)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = Math.max(1, Math.min(w, nColumns - x));
		gbc.gridheight = h;
		gbc.fill = fill;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(2, 2, 2, 2);
		add(c, gbc);
	}

	/**
	 * Writes one setting as a line "&lt;tag&gt;value&lt;/tag&gt;", with &amp;, &lt; and
	 * &gt; written as entities. Line breaks in the value stay.
	 * @param out     the writer
	 * @param sTag    the name of the setting
	 * @param sValue  its value
	 */
	protected void saveTagged(PrintWriter out, String sTag, String sValue)
	{
		out.println("      <" + sTag + ">" + XMLBlock.escape(sValue) + "</" + sTag + ">");
	}

	/**
	 * Reads the setting sTag written by saveTagged, over as many lines as it spans.
	 * @param in    the reader
	 * @param sTag  the name of the setting
	 * @return the value, lines joined by "\n"; "" when the next element is not sTag
	 *         (nothing is read then)
	 */
	protected String readTagged(BufferedReader in, String sTag)
	{
		String sOpen = "<" + sTag + ">";
		String sClose = "</" + sTag + ">";
		try
		{
			in.mark(nMarkLimit);
			String sLine = in.readLine();
			while (sLine != null && sLine.trim().length() == 0)
			{
				sLine = in.readLine();
			}
			int i = (sLine == null) ? -1 : sLine.indexOf(sOpen);
			if (i < 0)
			{
				in.reset();
				return "";
			}
			StringBuilder sb = new StringBuilder(sLine.substring(i + sOpen.length()));
			while (sb.indexOf(sClose) < 0 && (sLine = in.readLine()) != null)
			{
				sb.append('\n').append(sLine);
			}
			int j = sb.indexOf(sClose);
			return XMLBlock.unescape((j < 0) ? sb.toString() : sb.substring(0, j));
		}
		catch (IOException e)
		{
			return "";
		}
	}

	/**
	 * Reads the opening tag of a section, skipping blank lines, XML declarations and
	 * comments before it.
	 * @param in    the reader
	 * @param sTag  the name of the section
	 * @return true when the section begins here; false leaves the reader where it was
	 */
	protected boolean beginTag(BufferedReader in, String sTag)
	{
		try
		{
			in.mark(nMarkLimit);
			String sLine;
			while ((sLine = in.readLine()) != null)
			{
				String s = sLine.trim();
				if (s.equals("<" + sTag + ">") || s.startsWith("<" + sTag + " "))
				{
					return true;
				}
				if (s.length() > 0 && !s.startsWith("<?") && !s.startsWith("<!--"))
				{
					in.reset();
					return false;
				}
				in.mark(nMarkLimit);
			}
		}
		catch (IOException e)
		{
		}
		return false;
	}

	/**
	 * Reads up to and including the closing tag of a section, skipping what is unread.
	 * @param in    the reader
	 * @param sTag  the name of the section
	 * @return true when the closing tag was found, false at the end of the file
	 */
	protected boolean endTag(BufferedReader in, String sTag)
	{
		try
		{
			String sLine;
			while ((sLine = in.readLine()) != null)
			{
				if (sLine.trim().equals("</" + sTag + ">"))
				{
					return true;
				}
			}
		}
		catch (IOException e)
		{
		}
		return false;
	}
}
