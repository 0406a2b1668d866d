package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ItemEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

import MH.AeroTools.Plot.XYCanvas;

/**
 * The Velocity card jobs (jobs.md V1-V6) on a NACA 0012 of 61 points, through the card's script methods.
 */
public class VelocityCardTest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil theApp;
	private VelocityCard theCard;

	@Before
	public void setUp()
	{
		// The shared application is reset to free flow before every test, so that options left by
		// other tests do not count.
		theApp = TheApp.freeFlow();
		theCard = theApp.theVelocityCard;
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
		choose(theCard.theVelocityCB);
	}

	/** Clicks a radio button of the plotted quantity (V2). */
	private void choose(Checkbox cb)
	{
		theCard.theCBGroup.setSelectedCheckbox(cb);
		// Setting the group's checkbox from code fires no item event, so the card's listener is
		// called by hand.
		theCard.itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.SELECTED));
	}

	/** @return the value of a private field: the plot keeps its curves to itself */
	private static Object field(Object o, String sName) throws Exception
	{
		// getDeclaredField finds only fields declared on the object's own class.
		Field f = o.getClass().getDeclaredField(sName);
		f.setAccessible(true);
		return f.get(o);
	}

	/** @return the y values of the curves of colour c, in drawing order */
	private static List<double[]> curves(XYCanvas thePlot, Color c) throws Exception
	{
		List<double[]> theList = new ArrayList<double[]>();
		for (Object o : (List<?>)field(thePlot, "theCurves"))
		{
			if (c.equals(field(o, "theColor")))
			{
				double[] y = (double[])field(o, "y");
				// The arrays can be longer than the count n of points in use, so they are cut to
				// n.
				theList.add(java.util.Arrays.copyOf(y, (Integer)field(o, "n")));
			}
		}
		return theList;
	}

	/** @return the data row i (captions not counted) of the results table */
	private Vector<String> row(int i)
	{
		// Two caption rows come before the data rows.
		return theCard.theResults.getRow(2 + i);
	}

	private static String clipboard() throws Exception
	{
		return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	// --- V1: one curve and one table row per angle; symmetric at 0 degrees, lift slope about 0.11 per degree

	@Test
	public void analyzeGivesACurveAndARowPerAngle() throws Exception
	{
		// a falling range: the step takes the sign of last - first
		assertTrue(theCard.Analyze(5.0, 0.0, 5.0, 0));
		// Angles 5 and 0 give two data rows after the two captions.
		assertEquals(4, theCard.theResults.getRowCount());
		assertEquals("5.0", row(0).get(0));
		assertEquals("0.0", row(1).get(0));
		double dCl5 = Double.parseDouble(row(0).get(1));
		// With a lift slope of about 0.11 per degree, 5° gives about 0.55 to 0.6.
		assertTrue("Cl(5) = " + dCl5, dCl5 > 0.55 && dCl5 < 0.65);
		assertEquals(0.0, Double.parseDouble(row(1).get(1)), 0.02);
		assertTrue(Double.parseDouble(row(1).get(2)) > 0.0);
		List<double[]> theCurves = curves(theCard.theVelocity, Color.red);
		assertEquals(2, theCurves.size());
		// The 0° curve is drawn second; on the symmetric NACA 0012, point i mirrors point 60 - i.
		double[] v = theCurves.get(1);
		assertEquals(61, v.length);
		for (int i = 0; i < v.length; i++)
		{
			assertEquals("point " + i, v[i], v[v.length - 1 - i], 0.03);
		}
		// "Add to plots" with a zero step: one more angle, curves and rows kept
		assertTrue(theCard.Analyze(2.0, 2.0, 0.0, 1));
		assertEquals(3, curves(theCard.theVelocity, Color.red).size());
		assertEquals("2.0", row(2).get(0));
	}

	// --- V1 with Mach > 0: the Mach plot gets the dashed M = 1 line and the table the critical Mach number

	@Test
	public void machPlotShowsTheSonicLine() throws Exception
	{
		theApp.theOptionsCard.MachNumber(0.5);
		choose(theCard.theMachCB);
		assertTrue(theCard.Analyze(0.0, 0.0, 0.0, 0));
		theApp.theOptionsCard.MachNumber(0.0);
		List<double[]> theLine = curves(theCard.theVelocity, Color.blue);
		assertEquals(1, theLine.size());
		// The blue curve is the sonic line at M = 1.
		assertEquals(1.0, theLine.get(0)[0], 0.03);
		double dMax = 0.0;
		for (double d : curves(theCard.theVelocity, Color.red).get(0))
		{
			dMax = Math.max(dMax, d);
		}
		assertTrue("M max = " + dMax, dMax > 0.55 && dMax < 0.8);
		double dMachCrit = Double.parseDouble(row(0).get(5));
		assertTrue("M crit = " + dMachCrit, dMachCrit > 0.65 && dMachCrit < 0.85);
	}

	// --- V3: text with v/V, with "1" Cp = 1 - (v/V)^2; .xml well formed, one case per angle

	@Test
	public void saveWritesTheDistributions() throws Exception
	{
		// The range from 0 to 5 in steps of 5 analyzes the two angles 0 and 5.
		assertTrue(theCard.Analyze(0.0, 5.0, 5.0, 0));
		File fV = theFolder.newFile("v.txt");
		File fCp = theFolder.newFile("cp.txt");
		assertTrue(theCard.Save(fV.getPath()));
		assertTrue(theCard.Save(fCp.getPath(), "1"));
		List<String> sV = Files.readAllLines(fV.toPath());
		List<String> sCp = Files.readAllLines(fCp.toPath());
		assertEquals("NACA 0012", sV.get(0));
		assertTrue(sV.contains("Velocity Distributions"));
		assertTrue(sCp.contains("Pressure Coefficient Distributions"));
		// The points follow the "x\ty" heading, one line per point: 61 lines.
		int nFirst = sV.indexOf("x\ty") + 1;
		assertEquals(nFirst + 61, sV.size());
		for (int i = nFirst; i < sV.size(); i++)
		{
			String[] v = sV.get(i).split("\t");
			String[] cp = sCp.get(i).split("\t");
			// The columns are x, y and one value per angle.
			assertEquals(4, v.length);
			for (int j = 2; j < 4; j++)
			{
				double d = Double.parseDouble(v[j]);
				// Cp = 1 - (v/V)^2; for example, v/V = 1.2 gives Cp = -0.44.
				assertEquals(sV.get(i), 1.0 - d * d, Double.parseDouble(cp[j]), 1e-4);
			}
		}

		// .xml writes the variable asked for, whatever the radio button (v/V here): Cp has 1 at stagnation
		Document theDoc = saveXml("1");
		assertEquals("section-aerodynamics", theDoc.getDocumentElement().getNodeName());
		assertEquals(2, theDoc.getElementsByTagName("case").getLength());
		assertEquals("pressure coefficient", theDoc.getElementsByTagName("value").item(0).getTextContent());
		// One name value plus 61 values for each of the two cases.
		assertEquals(1 + 2 * 61, theDoc.getElementsByTagName("value").getLength());
		double dMax = -10.0;
		// Values 1 to 61 belong to the first case (0°), whose stagnation point has Cp = 1.
		for (int i = 1; i <= 61; i++)
		{
			dMax = Math.max(dMax, Double.parseDouble(theDoc.getElementsByTagName("value").item(i).getTextContent()));
		}
		assertEquals(1.0, dMax, 0.02);
		// The radio button now shows pressure, but "0" still writes the velocity ratio: 0 is
		// velocity, 1 pressure and 2 Mach number.
		choose(theCard.thePressureCB);
		assertEquals("velocity ratio", saveXml("0").getElementsByTagName("value").item(0).getTextContent());
		// The Mach number 0.3 is reset by freeFlow before the next test.
		theApp.theOptionsCard.MachNumber(0.3);
		assertEquals("mach number", saveXml("2").getElementsByTagName("value").item(0).getTextContent());
	}

	/** @return the document of the .xml save of the variable */
	private Document saveXml(String sVariable) throws Exception
	{
		File fXml = new File(theFolder.getRoot(), "v" + sVariable + ".xml");
		assertTrue(theCard.Save(fXml.getPath(), sVariable));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fXml);
	}

	// V3 after a falling range: fails while VelocityCard.toString()/toXML() loop only upwards
	// (they lack actionAnalyze's step-sign rule, VelocityCard.java:464-466), reported.
	@Test
	public void saveKeepsAFallingRange() throws Exception
	{
		assertTrue(theCard.Analyze(5.0, 0.0, 5.0, 0));
		File f = theFolder.newFile("down.txt");
		assertTrue(theCard.Save(f.getPath()));
		List<String> s = Files.readAllLines(f.toPath());
		// A complete point line has x, y and one value for each of the two angles.
		assertEquals(4, s.get(s.size() - 1).split("\t").length);
	}

	// --- V4: the plot as a readable image

	@Test
	public void saveImageWritesAPng() throws Exception
	{
		assertTrue(theCard.Analyze(0.0, 0.0, 0.0, 0));
		File f = new File(theFolder.getRoot(), "v.png");
		assertTrue(theCard.SaveImage("png", f.getPath()));
		assertNotNull(ImageIO.read(f));
	}

	// --- V5, V6: the distributions and the results table on the clipboard

	@Test
	public void copyPutsTextAndTableOnTheClipboard() throws Exception
	{
		assertTrue(theCard.Analyze(0.0, 0.0, 0.0, 0));
		assertTrue(theCard.CopyText());
		// The clipboard text has "\n" line ends where toString uses the platform line terminator.
		assertEquals(theCard.toString().replace(GlobalSettings.sLineTerminator, "\n"), clipboard());
		assertTrue(theCard.CopyTable());
		assertTrue(clipboard().contains("\n" + String.join("\t", row(0))));
	}

	// --- V1 with two elements: a total row and one row per element

	@Test
	public void twoElementsGiveRowsPerElement() throws Exception
	{
		assertTrue(theApp.theModifyCard.Duplicate());
		assertTrue(theApp.theModifyCard.Select(2));
		// The copy is moved down so that the two elements do not overlap.
		assertTrue(theApp.theModifyCard.Move(0.0, -50.0));
		assertTrue(theApp.theModifyCard.Select(new int[] { 1, 2 }));
		assertTrue(theCard.Analyze(5.0, 5.0, 0.0, 0));
		// Two captions, a total row and one row per element give five rows.
		assertEquals(5, theCard.theResults.getRowCount());
		assertEquals("Total", row(0).get(6));
		assertEquals("1", row(1).get(6));
		assertEquals("2", row(2).get(6));
		double dCl1 = Double.parseDouble(row(1).get(1));
		double dCl2 = Double.parseDouble(row(2).get(1));
		// The total lift is the sum of the two elements' lift, within 0.003.
		assertEquals(dCl1 + dCl2, Double.parseDouble(row(0).get(1)), 0.003);
		assertTrue(dCl1 > 0.0 && dCl2 > 0.0);
		assertEquals(2, curves(theCard.theVelocity, Color.red).size());
	}

	// --- checked errors: no airfoil, trailing edge in the ground

	@Test
	public void analyzeFailsWithoutAirfoilOrInTheGround()
	{
		// With ground effect on, the trailing edge lies in the ground, so the analysis is refused.
		theApp.theOptionsCard.GroundEffect(1);
		assertFalse(theCard.Analyze(2.0, 2.0, 0.0, 0));
		theApp.theOptionsCard.GroundEffect(0);
		theApp.theGeometryCard.Clear();
		// The element count is checked after Update, which follows Clear.
		theApp.theGeometryCard.Update();
		assertEquals(0, theApp.theAirfoil.getElementCount());
		assertFalse(theCard.Analyze(2.0, 2.0, 0.0, 0));
	}
}
