/*
 * Provides the Design card for inverse airfoil design. Setup copies the parent's airfoil, runs a
 * panel analysis at the entered angle of attack, stores the Cp of the selected element as the
 * editable target and builds an InverseMGM designer on that target. Drags on the Cp plot reshape
 * the target: TrackShape draws a preview while the mouse moves, and UpdateTarget writes the change
 * on release, mirrored to the other side when a symmetry mode is chosen. Design runs designer
 * steps, then publishes the new geometry to the parent and to the geometry and modify cards. Setup
 * must succeed before design, undo or redraw can run, because it creates theAirfoil, m_TargetCp
 * and theDesigner, which every later step shares.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilElement;
import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.BoundaryLayer;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Airfoils.GroundEffectException;
import MH.AeroTools.Airfoils.InverseMGM;
import MH.AeroTools.Airfoils.PanelAnalysis;
import MH.AeroTools.Plot.XYActionListener;
import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Plot.XYCanvasEvent;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.XMLBlock;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 *
 * Card for development of an airfoil
 */

// ##########################################################################
// ##########################################################################

public class DesignCard extends LayoutPanel 

    implements ActionListener, XYActionListener, AdjustmentListener {

// Buttons

    MHButton theSetupButton;
    /**
     * Disabled in the constructor and enabled only after Setup succeeds, together with the redraw,
     * undo and details buttons, so no design step can run before theDesigner and m_TargetCp exist.
     */
    MHButton theDesignButton; 
    MHButton theRedrawButton; 
    MHButton theDetailsButton; 
    MHButton theUndoButton; 
    /**
     * Created on the first Details click and kept from then on. While it is non-null, UpdateView
     * and onLocaleChanged pass their updates on to it.
     */
    DesignDetailsFrame theDesignDetailsFrame = null;
    
    /** text box array */
    TextField theText[];
    /** Label array */
    Label theLabel[];
    /**
     * Reused for every plain label in the constructor, so it holds only the last label created.
     */
    Label theLabelTmp;              // temporary label

    /** Symmetry checkbox  */
    Checkbox theSymmetry;
    /** Pull down list for antisymmetry */
   Choice theAntiSymmetry;
    
    /** Shape function checkbox */
    Checkbox theShapeFunction;
    
    /** Button to toggle arclength/x mapping. */
    MHButton theArcDisplay;
    
    /** Shape space */
   XYCanvas theShape;
    /** Cp-space */
   XYCanvas thePressureDist;
    /** Slider for the leading edge zoom (arc length stretch). */
   Scrollbar theStretchScrollbar; 

    /** JavaFoil applet object */
   JavaFoil theParent;
    /** object of class InverseMGM for redesign of airfoils*/
   InverseMGM theDesigner = null;
    /** Index of altered element. */
   int nTargetElement = 0;
    /** Target pressure distribution. */
   double m_TargetCp[];
    /** nominal angle of attack */
   double dTargetAlfa = 0.0; 
    
    /** true, if plotting Cp versus x. */
   boolean bYversusX = true;
    
    /** Start point for shape tracking. */
   DoublePoint ptTrackStart;
   
    /** copy of the existing profile geometry */
   AirfoilGeometry theAirfoil;
    /** copy of the existing profile geometry for Undo */
   AirfoilGeometry theBackupAirfoil = null;
    /** copy of the existing target Cp-distribution for Undo */
   double CpBackup[] = null;
    /** Name of this card. */
    static final String CardName = "DesignCard";
   
    /**
     * Slots in theText and theLabel, and IDX_MAXFIELDS sets the size of both arrays. The
     * constructor fills theText only at the name, step count, relax and alfa slots, and theLabel
     * only at the relax and alfa slots.
     */
    static final int IDX_AIRFOILNAME = 0;
    static final int IDX_STEPCOUNT   = 1;
    static final int IDX_RELAX       = 2;
    static final int IDX_ALFA        = 3;
    static final int IDX_STRETCH     = 4;
    static final int IDX_MAXFIELDS   = 5;
   
    protected static final int TARGET_INDEX     = 0;

// ##########################################################################

   //Constructor
    DesignCard(JavaFoil theParent, Color theColor) 
    {
      super("Design", GlobalSettings.getLocalString("DESTITLE"), 8, false);

// Number format for default values
        NumberFormat theFormat;
        // Default values get exactly three decimals in the GUI locale, so 0.0 shows as "0.000", or
        // "0,000" where the comma is the decimal character.
        theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setMinimumFractionDigits(3);
        theFormat.setMaximumFractionDigits(3);

        // The parent supplies the airfoil, Mach number, sweep angle, ground-effect and
        // boundary-layer texts, the status line, script recording and the other cards that are
        // refreshed after a design.
        this.theParent = theParent;

// Text
        theText = new TextField[IDX_MAXFIELDS];
        theLabel = new Label[IDX_MAXFIELDS];

   // === line 01 ===
        theLabelTmp = new Label(GlobalSettings.getLocalString("NAME")+":");
        theLabelTmp.setName(":NAME");
        // nRow is not declared in this class and comes from LayoutPanel. Each grid row places
        // components by column and row, and the row ends with nRow++.
        super.addConstrained(theLabelTmp, 0, nRow);
        theText[IDX_AIRFOILNAME] = new TextField("", 20);
        super.addConstrained(theText[IDX_AIRFOILNAME], 1, nRow);
        theShapeFunction = new Checkbox(GlobalSettings.getLocalString("SMOOTH"), false);
        theShapeFunction.setName("SMOOTH");
        // Starts checked. When checked, a drag on the Cp plot reshapes a whole side of the target,
        // split at the leading-edge index, with a smooth bump. When unchecked, it moves only the
        // grabbed point.
        theShapeFunction.setState(true);
        super.addConstrained(theShapeFunction, 3, nRow, 2);
        
        theArcDisplay=new MHButton(GlobalSettings.getLocalString("X_OR_S"));
        theArcDisplay.setName("X_OR_S");
        theArcDisplay.addActionListener(this);
        super.addConstrained(theArcDisplay, 5, nRow);
        
        // Initial value 10, visible amount 4, range 5 to 30. Under AWT rules the highest value the
        // user can reach is 30 - 4 = 26. getEnlargementFactor divides by ten, so the stretch runs
        // from 0.5 to 2.6 and starts at 1.0.
        theStretchScrollbar=new Scrollbar(Scrollbar.HORIZONTAL, 10, 
           4, 50/10, 300/10);
        // One block step is 5 slider units, which changes the enlargement factor by 0.5.
        theStretchScrollbar.setBlockIncrement(5);
        theStretchScrollbar.setBackground(theColor);
        super.addConstrained(theStretchScrollbar, 7, nRow, 1);
        // Every slider move calls adjustmentValueChanged, which redraws with the new stretch. This
        // only matters in arc-length mode.
        theStretchScrollbar.addAdjustmentListener(this);
        nRow++;

   // === line 02 ===
        theLabelTmp = new Label(GlobalSettings.getLocalString("D_STEPS")+":");
        theLabelTmp.setName(":D_STEPS");
        super.addConstrained(theLabelTmp, 0, nRow);

        // Five design steps per Design click unless the user changes the field.
        theText[IDX_STEPCOUNT] = new TextField("5", 10);
        super.addConstrained(theText[IDX_STEPCOUNT], 1, nRow);

        theLabelTmp = new Label("[-]");
        super.addConstrained(theLabelTmp, 2, nRow);

   theLabel[IDX_ALFA] = new Label(GlobalSettings.getLocalString("ALFA")+":");
        theLabel[IDX_ALFA].setName(":ALFA");
        super.addConstrained(theLabel[IDX_ALFA], 3, nRow);

        // The value is entered in degrees. InitializeDesign converts it to radians before it
        // reaches the analysis.
        theText[IDX_ALFA] = new TextField(theFormat.format(0.0), 5);
        super.addConstrained(theText[IDX_ALFA], 4, nRow);

        theLabelTmp = new Label("[°]");
        super.addConstrained(theLabelTmp, 5, nRow);

        theLabelTmp=new Label(GlobalSettings.getLocalString("LE_ZOOM"));
        theLabelTmp.setName("LE_ZOOM");
        super.addConstrained(theLabelTmp, 7, nRow, 1);
        nRow++;


   // === line 03 ===
        theLabel[IDX_RELAX] = new Label(GlobalSettings.getLocalString("RELAX")+":");
        theLabel[IDX_RELAX].setName(":RELAX");
        super.addConstrained(theLabel[IDX_RELAX], 0, nRow);
            

        // Relaxation is entered in percent. actionDesign divides any value above 1 by 100, so the
        // default 10 becomes 0.1.
        theText[IDX_RELAX] = new TextField(theFormat.format(10.0), 10);
        super.addConstrained(theText[IDX_RELAX], 1, nRow);

        theLabelTmp = new Label("[%]");
        super.addConstrained(theLabelTmp, 2, nRow);

        // The item order is relied on: UpdateTarget's switch reads index 0 as no mirroring, 1 as
        // symmetric and 2 as antisymmetric.
        theAntiSymmetry = new Choice();
        theAntiSymmetry.setName("SYMMETRY");
        theAntiSymmetry.addItem(GlobalSettings.getLocalString("NOSYMMETRY"));
        theAntiSymmetry.addItem(GlobalSettings.getLocalString("SYMMETRY"));
        theAntiSymmetry.addItem(GlobalSettings.getLocalString("ASYMMETRY"));
        super.addConstrained(theAntiSymmetry, 3, nRow, 3);

        nRow++;

        // === line 4 ===
        Panel thePanel = new Panel();
        // An empty panel spanning all eight columns, used only to fill this row.
        super.addConstrained(thePanel, 0, nRow, 8);
        nRow++;
        // === line 5 ===

        thePressureDist = new XYCanvas();
        thePressureDist.setPreferredSize(800, 250);
        super.addConstrained(thePressureDist, 0, nRow, 8);
        thePressureDist.addXYCanvasListener(this);
        nRow++;
        
        // === line 6 ===
        theShape = new XYCanvas();
        theShape.setPreferredSize(800, 250);
        super.addConstrained(theShape, 0, nRow, 8);
        theShape.addXYCanvasListener(this);
        nRow++;
        
        // === line 7 ===
        theLabelTmp = new Label(GlobalSettings.getLocalString("REM6"));
        theLabelTmp.setName("REM6");
        super.addConstrained(theLabelTmp, 0, nRow, 8);
        nRow++;
        
        // === line 8 ===
        thePanel = new Panel();
        // Command bar with the setup, design, redraw, undo and details buttons in a flow layout.
        thePanel.setLayout(new FlowLayout());
        super.addConstrained(thePanel, 0, nRow, 8);

        theSetupButton = new MHButton(GlobalSettings.getLocalString("SETUP"));
        theSetupButton.setName("SETUP");
        thePanel.add(theSetupButton);
        theSetupButton.addActionListener(this);

        theDesignButton = new MHButton(GlobalSettings.getLocalString("DESIGN"));
        theDesignButton.setName("DODESIGN");
        thePanel.add(theDesignButton);
        theDesignButton.addActionListener(this);
        theDesignButton.setEnabled(false);

        theRedrawButton = new MHButton(GlobalSettings.getLocalString("REDRAW"));
        theRedrawButton.setName("REDRAW");
        thePanel.add(theRedrawButton);
        theRedrawButton.addActionListener(this);
        theRedrawButton.setEnabled(false);

        theUndoButton = new MHButton(GlobalSettings.getLocalString("UNDO"));
        theUndoButton.setName("UNDO");
        thePanel.add(theUndoButton);
        theUndoButton.addActionListener(this);
        theUndoButton.setEnabled(false);

        theDetailsButton = new MHButton(GlobalSettings.getLocalString("DETAILS"));
        theDetailsButton.setName("DETAILS");
        thePanel.add(theDetailsButton);
        theDetailsButton.addActionListener(this);
        theDetailsButton.setEnabled(false);

        thePanel.setBackground(GlobalSettings.CommandBarColor);
        nRow++;

        super.setBackground(theColor);
      }

    public void onLocaleChanged(){
      // Rewrites each numeric field with the decimal character of the new locale. The name field
      // is skipped because it holds free text. Any exception is swallowed and leaves that field's
      // text as it was.
      for (int counter = 0; counter < IDX_MAXFIELDS; counter++){
            if (counter != IDX_AIRFOILNAME)
               try {
                  theText[counter].setText(
                     GlobalSettings.CheckDecimalCharacter(theText[counter].getText(), true));
               } 
               catch (Exception e) {
               }
         // This check sits inside the field loop, so the details frame receives onLocaleChanged
         // once per field index, five times in all.
         if (theDesignDetailsFrame!=null) 
            theDesignDetailsFrame.onLocaleChanged();
          
      }

      super.setCaption(GlobalSettings.getLocalString("DESTITLE"));
      GlobalSettings.setGUILocale(this);
      
      // Refills the symmetry list with translated items. After removeAll, the AWT Choice selects
      // the first added item, so the mode falls back to no symmetry.
      theAntiSymmetry.removeAll();
      theAntiSymmetry.addItem(GlobalSettings.getLocalString("NOSYMMETRY"));
      theAntiSymmetry.addItem(GlobalSettings.getLocalString("SYMMETRY"));
      theAntiSymmetry.addItem(GlobalSettings.getLocalString("ASYMMETRY"));
      
      // Lays the card out again, since translated labels can change component widths.
      this.validate();
    } // end public void onLocaleChanged()


/** Processes action events for the card
 * @param e - ActionEvent
 * @see ActionListener */

   public void actionPerformed(ActionEvent e) {
        Object theActor = e.getSource();
        if (theActor == theSetupButton) {
          // Ground effect is on only when the parent's text equals exactly "1".
          boolean bGroundEffect =theParent.getGroundEffectText().equals("1");
          
          // Only the first entry of the modify card's selection becomes the target element, so
          // getSelectedElements must return at least one index here.
          int[] selectedElements=theParent.theModifyCard.getSelectedElements();
          nTargetElement=selectedElements[0];
          // On success the four buttons are enabled and repainted, default options are recorded,
          // and an "Init" script line stores the angle. On failure nothing is enabled.
          if (InitializeDesign(bGroundEffect, theText[IDX_ALFA].getText())) {
             theDesignButton.setEnabled(true);
             theDetailsButton.setEnabled(true);
             theRedrawButton.setEnabled(true);
             theUndoButton.setEnabled(true);

             theDesignButton.repaint();
             theDetailsButton.repaint();
             theRedrawButton.repaint();
             theUndoButton.repaint();

             OptionsCard.addDefaultOptions(theParent);
             theParent.addScript(this, "Init", 
                GlobalSettings.doubleStringToScript(theText[IDX_ALFA].getText()));
          }

        } else if (theActor == theDesignButton) {
         // store version ahead of design
          theBackupAirfoil   = new AirfoilGeometry(theAirfoil);
          // The target Cp is copied element by element, so later in-place edits of m_TargetCp do
          // not reach the backup that Undo restores.
          CpBackup = new double[m_TargetCp.length];   
          System.arraycopy(m_TargetCp, 0, CpBackup, 0, m_TargetCp.length);

          // The script line holds the step count and the relax text joined by the argument
          // separator, matching the parameters of Design(int, double).
          if (actionDesign(theText[IDX_STEPCOUNT].getText(), theText[IDX_RELAX].getText())) {
             theParent.addScript(this, "Design", 
                theText[IDX_STEPCOUNT].getText()
                +GlobalSettings.sArgSeparator
                +GlobalSettings.doubleStringToScript(theText[IDX_RELAX].getText()));
          }

        } else if (theActor == theUndoButton) {
      // Undo/Restore previous version of profile and Cp 
      if (theBackupAirfoil != null){
         // Undo copies the backup again instead of handing it over, so repeated Undo clicks keep
         // returning to the same state from before the last Design click.
         theAirfoil = new AirfoilGeometry (theBackupAirfoil);
         theParent.theAirfoil = theAirfoil;

         // Copies back into the existing target array, which relies on the backup and target
         // having the same length.
         if(CpBackup != null  &&  m_TargetCp != null){
            System.arraycopy(CpBackup, 0, m_TargetCp, 0, CpBackup.length);
         }
         // m_TargetCp is passed as both source and target, so the length check passes and the copy
         // is a no-op. The call mainly rebuilds theDesigner on the restored geometry.
         this.UpdateTarget(dTargetAlfa, m_TargetCp);
         this.UpdateView(theAirfoil, theDesigner,false);
         theParent.theGeometryCard.UpdateView(theAirfoil);
         theParent.theModifyCard.UpdateView(theAirfoil,
            theParent.theModifyCard.getSelectedElements());
         theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
         }
        } else if (theActor == theRedrawButton) {
           this.UpdateView(theAirfoil, theDesigner, false);
           theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));

        } else if (theActor == theDetailsButton) {
           // The frame is built only once. Later clicks do nothing while the field is non-null.
           if (theDesignDetailsFrame==null){
              theDesignDetailsFrame=new DesignDetailsFrame(this,getBackground());
              theDesignDetailsFrame.setMach(theParent.getMach());
              // Redraws after the frame exists, so UpdateView's final step hands the frame the
              // current target Cp.
              this.UpdateView(theAirfoil,theDesigner, false);
              theDesignDetailsFrame.setVisible(true);
           } // end if()...
        } else if (theActor==theArcDisplay) {
         // Switches the Cp plot's abscissa between x and normalised arc length, then redraws. The
         // same flag also selects the formulas in TrackShape and UpdateTargetSide.
         bYversusX=!bYversusX;
         this.UpdateView(theAirfoil,theDesigner, false);

        } // end if()...

   } // end public void actionPerformed(ActionEvent e)

    /** Performs nSteps redesign step. */
    private void PerformDesign(int nSteps, double dRelaxExponent) {
// Initialize design
        theDesigner.setRelaxExponent(dRelaxExponent*100.0);
        // The relaxation exponent comes in as a fraction and is multiplied by 100 just above, so
        // 0.1 becomes 10. The relaxation base is fixed at 0.1.
        theDesigner.setRelaxBase(0.1);
        // Each step first posts a numbered status message, for example "... 1." and then "... 2."
        // for two steps, before calling Step on the designer.
        for (int i=0;i<nSteps;i++) {
            theParent.setStatusMessage(
            GlobalSettings.getLocalString("D_STEP")+" "+Integer.toString(i+1)+".");
            theDesigner.Step();
        }
        theAirfoil.Element[nTargetElement].Scale(1.0);
        // take the name from the field before the views write the airfoil's name into it
        theAirfoil.setName(theText[IDX_AIRFOILNAME].getText());
        // Publishes the designed copy as the parent's airfoil. With bAddToImage set to true,
        // UpdateView keeps the old plots and draws the new shape and Cp in blue. actionDesign
        // redraws with false right after this returns.
        theParent.theAirfoil = theAirfoil;
        this.UpdateView(theAirfoil,theDesigner,true);
        theParent.theGeometryCard.UpdateView(theAirfoil);
        theParent.theModifyCard.UpdateView(theAirfoil,
           theParent.theModifyCard.getSelectedElements() );
        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
    } // end private void PerformDesign(int nSteps, double dRelaxExponent)


    /** Prepare design parameters before first step. */
    private boolean InitializeDesign(boolean bGroundEffect, String targetAlfa) {
        // Returns true only when the airfoil has elements and the panel analysis succeeds.
        // nTargetElement must already be set by the caller.
        boolean bSuccess=false;
        dTargetAlfa=0;
        try {
           NumberFormat theFormat;
           theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
           theFormat.setGroupingUsed(false);
           // NumberFormat reads the text in the GUI locale. For example, "2,5" in a comma locale
           // gives 2.5°, which becomes about 0.0436 rad. Unparseable text leaves the angle at 0.
           Number theNumber=theFormat.parse(targetAlfa);
           dTargetAlfa=Math.toRadians(theNumber.doubleValue());
        } 
        catch (ParseException theParseException) {
           dTargetAlfa=0;
        }
        try {
// Create a copy of the existing profile geometry...
         theAirfoil = new AirfoilGeometry(theParent.theAirfoil);
         // With no elements the method returns false, and theAirfoil stays an empty copy of the
         // parent's airfoil.
         if (theAirfoil.getElementCount() >0) {
            theAirfoil.setGroundEffect(bGroundEffect);
// ...and calculate target Cp at current angle of attack
            PanelAnalysis theAnalysis;
            theAnalysis = new PanelAnalysis(theAirfoil);
            theAnalysis.setMach(theParent.getMach());
            theAnalysis.setSweepAngle(theParent.getSweepAngle());
            theAnalysis.setAlfa(dTargetAlfa);

            // The target has one Cp per point of the target element, taken from the analysis at
            // the nominal angle. This replaces any earlier target and its edits.
            int nPoints=theAirfoil.Element[nTargetElement].PointCount;
            m_TargetCp=new double[nPoints];
            for (int i=0; i<nPoints; i++) {
               m_TargetCp[i]=theAnalysis.getCp(nTargetElement, i);
            } // end for();
            // Passes m_TargetCp to itself, so the length check passes and a new designer is built
            // for this target. A GroundEffectException from the analysis skips this and makes the
            // method return false.
            UpdateTarget(dTargetAlfa, m_TargetCp);
            bSuccess=true;
         } // end if();
        } // end try.
        catch (GroundEffectException theException) {
        } // end catch
        return bSuccess;
    } // end private boolean InitializeDesign()

   /** Updates target pressure distribution by application of new
     * parameters. */
    public void UpdateTarget(double dTargetAlfa, double dTargetCp[]) {
// Replace existing target Cp
        if (m_TargetCp.length==dTargetCp.length) {
          // Only runs when the new array has as many points as the current target. Otherwise the
          // call does nothing and theDesigner stays as it was. The dTargetAlfa parameter hides the
          // field, so the stored nominal angle is not changed here.
          for (int i=0; i<dTargetCp.length; i++) {
             m_TargetCp[i]=dTargetCp[i];
          } // end for();
// Recreate designer
            theDesigner = new InverseMGM(theAirfoil);
            // Each call builds a new designer on the current theAirfoil with the parent's Mach
            // number and sweep angle, and then redraws.
            theDesigner.setMach(theParent.getMach());
            theDesigner.setSweepAngle(theParent.getSweepAngle());
            theDesigner.setTargetCp(nTargetElement, dTargetAlfa, dTargetCp);
// Update internal display to reflect changes
            this.UpdateView(theAirfoil,theDesigner, false);
        } // end if();
    } // end public void UpdateTarget(double dTargetAlfa, double dTargetCp[])

    /** Invoked when the value of the adjustable has changed. 
     * @param e - AdjustmentEvent object.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
       // Before Setup, theAirfoil is still null, so this redraw does nothing.
       this.UpdateView(theAirfoil,theDesigner,false);
    } // end public void adjustmentValueChanged(AdjustmentEvent e)


    /** Security check hook; there is nothing to check for this card. */

    public void checkSecurity() {
        // nothing to do
    } // end checkSecurity()

    /** Save data of Card to stream
     * @param out PrintWriter object*/

    public void saveToFile(PrintWriter out) {
        // Writes the four text fields in a fixed order. readFromFile reads them back in the same
        // order.
        out.println("   <DesignCard>");
        // The count is written as 7 even though four values follow. readFromFile accepts a block
        // only when it finds this exact number.
        this.saveTagged(out, "Count", Integer.toString(7));
        this.saveTagged(out, "Name",  theText[IDX_AIRFOILNAME].getText());
        this.saveTagged(out, "StepCount", theText[IDX_STEPCOUNT].getText());
        this.saveTagged(out, "Relax", theText[IDX_RELAX].getText());
        this.saveTagged(out, "Alfa", theText[IDX_ALFA].getText());
        out.println("   </DesignCard>");
    } // end saveToFile()


    /** Read data of Card from Stream
     * @param in BufferedReader object*/

    public void readFromFile(BufferedReader in) {
        if (this.beginTag(in, "DesignCard")) {
            // A Count that is not an integer makes Integer.valueOf throw NumberFormatException out
            // of this method. Any other number skips the four reads.
            int i=Integer.valueOf(this.readTagged(in, "Count"));
            if (i==7) {
                i-=7;
                theText[IDX_AIRFOILNAME].setText(this.readTagged(in, "Name"));
                theText[IDX_STEPCOUNT].setText(this.readTagged(in, "StepCount"));
                theText[IDX_RELAX].setText(this.readTagged(in, "Relax"));
                theText[IDX_ALFA].setText(this.readTagged(in, "Alfa"));
            } // end if()
            // The closing tag is read whether or not the values were read.
            this.endTag(in, "DesignCard");
        } // end if()
    } // end readFromFile();

