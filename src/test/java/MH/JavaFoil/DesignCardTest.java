package MH.JavaFoil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MH.AeroTools.Airfoils.AirfoilElement;
import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Airfoils.MachCorrector;
import MH.AeroTools.Airfoils.PanelAnalysis;
import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Plot.XYCanvasEvent;

import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Job tests of the Design card (jobs.md D1-D11) and its DesignDetailsFrame: inverse design of
 * symmetric NACA 4-digit airfoils of 61 points.
 */
public class DesignCardTest
{
	/** the folder for written files */
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	/** DesignCard.UpdateView scales the Cp axis in a loop that never ends on an infinite Cp */
	@Rule
	public Timeout theTimeout = Timeout.seconds(60);

	private JavaFoil	theApp;
	private DesignCard	theDesign;

	/** Free 2-D flow at M=0, a 61 point NACA 0012. */
	@Before
	public void setUp()
	{
		theApp = TheApp.freeFlow();
		theDesign = theApp.theDesignCard;
		// Every test starts from a 61 point NACA 0012.
		createNaca00(12.0, 61);
	}

	/** D1, D2: Init takes the Cp of the shape as target, so design steps leave the shape as it is. */
	@Test
	public void initTargetsCurrentCpAndStepsKeepShape() throws Exception
	{
		assertTrue(theDesign.Init(2.0));
		PanelAnalysis theAnalysis = new PanelAnalysis(new AirfoilGeometry(theApp.theAirfoil));
		// The angle is passed in radians.
		theAnalysis.setAlfa(Math.toRadians(2.0));
		assertEquals(61, theDesign.m_TargetCp.length);
		for (int i = 0; i < 61; i++)
		{
			assertEquals(theAnalysis.getCp(0, i), theDesign.m_TargetCp[i], 1e-9);
		}
		assertEquals(Math.toRadians(2.0), theDesign.theDesigner.getAlfa(), 1e-12);
		double[] dY = y(theDesign.theAirfoil.Element[0]);
		assertTrue(theDesign.Design(3, 10.0));
		// The target is the shape's own Cp, so design steps leave y within 1e-4.
		assertArrayEquals(dY, y(theApp.theAirfoil.Element[0]), 1e-4);
	}

	/** D2 (with D10/D11): from a NACA 0015 the target Cp of a NACA 0012 brings t/c near 12 %. */
	@Test
	public void designStepsBringShapeToTarget() throws Exception
	{
		assertTrue(theDesign.Init(2.0));
		// The target is saved from the 0012 before the 0015 replaces it.
		String sTarget = new File(theFolder.getRoot(), "t12.xml").getPath();
		assertTrue(theDesign.SaveTarget(sTarget));
		createNaca00(15.0, 61);
		assertTrue(theDesign.LoadTarget(sTarget));
		double dRms0 = rmsToTarget();
		assertTrue(theDesign.Design(20, 10.0));
		// ptThickness.dY is t/c: 0.12 plus or minus 0.015.
		assertEquals(0.12, theApp.theAirfoil.Element[0].ptThickness.dY, 0.015);
		// The rms error must drop by at least a quarter.
		assertTrue(rmsToTarget() < 0.75 * dRms0);
	}

	/** D4, D5: SetTarget replaces, IncrementTarget adds (0 sets 0); an index off the element is refused. */
	@Test
	public void setsAndIncrementsOneTargetValue()
	{
		assertTrue(theDesign.Init(0.0));
		assertTrue(theDesign.SetTarget(10, -0.5));
		assertEquals(-0.5, theDesign.m_TargetCp[10], 1e-12);
		// -0.5 + 0.125 = -0.375.
		assertTrue(theDesign.IncrementTarget(10, 0.125));
		assertEquals(-0.375, theDesign.m_TargetCp[10], 1e-12);
		assertTrue(theDesign.IncrementTarget(10, 0.0));
		assertEquals(0.0, theDesign.m_TargetCp[10], 1e-12);
		// 61 is one past the last point.
		assertFalse(theDesign.SetTarget(61, 0.0));
		assertFalse(theDesign.IncrementTarget(-1, 0.1));
	}

