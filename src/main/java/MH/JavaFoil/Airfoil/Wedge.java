/*
 * Builds a symmetric double wedge whose half-thickness rises linearly from 0 at x = 0 to
 * Thickness/2 at ThicknessLocation and falls linearly to 0 at x = 1. Points are cosine-spaced from
 * the trailing edge to the leading edge, and the lower surface mirrors the upper.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class Wedge extends AirfoilShape
{

    public Wedge()
    {
        m_TypeName = GlobalSettings.getLocalString("P_WEDGE");
        m_Comment = GlobalSettings.getLocalString("C_WEDGE");
        m_parameters = null;
    }

    public Wedge(int PointCount, double Thickness, double ThicknessLocation)
    {
        this();
        // Rounds an even count up to the next odd one so the leading edge gets its own point.
        PointCount = (PointCount / 2) + 1 + (PointCount / 2);
        allocatePoints(PointCount);

        int nSteps = (PointCount - 1)/2;

        for (int nCount = 0; nCount < (PointCount+1) / 2; nCount++)
        {
            double dPhi = nCount*Math.PI/nSteps;
            // dPhi = 0 gives dX = 1 and dPhi = pi gives dX = 0, so points cluster near both ends.
            double dX = 0.5*(1.0+Math.cos(dPhi));
            double dY;
            // Both lines give Thickness/2 at ThicknessLocation, so a point exactly there matches
            // either branch. For thickness 0.1 and location 0.4, x = 0.7 gives 0.05 - 0.3*0.1/1.2
            // = 0.025.
            if (dX > ThicknessLocation)
            {
                dY = (0.5 * Thickness) - (dX-ThicknessLocation)*Thickness/(2.0*(1.0-ThicknessLocation));
            }
            else
            {
                dY = dX*Thickness/(2.0*ThicknessLocation);
            }

            m_X[nCount] = dX;
            m_X[PointCount - 1 -nCount] = dX;
            m_Y[nCount] = dY;
            m_Y[PointCount - 1 - nCount] = -dY;
        }

        makeName(Thickness, ThicknessLocation);
    }

    private void makeName(double Thickness, double ThicknessLocation)
    {
        NumberFormat  theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);

        // Rounds to whole percent, so 0.125 shows as 13.
        String m_sThickness = theFormat.format(Math.round(100*Thickness));
        String m_sThicknessLocation = theFormat.format(Math.round(100*ThicknessLocation));

        m_sName = "" + GlobalSettings.getLocalString("P_WEDGE") + " " + m_sThickness + "% @ "  + m_sThicknessLocation + "%";
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        if (m_parameters == null)
        {
            m_parameters = new Vector<AirfoilParameter>();
            // Built once on the first call; later calls return the same vector holding thickness
            // and then location.
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10., 1., 99., 0.5));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 40., 1., 99., 1.));
        }
        return m_parameters;
    }
}