/** Creates graphics image of the airfoil */
    public void UpdateView(AirfoilGeometry theAirfoil, InverseMGM theDesigner, boolean bAddToImage) {

        
        // With a null airfoil nothing happens. With an empty airfoil nothing is drawn, but the
        // details frame is still updated.
        if (theAirfoil!=null) {
          if (theAirfoil.getElementCount()>0) {
           Color theColor=Color.black;
            NumberFormat theFormat;
            
            theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setMaximumFractionDigits(3);
            theFormat.setGroupingUsed(false);

            // =========================================================================
            // ==== Draw airfoil ====
            // =========================================================================
            int nElement=0;
            // Overwrites the name field with the airfoil's name. This is why PerformDesign reads
            // the field before calling this method.
            theText[IDX_AIRFOILNAME].setText(theAirfoil.getName());
            
// Draw airfoil shape
            theShape.setScale(-0.1, 1.1);
            // bAddToImage false clears both plots and draws in black. True keeps what is there and
            // adds the new curves in blue, with no target curve, as used after a design run.
            if (!bAddToImage) {
               theShape.removeAll();
               thePressureDist.removeAll();
               theColor = Color.black;
            } else {
               theColor = Color.blue;
            } // end if
            
            // Each element gets a width-2 outline and a thin camber line, followed by thickness
            // and camber labels.
            for (nElement=0; nElement<theAirfoil.getElementCount(); nElement++) {
               theShape.beginPolygon(theColor,2);
               for (int i=0; i < theAirfoil.Element[nElement].PointCount; i++) {
                  theShape.addPoint(theAirfoil.Element[nElement].Points[i].dX, 
                     theAirfoil.Element[nElement].Points[i].dY);
               } // end for();
               theShape.endPolygon();
               DoublePoint[] ptCamber= theAirfoil.Element[nElement].getCamberLine();
               theShape.beginPolygon(theColor);
               for (int i=0; i<ptCamber.length;i++) {
                  theShape.addPoint(ptCamber[i].dX, ptCamber[i].dY);
               } // end for();
               theShape.endPolygon();
               // Thickness and camber are shown as percent of chord with their positions, each to
               // two decimals. For example, a thickness point at (0.3, 0.12) reads "t/c = 12 % @
               // 30 %".
               theFormat.setMaximumFractionDigits(2);
               theShape.addLabel("t/c = " + 
                  theFormat.format(theAirfoil.Element[nElement].ptThickness.dY*100.0) + " %"
                  + " @ " +
                  theFormat.format(theAirfoil.Element[nElement].ptThickness.dX*100.0) + " %", 
                  theShape.xAxis.getMin()+0.05, theShape.yAxis.getMax()-0.05, 10.0);
               theShape.addLabel("f/c = " + 
                  theFormat.format(theAirfoil.Element[nElement].ptCamber.dY*100.0) + " %"
                  + " @ " +
                  theFormat.format(theAirfoil.Element[nElement].ptCamber.dX*100.0) + " %", 
                  theShape.xAxis.getMin()+0.05, theShape.yAxis.getMax()-0.1, 10.0);
            } // end for();
            theShape.repaint();

            // =========================================================================
            // ==== Draw Cp distribution ====
            // =========================================================================
            double dAlfa = theDesigner.getAlfa();
            // The angle comes from theDesigner, so theDesigner must be non-null whenever the
            // airfoil has elements. The analysis runs on a copy of theAirfoil.
            PanelAnalysis theAnalysis = new PanelAnalysis(new AirfoilGeometry(theAirfoil));
            try {
               theAnalysis.setMach(theParent.getMach());
               theAnalysis.setSweepAngle(theParent.getSweepAngle());
               theAnalysis.setAlfa(dAlfa);
               theAnalysis.calculateForces();

               // dMinCp starts at -1 and is later pushed down to cover the lowest Cp found.
               // dPeakCp records that lowest Cp from both the target and the current curves.
               double dMinCp=-1.0;
               double dPeakCp = 0.0; // most negative Cp for AutoScale

      // Setup coordinates
               thePressureDist.setInsets(0.1, 0.1, 0.1, 0.1);
               // The y bounds are passed as 1.0 first and dMinCp second, the reverse of the x
               // bounds 0 to 1.
               thePressureDist.setScale(0.0, 1.0, 1.0, dMinCp);
               if (bYversusX) {
                  thePressureDist.setAxis('x', 0.2, 0.1,1, GlobalSettings.getLocalString("XC"));
               } //end if 
               else {
                  // In arc-length mode, when the stretch factor differs from 1 by more than 1e-4
                  // (for example, slider 15 gives 1.5), ticks are set to 0.5. At factor 1 the same
                  // 0.2/0.1 ticks as the x axis are used.
                  if (Math.abs(this.getEnlargementFactor()-1.0)>1e-4) {
                     thePressureDist.setAxis('x', 0.5, 0.5,1, GlobalSettings.getLocalString("XS"));
                  } else {
                     thePressureDist.setAxis('x', 0.2, 0.1,1, GlobalSettings.getLocalString("XS"));
                  } // end if();
               } // end if();
               thePressureDist.setAxis('y', 0.5, 0.25,1, GlobalSettings.getLocalString("CP_SHORT"));
               thePressureDist.setAxisVisible('x', true);
               thePressureDist.setAxisVisible('y', true);
               thePressureDist.setGridVisible('x', true);
               thePressureDist.setGridVisible('y', true);
               thePressureDist.setLegendVisible(true);
      // Draw target Cp
               if ((m_TargetCp!=null)&&(!bAddToImage)) {
                  // The target is drawn only for the target element, and only when the plots were
                  // cleared. As the first polygon on this canvas it is the curve that
                  // xyActionPerformed lets the user drag.
                  for (nElement=0; nElement<theAirfoil.getElementCount(); nElement++) {
                     if (nElement==nTargetElement) {
                        DoublePoint pt[] = theAirfoil.Element[nElement].Points;
                        theColor=Color.red;
                        thePressureDist.beginPolygon(theColor,2, GlobalSettings.getLocalString("TARGET"));
                        if (bYversusX) {
                           for (int i=0; i < theAirfoil.Element[nElement].PointCount; i++) {
                              thePressureDist.addPoint(pt[i].dX, m_TargetCp[i]);
                              dPeakCp = Math.min(dPeakCp, m_TargetCp[i]);
                           } // end for();
                        } //end if() 
                        else {
                           // Arc positions are divided by the last one, so the curve spans 0 to 1
                           // like the x plot.
                           double dArc[]=GetTransformedArc(theAirfoil.Element[nElement]);
                           double dArcMax=dArc[theAirfoil.Element[nElement].PointCount-1];
                           for (int i=0; i < theAirfoil.Element[nElement].PointCount; i++) {
                              thePressureDist.addPoint(dArc[i]/dArcMax, m_TargetCp[i]);
                              dPeakCp = Math.min(dPeakCp, m_TargetCp[i]);
                           } // end for();
                        } // end if();
                        thePressureDist.endPolygon();
                     } // end if;
                  } // end for()
               } // end if();

      // Draw Cp
               BoundaryLayer theLayer = new BoundaryLayer();

               // Zeros are used for any value that cannot be read. A ParseException keeps the
               // values parsed before it and leaves the rest at zero.
               double dRe = 0.0;
               double xTU = 0.0;
               double xTL = 0.0;
               int nRoughness = 0;
               // Read boundary layer parameters
               try {
                  // Transition texts are in percent and are stored as fractions, so 100 becomes
                  // 1.0.
                  dRe = theFormat.parse(theParent.getReText()).doubleValue();
                  xTU = 0.01 * theFormat.parse(theParent.getTransUpperText()).doubleValue();
                  xTL = 0.01 * theFormat.parse(theParent.getTransLowerText()).doubleValue();
                  // Integer.valueOf throws NumberFormatException, which the ParseException catch
                  // below does not handle.
                  nRoughness = Integer.valueOf(theParent.getRoughnessText()).intValue();
               } 
               catch (ParseException e) {
               } // end catch
               // Each element gets its own Cp curve and boundary-layer run. The target element is
               // drawn blue and the others black.
               for (nElement=0; nElement<theAirfoil.getElementCount(); nElement++) {
                  int PointCount = theAirfoil.Element[nElement].PointCount;
                  double Velo[] = new double[PointCount];
                  double Cp[] = new double[PointCount];
                  double X[] = new double[PointCount];
                  double Y[] = new double[PointCount];

                  if (nElement == nTargetElement) {
                     theColor = Color.blue;
                  } //end if
                  else {
                     theColor = Color.black;
                  } // end if
                  for (int i = 0; i < PointCount; i++) {
                     Cp[i] = theAnalysis.getCp(nElement, i);
                     dPeakCp = Math.min(dPeakCp, Cp[i]);
                     // The boundary layer receives the absolute speed at each point, along with
                     // the point coordinates.
                     Velo[i] = Math.abs(theAnalysis.getVelocity(nElement, i));
                     X[i] = theAirfoil.Element[nElement].Points[i].dX;
                     Y[i] = theAirfoil.Element[nElement].Points[i].dY;
                  } // end for;

                  // The roughness index is passed doubled.
                  theLayer.Analysis(X, Y, Velo, PointCount,
                     dRe, 2.0 * nRoughness,
                     xTU, xTL);

                  if (nElement == nTargetElement) {
                     theColor = Color.blue;
                  } //end if
                  else {
                     theColor = Color.black;
                  } // end if
                  theFormat.setMinimumFractionDigits(5);
                  theFormat.setMaximumFractionDigits(5);
                  // Add Cp plot
                 
                  double Cd = theLayer.DragCoefficient[0] + theLayer.DragCoefficient[1];

                  // Cl and Cm come from the whole-airfoil analysis, so they are the same in every
                  // element's legend. Cd is this element's sum of DragCoefficient[0] and [1],
                  // shown to five decimals.
                  String sLegend = GlobalSettings.getLocalString("CURRENT") + 
                     ": " + GlobalSettings.getLocalString("CL") + 
                     " = " + theFormat.format(theAnalysis.Cl) +
                     ", " + GlobalSettings.getLocalString("CD") + 
                     " = " + theFormat.format(Cd) +
                     ", " + GlobalSettings.getLocalString("CM") + 
                     " = " + theFormat.format(theAnalysis.Cm);

                  DoublePoint pt[]= theAirfoil.Element[nElement].Points;
                  thePressureDist.beginPolygon(theColor, 0, sLegend);
                  if (bYversusX) {
                     for (int i = 0; i < PointCount; i++) {
                        thePressureDist.addPoint(pt[i].dX, Cp[i]);
                     } // end for();
                  } //end if()
                  else {
                     double dArc[] = GetTransformedArc(theAirfoil.Element[nElement]);
                     double dArcMax = dArc[theAirfoil.Element[nElement].PointCount-1];
                     for (int i = 0; i < PointCount; i++) {
                        thePressureDist.addPoint(dArc[i]/dArcMax, Cp[i]);
                     } // end for;
                  } // end if
                  thePressureDist.endPolygon();
                  // Add transition points to shape view
                  theShape.beginPolygon(Color.green, 7);
                  // Transition points are marked in green and separation points in red. Entries 0
                  // and 1 of each array use symbol styles 7 and 8 respectively.
                  theShape.addPoint(theLayer.Transition[0].dX, theLayer.Transition[0].dY);
                  theShape.endPolygon();
                  theShape.beginPolygon(Color.green, 8);
                  theShape.addPoint(theLayer.Transition[1].dX, theLayer.Transition[1].dY);
                  theShape.endPolygon();
                  // Add Separation points to shape view
                  theShape.beginPolygon(Color.red, 7);
                  theShape.addPoint(theLayer.Separation[0].dX, theLayer.Separation[0].dY);
                  theShape.endPolygon();
                  theShape.beginPolygon(Color.red, 8);
                  theShape.addPoint(theLayer.Separation[1].dX, theLayer.Separation[1].dY);
                  theShape.endPolygon();
               } // end for nElement=...
// Limit minimum of Cp scaling
               while ( dPeakCp< dMinCp) {
                    // Lowers the bound in steps of 0.5 until it lies below the peak. For example,
                    // a peak of -2.3 moves it from -1 to -1.5, -2.0 and then -2.5.
                    dMinCp -= 0.5;
               } // end while();
               thePressureDist.setScale(0.0, 1.0, 1.0, dMinCp);
               thePressureDist.repaint();
            } // end try()...
           catch (GroundEffectException theException) {
           } // end catch();
// =========================================================================
            } // elementCount>0
          // Sends the details frame the current geometry and target.
          if (theDesignDetailsFrame!=null) {
               theDesignDetailsFrame.UpdateCp(theAirfoil, nTargetElement, m_TargetCp);
            } // end if();
      } // theAirfoil!=null
    } // end public void UpdateView(AirfoilGeometry theAirfoil, InverseMGM theDesigner, boolean bAddToImage)

    /**
     * In x mode, returns the element's own ArcLength array without stretching. In arc mode, it
     * builds a new array in which each side is stretched around the leading edge with exponent n
     * from the slider. The endpoint positions stay fixed, and n above 1 widens the leading-edge
     * region.
     */
    private double[] GetTransformedArc(AirfoilElement theElement) {
        double ArcLen[];
        if (!bYversusX) {
            int iLE=theElement.getLEIndex();
            int iTE=theElement.ArcLength.length-1;
            double ArcLE=theElement.ArcLength[iLE];
            double ArcTE=theElement.ArcLength[iTE];
            ArcLen = new double[theElement.ArcLength.length];
            double n=this.getEnlargementFactor();
            // For the first side, s' = (s/sLE)^n * sLE. For example, with sLE = 1 and n = 2, s =
            // 0.9 becomes 0.81, so its gap to the leading edge grows from 0.1 to 0.19. Index 0 is
            // never assigned and stays 0.0.
            for (int i=1; i<iLE; i++) {
                ArcLen[i]=Math.pow(theElement.ArcLength[i]/ArcLE,n)*ArcLE;
            } // end for();
            ArcLen[iLE]=theElement.ArcLength[iLE];
            // The mirror formula for the second side. For example, with sLE = 1, sTE = 2 and n =
            // 2, s = 1.5 gives (0.5)^2 = 0.25 and maps to 1.75.
            for (int i=iLE+1; i<iTE; i++) {
                ArcLen[i]=ArcTE-
                    Math.pow((theElement.ArcLength[i]-ArcTE)/(ArcLE-ArcTE), n)*(ArcTE-ArcLE);
            } // end for();
            ArcLen[iTE]=theElement.ArcLength[iTE];
        } //end if()
        else {
            // This is the element's own array, so callers must not write into it.
            ArcLen=theElement.ArcLength;
        } // end if();
        return ArcLen;
    } // end private GetTransformedArc(AirfoilElement theElement)

    /**
     * Applies the leading-edge stretch to a single position with a fixed exponent of 2, ignoring
     * the slider. It changes pt in place and returns the same object. In x mode pt is returned
     * unchanged.
     */
    private DoublePoint GetTransformedPoint(AirfoilElement theElement,
        DoublePoint pt) {
        if (!bYversusX) {
            double ArcLen[]=theElement.ArcLength;
            // Transform Cp value to arc length position
            int iLE = theElement.getLEIndex();
            double ArcLE=ArcLen[iLE];
            double ArcTE=ArcLen[ArcLen.length-1];
            double n=2.0;
            // Positions up to the leading-edge arc length use the first-side formula, and all
            // others use the second-side formula.
            if (pt.dX<=ArcLE) {
                pt.dX=Math.pow(pt.dX/ArcLE,n)*ArcLE;
            } //end if();
            else {
                pt.dX = ArcTE-Math.pow((pt.dX-ArcTE)/(ArcLE-ArcTE),n)*(ArcTE-ArcLE);
            } // end if();
        } //end if();
        return pt;
    } // end private DoublePoint GetTransformedPoint(AirfoilElement theElement)

  /** Changes the pressure distribution during tracking of the
     *  cursor.
     * @ param g - Graphics object
     * @ param nPoint - index of point
     * @ param pt - click point (DoublePoint object)
     */

   private void TrackShape(Graphics g, int nPoint, DoublePoint pt) {

      // Only draws a preview of the drag and does not change m_TargetCp. UpdateTarget applies the
      // same formula when the mouse is released. pt.dX is the grab position and pt.dY the Cp
      // change.
      if (theAirfoil.getElementCount()>0) {
         int nFirst, nLast, i;
         int nLE=theAirfoil.Element[nTargetElement].getLEIndex();
         DoublePoint pts[]=theAirfoil.Element[nTargetElement].Points;

// determine start and end index of points
         if (theShapeFunction.getState()) {
            // With smoothing on, the whole side containing the grabbed point is affected: indices
            // 0 to nLE, or nLE to the last point. With smoothing off, only the grabbed index is
            // affected.
            if (nPoint<nLE) {
                nFirst=0;
                nLast=nLE;
            } // end if()
            else {
                nFirst=nLE;
                nLast=pts.length-1;
            } // end if()
         } //end if
         else {
            nFirst=nPoint;
            nLast=nPoint;
         } // end if

         double dDeltaCp, dNewCp;

         // The preview polyline starts at the first affected point and its current target Cp.
         DoublePoint ptStart = new DoublePoint();
         DoublePoint ptEnd;

         if (bYversusX) {
            // De/Increment Cp
            // first, some initializations
            ptStart.dX=pts[nFirst].dX;
            ptStart.dY=m_TargetCp[nFirst];
            // Both sides are normalised by the x distance from the leading edge to point 0, and
            // the grab position is expressed in that scale.
            double Length = pts[0].dX-pts[nLE].dX;
            double dXNorm = (pt.dX-pts[nLE].dX)/Length;
            // Exponent1 maps the grab position to 0.5, so sin(pi*x^e1) peaks there, and exponent2
            // sharpens the bump. For example, a grab at 0.25 gives e1 = 0.5 and e2 = 4. At x =
            // 0.0625 this gives sin(pi/4)^4 = 0.25 of the full change.
            double dExponent1 = Math.log(0.5)/Math.log(dXNorm);
            double dExponent2 = 1.0/dXNorm;

            // main loop
            for (i=nFirst; i<=nLast;i++) {
               dDeltaCp=pt.dY;
               if (nFirst!=nLast) {
                  double x=(pts[i].dX-pts[nLE].dX)/Length;
                  // x is kept within 0.00001 and 0.99999, so the power and sine stay defined and
                  // the change fades almost to zero at the ends of the side.
                  x=Math.max(0.00001,x);
                  x=Math.min(0.99999,x);
                  dDeltaCp*=Math.pow(Math.sin(Math.PI*Math.pow(x,dExponent1)),dExponent2);
               } // end if()
               // The previewed Cp is capped at 1.0, the same cap UpdateTargetSide applies.
               dNewCp= Math.min(1.0,m_TargetCp[i] + dDeltaCp);
               ptEnd = new DoublePoint(pts[i].dX, dNewCp);
               // Each segment joins the previous preview point to the next one.
               thePressureDist.drawXORLine(g, ptStart, ptEnd);
               ptStart = ptEnd;
            } // end for()
            return;
         } // end if ()
         else {
            // In arc mode the side and grab position are measured in normalised, stretched arc
            // length, matching the abscissa of the plot.
            int nTE = theAirfoil.Element[nTargetElement].PointCount-1;
            double dArc[]=GetTransformedArc(theAirfoil.Element[nTargetElement]);
            double dArcMax = dArc[nTE];
            ptStart.dX = dArc[nFirst]/dArcMax;
            ptStart.dY = m_TargetCp[nFirst];
            int nMinArc, nMaxArc;
            if (nPoint<nLE) {
               nMinArc=0;
               nMaxArc=nLE;
            } // end if()
            else {
               nMinArc=nLE;
               nMaxArc=nTE;
            } // end if()
            // Length is the side's share of the total arc length, so x runs from 0 to 1 along that
            // side.
            double Length   = (dArc[nMaxArc]-dArc[nMinArc])/dArcMax;
            double dXNorm   = (pt.dX-(dArc[nMinArc]/dArcMax))/Length;
            double dExponent1 = Math.log(0.5)/Math.log(dXNorm);
            double dExponent2 = 1.0/dXNorm;
// main loop
            for (i=nFirst; i<=nLast;i++) {
               dDeltaCp=pt.dY;
               if (nFirst!=nLast) {
                  double x=(dArc[i]-dArc[nMinArc])/(dArcMax*Length);
                  x=Math.max(0.00001,x);
                  x=Math.min(0.99999,x);
                  dDeltaCp*=Math.pow(Math.sin(Math.PI*Math.pow(x,dExponent1)),dExponent2);
               } // end if()
               dNewCp=Math.min(1.0,m_TargetCp[i]+dDeltaCp);
               ptEnd=new DoublePoint(dArc[i]/dArcMax, dNewCp);
               thePressureDist.drawXORLine(g, ptStart, ptEnd);
               ptStart = ptEnd;
            } // end for();
            return;
         } // end if
      } // end if
   } // end private void TrackShape(Graphics g, int nPoint, DoublePoint pt);


    /** Changes pressure distribution upon movement of cursor (mouse is
     * pressed down).
     * @param nPoint - Index of modified point.
     * @param pt - Measured delta between mouse and point location
     */

   private void UpdateTarget(int nPoint, DoublePoint pt) {
        // A negative index means no target point was grabbed, so the target is left unchanged.
        if (nPoint<0) {
            return;
        } // end if

        // The side range is chosen as in TrackShape, so the committed change matches the preview.
        if (theAirfoil.getElementCount()>0) {

        int nFirst, nLast;
        int nLE=theAirfoil.Element[nTargetElement].getLEIndex();
        DoublePoint pts[]=theAirfoil.Element[nTargetElement].Points;

// determine start and end index of points
        if (theShapeFunction.getState()) {
            if (nPoint<nLE) {
                nFirst=0;
                nLast=nLE;
            } // end if()
            else {
                nFirst=nLE;
                nLast=pts.length-1;
            } // end if()
        } //end if()
        else {
            nFirst=nPoint;
            nLast=nPoint;
        } // end if

// main loop
        UpdateTargetSide(pt.dX, pt.dY, nFirst, nLast, nLE, pts, m_TargetCp);
        
        // Mirroring is applied only in x mode and only with smoothing on. It uses the same grab x
        // and change on the other side, normalised with the same length.
        if (bYversusX) {

         // == Apply same to the opposite side ==

           double dNewCpX = pt.dX;
           double dNewCpY = pt.dY;
            
            switch(theAntiSymmetry.getSelectedIndex() ) {
                // Symmetric mode: the same Cp change is applied to the opposite side.
                case 1:
                    if (theShapeFunction.getState()) {
                        if (nPoint<nLE) {
                            nFirst=nLE;
                            nLast=pts.length-1;
                        } // end if()
                        else {
                            nFirst=0;
                            nLast=nLE;
                        } // end if()
                        UpdateTargetSide(dNewCpX, dNewCpY, nFirst, nLast, nLE, pts, m_TargetCp);
                     } //end if()
                    break;

                // Antisymmetric mode: the opposite side gets the negated change. This side is
                // chosen by checking nFirst, which with smoothing on is 0 exactly when the grabbed
                // point lies before nLE.
                case 2:
                   if (theShapeFunction.getState()) {
                        if(nFirst==0) {
                            nFirst=nLE;
                            nLast=pts.length-1;
                        } //end if()
                        else {
                            nFirst=0;
                            nLast=nLE;
                        } // end if()
                        UpdateTargetSide(dNewCpX, -dNewCpY, nFirst, nLast, nLE, pts, m_TargetCp);
                   } // end if ()
                   break;

                default:
                   break;
           } // end switch
        } // end if bYversusX
        } // end of elementCount>0

        // Updates the existing designer's target at its current angle, without building a new
        // designer, and then redraws everything.
        theDesigner.setTargetCp(nTargetElement, theDesigner.getAlfa(), m_TargetCp);
        this.UpdateView(theAirfoil,theDesigner,false);
    } // end private UpdateTarget(int nPoint, DoublePoint pt)

    /**
     * Adds the bump-weighted dDelta to dTargetCp from nFirst to nLast in place, then caps each
     * value at 1.0. The bump formula is the same as TrackShape's, so the result matches the
     * preview.
     */
    private void UpdateTargetSide(double dX, double dDelta, int nFirst, int nLast, int nLE,
                                  DoublePoint pts[], double dTargetCp[]) {
        int i;
        if (bYversusX) {
            // Unlike TrackShape, this length uses the absolute value.
            double Length = Math.abs(pts[0].dX-pts[nLE].dX);
            double dXNorm = (dX-pts[nLE].dX)/Length;
            double dExponent1 = Math.log(0.5)/Math.log(dXNorm);
            double dExponent2 = 1.0/dXNorm;

            for (i=nFirst; i<=nLast;i++) {
                double dDeltaCp=dDelta;
                if (nFirst!=nLast) {
                    double x=(pts[i].dX-pts[nLE].dX)/Length;
                    x=Math.max(0.00001,x);
                    x=Math.min(0.99999,x);
                    dDeltaCp*=Math.pow(Math.sin(Math.PI*Math.pow(x,dExponent1)),dExponent2);
                } // end if()
                // Adds and then caps. For example, a target Cp of 0.95 plus a change of 0.1 is
                // stored as 1.0.
                dTargetCp[i]+=dDeltaCp;
                dTargetCp[i]=Math.min(1.0,dTargetCp[i]);
            } // end for()
        } //end if();
        else {
            // In arc mode the side is picked from nFirst, so a range that starts at nLE is
            // measured along the second side.
            int nTE=theAirfoil.Element[nTargetElement].PointCount-1;
            double dArc[]=GetTransformedArc(theAirfoil.Element[nTargetElement]);
            double dArcMax=dArc[theAirfoil.Element[nTargetElement].PointCount-1];
            int nMinArc, nMaxArc;
            if (nFirst<nLE) {
                nMinArc=0;
                nMaxArc=nLE;
            } // end if()
            else {
                nMinArc=nLE;
                nMaxArc=nTE;
            } // end if()
            // Length is the side's fraction of the total stretched arc, so dXNorm is the grab
            // position within that side.
            double Length = Math.abs((dArc[nMaxArc]-dArc[nMinArc])/dArcMax);
            double dXNorm = (dX-(dArc[nMinArc]/dArcMax))/Length;
            double dExponent1 = Math.log(0.5)/Math.log(dXNorm);
            double dExponent2 = 1.0/dXNorm;

            for (i=nFirst; i<=nLast;i++) {
                double dDeltaCp=dDelta;
                if (nFirst!=nLast) {
                    double x=(dArc[i]-dArc[nMinArc])/(dArcMax*Length);
                    x=Math.max(0.00001,x);
                    x=Math.min(0.99999,x);
                    dDeltaCp*=Math.pow(Math.sin(Math.PI*Math.pow(x,dExponent1)),dExponent2);
                } // end if()
                dTargetCp[i]+=dDeltaCp;
                dTargetCp[i]=Math.min(1.0,dTargetCp[i]);
            } // end for()
        } // end if()
    } // end private void UpdateTargetSide(double dX, double dDelta, int nFirst, int nLast, int nLE,
       //                           DoublePoint pts[], double dTargetCp[]);
    
    public void xyActionPerformed(XYCanvasEvent e) {
      // Cp-plot events edit the target. Shape-plot events zoom.
      if (e.getSource()==thePressureDist) {
         int nType=e.getID();
         switch (nType) {
            // Start of a drag: remember where the mouse went down.
            case 3:
               // start of tracking
               ptTrackStart = new DoublePoint(e.ptMouse);
               if (ptTrackStart != null) {
                  int nIndex = e.nIndex;
               } // end if
               break;
            // During a drag only the polygon with index 0, the target curve, is followed.
            // e.nDetail is used as the point index.
            case 5:
               // tracking
               if ((ptTrackStart!=null)&&(e.nIndex==0)) {
                  // x is held at the press position so the bump stays centred where the drag
                  // began, and y becomes the Cp change since the press. This changes the event's
                  // own point.
                  e.ptMouse.dX = ptTrackStart.dX;
                  Graphics g = thePressureDist.getGraphics();

                  e.ptMouse.dY = e.ptMouse.dY - ptTrackStart.dY;     

                  // Graphics comes from the canvas and is released right after the preview.
                  // getGraphics may return null, which the dispose call checks for.
                  TrackShape(g, e.nDetail, e.ptMouse);
                  if (g != null) g.dispose();
               }// end if
               break;
            case 6:
               // end of tracking
               if ((ptTrackStart!=null)&&(e.nIndex==0)) {
                   // On release the same press-relative position and change are applied to
                   // m_TargetCp.
                   e.ptMouse.dX=ptTrackStart.dX;
                   e.ptMouse.dY=e.ptMouse.dY-ptTrackStart.dY;      
                   UpdateTarget(e.nDetail, e.ptMouse);
               } // end if
               // Cleared after every release, so a later drag needs a new press.
               ptTrackStart=null;
               break;
            default:
                break;
         } //end switch(nType)
      } //end if(e.getSource...)
      else {
         // Only zooms in, by a factor of 1.5 each time. The next UpdateView resets x to -0.1
         // through 1.1.
         if (e.getSource() == theShape) {
            double dZoom=1.5;
            switch(e.getID()) {
               case 1:
                  // zoom in around the mouse position
                  double xMin=theShape.getScale(0);
                  double xMax=theShape.getScale(1);
                  double yMin=theShape.getScale(2);
                  double yMax=theShape.getScale(3);
                  double xCenter=e.ptMouse.dX;
                  double yCenter=e.ptMouse.dY;
                  // For example, x from -0.1 to 1.1 (range 1.2) becomes a 0.8 range, so a click at
                  // x = 0.5 shows 0.1 to 0.9.
                  double xRange=(xMax-xMin)/dZoom;
                  double yRange=(yMax-yMin)/dZoom;
                  theShape.setScale(xCenter-0.5*xRange,xCenter+0.5*xRange,
                                    yCenter-0.5*yRange,yCenter+0.5*yRange);
                  theShape.repaint();
                  break;
               default:
               break;
            } // end switch
         } // end if
      } // end if
    } // end public void xyActionPerformed(XYCanvasEvent e)


    /**
     * Slider value divided by ten: 10 gives 1.0 and 15 gives 1.5.
     */
    private double getEnlargementFactor() {
        return theStretchScrollbar.getValue()/10.0;
    } // end private double getEnlargementFactor()

    /** Initializes design. */
    public boolean Init(double targetAlfa){

      // Script entry point. It puts the angle into the field and takes the same path as Setup, but
      // it keeps the current nTargetElement, does not enable buttons and records no script line.
      NumberFormat theFormat;
      theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
      theFormat.setGroupingUsed(false);
      boolean bGroundEffect =theParent.getGroundEffectText().equals("1");
      // A default NumberFormat keeps at most three fraction digits, so 2.34567° is stored and used
      // as 2.346°.
      theText[IDX_ALFA].setText(theFormat.format(targetAlfa));
      return InitializeDesign(bGroundEffect, theText[IDX_ALFA].getText());
    }

    /** Loads target pressure distribution from file. */
    public boolean LoadTarget(String fileName){
      // Script entry point for the file loader. It rebuilds the target from the airfoil before
      // reading.
      return actionLoadTarget(fileName);
    }

    /** Saves target pressure distribution to file. */
    public boolean SaveTarget(String fileName){
      // Script entry point for the file writer.
      return actionSaveTarget(fileName);
    }

    /** Modifies target pressure distribution
     * @param pointIndex Index in array of defining points
     * @param newCp new target Cp
     */
    public boolean SetTarget(int pointIndex, double newCp){
      NumberFormat theFormat;
      theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
      theFormat.setGroupingUsed(false);

      // A delta of "0" makes actionModifyTargetCp set the value. The text round trip keeps at most
      // three decimals, so -0.12345 arrives as -0.123.
      return this.actionModifyTargetCp(Integer.toString(pointIndex), 
         theFormat.format(newCp), "0");
    }
      
    /** Modifies target pressure distribution
     * @param pointIndex Index in array of defining points
     * @param deltaCp Increment of target Cp
     */
    public boolean IncrementTarget(int pointIndex, double deltaCp){
      NumberFormat theFormat;
      theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
      theFormat.setGroupingUsed(false);

      // A delta whose size is at most 1e-12, including 0, makes actionModifyTargetCp take the set
      // branch, so that point's target Cp becomes 0. Otherwise the delta is added, rounded to
      // three decimals.
      return this.actionModifyTargetCp(Integer.toString(pointIndex), "0", 
         theFormat.format(deltaCp));
   }

    /** Performs a design step.
     * @param  stepCount - number of design steps performed
     * @param  relax - relaxation factor

     */
    public boolean Design(int stepCount, double relax){
      // Script entry point. It writes the fields and runs actionDesign directly, so no Undo backup
      // is taken, unlike the Design button.
      NumberFormat theFormat;
      theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
      theFormat.setGroupingUsed(false);
      theText[IDX_STEPCOUNT].setText(Integer.toString(stepCount));
      theText[IDX_RELAX].setText(theFormat.format(relax));
      return this.actionDesign(theText[IDX_STEPCOUNT].getText(), theText[IDX_RELAX].getText());
    }