	/** D3: dragging the target Cp (press 3, drag 5, release 6) on one point, smooth, symmetric, anti-symmetric. */
	@Test
	public void mouseDragEditsTarget()
	{
		assertTrue(theDesign.Init(0.0));
		// With no shape function and no symmetry, the drag moves point 15 alone.
		theDesign.theShapeFunction.setState(false);
		theDesign.theAntiSymmetry.select(0);
		double[] dCp = theDesign.m_TargetCp.clone();
		drag(15, -0.2);
		dCp[15] -= 0.2;
		assertArrayEquals(dCp, theDesign.m_TargetCp, 1e-9);

		// smooth, anti-symmetric: a sine shape over the upper side, fixed at the edges, and its opposite below
		theDesign.theShapeFunction.setState(true);
		theDesign.theAntiSymmetry.select(2);
		dCp = theDesign.m_TargetCp.clone();
		drag(15, -0.2);
		assertEquals(dCp[15] - 0.2, theDesign.m_TargetCp[15], 1e-9);
		// The neighbour follows the sine shape: it moves by less than 0.2 but clearly down.
		assertEquals(dCp[10] - 0.2, theDesign.m_TargetCp[10], 0.15);
		assertTrue(theDesign.m_TargetCp[10] < dCp[10] - 0.01);
		// Point 0 (trailing edge) and point 30 (leading edge) are the fixed ends.
		assertEquals(dCp[0], theDesign.m_TargetCp[0], 1e-3);
		assertEquals(dCp[30], theDesign.m_TargetCp[30], 1e-3);
		// Point 45 mirrors point 15 about the leading edge index 30 and moves the opposite way.
		assertEquals(dCp[45] + 0.2, theDesign.m_TargetCp[45], 1e-9);

		// symmetric: more suction on both sides makes the next steps thicken the airfoil
		theDesign.theAntiSymmetry.select(1);
		// Init again so the target is taken from the shape once more before the symmetric drag.
		assertTrue(theDesign.Init(0.0));
		dCp = theDesign.m_TargetCp.clone();
		drag(15, -0.2);
		assertEquals(dCp[15] - 0.2, theDesign.m_TargetCp[15], 1e-9);
		assertEquals(dCp[45] - 0.2, theDesign.m_TargetCp[45], 1e-9);
		double dThickness = theApp.theAirfoil.Element[0].ptThickness.dY;
		assertTrue(theDesign.Design(5, 10.0));
		// The thickness must grow by more than 0.005.
		assertTrue(theApp.theAirfoil.Element[0].ptThickness.dY > dThickness + 0.005);
	}

	/** D1, D2, D6 through the buttons: Setup, Design, then Undo restores shape and target. */
	@Test
	public void undoRestoresShapeAndTarget()
	{
		// The text field is in degrees; the designer holds radians.
		theDesign.theText[DesignCard.IDX_ALFA].setText("2");
		click(theDesign.theSetupButton);
		assertTrue(theDesign.theDesignButton.isEnabled() && theDesign.theUndoButton.isEnabled());
		assertEquals(Math.toRadians(2.0), theDesign.theDesigner.getAlfa(), 1e-12);
		assertTrue(theDesign.IncrementTarget(15, -0.3));
		double[] dY = y(theApp.theAirfoil.Element[0]);
		double[] dCp = theDesign.m_TargetCp.clone();
		theDesign.theText[DesignCard.IDX_STEPCOUNT].setText("3");
		click(theDesign.theDesignButton);
		// More suction at point 15 raises the upper surface there.
		assertTrue(theApp.theAirfoil.Element[0].Points[15].dY > dY[15] + 1e-4);
		// This edit comes after Design; Undo must drop it and return to the state at the Design
		// click.
		assertTrue(theDesign.IncrementTarget(20, 0.5));
		click(theDesign.theUndoButton);
		assertArrayEquals(dY, y(theApp.theAirfoil.Element[0]), 1e-12);
		assertArrayEquals(dCp, theDesign.m_TargetCp, 1e-12);
	}

