package MH.AeroTools.Util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * A table of text in columns, filled with tab separated rows. Caption rows are drawn
 * bold on a tinted background. A column is as wide as the tab step or its widest cell.
 */
public class TextTable extends Canvas
{
	/** the line terminator of getText() */
	private static final String	sLineTerminator	= System.getProperty("line.separator");
	/** a cell holding a number with a decimal separator, e.g. "-0.5", "0,25", "1.2E6" */
	private static final String	sDecimalNumber	= "\\s*[+-]?\\d*[.,]\\d+([eE][+-]?\\d+)?\\s*";
	/** the background of caption rows */
	private static final Color	cCaption		= new Color(0xDD, 0xDD, 0xEE);

	/** the rows, in order */
	private final ArrayList<Vector<String>>	theRows		= new ArrayList<Vector<String>>();
	/** for each row: true for a caption row */
	private final ArrayList<Boolean>		bCaption	= new ArrayList<Boolean>();
	/** the least width of a column in pixels */
	private int								nTabStep;
	/** Label.LEFT, CENTER or RIGHT */
	private int								nAlignment	= Label.LEFT;
	/** the size given with setSize */
	private Dimension						theRequestedSize	= new Dimension();

	/** Creates an empty table. */
	public TextTable()
	{
	}

	/**
	 * Removes all rows.
	 */
	public void removeAll()
	{
		synchronized (this)
		{
			theRows.clear();
			bCaption.clear();
		}
		changed();
	}

	/**
	 * Appends a data row.
	 * @param sRow  the cells, separated by tabs
	 */
	public void addRow(String sRow)
	{
		add(sRow, false);
	}

	/**
	 * Appends a caption row; "" gives a blank separator row.
	 * @param sRow  the cells, separated by tabs
	 */
	void addCaptionRow(String sRow)
	{
		add(sRow, true);
	}

	/**
	 * Sets how the text sits in its column.
	 * @param nAlignment  Label.LEFT, Label.CENTER or Label.RIGHT
	 */
	public void setAlignment(int nAlignment)
	{
		this.nAlignment = nAlignment;
		repaint();
	}

	/**
	 * Writes the decimal separator of the numbers in the data rows as c; captions and
	 * text cells stay as they are.
	 * @param c  the new decimal separator
	 */
	public void setDecimalCharacter(char c)
	{
		synchronized (this)
		{
			for (int i = 0; i < theRows.size(); i++)
			{
				Vector<String> theCells = theRows.get(i);
				for (int j = 0; j < theCells.size(); j++)
				{
					String s = theCells.get(j);
					if (!bCaption.get(i) && s.matches(sDecimalNumber))
					{
						theCells.set(j, s.replace('.', c).replace(',', c));
					}
				}
			}
		}
		repaint();
	}

	/**
	 * @param nTabStep  the least width of a column in pixels
	 */
	void setTabStep(int nTabStep)
	{
		this.nTabStep = nTabStep;
		changed();
	}

	/**
	 * @return the number of rows, captions included
	 */
	synchronized int getRowCount()
	{
		return theRows.size();
	}

	/**
	 * @param i  the row index, captions included
	 * @return the cells of the row
	 */
	synchronized Vector<String> getRow(int i)
	{
		return theRows.get(i);
	}

	/**
	 * @return all rows, cells separated by tabs, each row ended by the line terminator
	 */
	synchronized String getText()
	{
		StringBuilder sb = new StringBuilder();
		for (Vector<String> theCells : theRows)
		{
			sb.append(String.join("\t", theCells)).append(sLineTerminator);
		}
		return sb.toString();
	}

	/**
	 * Sets the size and keeps it as the least preferred size.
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
	 * @return the size of the content, at least the size given with setSize
	 */
	@Override
	public synchronized Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(fontOf(this));
		int w = 0;
		for (int nWidth : columnWidths(fm, getFontMetrics(fontOf(this).deriveFont(Font.BOLD))))
		{
			w += nWidth;
		}
		return new Dimension(Math.max(w, theRequestedSize.width), Math.max(theRows.size() * (fm.getHeight() + 2), theRequestedSize.height));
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
	 * Draws the rows.
	 * @param g  the graphics context
	 */
	@Override
	public synchronized void paint(Graphics g)
	{
		Font thePlainFont = fontOf(this);
		Font theBoldFont = thePlainFont.deriveFont(Font.BOLD);
		FontMetrics fm = g.getFontMetrics(thePlainFont);
		FontMetrics fmBold = g.getFontMetrics(theBoldFont);
		int[] nWidths = columnWidths(fm, fmBold);
		int h = fm.getHeight() + 2;
		for (int i = 0; i < theRows.size(); i++)
		{
			FontMetrics fmRow = bCaption.get(i) ? fmBold : fm;
			if (bCaption.get(i))
			{
				g.setColor(cCaption);
				g.fillRect(0, i * h, getWidth(), h);
			}
			g.setColor(getForeground());
			g.setFont(fmRow.getFont());
			int x = 0;
			Vector<String> theCells = theRows.get(i);
			for (int j = 0; j < theCells.size(); j++)
			{
				String s = theCells.get(j);
				int nFree = nWidths[j] - fmRow.stringWidth(s);
				int dx = (nAlignment == Label.CENTER) ? nFree / 2 : ((nAlignment == Label.RIGHT) ? nFree - 4 : 4);
				g.drawString(s, x + dx, i * h + 1 + fm.getAscent());
				x += nWidths[j];
			}
		}
	}

	/**
	 * @return the font of c, or a default font when c has none yet
	 */
	static Font fontOf(Component c)
	{
		Font f = c.getFont();
		return (f != null) ? f : new Font("Dialog", Font.PLAIN, 12);
	}

	/**
	 * @return the width of each column: the tab step, or the widest cell plus a margin
	 */
	private int[] columnWidths(FontMetrics fm, FontMetrics fmBold)
	{
		int nColumns = 0;
		for (Vector<String> theCells : theRows)
		{
			nColumns = Math.max(nColumns, theCells.size());
		}
		int[] nWidths = new int[nColumns];
		for (int i = 0; i < theRows.size(); i++)
		{
			Vector<String> theCells = theRows.get(i);
			for (int j = 0; j < theCells.size(); j++)
			{
				int w = (bCaption.get(i) ? fmBold : fm).stringWidth(theCells.get(j)) + 8;
				nWidths[j] = Math.max(nWidths[j], Math.max(nTabStep, w));
			}
		}
		return nWidths;
	}

	/**
	 * Appends a row and lays out and draws the table anew.
	 */
	private void add(String sRow, boolean bIsCaption)
	{
		synchronized (this)
		{
			theRows.add(new Vector<String>(Arrays.asList(sRow.split("\t", -1))));
			bCaption.add(bIsCaption);
		}
		changed();
	}

	/**
	 * Marks the layout invalid and repaints.
	 */
	private void changed()
	{
		invalidate();
		repaint();
	}
}