// =======================================================

    public boolean actionSaveTarget(String sFilePath)  {
//        Saves the target pressure distribution to a file
      boolean bReturn=false;
      // Surrounding quotes are removed from the path before the file is opened.
      sFilePath=GlobalSettings.StripQuotes(sFilePath);

        try {
            FileOutputStream fos = new FileOutputStream(sFilePath);
            OutputStreamWriter bw = new OutputStreamWriter(fos,GlobalSettings.sFileEncoding);
            PrintWriter out = new PrintWriter(bw);

            // One item per line. actionLoadTarget depends on this layout: it skips the first three
            // lines, then reads element, angle, count and one Cp per line.
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<target>");
            out.println("   <!-- target pressure distribution -->");

            out.print("   <element>");
            out.print(nTargetElement);
            out.println("</element>");
            out.print("   <angle>");
            // The angle is written in radians, as stored in dTargetAlfa. print(double) does not
            // depend on the locale, which matches the loader's Double.parseDouble.
            out.print(dTargetAlfa);
            out.println("</angle>");
            out.print("   <count>");
            out.print(m_TargetCp.length);
            out.println("</count>");

            for (int i=0; i<m_TargetCp.length; i++) {
               out.print("   <cp>");
               out.print(m_TargetCp[i]);
               out.println("</cp>");
            } // end for();
            out.println("</target>");

            out.close();
            // A script line is recorded only after the file has been written completely.
            theParent.addScript(this, "SaveTarget", "\"" + GlobalSettings.javaScriptifyPath(sFilePath) + "\"");
            bReturn=true;
        } // end try ()
        catch (IOException theIOException) {
            // On a write error a message box is shown and the method returns false.
            MessageBox mb = new MessageBox(new Frame(),
                GlobalSettings.getLocalString("ERR_CAPTION"),
                GlobalSettings.getLocalString("ERR_WRITE"), false);
            mb.setVisible(true);
        } // end catch ();
        return bReturn;
    } // end public boolean actionSaveTarget()


