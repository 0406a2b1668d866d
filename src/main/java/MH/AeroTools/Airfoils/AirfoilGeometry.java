package MH.AeroTools.Airfoils;

import MH.MHPackageGlobals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * A multi-element airfoil: a name, the elements and the ground and free surface flags
 * for the analysis. Coordinates are in chord units. In text and in coordinate arrays
 * a point with x &gt;= 999 separates elements.
 */
public class AirfoilGeometry
{
	/** the elements, never null */
	public AirfoilElement[]	Element		= new AirfoilElement[0];
	/** the name of the airfoil */
	private String			sName		= "";
	/** true for a rigid ground at y=0 */
	private boolean			bGroundEffect;
	/** true for a free water surface at y=0 */
	private boolean			bFroudeEffect;

	/** a number in text, after the decimal character was replaced by '.' */
	private static final Pattern	NUMBER	= Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	/** Creates an airfoil without elements. */
	public AirfoilGeometry()
	{
	}

	/**
	 * Creates a deep copy of an airfoil with its name, elements and flags.
	 * @param a  the airfoil to copy
	 */
	public AirfoilGeometry(AirfoilGeometry a)
	{
		sName = a.sName;
		bGroundEffect = a.bGroundEffect;
		bFroudeEffect = a.bFroudeEffect;
		Element = new AirfoilElement[a.Element.length];
		for (int i = 0; i < Element.length; i++)
		{
			Element[i] = new AirfoilElement(a.Element[i]);
		}
	}

	/** @return the number of elements */
	public int getElementCount()
	{
		return Element.length;
	}

	/** @return the name */
	public String getName()
	{
		return sName;
	}

	/** @param s  the new name */
	public void setName(String s)
	{
		sName = s;
	}

	/**
	 * Replaces all elements by the given points; x &gt;= 999 separates elements.
	 * @param n  the number of array entries to use
	 * @param x  x-coordinates in Selig order
	 * @param y  y-coordinates
	 */
	public void setPoints(int n, double[] x, double[] y)
	{
		ArrayList<ArrayList<DoublePoint>> list = new ArrayList<ArrayList<DoublePoint>>();
		list.add(new ArrayList<DoublePoint>());
		for (int i = 0; i < n; i++)
		{
			if (x[i] >= 999.0)
			{
				list.add(new ArrayList<DoublePoint>());
			}
			else
			{
				list.get(list.size() - 1).add(new DoublePoint(x[i], y[i]));
			}
		}
		setElements(list);
	}

	/**
	 * Replaces all elements by the points in a text, numbers written in the locale of
	 * MHPackageGlobals. Lines without two leading numbers are skipped; a point with
	 * x &gt;= 999 separates elements; Lednicer order is detected.
	 * @param name  the new name; if empty, the first line that is not a point
	 * @param text  the coordinates
	 * @return true if at least one element was read
	 */
	public boolean fromString(String name, String text)
	{
		String sFirst = parse(text, DecimalFormatSymbols.getInstance(MHPackageGlobals.getLocale()).getDecimalSeparator());
		sName = name != null && name.trim().length() > 0 ? name : sFirst;
		return Element.length > 0;
	}

	/**
	 * Reads a file, images with 61 points.
	 * @param path  the file
	 * @return true if at least one element was read
	 * @see #fromFile(String, int)
	 */
	public boolean fromFile(String path)
	{
		return fromFile(path, 61);
	}

	/**
	 * Replaces the airfoil by the content of a file: the XML of toXML(), an image
	 * (.png .gif .bmp .jpg) whose dark outline is traced, or x-y text with '.' decimals.
	 * The name becomes the first line that is not a point, else the file name.
	 * @param path  the file
	 * @param n     the number of points traced from an image
	 * @return true if at least one element was read; false leaves no elements
	 */
	public boolean fromFile(String path, int n)
	{
		Element = new AirfoilElement[0];
		File f = new File(path);
		String sFile = f.getName();
		int iDot = sFile.lastIndexOf('.');
		String sExt = iDot >= 0 ? sFile.substring(iDot).toLowerCase(Locale.ROOT) : "";
		String sFirst = "";
		try
		{
			if (Arrays.asList(".png", ".gif", ".bmp", ".jpg").contains(sExt))
			{
				trace(ImageIO.read(f), n);
			}
			else
			{
				byte[] b = Files.readAllBytes(f.toPath());
				String sText;
				try
				{
					sText = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
				}
				catch (CharacterCodingException e)
				{
					sText = new String(b, StandardCharsets.ISO_8859_1);
				}
				if (sExt.equals(".xml"))
				{
					sFirst = parseXML(sText);
				}
				else
				{
					boolean bComma = Pattern.compile("\\d,\\d").matcher(sText).find() && !Pattern.compile("\\d\\.\\d").matcher(sText).find();
					sFirst = parse(sText, bComma ? ',' : '.');
				}
			}
		}
		catch (Exception e)
		{
			Element = new AirfoilElement[0];
		}
		sName = sFirst.length() > 0 ? sFirst : (iDot > 0 ? sFile.substring(0, iDot) : sFile);
		return Element.length > 0;
	}

