/*
 * Drives the Options card of the application from TheApp.get() through its script setters and
 * event handlers, then reads back what the analyses, the other cards and GlobalSettings hold. All
 * tests change that one application, so restoreDefaults runs after each and puts the country, flow
 * options, rotation, models and pivot back. Expected values are compared as field text, so the
 * country in force decides whether a number reads "0.5" or "0,5". Process-wide state such as
 * GlobalSettings.sFileEncoding, System.out and the open script window is restored in finally
 * blocks, so a failing assertion does not leak into the next test.
 */
package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Options card jobs: each setting reaches what the analyses read, the settings
 * file, the character set, the script window and the debug method.
 */
public class OptionsCardTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards; the settings file round trip
	 * writes its .jfdata file there.
	 */
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private final JavaFoil theApp = TheApp.get();
	/**
	 * The application's own Options card, so its setters change the same state that the
	 * application getters in the assertions read.
	 */
	private final OptionsCard theCard = theApp.theOptionsCard;

	/** the defaults of a new start, so that the next test finds them */
	@After
	public void restoreDefaults()
	{
		// The country goes first because a country change reformats the number fields; resetting
		// it first lets the remaining values be written with the US decimal point.
		theCard.Country(0);
		theCard.MachNumber(0.0);
		theCard.SweepAngle(0.0);
		theCard.Density(1.221);
		theCard.AspectRatio(0);
		theCard.HeightOverSpan(0.5);
		theCard.GroundEffect(0);
		// Rotation center x, y and omega all go back to zero, the three texts that
		// scriptSettersReachTheAnalysisInputs reads.
		theCard.SetRotation(0, 0, 0);
		theCard.StallModel(0);
		// Transition model index 1 is the start value, the same one ProgramTest's cleanup restores
		// through setTransitionModel("1").
		theCard.TransitionModel(1);
		// The pivot belongs to the Modify card, but recordedOptionsReplayInGerman moves it to 30,
		// 1.5, so it is reset to 25, 0 here.
		theApp.theModifyCard.SetPivot(25.0, 0.0);
	}

	// --- O1, O19: the country sets the decimal character of every number field and text

	@Test
	public void countryChangesDecimalsAndLanguage()
	{
		// Mach is set before the country change, so the existing field text must be reformatted
		// and not only newly written: 0.5 has to become "0,5".
		theCard.MachNumber(0.5);
		theCard.Country(2);
		assertEquals(Locale.GERMANY, GlobalSettings.theLocale);
		assertEquals("0,5", theApp.getMachText());
		// Zero tolerance, because the comma text has to parse back to exactly 0.5 under the German
		// locale.
		assertEquals(0.5, theApp.getMach(), 0.0);
		assertTrue(theCard.theLabel[0].getText().startsWith("Dichte"));
		assertTrue(theCard.theDecimalLabel.getText().contains("','"));
		// The system info field is refreshed together with the language and must carry the running
		// Java version.
		assertTrue(theCard.theSystemInfoTextField.getText().contains(System.getProperty("java.version")));
		theCard.Country(0);
		assertEquals("0.5", theApp.getMachText());
		assertTrue(theCard.theDecimalLabel.getText().contains("'.'"));
		// An out-of-range index throws, and the locale set by the preceding Country(0) must still
		// be US, so a rejected call changes nothing.
		try
		{
			theCard.Country(20);
			fail("country 20 accepted");
		}
		catch (IllegalArgumentException e)
		{
			assertEquals(Locale.US, GlobalSettings.theLocale);
		}
	}

	// --- O2-O4, O7-O12: the script setters set what the analyses read

	@Test
	public void scriptSettersReachTheAnalysisInputs()
	{
		theCard.MachNumber(0.3);
		theCard.SweepAngle(30.0);
		theCard.Density(1.0);
		theCard.AspectRatio(8);
		theCard.HeightOverSpan(0.25);
		theCard.SetRotation(1, 2, 3);
		theCard.StallModel(1);
		theCard.TransitionModel(5);
		// The getters are what the analyses read, and their text shows the formatting: 1.0 shows
		// as "1" and 8 as "8", with no trailing ".0".
		assertEquals(0.3, theApp.getMach(), 0.0);
		// The sweep is entered in degrees and handed on in radians, so 30 deg reads back as pi/6,
		// about 0.5236.
		assertEquals(Math.toRadians(30.0), theApp.getSweepAngle(), 1e-12);
		assertEquals("1", theApp.getDensityText());
		assertEquals("8", theApp.getAspectRatioText());
		assertEquals("0.25", theApp.getHeightOverSpanText());
		assertEquals("1", theApp.getRotationCenterXText());
		assertEquals("2", theApp.getRotationCenterYText());
		assertEquals("3", theApp.getRotationOmegaText());
		assertEquals("1", theApp.getStallModelText());
		assertEquals("5", theApp.getTransitionModelText());
		// The stall and transition models set on the Options card must also appear in the Aircraft
		// card's fields.
		assertEquals("1", theApp.theAircraftCard.getStallModelText());
		assertEquals("5", theApp.theAircraftCard.getTransitionModelText());
		// Counting down from 2 makes each step a real change, and it ends on 0, the value
		// restoreDefaults also sets.
		for (int i = 2; i >= 0; i--)
		{
			theCard.GroundEffect(i);
			assertEquals(Integer.toString(i), theApp.getGroundEffectText());
		}
	}

	// --- S2 with O: the options an analysis records replay, also with decimal commas

	@Test
	public void recordedOptionsReplayInGerman()
	{
		// German first, so the fields hold decimal commas while recording; the recorded line must
		// still read "12.5" so that the script parses.
		theCard.Country(2);
		theCard.MachNumber(0.2);
		theCard.SweepAngle(12.5);
		theCard.AspectRatio(7.5);
		theCard.HeightOverSpan(0.35);
		theCard.GroundEffect(1);
		theCard.StallModel(1);
		theCard.TransitionModel(3);
		theApp.theModifyCard.SetPivot(30.0, 1.5);
		// The script is cleared and recording is switched on only around addDefaultOptions, so the
		// check sees just the option lines it writes.
		theApp.clearScript();
		theApp.setRecording(true);
		OptionsCard.addDefaultOptions(theApp);
		theApp.setRecording(false);
		assertTrue(theApp.sScript.toString(), theApp.sScript.toString().contains("Options.SweepAngle(12.5);\n"));
		// The values are wiped and German is set again, so runScript must replay point-written
		// numbers into comma fields: 12.5 has to show as "12,5".
		restoreDefaults();
		theCard.Country(2);
		theApp.runScript();
		assertEquals("0,2", theApp.getMachText());
		assertEquals("12,5", theApp.getSweepAngleText());
		assertEquals("7,5", theApp.getAspectRatioText());
		assertEquals("0,35", theApp.getHeightOverSpanText());
		assertEquals("1", theApp.getGroundEffectText());
		assertEquals("1", theApp.getStallModelText());
		assertEquals("3", theApp.getTransitionModelText());
		assertEquals("30", theApp.getPivotXText());
		assertEquals("1,5", theApp.getPivotYText());
	}

	// --- O13-O15: the character set choice; all settings saved to .jfdata and opened again

	@Test
	public void settingsFileRoundTripInTheChosenCharacterSet() throws Exception
	{
		// The encoding is kept so that the finally block can put the global setting and the choice
		// back.
		String sEncoding = GlobalSettings.sFileEncoding;
		File theFile = new File(theFolder.getRoot(), "all.jfdata");
		try
		{
			theCard.theEncodingChoice.select("ISO-8859-1");
			// A programmatic Choice.select fires no ItemEvent in AWT, so the event is sent by hand
			// for the card to copy the choice into GlobalSettings.sFileEncoding.
			theCard.itemStateChanged(new ItemEvent(theCard.theEncodingChoice, ItemEvent.ITEM_STATE_CHANGED, "ISO-8859-1", ItemEvent.SELECTED));
			assertEquals("ISO-8859-1", GlobalSettings.sFileEncoding);
			theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1);
			// A name with a non-ASCII letter only survives the round trip if the file really uses
			// the chosen character set.
			theApp.theGeometryCard.Name("Flügel");
			theApp.theModifyCard.Flap(25.0, 10.0);
			// The point count and the first point's y of the flapped airfoil are the reference the
			// reopened file must reproduce.
			int nPoints = theApp.theAirfoil.Element[0].PointCount;
			double dTE = theApp.theAirfoil.Element[0].Points[0].dY;
			theCard.MachNumber(0.4);
			theCard.AspectRatio(6);

			// as the Save... button, after its file dialog
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(theFile), GlobalSettings.sFileEncoding));
			out.println("<?xml version=\"1.0\" encoding=\"" + GlobalSettings.sFileEncoding + "\"?>" + GlobalSettings.sLineTerminator);
			out.println("<JavaFoil>");
			// The cards write in this order and are read back below in the same order, since each
			// reader takes its own part from the one shared stream.
			theCard.saveToFile(out);
			theApp.theGeometryCard.saveToFile(out);
			theApp.theModifyCard.saveToFile(out);
			theApp.theVelocityCard.saveToFile(out);
			theApp.theFieldCard.saveToFile(out);
			theApp.theBLCard.saveToFile(out);
			theApp.thePolarCard.saveToFile(out);
			theApp.theAircraftCard.saveToFile(out);
			out.println("</JavaFoil>");
			out.close();
			// The file is decoded as ISO-8859-1, so "ü" only matches if the writer encoded it in
			// that character set.
			String sText = new String(Files.readAllBytes(theFile.toPath()), "ISO-8859-1");
			assertTrue(sText.contains("<Mach>0.4</Mach>"));
			assertTrue(sText.contains("<Name>Flügel</Name>"));

			theCard.MachNumber(0.0);
			theCard.AspectRatio(0);
			// A different airfoil (41 points, no camber, no flap) makes the later asserts prove
			// that the file restored the saved geometry.
			theApp.theGeometryCard.CreateAirfoil(0, 41, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);

			// as the Open... button, after its file dialog
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(theFile), GlobalSettings.sFileEncoding));
			// The loop skips the XML declaration and the blank line that println adds after it, up
			// to the root tag where the cards' parts begin.
			while (!in.readLine().trim().equals("<JavaFoil>"))
			{
			}
			theCard.readFromFile(in);
			theApp.theGeometryCard.readFromFile(in);
			theApp.theModifyCard.readFromFile(in);
			theApp.theVelocityCard.readFromFile(in);
			theApp.theFieldCard.readFromFile(in);
			theApp.theBLCard.readFromFile(in);
			theApp.thePolarCard.readFromFile(in);
			theApp.theAircraftCard.readFromFile(in);
			in.close();
			// The country choice is fired again, as the Open button does after reading, so the
			// loaded country is applied; the file was saved under US, so the locale stays US.
			theCard.itemStateChanged(new ItemEvent(theCard.theCountryChoice, ItemEvent.ITEM_STATE_CHANGED, theCard, ItemEvent.SELECTED));
			assertEquals("0.4", theApp.getMachText());
			assertEquals("6", theApp.getAspectRatioText());
			assertEquals(nPoints, theApp.theAirfoil.Element[0].PointCount);
			// The 1e-7 tolerance allows for the rounding of the coordinates written as text.
			assertEquals(dTE, theApp.theAirfoil.Element[0].Points[0].dY, 1e-7);
			assertEquals(Locale.US, GlobalSettings.theLocale);
			// fails until mended: re-applying the country re-fires the airfoil type choice (GeometryCard.java:858),
			// which pushes the design button and replaces the name field by the generated "NACA 2412"
			assertEquals("Flügel", theApp.theAirfoil.getName());
		}
		finally
		{
			// Restored in finally, so a failed assertion still leaves the default encoding for
			// later tests.
			GlobalSettings.sFileEncoding = sEncoding;
			theCard.theEncodingChoice.select(sEncoding);
		}
	}

	// --- O17 (= S1): the Script button opens the script window with the current script

	@Test
	public void scriptButtonOpensTheScriptWindow()
	{
		theApp.setScript("Options.MachNumber(0.1);\n");
		// Simulates the Script button press, which must open theApp.theScriptFrame showing the
		// current script.
		theCard.actionPerformed(new ActionEvent(theCard.theScriptButton, ActionEvent.ACTION_PERFORMED, ""));
		ScriptFrame theFrame = theApp.theScriptFrame;
		try
		{
			assertTrue(theFrame.isVisible());
			assertEquals(GlobalSettings.getLocalString("SCRIPT"), theFrame.getTitle());
			assertEquals("Options.MachNumber(0.1);\n", theFrame.getScript());
		}
		finally
		{
			// Closes the frame through its own window handler; no real event is needed.
			theFrame.windowClosing(null);
		}
	}

	// --- O18: the debug method prints thickness and dv/ds at the nose

	@Test
	public void userMethodPrintsThicknessAndNoseGradient() throws Exception
	{
		PrintStream theOut = System.out;
		ByteArrayOutputStream theBuffer = new ByteArrayOutputStream();
		try
		{
			// Output goes to an auto-flushing UTF-8 buffer, so the printed line can be decoded
			// exactly once System.out is restored.
			System.setOut(new PrintStream(theBuffer, true, "UTF-8"));
			assertTrue(theCard.UserMethod(0.12, 0.0));
		}
		finally
		{
			System.setOut(theOut);
		}
		// One line of tab-separated values: the thickness comes first and is echoed as "0.12",
		// then the nose gradient, which only has to be a finite number.
		String[] sParts = theBuffer.toString("UTF-8").trim().split("\t");
		assertEquals("0.12", sParts[0]);
		assertTrue(Double.isFinite(Double.parseDouble(sParts[1])));
	}
}
