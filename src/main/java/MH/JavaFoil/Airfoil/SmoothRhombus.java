/*
 * Builds a symmetric contour whose half-thickness follows four joined cubic pieces, rising from
 * zero at x = 0 to half the thickness at ThicknessLocation and falling back to zero at x = 1.
 * Points are cosine-spaced; the upper surface is written from the trailing edge toward the leading
 * edge and mirrored with negated y.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class SmoothRhombus extends AirfoilShape
{

    public SmoothRhombus()
    {
        m_TypeName = GlobalSettings.getLocalString("P_ROMBUS");
        m_Comment = GlobalSettings.getLocalString("C_ROMBUS");
        m_parameters = null;
    }

    public SmoothRhombus(int PointCount, double Thickness, double ThicknessLocation)
    {
        this();
        // Rounds an even count up to the next odd one (100 becomes 101) so the leading edge gets
        // its own point.
        PointCount = (PointCount / 2) + 1 + (PointCount / 2);
        allocatePoints(PointCount);

        int nSteps = (PointCount - 1)/2;

        final double k = ThicknessLocation;
        final double tc = Thickness;
        final double eps = tc/2.0;
        // piecewise cubic through the points
        //          (0, 0), (k/2, eps/2), (k, eps), (x3, y3), (1, 0)
        double x0=0.0;double x1=0.5*k;double x2=k;double x3=k+(1.0-k)*x1/k;double x4=1.0;
        double y0=0.0;double y1=eps/k*x1;double y2=eps;double y3=(1.0-x3)*eps/(1.0-k);double y4=0.0;
        // Slopes and cubic terms are chosen so value and slope match at every joint, with zero
        // slope at x = 0, at the peak and at x = 1. For k = 0.4, x1 = 0.2 and x3 = 0.7, with y1 =
        // y3 = eps/2; checking at x1, b0*x1^2 + a0*x1^3 gives eps*x1/k = y1, and the slope there
        // gives 1.5*eps/k = m1.
        double m0=0.0;double m1=1.5*eps/k;double m2=0.0;double m3=-1.5*eps/(1.0-k);double m4=0.0;
        double b0=1.5*eps/(k*x1);double b1=0.0;double b2=-1.5*eps/((1.0-k)*(x3-k));double b3=0;
        double a0=-eps/(2*k*x1*x1);double a1=-eps/(2*k*Math.pow(k-x1,2));double a2=eps/(2*(1.0-k)*Math.pow(x3-k,2));double a3=eps/(2*(1.0-k)*Math.pow(1.0-x3,2));
        for (int nCount = 0; nCount < (PointCount+1) / 2; nCount++)
        {
            // Cosine spacing: dPhi = 0 gives dX = 1 at the trailing edge, dPhi = pi gives dX = 0
            // at the leading edge, and points cluster at both ends.
            double dPhi = nCount*Math.PI/nSteps;
            double dX = 0.5*(1.0+Math.cos(dPhi));
            double dY;
            // A point exactly on a joint takes the following piece, and dX = 1 falls into the last
            // piece, which evaluates to zero there.
            if (dX<x1)
            {
                dY = y0 + (m0*(dX-x0)) + (b0*Math.pow(dX-x0,2)) + (a0*Math.pow(dX-x0,3));
            }
            else if (dX<x2)
            {
                dY = y1 + (m1*(dX-x1)) + (b1*Math.pow(dX-x1,2)) + (a1*Math.pow(dX-x1,3));
            }
            else if (dX<x3)
            {
                dY = y2 + (m2*(dX-x2)) + (b2*Math.pow(dX-x2,2)) + (a2*Math.pow(dX-x2,3));
            }
            else
            {
                dY = y3 + (m3*(dX-x3)) + (b3*Math.pow(dX-x3,2)) + (a3*Math.pow(dX-x3,3));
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

        m_sName = "" + GlobalSettings.getLocalString("P_ROMBUS") + " " + m_sThickness + "% @ "  + m_sThicknessLocation + "%";
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        if (m_parameters == null)
        {
            // Built once on the first call; later calls return the same vector holding thickness
            // and then location.
            m_parameters = new Vector<AirfoilParameter>();
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10., 1., 99., 0.5));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 40., 1., 99., 1.));
        }
        return m_parameters;
    }
}
