package MH.AeroTools.Plot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The rules the plot jobs rest on: image export, readable axes, iso-lines, colour maps, DXF files and point dragging.
 */
public class PlotTest
{
	/** A canvas of 400 x 300 pixels whose plot area (0..1, 0..1) is the rectangle (40,30)-(360,270). */
	private static XYCanvas canvas()
	{
		XYCanvas c = new XYCanvas();
		c.setSize(400, 300);
		// Insets of 0.1 on each side map the plot area to pixels 40..360 in x and 30..270 in y,
		// with y pointing up.
		c.setInsets(0.1, 0.1, 0.1, 0.1);
		c.setScale(0.0, 1.0, 0.0, 1.0);
		return c;
	}

	/** SaveImage: every format is written readable at the canvas size, the curves at their world position. */
	@Test
	public void exportViewWritesImagesOfTheCanvasSize() throws Exception
	{
		XYCanvas c = canvas();
		c.beginPolygon(Color.red);
		c.setFill(true);
		// The square 0.4..0.6 covers pixels x 168..232 and y 126..174. Pixel (200,150) lies inside
		// it; pixel (100,150) is at world x ≈ 0.19, outside.
		c.addPoint(0.4, 0.4);
		c.addPoint(0.6, 0.4);
		c.addPoint(0.6, 0.6);
		c.addPoint(0.4, 0.6);
		c.endPolygon();
		for (String sFormat : new String[] { "png", "JPG", "jpeg", "gif", ".bmp" })
		{
			// The dot is stripped so ".bmp" does not produce a "..bmp" suffix.
			File f = File.createTempFile("plot", "." + sFormat.replace(".", ""));
			f.deleteOnExit();
			assertTrue(sFormat, c.ExportView(sFormat, f.getPath()));
			BufferedImage img = ImageIO.read(f);
			assertNotNull(sFormat, img);
			assertEquals(400, img.getWidth());
			assertEquals(300, img.getHeight());
			Color centre = new Color(img.getRGB(200, 150));
			Color outside = new Color(img.getRGB(100, 150));
			// Thresholds rather than exact colours, because JPEG is lossy.
			assertTrue(sFormat, centre.getRed() > 200 && centre.getGreen() < 60);
			assertTrue(sFormat, outside.getGreen() > 200);
		}
	}