// =======================================================


    public boolean actionLoadTarget(String sFilePath)  {
//        Loads the target pressure distribution from a file
      boolean bReturn = false;
      // Ground effect and the angle field are read the same way as in Setup. The target is rebuilt
      // from the current airfoil before any values are read.
      sFilePath = GlobalSettings.StripQuotes(sFilePath);
        boolean bGroundEffect =theParent.getGroundEffectText().equals("1");
        // If the design cannot be initialised, nothing is read and false is returned.
        if (InitializeDesign(bGroundEffect, theText[IDX_ALFA].getText())) {
            try (InputStreamReader br = new InputStreamReader(new FileInputStream(sFilePath),GlobalSettings.sFileEncoding);
                BufferedReader in = new BufferedReader(br)) {


                // These three lines are the XML declaration, the root tag and the comment that
                // actionSaveTarget writes.
                in.readLine();  // skip line 1
                in.readLine();  // skip line 2
                in.readLine();  // skip line 3

                XMLBlock theElement = new XMLBlock(in.readLine());
                // element and angle are taken only with a target that fits the airfoil
                int nElement = Integer.parseInt(theElement.getContent());
                if (nElement >= 0 && nElement< theAirfoil.Element.length) {
                    theElement = new XMLBlock(in.readLine());
                    double dAlfa = Double.parseDouble(theElement.getContent());
                    theElement = new XMLBlock(in.readLine());
                    int nPoints = Integer.parseInt(theElement.getContent());
                    // The Cp values are read only when the stored count equals the element's point
                    // count. Otherwise the computed target is kept and the method returns false,
                    // but the script line below is still recorded.
                    if (nPoints==theAirfoil.Element[nElement].Points.length) {
                        double[] dCp=new double[nPoints];
                        for (int i=0; i<nPoints; i++) {
                            theElement = new XMLBlock(in.readLine());
                            dCp[i] = Double.parseDouble(theElement.getContent());
                        } // end for()...
                        // The stored angle is already in radians and replaces dTargetAlfa. The
                        // element field and the angle text box are not changed.
                        nTargetElement = nElement;
                        dTargetAlfa = dAlfa;
                        m_TargetCp = dCp;
                        UpdateTarget(dTargetAlfa, m_TargetCp);
                        bReturn=true;
                    } // end if
                } // end if();
                // Reached whenever the file was read without an exception, even if the target did
                // not fit.
                theParent.addScript(this, "LoadTarget", "\"" + GlobalSettings.javaScriptifyPath(sFilePath) + "\"");
            } //end try
            catch (IOException | NumberFormatException theIOException) {
                // Both I/O errors and malformed numbers show the read-error box and leave bReturn
                // false.
                MessageBox mb = new MessageBox(new Frame(),
                   GlobalSettings.getLocalString("ERR_CAPTION"),
                   GlobalSettings.getLocalString("ERR_READ"), false);
                mb.setVisible(true);
            } // end catch()...
        } // end if
      return bReturn;
    }

