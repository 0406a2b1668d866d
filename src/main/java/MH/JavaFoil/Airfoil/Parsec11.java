/*
 * Builds a PARSEC outline in which each surface is ±z_le*sqrt(x) plus five terms in x^1.5..x^5.5.
 * The five coefficients come from a 5x5 system fixing the crest height, zero crest slope, crest
 * curvature, and trailing-edge height and slope. The constructor loads defaults with reset_values
 * and overrides them from params. calculate then solves the system with rmainv and rmamul and
 * fills m_X and m_Y, and makeName lists the values used.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

public class Parsec11 extends AirfoilShape 
{
	/**
	 * Shape values read by calculate. rle enters only as z_le = sqrt(2*rle). xu, yu, yxxu and xl,
	 * yl, yxxl give crest x, height and second derivative for the upper and lower surfaces. yte ±
	 * tte/2 are the trailing-edge heights, and teg ∓ tew/2 degrees are the trailing-edge angles.
	 */
	private double  parameter_rle; 
	private double  parameter_xu ;	
	private double  parameter_yu ;
	private double  parameter_yxxu ;

    private double  parameter_xl ;	
    private double  parameter_yl ;
    private double  parameter_yxxl ;

    private double  parameter_yte;	
    private double  parameter_teg; 
    private double  parameter_tte;
    private double  parameter_tew ;	

	
	
	public Parsec11()
	{
		m_TypeName = GlobalSettings.getLocalString("P_PARSEC11");
		m_Comment  = GlobalSettings.getLocalString("C_PARSEC11");
		m_parameters = null;
	}
	
	/**
	 * Entries equal to Double.POSITIVE_INFINITY keep their reset_values default. The values used
	 * are written back into the caller's array, which must hold at least eleven entries.
	 */
	public Parsec11(int PointCount, double[] params)
	{
		this(); 
		PointCount = (PointCount/2+1 + PointCount/2); // we need N+1 points for N panels
		allocatePoints(PointCount);

		reset_values();
	
		if (params[0]!=Double.POSITIVE_INFINITY){
			parameter_rle = params[0];
		}
		if (params[1]!=Double.POSITIVE_INFINITY){
			parameter_xu = params[1];
		}
		if (params[2]!=Double.POSITIVE_INFINITY){
			parameter_yu = params[2];
		}
		if (params[3]!=Double.POSITIVE_INFINITY){
			parameter_yxxu = params[3];
		}
		if (params[4]!=Double.POSITIVE_INFINITY){
			parameter_xl = params[4];
		}
		if (params[5]!=Double.POSITIVE_INFINITY){
			parameter_yl = params[5];
		}
		if (params[6]!=Double.POSITIVE_INFINITY){
			parameter_yxxl = params[6];
		}
		if (params[7]!=Double.POSITIVE_INFINITY){
			parameter_yte = params[7];
		}
		if (params[8]!=Double.POSITIVE_INFINITY){
			parameter_teg = params[8];
		}
		if (params[9]!=Double.POSITIVE_INFINITY){
			parameter_tte = params[9];
		}
		if (params[10]!=Double.POSITIVE_INFINITY){
			parameter_tew = params[10];
		}
		params[0] = parameter_rle;
		params[1] = parameter_xu;
		params[2] = parameter_yu;
		params[3] = parameter_yxxu;
		params[4] = parameter_xl;
		params[5] = parameter_yl;
		params[6] = parameter_yxxl;
		params[7] = parameter_yte;
		params[8] = parameter_teg;
		params[9] = parameter_tte;
		params[10] = parameter_tew;

		calculate(m_X, m_Y, PointCount);
			
		makeName(params);		
	}
	
	/**
	 * Formats each value with up to three fraction digits in the locale's style, joined by
	 * GlobalSettings.sPathSeparator.
	 */
	private void makeName(double[] params)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		theFormat.setMaximumFractionDigits(3);
		m_sName = "Parsec-11 [";
		for(int i=0;i<params.length;i++){
			if(i>0) m_sName += GlobalSettings.sPathSeparator;
			m_sName += theFormat.format(params[i]);
		}
		m_sName += "]";
	}
	
	/**
	 * Defaults give a symmetric section with crests of ±0.06 at x = 0.3 and a closed trailing edge
	 * at y = 0. tew = 17 gives upper and lower trailing-edge slopes of tan(∓8.5°) ≈ ∓0.149.
	 */
	private  void reset_values() 
	{
		parameter_rle = 0.02; 
		parameter_xu = 0.30; 
		parameter_yu = 0.06; 
		parameter_yxxu = -0.45; 
		parameter_xl = 0.30; 
		parameter_yl = -0.06; 
		parameter_yxxl = 0.45; 
		parameter_yte = 0.00; 
		parameter_teg = -0.00; 
		parameter_tte = 0.00; 
		parameter_tew = 17.00;
	}	

	
	private void calculate(double[] xs, double[] ys, int count) { 
	    /*!
		* Generates a point coordinates of PARSEC airfoil*/
	    
	    double yc,xc, u,u_le, ysign, z_le, zte, tantew2;
	    double x_crest, y_crest, yxx_crest;
	        
	    /* set calculation points */
	    double[][] matrix = new double[5][5];
	    double[][] rhs = new double[5][1];
	    // Stations per surface. For the odd length the constructor makes this is (N+1)/2, so N =
	    // 101 gives 51.
	    int point_number = (xs.length+1)/2;
	    
	    for(int j=1; j<= point_number; j++) {
	        
	         
	        for(int i=1; i <= 2; i++) {
	            
	            u_le = 0.5;
	            // u falls from 1 to 0, and Cubic(0, 0.5, u) = 2.5u^2 - 1.5u^3 maps it to x,
	            // crowding stations near the leading edge. For example, u = 0.5 gives x = 0.4375.
	            u = 1.0 - (double)(j-1)/(point_number-1);
	            // The upper point goes to index j-1 and the lower to coord-1 = N-j. Indices 0 and
	            // N-1 are thus the two trailing-edge points, and at j = point_number both surfaces
	            // write the middle index.
	            int coord = point_number*2-j;
	            xc = Cubic(0.0, u_le, u);
	            
	             
	    		if (i==1){
	            	// A negative rle sets z_le to 0 rather than taking the root of a negative
	            	// number, which would be NaN.
	            	if (parameter_rle >= 0){
	            		z_le = Math.pow(2.0 * parameter_rle, 0.5);
	            	}else{
	            		z_le = 0;
	            	}
	    			ysign = 1.0;
	    			x_crest=parameter_xu;
	    			y_crest=parameter_yu;
	    			yxx_crest=parameter_yxxu;
	    			zte = parameter_yte + 0.5 * parameter_tte;
                    tantew2 = Math.tan(Math.toRadians(parameter_teg-0.5*parameter_tew));
	    		}else{
	            	if (parameter_rle >= 0){
	            		z_le = Math.pow(2.0 * parameter_rle, 0.5);
	            	}else{
	            		z_le = 0;
	            	}
	        		ysign = -1.0;
	    			x_crest=parameter_xl;
	    			y_crest=parameter_yl;
	    			yxx_crest=parameter_yxxl;
	    			zte = parameter_yte - 0.5 * parameter_tte;
                    tantew2 = Math.tan(Math.toRadians(parameter_teg+0.5*parameter_tew));
	    		}
	            
	            // Rows constrain the coefficients of x^1.5..x^5.5: crest height, crest slope,
	            // crest second derivative (x^-0.5 written as a division), height at x = 1 and
	            // slope at x = 1.
	            matrix[0][0] = Math.pow(x_crest,(1.0+0.5));
	            matrix[0][1] = Math.pow(x_crest,(2.0+0.5));
	            matrix[0][2] = Math.pow(x_crest,(3.0+0.5));
	            matrix[0][3] = Math.pow(x_crest,(4.0+0.5));
	            matrix[0][4] = Math.pow(x_crest,(5.0+0.5));
	            
	            matrix[1][0] = (1.0 + 0.5) * Math.pow(x_crest,((1.0+0.5)-1.0));
	            matrix[1][1] = (2.0 + 0.5) * Math.pow(x_crest,((2.0+0.5)-1.0));
	            matrix[1][2] = (3.0 + 0.5) * Math.pow(x_crest,((3.0+0.5)-1.0));
	            matrix[1][3] = (4.0 + 0.5) * Math.pow(x_crest,((4.0+0.5)-1.0));
	            matrix[1][4] = (5.0 + 0.5) * Math.pow(x_crest,((5.0+0.5)-1.0));
	            
	            matrix[2][0] = (1.0 + 0.5) * (1.0 + 0.5 - 1.0) / Math.pow(x_crest,0.5);
	            matrix[2][1] = (2.0 + 0.5) * (2.0 + 0.5 - 1.0) * Math.pow(x_crest,((2.0+0.5)-2.0));
	            matrix[2][2] = (3.0 + 0.5) * (3.0 + 0.5 - 1.0) * Math.pow(x_crest,((3.0+0.5)-2.0));
	            matrix[2][3] = (4.0 + 0.5) * (4.0 + 0.5 - 1.0) * Math.pow(x_crest,((4.0+0.5)-2.0));
	            matrix[2][4] = (5.0 + 0.5) * (5.0 + 0.5 - 1.0) * Math.pow(x_crest,((5.0+0.5)-2.0));
	            
	            // trailing edge position at x = 1
	            matrix[3][0] = 1.0;
	            matrix[3][1] = 1.0;
	            matrix[3][2] = 1.0;
	            matrix[3][3] = 1.0;
	            matrix[3][4] = 1.0;
	           
	            matrix[4][0] = 1.0 + 0.5;
	            matrix[4][1] = 2.0 + 0.5;
	            matrix[4][2] = 3.0 + 0.5;
	            matrix[4][3] = 4.0 + 0.5;
	            matrix[4][4] = 5.0 + 0.5;
	            
	            
	            // Moves the known sqrt term to the right-hand side using its value, its slope
	            // 0.5x^-0.5 and its second derivative -0.25x^-1.5. The full curve then has zero
	            // slope at the crest and height zte with slope tantew2 at x = 1.
	            rhs[0][0] = y_crest - ysign * z_le * Math.pow(x_crest, 0.5);
	            rhs[1][0] = -0.5 * ysign * z_le / Math.pow(x_crest, 0.5);
	            rhs[2][0] = yxx_crest + 0.25 * ysign * z_le / Math.pow((Math.pow(x_crest, 3.0)), 0.5);
	            rhs[3][0] = zte - ysign * z_le; 
	            rhs[4][0] = tantew2 - 0.5 * ysign * z_le;
	            
	            // rmainv overwrites matrix with its factors, so every entry above is refilled
	            // before each solve. The system depends only on i, so each station gets the same
	            // coefficients.
	            double[][] b = rmainv(matrix, 5);
	            double[][] bc = rmamul(b, rhs, 5, 1, 5);
	            double c0 = bc[0][0] ;
	            double c1 = bc[1][0] ;
	            double c2 = bc[2][0] ;
	            double c3 = bc[3][0] ;
	            double c4 = bc[4][0];

	            yc = (ysign * z_le * Math.pow(xc, 0.5) + c0 * Math.pow(xc, 1.0+0.5) + c1 * Math.pow(xc, 2.0+0.5) + c2 * Math.pow(xc, 3.0+0.5) + c3 * Math.pow(xc, 4.0+0.5) + c4 * Math.pow(xc, 5.0+0.5));
	    		if(i== 1) { 
	    		  xs[j-1] = xc;
	    		  ys[j-1] = yc;
	    		} 
	    		if(i== 2) { 
					xs[coord-1] = xc;
	    		  ys[coord-1] = yc;
	    		} 
	    	    
	    	}

	    
	}
	    
	}

	
	/**
	 * Multiplies a kl x kn matrix by a kn x km matrix into a new array. Here a 5x5 times a 5x1
	 * gives the coefficient column.
	 */
	private static double[][] rmamul(double[][] c, double[][] d, int kl, int km,
            int kn) {
	    double c_rmamul[][] = new double[kl][km];
	    double sum;
	    
	    for(int i=0; i<= kl  -1; i++) {
	        for(int j=0; j<= km  -1; j++) {
	            sum = 0.0;
	            for(int k=0; k<= kn  -1; k++) {
	                sum = sum + c[i][k] * d[k][j];
	            }
	            c_rmamul[i][j] = sum;
	        }
	    }
	    
	    return c_rmamul;
	}
	
	
	/**
	 * Factors x in place as L*U. The lower triangle, including the diagonal, holds L, and the
	 * strict upper triangle holds U, which has a unit diagonal. The inverse U^-1 * L^-1 is then
	 * built from the identity one column at a time.
	 */
	private static double[][] rmainv(double[][] x, int kn) {
	    double c_rmainv[][];
	    double sum;
	    double zkn;
	    
	    /* this function calculates the inverse matrix of a matrix given in an		*
	     * nxn matrix, which should be stored as x[n][n]; x is overwritten by its	*
	     * triangular factors.														*
	     * The following book was consulted for the valuable supply of information:	*
	     * Schwarz, Rutishauser: Numerical Matrix Analysis 							*
	     * The inverse matrix is stored as matrix c_rmainv[n][n]						*
	     */
	    c_rmainv = new double[kn][kn];
	    
	    /* start with the identity matrix */
	    for(int i=0; i<= kn - 1; i++) {
	        for(int j=0; j<= kn - 1; j++) {
	            c_rmainv[i][j] = 0.0;
	        }
	        c_rmainv[i][i] = 1.0;
	    }

	    /* triangular decomposition of x */
	    for(int k = 1; k <= kn-1; k++) {
	        x[0][k] = x[0][k] / x[0][0];
	        if(k > 1) {
	            for(int i = 1; i <= k-1; i++) {
	            	sum = 0.0;
	                for(int j=0;j<=i-1;j++){sum=sum+x[k][j]*x[j][i];}
	                x[k][i] = x[k][i] - sum;
	                
	            	sum = 0.0;
	                for(int j=0;j<=i-1;j++) sum += x[j][k] * x[i][j];
	                
	                x[i][k] = (x[i][k] - sum) / x[i][i];
	            }
	        }
	        
	        /* Update diagonal element k */
	        double d = 0.0;
	        for(int i=0;i<=k-1;i++) d += x[k][i] * x[i][k];
	        x[k][k] = x[k][k]-d;
	        
	        zkn = Math.pow(10.0, -8.0);
	        // A pivot of magnitude 1e-8 or less only prints a message, and the computation
	        // continues with it.
	        if(Math.abs(x[k][k]) <= zkn) {
	            System.out.println("error in rmainv"); 
	        }
	    }


	    /* forward substitution with the lower triangular factor */
	    for(int i=0; i<= kn - 1; i++) {
	        c_rmainv[0][i] = c_rmainv[0][i] / x[0][0];
	        for(int j=1; j<= kn - 1; j++) {
	            sum = 0.0;
	            for(int k=0;k<=j-1;k++) {sum += x[j][k] * c_rmainv[k][i];}
	            c_rmainv[j][i] = (c_rmainv[j][i] - sum)/x[j][j];
	        }
	    }
	    
	    /* back substitution with the unit upper triangular factor */
	    for(int i=0; i<= kn - 1; i++) {
	        // Solves U*Z = Y from the bottom row up. U has a unit diagonal, so no division is
	        // needed.
	        for(int j=1; j<= kn - 1; j++) {
	            sum = 0.0;
	            for(int k=0;k<=j-1;k++) {
	            	sum = sum + x[kn-1-j][kn-1-k] * c_rmainv[kn-1-k][i];
	            }
	            c_rmainv[kn-1-j][i] = c_rmainv[kn-1-j][i] - sum;
	        }
	    }

	    return c_rmainv;
	}



	/**
	 * Returns slope0*t + (3 - 2slope0 - slope1)t^2 + (slope0 + slope1 - 2)t^3, which is 0 at t = 0
	 * and 1 at t = 1 for any slopes.
	 */
	private static double Cubic(double slope0, double slope1, double t) {
	    /*!
	     *  Cubic mapping of t in [0,1] onto [0,1] with slope slope0 at t=0 and
	     *  slope slope1 at t=1, used to distribute points along the chord
	     */
	 
	    double yy, c1_cubic, c2_cubic;
	    yy = -2.0 * slope0 - slope1 + 3.0;

	    /* c1_cubic and c2_cubic are the linear and cubic coefficients */
	    c1_cubic = slope0;
	    c2_cubic = slope0 + slope1 - 2.0;

	 
	    return (c1_cubic * t + yy * Math.pow(t, 2.0) + c2_cubic * Math.pow(t, 3.0));
	}
	
	/**
	 * Built once and then reused: eleven DoubleParameters named after the shape values, all with
	 * the same numeric settings.
	 */
	public Vector<AirfoilParameter> getParameters() 
	{
		if(m_parameters==null) 
		{
			m_parameters = new Vector<AirfoilParameter>();
			addParameter(new DoubleParameter("rle",    "%", 10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "xu",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "yu",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "yxxu",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "xl",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "yl",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "yxxl",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "yte",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "teg",    "%",  10.0, 1, 99, 0.5));
			addParameter(new DoubleParameter(  "tte",    "%",  10.0, 1, 99, 0.5));

			addParameter(new DoubleParameter(  "tew",    "%",  10.0, 1, 99, 0.5));
		}
		return m_parameters;
	}
}
