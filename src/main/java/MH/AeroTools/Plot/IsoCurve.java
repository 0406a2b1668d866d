package MH.AeroTools.Plot;

/**
 * Traces iso-lines of a scalar on a regular grid by marching squares. The segments of all cells
 * are joined into polylines, returned one per call of getCurve() in grid index units.
 * Cells with a NaN corner are left out.
 */
public class IsoCurve
{
	private double[]	m_Grid;
	private int			m_nX, m_nY;
	/** number of horizontal edges; vertical edges follow them in the edge numbering */
	private int			m_nH;
	private double		m_dLevel;
	/** the up to two edges each edge is joined to by a segment, -1 for none */
	private int[]		m_Link1, m_Link2;
	private boolean[]	m_Used;
	/** scan positions for open and for closed curves */
	private int			m_nOpenScan, m_nClosedScan;

	/**
	 * Creates the tracer for a grid; the array is kept, not copied.
	 * @param grid  node values, grid[ix + iy*nx]
	 * @param nx    number of nodes in x
	 * @param ny    number of nodes in y
	 */
	public IsoCurve(double[] grid, int nx, int ny)
	{
		m_Grid = grid;
		m_nX = nx;
		m_nY = ny;
		m_nH = Math.max(0, nx - 1) * ny;
		int nEdges = m_nH + nx * Math.max(0, ny - 1);
		m_Link1 = new int[nEdges];
		m_Link2 = new int[nEdges];
		m_Used = new boolean[nEdges];
	}

	/**
	 * Sets the iso level and starts the iteration over its curves anew.
	 * @param dLevel  the value of the iso-line
	 */
	public void setValue(double dLevel)
	{
		m_dLevel = dLevel;
		java.util.Arrays.fill(m_Link1, -1);
		java.util.Arrays.fill(m_Link2, -1);
		java.util.Arrays.fill(m_Used, false);
		m_nOpenScan = 0;
		m_nClosedScan = 0;
		for (int iy = 0; iy < m_nY - 1; iy++)
		{
			for (int ix = 0; ix < m_nX - 1; ix++)
			{
				double v00 = value(ix, iy), v10 = value(ix + 1, iy);
				double v01 = value(ix, iy + 1), v11 = value(ix + 1, iy + 1);
				if (Double.isNaN(v00 + v10 + v01 + v11))
				{
					continue;
				}
				boolean b00 = v00 >= dLevel, b10 = v10 >= dLevel, b01 = v01 >= dLevel, b11 = v11 >= dLevel;
				int nBottom = ix + iy * m_nX - iy;
				int nTop = nBottom + m_nX - 1;
				int nLeft = m_nH + ix + iy * m_nX;
				int nRight = nLeft + 1;
				if (b00 == b11 && b10 == b01 && b00 != b10)
				{
					// saddle: the cell mean decides which corners are joined
					boolean bMean = 0.25 * (v00 + v10 + v01 + v11) >= dLevel;
					if (bMean == b00)
					{
						link(nBottom, nRight);
						link(nLeft, nTop);
					}
					else
					{
						link(nBottom, nLeft);
						link(nRight, nTop);
					}
					continue;
				}
				int nFirst = -1;
				int[] nEdges = { nBottom, nRight, nTop, nLeft };
				boolean[] bCrossed = { b00 != b10, b10 != b11, b01 != b11, b00 != b01 };
				for (int i = 0; i < 4; i++)
				{
					if (bCrossed[i])
					{
						if (nFirst < 0)
						{
							nFirst = nEdges[i];
						}
						else
						{
							link(nFirst, nEdges[i]);
						}
					}
				}
			}
		}
	}

	/**
	 * @return the next iso-line of the current level as {x0,y0,x1,y1,...} in grid index units
	 *         (x in 0..nx-1, y in 0..ny-1); open lines end at the grid border or at NaN cells,
	 *         closed lines repeat their first point; null when all lines have been returned
	 */
	public double[] getCurve()
	{
		int nStart = -1;
		for (; m_nOpenScan < m_Link1.length && nStart < 0; m_nOpenScan++)
		{
			if (!m_Used[m_nOpenScan] && m_Link1[m_nOpenScan] >= 0 && m_Link2[m_nOpenScan] < 0)
			{
				nStart = m_nOpenScan;
			}
		}
		for (; nStart < 0 && m_nClosedScan < m_Link1.length; m_nClosedScan++)
		{
			if (!m_Used[m_nClosedScan] && m_Link1[m_nClosedScan] >= 0)
			{
				nStart = m_nClosedScan;
			}
		}
		if (nStart < 0)
		{
			return null;
		}
		double[] dCurve = new double[16];
		int nCount = 0;
		int nPrev = -1;
		int nCurrent = nStart;
		while (true)
		{
			if (nCount + 2 > dCurve.length)
			{
				dCurve = java.util.Arrays.copyOf(dCurve, 2 * dCurve.length);
			}
			nCount = addPoint(dCurve, nCount, nCurrent);
			if (m_Used[nCurrent])
			{
				break;
			}
			m_Used[nCurrent] = true;
			int nNext = m_Link1[nCurrent] != nPrev ? m_Link1[nCurrent] : m_Link2[nCurrent];
			if (nNext < 0)
			{
				break;
			}
			nPrev = nCurrent;
			nCurrent = nNext;
		}
		return java.util.Arrays.copyOf(dCurve, nCount);
	}

	private double value(int ix, int iy)
	{
		return m_Grid[ix + iy * m_nX];
	}

	private void link(int a, int b)
	{
		if (m_Link1[a] < 0)
		{
			m_Link1[a] = b;
		}
		else
		{
			m_Link2[a] = b;
		}
		if (m_Link1[b] < 0)
		{
			m_Link1[b] = a;
		}
		else
		{
			m_Link2[b] = a;
		}
	}

	/** Stores the crossing point on an edge at dCurve[n], returns the new count. */
	private int addPoint(double[] dCurve, int n, int nEdge)
	{
		int ix, iy, jx, jy;
		if (nEdge < m_nH)
		{
			ix = nEdge % (m_nX - 1);
			iy = nEdge / (m_nX - 1);
			jx = ix + 1;
			jy = iy;
		}
		else
		{
			ix = (nEdge - m_nH) % m_nX;
			iy = (nEdge - m_nH) / m_nX;
			jx = ix;
			jy = iy + 1;
		}
		double v0 = value(ix, iy);
		double t = (m_dLevel - v0) / (value(jx, jy) - v0);
		dCurve[n] = ix + t * (jx - ix);
		dCurve[n + 1] = iy + t * (jy - iy);
		return n + 2;
	}
}
