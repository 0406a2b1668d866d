/*
 * Builds a cambered airfoil by laying a thickness distribution perpendicular to a quartic camber
 * line, sampling both at cosine-spaced stations from the trailing edge to the leading edge. Upper
 * points fill the arrays from the front index and lower points from the back. makeName then labels
 * the shape with its thickness and camber in percent.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/*
  Class: Represents the Horten - profiles 		
*/
public class Horten extends AirfoilShape{
	
	public Horten(){
		super();		
		m_TypeName = GlobalSettings.getLocalString("P_HORTEN");
		m_Comment = GlobalSettings.getLocalString("C_HORTEN");
	    m_parameters = null;
	}

	/*
	 * 
	 * 	 PointCount 		Anzahl der Punkte

		Thickness		Dicke
		Camber		Wölbung
	     
	 */
	public Horten(int PointCount, double Thickness, double Camber)
	{
		this();
		PointCount = (PointCount/2)+1+(PointCount/2);		
		allocatePoints(PointCount);
		
		int nSteps = (PointCount-1)/2;
				
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			// Cosinus-Verteilung der Punkte von der Hinterkante (dX=1) zur Vorderkante (dX=0)
			double dPhi = (nCount * Math.PI)/nSteps;
			// The divisor 0.10546875 below is the peak of x(1-x)³, reached at x = 0.25
			// (0.25·0.75³), so the camber line reaches exactly Camber there.
			double dX = 0.5*(1+Math.cos(dPhi));
			
			// Wölbung
			double dYc = Camber / 0.10546875 * dX*Math.pow(1-dX,3);
			
			// Steigung der Skelettlinie
			double dSt = Camber / 0.10546875 * (Math.pow(1-dX,3)-3*dX*Math.pow(1-dX,2));
			
			// halbe Dicke
			double dYt = Thickness * Math.sqrt(dX)*(1-dX)*Math.sqrt(2-dX);
			
			// Winkelberechnung
			double dSn = dSt / Math.sqrt(1.0+dSt*dSt);
			
			double dCs = 1.0 / Math.sqrt(1.0+dSt*dSt);
						
			// Offsets each station along the camber-line normal, using the sine and cosine of
			// atan(dSt); where the line rises, the upper point moves back by dYt·sin.
			m_X[nCount] = dX-dYt*dSn;
			m_X[PointCount-1-nCount] = dX+dYt*dSn;
			
			m_Y[nCount] = dYc+dYt*dCs;
			m_Y[PointCount-1-nCount] = dYc-dYt*dCs;			
		}
		
		makeName(Thickness, Camber);
	}
	
	private void makeName(double Thickness, double Camber)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);				
		theFormat.setGroupingUsed(false);
		theFormat.setMaximumFractionDigits(1);
		theFormat.setMinimumFractionDigits(1);
		// One decimal is fixed, so Thickness 0.12 and Camber 0.02 give "12.0" and "2.0", with the
		// locale's decimal separator.
		String sThickness = theFormat.format(Thickness*100);
		String sCamber = theFormat.format(Camber*100);
		
		m_sName="Horten t/c="+sThickness+"%, f/c="+sCamber+"%";
	}
	
	// Eigene Parameter erzeugen
	public Vector<AirfoilParameter> getParameters()
	{
		// Nur wenn bisher keine Parameter angelegt wurden
		if (m_parameters == null) 
		{		
			m_parameters = new Vector<AirfoilParameter>();			
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10.00, 0.01, 99.9, 0.5));  
			addParameter(new DoubleParameter(GlobalSettings.getLocalString("CAM"), "%", 2.00, -99.9, 99.9, 1));     
		}
		return m_parameters;
	}

}
