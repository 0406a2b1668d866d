/*
 * Builds a symmetric contour by mapping points on a circle. For each angle, the distances r1 and
 * r2 and the angles theta1 and theta2 combine into a radius and a direction measured from x = 1.
 * The trailing-edge angle sets the exponent k. The parameter e is rescaled over 20 passes so that
 * twice the largest y matches Thickness, and the last pass's points remain. makeName then measures
 * the final thickness from those points.
 */
package MH.JavaFoil.Airfoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class VanDeVooren extends AirfoilShape
{

    public VanDeVooren()
    {
        m_TypeName = GlobalSettings.getLocalString("P_VDVOOREN");
        m_Comment = GlobalSettings.getLocalString("C_VDVOOREN");
        m_parameters = null;
    }

    public VanDeVooren(int PointCount, double Thickness, double TEAngleDeg)
    {
        this();
        PointCount = (PointCount / 2) + 1 + (PointCount / 2);
        allocatePoints(PointCount);

        // Unlike the half-surface shapes, every point is computed directly around the full circle;
        // 101 points give 100 steps of 3.6 degrees.
        int nSteps = PointCount - 1;
        final double dTheta = 2*Math.PI / nSteps;

        // For example, 20 degrees gives k of about 1.889 and 0 degrees gives k = 2.
        final double k = 2 - TEAngleDeg / 180;
        double e = Thickness;

        // iteratively rescale e until the maximum thickness matches the requested one
        for (int i=0; i<20; i++)
        {
            // Scales so that theta = pi maps to x = 0: there r1 = 2a and r2 = a*(1+e), so r = 1
            // and the angle is pi, which gives X = 1 + cos(pi) = 0.
            double a = (1/Math.pow(2,k)) * Math.pow((1+e),(k-1));
            double Ymax = 0,r1,r2;
            for (int nCount = 0; nCount < PointCount; nCount++)
            {
                // Both ends are set to (1,0) directly because sin/(cos-1) is 0/0 at theta = 0 and
                // 2*pi.
                if (nCount==0 || nCount==PointCount-1)
                {
                    m_X[nCount] = 1;
                    m_Y[nCount] = 0;
                }
                else
                {
                    double theta = 2*Math.PI - dTheta*nCount;
                    r1 = a * Math.sqrt(2 * (1 - Math.cos(theta)));
                    r2 = a * Math.sqrt(1 + e * e - 2 * e * Math.cos(theta));
                    // cos(theta) - 1 is never positive, so adding pi puts atan's result in the
                    // right quadrant.
                    double theta1 = Math.atan(Math.sin(theta) / (Math.cos(theta) - 1.0)) + Math.PI;
                    double theta2 = Math.atan(Math.sin(theta) / (Math.cos(theta) - e));

                    // a is positive for e > -1, so this tests the sign of cos(theta) - e. Adding
                    // pi or 2*pi keeps theta2 in the quadrant of the point (cos(theta) - e,
                    // sin(theta)).
                    if (a * (Math.cos(theta) - e) < 0)
                    {
                        theta2 = theta2 + Math.PI;
                    }
                    else if ((Math.cos(theta) - e > 0) && (Math.sin(theta) < 0))
                    {
                        theta2 = theta2 + 2 * Math.PI;
                    }

                    double r = Math.pow(r1,k) / Math.pow(r2,(k-1));

                    m_X[nCount] = 1 + r * Math.cos(k * theta1 - (k - 1) * theta2);
                    m_Y[nCount] = r * Math.sin(k * theta1 - (k - 1) * theta2);

                    Ymax = Math.max(Ymax,m_Y[nCount]);
                }
            }
            // Scales e by the ratio of requested to achieved thickness; requesting 0.12 when
            // 2*Ymax is 0.10 multiplies e by 1.2. Ymax covers only positive y, which relies on the
            // symmetry of the contour.
            e = e * (Thickness / (2*Ymax));
        }
        
        // Must follow the loop because makeName measures thickness from the final points.
        makeName(TEAngleDeg);
    }

    private void makeName(double TEAngleDeg)
    {
        NumberFormat  theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);

        // The name shows the thickness measured from the generated points rather than the
        // requested value, with at least one decimal.
        AirfoilGeometry theAirfoil = new AirfoilGeometry();
        theAirfoil.setPoints(getPointCount(), getX(), getY());
        double Thickness = theAirfoil.Element[0].ptThickness.dY;

        theFormat.setMinimumFractionDigits(1);
        String m_sThickness = theFormat.format(100*Thickness);
        String m_sTEAngle = theFormat.format(TEAngleDeg);

        m_sName = "" + GlobalSettings.getLocalString("P_VDVOOREN") + " " + m_sThickness + "%, " + m_sTEAngle + "\u00B0";
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        if (m_parameters == null)
        {
            m_parameters = new Vector<AirfoilParameter>();
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10., 1., 99., 0.5));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("TEA"), "[%] " + GlobalSettings.getLocalString("RLE2"), 40., 1., 99., 1.));
        }
        return m_parameters;
    }
}
