/*
 * Builds a symmetric airfoil from Helmbold-Keune form functions: the constructor turns thickness,
 * thickness location, edge angles and edge radii into weights for seven shape functions, then
 * samples their sum at cosine-spaced stations. Each station yields one upper point and its mirror
 * below, so the coordinate arrays run from the trailing edge over the upper side to the leading
 * edge and back along the lower side. getParameters supplies the editable inputs with defaults and
 * limits, building the list once on first use.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.util.Vector;

/*
  Class: Represents the Profiles HBK 		
*/
public class HBK extends AirfoilShape{
	
	public HBK(){
		super();		
		m_TypeName = GlobalSettings.getLocalString("P_HBK");
		m_Comment = GlobalSettings.getLocalString("C_HBK");
	    m_parameters = null;
	}

	/*
	 * Parameter:
	 * 
	 * PointCount 		Anzahl der Punkte

		Thickness      	Profildicke
		ThicknessLocation  	Profildickenlage

		phiLE			Vorderkantenwinkel
		phiTE			Hinterkantenwinkel

		rN            	rn/c^2
		rT			rt/c
	     
	 */
	public HBK(int PointCount, double Thickness, double ThicknessLocation, double phiLE_Deg, double phiTE_Deg, double rN, double rT)
	{
		
		this();
		// Forces an odd point count so that one point sits exactly at the leading edge: 100 and
		// 101 both become 101.
		PointCount = (PointCount/2)+1+(PointCount/2);		
		allocatePoints(PointCount);
		
		int nSteps = (PointCount-1)/2;			
		
	   System.out.println("Thickness = "+Thickness);
       System.out.println("ThicknessLocation = "+ThicknessLocation);
       System.out.println("phiLE_Deg = "+phiLE_Deg);
       System.out.println("phiTE_Deg = "+phiTE_Deg);
       System.out.println("rN = "+rN);
       System.out.println("rT = "+rT);
       
       // Maps the thickness location from 0..1 to -1..1, so 0.4 gives xd = -0.2; the coefficients
       // divide by sqrt(1-xd²), 1+xd and 1-xd, so ThicknessLocation must lie strictly between 0
       // and 1.
       double xd = 2*ThicknessLocation-1;
       double rhoN_d2 = rN/ Math.pow(Thickness,2);
       // Edge angles enter as twice the tangent of the half angle, so 0° gives 0 and 90° gives 2.
       double eps_d   = 2*Math.tan(Math.toRadians(0.5*phiLE_Deg));
       // rhoD_d is a divisor in d32, d42 and d53, so rT and Thickness must be non-zero.
       double rhoD_d  = rT*Thickness;
       double kapa_d  = 2*Math.tan(Math.toRadians(0.5*phiTE_Deg));
       
       double a0 = 5*(1+6*Math.pow(xd,2))/(2*Math.sqrt(1-Math.pow(xd,2))*(1+xd)*Math.pow((1-xd),4));
       double a1 = -3/(2*(1+xd));
       double a2 = -3*(1-2*xd+2*Math.pow(xd,2))/(8*Math.sqrt(1-Math.pow(xd,2))*Math.pow((1-xd),2));
       double a3 = -1*Math.sqrt(1-Math.pow(xd,2))/(4*Math.pow((1-xd),3));
       double a4 = -3*(Math.sqrt(1-Math.pow(xd,2))*(1+2*xd+2*Math.pow(xd,2)))/(8*Math.pow((1-xd),4));
       
       double b0 = -3*(1+4*xd+14*Math.pow(xd,2)+16*Math.pow(xd,3))/(2*Math.sqrt(1-Math.pow(xd,2))*Math.pow((1+xd),3)*Math.pow((1-xd),4));
       double b1 = (2+3*xd)/(2*Math.pow((1+xd),3));
       double b2 = (1+2*Math.pow(xd,2)+6*Math.pow(xd,3))/(8*Math.sqrt(1-Math.pow(xd,2))*Math.pow((1+xd),2)*Math.pow((1-xd),2));
       double b3 = 0.25*(1+2*xd)/(Math.sqrt(1-Math.pow(xd,2))*(1+xd)*Math.pow((1-xd),2));
       double b4 = (1+16*xd+22*Math.pow(xd,2)+6*Math.pow(xd,3))/(8*Math.sqrt(1-Math.pow(xd,2))*(1+xd)*Math.pow((1-xd),3));
       
       double c0 = 5*(1+2*xd+4*Math.pow(xd,2))/(2*Math.sqrt(1-Math.pow(xd,2))*Math.pow((1+xd),3)*Math.pow((1-xd),4));
       double c1 = -1/(2*Math.pow((1+xd),3));
       double c2 = -(1+2*Math.pow(xd,2))/(8*Math.sqrt(1-Math.pow(xd,2))*Math.pow((1+xd),2)*Math.pow((1-xd),2));
       double c3 = -1/(4*Math.sqrt(1-Math.pow(xd,2))*(1+xd)*Math.pow((1-xd),2));
       double c4 = -(5+8*xd+2*Math.pow(xd,2))/(8*Math.sqrt(1-Math.pow(xd,2))*(1+xd)*Math.pow((1-xd),3));
       
		// Anteil des Vorderkantenwinkels
		double d0a = 1./8. * eps_d;
		
		// Anteil des Hinterkantenwinkels
		double da0 = 1./8. * kapa_d;
		
		// Anteil des Nasenradius
		double d12 = Math.sqrt(rhoN_d2/2);
		
		// Each weight mixes the nose radius, both edge angles and the trailing radius with the
		// xd-dependent coefficient sets a, b and c.
		double d32 = a0+a1*Math.sqrt(rhoN_d2*1./2.)+a2/(2)*eps_d+a3/rhoD_d+a4/(2)*kapa_d;
		
		double d42 = b0+b1*Math.sqrt(rhoN_d2*1./2.)+b2/(2)*eps_d+b3/rhoD_d+b4/(2)*kapa_d;
		
		double d53 = c0+c1*Math.sqrt(rhoN_d2*1./2.)+c2/(2)*eps_d+c3/rhoD_d+c4/(2)*kapa_d;
		
		double x=0;
		double dPhi;
		double y0a;
		double ya0;		
		double y12;
		double y32;
		double y123;
		double y42;
		double y53;
		
		for (int nCount=0; nCount<(PointCount+1)/2; nCount++)
		{
			// Cosinus-Verteilung der Punkte von der Hinterkante (dX=1) zur Vorderkante (dX=0)
			dPhi = (nCount * Math.PI)/nSteps;
			double dX = 0.5*(1+Math.cos(dPhi));
			// x laeuft von -1 (Vorderkante) bis 1 (Hinterkante)
			x = dX*2-1;
			// The upper point goes to index nCount and its lower twin to the mirrored index; on
			// the last pass (nCount = nSteps) both indices meet at the leading edge.
			m_X[nCount] = dX;
			m_X[PointCount-1-nCount] = dX;
			double dY=0;
			
			// Every form function has a factor (1+x) or sqrt(1-x²) and a factor (1-x), so each is
			// zero at x = -1 and x = 1, and the contour closes at both edges.
			y0a=(1+x)*Math.pow(1-x,2);
						
			ya0=Math.pow(1+x,2)*(1-x);
						
			y12 = 0.5*Math.sqrt(1-x*x)*Math.pow(1-x,2);
						
			y32 = Math.sqrt(1-x*x)*Math.pow(1-x,2)*(1+x);
					
			y123 = 1.125*Math.sqrt(1-x*x)*Math.pow(1-x,2)*(1+5./9.*x);
						
			y42 = Math.sqrt(1-x*x)*Math.pow(1-x,2)*Math.pow(1+x,2);
					
			y53 = x*Math.sqrt(1-x*x)*Math.pow(1-x,2)*Math.pow(1+x,2);
			
			dY = (d0a*y0a+da0*ya0+d12*y12+d32*y32+d42*y42+d53*y53);
			
			// Scales the normalized sum to half the thickness, giving the upper ordinate; the
			// lower ordinate is its negative.
			dY *= (Thickness/2);
			m_Y[nCount] = dY;
			m_Y[PointCount-1-nCount] = -dY;
		}
		
		m_sName="Helmbold-Keune";
	}
	

