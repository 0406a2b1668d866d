/*
 * Builds a symmetric airfoil contour from a parametric mapping whose three coefficients are set by
 * thickness, thickness location, nose radius and tail angle. The constructor solves for the
 * coefficients at three trial angles, fits a quadratic through the results to reach the requested
 * location, then samples the mapping along the upper surface and mirrors it to the lower one.
 * pfunc, qfunc and dqfunc supply the trailing-edge terms for both the solve and the sampling.
 * makeName runs last and uses the clamped inputs, and getParameters builds its list lazily.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class Rosner extends AirfoilShape
{

    public Rosner()
    {
        m_TypeName = GlobalSettings.getLocalString("P_ROSNER");
        m_Comment = GlobalSettings.getLocalString("C_ROSNER");
        m_parameters = null;
    }

    public Rosner(int PointCount, double Thickness, double ThicknessLocation, double NoseRadius, double TailAngle)
    {
        this();
        // Forces an odd point count so that one point sits on the leading edge between two equal
        // halves: 100 becomes 50+1+50 = 101, and 101 stays 101.
        PointCount = (PointCount / 2) + 1 + (PointCount / 2);
        allocatePoints(PointCount);

        // Clamps the location to (0,1), the nose radius to [0.001,10] and the tail angle to
        // [0.001,1], and these clamped values are also what makeName shows. With these bounds n
        // lies between about 1.68 (tail angle 1) and just under 2.
        ThicknessLocation = Math.max(0.0001, ThicknessLocation);
        ThicknessLocation = Math.min(0.9999, ThicknessLocation);
        NoseRadius = Math.max(0.001, NoseRadius);
        NoseRadius = Math.min(10, NoseRadius);
        TailAngle = Math.max(0.001, TailAngle);
        TailAngle = Math.min(1, TailAngle);
        
        int nSteps = (PointCount - 1)/2;

        double n = 2 - 0.5 * TailAngle / (Math.PI / 2);
        double[] theta = new double[3];
        double[] zetad = new double[3];
        double[] b1 = new double[3];
        double[] b2 = new double[3];
        double[] b3 = new double[3];


        // Starting angle derived from the requested location. The acos argument stays within
        // [-0.5, 1] for any clamped location; for example, location 0.3 gives acos(0.4*0.85) =
        // acos(0.34), about 1.22 rad.
        theta[1] = Math.acos((1. - 2. * ThicknessLocation) * (1. - 0.5 * ThicknessLocation));
        double d_theta = Math.toRadians(0.5);
        // Two more angles, half a degree on either side, give three samples, which is what the
        // quadratic fit after the loop needs.
        theta[0] = theta[1] - d_theta;
        theta[2] = theta[1] + d_theta;

        // For each trial angle, solves for the coefficients b1, b2 and b3 and for the thickness
        // location zetad that they produce.
        for (int i = 0; i < 3; i++)
        {
            double A1 = 2 * Math.sin(theta[i]) + Math.sin(2 * theta[i]) + 2 * Thickness;
            double A2 = Math.sin(theta[i]) + 2 * Math.sin(2 * theta[i]) + Math.sin(3 * theta[i]) + 2 * Thickness;
            double A3 = Math.sin(2 * theta[i]) + 2 * Math.sin(3 * theta[i]) + Math.sin(4 * theta[i]) + 2 * Thickness;
            double A4 = 2 * Math.sin(theta[i]) + Math.sin(2 * theta[i]) + 2 * qfunc(theta[i], n, 0.5 * TailAngle) * (1 - Math.cos(theta[i])) - (1 + n) * 2 * Thickness;
            double B1 = 3 - 2 * Math.cos(theta[i]) - Math.cos(2 * theta[i]);
            double B2 = 4 - Math.cos(theta[i]) - 2 * Math.cos(2 * theta[i]) - Math.cos(3 * theta[i]);
            double B3 = 4 - Math.cos(2 * theta[i]) - 2 * Math.cos(3 * theta[i]) - Math.cos(4 * theta[i]);
            double B4 = 3 - 2 * Math.cos(theta[i]) - Math.cos(2 * theta[i]) - 2 * pfunc(theta[i], n, 0.5 * TailAngle) * (1 - Math.cos(theta[i]));
            double C1 = 2 * (Math.cos(theta[i]) + Math.cos(2 * theta[i]));
            double C2 = Math.cos(theta[i]) + 4 * Math.cos(2 * theta[i]) + 3 * Math.cos(3 * theta[i]);
            double C3 = 2 * (Math.cos(2 * theta[i]) + 3 * Math.cos(3 * theta[i]) + 2 * Math.cos(4 * theta[i]));
            double C4 = 2 * (Math.cos(theta[i]) + Math.cos(2 * theta[i]) + qfunc(theta[i], n, 0.5 * TailAngle) * Math.sin(theta[i]) + dqfunc(theta[i], n, 0.5 * TailAngle) * (1 - Math.cos(theta[i])));
            double Ap = A4 * C2 - A2 * C4;
            double Cp = A1 * C2 - A2 * C1;
            double App = A4 * C3 - A3 * C4;
            double Cpp = A1 * C3 - A3 * C1;
            double D1 = A3 * C2 - A2 * C3;
            double a1 = D1 + (2 * App) - (3 * Ap);
            double a2 = (-D1) - (2 * Cpp) + (3 * Cp);
            double a3 = (3 - n) * D1 - 9 * App + 19 * Ap;
            double a4 = 3 * D1 + 9 * Cpp - 19 * Cp;
            double a5 = ((1 + n) * D1 - App + Ap) * NoseRadius / 2;
            double a6 = (D1 + Cpp - Cp) * NoseRadius / 2;
            double E = (a1 * a1 - a3 * a5) / (a2 * a2 - a4 * a6);
            double F = (0.5 * (a3 * a6 + a4 * a5) - a1 * a2) / (a2 * a2 - a4 * a6);
            // b1 is the smaller root of b*b - 2*F*b + E = 0, and when F*F < E the root is NaN and
            // carries into the contour. b2 and b3 then follow linearly from b1 through D1.
            b1[i] = F - Math.sqrt(F * F - E);
            b2[i] = (Cpp * b1[i] - App) / D1;
            b3[i] = (Ap - Cp * b1[i]) / D1;
            zetad[i] = (B1 * b1[i] + B2 * b2[i] + B3 * b3[i] + B4) / (4 * (b1[i] + b2[i] + b3[i] + (1.0 + n)));
        }

        // quadratic interpolation in theta to match the requested thickness location
        double H1 = zetad[1] - zetad[0];
        double H2 = 0.5 * (zetad[0] - 2 * zetad[1] + zetad[2]);
        // mu solves zetad[0] + P1*mu + P2*mu*mu = ThicknessLocation, the quadratic through the
        // three samples at mu = 0, 1 and 2, because H2 equals P2 and H2 - H1 equals -P1. The
        // plus-square-root branch is taken.
        double thetam = theta[0] + (d_theta / (2 * H2)) * (Math.sqrt(4 * H2 * (ThicknessLocation - zetad[0]) + Math.pow((H2 - H1), 2)) + (H2 - H1));
        double mu = (thetam - theta[0]) / d_theta;
        double P1 = (-0.5) * (3 * zetad[0] - 4 * zetad[1] + zetad[2]);
        double P2 = (0.5) * (zetad[0] - 2 * zetad[1] + zetad[2]);
        double P3 = (-0.5) * (3 * b1[0] - 4 * b1[1] + b1[2]);
        double P4 = 0.5 * (b1[0] - 2 * b1[1] + b1[2]);
        double P5 = (-0.5) * (3 * b2[0] - 4 * b2[1] + b2[2]);
        double P6 = 0.5 * (b2[0] - 2 * b2[1] + b2[2]);
        double P7 = (-0.5) * (3 * b3[0] - 4 * b3[1] + b3[2]);
        double P8 = 0.5 * (b3[0] - 2 * b3[1] + b3[2]);
        zetad[1] = zetad[0] + P1 * mu + P2 * mu * mu;
        // The same quadratic form evaluates each coefficient at mu, so b_1, b_2 and b_3 belong to
        // the matched angle and not to any single sample.
        double b_1 = b1[0] + P3 * mu + P4 * mu * mu;
        double b_2 = b2[0] + P5 * mu + P6 * mu * mu;
        double b_3 = b3[0] + P7 * mu + P8 * mu * mu;
        double xFirst = 0;
        // Walks the upper surface from dPhi = pi at nCount 0 to dPhi = 0 at nCount = nSteps; 101
        // points give 51 passes. The middle index is written by both mirror assignments, where dY
        // is zero because every sine and qfunc vanish at dPhi = 0.
        for (int nCount = 0; nCount < (PointCount+1) / 2; nCount++)
        {
            double dPhi = Math.PI - nCount*Math.PI/nSteps;
            double dX = 0.5 * (1 / (b_1 + b_2 + b_3 + 1 + n)) * (((1+b_1)*Math.cos(dPhi) + b_2 * Math.cos(2*dPhi) + b_3 * Math.cos(3*dPhi)) * (1+Math.cos(dPhi)) + pfunc(dPhi,n,0.5 * TailAngle) * (1 - Math.cos(dPhi)));
            double dY = 0.5 * (1 / (b_1 + b_2 + b_3 + 1 + n)) * (((1-b_1)*Math.sin(dPhi) - b_2 * Math.sin(2*dPhi) - b_3 * Math.sin(3*dPhi)) * (1+Math.cos(dPhi)) + qfunc(dPhi,n,0.5 * TailAngle) * (1 - Math.cos(dPhi)));
            if (nCount == 0)
            {
                xFirst = dX; // offset so that the first point lies at x = 1
            }

            // At dPhi = pi, pfunc tends to -n, so dX is about -n/S with S = b_1+b_2+b_3+1+n, while
            // at dPhi = 0 dX = (1+b_1+b_2+b_3)/S. The two differ by exactly 1, so the stored x
            // runs from 1 at the trailing edge to about 0 at the leading edge.
            m_X[nCount] = 1+xFirst - dX;
            m_X[PointCount - 1 -nCount] = 1+xFirst - dX;
            m_Y[nCount] = dY;
            m_Y[PointCount - 1 - nCount] = -dY;
        }

        makeName(Thickness, ThicknessLocation, NoseRadius, TailAngle);
    }

    /**
     * Formats each value times 100 with exactly one decimal in the configured locale, so a
     * thickness of 0.12 shows as 12.0.
     */
    private void makeName(double dThick, double dThicknessLocation, double NoseRadius, double TailAngle)
    {
        NumberFormat  theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theFormat.setMinimumFractionDigits(1);
        theFormat.setMaximumFractionDigits(1);

        String m_sThickness = theFormat.format(100*dThick);
        String m_sThicknessLocation = theFormat.format(100*dThicknessLocation);
        String m_sNoseRadius = theFormat.format(100*NoseRadius);
        String m_sTailAngle = theFormat.format(100*TailAngle);

        m_sName = "Rosner t=" + m_sThickness + " x=" + m_sThicknessLocation + ", rN=" + m_sNoseRadius + ", te=" + m_sTailAngle;
    }

    /**
     * Equals n at theta = 0 and tends to -n as theta nears pi, which fixes the end x values in the
     * constructor. It shares its denominator with qfunc.
     */
    double pfunc(double theta, double n, double beta)
    {
        return (n * (1 - Math.pow(Math.tan(theta / 2), 2 * n)) / (1 + Math.pow(Math.tan(theta / 2), 2 * n) + 2 * Math.cos(beta) * Math.pow(Math.tan(theta / 2), n)));
    }

    double dpfunc(double theta, double n, double beta)
    {
        return (-qfunc(theta, n, beta) * (qfunc(theta, n, beta) + n * 1 / Math.tan(beta))) / Math.sin(beta);
    }

    /**
     * Is zero at theta = 0 and tends to zero as theta nears pi, so the sampled contour has y = 0
     * at both ends.
     */
    double qfunc(double theta, double n, double beta)
    {
        return n * 2 * Math.sin(beta) * Math.pow(Math.tan(theta / 2), n) / (1 + Math.pow(Math.tan(theta / 2), 2 * n) + 2 * Math.cos(beta) * Math.pow(Math.tan(theta / 2), n));
    }

    /**
     * Divides by sin(theta) and is called only inside C4 with the trial angles.
     */
    double dqfunc(double theta, double n, double beta)
    {
        return pfunc(theta, n, beta) * qfunc(theta, n, beta) / Math.sin(theta);
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        // Built on the first call, with null meaning not yet built, and later calls return the
        // same vector. Entries are added in the constructor's argument order: thickness, location,
        // nose radius and tail angle.
        if (m_parameters == null)
        {
            m_parameters = new Vector<AirfoilParameter>();
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10., 1., 99., 0.5));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 40., 1., 99., 1.));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("RLE1") + "  R*:", "[%] " + GlobalSettings.getLocalString("RLE2"), 40., 1., 99., 1.));
            addParameter(new DoubleParameter(GlobalSettings.getLocalString("TEA"), "[%] " + GlobalSettings.getLocalString("RLE2"), 40., 1., 99., 1.));
        }
        return m_parameters;
    }
}