	/** D7, D8: Redraw resets the shape zoom; Cp over x/c or stretched arc length. */
	@Test
	public void redrawsAndPlotsOverChordOrArcLength()
	{
		assertTrue(theDesign.Init(2.0));
		// The resulting scales of -0.1 and 0.7 show the shape view changed; Redraw brings scale 1
		// back to 1.1.
		theDesign.xyActionPerformed(new XYCanvasEvent(theDesign.theShape, 1, new DoublePoint(0.3, 0.0), -1, -1));
		assertEquals(-0.1, theDesign.theShape.getScale(0), 1e-9);
		assertEquals(0.7, theDesign.theShape.getScale(1), 1e-9);
		click(theDesign.theRedrawButton);
		assertEquals(1.1, theDesign.theShape.getScale(1), 1e-9);

		// Put the Cp plot over x/c first, whatever mode it was in.
		if (!theDesign.bYversusX)
		{
			click(theDesign.theArcDisplay);
		}
		int[] nChord = pixels(theDesign.thePressureDist);
		// The stretch must not change the plot over x/c.
		stretch(20);
		assertArrayEquals(nChord, pixels(theDesign.thePressureDist));
		click(theDesign.theArcDisplay);
		int[] nArc = pixels(theDesign.thePressureDist);
		assertFalse(Arrays.equals(nChord, nArc));
		// Over arc length the stretch does change the plot.
		stretch(10);
		assertFalse(Arrays.equals(nArc, pixels(theDesign.thePressureDist)));
		click(theDesign.theArcDisplay);
		assertArrayEquals(nChord, pixels(theDesign.thePressureDist));
	}

	/** D9: the Details window lists the target as Cp, v/V or Mach; edits apply, a bad line gives ERR_READ. */
	@Test
	public void detailsWindowEditsTarget()
	{
		assertTrue(theDesign.Init(2.0));
		click(theDesign.theDetailsButton);
		DesignDetailsFrame theFrame = theDesign.theDesignDetailsFrame;
		assertTrue(theFrame.isVisible());
		double[] dCp = theDesign.m_TargetCp.clone();
		String[] sLines = lines(theFrame);
		assertEquals(61, sLines.length);
		// Column 0 is x; column 2 is the listed value, here Cp.
		assertEquals(dCp[10], column(sLines[10], 2), 1e-5);
		assertEquals(theApp.theAirfoil.Element[0].Points[10].dX, column(sLines[10], 0), 1e-5);

		show(theFrame, theFrame.theVelocityCB);
		sLines = lines(theFrame);
		// v/V = sqrt(1 - Cp).
		assertEquals(Math.sqrt(1.0 - dCp[10]), column(sLines[10], 2), 1e-5);
		// v/V = 1.5 gives Cp = 1 - 2.25 = -1.25.
		sLines[10] = sLines[10].substring(0, sLines[10].lastIndexOf('\t') + 1) + "1.5";
		theFrame.theDesignText.setText(String.join(GlobalSettings.sLineTerminator, sLines));
		update(theFrame);
		assertEquals(1.0 - 1.5 * 1.5, theDesign.m_TargetCp[10], 1e-4);
		assertEquals(dCp[11], theDesign.m_TargetCp[11], 1e-4);

		dCp = theDesign.m_TargetCp.clone();
		// The appended line is refused with ERR_READ, and the target is left as it was.
		theFrame.theDesignText.setText(theFrame.theDesignText.getText() + "0.5\t0.1" + GlobalSettings.sLineTerminator);
		update(theFrame);
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_READ")));
		assertArrayEquals(dCp, theDesign.m_TargetCp, 1e-12);
		// switching the list with the unreadable line keeps the text in its mode
		String sText = theFrame.theDesignText.getText();
		show(theFrame, theFrame.thePressureCB);
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_READ")));
		assertEquals(sText, theFrame.theDesignText.getText());
		assertEquals(theFrame.theVelocityCB, theFrame.theCBGroup.getSelectedCheckbox());
		// Closing the frame clears the card's reference to it.
		theFrame.windowClosing(null);
		assertNull(theDesign.theDesignDetailsFrame);

		// the Mach number of the Options is taken when the window opens
		theApp.theOptionsCard.MachNumber(0.5);
		click(theDesign.theDetailsButton);
		theFrame = theDesign.theDesignDetailsFrame;
		show(theFrame, theFrame.theMachCB);
		assertEquals(MachCorrector.MachLocalCp(0.5, dCp[10]), column(lines(theFrame)[10], 2), 1e-5);
		// Suction at point 10 makes the local Mach number exceed the free-stream 0.5.
		assertTrue(column(lines(theFrame)[10], 2) > 0.5);
		update(theFrame);
		// The round trip through the Mach text is checked only to 1e-3.
		assertArrayEquals(dCp, theDesign.m_TargetCp, 1e-3);
		theFrame.windowClosing(null);
		theApp.theOptionsCard.MachNumber(0.0);
	}