		// Eigene Parameter erzeugen
		public Vector<AirfoilParameter> getParameters()
		{
			// Nur wenn bisher keine Parameter angelegt wurden
			if (m_parameters == null) 
			{		
				// Created only while m_parameters is null, so repeated calls return the same list.
				m_parameters = new Vector<AirfoilParameter>();			
				addParameter(new DoubleParameter(GlobalSettings.getLocalString("THK"), "%", 10.00, 0.01, 100, 0.5));  
				addParameter(new DoubleParameter(GlobalSettings.getLocalString("XTHK"), "%", 40.00, 0.01, 100, 1));    
			    addParameter(new DoubleParameter(GlobalSettings.getLocalString("LEA"), "°", 0.00, 0.01, 100, 1.0));	    
			    addParameter(new DoubleParameter(GlobalSettings.getLocalString("TEA"), "-", 45.00, 0.01, 100, 1.0));
			    addParameter(new DoubleParameter(GlobalSettings.getLocalString("RLE1")+"  R/c:", "[%] "+GlobalSettings.getLocalString("RLE2"), 1.5, 0.01, 10, 1.0));
			    addParameter(new DoubleParameter(GlobalSettings.getLocalString("CRAD"), "[%] "+GlobalSettings.getLocalString("RLE2"), 100, 10, 500, 10));
			}
			return m_parameters;
		}

}
