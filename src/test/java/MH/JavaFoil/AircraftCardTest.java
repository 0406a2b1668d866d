package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import MH.AeroTools.Util.ScrolledTable;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job tests of the Aircraft card (jobs.md A1-A7): polars of a NACA 2412 at constant wing
 * loading, the recorded script line, the sweep, the saved files, images and clipboard.
 */
public class AircraftCardTest
{
	/** the folder for written files */
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil		theApp;
	private AircraftCard	theAircraft;

	/** Free 2-D flow at M=0, no sweep, Calcfoil stall and Eppler transition, a 61 point NACA 2412. */
	@Before
	public void setUp()
	{
		theApp = TheApp.freeFlow();
		theAircraft = theApp.theAircraftCard;
		// The density set here is the rho in the expected Re*sqrt(Cl) of the first test; change
		// both together.
		theApp.theOptionsCard.Density(1.221);
		// NACA 2412: 12 % thick at 30 %, 2 % camber at 40 %, 61 points.
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1));
	}

	/** A1: Re follows Cl so that Re*sqrt(Cl) = c/nu*sqrt(2 g m/S / rho) for each wing loading. */
	@Test
	public void reynoldsNumberFollowsLiftAtConstantWingLoading()
	{
		// Wing loadings 20 to 60 in steps of 40 give two polars; angles 2 to 8 in steps of 3 give
		// three rows (2, 5, 8); chord 1.
		assertTrue(theAircraft.Analyze(20.0, 60.0, 40.0, 2.0, 8.0, 3.0, 1.0, 100.0, 100.0, 0, 0));
		assertEquals(2, theAircraft.nCurve);
		double dNu = Double.parseDouble(theApp.getViscosityText());
		for (int nWL = 0; nWL < 2; nWL++)
		{
			// With chord 1, c/nu is 1/nu. For nWL = 0: sqrt(9.8065 * 20 / 0.6105) = sqrt(321.26) =
			// 17.92, divided by nu.
			double dReSqrtCl = 1.0 / dNu * Math.sqrt(9.8065 * (20.0 + 40.0 * nWL) / (0.5 * 1.221));
			// The caption value is checked only to within 1 in absolute terms.
			assertEquals(dReSqrtCl, Double.parseDouble(theAircraft.theTable[nWL].getAttribute("RE*SQRT(CL)")), 1.0);
			double[][] d = rows(theAircraft.theTable[nWL]);
			assertEquals(3, d.length);
			for (int i = 0; i < 3; i++)
			{
				assertEquals(2.0 + 3.0 * i, d[i][0], 1e-9);
				// The 2 % tolerance allows for Re being rounded in the table text.
				assertEquals(dReSqrtCl, d[i][1] * Math.sqrt(d[i][2]), 0.02 * dReSqrtCl);
				assertTrue(d[i][3] > 0.004 && d[i][3] < 0.03);
			}
			// Cl rises with the angle at constant wing loading, so Re must fall.
			assertTrue(d[2][2] > d[1][2] && d[1][2] > d[0][2]);
			assertTrue(d[2][1] < d[0][1]);
		}
	}

	/** A1: the line the GUI records (chord seventh) replays to the same table. */
	@Test
	public void recordedLineReplaysToSameTable()
	{
		// In the text fields the chord comes last ("0.5"), while the recorded Analyze line carries
		// it as the seventh argument, as checked below.
		String[] sField = { "30", "30", "0", "2", "6", "4", "100", "50", "0.5" };
		for (int i = 0; i < sField.length; i++)
		{
			theAircraft.theText[i].setText(sField[i]);
		}
		theAircraft.theRoughness.select(1);
		theAircraft.theNewPlotCB.setState(false);
		theApp.clearScript();
		theApp.setRecording(true);
		// Firing the button, not calling Analyze, makes the GUI write the script line.
		theAircraft.actionPerformed(new ActionEvent(theAircraft.theAnalyzeButton, ActionEvent.ACTION_PERFORMED, ""));
		theApp.setRecording(false);
		String sTable = theAircraft.theTable[0].getText();
		String sLine = null;
		// If the script holds more than one Analyze line, the last one wins.
		for (String s : theApp.sScript.toString().split("\n"))
		{
			if (s.startsWith("Aircraft.Analyze("))
			{
				sLine = s;
			}
		}
		// "Aircraft.Analyze(" is 17 characters long, and the trailing 2 characters strip ");".
		String[] sArg = sLine.substring(17, sLine.length() - 2).split(",");
		assertEquals(11, sArg.length);
		assertEquals(0.5, Double.parseDouble(sArg[6]), 1e-12);

		// A different run first changes the table, so the replay has to rebuild it.
		assertTrue(theAircraft.Analyze(20.0, 20.0, 0.0, 0.0, 0.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		assertNotEquals(sTable, theAircraft.theTable[0].getText());
		theApp.runScriptLine(sLine);
		assertEquals(sTable, theAircraft.theTable[0].getText());
		assertEquals(0.5, Double.parseDouble(theAircraft.theText[AircraftCard.IDX_CHORD].getText()), 1e-12);
	}

	/** A1 with Options sweep: 30 deg sweep scales the section lift by about cos^2. */
	@Test
	public void sweepScalesLift()
	{
		// A single wing loading of 40 and a single angle of 4 give one row; column 2 is Cl.
		assertTrue(theAircraft.Analyze(40.0, 40.0, 0.0, 4.0, 4.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		double dCl0 = rows(theAircraft.theTable[0])[0][2];
		theApp.theOptionsCard.SweepAngle(30.0);
		// The finally block resets the sweep even when Analyze fails.
		try
		{
			assertTrue(theAircraft.Analyze(40.0, 40.0, 0.0, 4.0, 4.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		}
		finally
		{
			theApp.theOptionsCard.SweepAngle(0.0);
		}
		// cos^2(30 deg) = 0.75.
		assertEquals(0.75, rows(theAircraft.theTable[0])[0][2] / dCl0, 0.05);
	}

	/** A3: .txt, .xml and .pef carry the tables. */
	@Test
	public void savesTextXmlAndPef() throws Exception
	{
		assertTrue(theAircraft.Analyze(20.0, 60.0, 40.0, 2.0, 8.0, 3.0, 1.0, 100.0, 100.0, 0, 0));
		// Rows of the second polar (wing loading 60); the files are compared against them.
		double[][] d = rows(theAircraft.theTable[1]);

		String sText = String.join("\n", save("wl.txt"));
		assertTrue(sText.contains(GlobalSettings.getLocalString("M_OVER_S") + ": 60"));
		assertTrue(sText.contains(theAircraft.theTable[1].getText()));

		save("wl.xml");
		NodeList thePolars = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(theFolder.getRoot(), "wl.xml")).getElementsByTagName("polar");
		assertEquals(2, thePolars.getLength());
		Element thePolar = (Element)thePolars.item(1);
		assertEquals("constant wing loading", thePolar.getElementsByTagName("type").item(0).getTextContent());
		assertEquals(60.0, Double.parseDouble(thePolar.getElementsByTagName("wingloading").item(0).getTextContent()), 1e-9);
		assertEquals(1.0, Double.parseDouble(thePolar.getElementsByTagName("chord").item(0).getTextContent()), 1e-9);
		// Twelve variables match the twelve table columns.
		assertEquals(12, thePolar.getElementsByTagName("variable").getLength());
		// Data point 2 is the third angle, compared with d[2].
		NodeList theValues = ((Element)thePolar.getElementsByTagName("datapoint").item(2)).getElementsByTagName("value");
		assertEquals(12, theValues.getLength());
		for (int k = 0; k < 12; k++)
		{
			assertEquals(d[2][k], Double.parseDouble(theValues.item(k).getTextContent()), 1e-9);
		}

		List<String> sPef = save("wl.pef");
		assertTrue(sPef.contains("NumberPolars=2"));
		// Counted from the section header, +3 is the point count, +4 the names and +7 the third
		// point.
		int nPolar = sPef.indexOf("[Set1-Polar2]");
		assertEquals("NumberPoints=3", sPef.get(nPolar + 3));
		String[] sNames = sPef.get(nPolar + 4).split("=")[1].trim().split(" +");
		String[] sValues = sPef.get(nPolar + 7).split("=")[1].trim().split(" +");
		assertEquals(sNames.length, sValues.length);
		for (int k = 0; k < sValues.length; k++)
		{
			assertEquals(d[2][k], Double.parseDouble(sValues[k]), 1e-9);
		}
		// under a decimal-comma locale the values are written with points, as on the Polar card
		theApp.theOptionsCard.Country(2);
		try
		{
			sValues = save("wl_de.pef").get(nPolar + 7).split("=")[1].trim().split(" +");
			for (int k = 0; k < sValues.length; k++)
			{
				assertEquals(d[2][k], Double.parseDouble(sValues[k]), 1e-9);
			}
		}
		finally
		{
			theApp.theOptionsCard.Country(0);
		}
	}

	/** A4, A5: each plot as an image with both wing loadings' curves; the text to the clipboard. */
	@Test
	public void savesImagesAndCopiesText() throws Exception
	{
		assertTrue(theAircraft.Analyze(20.0, 60.0, 40.0, 2.0, 8.0, 3.0, 1.0, 100.0, 100.0, 0, 0));
		for (String sType : new String[] { "Cd", "Cl", "Cm", "Lower", "Upper" })
		{
			File theFile = new File(theFolder.getRoot(), sType + ".png");
			assertTrue(theAircraft.SaveImage("png", theFile.getPath(), sType));
			BufferedImage theImage = ImageIO.read(theFile);
			// The curves of the two wing loadings are dark green and red; each plot must show
			// both.
			assertTrue(sType, hasColor(theImage, Color.green.darker()) && hasColor(theImage, Color.red));
		}
		assertTrue(theAircraft.CopyText());
		String sClip = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The clipboard text uses "\n"; sLineTerminator is used here as a regex.
		assertEquals(theAircraft.toString().replaceAll(GlobalSettings.sLineTerminator, "\n"), sClip);
	}

	/** A1 check: more than 21 wing loadings give ERR_RENOS and reset the fields. */
	@Test
	public void rejectsTooManyWingLoadings()
	{
		// 10 to 300 in steps of 10 is (300 - 10) / 10 + 1 = 30 wing loadings, more than 21.
		assertFalse(theAircraft.Analyze(10.0, 300.0, 10.0, 0.0, 1.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		assertTrue(TheApp.closeMessages(""));
		assertEquals("20 100 20", theAircraft.theText[AircraftCard.IDX_WL_FIRST].getText() + " "
				+ theAircraft.theText[AircraftCard.IDX_WL_LAST].getText() + " " + theAircraft.theText[AircraftCard.IDX_WL_DELTA].getText());
	}

	/** @return the numbers of the table rows below the two caption rows (Re may read "1.23E6") */
	private static double[][] rows(ScrolledTable theTable)
	{
		// The two caption rows come first and are skipped.
		double[][] d = new double[theTable.getRowCount() - 2][];
		for (int i = 0; i < d.length; i++)
		{
			// Double.parseDouble also reads exponent forms such as "1.23E6".
			d[i] = theTable.getRow(i + 2).stream().mapToDouble(Double::parseDouble).toArray();
			assertTrue(Arrays.stream(d[i]).allMatch(Double::isFinite));
		}
		return d;
	}

	/** @return the lines of the file the card saved */
	private List<String> save(String sName) throws Exception
	{
		File theFile = new File(theFolder.getRoot(), sName);
		assertTrue(theAircraft.Save(theFile.getPath()));
		return Files.readAllLines(theFile.toPath(), Charset.forName(GlobalSettings.sFileEncoding));
	}

	private static boolean hasColor(BufferedImage theImage, Color c)
	{
		int w = theImage.getWidth();
		// getRGB returns ARGB, so alpha is masked off before comparing.
		return Arrays.stream(theImage.getRGB(0, 0, w, theImage.getHeight(), null, 0, w)).anyMatch(n -> (n & 0xffffff) == (c.getRGB() & 0xffffff));
	}
}
