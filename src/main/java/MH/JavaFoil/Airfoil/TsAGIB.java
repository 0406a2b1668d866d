/*
 * Builds a cambered contour from a fixed camber polynomial and thickness distribution, both
 * multiplied by Thickness, sampled with cosine spacing. Each pass writes one upper point and its
 * lower counterpart at the same x.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class TsAGIB extends AirfoilShape
{

    public TsAGIB()
    {
        m_TypeName = GlobalSettings.getLocalString("P_TSAGI_B");
        m_Comment = GlobalSettings.getLocalString("C_TSAGIB");
        m_parameters = null;
    }

    public TsAGIB(int PointCount, double Thickness)
    {
        this();
        PointCount = (PointCount / 2) + 1 + (PointCount / 2);
        allocatePoints(PointCount);

        int nSteps = (PointCount - 1)/2;

        // camber line dYc and thickness distribution dYt, both scaled by the thickness
        for (int nCount = 0; nCount < (PointCount+1) / 2; nCount++)
        {
            double dPhi = nCount * Math.PI / nSteps;
            // dX is measured from the trailing edge, since the stored x is 1 - dX; it runs from 0
            // at nCount 0 to 1 at the leading edge.
            double dX = 1.0 - 0.5 * (1.0 + Math.cos(dPhi));
            // Vanishes at both ends; at dX = 0.5 it gives 0.25*(-0.5+1.75-0.75) = 0.125, so the
            // camber there is 0.125*Thickness.
            double dYc = 0.25 * ( -dX + 7.0 * Math.pow(dX, 2.0) - 6.0 * Math.pow(dX, 3.0) );
            double dYt = Math.pow(dX, 0.87) * Math.pow((1.0 - dX * dX), 0.56);

            m_X[nCount] = 1.0 - dX;
            m_X[PointCount - 1 -nCount] = 1.0 - dX;
            m_Y[nCount] = Thickness * ( dYc + dYt );
            // At the middle index both writes hit the same slot, but dYc and dYt are zero at dX =
            // 1, so the value stays 0.
            m_Y[PointCount - 1 - nCount] = Thickness * ( dYc - dYt );
        }

        makeName(Thickness);
    }

    private void makeName(double Thickness)
    {
        NumberFormat  theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);

        // Rounds to whole percent, so 0.12 shows as 12.
        String m_sThickness = theFormat.format(Math.round(100*Thickness));

        m_sName = "TsAGI \"B\", " + m_sThickness + "%";
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        if (m_parameters == null)
        {
            m_parameters = new Vector<AirfoilParameter>();
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10., 0.01, 99.9, 0.5));
        }
        return m_parameters;
    }
}
