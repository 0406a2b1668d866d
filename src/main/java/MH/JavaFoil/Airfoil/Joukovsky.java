/*
 * Builds a Joukowski airfoil. Points on a unit circle centred at (-x0, y0) are mapped through ζ +
 * λ²/ζ, and the result is scaled to unit chord. AirfoilGeometry then measures camber and
 * thickness, and the circle offsets are corrected until both match the request. The dense result
 * is resplined to the requested count and named from the requested values.
 */
package MH.JavaFoil.Airfoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.pow;

public class Joukovsky extends AirfoilShape
{

	public Joukovsky()
	{
		m_TypeName			= GlobalSettings.getLocalString("P_JOUKOVSKY");
		m_Comment			= GlobalSettings.getLocalString("C_JOUKOVSKY");
		m_parameters		= null;
	}

	public Joukovsky(int PointCount, double Thickness, double Camber)
	{
		this();
		int		iteration;

		PointCount = PointCount/2 + 1 + PointCount/2;
		// Samples four times denser than the final count (101 becomes 405 points); ReSpline below
		// reduces it again.
		allocatePoints(PointCount*4 +1 );

		double x0 = 0.7805 * abs(Thickness);		// Joukovsky plane (approx.)
		double y0 = 1.9962 * Camber;				// Joukovsky plane

		boolean bIterate = true;
		iteration = 0;
		// Runs at most 51 passes, because the post-increment test stops once iteration reaches 50,
		// whether or not both targets are met.
		do
		{
			// Where the circle crosses the positive real axis; using it as λ puts the transform's
			// critical point on the circle.
			double Lamda = -x0+Math.sqrt(1-y0*y0);				// radius in the joukovsky circle plane
			double theta0= PI + Math.atan(y0/(1.0-x0));			// initial angle for baloon curve
			// Divides by length-1 so the last point lands a full turn after the first and the
			// curve closes.
			double dtheta= 2.0 * PI / (m_X.length-1);			// angle increment for baloon curve

			double x, y, theta, Divi;
			double xMax = Double.MIN_VALUE;
			double xMin = Double.MAX_VALUE;
			int index;
			for (index=0; index<m_X.length; index++)
			{
				theta = theta0 + index * dtheta;
				Divi  = divisor(x0, y0, theta);
				x = xConform(x0, Lamda, theta, Divi);		// conform back to Joukovsky baloon curve
				y = yConform(y0, Lamda, theta, Divi);

				xMax = Math.max(xMax, x);
				xMin = Math.min(xMin, x);
				m_X[m_X.length-index-1] = x;	// reverse point order
				m_Y[m_X.length-index-1] = y;
			}
			//normalize to 1.0
			double scale = 1.0 / (xMax-xMin);
			for (index=0; index<m_X.length; index++)
			{
				m_X[index] = m_X[index] - xMin;
				m_X[index] = m_X[index] * scale;
				m_Y[index] = m_Y[index] * scale;
			}

			AirfoilGeometry f = new AirfoilGeometry();
			f.setPoints(m_X.length, m_X, m_Y);
			bIterate = false;
			// Damped update that moves halfway toward the proportional fix. For a target of 0.02
			// against a measured 0.016, the factor is 0.5+0.5·1.25 = 1.125. A zero measurement
			// resets y0 to 0.01 instead of dividing by it.
			if (Math.abs(Camber-f.Element[0].ptCamber.dY) > 1.0E-8)
			{
				if (Math.abs(f.Element[0].ptCamber.dY) > 0.0)
				{
					double r = 0.5;
					y0      =  y0 * (r + (1-r) * Camber / f.Element[0].ptCamber.dY);
				}
				else
				{
					y0 = 0.01;
				}
				bIterate = true;
			}
			if (Math.abs(Thickness-f.Element[0].ptThickness.dY) > 1.0E-8)
			{
				if (Math.abs(f.Element[0].ptThickness.dY) > 0.0)
				{
					double r = 0.5;
					x0 = x0 * (r + (1-r) * Thickness / f.Element[0].ptThickness.dY);
				}
				else
				{
					x0 = 0.1;
				}
				bIterate = true;
			}
		}
		while (bIterate && iteration++ < 50);

		AirfoilGeometry f = new AirfoilGeometry();
		f.setPoints(m_X.length, m_X, m_Y);
		f.ReSpline(PointCount);

		// Replaces the dense arrays with PointCount slots so getPoints can copy the resplined
		// contour in.
		allocatePoints(PointCount);
		f.Element[0].getPoints(m_X,m_Y,0);

		makeName(Thickness, Camber);
	}
	private double xConform(double x0, double Lamda, double theta, double Divi)
	{
		// Real part of ζ + λ²/ζ with ζ = -(x0+cosθ) + i(y0+sinθ) and Divi = |ζ|².
		return (-x0-Math.cos(theta)-Lamda*Lamda*(x0+Math.cos(theta))/Divi);
	}
	private double yConform(double y0, double Lamda, double theta, double Divi)
	{
		return (y0+Math.sin(theta)-Lamda*Lamda*(y0+Math.sin(theta))/Divi);
	}
	private double divisor(double x0, double y0, double theta)
	{
		return (pow((x0+Math.cos(theta)), 2) + pow((y0+Math.sin(theta)), 2));
	}

	private void makeName(double Thickness, double Camber)
	{
		String		m_sCamber;
	 	String		m_sThickness;

		NumberFormat	theFormat;
		theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		theFormat.setMaximumFractionDigits(1);

		// Uses at most one fraction digit with the locale's separator, so thickness 0.125 and
		// camber 0.02 give "Joukovsky f=2% t=12.5%".
		m_sThickness	= theFormat.format(Thickness*100) + "%";
		m_sCamber		= theFormat.format(Camber*100) + "%";

		m_sName	= "Joukovsky f="+m_sCamber+" t="+m_sThickness;
	}

	@Override
	public Vector<AirfoilParameter>getParameters()
	{
		if (m_parameters == null)
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("THK"),
												"%", 10.0, 0.01, 99.9, 0.5));
			addParameter(new DoubleParameter(	GlobalSettings.getLocalString("CAM"),
												"%", 2.0, -99.9, 99.9, 1.0));
		}
		return m_parameters;
	}
}
