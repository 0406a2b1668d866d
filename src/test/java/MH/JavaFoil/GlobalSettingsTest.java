/*
 * Tests the static helpers of GlobalSettings: turning locale numbers into script numbers, fixing
 * the decimal sign, looking up localized texts and relabeling components, the finite-wing lift,
 * moment and drag corrections, and tidying script arguments. Several tests change the shared
 * static locale, so it is saved when the test object is created and restored after each test.
 */
package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.awt.Panel;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of GlobalSettings that the cards and scripts rest on.
 */
public class GlobalSettingsTest
{
	/**
	 * The locale in effect before the test runs; restoreLocale writes it back so a test's change
	 * cannot leak into other tests.
	 */
	private final Locale theSavedLocale = GlobalSettings.theLocale;

	@After
	public void restoreLocale()
	{
		GlobalSettings.theLocale = theSavedLocale;
	}

	// --- numbers typed in a comma-decimal locale become script numbers and stay parseable

	@Test
	public void germanNumbersBecomeScriptNumbers()
	{
		GlobalSettings.theLocale = Locale.GERMANY;
		// Surrounding blanks are trimmed and the comma becomes a point, so the result parses the
		// same way in any locale.
		assertEquals("1.5", GlobalSettings.doubleStringToScript(" 1,5 "));
		assertEquals("-0.25", GlobalSettings.doubleStringToScript("-0,25"));
		assertEquals("100000", GlobalSettings.doubleStringToScript("100000"));
	}

	@Test
	public void pointDecimalsAreRepairedForGerman()
	{
		GlobalSettings.theLocale = Locale.GERMANY;
		// Under a comma locale, point decimals become commas; text already using commas and empty
		// text come back unchanged.
		assertEquals("1,0 0,5\n0,25 -0,1", GlobalSettings.CheckDecimalCharacter("1.0 0.5\n0.25 -0.1", true));
		assertEquals("1,5", GlobalSettings.CheckDecimalCharacter("1,5", true));
		assertEquals("", GlobalSettings.CheckDecimalCharacter("", true));
		GlobalSettings.theLocale = Locale.US;
		// Under a US locale the repair goes the other way, from comma to point.
		assertEquals("1.5", GlobalSettings.CheckDecimalCharacter("1,5", true));
	}

	// --- texts: language, then English, then the key; never an exception

	@Test
	public void textsFallBackToEnglishThenToTheKey()
	{
		GlobalSettings.theLocale = Locale.GERMANY;
		assertEquals("Speichern...", GlobalSettings.getLocalString("SAVE"));
		assertEquals("Integrate", GlobalSettings.getLocalString("INTEGRATE"));
		// A key with no entry in any language comes back as the key itself.
		assertEquals("NO_SUCH_KEY", GlobalSettings.getLocalString("NO_SUCH_KEY"));
		GlobalSettings.theLocale = Locale.FRANCE;
		assertEquals("Save...", GlobalSettings.getLocalString("SAVE"));
		// A locale whose language is not a known code falls back to English.
		new GlobalSettings().setLocale(new Locale("English", "United States"));
		assertEquals("Compare...", GlobalSettings.getLocalString("COMPARE"));
	}

	@Test
	public void relabelingSkipsNamesThatAreNoKeys()
	{
		GlobalSettings.theLocale = Locale.GERMANY;
		Panel thePanel = new Panel();
		Label theName = new Label("x");
		// A name starting with a colon gets the translated text followed by the colon, giving
		// Speichern...:.
		theName.setName(":SAVE");
		Label theDegree = new Label("\u00b0");
		theDegree.setName("SWEEP");
		thePanel.add(theName);
		thePanel.add(theDegree);
		GlobalSettings.setGUILocale(thePanel);
		assertEquals("Speichern...:", theName.getText());
		assertEquals("\u00b0", theDegree.getText());
	}

	// --- finite wing corrections

	@Test
	public void aspectRatioZeroMeansNoCorrection()
	{
		// An aspect ratio of 0 returns lift, moment and drag unchanged.
		assertEquals(1.2, GlobalSettings.LiftForAspectRatio(1.2, 0.0, 0.3), 0.0);
		assertEquals(-0.05, GlobalSettings.MomentForAspectRatio(-0.05, 0.0), 0.0);
		assertEquals(0.01, GlobalSettings.DragForAspectRatio(0.01, 1.2, 0.0, 0.3, true, 0.1), 0.0);
	}

	@Test
	public void aspectRatioEightReducesLiftAndAddsInducedDrag()
	{
		// Helmbold: 8 / (2 + sqrt(68))
		assertEquals(0.78078, GlobalSettings.LiftForAspectRatio(1.0, 8.0, 0.0), 1e-5);
		// 0.5^2 / (pi 8)
		double dFree = GlobalSettings.DragForAspectRatio(0.01, 0.5, 8.0, 0.0, false, 0.1);
		assertEquals(0.0199472, dFree, 1e-7);
		// h/b = 0.1: factor 1.6^2 / (1 + 1.6^2)
		double dGround = GlobalSettings.DragForAspectRatio(0.01, 0.5, 8.0, 0.0, true, 0.1);
		// The factor 2.56 / 3.56 is about 0.719, which lowers the induced drag from 0.00995 to
		// about 0.00715, for a total of about 0.01715.
		assertEquals(0.01 + 0.0099472 * 2.56 / 3.56, dGround, 1e-7);
		assertTrue(dGround < dFree);
	}

	// --- script arguments

	@Test
	public void quotesAreStripped()
	{
		// Outer blanks and a pair of double quotes are removed; single quotes are removed as well.
		assertEquals("C:/data/naca.txt", GlobalSettings.StripQuotes("  \"C:/data/naca.txt\" "));
		assertEquals("png", GlobalSettings.StripQuotes("'png'"));
		assertEquals("plain", GlobalSettings.StripQuotes("plain"));
	}

	@Test
	public void pathsFitIntoScriptStrings()
	{
		// Backslashes become forward slashes and double quotes get a backslash, so the path can be
		// placed inside a quoted script string.
		assertEquals("C:/My \\\"Foils\\\"/a.txt", GlobalSettings.javaScriptifyPath("C:\\My \"Foils\"\\a.txt"));
	}
}
