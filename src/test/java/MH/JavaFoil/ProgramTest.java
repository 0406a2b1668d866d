/*
 * Starts JavaFoil in each way the code allows (through main, embedded with a log file, or as new
 * instances given command line arguments) and drives the toolbar, the preferences, the script
 * recorder, the runner and the script window. Most tests act on the application from TheApp.get();
 * startWith builds separate instances whose init reads the arguments and the stored preferences.
 * The locale, charsets, System.out, a system property, the recording flag and the script window
 * are put back in finally blocks because later tests read them. The quit helper repeats the
 * preference step of closing the window without ending the JVM.
 */
package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MH.AeroTools.Util.LayoutPanel;
import MH.MHPackageGlobals;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program jobs (start, parameters, batch script, cards, quitting) and the script
 * recorder and runner, driven through JavaFoil as main builds it.
 */
public class ProgramTest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private final JavaFoil theApp = TheApp.get();

	/** @return a new JavaFoil, initialized with the given command line arguments */
	private static JavaFoil startWith(String... args)
	{
		// CommandLineArgs has to be set before init, since init reads the parameters such as
		// Script= and Country= from it.
		JavaFoil app = new JavaFoil();
		app.CommandLineArgs = args;
		app.init();
		return app;
	}

	private static void press(ActionListener theListener, Object theButton)
	{
		theListener.actionPerformed(new ActionEvent(theButton, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static String read(File f) throws Exception
	{
		// The logs are decoded as UTF-8 before the exception name is searched for.
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	// --- P1: main shows the frame with the toolbar, nine cards and a default airfoil

	@Test
	public void mainShowsTheFrameWithNineCardsAndADefaultAirfoil()
	{
		JavaFoil.main(new String[] {"Country=USA"});
		// main returns no reference to the application, so it is found as the visible frame whose
		// first component is a JavaFoil.
		for (Frame f : Frame.getFrames())
		{
			if (f.isVisible() && f.getComponentCount() > 0 && f.getComponent(0) instanceof JavaFoil)
			{
				JavaFoil app = (JavaFoil) f.getComponent(0);
				// The frame is disposed before the assertions, so a failing check still closes the
				// window; its title and contents can be read after dispose.
				f.dispose();
				assertEquals("JavaFoil", f.getTitle());
				assertEquals(9, app.theCardStack.getComponentCount());
				assertEquals(1, app.theAirfoil.getElementCount());
				assertEquals(GlobalSettings.getLocalString("READY"), app.theStatusLine.getText());
				return;
			}
		}
		fail("no JavaFoil frame shown");
	}

	// --- P2: embedded start writes script errors to its log file

	@Test
	public void embeddedStartLogsScriptErrors() throws Exception
	{
		File theLog = new File(theFolder.getRoot(), "embedded.log");
		JavaFoil app = new JavaFoil();
		app.CommandLineArgs = new String[] {"Country=USA"};
		app.startEmbedded(theLog.getPath());
		// The unbalanced call makes the script engine throw, and the embedded start must write
		// that exception to its log.
		app.setScript("Geometry.Clear(;");
		app.runScript();
		// exitEmbedded comes before reading the log, so the log holds what was written during the
		// run.
		app.exitEmbedded();
		assertTrue(read(theLog).contains("javax.script.ScriptException"));
	}

	// --- P3: Script=path runs the script file inside init(); a missing file is reported

	@Test
	public void scriptParameterRunsTheScriptFileAtStart() throws Exception
	{
		File theOut = new File(theFolder.getRoot(), "naca2412.txt");
		File theScript = theFolder.newFile("batch.jfscript");
		Files.write(theScript.toPath(), ("Options.Country(0);\n"
				+ "Geometry.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1);\n"
				+ "Geometry.Save(\"" + theOut.getPath() + "\");\n").getBytes("UTF-8"));
		// The path is wrapped in quotes inside the parameter, the form a path with spaces would
		// need.
		startWith("Script=\"" + theScript.getPath() + "\"", "Country=USA");
		List<String> theLines = Files.readAllLines(theOut.toPath());
		// The saved file starts with the airfoil name, then one "x y" line per point; the first x
		// is 1.00000000 with 8 decimals, and 61 two-column lines match the 61 points requested.
		assertEquals("NACA 2412", theLines.get(0));
		assertEquals("1.00000000", theLines.get(1).trim().split("\\s+")[0]);
		assertEquals(61, theLines.subList(1, theLines.size()).stream().filter(s -> s.trim().split("\\s+").length == 2).count());
	}

	@Test
	public void missingScriptFileIsReportedAndNothingRuns()
	{
		// A missing script file leaves the script empty; closeMessages("") closes the message box
		// reporting it.
		JavaFoil app = startWith("Script=/no/such/file.jfscript", "Country=USA");
		assertEquals(0, app.sScript.length());
		assertTrue(TheApp.closeMessages(""));
	}

	// --- P4-P8: the start parameters (ScreenCharset as a system property)

	@Test
	public void startParametersSetLocaleFontSymbolsAndColor() throws Exception
	{
		String sEncoding = GlobalSettings.sFileEncoding;
		PrintStream theOut = System.out;
		ByteArrayOutputStream theBuffer = new ByteArrayOutputStream();
		GlobalSettings.resetPreferences(); // a stored country would override the Country parameter
		// The screen charset is read as a system property, not from the arguments, so it is set
		// before startWith.
		System.setProperty("ScreenCharset", "ASCII");
		try
		{
			System.setOut(new PrintStream(theBuffer, true, "UTF-8"));
			JavaFoil app = startWith("Country=GERMANY", "FontSize=20", "PrinterCharset=ASCII", "FileCharset=ASCII",
					"ToolbarColor=#336699", "LocalizationCheck=yes");
			// System.out is restored at once, so assertion output below is not captured in the
			// buffer.
			System.setOut(theOut);
			assertEquals(Locale.GERMANY, GlobalSettings.theLocale);
			assertEquals(Locale.GERMANY, MHPackageGlobals.getLocale());
			app.theOptionsCard.MachNumber(0.5);
			assertEquals("0,5", app.getMachText());
			assertEquals(20, app.getFont().getSize());
			// Each ASCII charset parameter sets its GlobalSettings value to 0; the finally block
			// puts all three back to 1.
			assertEquals(0, GlobalSettings.ScreenCharset);
			// Under the ASCII screen charset the density label must end in " rho:".
			assertTrue(app.theOptionsCard.theLabel[0].getText().endsWith(" rho:"));
			assertEquals(0, GlobalSettings.PrinterCharset);
			assertEquals(0, GlobalSettings.FileCharset);
			// ToolbarColor takes a hex colour, so #336699 must give the application background
			// 0x336699.
			assertEquals(new Color(0x336699), app.getBackground());
			assertTrue(theBuffer.toString("UTF-8").contains("Localization check of MH.JavaFoil.Localized"));
		}
		finally
		{
			System.setOut(theOut);
			System.clearProperty("ScreenCharset");
			GlobalSettings.ScreenCharset = 1;
			GlobalSettings.PrinterCharset = 1;
			GlobalSettings.FileCharset = 1;
			theApp.theOptionsCard.Country(0);
			GlobalSettings.sFileEncoding = sEncoding;
		}
	}

	// --- P9: the toolbar buttons switch the cards

	@Test
	public void toolbarButtonsShowTheirCards()
	{
		// The buttons and cards are in matching order; after each press, the next card in the list
		// must be hidden, and the last pair wraps round to the Modify card.
		Object[] theButtons = {theApp.theModifyButton, theApp.theDesignButton, theApp.theVelocityButton,
				theApp.theFieldButton, theApp.theBLButton, theApp.thePolarButton, theApp.theAircraftButton,
				theApp.theOptionsButton, theApp.theGeometryButton};
		LayoutPanel[] theCards = {theApp.theModifyCard, theApp.theDesignCard, theApp.theVelocityCard,
				theApp.theFieldCard, theApp.theBLCard, theApp.thePolarCard, theApp.theAircraftCard,
				theApp.theOptionsCard, theApp.theGeometryCard};
		for (int i = 0; i < theButtons.length; i++)
		{
			press(theApp, theButtons[i]);
			assertTrue(theCards[i].getName(), theCards[i].isVisible());
			assertFalse(theCards[(i + 1) % theCards.length].isVisible());
		}
	}

	// --- P10, O16: quitting saves the preferences for the next start, or clears them

	/** what windowClosing does before System.exit */
	private static void quit(JavaFoil app)
	{
		// The method name is used as declared; the checkbox decides between wiping the stored
		// preferences and saving each card's.
		if (app.theOptionsCard.isClearPrefernces())
		{
			GlobalSettings.resetPreferences();
		}
		else
		{
			app.theGeometryCard.savePreferences();
			app.theModifyCard.savePreferences();
			app.theVelocityCard.savePreferences();
			app.theFieldCard.savePreferences();
			app.thePolarCard.savePreferences();
			app.theAircraftCard.savePreferences();
			app.theOptionsCard.savePreferences();
		}
	}

	@Test
	public void quittingSavesOrClearsThePreferences()
	{
		Checkbox theClearCB = null;
		// The CLEAR_PREFS checkbox is found by component name among the siblings of the Script
		// button.
		for (Component c : theApp.theOptionsCard.theScriptButton.getParent().getComponents())
		{
			if ("CLEAR_PREFS".equals(c.getName()))
			{
				theClearCB = (Checkbox) c;
			}
		}
		try
		{
			theApp.theOptionsCard.MachNumber(0.3);
			quit(theApp);
			// A new instance reads the stored preferences, so the 0.3 saved by quit comes back;
			// once cleared, the next start falls back to "0".
			assertEquals("0.3", startWith("Country=USA").getMachText());
			theClearCB.setState(true);
			quit(theApp);
			assertEquals("0", startWith("Country=USA").getMachText());
		}
		finally
		{
			theClearCB.setState(false);
			theApp.theOptionsCard.MachNumber(0.0);
			theApp.theOptionsCard.Country(0);
		}
	}

	// --- S1-S3: the recorder writes replayable lines (Select of two elements too); Run replays them

	@Test
	public void recordedScriptReplays()
	{
		theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		theApp.showScript();
		ScriptFrame theFrame = theApp.theScriptFrame;
		ModifyCard m = theApp.theModifyCard;
		try
		{
			theFrame.setScript("");
			// The Record button toggles, so the second press stops recording; isRecording must be
			// false afterwards.
			press(theFrame, theFrame.theRecordButton);
			// The Design press records the country and the CreateAirfoil call with whole numbers
			// written without ".0".
			press(theApp.theGeometryCard, theApp.theGeometryCard.theDesignButton);
			press(m, m.theDuplicateButton);
			m.theElementListBox.select(0);
			// Selecting both list entries must be recorded as Modify.Select([1,2]), one-based, so
			// the thickness change replays on both elements.
			m.theElementListBox.select(1);
			m.theText[ModifyCard.IDX_THICKNESS].setText("15");
			press(m, m.theActionButton[ModifyCard.IDX_THICKNESS]);
			press(theFrame, theFrame.theRecordButton);
			assertFalse(theApp.isRecording());
			String sRecorded = theFrame.getScript();
			assertTrue(sRecorded, sRecorded.startsWith("// " + GlobalSettings.getLocalString("REC_DATE")));
			assertTrue(sRecorded, sRecorded.contains("Options.Country(0);\nGeometry.CreateAirfoil(0, 61, 12, 30, 0, 40, 0, 0, 1);\n"));
			assertTrue(sRecorded, sRecorded.contains("Modify.Select([1,2]);\nModify.Thickness(15);\n"));
			// A thickness of 15 in the field means 15 percent, so the element's maximum thickness
			// y is 0.15.
			assertEquals(0.15, theApp.theAirfoil.Element[1].ptThickness.dY, 1e-3);
			String sExpected = theApp.theAirfoil.toString(8);

			// The airfoil is changed (20 percent thick, camber 4) so that Run has to rebuild the
			// reference airfoil exactly, compared with 8 decimals.
			theApp.theGeometryCard.CreateAirfoil(0, 61, 20.0, 30.0, 4.0, 40.0, 0.0, 0.0, 1);
			press(theFrame, theFrame.theRunButton);
			assertEquals(sExpected, theApp.theAirfoil.toString(8));
		}
		finally
		{
			theApp.setRecording(false);
			theFrame.windowClosing(null);
		}
	}

	@Test
	public void recordedAircraftAnalyzeReplaysTheChordInItsPlace()
	{
		theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1);
		AircraftCard c = theApp.theAircraftCard;
		String[] sFields = {"40", "60", "20", "0", "4", "2", "100", "100", "0.3"};
		for (int i = 0; i < sFields.length; i++)
		{
			c.theText[i].setText(sFields[i]);
		}
		theApp.clearScript();
		theApp.setRecording(true);
		press(c, c.theAnalyzeButton);
		theApp.setRecording(false);
		// The nine fields are in field order, but the chord (the last field, 0.3) is recorded as
		// the seventh argument, ahead of the two 100 values.
		assertTrue(theApp.sScript.toString(), theApp.sScript.toString().endsWith("Aircraft.Analyze(40, 60, 20, 0, 4, 2, 0.3, 100, 100, 0, 0);\n"));
		// After changing the chord to 9 and one 100 field to 50, the replay must put 0.3 and 100
		// back into their own fields, proving each argument lands in its place.
		c.theText[AircraftCard.IDX_CHORD].setText("9");
		c.theText[AircraftCard.IDX_TU].setText("50");
		theApp.runScript();
		assertEquals("0.3", c.theText[AircraftCard.IDX_CHORD].getText());
		assertEquals("100", c.theText[AircraftCard.IDX_TU].getText());
	}

	// --- S4: Step runs only the line of the caret and keeps the script

	@Test
	public void stepRunsTheCaretLineOnly()
	{
		theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		theApp.showScript();
		ScriptFrame theFrame = theApp.theScriptFrame;
		try
		{
			theApp.setScript("Geometry.Clear();");
			theFrame.setScript("Modify.Scale(50);\nModify.Scale(200);\nModify.Scale(300);\n");
			// "Modify.Scale(50);\n" takes 18 characters, so caret 20 lies in the second line, and
			// only Scale(200) runs: the unit chord becomes 2.0.
			theFrame.theScriptText.setCaretPosition(20);
			press(theFrame, theFrame.theStepButton);
			assertEquals(2.0, theApp.theAirfoil.getBounds(1).dX, 1e-6);
			// Step leaves the application script untouched, so it still holds the text set before.
			assertEquals("Geometry.Clear();", theApp.sScript.toString());
		}
		finally
		{
			theFrame.windowClosing(null);
		}
	}

	// --- S8: SetLogFile receives the stack trace of a script error

	@Test
	public void logFileReceivesScriptErrors() throws Exception
	{
		File theLog = new File(theFolder.getRoot(), "script.log");
		// The log is opened by a script line, and the error of the following run must reach it.
		theApp.setScript("JavaFoil.SetLogFile(\"" + theLog.getPath() + "\");");
		theApp.runScript();
		theApp.setScript("Geometry.NoSuchMethod(1);");
		theApp.runScript();
		// there at once, while the log is still open
		assertTrue(read(theLog).contains("javax.script.ScriptException"));
		theApp.SetLogFile(new File(theFolder.getRoot(), "next.log").getPath()); // closes the first log
		theApp.SetLogFile(null);
	}

	// --- S9: the applet-level stall and transition setters select both cards' choices

	@Test
	public void stallAndTransitionModelFromScriptSelectPolarAndAircraft()
	{
		// The setters take strings; the stall index selected equals the number given, while
		// transition "4" selects index 3 on both cards.
		theApp.setScript("JavaFoil.setStallModel(\"2\"); JavaFoil.setTransitionModel(\"4\");");
		theApp.runScript();
		assertEquals(2, theApp.thePolarCard.theStallModel.getSelectedIndex());
		assertEquals(2, theApp.theAircraftCard.theStallModel.getSelectedIndex());
		assertEquals(3, theApp.thePolarCard.theTransitionModel.getSelectedIndex());
		assertEquals(3, theApp.theAircraftCard.theTransitionModel.getSelectedIndex());
		try
		{
			// "3" is out of range and throws, and the stall selection must stay at 2.
			theApp.setStallModel("3");
			fail("stall model 3 accepted");
		}
		catch (IllegalArgumentException e)
		{
			assertEquals(2, theApp.thePolarCard.theStallModel.getSelectedIndex());
		}
		finally
		{
			// Stall 0 and transition 1 are put back so later tests start with those models.
			theApp.setStallModel("0");
			theApp.setTransitionModel("1");
		}
	}
}