	/**
	 * @param nDigits  the number of fraction digits
	 * @return the coordinates, one point per line, numbers in the locale of MHPackageGlobals,
	 * elements separated by a line 999.9 999.9; no name line
	 */
	public String toString(int nDigits)
	{
		Locale loc = MHPackageGlobals.getLocale();
		String sEnd = System.getProperty("line.separator");
		String sFormat = "% ." + nDigits + "f";
		double dZero = 0.5 * Math.pow(10.0, -nDigits);
		StringBuilder sb = new StringBuilder();
		for (int e = 0; e < Element.length; e++)
		{
			if (e > 0)
			{
				sb.append(String.format(loc, "%.1f\t%.1f", 999.9, 999.9) + sEnd);
			}
			for (DoublePoint p : Element[e].Points)
			{
				sb.append(String.format(loc, sFormat, Math.abs(p.dX) < dZero ? 0.0 : p.dX));
				sb.append('\t');
				sb.append(String.format(loc, sFormat, Math.abs(p.dY) < dZero ? 0.0 : p.dY));
				sb.append(sEnd);
			}
		}
		return sb.toString();
	}

	/** @return the airfoil as XML: &lt;airfoil&gt; with &lt;name&gt; and &lt;elements&gt; */
	public String toXML()
	{
		String sEnd = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?>" + sEnd + "<airfoil version=\"1.0\">" + sEnd);
		sb.append(" <name>" + sName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</name>" + sEnd);
		sb.append(" <elements>" + sEnd);
		for (AirfoilElement e : Element)
		{
			sb.append(e.toXML("  "));
		}
		sb.append(" </elements>" + sEnd + "</airfoil>");
		return sb.toString();
	}

	/** @return Java source text with the name as comment and the arrays x[element][point], y[element][point] */
	public String toJava()
	{
		String sEnd = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder("// " + sName + sEnd);
		for (int c = 0; c < 2; c++)
		{
			sb.append("double[][] " + (c == 0 ? "x" : "y") + " = {" + sEnd);
			for (int e = 0; e < Element.length; e++)
			{
				sb.append("\t{");
				for (int i = 0; i < Element[e].PointCount; i++)
				{
					sb.append((i > 0 ? ", " : "") + (c == 0 ? Element[e].Points[i].dX : Element[e].Points[i].dY));
				}
				sb.append(e < Element.length - 1 ? "}," + sEnd : "}" + sEnd);
			}
			sb.append("};" + sEnd);
		}
		return sb.toString();
	}

	/**
	 * Re-panels every element with a cubic spline.
	 * @param n  the number of points per element
	 */
	public void ReSpline(int n)
	{
		for (AirfoilElement e : Element)
		{
			e.ReSpline(n, 0.0);
		}
	}

	/** @param e  the element to append */
	public void addElement(AirfoilElement e)
	{
		Element = Arrays.copyOf(Element, Element.length + 1);
		Element[Element.length - 1] = e;
	}

	/** @param i  the index of the element to remove */
	public void deleteElement(int i)
	{
		ArrayList<AirfoilElement> list = new ArrayList<AirfoilElement>(Arrays.asList(Element));
		list.remove(i);
		Element = list.toArray(new AirfoilElement[0]);
	}

	/**
	 * @param which  0 for the minimum, 1 for the maximum
	 * @return a new point (xmin,ymin) or (xmax,ymax) over all elements; (0,0) without elements
	 */
	public DoublePoint getBounds(int which)
	{
		if (Element.length == 0)
		{
			return new DoublePoint();
		}
		DoublePoint p = new DoublePoint(Element[0].Points[0]);
		for (AirfoilElement e : Element)
		{
			for (DoublePoint q : e.Points)
			{
				if (which == 0)
				{
					p.min(q);
				}
				else
				{
					p.max(q);
				}
			}
		}
		return p;
	}