	/** D10, D11: the target file keeps element, angle and Cp; loading checks the point count. */
	@Test
	public void savesAndLoadsTarget() throws Exception
	{
		assertTrue(theDesign.Init(3.0));
		double[] dCp = theDesign.m_TargetCp.clone();
		File theFile = new File(theFolder.getRoot(), "target.xml");
		theApp.clearScript();
		theApp.setRecording(true);
		assertTrue(theDesign.SaveTarget(theFile.getPath()));
		theApp.setRecording(false);
		// The recorded path goes through javaScriptifyPath.
		assertTrue(theApp.sScript.toString().contains("Design.SaveTarget(\"" + GlobalSettings.javaScriptifyPath(theFile.getPath()) + "\");"));
		List<String> sLines = Files.readAllLines(theFile.toPath());
		assertEquals("<target>", sLines.get(1).trim());
		assertEquals("<element>0</element>", sLines.get(3).trim());
		// The angle is stored in radians.
		assertEquals(Math.toRadians(3.0), Double.parseDouble(sLines.get(4).trim().replaceAll("</?angle>", "")), 1e-12);
		assertEquals("<count>61</count>", sLines.get(5).trim());
		// A tolerance of 0 requires the Cp values to be written without loss.
		assertEquals(dCp[7], Double.parseDouble(sLines.get(6 + 7).trim().replaceAll("</?cp>", "")), 0.0);
		assertEquals("</target>", sLines.get(6 + 61).trim());

		assertTrue(theDesign.SetTarget(5, -2.0));
		// Init overwrites both target and angle, so the load must restore both.
		assertTrue(theDesign.Init(0.0));
		assertTrue(theDesign.LoadTarget(theFile.getPath()));
		assertArrayEquals(dCp, theDesign.m_TargetCp, 0.0);
		assertEquals(Math.toRadians(3.0), theDesign.theDesigner.getAlfa(), 1e-12);
		// a target of an element the airfoil does not have is refused, design goes on
		File theOther = new File(theFolder.getRoot(), "element2.xml");
		// Element 1 is not present on this single-element airfoil.
		Files.write(theOther.toPath(), String.join("\n", sLines).replace("<element>0</element>", "<element>1</element>").getBytes());
		assertFalse(theDesign.LoadTarget(theOther.getPath()));
		assertTrue(theDesign.Design(1, 10.0));

		// 81 points do not match the count of 61 in the file.
		createNaca00(12.0, 81);
		assertFalse(theDesign.LoadTarget(theFile.getPath()));
		assertFalse(theDesign.LoadTarget(new File(theFolder.getRoot(), "missing.xml").getPath()));
		assertTrue(TheApp.closeMessages(GlobalSettings.getLocalString("ERR_READ")));
	}

