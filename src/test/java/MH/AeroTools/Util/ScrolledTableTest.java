package MH.AeroTools.Util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The result tables of Velocity, BoundaryLayer, Polar and Aircraft: a country change
 * rewrites the numbers, Copy/Save take getText().
 */
public class ScrolledTableTest
{
	/** Only numbers in data rows get the new decimal character. */
	@Test
	public void decimalCharacterTouchesNumericDataCellsOnly()
	{
		ScrolledTable t = new ScrolledTable();
		t.addCaptionRow("Cl\tT.U.\t0.25");
		t.addCaptionRow("[-]\t[-]\t[-]");
		// "T.U.", "lam." and "n.a." contain dots but are not numbers. "12" has no decimal point
		// and "1.2E6" has an exponent.
		t.addRow("1.5\t-0.25\tlam.\tn.a.\t1.2E6\t12\tTotal");
		t.setDecimalCharacter(',');
		// Caption rows keep "0.25" untouched.
		assertEquals(Arrays.asList("Cl", "T.U.", "0.25"), t.getRow(0));
		assertEquals(Arrays.asList("1,5", "-0,25", "lam.", "n.a.", "1,2E6", "12", "Total"), t.getRow(2));
		// Switching back must restore the original text exactly.
		t.setDecimalCharacter('.');
		assertEquals(Arrays.asList("1.5", "-0.25", "lam.", "n.a.", "1.2E6", "12", "Total"), t.getRow(2));
	}

	/** Every row, captions and blank separators included, ends with the line terminator. */
	@Test
	public void textEndsEveryRowWithLineTerminator()
	{
		String n = System.getProperty("line.separator");
		ScrolledTable t = new ScrolledTable();
		t.addCaptionRow("a\tb");
		t.addRow("1\t");
		// An empty caption row becomes a blank line in the text and still counts as a row.
		t.addCaptionRow("");
		t.addRow("2\t3");
		assertEquals("a\tb" + n + "1\t" + n + n + "2\t3" + n, t.getText());
		assertEquals(4, t.getRowCount());
	}

	/** removeAll (a new analysis) empties the rows but keeps the scroll pane showing them. */
	@Test
	public void removeAllKeepsThePane()
	{
		ScrolledTable t = new ScrolledTable();
		t.addRow("1\t2");
		t.removeAll();
		t.addRow("3");
		// The scroll pane must remain the panel's only child after removeAll.
		assertEquals(1, t.getComponentCount());
		assertEquals("3" + System.getProperty("line.separator"), t.getText());
	}
}
