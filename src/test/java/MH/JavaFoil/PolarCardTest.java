package MH.JavaFoil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MH.AeroTools.Util.ScrolledTable;

import java.awt.Color;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job tests of the Polar card (jobs.md PO1-PO7): polars of a NACA 2412 through the script
 * methods, the saved files, images, clipboard and tabs.
 */
public class PolarCardTest
{
	/** the folder for written files */
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil	theApp;
	private PolarCard	thePolar;

	/** Free 2-D flow at M=0, Calcfoil stall and Eppler transition, a 61 point NACA 2412. */
	@Before
	public void setUp()
	{
		theApp = TheApp.freeFlow();
		thePolar = theApp.thePolarCard;
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1));
	}

	/** PO1: one polar per Re; lift rises with alpha, drag is sane, falls as Re rises and does not grow with the points. */
	@Test
	public void analyzesPolarsOverReynoldsNumbersAndAngles()
	{
		// The Re run from 5e5 to 1e6 in steps of 5e5 gives 2 polars, and alpha from 0 to 8 in
		// steps of 4 gives 3 rows.
		assertTrue(thePolar.Analyze(5e5, 1e6, 5e5, 0.0, 8.0, 4.0, 100.0, 100.0, 0, 0));
		assertEquals(2, thePolar.nCurve);
		assertEquals("1000000", thePolar.theTable[1].getAttribute("RE"));
		double[][] dLow = rows(thePolar.theTable[0]);
		double[][] d = rows(thePolar.theTable[1]);
		assertEquals(3, d.length);
		for (int i = 0; i < 3; i++)
		{
			assertEquals(4.0 * i, d[i][0], 1e-9);
			// Columns 0 to 3 are alpha, Cl, Cd and Cm. Columns 4 and 5 lie in (0, 1], column 8 is
			// Cl/Cd within 1 %, and column 10 is 0.25 - Cm/Cl.
			assertTrue(d[i][4] > 0.0 && d[i][4] <= 1.0 && d[i][5] > 0.0 && d[i][5] <= 1.0);
			assertEquals(d[i][1] / d[i][2], d[i][8], 0.01 * d[i][8]);
			assertEquals(0.25 - d[i][3] / d[i][1], d[i][10], 0.01);
			assertEquals(0.25, d[i][9], 0.03);
		}
		// camber gives lift at 0 deg; the slope is near 2 pi per radian
		assertTrue(d[0][1] > 0.1 && d[0][1] < 0.4);
		// 2 pi per radian is 6.28; over 8 deg (0.140 rad) it means a Cl rise near 0.88.
		double dSlope = (d[2][1] - d[0][1]) / Math.toRadians(8.0);
		assertTrue(dSlope > 5.0 && dSlope < 7.5);
		assertTrue(d[0][2] > 0.004 && d[0][2] < 0.03);
		// The drag at Re 1e6 must lie below the drag at 5e5.
		assertTrue(d[0][2] < dLow[0][2]);
		// a forced transition upstream raises the drag
		assertTrue(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 0.0, 1.0, 5.0, 5.0, 0, 0));
		assertTrue(rows(thePolar.theTable[0])[0][2] > 1.2 * d[0][2]);
		// NACA 0012 at Re 1e6: near the measured Cd, and not rising with the number of points
		double[] dCd = new double[2];
		for (int k = 0; k < 2; k++)
		{
			// 41 and 201 points: Cd may differ by no more than 5 %.
			assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 41 + 160 * k, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
			assertTrue(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 0.0, 1.0, 100.0, 100.0, 0, 0));
			dCd[k] = rows(thePolar.theTable[0])[0][2];
			assertTrue("Cd " + dCd[k], dCd[k] > 0.005 && dCd[k] < 0.007);
		}
		assertEquals(dCd[0], dCd[1], 0.05 * dCd[0]);
	}

	/** PO1/PO2: the stall models only matter once the flow separates, and then lower Cl. */
	@Test
	public void stallModelsLowerLiftBeyondStall()
	{
		double[][][] d = new double[3][][];
		for (int nModel = 0; nModel < 3; nModel++)
		{
			assertTrue(theApp.theOptionsCard.StallModel(nModel));
			// Alpha from 0 to 16 in steps of 4: row 3 is 12 deg and row 4 is 16 deg.
			assertTrue(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 16.0, 4.0, 100.0, 100.0, 0, 0));
			assertEquals(Integer.toString(nModel), thePolar.theTable[0].getAttribute("SM"));
			d[nModel] = rows(thePolar.theTable[0]);
		}
		// Under model 2, Cl still rises from 12 to 16 deg. Models 0 and 1 must match it at 0 deg,
		// then drop more than 0.3 below it, with drag above three times its 0 deg value.
		assertTrue(d[2][4][1] > d[2][3][1]);
		for (int nModel = 0; nModel < 2; nModel++)
		{
			assertEquals(d[2][0][1], d[nModel][0][1], 0.01);
			assertTrue(d[nModel][4][1] < d[nModel][3][1]);
			assertTrue(d[nModel][4][1] < d[2][4][1] - 0.3);
			assertTrue(d[nModel][4][2] > 3.0 * d[nModel][0][2]);
		}
	}

	/** PO1/PO2: each transition model puts transition on the surface, and the models differ. */
	@Test
	public void transitionModelsGiveDifferentPolars()
	{
		Set<String> thePolars = new HashSet<String>();
		double dCdMin = 1.0, dCdMax = 0.0;
		for (int nModel = 1; nModel <= 9; nModel++)
		{
			assertTrue(theApp.theOptionsCard.TransitionModel(nModel));
			assertTrue(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 8.0, 4.0, 100.0, 100.0, 0, 0));
			assertEquals(Integer.toString(nModel), thePolar.theTable[0].getAttribute("TM"));
			double[][] d = rows(thePolar.theTable[0]);
			StringBuilder sb = new StringBuilder();
			for (double[] dRow : d)
			{
				assertTrue(dRow[4] > 0.0 && dRow[4] <= 1.0 && dRow[5] > 0.0 && dRow[5] <= 1.0);
				sb.append(dRow[2]).append(' ').append(dRow[4]).append(' ').append(dRow[5]).append(' ');
			}
			// free transition at 0 deg lies well behind the leading edge
			assertTrue(d[0][4] > 0.2 && d[0][5] > 0.2);
			assertTrue(d[0][2] > 0.004 && d[0][2] < 0.03);
			dCdMin = Math.min(dCdMin, d[0][2]);
			dCdMax = Math.max(dCdMax, d[0][2]);
			// Each model's Cd and transition positions form one key, so a set of 9 means no two
			// models agree.
			thePolars.add(sb.toString());
		}
		assertEquals(9, thePolars.size());
		assertTrue(dCdMax > 1.1 * dCdMin);
	}

	/** PO3: .txt, .xml, .pef and .afl carry the tables; an unwritable path gives ERR_WRITE. */
	@Test
	public void savesTextXmlPefAndAfl() throws Exception
	{
		assertTrue(thePolar.Analyze(5e5, 1e6, 5e5, 0.0, 8.0, 4.0, 100.0, 100.0, 0, 0));
		double[][] dFirst = rows(thePolar.theTable[0]);
		double[][] d = rows(thePolar.theTable[1]);

		String sText = String.join("\n", save("polar.txt"));
		assertTrue(sText.contains(GlobalSettings.getLocalString("NAME") + ": NACA 2412"));
		assertTrue(sText.contains(GlobalSettings.getLocalString("RE") + ": 1000000"));
		assertTrue(sText.contains(thePolar.theTable[1].getText()));

		save("polar.xml");
		Document theDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(theFolder.getRoot(), "polar.xml"));
		NodeList thePolars = theDoc.getElementsByTagName("polar");
		assertEquals(2, thePolars.getLength());
		Element thePolarNode = (Element)thePolars.item(1);
		assertEquals("constant Reynolds number", thePolarNode.getElementsByTagName("type").item(0).getTextContent());
		assertEquals("1000000", thePolarNode.getElementsByTagName("reynoldsnumber").item(0).getTextContent());
		assertEquals(11, thePolarNode.getElementsByTagName("variable").getLength());
		NodeList thePoints = thePolarNode.getElementsByTagName("datapoint");
		assertEquals(3, thePoints.getLength());
		NodeList theValues = ((Element)thePoints.item(2)).getElementsByTagName("value");
		assertEquals(11, theValues.getLength());
		for (int k = 0; k < 11; k++)
		{
			assertEquals(d[2][k], Double.parseDouble(theValues.item(k).getTextContent()), 1e-9);
		}

		List<String> sPef = save("polar.pef");
		assertEquals("[Airfoil]", sPef.get(0));
		assertTrue(sPef.contains("NumberPolars=2"));
		// Offset 1 is the Re line, offset 5 the point count, and the three value lines follow at 7
		// to 9. The text after the 8 characters of "Value03=" is the first 8 columns of the third
		// row.
		int nPolar = sPef.indexOf("[Set1-Polar2]");
		assertEquals("ReynoldsNumber=1000000", sPef.get(nPolar + 1));
		assertEquals("NumberPoints=3", sPef.get(nPolar + 5));
		assertTrue(sPef.get(nPolar + 9).startsWith("Value03="));
		assertArrayEquals(Arrays.copyOf(d[2], 8), numbers(sPef.get(nPolar + 9).substring(8)), 1e-9);

		// .afl: the first polar only, extended to -180...180 deg with a flat plate
		List<String> sAfl = save("polar.afl");
		assertEquals("A", sAfl.get(0));
		assertEquals("alpha cl cd cm:", sAfl.get(4));
		List<double[]> theAfl = new ArrayList<double[]>();
		for (String s : sAfl.subList(5, sAfl.size()))
		{
			if (!s.isBlank())
			{
				theAfl.add(numbers(s));
			}
		}
		// Flat plate rows from -180 to -1 deg (180), the 3 polar rows at 0, 4 and 8 deg, then 9 to
		// 180 deg (172).
		assertEquals(180 + 3 + 172, theAfl.size());
		assertEquals(-180.0, theAfl.get(0)[0], 1e-9);
		assertEquals(180.0, theAfl.get(theAfl.size() - 1)[0], 1e-9);
		for (int i = 1; i < theAfl.size(); i++)
		{
			assertTrue(theAfl.get(i)[0] > theAfl.get(i - 1)[0]);
		}
		// Index 180 is 0 deg, so index 181 is the 4 deg polar row.
		assertArrayEquals(Arrays.copyOf(dFirst[1], 4), theAfl.get(181), 1e-9);
		// Index 183 is 9 deg, so 183+81 is 90 deg, where the flat plate gives Cl 0, Cd 1.25 and Cm
		// -0.35.
		assertArrayEquals(new double[] { 90.0, 0.0, 1.25, -0.35 }, theAfl.get(180 + 3 + 90 - 9), 1e-5);

		// under a decimal-comma locale the polar rows are written with points like the flat plate rows
		theApp.theOptionsCard.Country(2);
		try
		{
			assertTrue(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 8.0, 4.0, 100.0, 100.0, 0, 0));
			sAfl = save("polar_de.afl");
			assertArrayEquals(Arrays.copyOf(d[1], 4), numbers(sAfl.get(5 + 181)), 1e-9);
		}
		finally
		{
			theApp.theOptionsCard.Country(0);
		}

		// The missing folder makes the write fail; the ERR_WRITE message must be shown and is
		// closed here.
		assertFalse(thePolar.Save(new File(theFolder.getRoot(), "missing/polar.txt").getPath()));
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_WRITE")));
	}

	/** PO4, PO5: each plot as an image showing both polars' curves; the text to the clipboard. */
	@Test
	public void savesImagesAndCopiesText() throws Exception
	{
		assertTrue(thePolar.Analyze(5e5, 1e6, 5e5, 0.0, 8.0, 4.0, 100.0, 100.0, 0, 0));
		for (String sType : new String[] { "Cd", "Cl", "Cm", "Lower", "Upper" })
		{
			File theFile = new File(theFolder.getRoot(), sType + ".png");
			assertTrue(thePolar.SaveImage("png", theFile.getPath(), sType));
			BufferedImage theImage = ImageIO.read(theFile);
			// Each plot must contain both curve colours, one per polar.
			assertTrue(sType, hasColor(theImage, Color.green.darker()) && hasColor(theImage, Color.red));
		}
		File theFile = new File(theFolder.getRoot(), "other.png");
		// An unknown plot type still returns true but writes no file.
		assertTrue(thePolar.SaveImage("png", theFile.getPath(), "Other"));
		assertFalse(theFile.exists());
		assertTrue(thePolar.CopyText());
		String sClip = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// The clipboard text has "\n" line ends, so the card text is compared after mapping its
		// terminator.
		assertEquals(thePolar.toString().replaceAll(GlobalSettings.sLineTerminator, "\n"), sClip);
	}

	/** PO7: the tab buttons show a polar's table or a plot. */
	@Test
	public void tabsShowTablesAndPlots()
	{
		assertTrue(thePolar.Analyze(5e5, 1e6, 5e5, 0.0, 4.0, 4.0, 100.0, 100.0, 0, 0));
		click(thePolar.theTableButton[1]);
		assertTrue(thePolar.theTable[1].isVisible() && !thePolar.theClCdPlot.isVisible());
		click(thePolar.theClCdButton);
		assertTrue(thePolar.theClCdPlot.isVisible() && !thePolar.theTable[1].isVisible());
		click(thePolar.theLowerButton);
		assertTrue(thePolar.theLXPlot.isVisible() && !thePolar.theClAlfaPlot.isVisible());
		click(thePolar.theClAlfaButton);
		assertTrue(thePolar.theClAlfaPlot.isVisible());
	}

	/** PO1 checks: too many angles or Re reset the fields; no airfoil gives ERR_NOFOIL. */
	@Test
	public void rejectsTooManyCasesAndMissingAirfoil()
	{
		// From 0 to 401 deg in steps of 0.5 gives 803 angles, too many, so the fields fall back to
		// 0, 10, 1.
		assertFalse(thePolar.Analyze(1e5, 2e5, 1e5, 0.0, 401.0, 0.5, 100.0, 100.0, 0, 0));
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_ALFAS")));
		assertEquals("0 10 1", thePolar.theText[PolarCard.IDX_ANGLE_FIRST].getText() + " "
				+ thePolar.theText[PolarCard.IDX_ANGLE_LAST].getText() + " " + thePolar.theText[PolarCard.IDX_ANGLE_DELTA].getText());
		// From 1e5 to 3e6 in steps of 1e5 gives 30 Re numbers, too many, so the last Re falls back
		// to 500000.
		assertFalse(thePolar.Analyze(1e5, 3e6, 1e5, 0.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_RENOS")));
		assertEquals("500000", thePolar.theText[PolarCard.IDX_RE_LAST].getText());
		theApp.theGeometryCard.Clear();
		theApp.theGeometryCard.Update();
		assertFalse(thePolar.Analyze(1e6, 1e6, 0.0, 0.0, 1.0, 1.0, 100.0, 100.0, 0, 0));
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_NOFOIL")));
	}

	/** @return the numbers of the table rows below the two caption rows */
	private static double[][] rows(ScrolledTable theTable)
	{
		// The first two rows hold captions. A cell that is not a number throws here.
		double[][] d = new double[theTable.getRowCount() - 2][];
		for (int i = 0; i < d.length; i++)
		{
			d[i] = theTable.getRow(i + 2).stream().mapToDouble(Double::parseDouble).toArray();
			assertTrue(Arrays.stream(d[i]).allMatch(Double::isFinite));
		}
		return d;
	}

	private static double[] numbers(String s)
	{
		return Arrays.stream(s.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray();
	}

	/** @return the lines of the file the card saved */
	private List<String> save(String sName) throws Exception
	{
		File theFile = new File(theFolder.getRoot(), sName);
		assertTrue(thePolar.Save(theFile.getPath()));
		return Files.readAllLines(theFile.toPath(), Charset.forName(GlobalSettings.sFileEncoding));
	}

	private void click(Object theSource)
	{
		thePolar.actionPerformed(new ActionEvent(theSource, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static boolean hasColor(BufferedImage theImage, Color c)
	{
		int w = theImage.getWidth();
		// Only the low 24 bits are compared, so alpha is ignored; the whole image is read in one
		// call.
		return Arrays.stream(theImage.getRGB(0, 0, w, theImage.getHeight(), null, 0, w)).anyMatch(n -> (n & 0xffffff) == (c.getRGB() & 0xffffff));
	}

}
