package MH.AeroTools.Plot;

import java.util.Locale;

/**
 * Records polylines as an ASCII DXF drawing. Device coordinates have 1000 units per drawing unit
 * and y pointing down; the drawing has its origin at the bottom left of the w x h area.
 * toString() returns the complete DXF file.
 */
public class DXFGraphics
{
	private StringBuilder	theEntities;
	private double			dWidth, dHeight;

	/**
	 * Creates an empty drawing.
	 * @param w  width in drawing units (mm)
	 * @param h  height in drawing units (mm)
	 */
	public DXFGraphics(double w, double h)
	{
		theEntities = new StringBuilder();
		dWidth = w;
		dHeight = h;
	}

	/**
	 * @return the complete DXF file: HEADER with the extents, ENTITIES, EOF
	 */
	public String toString()
	{
		return "0\nSECTION\n2\nHEADER\n9\n$EXTMIN\n10\n0.0\n20\n0.0\n9\n$EXTMAX\n10\n" + num(dWidth) + "\n20\n" + num(dHeight)
				+ "\n0\nENDSEC\n0\nSECTION\n2\nENTITIES\n" + theEntities + "0\nENDSEC\n0\nEOF";
	}

	/**
	 * Writes a polyline.
	 * @param x  device x coordinates
	 * @param y  device y coordinates
	 * @param n  number of points
	 */
	public void drawPolyline(int[] x, int[] y, int n)
	{
		theEntities.append("0\nPOLYLINE\n8\n0\n66\n1\n10\n0.0\n20\n0.0\n30\n0.0\n70\n0\n");
		for (int i = 0; i < n; i++)
		{
			theEntities.append("0\nVERTEX\n8\n0\n10\n").append(num(x[i] / 1000.0)).append("\n20\n")
					.append(num(dHeight - y[i] / 1000.0)).append("\n30\n0.0\n");
		}
		theEntities.append("0\nSEQEND\n8\n0\n");
	}

	private static String num(double d)
	{
		return String.format(Locale.US, "%.3f", d);
	}
}