	/**
	 * @param p  the point
	 * @return true if p lies inside any element (even-odd rule)
	 */
	public boolean IsPointInside(DoublePoint p)
	{
		for (AirfoilElement e : Element)
		{
			boolean bInside = false;
			DoublePoint[] q = e.Points;
			for (int i = 0, j = q.length - 1; i < q.length; j = i++)
			{
				if ((q[i].dY > p.dY) != (q[j].dY > p.dY)
						&& p.dX < q[j].dX + (q[i].dX - q[j].dX) * (p.dY - q[j].dY) / (q[i].dY - q[j].dY))
				{
					bInside = !bInside;
				}
			}
			if (bInside)
			{
				return true;
			}
		}
		return false;
	}

	/** @param b  true for a rigid ground at y=0 */
	public void setGroundEffect(boolean b)
	{
		bGroundEffect = b;
	}

	/** @param b  true for a free water surface at y=0 */
	public void setFroudeEffect(boolean b)
	{
		bFroudeEffect = b;
	}

	/** @return true for a rigid ground at y=0 */
	public boolean isGroundEffect()
	{
		return bGroundEffect;
	}

	/** @return true for a free water surface at y=0 */
	public boolean isFroudeEffect()
	{
		return bFroudeEffect;
	}

	/**
	 * Makes the elements from point lists: drops consecutive duplicates and lists with
	 * fewer than 3 points, and reverses clockwise lists.
	 */
	private void setElements(ArrayList<ArrayList<DoublePoint>> list)
	{
		ArrayList<AirfoilElement> elements = new ArrayList<AirfoilElement>();
		for (ArrayList<DoublePoint> pts : list)
		{
			double dArea = 0.0;
			for (int i = pts.size() - 1; i > 0; i--)
			{
				DoublePoint a = pts.get(i - 1), b = pts.get(i);
				if (a.dX == b.dX && a.dY == b.dY)
				{
					pts.remove(i);
				}
			}
			for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++)
			{
				dArea += pts.get(j).dX * pts.get(i).dY - pts.get(i).dX * pts.get(j).dY;
			}
			if (dArea < 0.0)
			{
				Collections.reverse(pts);
			}
			if (pts.size() >= 3)
			{
				elements.add(new AirfoilElement(pts.toArray(new DoublePoint[0])));
			}
		}
		Element = elements.toArray(new AirfoilElement[0]);
	}

	/**
	 * Reads x-y text into the elements.
	 * @param cDecimal  the decimal character of the numbers
	 * @return the first line that is not a point, or ""
	 */
	private String parse(String sText, char cDecimal)
	{
		String sSplit = cDecimal == '.' ? "[\\s;,]+" : "[\\s;]+";
		String sFirst = "";
		ArrayList<ArrayList<DoublePoint>> list = new ArrayList<ArrayList<DoublePoint>>();
		ArrayList<DoublePoint> cur = new ArrayList<DoublePoint>();
		int nUpper = 0, nLower = 0;
		for (String sLine : sText.split("\r\n|\n|\r"))
		{
			String[] s = sLine.trim().split(sSplit);
			double x = s.length >= 2 ? number(s[0], cDecimal) : Double.NaN;
			double y = s.length >= 2 ? number(s[1], cDecimal) : Double.NaN;
			if (Double.isNaN(x) || Double.isNaN(y))
			{
				if (sFirst.length() == 0)
				{
					sFirst = sLine.trim();
				}
			}
			else if (x >= 999.0)
			{
				list.add(lednicer(cur, nUpper, nLower));
				cur = new ArrayList<DoublePoint>();
				nUpper = nLower = 0;
			}
			else if (cur.isEmpty() && nUpper == 0 && x >= 2.0 && y >= 2.0 && x == Math.rint(x) && y == Math.rint(y))
			{
				nUpper = (int)x;
				nLower = (int)y;
			}
			else
			{
				cur.add(new DoublePoint(x, y));
			}
		}
		list.add(lednicer(cur, nUpper, nLower));
		setElements(list);
		return sFirst;
	}

	/**
	 * @return the points in Selig order: for Lednicer counts (nUpper, nLower &gt; 0) the
	 * upper side (read from leading to trailing edge) reversed, then the lower side
	 */
	private static ArrayList<DoublePoint> lednicer(ArrayList<DoublePoint> pts, int nUpper, int nLower)
	{
		if (nUpper == 0 || pts.size() < nUpper + nLower)
		{
			return pts;
		}
		ArrayList<DoublePoint> res = new ArrayList<DoublePoint>(pts.subList(0, nUpper));
		Collections.reverse(res);
		res.addAll(pts.subList(nUpper, nUpper + nLower));
		return res;
	}

	/** @return the value of a number token, or NaN if it is none */
	private static double number(String s, char cDecimal)
	{
		s = s.replace(cDecimal, '.');
		return NUMBER.matcher(s).matches() ? Double.parseDouble(s) : Double.NaN;
	}

	/**
	 * Reads the elements of the XML written by toXML().
	 * @return the name, or ""
	 */
	private String parseXML(String sText)
	{
		Matcher m = Pattern.compile("<name>(.*?)</name>", Pattern.DOTALL).matcher(sText);
		String sFirst = m.find() ? m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
		ArrayList<ArrayList<DoublePoint>> list = new ArrayList<ArrayList<DoublePoint>>();
		Pattern pPoint = Pattern.compile("<x>\\s*(.*?)\\s*</x>\\s*<y>\\s*(.*?)\\s*</y>");
		m = Pattern.compile("<element>(.*?)</element>", Pattern.DOTALL).matcher(sText);
		while (m.find())
		{
			ArrayList<DoublePoint> cur = new ArrayList<DoublePoint>();
			Matcher mp = pPoint.matcher(m.group(1));
			while (mp.find())
			{
				cur.add(new DoublePoint(Double.parseDouble(mp.group(1)), Double.parseDouble(mp.group(2))));
			}
			list.add(cur);
		}
		setElements(list);
		return sFirst;
	}

	/**
	 * Traces the dark outline in an image: the leftmost and rightmost dark columns are
	 * leading and trailing edge; at n/2+1 cosine spaced columns the top and bottom dark
	 * pixels give the upper and lower side. Normalised by the pixel chord.
	 */
	private void trace(BufferedImage img, int n)
	{
		int xL = img.getWidth(), xR = -1;
		for (int c = 0; c < img.getWidth(); c++)
		{
			if (column(img, c) != null)
			{
				xL = Math.min(xL, c);
				xR = c;
			}
		}
		if (xR <= xL)
		{
			return;
		}
		int m = Math.max(n / 2, 1);
		double dChord = xR - xL;
		double[] x = new double[m + 1];
		int[][] rows = new int[m + 1][];
		for (int k = 0; k <= m; k++)
		{
			x[k] = 0.5 * (1.0 + Math.cos(Math.PI * k / m));
			int c = (int)Math.round(xL + x[k] * dChord);
			for (int d = 0; rows[k] == null; d++)
			{
				rows[k] = column(img, Math.max(c - d, xL));
				if (rows[k] == null)
				{
					rows[k] = column(img, Math.min(c + d, xR));
				}
			}
		}
		double dRowLE = 0.5 * (rows[m][0] + rows[m][1]);
		ArrayList<DoublePoint> pts = new ArrayList<DoublePoint>();
		for (int k = 0; k < m; k++)
		{
			pts.add(new DoublePoint(x[k], (dRowLE - rows[k][0]) / dChord));
		}
		pts.add(new DoublePoint(0.0, 0.0));
		for (int k = m - 1; k >= 0; k--)
		{
			pts.add(new DoublePoint(x[k], (dRowLE - rows[k][1]) / dChord));
		}
		ArrayList<ArrayList<DoublePoint>> list = new ArrayList<ArrayList<DoublePoint>>();
		list.add(pts);
		setElements(list);
	}

	/** @return {top row, bottom row} of the dark pixels in column c, or null if there are none */
	private static int[] column(BufferedImage img, int c)
	{
		int[] r = null;
		for (int y = 0; y < img.getHeight(); y++)
		{
			int argb = img.getRGB(c, y);
			double dLum = 0.299 * ((argb >> 16) & 255) + 0.587 * ((argb >> 8) & 255) + 0.114 * (argb & 255);
			if ((argb >>> 24) >= 128 && dLum < 127.5)
			{
				if (r == null)
				{
					r = new int[] {y, y};
				}
				r[1] = y;
			}
		}
		return r;
	}
}
