package MH.JavaFoil.Airfoil;

/*
 * 
 *	************************
 *	Camber Lines NACA a-series
 *  ************************
 *  With modifications for A=0.8
 */
public class NACA_aCamber
{
	boolean m_hasAModification = false;
	private double m_a;		// Location of max. camber
	private double m_c;		// Abkuerzung
	private double m_g;		// Abkuerzung
	private double m_h;		// Abkuerzung
	private double m_Cl;

	// A=0.8 modifications
	private static double scaleA = 0.979474;	// Faktor for yCamberA
	private static double g1a = -0.245210;		// Nachlaufsteigung
	private double yCamberA;
	private double dydxA;
	private static double EPS = 1e-12;
	
	/**
	 * Calculates the camber line according to the tables of NACA REPORT No. 460 THE MEAN LINE<br>
	 * with the modifications for a=0.8
	 * @param a Point of max. camber<br> 0<=a<=1, for A=0.8 enter 0.8
	 * @param ClDesign Cl Lift Coefficient
	 */
	public NACA_aCamber(double a, double ClDesign)
	{
		m_hasAModification = false;
		init(a,ClDesign);
	}
	
	/**
	 * Calculates the camber line according to the tables of NACA REPORT No. 460 THE MEAN LINE<br>
	 * 0<=a<=1
	 * @param a Point of max. camber<br> 0<=a<=1
	 * @param ClDesign Cl Lift Coefficient
	 * @param hasAModification use the A=0.8 modified mean line (a is then set to 0.8)
	 */
	public NACA_aCamber(double a, double ClDesign, boolean hasAModification)
	{
		// init runs inside this() while m_hasAModification is still false, so yCamberA and dydxA
		// come from the unmodified line and are scaled explicitly; setting the flag first would
		// change them.
		this(hasAModification ? 0.8: a,ClDesign);
		m_hasAModification = hasAModification;
	}
	
	private void init(double a, double ClDesign)
	{
		m_Cl = ClDesign;
		m_a = a;
		m_c = 1.0-m_a;
		// For a=0 or a=1 these constants are not finite; yc and dydx route those cases to closed
		// forms that never use m_g or m_h.
		m_g = (-1.0/m_c*(m_a*m_a*(0.5*Math.log(m_a)-0.25)+0.25));
		m_h = 0.5*m_c*(Math.log(m_c)-0.5) + m_g;
		yCamberA = scaleA*yc(0.85);
		dydxA = scaleA*dydx(0.85);
	}
	
	/**
	 * Calculates the y(xc)-camber line ordinate in chordlengths
	 * @param xc relative position
	 * @return y/c
	 */
	public double yc(double xc)
	{
		double yc;
		// Leading edge (xc<=0) and trailing edge (xc>=1), and anything outside, return zero
		// camber.
		if((xc<Double.MIN_VALUE)||(xc>=1.0)) return 0.0;
		double d = m_a-xc;
		double s = 1.0-xc;
		if(m_a<=EPS)
		{
			yc = -m_Cl/(8*Math.PI)*(s*s*(2*Math.log(s)-1)-xc*xc*(1+2*Math.log(xc))+4*xc*Math.log(xc)+1);
		}
		else
			if(m_a>=1-EPS) 
			{
				yc = -m_Cl/(4*Math.PI)*(s*Math.log(s)+xc*Math.log(xc));
			}
		else
			if(Math.abs(d)<EPS)
			{
				// At xc=a the log|d| terms are singular, so the limiting value is used instead.
				yc = -(m_Cl/(4*Math.PI*(1+m_a))*(Math.log(m_c)+m_a*m_a*(Math.log(m_a)-Math.log(m_c))+2*m_a*Math.log(m_a)));
			}
			else
			{
				// regular position, regular A<1
				yc =m_Cl/(2*Math.PI*(m_a+1))*(1/m_c*(d*d*(0.5*Math.log(Math.abs(d))-0.25)+s*s*(0.25-0.5*Math.log(s)))-xc*Math.log(xc)+m_g-xc*m_h);
			}
		//Modifications at A=0.8
		if(m_hasAModification)
		{
			// Forward of 0.85 the line is scaled; aft of 0.9 it is a straight line reaching 0 at
			// xc=1; in between a cubic joins the two.
			if(xc<0.85)
				yc*=scaleA;
			else
				if(xc>0.9)
				{// aft rectilinear section
					yc = m_Cl*g1a*(xc-1);
				}
				else 
				{
					// cubic transition:   y=ax^3+bx^2+cx+d
					// aft rectilinear section: y = g1*(xc-1)
					double g1 = m_Cl*g1a;
					double x0 = 0.85;
					double x1 = 0.9;
					double y0 = yCamberA;
					double y1 = m_Cl*g1a*(x1-1);
					double dydx0 = dydxA;
					// Hermite cubic in xs from 0 to 1: xs=0 gives y0 with slope dydx0, xs=1 gives
					// a_+b_+c_+d_ = y1 with slope g1.
					double a_ = 2*(y0-y1)+(x1-x0)*(g1+dydx0);
					double b_ = 3*(y1-y0)-(x1-x0)*(g1+2*dydx0);
					double c_ = (x1-x0)*dydx0;
					double d_ = y0;
					double xs = (xc-x0)/(x1-x0);
					yc = a_*xs*xs*xs+b_*xs*xs+c_*xs+d_;
				}
		}
		return yc;
	}