	private void createNaca00(double dThickness, int nPoints)
	{
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, nPoints, dThickness, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
	}

	/** @return the rms difference between the current Cp and the target at the design angle */
	private double rmsToTarget() throws Exception
	{
		PanelAnalysis theAnalysis = new PanelAnalysis(new AirfoilGeometry(theApp.theAirfoil));
		theAnalysis.setAlfa(theDesign.theDesigner.getAlfa());
		double dSum = 0.0;
		for (int i = 0; i < theDesign.m_TargetCp.length; i++)
		{
			dSum += Math.pow(theAnalysis.getCp(0, i) - theDesign.m_TargetCp[i], 2.0);
		}
		return Math.sqrt(dSum / theDesign.m_TargetCp.length);
	}

	private static double[] y(AirfoilElement theElement)
	{
		// Points may be longer than PointCount.
		return Arrays.stream(theElement.Points, 0, theElement.PointCount).mapToDouble(p -> p.dY).toArray();
	}

	/** Drags point nPoint of the target curve (polygon 0) of the Cp plot by dDelta. */
	private void drag(int nPoint, double dDelta)
	{
		double x = theDesign.theAirfoil.Element[0].Points[nPoint].dX;
		double dCp = theDesign.m_TargetCp[nPoint];
		// Events 3, 5 and 6 are press, drag and release on polygon 0 at point nPoint; the drag
		// goes halfway first.
		theDesign.xyActionPerformed(new XYCanvasEvent(theDesign.thePressureDist, 3, new DoublePoint(x, dCp), 0, nPoint));
		theDesign.xyActionPerformed(new XYCanvasEvent(theDesign.thePressureDist, 5, new DoublePoint(x, dCp + 0.5 * dDelta), 0, nPoint));
		theDesign.xyActionPerformed(new XYCanvasEvent(theDesign.thePressureDist, 6, new DoublePoint(x, dCp + dDelta), 0, nPoint));
	}

	private void click(Object theSource)
	{
		theDesign.actionPerformed(new ActionEvent(theSource, ActionEvent.ACTION_PERFORMED, ""));
	}

	private void stretch(int nValue)
	{
		theDesign.theStretchScrollbar.setValue(nValue);
		// An AWT Scrollbar's setValue fires no event, so the adjustment is sent by hand.
		theDesign.adjustmentValueChanged(new AdjustmentEvent(theDesign.theStretchScrollbar,
				AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, nValue));
	}

	private static int[] pixels(XYCanvas theCanvas)
	{
		// A fixed 800 x 250 image makes the pixel arrays comparable.
		BufferedImage theImage = new BufferedImage(800, 250, BufferedImage.TYPE_INT_RGB);
		theCanvas.RenderImage(theImage.getGraphics(), new Rectangle(0, 0, 800, 250), true);
		return theImage.getRGB(0, 0, 800, 250, null, 0, 800);
	}

	private static void show(DesignDetailsFrame theFrame, java.awt.Checkbox theBox)
	{
		theFrame.theCBGroup.setSelectedCheckbox(theBox);
		// setSelectedCheckbox fires no ItemEvent, so it is sent by hand.
		theFrame.itemStateChanged(new ItemEvent(theBox, ItemEvent.ITEM_STATE_CHANGED, theBox, ItemEvent.SELECTED));
	}

	private static String[] lines(DesignDetailsFrame theFrame)
	{
		// sLineTerminator is used here as a regex.
		return theFrame.theDesignText.getText().split(GlobalSettings.sLineTerminator);
	}

	private static void update(DesignDetailsFrame theFrame)
	{
		theFrame.actionPerformed(new ActionEvent(theFrame.theUpdateButton, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static double column(String sLine, int nColumn)
	{
		return Double.parseDouble(sLine.trim().split("\t")[nColumn]);
	}

}
