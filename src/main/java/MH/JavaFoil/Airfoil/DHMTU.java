package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/*
  Class: Represents the Profiles DHMTU 		
*/
public class DHMTU extends AirfoilShape{

	public DHMTU(){
		super();		
		m_TypeName = GlobalSettings.getLocalString("P_DHMTU");
		m_Comment = GlobalSettings.getLocalString("C_DHMTU");
	    m_parameters = null;
	}
	
	public DHMTU(
		int PointCount,
		// Parameter fuer die 'Upper Surface' (zwischen LE und TU)
		double YTu, 									// [1] halbe Dicke 
		double Xt, 										// [1] Lage der maximalen Dicke 
		// Parameter fuer die 'Lower Surface'
		double Tl1, 									// [1] b/c
		double X1, 										// [1] 
		double Tl2, 									// [1] b/c
		double X2, 										// [1] 
		// Parameter fuer die 'Upper Surface' (zwischen TU und TE)
		double delb, 									// [1] delb/b
		double K 										// Krümmungsparameter
		) 
	{
		this();
		// Forces an odd count so one middle index holds the leading edge; a request of 100 or 101
		// gives 101.
		PointCount = (PointCount/2)+1+(PointCount/2);		
		allocatePoints(PointCount);
		
		// This is the number of steps per surface, e.g. 101 points give 50. At least 2 points must
		// be requested, or this is 0.
		int nSteps = (PointCount-1)/2;
		
		
		double c0 = Tl1;
		// Slope of the straight lower segment from (X1, -Tl1) to (X2, -Tl2). X1 must differ from
		// X2.
		double c1 = (Tl2-Tl1)/(X2-X1);	
		
		//===================
		// Parameter fuer den Bereich TU - TE (Oberseite)
		double d1 = delb; 												
		// With d1 to d3 the aft upper cubic passes through (Xt, YTu) with zero slope and ends at 0
		// at x=1 with slope -delb. Xt must not be 1.
		double d2 = ((-2*delb+3*YTu+2*delb*Xt) / Math.pow(Xt-1,2));
		double d3 = ((-delb+2*YTu+delb*Xt)  / Math.pow(Xt-1,3));
		//===================
		// Koeffizienten fuer das Polynom 3ter Potenz (zwischen LE und TU) (Oberseite)
		double a0 = Math.sqrt(2)*Math.sqrt(K)*YTu;
		// Near the nose a0 gives y ≈ sqrt(2*K)*YTu*sqrt(x), a leading-edge radius of K*YTu². a1 to
		// a3 make the front upper piece meet the aft piece at (Xt, YTu).
		double a1 = (3*YTu/Xt)-(15*Math.sqrt(K)*YTu)/(4*Math.sqrt(2)*Math.sqrt(Xt))+(d2*Xt)+(3*d3*Xt)-(3*d3*Math.pow(Xt,2));
		double a2 = (-2*d2)-(6*d3)-(3*YTu/Math.pow(Xt,2))+(5*Math.sqrt(K)*YTu)/(2*Math.sqrt(2)*Math.pow(Xt,1.5))+(6*d3*Xt);
		double a3 = (-3*d3)+YTu/Math.pow(Xt,3)-(3*Math.sqrt(K)*YTu)/(4*Math.sqrt(2)*Math.pow(Xt,2.5))+(d2/Xt)+(3*d3/Xt);
		//===================
		// Koeffizienten fuer das Polynom 3ter Potenz (zwischen LE und X1) (Unterseite)
		double b0 = Math.sqrt(2)*Math.sqrt(K)*YTu;
		// b0 equals a0, so both surfaces share the nose radius. b1 to b3 bring the lower front
		// piece to -Tl1 at X1, where the straight segment starts. X1 must not be 0.
		double b1 = ((-8*Tl1*X1)-(16*Tl2*X1)+(15*Math.sqrt(2)*Math.sqrt(K)*YTu*(Math.pow(X1,1.5)))+(24*Tl1*X2)-(15*Math.sqrt(2)*Math.sqrt(K)*YTu*Math.sqrt(X1)*X2)) / (8*X1*(X2-X1)); 
		double b2 = ((5*Math.sqrt(K)*YTu)/(2*Math.sqrt(2)*Math.pow(X1,1.5)))+((3*Tl1*X2) / (Math.pow(X1,2)*(X1-X2)))+((3*Tl2)/( (X1*X2)-Math.pow(X1,2) ));
		double b3 = (-3*Math.sqrt(K)*YTu) /(4*Math.sqrt(2)*Math.pow(X1,2.5))+((Tl1*X2-Tl2*X1) /(Math.pow(X1,3)*(X2-X1)));
		//===================
		// Koeffizienten fuer das Polynom 3ter Potenz (zwischen X2 und TE) (Unterseite)
		double e1 = ((2*Tl1-2*Tl2+3*Tl2*X1-2*Tl1*X2-Tl2*X2) / (X1-X2-X1*X2+Math.pow(X2,2)) );
		double e2 = (3*(Tl2-Tl1-Tl2*X1+Tl1*X2)) / (Math.pow(1-X2,2)*(X1-X2)); 
		double e3 = (Tl2-Tl1-Tl2*X1+Tl1*X2) / ((X1-X2)*Math.pow((X2-1),3));
		//===================
		
		double dPhi;
		double dX;
		// Upper points fill the array from the front as x runs from 1 to 0, and lower points fill
		// it from the back. The order is trailing edge, upper side, leading edge, lower side,
		// trailing edge. The last pass writes the middle index twice; both formulas give 0 there.
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			// Cosinus-Verteilung der Punkte von der Hinterkante (dX=1) zur Vorderkante (dX=0)
			dPhi = (nCount * Math.PI)/nSteps;
			dX = 0.5*(1+Math.cos(dPhi));
			
			// Oberseite: Polynom 3ter Potenz (zwischen LE und Xt=Maximum)
			if (dX<=Xt)
				m_Y[nCount] = (a0*Math.sqrt(dX)+a1*dX+a2*Math.pow(dX,2)+a3*Math.pow(dX,3));
			else
			// Oberseite: Polynom 3ter Potenz (zwischen Xt=Maximum und Hinterkante)
				m_Y[nCount] = (d1*(1-dX)+d2*Math.pow((1-dX),2)+d3*Math.pow((1-dX),3));
			m_X[nCount]=dX;
			
			// Unterseite: Polynom 3ter Potenz (zwischen LE und X1)
			if (dX <= X1) 
			{
				m_Y[PointCount-1-nCount] = (-b0*Math.sqrt(dX)-b1*dX-b2*Math.pow(dX,2)-b3*Math.pow(dX,3));
			} else
			// Unterseite: Gerade (zwischen X1 und X2)
			if (dX <= X2) {
				m_Y[PointCount-1-nCount] = -c0-c1*(dX-X1);		
			} else 
			// Unterseite: Polynom 3ter Potenz (zwischen X2 und Hinterkante)				
			{
				m_Y[PointCount-1-nCount] = -e1*(1-dX)-e2*Math.pow((1-dX),2)-e3*Math.pow((1-dX),3);
			}
			m_X[PointCount-1-nCount] = dX;
		}	
		makeName(YTu, Xt, Tl1, X1, Tl2, X2, delb, K);
	}
	
	private void makeName(double YTu, double Xt, double Tl1, double X1, double Tl2, double X2, double delb, double K)
	{
		// Values are shown as percent with at most two decimals, with K unscaled; e.g. YTu 0.06
		// gives 6.
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);					
		theFormat.setGroupingUsed(false);
		theFormat.setMaximumFractionDigits(2);
		m_sName = "DHMTU " +theFormat.format(YTu*100)+"-"+theFormat.format(Xt*100)+"-"+theFormat.format(Tl1*100)+"-"+theFormat.format(X1*100)+"-"+theFormat.format(Tl2*100)+"-"+theFormat.format(X2*100)+"-"+theFormat.format(delb*100)+"-"+theFormat.format(K);
	}
	
	// Eigene Parameter erzeugen
	public Vector<AirfoilParameter> getParameters()
	{
		// Nur wenn bisher keine Parameter angelegt wurden
		if (m_parameters == null) 
		{		
			// Built only on the first call; later calls return the same Vector with its eight
			// entries.
			m_parameters = new Vector<AirfoilParameter>();			
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XC")+ "(upper 1)", "%", 10.00, 0.01, 100, 1.0));  
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("YC")+ "(upper 1)", "%", 2.00, 0.01, 20, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XC")+ "lower (1)", "%", 10.00, 0.01, 100, 1.0));  
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("YC")+ "lower (1)", "%", 2.00, 0.01, 20, 0.5));			
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("XC")+ "lower (2)", "%", 10.00, 0.01, 100, 1.0));  
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("YC")+ "lower (2)", "%", 2.00, 0.01, 20, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("TEA"), "-", 2.00, 0.01, 100, 0.5));
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("RLE1"), "-", 2.00, 0.01, 5, 0.5));
	    }
		return m_parameters;
	}
	
	
	
}
