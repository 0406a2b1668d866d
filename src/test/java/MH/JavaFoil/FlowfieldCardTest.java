package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Plot.XYCanvasEvent;
import MH.AeroTools.Util.TextTable;

/**
 * The Flowfield card jobs (jobs.md F1-F4, F6-F8) on a NACA 0012 of 61 points, on small grids.
 */
public class FlowfieldCardTest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil theApp;
	private FlowfieldCard theCard;

	@Before
	public void setUp()
	{
		// Every test builds its own app state here, so each one starts from the same airfoil.
		theApp = TheApp.freeFlow();
		theCard = theApp.theFieldCard;
		// Type 0 with 12 % thickness and a closed trailing edge gives "NACA 0012" of 61 points;
		// the Tecplot checks below count on those 61 outline lines.
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
	}

	/** @return the value after "sName\t" in the results table (its text is package private in Util) */
	private double result(String sName) throws Exception
	{
		// Reflection is the only way to read the table text from this package.
		Method m = TextTable.class.getDeclaredMethod("getText");
		m.setAccessible(true);
		// "\\R" matches any line break, so the parse does not depend on the table's line
		// terminator.
		for (String s : ((String)m.invoke(theCard.theResults)).split("\\R"))
		{
			if (s.startsWith(sName + "\t"))
			{
				// The value is everything after the tab; a row holding more than one number would
				// make parseDouble throw.
				return Double.parseDouble(s.substring(sName.length() + 1));
			}
		}
		// A missing row fails the test instead of returning a default that could pass the range
		// checks.
		throw new AssertionError(sName + " not in the results table");
	}

	private static String clipboard() throws Exception
	{
		// getData throws UnsupportedFlavorException when the clipboard holds no text.
		return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
	}

	// --- F1, F7: every option draws; Cp never exceeds 1, the far field is free stream; the mouse reads the grid

	@Test
	public void analyzeDrawsTheFieldAndTheMouseReadsIt() throws Exception
	{
		// Cp colours (map 2), iso-Cp lines, Cp vectors, tufts, streamlines with higher accuracy
		assertTrue(theCard.Analyze(5.0, 100, 2, 20, 10, 1, 1, 1, 1, 1, 0, 1));
		// The grid holds (x steps + 1) * (y steps + 1) values: 20 and 10 steps give 21 * 11 = 231.
		assertEquals(21 * 11, theCard.m_Grid.length);
		double dCpMax = -10.0;
		for (double d : theCard.m_Grid)
		{
			dCpMax = Math.max(dCpMax, d);
		}
		// Cp is at most 1 at a stagnation point; 1e-9 allows for rounding.
		assertTrue("Cp max = " + dCpMax, dCpMax <= 1.0 + 1e-9);
		// Grid value 0 is a corner of the field; at a view of 100 % it is not far away, hence the
		// wide tolerance.
		assertEquals(0.0, theCard.m_Grid[0], 0.15);
		double dCl = result("Cl");
		assertTrue("Cl = " + dCl, dCl > 0.55 && dCl < 0.65);
		// Scale 0 and 2 are the minimum x and y, so this point reads the lower left corner, grid
		// value 0.
		theCard.xyActionPerformed(new XYCanvasEvent(theCard.theField, 0,
			new DoublePoint(theCard.theField.getScale(0), theCard.theField.getScale(2)), -1, -1));
		assertEquals(String.format("%.3f", theCard.m_Grid[0]), theCard.m_InfoLabel_Cp.getText());

		// negative x steps: v/V colours (map 7) on a field of 2000 %, timed streamlines
		assertTrue(theCard.Analyze(5.0, 2000, 7, -20, 10, 1, 0, 0, 0, 1, 1, 0));
		// With map 7 the grid holds v/V, which is 1 in free stream at a field of 2000 %.
		assertEquals(1.0, theCard.m_Grid[0], 0.02);
		assertEquals("2000%", theCard.theViewSizeChoice.getSelectedItem());

		// iso-Cp lines without a coloured field: drawn in the colours of the Cp ramp; the mouse moving reads the grid
		assertTrue(theCard.Analyze(4.0, 100, 2, 60, 30, 0, 1, 0, 0, 0, 0, 0));
		double dCpHigh = Arrays.stream(theCard.m_Grid).max().getAsDouble();
		assertTrue("Cp max = " + dCpHigh, dCpHigh > 0.3 && dCpHigh <= 1.0 && Arrays.stream(theCard.m_Grid).min().getAsDouble() < -0.3);
		File f = new File(theFolder.getRoot(), "iso.png");
		assertTrue(theCard.SaveImage("png", f.getPath()));
		BufferedImage theImage = ImageIO.read(f);
		int nColored = 0;
		// A pixel counts as coloured when its red, green and blue differ; black, white and grey
		// lines do not count.
		for (int x = 0; x < theImage.getWidth() * 3 / 4; x++)
		{
			for (int y = 0; y < theImage.getHeight(); y++)
			{
				Color c = new Color(theImage.getRGB(x, y));
				nColored += (c.getRed() != c.getGreen() || c.getGreen() != c.getBlue()) ? 1 : 0;
			}
		}
		assertTrue("coloured pixels " + nColored, nColored > 200);
		// The canvas needs a size for the pixel (300, 200) to lie on it; this puts the mouse in
		// its middle.
		theCard.theField.setSize(600, 400);
		// Cleared first, so the check proves that the mouse move wrote the label.
		theCard.m_InfoLabel_Cp.setText("");
		theCard.theField.dispatchEvent(new MouseEvent(theCard.theField, MouseEvent.MOUSE_MOVED, 0, 0, 300, 200, 0, false));
		String sCp = theCard.m_InfoLabel_Cp.getText();
		// Which cell lies under the pixel depends on the plot scale, so any grid value shown with
		// 3 decimals passes.
		assertTrue(sCp, Arrays.stream(theCard.m_Grid).anyMatch(d -> String.format("%.3f", d).equals(sCp)));
	}

	// --- F1, F7: streamlines on a grid of more than 60 y steps (they take fewer rows); the mouse still reads the grid

	@Test
	public void theMouseReadsTheGridAfterStreamlinesOnManyRows()
	{
		assertTrue(theCard.Analyze(5.0, 100, 2, 4, 62, 1, 0, 0, 0, 1, 0, 0));
		// 4 x steps and 62 y steps give 5 * 63 values, even though the streamlines use fewer rows.
		assertEquals(5 * 63, theCard.m_Grid.length);
		theCard.xyActionPerformed(new XYCanvasEvent(theCard.theField, 0,
			new DoublePoint(theCard.theField.getScale(0), theCard.theField.getScale(3)), -1, -1));
		// Scale 0 and 3 are the minimum x and maximum y; the top left value is row 62 of 5 values,
		// index 310, so the grid keeps all its rows.
		assertEquals(String.format("%.3f", theCard.m_Grid[62 * 5]), theCard.m_InfoLabel_Cp.getText());
	}

	// --- F2: a Tecplot file of the grid of the last analysis, free stream far away, then the outline

	@Test
	public void saveWritesATecplotFile() throws Exception
	{
		assertTrue(theCard.Analyze(5.0, 2000, 2, 20, 10, 0, 0, 0, 1, 0, 0, 0));
		File f = theFolder.newFile("field.tec");
		assertTrue(theCard.Save(f.getPath()));
		List<String> s = Files.readAllLines(f.toPath());
		assertTrue(s.contains("TITLE=\"JavaFoil Velocity Field for NACA 0012\""));
		assertTrue(s.contains("VARIABLES=x\ty\tvx\tvy\tv\tCp"));
		int nZone = s.indexOf("ZONE T='Velocity', I=11, J=21");
		assertTrue(nZone > 0);
		// 11 * 21 = 231 data lines of x, y, vx, vy, v and Cp, all finite.
		for (int i = nZone + 1; i <= nZone + 231; i++)
		{
			String[] d = s.get(i).split("\t");
			assertEquals(6, d.length);
			for (String sValue : d)
			{
				assertTrue(s.get(i), Double.isFinite(Double.parseDouble(sValue)));
			}
		}
		String[] d = s.get(nZone + 1).split("\t");
		// At 2000 % the first point sees the free stream at 5 degrees: vx near cos 5 = 0.996, vy
		// near sin 5 = 0.087.
		assertEquals(Math.cos(Math.toRadians(5.0)), Double.parseDouble(d[2]), 0.02);
		assertEquals(Math.sin(Math.toRadians(5.0)), Double.parseDouble(d[3]), 0.02);
		// After the data come the GEOMETRY line, one more line, the point count and the 61 points,
		// which end the file.
		assertTrue(s.get(nZone + 232).startsWith("GEOMETRY"));
		assertEquals("61", s.get(nZone + 234));
		assertEquals(nZone + 235 + 61, s.size());

		// negative x steps (the v/V field): the grid has as many steps as the analysis
		assertTrue(theCard.Analyze(5.0, 2000, 2, -30, 15, 1, 0, 0, 0, 0, 0, 0));
		assertTrue(theCard.Save(f.getPath()));
		s = Files.readAllLines(f.toPath());
		// The step count is used without its sign: -30 and 15 give I=16, J=31, and 16 * 31 = 496
		// data lines before GEOMETRY.
		nZone = s.indexOf("ZONE T='Velocity', I=16, J=31");
		assertTrue(nZone > 0 && s.get(nZone + 496).split("\t").length == 6 && s.get(nZone + 497).startsWith("GEOMETRY"));
	}

	// --- F3, F4: the image, and the Tecplot text on the clipboard

	@Test
	public void saveImageAndCopyText() throws Exception
	{
		assertTrue(theCard.Analyze(0.0, 100, 2, 8, 4, 1, 0, 0, 1, 0, 0, 0));
		File f = new File(theFolder.getRoot(), "field.png");
		assertTrue(theCard.SaveImage("png", f.getPath()));
		assertNotNull(ImageIO.read(f));
		assertTrue(theCard.CopyText());
		// The clipboard text uses "\n" where toString uses the platform line terminator.
		assertEquals(theCard.toString().replace(GlobalSettings.sLineTerminator, "\n"), clipboard());
	}

	// --- F6: the circle integral of the "Integrate" button agrees with the surface lift

	@Test
	public void integrateAgreesWithTheSurfaceLift() throws Exception
	{
		assertTrue(theCard.Analyze(5.0, 100, 2, 4, 4, 0, 0, 0, 0, 0, 0, 0));
		// The button shows an information dialog; it is found by its title and disposed so it
		// stays out of later tests.
		theCard.actionPerformed(new ActionEvent(theCard.theIntegrateButton, ActionEvent.ACTION_PERFORMED, ""));
		boolean bShown = false;
		for (Window w : Window.getWindows())
		{
			if (w instanceof Dialog && w.isShowing() && "JavaFoil - Information".equals(((Dialog)w).getTitle()))
			{
				bShown = true;
				w.dispose();
			}
		}
		assertTrue(bShown);
		List<String> s = java.util.Arrays.asList(clipboard().split("\n"));
		assertEquals("Application of Momentum and Pressure Integrals", s.get(0));
		// Each Cl value sits on the line after its heading.
		double dCircle = Double.parseDouble(s.get(s.indexOf("Sum of both:") + 1).replace("| Cl | =", "").trim());
		double dSurface = Double.parseDouble(s.get(s.indexOf("For comparison: Integration over surface panels") + 1)
			.replace("| Cl | =", "").trim());
		assertTrue("Cl = " + dSurface, dSurface > 0.55 && dSurface < 0.65);
		// The circle integral must agree with the surface panels within 5 %.
		assertEquals(dSurface, dCircle, 0.05 * dSurface);
	}

	// --- F1: transition positions in percent from the Boundary Layer card (FlowfieldCard.java:416-417)

	@Test
	public void forcedTransitionRaisesTheDrag() throws Exception
	{
		// Transition at 100 % on both sides is the free case; 30 % forces it earlier and must
		// raise Cd by over 10 %.
		assertTrue(theApp.theBLCard.Analyze(2.0, 1e6, 100.0, 100.0, 0));
		assertTrue(theCard.Analyze(2.0, 100, 2, 4, 4, 0, 0, 0, 0, 0, 0, 0));
		double dCdFree = result("Cd");
		assertTrue(theApp.theBLCard.Analyze(2.0, 1e6, 30.0, 30.0, 0));
		assertTrue(theCard.Analyze(2.0, 100, 2, 4, 4, 0, 0, 0, 0, 0, 0, 0));
		assertTrue(dCdFree + " -> " + result("Cd"), result("Cd") > 1.1 * dCdFree);
	}

	// --- F8: the colour map choice updates the preview: map 1 runs from white (Cp -5) to navy (Cp 1)

	@Test
	public void colorMapChoiceUpdatesThePreview()
	{
		theCard.theColorMapChoice.select("1");
		// Choice.select sends no ItemEvent, so the event the user's choice would cause is sent by
		// hand.
		theCard.itemStateChanged(new ItemEvent(theCard.theColorMapChoice, ItemEvent.ITEM_STATE_CHANGED, "1", ItemEvent.SELECTED));
		theCard.theColorRamp.setSize(30, 15);
		BufferedImage img = new BufferedImage(30, 15, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		theCard.theColorRamp.paint(g);
		g.dispose();
		// Row 7 is the middle of the 15 pixel high ramp; its left end is white and its right end
		// navy.
		assertEquals(Color.white.getRGB(), img.getRGB(0, 7));
		assertEquals(new Color(0, 0, 0x80).getRGB(), img.getRGB(29, 7));
	}

	// --- a recorded Analyze line replays under a decimal-comma locale

	@Test
	public void recordedAnalyzeReplaysInGerman()
	{
		// The finally block always sets the country back to 0, so later tests see point decimals
		// again.
		theApp.theOptionsCard.Country(2);
		try
		{
			theCard.theText[0].setText("2,5");
			theCard.theText[1].setText("4");
			theCard.theText[2].setText("4");
			theCard.theColoredFieldCB.setState(false);
			theCard.theTuftCB.setState(false);
			theCard.theStreamlinesCB.setState(false);
			theApp.clearScript();
			theApp.setRecording(true);
			theCard.actionPerformed(new ActionEvent(theCard.theAnalyzeButton, ActionEvent.ACTION_PERFORMED, ""));
			String sLine = null;
			for (String s : theApp.sScript.toString().split("\n"))
			{
				if (s.startsWith("FlowField.Analyze("))
				{
					sLine = s;
				}
			}
			assertNotNull(theApp.sScript.toString(), sLine);
			// "2,5" typed in the field is recorded as the script number 2.5.
			assertTrue(sLine, sLine.startsWith("FlowField.Analyze(2.5" + GlobalSettings.sArgSeparator));
			// Exactly 12 parts means no decimal comma is left inside an argument.
			assertEquals(sLine, 12, sLine.split(",").length);
			theCard.theText[0].setText("0");
			theApp.runScriptLine(sLine);
			// Replaying writes the value back into the field in the local format.
			assertEquals("2,5", theCard.theText[0].getText());
		}
		finally
		{
			theApp.setRecording(false);
			theApp.clearScript();
			theApp.theOptionsCard.Country(0);
		}
	}
}