// =======================================================

    private boolean actionDesign(String stepCount, String relaxFactor)  {
// performs nSteps redesign step.
      boolean bReturn = false;
        // The defaults are used when parsing fails. If the relax value parses but the step count
        // does not, the parsed relax is kept with one step.
        double dRelaxExponent = 0.1;
        int nSteps = 1;
            
         // get relaxation and steps
            try {
                NumberFormat theFormat;
                theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
                theFormat.setGroupingUsed(false);
                Number theNumber;
                theNumber= theFormat.parse(relaxFactor);
                dRelaxExponent=theNumber.doubleValue();
                // Values above 1 are treated as percent: "10" gives 0.1 and "0.5" stays 0.5.
                // PerformDesign multiplies the result by 100 again.
                if (dRelaxExponent>1.0) {
                    dRelaxExponent/=100.0;
                } // end if();
                // intValue drops any fraction, so "2.7" gives two steps. Zero or a negative count
                // runs no step, but the views are still refreshed.
                theNumber=theFormat.parse(stepCount);
                nSteps = theNumber.intValue();
            } // end try ()...
            catch (ParseException theParseException) {
            } // end catch ()...
        PerformDesign(nSteps, dRelaxExponent);
        this.UpdateView(theAirfoil,theDesigner,false);
        // Returns true in all cases, including when parsing failed.
        bReturn = true;
      return bReturn;
   } // end private boolean actionDesign(String stepCount, String relaxFactor)

   // =======================================================

   private boolean actionModifyTargetCp(String pointIndex, String newCp, String deltaCp)  {
// sets or increments the target Cp at one point
      boolean bReturn = false;
      
      // Values that are not parsed stay 0. A ParseException stops the parsing, so later values
      // also keep 0.
      int idx = 0;
      double newCpTarget = 0.0;
      double deltaCpTarget = 0.0;
         
      
         // get index and values
         try {
             NumberFormat theFormat;
             theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
             theFormat.setGroupingUsed(false);
             Number theNumber;
             theNumber= theFormat.parse(pointIndex);
             idx = theNumber.intValue();
             
             theNumber= theFormat.parse(newCp);
             newCpTarget=theNumber.doubleValue();
             
             theNumber= theFormat.parse(deltaCp);
             deltaCpTarget=theNumber.doubleValue();
         } // end try ()...
         catch (ParseException theParseException) {
         } // end catch ()...
      // The index is checked against the target element's point count. An out-of-range index
      // changes nothing and returns false.
      if(idx >= 0  && idx < theAirfoil.Element[nTargetElement].Points.length ){
         // Any delta larger than 1e-12 in size is added. Otherwise the value is replaced by
         // newCpTarget.
         if( Math.abs(deltaCpTarget) > 1.0e-12){
            m_TargetCp[idx] += deltaCpTarget;
         } 
         else{
            m_TargetCp[idx] = newCpTarget;
         } 
         
         this.UpdateTarget(dTargetAlfa, m_TargetCp);
         bReturn = true;
      }
      return bReturn;
   } // end private boolean actionModifyTargetCp(pointIndex, newCp, deltaCp)


   // #######################################################

} // end class DesignCard