	/**
	 * Calculates the slope of the camber line at xc
	 * @param xc relative position
	 * @return dy/dx
	 */
	public double dydx(double xc)
	{
		double dydx = 0.0;		//div by c
		// Slopes are taken just inside (0,1) so the logarithms stay finite, whereas yc returns 0
		// at the ends.
		xc = Math.min(xc,1.0-EPS);
		xc = Math.max(xc,EPS);
		double d = m_a-xc;
		double s = 1.0-xc;
		if(m_a<=EPS)
		{
			dydx = m_Cl/(4*Math.PI)*(Math.log(s)-Math.log(xc));
		}
		else
			if(m_a>=1-EPS) 
			{
				dydx = m_Cl/(4*Math.PI)*(Math.log(s)-Math.log(xc));
			}
		else
			if(Math.abs(d)<EPS)
			{
				dydx = (m_Cl/(2*Math.PI*(2-2*m_a*m_a)))*(m_a*(1+2*Math.log(m_a))+Math.log(m_c)-2*Math.log(m_a)-m_a*m_a*(Math.log(m_c)+Math.log(m_a))-1);
			}
			else
			{
				// regular position, regular a<1
				dydx = m_Cl/(2*Math.PI*(1+m_a))*(1/m_c*(-d*Math.log(Math.abs(d))+s*Math.log(s))-Math.log(xc)-1-m_h);
			}
		//Modifications at A=0.8
		if(m_hasAModification)
		{
			if(xc<0.85)
				dydx*=scaleA;
			else
				if(xc>0.9)
				{// aft rectilinear section (dydx=const)
					dydx = m_Cl*g1a;
				}
				else 
				{
					// cubic transition:   y=ax^3+bx^2+cx+d
					// aft rectilinear section: y = g1*(xc-1)
					double g1 = g1a*m_Cl;
					double x0 = 0.85;
					double x1 = 0.9;
					double y0 = yCamberA;
					double y1 = m_Cl*(x1-1)*g1a;
					double dydx0 = dydxA;
					double a_ = 2*(y0-y1)+(x1-x0)*(g1+dydx0);
					double b_ = 3*(y1-y0)-(x1-x0)*(g1+2*dydx0);
					double c_ = (x1-x0)*dydx0;
					double d_ = y0;
					double xs = (xc-x0)/(x1-x0);
					// Dividing by (x1-x0) turns the slope with respect to xs back into a slope
					// with respect to xc.
					dydx = (3*a_*xs*xs+2*b_*xs+c_)/(x1-x0);
				}
		}
		return dydx;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		// 101 samples, x accumulated in steps of 0.01, so the printed x values carry
		// floating-point rounding.
		for(double x = 0;x<1.001;x+=0.01)
		{
			sb.append(x);sb.append("\t");sb.append(yc(x));sb.append("\t");sb.append(dydx(x));
			sb.append("\n");
		}
		return sb.toString();
	}
}
