/*
 * Builds a modified NACA 5-digit airfoil with a reflexed mean line. The full constructor first
 * runs the empty one for type and comment text, clamps its inputs, and fits the mean-line factors
 * from the design lift coefficient and camber location. It then walks cosine-spaced stations and
 * lays a symmetric thickness normal to the mean line into both surfaces. makeName turns the inputs
 * into a "NACA" label, and getParameters lazily builds the three editable inputs.
 */
package MH.JavaFoil.Airfoil;

import MH.JavaFoil.GlobalSettings;

import java.text.NumberFormat;
import java.util.Vector;

/**
 * *** Naca5 Airfoils **************************************************
 * 5-digit code:
 *      L       Camber (Cl*20/3)
 *      PQ      Location max. Camber
 *      RR      Thickness
 * e.g.:    NACA 23112 (modified, reflexed mean line)
 */

public class NACA5M extends AirfoilShape
{
    /**
     * Empty airfoil sample without geometric data
     */
    public NACA5M()
    {
        m_TypeName = GlobalSettings.getLocalString("P_NACA_5M");
        m_Comment =  GlobalSettings.getLocalString("C_NACA5M");
        m_parameters = null;
    }

    /**
     * A new modified NACA5 airfoil
     * @param PointCount    Number of points
     * @param Thickness     Thickness in absolute terms (i.e. 0.21=21%)
     * @param ClDesign      for example 0.3
     * @param CamberLocation for example 0.15
     */
    public NACA5M( int PointCount, double Thickness, double ClDesign, double CamberLocation )
    {
        this();
        // Forces an odd count so a single leading-edge point sits in the middle: 100 and 101 both
        // become 50+1+50 = 101.
        PointCount = PointCount / 2 + 1 + PointCount / 2;
        allocatePoints( PointCount );
        // The floor keeps dk1 nonzero, since the loop divides dk2 by dk1; a zero or negative
        // ClDesign becomes 0.001.
        ClDesign = Math.max(0.001,ClDesign);
        CamberLocation = Math.max(0.0001, CamberLocation);
        // p    =   location of max.camber (m/c)
        CamberLocation = Math.min(0.9999,CamberLocation);
        int nSteps = (PointCount-1)/2;
        double dk1,dk2,dX,dYt,dYc,dSt,dSn,dCs ;
        double dm,dPhi;
        dk1 = ClDesign/0.3*(-0.680553509+0.071807983*Math.pow(CamberLocation,-2.865379093));
        dm =  0.037426787+3.701118297*Math.pow(CamberLocation,1.599432706);
        dk2 = dk1*(3.0*Math.pow(dm-CamberLocation,2)-Math.pow(dm,3))/Math.pow(1.0-dm,3);
        
        // Runs (PointCount+1)/2 times, from dX=1 at nCount 0 to dX=0 at the middle index, where
        // both writes land on one point with zero thickness.
        for ( int nCount = 0; nCount < (PointCount+1)/2; nCount++)
        {
            dPhi    =   nCount*Math.PI/nSteps;
            dX          =   0.5*(1.0+Math.cos(dPhi));       // cosine spacing along x-axis

            if(dX<dm)
            {
                dYc = dk1*(Math.pow(dX-dm,3)-dk2/dk1*Math.pow(1-dm,3)*dX+Math.pow(dm,3)*(1-dX))/6;
                dSt = dk1*(3*Math.pow(dX-dm,2)-dk2/dk1*Math.pow(1-dm,3)-Math.pow(dm,3))/6;
            }
            else
            {
                dYc = dk1*(dk2/dk1*Math.pow(dX-dm,3)-dk2/dk1*Math.pow(1-dm,3)*dX+Math.pow(dm,3)*(1-dX))/6;
                dSt = dk1*(dk2/dk1*3*Math.pow(dX-dm,2)-dk2/dk1*Math.pow(1-dm,3)-Math.pow(dm,3))/6;
            }
                        
            // Dividing by 0.2 scales the 20% thickness polynomial to Thickness; at dX=1 the
            // polynomial sums to 0.0021, so the trailing edge stays slightly open.
            dYt = Thickness*(0.2969*Math.sqrt(dX) - 0.126*dX - 0.3516*dX*dX + 0.2843*Math.pow(dX,3) - 0.1015*Math.pow(dX,4))/0.2;

            dSn  =  dSt/Math.sqrt(1.0+dSt*dSt);
            dCs  =  1.0/Math.sqrt(1.0+dSt*dSt);
    
            // Upper points fill from the start and lower points from the end, so the contour runs
            // from the upper trailing edge through the nose to the lower trailing edge.
            m_X[nCount]                 =   dX - dYt*dSn;   // upper side
            m_X[PointCount-1-nCount]    =   dX + dYt*dSn;   // lower side

            m_Y[nCount]                 =   dYc + dYt*dCs;
            m_Y[PointCount-1-nCount]    =   dYc - dYt*dCs;
        }
        makeName( Thickness, ClDesign, CamberLocation );
    }

    private void makeName( double Thickness, double ClDesign, double CamberLocation )
    {
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        String m_sCl = theFormat.format((int)(20*ClDesign/3));
        // The trailing "1" marks the reflexed line; for example 0.3, 0.15 and 0.12 give "2",
        // "3"+"1" and "12".
        String m_sCamberLocation =theFormat.format((int)(20*CamberLocation))+"1";
        String m_sThickness = theFormat.format(Math.round(100*Thickness)); 
        // Pads thickness below 10% to two digits, so 0.06 gives "06".
        if(Math.round(100*Thickness)<10) m_sThickness = "0"+m_sThickness;
        m_sName = "NACA "+ m_sCl + m_sCamberLocation + m_sThickness;
    }

    @Override
    public Vector<AirfoilParameter> getParameters()
    {
        // Built only on the first call; later calls return the same Vector.
        if(m_parameters==null)
        {
            m_parameters = new Vector<AirfoilParameter>(); 
            addParameter( new DoubleParameter( GlobalSettings.getLocalString("THK"), "%", 10.0, 1.0, 99.0, 0.5 ) );
            addParameter( new DoubleParameter( GlobalSettings.getLocalString("CLDES"), "-", 0.50, 0., 2.0, 0.05 ) );
            addParameter( new DoubleParameter( GlobalSettings.getLocalString("XCAM"), "%", 40.0, 1.0, 99.0, 1.0 ) );
        }
        return m_parameters;
    }
}
