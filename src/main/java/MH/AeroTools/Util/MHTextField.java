package MH.AeroTools.Util;

import java.awt.TextField;
import java.text.NumberFormat;

import MH.MHPackageGlobals;

/**
 * A text field that can also hold a number within bounds. setValue clamps to the
 * bounds and writes the number in the locale of MHPackageGlobals; setText writes any text.
 */
public class MHTextField extends TextField
{
	/** the smallest value setValue writes */
	private double	dMin	= -Double.MAX_VALUE;
	/** the largest value setValue writes */
	private double	dMax	= Double.MAX_VALUE;
	/** the least number of fraction digits setValue writes */
	private int		nDecimals;

	/**
	 * Creates a plain text field.
	 * @param sText     the text
	 * @param nColumns  the width in characters
	 */
	public MHTextField(String sText, int nColumns)
	{
		super(sText, nColumns);
	}

	/**
	 * Creates a field holding a whole number.
	 * @param nValue  the value
	 * @param nMin    the lower bound
	 * @param nMax    the upper bound
	 */
	public MHTextField(int nValue, int nMin, int nMax)
	{
		this(nValue, nMin, nMax, 0);
	}

	/**
	 * Creates a field holding a number.
	 * @param dValue     the value
	 * @param dMin       the lower bound
	 * @param dMax       the upper bound
	 * @param nDecimals  the least number of fraction digits shown
	 */
	public MHTextField(double dValue, double dMin, double dMax, int nDecimals)
	{
		super(8);
		this.dMin = dMin;
		this.dMax = dMax;
		this.nDecimals = nDecimals;
		setValue(dValue);
	}

	/**
	 * Sets the range of setValue; the text stays as it is.
	 * @param dMin  the lower bound
	 * @param dMax  the upper bound
	 */
	public void setBounds(double dMin, double dMax)
	{
		this.dMin = dMin;
		this.dMax = dMax;
	}

	/**
	 * Writes the value, clamped to the bounds, without grouping and with at least the
	 * field's number and at most 6 fraction digits.
	 * @param d  the value
	 */
	public void setValue(double d)
	{
		NumberFormat theFormat = NumberFormat.getInstance(MHPackageGlobals.getLocale());
		theFormat.setGroupingUsed(false);
		theFormat.setMinimumFractionDigits(nDecimals);
		theFormat.setMaximumFractionDigits(Math.max(6, nDecimals));
		setText(theFormat.format(Math.max(dMin, Math.min(dMax, d))));
	}
}