	/** Polar plots: on dense axes (Cd 0..0.28 by 0.01 on 480 px, Cl by 0.05) the drawn tick labels keep apart. */
	@Test
	public void tickLabelsDoNotOverlap()
	{
		XYCanvas c = new XYCanvas();
		c.setInsets(0.1, 0.1, 0.1, 0.1);
		// 28 intervals of 0.01 on 384 plot pixels is about 13.7 px per tick, narrower than a label
		// like "0.280".
		c.setScale(0.0, 0.28, -0.5, 1.5);
		c.setAxis('x', 0.01, 0.005, 3, "C\\_d");
		c.setAxis('y', 0.05, 0.01, 2, "C\\_l");
		c.setAxisVisible('x', true);
		c.setAxisVisible('y', true);
		BufferedImage img = new BufferedImage(480, 400, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setFont(new Font("SansSerif", Font.PLAIN, 12));
		FontMetrics fm = g.getFontMetrics();
		c.RenderImage(g, new Rectangle(0, 0, 480, 400), true);
		// the x labels lie below the ticks of the axis at y=360, the y labels left of x=42
		assertApart(img.getSubimage(0, 365, 480, fm.getAscent()), true, fm.stringWidth("0.280"));
		assertApart(img.getSubimage(0, 0, 40, 360), false, fm.getAscent());
	}

	/** Asserts that the ink along x (or y) of an image forms 3 or more groups 6 px or more apart, none longer than nMax. */
	private static void assertApart(BufferedImage img, boolean bAlongX, int nMax)
	{
		// Starting nLast at -100 makes the first ink row or column always open a group.
		int nGroups = 0, nStart = 0, nLast = -100;
		for (int i = 0; i < (bAlongX ? img.getWidth() : img.getHeight()); i++)
		{
			boolean bInk = false;
			for (int j = 0; j < (bAlongX ? img.getHeight() : img.getWidth()); j++)
			{
				// A low blue channel counts as ink.
				bInk |= (img.getRGB(bAlongX ? i : j, bAlongX ? j : i) & 0xff) < 128;
			}
			if (bInk)
			{
				// Runs of ink separated by 5 or fewer clear pixels count as one label.
				if (i - nLast > 5)
				{
					nGroups++;
					nStart = i;
				}
				nLast = i;
				// A group longer than nMax means two labels have merged.
				assertTrue("label at " + nStart + " runs into the next one", nLast - nStart < nMax);
			}
		}
		assertTrue(nGroups >= 3);
	}

	/** Iso Cp lines: a linear field gives one straight edge-to-edge line, a radial field one closed loop. */
	@Test
	public void isoCurvesLieAtTheLevelAndEnd()
	{
		double[] grid = new double[5 * 4];
		for (int i = 0; i < grid.length; i++)
		{
			// Column values are 0, 0.5, 1, 1.5, 2. Level 1.25 falls halfway between columns 2 and
			// 3, at x = 2.5 in every one of the 4 rows.
			grid[i] = 0.5 * (i % 5);
		}
		IsoCurve iso = new IsoCurve(grid, 5, 4);
		// The second pass checks that setValue restarts the search after the curves were used up.
		for (int nPass = 0; nPass < 2; nPass++)
		{
			iso.setValue(1.25);
			double[] d = iso.getCurve();
			assertEquals(8, d.length);
			for (int i = 0; i < 4; i++)
			{
				assertEquals(2.5, d[2 * i], 1e-12);
				// The line may be traced upward or downward. |d[1]-i| accepts 0,1,2,3 as well as
				// 3,2,1,0.
				assertEquals(Math.abs(d[1] - i), d[2 * i + 1], 1e-12);
			}
			// A field with one line yields null after it.
			assertNull(iso.getCurve());
		}
		double[] radial = new double[7 * 7];
		for (int i = 0; i < radial.length; i++)
		{
			// The distance from the grid centre (3,3) turns level 2 into a circle of radius 2.
			radial[i] = Math.hypot(i % 7 - 3, i / 7 - 3);
		}
		iso = new IsoCurve(radial, 7, 7);
		iso.setValue(2.0);
		double[] d = iso.getCurve();
		// Closed loop: the last point repeats the first exactly.
		assertEquals(d[0], d[d.length - 2], 0.0);
		assertEquals(d[1], d[d.length - 1], 0.0);
		for (int i = 0; i < d.length; i += 2)
		{
			// Linear interpolation between nodes cuts across the circle, hence the 0.25 tolerance.
			assertEquals(2.0, Math.hypot(d[i] - 3, d[i + 1] - 3), 0.25);
		}
		assertNull(iso.getCurve());
	}

	/** Flow field colours: the ramp ends give the end colours, beyond them too, and values in between blend. */
	@Test
	public void colorRampMapsItsEndsToTheEndColours()
	{
		ColorRamp cr = new ColorRamp();
		cr.addPoint(-5.0, Color.blue);
		cr.addPoint(0.0, Color.green);
		cr.addPoint(1.0, Color.red);
		assertEquals(Color.blue, cr.getColor(-5.0));
		assertEquals(Color.red, cr.getColor(1.0));
		assertEquals(Color.blue, cr.getColor(-9.0));
		assertEquals(Color.red, cr.getColor(3.0));
		// Halfway between green (0,255,0) and red (255,0,0), each channel is 127.5, which rounds
		// to 128.
		assertEquals(new Color(128, 128, 0), cr.getColor(0.5));
	}

	/** Save as .dxf: two polylines give a HEADER, ENTITIES with two POLYLINEs and EOF, 1000 device units per mm, y up. */
	@Test
	public void dxfHasEntitiesAndEof()
	{
		DXFGraphics g = new DXFGraphics(100.0, 50.0);
		g.drawPolyline(new int[] { 100000, 0, 100000 }, new int[] { 50000, 40000, 60000 }, 3);
		g.drawPolyline(new int[] { 0, 100000 }, new int[] { 50000, 50000 }, 2);
		String[] sLines = g.toString().split("\n");
		assertArrayEquals(new String[] { "0", "SECTION", "2", "HEADER" }, java.util.Arrays.copyOf(sLines, 4));
		assertEquals("EOF", sLines[sLines.length - 1]);
		// DXF is a sequence of group code / value line pairs, so the line count is even.
		assertEquals(0, sLines.length % 2);
		ArrayList<String> theEntities = new ArrayList<String>();
		for (int i = 0; i < sLines.length; i += 2)
		{
			// Every code line must parse as an integer. A NumberFormatException fails the test.
			Integer.parseInt(sLines[i].trim());
			if (sLines[i].equals("0"))
			{
				theEntities.add(sLines[i + 1]);
			}
		}
		assertEquals("[SECTION, ENDSEC, SECTION, POLYLINE, VERTEX, VERTEX, VERTEX, SEQEND, "
				+ "POLYLINE, VERTEX, VERTEX, SEQEND, ENDSEC, EOF]", theEntities.toString());
		// Device point (0, 40000) is 40 mm below the top of the 50 mm sheet. With y up, that gives
		// x 0.000 and y 10.000.
		assertTrue(g.toString().contains("0\nVERTEX\n8\n0\n10\n0.000\n20\n10.000\n"));
	}

	/** Dragging a point: press, drag and release report the point picked at the press; ties go to the longer polygon. */
	@Test
	public void pressDragReleaseReportsThePickedPoint()
	{
		XYCanvas c = canvas();
		c.beginPolygon(Color.blue, 2);
		c.addPoint(0.5, 0.5);
		c.endPolygon();
		c.addLabel("(0/0)", 0.5, 0.5, 12.0);
		c.beginPolygon(Color.black, 0);
		c.addPoint(0.5, 0.5);
		c.addPoint(0.9, 0.5);
		c.endPolygon();
		c.beginPolygon(Color.black, 2);
		c.addPoint(0.9, 0.1);
		c.addPoint(0.5, 0.5);
		c.addPoint(0.1, 0.1);
		c.endPolygon();
		final ArrayList<XYCanvasEvent> theEvents = new ArrayList<XYCanvasEvent>();
		c.addXYCanvasListener(new XYActionListener()
		{
			public void xyActionPerformed(XYCanvasEvent e)
			{
				theEvents.add(e);
			}
		});
		// Pixel (202,149) is world (0.506, 0.504), next to the point (0.5,0.5) that three polygons
		// share. The 3-point polygon (index 2, its point 1) must win.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 202, 149, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 200, 120, 0, false, MouseEvent.BUTTON1));
		// Pixel (200,90) is world (0.5, 0.75).
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 90, 1, false, MouseEvent.BUTTON1));
		assertEquals(3, theEvents.size());
		int[] nIDs = { 3, 5, 6 };
		for (int i = 0; i < 3; i++)
		{
			XYCanvasEvent e = theEvents.get(i);
			assertEquals(nIDs[i], e.getID());
			assertTrue(e.getSource() == c);
			assertEquals(2, e.nIndex);
			assertEquals(1, e.nDetail);
		}
		assertEquals(0.5, theEvents.get(2).ptMouse.dX, 1e-9);
		assertEquals(0.75, theEvents.get(2).ptMouse.dY, 1e-9);
		theEvents.clear();
		// Pixel (300,60) is world (0.81, 0.875), far from every point, so nothing is picked and
		// both indices are -1.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 300, 60, 1, false, MouseEvent.BUTTON1));
		assertEquals(-1, theEvents.get(0).nIndex);
		assertEquals(-1, theEvents.get(0).nDetail);
	}
}
