package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Util.ScrolledTable;
import MH.AeroTools.Util.TextTable;

/**
 * The Boundary Layer card jobs (jobs.md B1, B3-B5) on a NACA 0012 of 61 points (upper side first).
 */
public class BoundaryLayerCardTest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil theApp;
	private BoundaryLayerCard theCard;

	@Before
	public void setUp()
	{
		theApp = TheApp.freeFlow();
		theCard = theApp.theBLCard;
		theCard.theNewPlotCB.setState(false);
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
	}

	/**
	 * getDeclaredField sees only the object's own class, not its superclasses.
	 */
	private static Object field(Object o, String sName) throws Exception
	{
		Field f = o.getClass().getDeclaredField(sName);
		f.setAccessible(true);
		return f.get(o);
	}

	/** @return {x, y} of each curve of colour c (the plot keeps its curves private) */
	private static List<double[][]> curves(XYCanvas thePlot, Color c) throws Exception
	{
		List<double[][]> theList = new ArrayList<double[][]>();
		// These field names must match those of XYCanvas and its curve class; renaming them there
		// breaks this.
		for (Object o : (List<?>)field(thePlot, "theCurves"))
		{
			if (c.equals(field(o, "theColor")))
			{
				// The stored arrays may be longer than n, so they are cut to n.
				int n = (Integer)field(o, "n");
				theList.add(new double[][] { java.util.Arrays.copyOf((double[])field(o, "x"), n),
					java.util.Arrays.copyOf((double[])field(o, "y"), n) });
			}
		}
		return theList;
	}

	/** @return the Cd of the results table (its text is package private in Util) */
	private double cd() throws Exception
	{
		Method m = TextTable.class.getDeclaredMethod("getText");
		m.setAccessible(true);
		// "\R" matches any line break, so the split works with either terminator.
		for (String s : ((String)m.invoke(theCard.theResults)).split("\\R"))
		{
			if (s.startsWith("Cd\t"))
			{
				// The 3 skipped characters are "Cd\t".
				return Double.parseDouble(s.substring(3));
			}
		}
		throw new AssertionError("no Cd");
	}

	/** @return the data rows of the newest run's table: x, y, v/V, d1, d2, d3, Re_d2, Cf, H12, H32, state, y1 */
	private List<Vector<String>> rows()
	{
		// The newest run is the last table, index nCurve - 1.
		ScrolledTable t = theCard.theTable[theCard.nCurve - 1];
		List<Vector<String>> theRows = new ArrayList<Vector<String>>();
		// Rows 0 and 1 are captions.
		for (int i = 2; i < t.getRowCount(); i++)
		{
			theRows.add(t.getRow(i));
		}
		return theRows;
	}

	/** @return the state of row i of the newest run */
	private String state(int i)
	{
		return rows().get(i).get(10);
	}

	// --- B1: three plots and a table of 61 rows; at 0 degrees both sides laminar beyond 40 % chord
	// (fails now: BoundaryLayer trips the upper side at x = 8e-6 when the least |v| point is a node
	// with a small v/V, here 0.0066 at the nose; reported)

	@Test
	public void zeroAngleIsLaminarToMidChordOnBothSides() throws Exception
	{
		// The arguments are angle, Re, forced transition upper and lower in %, and roughness; 100
		// % leaves transition free.
		assertTrue(theCard.Analyze(0.0, 1e6, 100.0, 100.0, 0));
		List<Vector<String>> theRows = rows();
		assertEquals(61, theRows.size());
		for (Vector<String> r : theRows)
		{
			double d1 = Double.parseDouble(r.get(3));
			double d2 = Double.parseDouble(r.get(4));
			// The displacement thickness must not fall below the momentum thickness.
			assertTrue(r.toString(), d1 >= d2 && d2 >= 0.0);
		}
		assertEquals(61, curves(theCard.theDeltaPlot, Color.black).get(0)[0].length);
		assertEquals(61, curves(theCard.theShapePlot, Color.red).get(0)[0].length);
		assertEquals(61, curves(theCard.theCfPlot, Color.red).get(0)[0].length);
		for (int i = 0; i < 61; i++)
		{
			if (Double.parseDouble(theRows.get(i).get(0)) < 0.4)
			{
				assertEquals("row " + i, "lam.", state(i));
			}
		}
		double dCd = cd();
		assertTrue("Cd = " + dCd, dCd > 0.004 && dCd < 0.010);
	}

	// --- B1: forced transition at 20 % on the upper side, marked T.U. on the plots; the lower side stays free

	@Test
	public void forcedTransitionTripsTheUpperSide() throws Exception
	{
		assertTrue(theCard.Analyze(2.0, 5e5, 20.0, 100.0, 0));
		for (int i = 0; i < 61; i++)
		{
			double x = Double.parseDouble(rows().get(i).get(0));
			// Rows below 30 are the upper side. The band from 0.19 to 0.21 around the trip is left
			// unchecked.
			if (i < 30 && x > 0.21)
			{
				assertNotEquals("row " + i, "lam.", state(i));
			}
			else if ((i < 30 && x < 0.19) || (i > 30 && x < 0.5))
			{
				assertEquals("row " + i, "lam.", state(i));
			}
		}
		// The first point of the blue curve on the delta plot is the transition mark.
		assertEquals(0.2, curves(theCard.theDeltaPlot, Color.blue).get(0)[0][0], 0.01);
	}

	// --- B1: each roughness moves transition forward and raises the drag

	@Test
	public void rougherSurfacesTripEarlier() throws Exception
	{
		// 62 is more than the 61 points, so roughness 0 passes the first comparison.
		int nLaminarBefore = 62;
		double dCdBefore = 0.0;
		for (int nRoughness = 0; nRoughness <= 3; nRoughness++)
		{
			assertTrue(theCard.Analyze(2.0, 1e6, 100.0, 100.0, nRoughness));
			int nLaminar = 0;
			for (int i = 0; i < 61; i++)
			{
				nLaminar += state(i).equals("lam.") ? 1 : 0;
			}
			assertTrue(nRoughness + ": " + nLaminar, nLaminar < nLaminarBefore);
			assertTrue(nRoughness + ": " + cd(), cd() > dCdBefore);
			nLaminarBefore = nLaminar;
			dCdBefore = cd();
		}
	}

	// --- B1 "Add to plots" and B3: each run keeps its curves and its table, all saved

	@Test
	public void saveWritesEveryRun() throws Exception
	{
		assertTrue(theCard.Analyze(2.0, 5e5, 100.0, 100.0, 1));
		theCard.theNewPlotCB.setState(true);
		assertTrue(theCard.Analyze(2.0, 1e6, 100.0, 100.0, 1));
		theCard.theNewPlotCB.setState(false);
		assertEquals(2, curves(theCard.theDeltaPlot, Color.black).size());
		File f = theFolder.newFile("bl.txt");
		assertTrue(theCard.Save(f.getPath()));
		List<String> s = Files.readAllLines(f.toPath());
		assertEquals("NACA 0012", s.get(0));
		assertTrue(s.contains("Angle of Attack = 2"));
		assertTrue(s.contains("Upper Surface = 100 %"));
		assertTrue(s.contains("Surface Finish = painted fabric"));
		int nRe1 = s.indexOf("Re = 500000");
		int nRe2 = s.indexOf("Re = 1000000");
		assertTrue(nRe1 > 0 && nRe2 > nRe1);
		// Between the two "Re =" lines: 1 Re line, 2 captions, 61 rows and 2 further lines, 66 in
		// all.
		assertEquals(1 + 2 + 61 + 2, nRe2 - nRe1);
		assertEquals(12, s.get(nRe2 + 3).split("\t").length);
	}

	// --- B4: each plot as an image; an unknown plot writes nothing

	@Test
	public void saveImageWritesEachPlot() throws Exception
	{
		assertTrue(theCard.Analyze(2.0, 5e5, 100.0, 100.0, 0));
		for (String sType : new String[] { "Delta", "Shape", "Cf" })
		{
			File f = new File(theFolder.getRoot(), sType + ".png");
			assertTrue(theCard.SaveImage("png", f.getPath(), sType));
			assertNotNull(sType, ImageIO.read(f));
		}
		File f = new File(theFolder.getRoot(), "other.png");
		// An unknown plot name still returns true but writes no file.
		assertTrue(theCard.SaveImage("png", f.getPath(), "Other"));
		assertFalse(f.exists());
	}

	// --- B5: the saved text on the clipboard

	@Test
	public void copyTextPutsTheTablesOnTheClipboard() throws Exception
	{
		assertTrue(theCard.Analyze(2.0, 5e5, 100.0, 100.0, 0));
		assertTrue(theCard.CopyText());
		String s = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// replace, unlike replaceAll, takes the terminator literally.
		assertEquals(theCard.toString().replace(GlobalSettings.sLineTerminator, "\n"), s);
		assertTrue(s.contains("\nRe = 500000\n"));
	}

	// --- checked errors: no airfoil, trailing edge in the ground, roughness beyond 3

	@Test
	public void analyzeFailsWithoutAirfoilOrInTheGround()
	{
		try
		{
			// Roughness runs from 0 to 3; 4 throws rather than returning false.
			theCard.Analyze(2.0, 5e5, 100.0, 100.0, 4);
			fail("roughness 4");
		}
		catch (IllegalArgumentException e)
		{
		}
		// Ground effect is switched off again before the next check.
		theApp.theOptionsCard.GroundEffect(1);
		assertFalse(theCard.Analyze(2.0, 5e5, 100.0, 100.0, 0));
		theApp.theOptionsCard.GroundEffect(0);
		// After Clear and Update the card has no airfoil to analyze.
		theApp.theGeometryCard.Clear();
		theApp.theGeometryCard.Update();
		assertFalse(theCard.Analyze(2.0, 5e5, 100.0, 100.0, 0));
	}
}
