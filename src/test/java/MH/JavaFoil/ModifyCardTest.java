/*
 * Tests the Modify card through its script methods (Thickness, Camber, Scale, Flap, Rotate, Move,
 * Flip, Smooth, Duplicate, Select, Delete, Undo, Name, CopyText) and its mouse and button
 * handlers, checking the application's airfoil after each call. Each test starts from a fresh
 * 61-point NACA 2412, created with the Geometry card with 8 decimals. Element indices given to
 * Select count from 1, while Element[] counts from 0. Two tests record a button press as a script,
 * undo it, replay the script and expect the same airfoil.
 */
package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import org.junit.Before;
import org.junit.Test;

import MH.AeroTools.Airfoils.AirfoilElement;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Plot.XYCanvasEvent;

/**
 * Jobs M1 to M18 of the Modify card, driven through the script methods of the card and
 * checked on the airfoil of the application.
 */
public class ModifyCardTest
{
	private JavaFoil theApp;
	private ModifyCard theCard;

	@Before
	public void createNaca2412()
	{
		theApp = TheApp.get();
		theCard = theApp.theModifyCard;
		theApp.theGeometryCard.theText[GeometryCard.IDX_NDIGITS].setText("8");
		// A NACA 2412 has 2 % camber at 40 % chord and 12 % thickness; the flap test derives the
		// hinge height from these two values.
		assertTrue(theApp.theGeometryCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1));
	}

	/** @return the first element of the current airfoil */
	private AirfoilElement first()
	{
		return theApp.theAirfoil.Element[0];
	}

	/** @return a copy of the points of the first element */
	private DoublePoint[] points()
	{
		return new AirfoilElement(first()).Points;
	}

	@Test
	public void thicknessCamberAndScaleSetAbsolutePercentValues()
	{
		// Thickness takes an absolute value in percent: 15 gives 0.15 chord, and the 2 % camber
		// stays.
		assertTrue(theCard.Thickness(15.0));
		assertEquals(0.15, first().ptThickness.dY, 1e-4);
		assertEquals(0.02, first().ptCamber.dY, 2e-4);
		assertTrue(theCard.Camber(4.0));
		assertEquals(0.04, first().ptCamber.dY, 1e-4);
		assertEquals("4", theCard.theText[ModifyCard.IDX_CAMBER].getText());
		// Scale 50 % halves the chord, so the x extent becomes 0.5, while the thickness-to-chord
		// ratio stays at 0.15.
		assertTrue(theCard.Scale(50.0));
		assertEquals(0.5, theApp.theAirfoil.getBounds(1).dX, 1e-12);
		assertEquals(0.15, first().ptThickness.dY, 1e-4);
	}

	@Test
	public void camberIsRemovedAndAddedAsAParabola()
	{
		// NACA 4412 at 61 and 121 points, NACA 0012
		for (int[] nCase : new int[][] {{4, 61}, {4, 121}, {0, 61}})
		{
			theApp.theGeometryCard.CreateAirfoil(0, nCase[1], 12.0, 30.0, nCase[0], 40.0, 0.0, 0.0, 1);
			double dThickness = first().ptThickness.dY;
			assertTrue(theCard.Camber(0.0));
			assertEquals(0.0, first().ptCamber.dY, 5e-4);
			assertEquals(dThickness, first().ptThickness.dY, 5e-4);
			assertTrue(theCard.Camber(3.0));
			assertEquals(0.03, first().ptCamber.dY, 1e-4);
			assertEquals(0.5, first().ptCamber.dX, 0.01);
		}
	}

	@Test
	public void pointCountRepanelsSmoothOrPolygonal()
	{
		DoublePoint pTE = points()[0];
		assertTrue(theCard.PointCount(81));
		assertEquals(81, first().PointCount);
		// Repaneling must keep the trailing edge point exactly where it was.
		assertEquals(pTE.dY, first().Points[0].dY, 0);
		assertEquals(0.12, first().ptThickness.dY, 1e-3);
		// A negative count gives the same number of points as its absolute value, 41.
		assertTrue(theCard.PointCount(-41));
		assertEquals(41, first().PointCount);
	}

	@Test
	public void flapDeflectsTheTrailingEdgeDown()
	{
		assertTrue(theCard.Flap(25.0, 10.0));
		DoublePoint pTE = first().Points[0];
		// the trailing edge turns 10 deg down about the hinge on the camber line at 75 % chord
		double yHinge = 0.02 / 0.36 * (0.2 + 0.8 * 0.75 - 0.75 * 0.75);
		double c = Math.cos(Math.toRadians(10.0)), s = Math.sin(Math.toRadians(10.0));
		// The trailing edge (1, 0) turns -10 degrees about the hinge (0.75, yHinge): x is 0.75 +
		// 0.25 cos - yHinge sin, y is yHinge - 0.25 sin - yHinge cos, which is below the chord.
		assertEquals(0.75 + 0.25 * c - yHinge * s, pTE.dX, 1e-3);
		assertEquals(yHinge - 0.25 * s - yHinge * c, pTE.dY, 1e-3);
	}

	@Test
	public void rotateTurnsTheNoseUpAboutThePivotInPercent()
	{
		DoublePoint[] p = points();
		// The pivot is given in percent, 25 % of chord; a positive angle raises the nose, so each
		// point turns clockwise about (0.25, 0).
		assertTrue(theCard.Rotate(25.0, 0.0, 10.0));
		assertEquals("25", theCard.getPivotXText());
		double c = Math.cos(Math.toRadians(10.0)), s = Math.sin(Math.toRadians(10.0));
		for (int i : new int[] {0, 30, 45})
		{
			double x = p[i].dX - 0.25, y = p[i].dY;
			assertEquals(0.25 + x * c + y * s, first().Points[i].dX, 1e-12);
			assertEquals(-x * s + y * c, first().Points[i].dY, 1e-12);
		}
		assertTrue(theCard.SetPivot(40.0, 5.0));
		assertEquals("40", theCard.getPivotXText());
		assertEquals("5", theCard.getPivotYText());
	}

	@Test
	public void moveShiftsInPercentAndTheTrailingEdgeGapIsSet()
	{
		DoublePoint[] p = points();
		assertTrue(theCard.Move(10.0, -5.0));
		for (int i = 0; i < p.length; i++)
		{
			assertEquals(p[i].dX + 0.1, first().Points[i].dX, 1e-12);
			assertEquals(p[i].dY - 0.05, first().Points[i].dY, 1e-12);
		}
		assertTrue(theCard.TEThickness(1.0));
		// TEThickness 1 % sets the gap between the first and last point's y to 0.01.
		assertEquals(0.01, first().Points[0].dY - first().Points[first().PointCount - 1].dY, 1e-4);
	}

	@Test
	public void flipMirrorsAboutThePivotYInPercent()
	{
		DoublePoint[] p = points();
		int n = p.length;
		// The mirror line is y = 0.05, so y becomes 0.1 - y; the point order is reversed, so point
		// i moves to index n - 1 - i.
		assertTrue(theCard.Flip(25.0, 5.0));
		for (int i = 0; i < n; i++)
		{
			assertEquals(p[i].dX, first().Points[n - 1 - i].dX, 1e-12);
			assertEquals(0.1 - p[i].dY, first().Points[n - 1 - i].dY, 1e-12);
		}
		// Mirroring turns the 2 % camber into -2 %.
		assertEquals(-0.02, first().ptCamber.dY, 2e-4);
	}

	@Test
	public void aRecordedFlipOfTwoElementsReplays()
	{
		theCard.Duplicate();
		theCard.Select(new int[] {1, 2});
		theCard.SetPivot(25.0, 5.0);
		theApp.sScript = new StringBuffer();
		theApp.setRecording(true);
		theCard.actionPerformed(new ActionEvent(theCard.theFlipButton, ActionEvent.ACTION_PERFORMED, ""));
		theApp.setRecording(false);
		String sScript = theApp.sScript.toString();
		// Only the part from the last Select onward is kept, and Math.max keeps the index at 0 if
		// no Select was recorded; replaying it after Undo must rebuild the same flipped airfoil.
		sScript = sScript.substring(Math.max(sScript.lastIndexOf("Modify.Select("), 0));
		assertTrue(sScript, sScript.startsWith("Modify.Select([1,2]);\nModify.Flip("));
		String sFlipped = theApp.theAirfoil.toString(8);
		theCard.Undo();
		theApp.runScriptLine(sScript);
		assertEquals(sFlipped, theApp.theAirfoil.toString(8));
	}

	@Test
	public void aRecordedDeleteOfTheSecondElementReplays()
	{
		theCard.Duplicate();
		theCard.Duplicate();
		theCard.Select(2);
		// The second element is moved up 0.2 and the third 0.4, so deleting the wrong one would
		// give a different airfoil.
		theCard.Move(0.0, 20.0);
		theCard.Select(3);
		theCard.Move(0.0, 40.0);
		theCard.Select(2);
		theApp.sScript = new StringBuffer();
		theApp.setRecording(true);
		theCard.actionPerformed(new ActionEvent(theCard.theDeleteButton, ActionEvent.ACTION_PERFORMED, ""));
		theApp.setRecording(false);
		String sScript = theApp.sScript.toString();
		// The recording must hold both the selection and the delete, so replaying it after Undo
		// removes the same element.
		assertEquals("Modify.Select([2]);\nModify.Delete();\n", sScript);
		String sDeleted = theApp.theAirfoil.toString(8);
		theCard.Undo();
		theApp.runScriptLine(sScript);
		assertEquals(sDeleted, theApp.theAirfoil.toString(8));
	}

	@Test
	public void smoothFiltersOrRepanelsWithTheSameCount()
	{
		// Point 10 is raised by 0.01 to make a bump for the filter.
		first().Points[10].dY += 0.01;
		first().Scale(1.0);
		DoublePoint[] p = points();
		assertTrue(theCard.Smooth(-1.0));
		// Smooth -1 sets point 10's y to the mean of the y of its neighbours 9 and 11.
		assertEquals(0.5 * (p[9].dY + p[11].dY), first().Points[10].dY, 1e-12);
		// A positive value repanels the element but keeps its 61 points.
		assertTrue(theCard.Smooth(0.5));
		assertEquals(61, first().PointCount);
	}

	@Test
	public void selectedElementsAreDuplicatedModifiedAndDeleted()
	{
		assertTrue(theCard.Duplicate());
		assertEquals(2, theApp.theAirfoil.getElementCount());
		assertEquals(first().Points[7].dY, theApp.theAirfoil.Element[1].Points[7].dY, 0);

		// Select(2) targets Element[1], the duplicate.
		assertTrue(theCard.Select(2));
		assertTrue(theCard.Move(0.0, 20.0));
		assertEquals(0.2, theApp.theAirfoil.Element[1].Points[0].dY - first().Points[0].dY, 1e-12);
		assertTrue(theCard.Select(new int[] {1, 2}));
		assertTrue(theCard.Thickness(10.0));
		assertEquals(0.10, first().ptThickness.dY, 1e-4);
		assertEquals(0.10, theApp.theAirfoil.Element[1].ptThickness.dY, 1e-4);

		assertTrue(theCard.Select(2));
		assertTrue(theCard.Delete());
		assertEquals(1, theApp.theAirfoil.getElementCount());
		// The remaining element is the unmoved original, whose trailing edge is still at y 0.
		assertEquals(0.0, first().Points[0].dY, 1e-12);
		// With element 2 gone, a second Delete returns false.
		assertFalse(theCard.Delete());
	}

	@Test
	public void undoRestoresThePreviousAirfoil()
	{
		assertTrue(theCard.Thickness(15.0));
		assertTrue(theCard.Duplicate());
		// The first Undo removes the duplicate, the second restores the 12 % thickness.
		assertTrue(theCard.Undo());
		assertEquals(1, theApp.theAirfoil.getElementCount());
		assertEquals(0.15, first().ptThickness.dY, 1e-4);
		assertTrue(theCard.Undo());
		assertEquals(0.12, first().ptThickness.dY, 1e-3);
		// After Undo the Geometry card's text is listed again with the 8 decimals set in
		// createNaca2412.
		assertEquals(theApp.theAirfoil.toString(8), theApp.theGeometryCard.theCoordinates.getText());
	}

	@Test
	public void nameRenamesTheAirfoilInBothCards()
	{
		// The quotes around the name are stripped before it is set.
		assertTrue(theCard.Name("\"Wing root\""));
		assertEquals("Wing root", theApp.theAirfoil.getName());
		assertEquals("Wing root", theApp.theGeometryCard.theText[GeometryCard.IDX_AIRFOILNAME].getText());
	}

	@Test
	public void copyTextListsCurvatureCamberAndThickness() throws Exception
	{
		assertTrue(theCard.CopyText());
		String[] s = ((String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
		assertEquals("NACA 2412", s[0]);
		// The layout is name, header, element line, column line, then 61 point lines at indices 4
		// to 64, followed by the camber and thickness block from index 65.
		assertEquals("--- coordinates and curvature", s[1]);
		assertEquals("Element\t1", s[2]);
		assertEquals("x\ty\t1/r", s[3]);
		assertTrue(s[4].startsWith("1.00000000\t0.00000000\t"));
		assertEquals("--- camber and thickness", s[65]);
		assertEquals("x_c\ty_c\tx_t\ty_t", s[67]);
		double tMax = 0.0;
		for (int i = 68; i < s.length; i++)
		{
			tMax = Math.max(tMax, Double.parseDouble(s[i].split("\t")[3]));
		}
		// The largest y_t equals the 12 % thickness, so the column holds full thickness, not half.
		assertEquals(0.12, tMax, 1e-3);
	}

	@Test
	public void draggingAPointMovesItVerticallyAndCanBeUndone()
	{
		DoublePoint[] p = points();
		// Event type 3 at point 10 of the first element, given as indices 2 and 10, picks that
		// point; the type 6 event then moves the mouse.
		theCard.xyActionPerformed(new XYCanvasEvent(theCard.theShape, 3, new DoublePoint(p[10]), 2, 10));
		theCard.xyActionPerformed(new XYCanvasEvent(theCard.theShape, 6, new DoublePoint(p[10].dX + 0.1, p[10].dY + 0.01), 2, 10));
		// Only y follows the mouse: x stays, even though the mouse moved 0.1 to the right.
		assertEquals(p[10].dX, first().Points[10].dX, 0);
		assertEquals(p[10].dY + 0.01, first().Points[10].dY, 1e-12);
		theCard.Undo();
		assertEquals(p[10].dY, first().Points[10].dY, 0);
	}
}
