/*
 * Computes lift, drag, moment and friction coefficients for the selected airfoil elements. Each
 * element's panel surface velocities and coordinates feed a boundary layer analysis. Depending on
 * the stall model, a separation correction is then applied to the element. Per-element values are
 * read back from the airfoil and layer objects and summed, and the sums are then corrected for
 * finite aspect ratio. Both theAnalysis and theLayer must already hold results for theAirfoil;
 * theLayer is reused and overwritten for each element.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.BoundaryLayer;
import MH.AeroTools.Airfoils.PanelAnalysis;

/////////////////////////////////////////////////////////////////////////////////////////////////
public class Totals 
{
  public double   CdTotal                  = 0.0;
  public double   ClTotal                  = 0.0;
  public double   CmTotal                  = 0.0;
  /**
   * Per-element arrays are indexed like nSelectedElements, not by element number.
   */
  public double[] ClElement;
  public double[] CmElement;
  public double[] CdElement;
  public double   CfTotal;
  public double[] CfElement;
 
  //-----------------------------------------------------------------------------------
  public Totals(JavaFoil theParent,
                double dRe,
                double dAlfa,
                double dMachNumber,
                double dAspectRatio,
                int    nRoughness,
                boolean bGroundEffect,
                boolean bFroudeEffect,
                int    nStallModel,
                double xTU,
                double xTL,
                double dHeightToSpan,
                int[]  nSelectedElements,
                AirfoilGeometry theAirfoil,
                PanelAnalysis   theAnalysis,
                BoundaryLayer theLayer)
  {
    ClElement = new double[nSelectedElements.length];
    CmElement = new double[nSelectedElements.length];
    CdElement = new double[nSelectedElements.length];
    CfElement = new double[nSelectedElements.length];
    double[] Velo;
    double[] X;
    double[] Y;
    for ( int i=0;i<nSelectedElements.length;i++)
    {  
      int nElement = nSelectedElements[i];
      int PointCount = theAirfoil.Element[nElement].PointCount;
      Velo = new double[PointCount];
      X    = new double[PointCount];
      Y    = new double[PointCount];
      // A large negative start value, so the first absolute velocity always replaces it.
      double Vmax  = -9.99E11;
      for (int nIndex = 0; nIndex < PointCount; nIndex++)
      {
        Velo[nIndex] = Math.abs(theAnalysis.getVelocity(nElement,nIndex));
        Vmax  = Math.max(Vmax,Velo[nIndex]);
        X   [nIndex] = theAirfoil.Element[nElement].Points[nIndex].dX;
        Y   [nIndex] = theAirfoil.Element[nElement].Points[nIndex].dY;
      }
      // Estimates the pressure rise from the velocity peak toward the trailing edge, using Cp = 1
      // - V²: Vmax² minus the product of the velocities at the third point from each end. This
      // needs at least three points per element. Example: Vmax 1.5 with end velocities 0.9 and 0.8
      // gives 2.25 - 0.72 = 1.53.
      double dDeltaCpMax = Vmax*Vmax-Velo[2]*Velo[PointCount-3];
      
      // The roughness index is doubled before it is passed to the boundary layer analysis.
      theLayer.Analysis(X,Y,Velo,PointCount,dRe,2.0*nRoughness,xTU,xTL);
      
      //----- stall model 0: first separation correction
      if ( nStallModel == 0)
      {
        // With ground or Froude effect the correction is given an angle of 0. Stall model values
        // other than 0 and 1 apply no correction.
        PolarCard.SeparationCorrection_1((bGroundEffect||bFroudeEffect)?0.0:dAlfa,
                                         X,
                                         Y, 
                                         dDeltaCpMax, 
                                         theAirfoil,
                                         nElement, 
                                         theAnalysis, 
                                         theLayer);
      }
      //----- stall model 1: second separation correction
      else if ( nStallModel == 1)
      {
        PolarCard.SeparationCorrection_2((bGroundEffect||bFroudeEffect)?0.0:dAlfa,
                                         X,
                                         Y, 
                                         dDeltaCpMax, 
                                         theAirfoil,
                                         nElement, 
                                         theAnalysis, 
                                         theLayer);
      }
      // Cl and Cm are read after the correction, which may have changed them on the element.
      ClElement[i] = theAirfoil.Element[nElement].Cl;
      CmElement[i] = theAirfoil.Element[nElement].Cm;
      CdElement[i] = theLayer.DragCoefficient[0] + theLayer.DragCoefficient[1];
      // Sums both surfaces' friction vectors and projects them onto the free-stream direction;
      // Math.cos and Math.sin take dAlfa in radians.
      CfElement[i] = (theLayer.CfSurface[0].dX+theLayer.CfSurface[1].dX)*Math.cos(dAlfa) 
                    +(theLayer.CfSurface[0].dY+theLayer.CfSurface[1].dY)*Math.sin(dAlfa);
      if (Math.abs(Y[0]-Y[PointCount-1])>0)
      {
        // extra drag from a blunt trailing edge
        CdElement[i]+=1.0*Math.abs(Y[0]-Y[PointCount-1]) * (Math.cos(dAlfa));
      }
      

      CdTotal += CdElement[i];
      CfTotal += CfElement[i];
      ClTotal += ClElement[i];
      CmTotal += CmElement[i];
    }
    ClTotal = GlobalSettings.LiftForAspectRatio(ClTotal,dAspectRatio,dMachNumber); 
    CmTotal = GlobalSettings.MomentForAspectRatio(CmTotal,dAspectRatio);
    // The drag correction takes the already corrected ClTotal, so it must run after the lift
    // correction.
    CdTotal = GlobalSettings.DragForAspectRatio(CdTotal,ClTotal,dAspectRatio,dMachNumber,bGroundEffect,dHeightToSpan); 
  }
}
