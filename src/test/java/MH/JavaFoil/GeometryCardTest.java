/*
 * Tests the Geometry card by calling its script methods (CreateAirfoil, Open, Save, Update, Clear,
 * Compare, copy and paste) and its event handlers directly, then checking the application's
 * airfoil, the card's text fields, the clipboard and the files written. Every test starts from the
 * same 61-point NACA 0012 that the @Before method builds, so earlier tests cannot change what
 * later ones see. Error and result dialogs are read back and closed through messageLines.
 * Temporary files live in a JUnit TemporaryFolder that is removed after each test.
 */
package MH.JavaFoil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import MH.AeroTools.Airfoils.AirfoilElement;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Plot.XYCanvasEvent;
import MH.AeroTools.Util.MessageBox;

/**
 * Jobs G1 to G12 of the Geometry card, driven through the script methods of the card.
 */
public class GeometryCardTest
{
	@Rule
	public TemporaryFolder theFolder = new TemporaryFolder();

	private JavaFoil theApp;
	private GeometryCard theCard;

	@Before
	public void createNaca0012()
	{
		// The card and airfoil belong to the application object that TheApp.get returns, so the
		// card's fields and theApp.theAirfoil are the same state the assertions read.
		theApp = TheApp.get();
		theCard = theApp.theGeometryCard;
		// Sets the decimals field to 8 before the airfoil is built; the saving and listing tests
		// below expect text with this many digits unless they change it.
		theCard.theText[GeometryCard.IDX_NDIGITS].setText("8");
		assertTrue(theCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1));
	}

	/** @return the text of a file */
	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** @return the text lines of the showing message boxes titled sTitle, which are disposed */
	private static List<String> messageLines(String sTitle)
	{
		List<String> theLines = new ArrayList<String>();
		// Window.getWindows returns every window the application owns, so a dialog is found even
		// if no reference to it was kept.
		for (Window w : Window.getWindows())
		{
			if (w instanceof MessageBox && w.isShowing() && ((MessageBox)w).getTitle().equals(sTitle))
			{
				// A MessageBox shows either a single TextArea for long text or a Panel of Labels
				// with one line each; both layouts are flattened into one list of lines.
				Component c = ((MessageBox)w).getComponent(0);
				if (c instanceof TextArea)
				{
					theLines.addAll(Arrays.asList(((TextArea)c).getText().split("\r?\n")));
				}
				else
				{
					for (Component l : ((Panel)c).getComponents())
					{
						theLines.add(((Label)l).getText());
					}
				}
				// Disposing each matched dialog keeps it out of the results of a later call, where
				// it would add stale lines.
				w.dispose();
			}
		}
		return theLines;
	}

	@Test
	public void everyFamilyGivesAClosedAirfoilOfTheAskedCountNamedInTheNameField()
	{
		// Types 0 to 20 are all the families the card accepts; type 21 is refused in
		// typesOutsideTheListAreRefused.
		for (int nType = 0; nType <= 20; nType++)
		{
			// t 12 %, xt 40 %, f (or Cl_d) 0.5, xf 40 %, LE radius 1 %, closed
			assertTrue(theCard.CreateAirfoil(nType, 61, 12.0, 40.0, 0.5, 40.0, 0.0, 1.0, 1));
			AirfoilElement e = theApp.theAirfoil.Element[0];
			String sType = "type " + nType;
			assertEquals(sType, 1, theApp.theAirfoil.getElementCount());
			assertEquals(sType, 61, e.PointCount);
			// With the closed flag set to 1, the first and last points must share the same y.
			assertEquals(sType, e.Points[0].dY, e.Points[60].dY, 1e-12);
			assertFalse(sType, theApp.theAirfoil.getName().isEmpty());
			// The generated name must also appear in the card's name field, not only on the
			// airfoil.
			assertEquals(sType, theApp.theAirfoil.getName(), theCard.theText[GeometryCard.IDX_AIRFOILNAME].getText());
			if (nType != 13)
			{
				// percent to chord units; Van de Vooren takes a TE angle in the xt field instead
				assertEquals(sType, 0.12, e.ptThickness.dY, 0.0015);
			}
		}
		// Camber 2 % at 40 % with 12 % thickness gives the digits 2, 4, 12, hence the name NACA
		// 2412; the last argument 0 leaves the trailing edge open.
		assertTrue(theCard.CreateAirfoil(0, 61, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 0));
		AirfoilElement e = theApp.theAirfoil.Element[0];
		assertEquals("NACA 2412", theApp.theAirfoil.getName());
		assertEquals(0.02, e.ptCamber.dY, 2e-4);
		// An open trailing edge leaves a gap larger than 0.001 between the first and last point.
		assertTrue(e.Points[0].dY - e.Points[e.PointCount - 1].dY > 1e-3);
		// closed with so many points that the upper side's second x lies behind the averaged trailing edge
		assertTrue(theCard.CreateAirfoil(0, 401, 12.0, 30.0, 2.0, 40.0, 0.0, 0.0, 1));
		e = theApp.theAirfoil.Element[0];
		assertEquals(e.Points[0].dY, e.Points[e.PointCount - 1].dY, 1e-12);
		// Asking for only 2 points still gives 5, so the card raises small counts to that minimum.
		theCard.CreateAirfoil(0, 2, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		assertEquals(5, theApp.theAirfoil.Element[0].PointCount);
	}

	@Test(expected = IllegalArgumentException.class)
	public void typesOutsideTheListAreRefused()
	{
		theCard.CreateAirfoil(21, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
	}

	@Test
	public void theNaca4CamberStepsPastTheDesignLiftLimitOfNaca5()
	{
		// Choosing NACA 5 before NACA 4 runs the family switch twice, so any camber limit from the
		// first family must be gone when the spinner is used under NACA 4.
		choose(GeometryCard.IDX_NACA_5);
		choose(GeometryCard.IDX_NACA_4);
		theCard.theText[GeometryCard.IDX_CAMBER].setText("2");
		// The spinner event's command string holds the step: 0.5 added to the typed 2 gives 2.5,
		// which is 0.025 of the chord.
		theCard.actionPerformed(new ActionEvent(theCard.theSpinner[GeometryCard.IDX_CAMBER], ActionEvent.ACTION_PERFORMED, "0.5"));
		assertEquals("2.5", theCard.theText[GeometryCard.IDX_CAMBER].getText());
		assertEquals(0.025, theApp.theAirfoil.Element[0].ptCamber.dY, 2e-4);
	}

	/** Selects an airfoil type as the user does. */
	private void choose(int nType)
	{
		theCard.theAirfoilType.select(nType);
		// AWT's Choice.select does not fire an ItemEvent, so the event the card listens for is
		// built and passed by hand.
		theCard.itemStateChanged(new ItemEvent(theCard.theAirfoilType, ItemEvent.ITEM_STATE_CHANGED, theCard.theAirfoilType.getItem(nType), ItemEvent.SELECTED));
	}

	@Test
	public void enterInTheDecimalsFieldListsTheOpenedAirfoilAgain() throws Exception
	{
		File f = new File(theFolder.getRoot(), "a.txt");
		theCard.Save(f.getPath());
		theCard.CreateAirfoil(0, 41, 15.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		// The saved 12 % airfoil is reopened over the 15 % one that was created after it, so the
		// listing below must come from the opened file.
		assertTrue(theCard.Open(f.getPath()));
		String sOpened = theApp.theAirfoil.toString(8);
		theCard.theText[GeometryCard.IDX_NDIGITS].setText("5");
		// Pressing Enter in the decimals field lists the current airfoil again with 5 digits; the
		// airfoil itself must stay exactly as it was opened.
		theCard.actionPerformed(new ActionEvent(theCard.theText[GeometryCard.IDX_NDIGITS], ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(sOpened, theApp.theAirfoil.toString(8));
		assertEquals(theApp.theAirfoil.toString(5), theCard.theCoordinates.getText());
	}

	@Test
	public void updateReadsTheEditedTextAndClearKeepsTheAirfoilUntilUpdate()
	{
		theCard.theCoordinates.setText("1 0\n0.5 0.1\n0 0\n0.5 -0.1\n1 0\n999.9 999.9\n1.2 0\n1.1 0.02\n1.1 -0.02\n1.2 0\n");
		assertTrue(theCard.Name("Diamond and flap"));
		assertTrue(theCard.Update());
		assertEquals("Diamond and flap", theApp.theAirfoil.getName());
		assertEquals(2, theApp.theAirfoil.getElementCount());
		assertEquals(0.1, theApp.theAirfoil.Element[0].Points[1].dY, 0);
		assertEquals(1.1, theApp.theAirfoil.Element[1].Points[1].dX, 0);

		// Clear only empties the text box; the two-element airfoil stays until Update reads the
		// text again.
		assertTrue(theCard.Clear());
		assertEquals("", theCard.theCoordinates.getText());
		assertEquals(2, theApp.theAirfoil.getElementCount());
		// an empty coordinate text gives an airfoil without elements
		theCard.Update();
		assertEquals(0, theApp.theAirfoil.getElementCount());
	}

	@Test
	public void saveWritesEveryFormat() throws Exception
	{
		DoublePoint[] p = theApp.theAirfoil.Element[0].Points;

		theCard.theText[GeometryCard.IDX_NDIGITS].setText("5");
		File f = new File(theFolder.getRoot(), "naca.txt");
		assertTrue(theCard.Save(f.getPath()));
		String[] sLines = read(f).split("\r?\n");
		assertEquals("NACA 0012", sLines[0]);
		assertEquals(62, sLines.length);
		String[] s = sLines[11].trim().split("\\s+");
		// The decimals field set to 5 must give exactly five digits after the point, with an
		// optional minus sign.
		assertTrue(s[1].matches("-?\\d\\.\\d{5}"));
		assertEquals(p[10].dX, Double.parseDouble(s[0]), 5e-6);
		assertEquals(p[10].dY, Double.parseDouble(s[1]), 5e-6);

		f = new File(theFolder.getRoot(), "naca.xml");
		assertTrue(theCard.Save(f.getPath()));
		String sText = read(f);
		assertTrue(sText.contains("<name>NACA 0012</name>"));
		// Splitting with limit -1 keeps trailing empty parts, so the number of pieces minus 1
		// counts each tag exactly.
		assertEquals(1, sText.split("<element>", -1).length - 1);
		assertEquals(61, sText.split("<point>", -1).length - 1);

		f = new File(theFolder.getRoot(), "naca.dxf");
		assertTrue(theCard.Save(f.getPath()));
		sLines = read(f).trim().split("\r?\n");
		sText = String.join("\n", sLines);
		assertTrue(sText.contains("ENTITIES"));
		assertEquals("EOF", sLines[sLines.length - 1]);
		// contour and camber line, in mm for a chord of 100 mm
		assertEquals(3, sText.split("\nPOLYLINE\n", -1).length);
		int i = sText.indexOf("\nVERTEX\n");
		// i starts at the first VERTEX; eleven more searches move it to the twelfth, which holds
		// point 11.
		for (int k = 0; k < 11; k++)
		{
			i = sText.indexOf("\nVERTEX\n", i + 1);
		}
		// The substring starts with the newline before VERTEX, so the parts are empty, VERTEX,
		// then code and value pairs, putting x at index 5 and y at index 7.
		String[] sVertex = sText.substring(i).split("\n");
		assertEquals(100.0 * p[11].dX, Double.parseDouble(sVertex[5]), 2e-3);
		assertEquals(100.0 * p[11].dY, Double.parseDouble(sVertex[7]), 2e-3);

		f = new File(theFolder.getRoot(), "naca.iges");
		assertTrue(theCard.Save(f.getPath()));
		sLines = read(f).split("\r?\n");
		for (String sLine : sLines)
		{
			// Each IGES line must be exactly 80 characters wide.
			assertEquals(sLine, 80, sLine.length());
		}
		// The last line is the terminate record: one S line, the G line count, two D lines, the P
		// line count, then T1.
		assertTrue(sLines[sLines.length - 1].matches("S0000001G\\d{7}D0000002P\\d{7} +T0000001"));

		f = new File(theFolder.getRoot(), "Naca.java");
		assertTrue(theCard.Save(f.getPath()));
		sText = read(f);
		assertTrue(sText.startsWith("// NACA 0012"));
		String sX = sText.substring(sText.indexOf("double[][] x = {"), sText.indexOf("double[][] y = {"));
		// Sixty-one x values separated by 60 commas give 61 pieces between the two array headers.
		assertEquals(61, sX.split(",").length);

		// a folder that does not exist
		assertFalse(theCard.Save(new File(theFolder.getRoot(), "none/naca.txt").getPath()));
		// A folder that does not exist makes Save return false and show a dialog titled JavaFoil -
		// Error.
		assertEquals("Error while writing file.", messageLines("JavaFoil - Error").get(0));
	}

	@Test
	public void openReadsTextXmlAndImagesAndAppendsAsAnElement() throws Exception
	{
		File fTxt = new File(theFolder.getRoot(), "a.txt");
		File fXml = new File(theFolder.getRoot(), "b.xml");
		theCard.Save(fTxt.getPath());
		theCard.CreateAirfoil(0, 41, 15.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		theCard.Save(fXml.getPath());

		// The path is wrapped in double quotes to check that Open strips them before reading the
		// file.
		assertTrue(theCard.Open("\"" + fTxt.getPath() + "\""));
		assertEquals("NACA 0012", theApp.theAirfoil.getName());
		assertEquals(61, theApp.theAirfoil.Element[0].PointCount);
		// The second argument 1 makes Open append the file's airfoil as a new element instead of
		// replacing the current one.
		assertTrue(theCard.Open(fXml.getPath(), 1));
		assertEquals(2, theApp.theAirfoil.getElementCount());
		assertEquals(0.12, theApp.theAirfoil.Element[0].ptThickness.dY, 1e-3);
		assertEquals(0.15, theApp.theAirfoil.Element[1].ptThickness.dY, 1e-3);
		assertEquals(41, theApp.theAirfoil.Element[1].PointCount);

		// a black ellipse 400 x 48 pixels is traced to 61 points of t/c 12 %
		BufferedImage img = new BufferedImage(440, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 440, 100);
		g.setColor(Color.black);
		g.fillOval(20, 26, 401, 49);
		g.dispose();
		File fPng = new File(theFolder.getRoot(), "c.png");
		ImageIO.write(img, "png", fPng);
		assertTrue(theCard.Open(fPng.getPath()));
		assertEquals(1, theApp.theAirfoil.getElementCount());
		assertEquals(61, theApp.theAirfoil.Element[0].PointCount);
		assertEquals(0.12, theApp.theAirfoil.Element[0].ptThickness.dY, 0.006);

		// a missing file leaves no airfoil
		assertTrue(theCard.Open(new File(theFolder.getRoot(), "none.txt").getPath()));
		assertEquals(0, theApp.theAirfoil.getElementCount());
	}

	@Test
	public void compareListsTheMostSimilarAirfoilsOfAFolder() throws Exception
	{
		File theDir = theFolder.newFolder("foils");
		theCard.Save(new File(theDir, "n0012.txt").getPath());
		// The .dat copy is not listed, because Compare is given only the .txt extension.
		theCard.Save(new File(theDir, "n0012.dat").getPath());
		theCard.CreateAirfoil(0, 61, 18.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		theCard.Save(new File(theDir, "n0018.txt").getPath());
		theCard.CreateAirfoil(0, 61, 15.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);
		theCard.Save(new File(theDir, "n0015.txt").getPath());
		// Appending n0012 to the current 15 % airfoil makes a two-element airfoil, which is saved
		// as a fifth file.
		theCard.Open(new File(theDir, "n0012.txt").getPath(), 1);
		theCard.Save(new File(theDir, "twoElements.txt").getPath());
		theCard.CreateAirfoil(0, 61, 12.0, 30.0, 0.0, 40.0, 0.0, 0.0, 1);

		assertTrue(theCard.Compare(theDir.getPath(), ".txt"));
		List<String> sLines = messageLines("Comparison");
		// Four lines come back: the first line and three ranked airfoils, sorted from most to
		// least similar to the current NACA 0012.
		assertEquals(4, sLines.size());
		assertEquals("NACA 0012 -> similarity: 100 %", sLines.get(1));
		assertTrue(sLines.get(2).startsWith("NACA 0015 -> similarity: "));
		assertTrue(sLines.get(3).startsWith("NACA 0018 -> similarity: 0 %"));

		// A file path in place of a folder makes Compare return false.
		assertFalse(theCard.Compare(new File(theDir, "n0012.txt").getPath(), ".txt"));
	}

	@Test
	public void copyAndPasteGoThroughTheClipboard() throws Exception
	{
		assertTrue(theCard.CopyText());
		String s = (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		String[] sLines = s.split("\n");
		assertEquals("NACA 0012", sLines[0]);
		assertEquals(62, sLines.length);
		// Each point line holds x and y separated by a tab, each number with 8 decimals and a
		// leading space where a minus sign would go.
		assertEquals(" 1.00000000\t 0.00000000", sLines[1]);

		// The leading empty line takes the place of the name line that CopyText writes first.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("\n1 0\n0.5 0.1\n0 0\n0.5 -0.1\n1 0\n"), null);
		assertTrue(theCard.PasteText(1));
		assertEquals(2, theApp.theAirfoil.getElementCount());
		assertEquals(0.1, theApp.theAirfoil.Element[1].Points[1].dY, 0);
		// PasteText without an index replaces the whole airfoil with the pasted single element of
		// 5 points.
		assertTrue(theCard.PasteText());
		assertEquals(1, theApp.theAirfoil.getElementCount());
		assertEquals(5, theApp.theAirfoil.Element[0].PointCount);
	}

	@Test
	public void clickingTheShapeZoomsByOneAndAHalfAroundTheMouse()
	{
		// The view starts at x from 0 to 1.5 and y from -0.5 to 1.0.
		theCard.theShape.setScale(0.0, 1.5, -0.5, 1.0);
		// Event type 6 at (0.3, 0) shrinks both ranges by 1.5, to widths 1.0 and 1.0, while
		// keeping the mouse at the same fraction: x 0.3 is 0.2 of the x range, so x runs from 0.3
		// - 0.2 = 0.1 to 1.1; y 0 is 1/3 of the y range, so y runs from -1/3 to 2/3.
		theCard.xyActionPerformed(new XYCanvasEvent(theCard.theShape, 6, new DoublePoint(0.3, 0.0), -1, -1));
		assertEquals(0.1, theCard.theShape.getScale(0), 1e-12);
		assertEquals(1.1, theCard.theShape.getScale(1), 1e-12);
		assertEquals(-1.0 / 3.0, theCard.theShape.getScale(2), 1e-12);
		assertEquals(2.0 / 3.0, theCard.theShape.getScale(3), 1e-12);
	}
}
