package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilElement;
import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Plot.XYActionListener;
import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Plot.XYCanvasEvent;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MHTextField;
import MH.MHPackageGlobals;

import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;
import java.util.prefs.Preferences;

/**
 * Card for modifying the elements of the current airfoil.
 * The card supports multiple selection list boxes for multi-elements.
 * In addition to changing the current airfoil, the card also implements
 * an Undo mechanism that allows to restore earlier changes. The undo
 * list is restricted to 10 items.
 */
public class ModifyCard extends LayoutPanel implements ActionListener, XYActionListener, ItemListener
{
	/** Name of this Card                                      */
    static final String CardName   = "ModifyCard";

	//===========================================================
	// Members
	//===========================================================

    /** The Undo button                                   */
    MHButton theUndoButton;
    /** The combobox for the undo actions                 */
    Choice       theUndoChoice;

    /** The copy text and duplicate buttons                */
    MHButton theCopyTextButton, theDuplicateButton;
    /** The flip, smooth and delete buttons                */
    MHButton theFlipButton, theSmoothButton, theDeleteButton;
    /** Buttons for modifications */
    MHButton[] theActionButton;

    /** Textfields for the modification values            */
    MHTextField theText[];

    /** The list box that shows all available elements */
    List theElementListBox;

    /**  Temporary class for laying out labels             */
    Label    theLabelTmp;
    /** The visual shape iself                             */
    XYCanvas        theShape;
    /** Pointer to our parent frame                        */
    JavaFoil        theParent;
    /** A dynamic array list of airfoil geometries for Undo */
    Vector<AirfoilGeometry> thePreviousAirfoil;
    /** last tracked position */
    DoublePoint     ptTrackStart;

    // Index constants
    static final int IDX_AIRFOILNAME=0;
    static final int IDX_POINTCOUNT=1;
    static final int IDX_THICKNESS=2;
    static final int IDX_SCALE=3;
    static final int IDX_CAMBER=4;
    static final int IDX_FLAPCHORD=5;
    static final int IDX_FLAPANGLE=6;
    static final int IDX_PIVOT_X=7;
    static final int IDX_PIVOT_Y=8;
    static final int IDX_ROTATION=9;
    static final int IDX_MOVE_X=10;
    static final int IDX_MOVE_Y=11;    
    static final int IDX_TE_GAP=12;
    static final int IDX_SMOOTH=13;
    static final int IDX_MAXFIELDS=14;

    /** Maximum number of levels for Undo                 */
    static final int IDX_MAXUNDO=10;

	/** Construction of the window                              */
	ModifyCard(JavaFoil theParent, Color BackColor)
	{
		super("Modify", GlobalSettings.getLocalString("MODTITLE"), 11, false);
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
	    theFormat.setMinimumFractionDigits(3);
	    theFormat.setMaximumFractionDigits(3);

	    this.theParent = theParent;
	    //---- Create the undo mechanism first to avoid nullpointer!
	    this.thePreviousAirfoil = new Vector<AirfoilGeometry>(IDX_MAXUNDO);

	    // Both arrays are indexed by the IDX_ constants. The pivot and flap chord slots of
	    // theActionButton stay null, because those fields have no button of their own.
	    theText = new MHTextField[IDX_MAXFIELDS];
	    theActionButton = new MHButton[IDX_MAXFIELDS];
	    //---- Create the name field
	    theActionButton[IDX_AIRFOILNAME] = new MHButton(GlobalSettings.getLocalString("NAME")+":");
	    theActionButton[IDX_AIRFOILNAME].setName(":NAME");
	    addConstrained(theActionButton[IDX_AIRFOILNAME],0,nRow);
	    theActionButton[IDX_AIRFOILNAME].addActionListener(this);
	    theText[IDX_AIRFOILNAME] = new MHTextField("",10);
	    theText[IDX_AIRFOILNAME].addActionListener(this);
	    addConstrained(theText[IDX_AIRFOILNAME],1,nRow);
	    //---- Trailing edge gap
	    theActionButton[IDX_TE_GAP] = new MHButton(GlobalSettings.getLocalString("TE_GAP"));
	    theActionButton[IDX_TE_GAP].setName("TE_GAP");
	    addConstrained(theActionButton[IDX_TE_GAP],4,nRow);
	    theActionButton[IDX_TE_GAP].addActionListener(this);
	    theText[IDX_TE_GAP] = new MHTextField("0",10);
	    theText[IDX_TE_GAP].addActionListener(this);
	    addConstrained(theText[IDX_TE_GAP],5,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,6,nRow);
	    //---- Add label for element list box
	    theLabelTmp = new Label(GlobalSettings.getLocalString("ELEMENT")+":");
	    theLabelTmp.setName(":ELEMENT");
	    addConstrained(theLabelTmp,8,nRow);
	    nRow++;

	    //---- Create point count button
	    theActionButton[IDX_POINTCOUNT] = new MHButton(GlobalSettings.getLocalString("POINTCOUNT")+":");
	    theActionButton[IDX_POINTCOUNT].setName(":POINTCOUNT");
	    addConstrained(theActionButton[IDX_POINTCOUNT],0,nRow);
	    theActionButton[IDX_POINTCOUNT].addActionListener(this);
	    theText[IDX_POINTCOUNT] = new MHTextField("60", 10);
	    theText[IDX_POINTCOUNT].addActionListener(this);
	    addConstrained(theText[IDX_POINTCOUNT],1,nRow);
	    theLabelTmp = new Label("[-]");
	    addConstrained(theLabelTmp,2,nRow);
	    //---- Label for pivot x position
	    theLabelTmp = new Label(GlobalSettings.getLocalString("PIV_X")+":");
	    theLabelTmp.setName(":PIV_X");
	    theLabelTmp.setAlignment(Label.RIGHT);
	    addConstrained(theLabelTmp,4,nRow);
	    //---- Add pivot coordinate
	    theText[IDX_PIVOT_X] = new MHTextField("25", 10);
	    theText[IDX_PIVOT_X].addActionListener(this);
	    addConstrained(theText[IDX_PIVOT_X],5,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,6,nRow);
	    //---- Element list box
	    theElementListBox = new List(0);
	    theElementListBox.setMultipleMode(true); // Multiple selections ON
	    // Placeholder row until the first UpdateView rebuilds the list from the airfoil.
	    theElementListBox.add("1");
	    theElementListBox.addItemListener(this);
	    addConstrained(theElementListBox,8,nRow,1,5);
	    nRow++;

	    //---- Create thickness button
	    theActionButton[IDX_THICKNESS] =  new MHButton(GlobalSettings.getLocalString("THK")+":");
	    theActionButton[IDX_THICKNESS].setName(":THK");
	    addConstrained(theActionButton[IDX_THICKNESS],0,nRow);
	    theActionButton[IDX_THICKNESS].addActionListener(this);
	    theText[IDX_THICKNESS] = new MHTextField("100", 10);
	    theText[IDX_THICKNESS].addActionListener(this);
	    addConstrained(theText[IDX_THICKNESS],1,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,2,nRow);
	    //---- Label for pivot y position
	    theLabelTmp = new Label(GlobalSettings.getLocalString("PIV_Y")+":");
	    theLabelTmp.setName(":PIV_Y");
	    theLabelTmp.setAlignment(Label.RIGHT);
	    addConstrained(theLabelTmp,4,nRow);
	    //---- Create Pivot Y position field
	    theText[IDX_PIVOT_Y] = new MHTextField("0", 10);
	    theText[IDX_PIVOT_Y].addActionListener(this);
	    addConstrained(theText[IDX_PIVOT_Y],5,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,6,nRow);
	    nRow++;

	    //---- Create camber button
	    theActionButton[IDX_CAMBER] =  new MHButton(GlobalSettings.getLocalString("CAM")+":");
	    theActionButton[IDX_CAMBER].setName(":CAM");
	    addConstrained(theActionButton[IDX_CAMBER],0,nRow);
	    theActionButton[IDX_CAMBER].addActionListener(this);
	    theText[IDX_CAMBER] = new MHTextField("100", 10);
	    theText[IDX_CAMBER].addActionListener(this);
	    addConstrained(theText[IDX_CAMBER],1,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,2,nRow);
	    //---- Rotate button
	    theActionButton[IDX_ROTATION] = new MHButton(GlobalSettings.getLocalString("ROT")+":");
	    theActionButton[IDX_ROTATION].setName(":ROT");
	    addConstrained(theActionButton[IDX_ROTATION],4,nRow);
	    theActionButton[IDX_ROTATION].addActionListener(this);
	    theText[IDX_ROTATION] = new MHTextField("0", 10);
	    theText[IDX_ROTATION].addActionListener(this);
	    addConstrained(theText[IDX_ROTATION],5,nRow);
	    theLabelTmp = new Label("[\u00B0]");
	    addConstrained(theLabelTmp,6,nRow);
	    nRow++;

	    //---- Create scale button
	    theActionButton[IDX_SCALE] = new MHButton(GlobalSettings.getLocalString("SCALE")+":");
	    theActionButton[IDX_SCALE].setName(":SCALE");
	    addConstrained(theActionButton[IDX_SCALE],0,nRow);
	    theActionButton[IDX_SCALE].addActionListener(this);
	    theText[IDX_SCALE] = new MHTextField("100", 10);
	    theText[IDX_SCALE].addActionListener(this);
	    addConstrained(theText[IDX_SCALE],1,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,2,nRow);
	    //---- Movement
	    theActionButton[IDX_MOVE_X] = new MHButton(GlobalSettings.getLocalString("TRANS_X")+":");
	    theActionButton[IDX_MOVE_X].setName(":TRANS_X");
	    addConstrained(theActionButton[IDX_MOVE_X],4,nRow);
	    theActionButton[IDX_MOVE_X].addActionListener(this);
	    theText[IDX_MOVE_X] = new MHTextField("0", 10);
	    theText[IDX_MOVE_X].addActionListener(this);
	    addConstrained(theText[IDX_MOVE_X],5,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,6,nRow);
	    nRow++;

	    //---- Flap chord
	    theLabelTmp = new Label(GlobalSettings.getLocalString("FLAPCHORD")+":");
	    theLabelTmp.setName(":FLAPCHORD");
	    theLabelTmp.setAlignment(Label.RIGHT);
	    addConstrained(theLabelTmp,0,nRow);
	    theText[IDX_FLAPCHORD] = new MHTextField("25", 6);
	    theText[IDX_FLAPCHORD].addActionListener(this);
	    addConstrained(theText[IDX_FLAPCHORD],1,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,2,nRow);
	    //---- Movement
	    theActionButton[IDX_MOVE_Y] = new MHButton(GlobalSettings.getLocalString("TRANS_Y")+":");
	    theActionButton[IDX_MOVE_Y].setName(":TRANS_Y");
	    addConstrained(theActionButton[IDX_MOVE_Y],4,nRow);
	    theActionButton[IDX_MOVE_Y].addActionListener(this);
	    theText[IDX_MOVE_Y] = new MHTextField("0", 10);
	    theText[IDX_MOVE_Y].addActionListener(this);
	    addConstrained(theText[IDX_MOVE_Y],5,nRow);
	    theLabelTmp = new Label("[%]");
	    addConstrained(theLabelTmp,6,nRow);
	    nRow++;

	    //---- Flap angle
	    theActionButton[IDX_FLAPANGLE] = new MHButton(GlobalSettings.getLocalString("FLAPANGLE")+"   "+GlobalSettings.sLCDelta[GlobalSettings.ScreenCharset]+":");
	    // Unlike the other buttons this one gets no name, and onLocaleChanged sets its label
	    // explicitly.
	    addConstrained(theActionButton[IDX_FLAPANGLE],0,nRow);
	    theActionButton[IDX_FLAPANGLE].addActionListener(this);
	    theText[IDX_FLAPANGLE] = new MHTextField("0", 6);
	    theText[IDX_FLAPANGLE].addActionListener(this);
	    addConstrained(theText[IDX_FLAPANGLE],1,nRow);
	    theLabelTmp = new Label("[\u00B0]");
	    addConstrained(theLabelTmp,2,nRow);
	    Panel theButtonBar = new Panel();
	    theButtonBar.setLayout(new FlowLayout(FlowLayout.LEFT,8,0));
	    //---- Create the Duplicate button
	    theDuplicateButton = new MHButton(GlobalSettings.getLocalString("DUPLICATE"));
	    theDuplicateButton.setName("DUPLICATE");
	    theButtonBar.add(theDuplicateButton);
	    theDuplicateButton.addActionListener(this);
	    //---- Create the Delete button
	    theDeleteButton = new MHButton(GlobalSettings.getLocalString("DELETE"));
	    theDeleteButton.setName("DELETE");
	    theButtonBar.add(theDeleteButton);
	    theDeleteButton.addActionListener(this);
	    //---- Additional buttons
	    theFlipButton = new MHButton(GlobalSettings.getLocalString("FLIP"));
	    theFlipButton.setName("FLIP");
	    theButtonBar.add(theFlipButton);
	    theFlipButton.addActionListener(this);
	    theSmoothButton = new MHButton(GlobalSettings.getLocalString("SMOOTHY"));
	    theSmoothButton.setName("SMOOTHY");
	    theSmoothButton.addActionListener(this);
	    theButtonBar.add(theSmoothButton);
	    //---- Return in the smooth factor field clicks the smooth button
	    theActionButton[IDX_SMOOTH] = theSmoothButton;
	    theText[IDX_SMOOTH] = new MHTextField("0.1", 4);
	    theText[IDX_SMOOTH].addActionListener(this);
	    theButtonBar.add(theText[IDX_SMOOTH]);
	    addConstrained(theButtonBar,4,nRow,5);
	    nRow++;

	    //---- Spacer
	    Panel thePanel = new Panel();
	    addConstrained(thePanel,0,nRow,7);
	    nRow++;

	    //---- Create the canvas
	    thePanel = new Panel(new GridLayout(1, 1));
	    theShape = new XYCanvas();
	    theShape.setPreferredSize(800, 380);
	    theShape.addXYCanvasListener(this);
	    thePanel.add(theShape);
	    addConstrained(thePanel,0,nRow,10);
	    nRow++;

	    //---- Add remark
	    theLabelTmp = new Label(GlobalSettings.getLocalString("REM2"));
	    theLabelTmp.setName("REM2");
	    addConstrained(theLabelTmp,0,nRow,8);
	    nRow++;

	    //---- Command bar
	    thePanel = new Panel();
	    thePanel.setLayout(new FlowLayout());
	    //---- Add thePanel to the configuration
	    addConstrained(thePanel,0,nRow,11);

	    //---- Create the Undo button
	    theUndoButton = new MHButton(GlobalSettings.getLocalString("UNDO"));
	    theUndoButton.setName("UNDO");
	    thePanel.add(theUndoButton);
	    theUndoButton.addActionListener(this);
	    theUndoButton.setEnabled(false);

	    //---- Create the undo history combo box
	    theUndoChoice = new Choice();
	    theUndoChoice.addItem(GlobalSettings.getLocalString("EMPTY"));
	    thePanel.add(theUndoChoice);
	    theUndoChoice.addItemListener(this);

	    //---- Create the copy text button
	    theCopyTextButton = new MHButton(GlobalSettings.getLocalString("COPYTEXT"));
	    theCopyTextButton.setName("COPYTEXT");
	    thePanel.add(theCopyTextButton);
	    theCopyTextButton.addActionListener(this);

	    thePanel.setBackground(GlobalSettings.CommandBarColor);
	    nRow++;
	    //---- Set background color
	    setBackground(BackColor);
	}//ModifyCard

	/**
	 * Called whenewer the locale has changed and the user wants a GUI update.
	 */
	public void onLocaleChanged()
	{
		//--- Translate decimal characters of the input fields,
		//    these do not have a language string
		for(int i = 0; i < IDX_MAXFIELDS; i++){
			// The name field is skipped because it is free text, not a number whose decimal
			// character would change.
			if(i != IDX_AIRFOILNAME && theText[i] != null){
				try{
					theText[i].setText(GlobalSettings.CheckDecimalCharacter(theText[i].getText(),true));
				}
				catch(Exception ex){}
			}
		}
		// Label of the card itself
		super.setCaption(GlobalSettings.getLocalString("MODTITLE"));
		//--- Now do the buttons, textfields and labels
		GlobalSettings.setGUILocale(this);
		//--- Translate flap label
		theActionButton[IDX_FLAPANGLE].setLabel(GlobalSettings.getLocalString("FLAPANGLE")+"   "+GlobalSettings.sLCDelta[GlobalSettings.ScreenCharset]+":");
		// When undo entries exist, the choice items are airfoil names and are left untranslated.
		// Only the placeholder is replaced.
		if(thePreviousAirfoil.size() == 0)
		{
			theUndoChoice.remove(0);
			theUndoChoice.addItem(GlobalSettings.getLocalString("EMPTY"));
		}
		validate();
	}//onLocaleChanged

    /**
     * A new element was selected or the undo item
     */
    @Override
    public void itemStateChanged(ItemEvent e)
        {
        Object theActor =  e.getSource();

        if(theActor == theUndoChoice){
	        // Selecting index n restores snapshot n and discards every newer one. With 4 entries,
	        // picking index 1 calls UndoLast three times, leaving one entry. Picking the
	        // placeholder while the list is empty (index 0, size 0) changes nothing.
	        int nBuffer = theUndoChoice.getSelectedIndex();
            //--- The selected index corresponds to the corresponding
            //    element in the list to be restored.
            //    Also delete all later items
	        while(thePreviousAirfoil.size() > nBuffer){
	            UndoLast();
	         }
            //---- Empty list? Disable Undo button
            if(theUndoChoice.getItemCount() == 0){
                 theUndoChoice.addItem(GlobalSettings.getLocalString("EMPTY"));
	             theUndoButton.setEnabled(false);
	             theUndoButton.repaint();
             }
        }
        else if(theActor == theElementListBox)
        {
            //---- The element selection has changed, show the selected elements
			int[] nElements = getSelectedElements();
			if(nElements.length > 0){
            //---- Set counter to reflect the size of the first selected element
            AirfoilGeometry theAirfoil = theParent.theAirfoil;
            theText[IDX_POINTCOUNT].setText(Integer.toString(theAirfoil.Element[nElements[0]].PointCount));
            //---- Update view with the new selection
			UpdateView(theAirfoil, nElements);
			}
        }
    }//itemStateChanged

    //===========================================================
    //  Script interface methods.
    //  Note that modifications requested via script _always_ work on all
    //  selected elements.
    //===========================================================
    public boolean Undo(){
        return actionUndo();
    }

    public boolean Duplicate(){
    	return actionDuplicate();
    }

    /**
     * Call actionDelete()
     */
    public boolean Delete(){
        return actionDelete();
    }

    public boolean Flip(double PivotX,
                        double PivotY){
        return actionFlip(PivotX,PivotY);
    }

    public boolean Smooth(double SmoothFactor){
        return actionSmooth(SmoothFactor);
    }

    /**
     * Call actionSelect().
     * Again, 1-indexed as used in the UI.
     */
    public boolean Select(int nElement){
    	int[] nElements = new int[1];
        // Script element numbers start at 1, so Select(1) picks index 0.
        nElements[0] = nElement - 1;
        return actionSelect(nElements);
    }

    /**
     * Call actionSelect().
     * Again, 1-indexed as used in the UI.
     */
    public boolean Select(int[] elements){
    	// Each entry is shifted the same way; validation of the resulting indexes happens in
    	// actionSelect.
    	int[] nElements = new int[elements.length];
    	for(int i = 0;i < nElements.length;i++)
    		nElements[i] = elements[i] - 1;
    	return actionSelect(nElements);
    }

    public boolean CopyText(){
        return actionCopyText();
    }

    public boolean PointCount(int PointCount){
        String sDummy = "#undef#";
        //--- Set text field of PointCount card
        theText[IDX_POINTCOUNT].setText(Integer.toString(PointCount));
        //--- Do the action and return success flag
        return actionModify( "1000000",
                      theText[IDX_POINTCOUNT].getText(),
                      sDummy, sDummy, sDummy, sDummy, sDummy,
                      sDummy, sDummy, sDummy, sDummy, sDummy);
    }

    public boolean Scale(double Scale){
        String sDummy = "#undef#";
        //--- Set text field of Scale card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        // Grouping is switched off because parsing stops at a grouping separator. With grouping
        // on, 1000 would format as "1,000" in an English locale and parse back as 1.
        theText[IDX_SCALE].setText(theFormat.format(Scale));
        //--- Do the action and return success flag
        return actionModify( "0100000",
                      sDummy,
                      theText[IDX_SCALE].getText(),
                      sDummy, sDummy, sDummy, sDummy, sDummy,
                      sDummy, sDummy, sDummy, sDummy);
    }

    public boolean Thickness(double Thickness){
        String sDummy = "#undef#";
        //--- Set text field of Thickness card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_THICKNESS].setText(theFormat.format(Thickness));
        //--- Do the action and return success flag
        return actionModify( "0010000",
                      sDummy, sDummy, 
                      theText[IDX_THICKNESS].getText(),
                      sDummy, sDummy, sDummy, sDummy,
                      sDummy, sDummy, sDummy, sDummy);
    }

    public boolean Camber(double Camber){
        String sDummy = "#undef#";
        //--- Set text field of Camber card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_CAMBER].setText(theFormat.format(Camber));
        //--- Do the action and return success flag
        return actionModify( "0001000",
                      sDummy, sDummy,
                      sDummy,
                      theText[IDX_CAMBER].getText(),
                      sDummy, sDummy, sDummy, sDummy,
                      sDummy, sDummy, sDummy);
    }

    public boolean Flap(double FlapChord,
                 double FlapAngle){
        String sDummy = "#undef#";
        //--- Set text fields of Flap card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_FLAPCHORD].setText(theFormat.format(FlapChord));
        theText[IDX_FLAPANGLE].setText(theFormat.format(FlapAngle));
        //--- Do the action and return success flag
        return actionModify( "0000100",
                      sDummy, sDummy,
                      sDummy, sDummy,
                      theText[IDX_FLAPCHORD].getText(),
                      theText[IDX_FLAPANGLE].getText(),
                      sDummy, sDummy,
                      sDummy, sDummy, sDummy);
    }

    public boolean Rotate(double PivotX,
                   double PivotY,
                   double Rotation){
        String sDummy = "#undef#";
        //--- Set text fields of Rotate card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_PIVOT_X].setText(theFormat.format(PivotX));
        theText[IDX_PIVOT_Y].setText(theFormat.format(PivotY));
        theText[IDX_ROTATION].setText(theFormat.format(Rotation));
        //--- Do the action and return success flag
        return actionModify( "0000010",
                      sDummy, sDummy, sDummy,
                      sDummy, sDummy, sDummy,
                      theText[IDX_PIVOT_X].getText(),
                      theText[IDX_PIVOT_Y].getText(),
                      theText[IDX_ROTATION].getText(),
                      sDummy, sDummy);
    }

    public boolean Move(double MoveX,
                 double MoveY){
        String sDummy = "#undef#";
        //--- Set text fields of Move card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_MOVE_X].setText(theFormat.format(MoveX));
        theText[IDX_MOVE_Y].setText(theFormat.format(MoveY));
        //--- Do the action and return success flag
        return actionModify( "0000001",
                      sDummy, sDummy,
                      sDummy, sDummy,
                      sDummy, sDummy, sDummy, sDummy, sDummy,
                      theText[IDX_MOVE_X].getText(),
                      theText[IDX_MOVE_Y].getText());
    }

    /**
     * Sets the pivot point text fields only. Does not call actionModify().
     */
    public boolean SetPivot(double PivotX,
                     double PivotY){
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_PIVOT_X].setText(theFormat.format(PivotX));
        theText[IDX_PIVOT_Y].setText(theFormat.format(PivotY));
        return(true);
    }

    public boolean Name(String Name){
        return actionSetName(Name);
    }

    public boolean TEThickness(double TEThickness){
        //--- Set text field of TE Gap card
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        theText[IDX_TE_GAP].setText(theFormat.format(TEThickness));
        //--- Do the action and return success flag
        return actionTEGap(theText[IDX_TE_GAP].getText());
    }
    //===========================================================
    //  Action sub methods.
    //  These do the actual work for the buttons as well as for
    //  the script interface.
    //===========================================================

    private boolean actionUndo(){
        // The guard keeps UndoLast from being called on an empty list.
        if(thePreviousAirfoil.size() > 0)
            UndoLast();
        //---- Last Undo? Disable; the "empty" entry is there already if nothing was undone
        if((thePreviousAirfoil.size() == 0) && (theUndoChoice.getItemCount() == 0))
        {
            theUndoChoice.addItem(GlobalSettings.getLocalString("EMPTY"));
            theUndoButton.setEnabled(false);
            theUndoButton.repaint();
        }
        // Always succeeds, so an Undo script line is recorded even when there was nothing to undo.
        return(true);
    }

    /**
     * Duplicates the selected elements. Does nothing if no element
     * is selected.
     */
    boolean actionDuplicate()
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        if(theAirfoil.getElementCount() > 0)
        {
            int[] nElements = getSelectedElements();
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                for(int i = 0;i < nElements.length;i++){
                    // Copies are appended at the end, so the original selected indexes stay valid
                    // while the loop adds elements.
                    if(nElements[i] < theAirfoil.getElementCount()){
                    	//---- Copy element and append it to the current airfoil
                    	AirfoilElement theElement = new AirfoilElement(theAirfoil.Element[nElements[i]]);
                    	theAirfoil.addElement(theElement);
                        //--- Airfoil has been changed successfully
                        bReturn = true;
                    }
                }
                //---- Keep name in sync
                theAirfoil.setName(theText[IDX_AIRFOILNAME].getText());
                UpdateView(theAirfoil,nElements);
                //---- Element count has changed
                theParent.theGeometryCard.UpdateView(theAirfoil);
            }
        }
        return bReturn;
    }//actionDuplicate

    /**
     * Removes the selected elements. Does nothing if no element
     * is selected or if the airfoil has only one element. At least
     * one element is always kept.
     */
    boolean actionDelete()
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        // With only one element nothing is deleted and no undo entry is pushed. The Delete button
        // branch relies on this to record no script.
        if(theAirfoil.getElementCount() > 1)
        {
            int[] nElements = getSelectedElements();
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                //---- Delete indicated elements, we cannot delete ALL elements
                for(int i = 0;(i < nElements.length) && (theAirfoil.getElementCount() >= 2);i++){
                    // Indexes beyond the current element count are skipped. The loop condition
                    // above stops once a single element remains, even if more were selected.
                    if(nElements[i] < theAirfoil.getElementCount()){
                        theAirfoil.deleteElement(nElements[i]);
                        //--- Airfoil has been changed successfully
                        bReturn = true;
                        //---- Elements have closed rank just now
                        for(int j = i + 1;j < nElements.length;j++){
                            // After deleting index k, every later selected index above k moves
                            // down by one. Selection {1,3} deletes element 1, and then what was
                            // element 3, now at index 2.
                            if(nElements[j] > nElements[i])
                                nElements[j]--;
                        }
                    }
                }
                //---- Now select first element in list for display
                nElements = new int[1];
                // The old indexes may no longer exist after deleting, so the view falls back to
                // element 0.
                nElements[0] = 0;
                UpdateView(theAirfoil, nElements);
                //---- Element count has changed
                theParent.theGeometryCard.UpdateView(theAirfoil);
            }
        }
        return bReturn;
    }//actionDelete

    /**
     * Smoothes the selected elements. Does nothing if no element
     * is selected. If SmoothFactor is < 0 a smoothing filter is applied,
     * otherwise the element is re-splined with its current point count.
     */
    boolean actionSmooth(double SmoothFactor)
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        if(theAirfoil.getElementCount() > 0)
        {
            int[] nElements = getSelectedElements();
            // A negative factor applies the filter with its magnitude, so -0.2 filters with 0.2.
            // Zero or more re-splines each element at its own current point count.
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                //---- Smooth selected elements individually
                for(int i = 0;i < nElements.length;i++){
                	//---- If negative, use the filter
                	if(SmoothFactor < 0.0)
                		theAirfoil.Element[nElements[i]].smoothFilter(-SmoothFactor);
                	//---- Now do re-spline algorithm
                	else
                	{
                		AirfoilElement e = theAirfoil.Element[nElements[i]];
                		e.smoothReSpline(e.PointCount, SmoothFactor);
                	}
                    //--- Airfoil has been changed successfully
                    bReturn = true;
                }
                //---- Keep name in sync
                theAirfoil.setName(theText[IDX_AIRFOILNAME].getText());
                UpdateView(theAirfoil, nElements);
                //---- Element count has not changed
                theParent.theGeometryCard.UpdateView(theAirfoil);
            }
        }
        return bReturn;
    }//actionSmooth

    /**
     * Flips all currently selected elements. If no element
     * is selected simply all elements are flipped.
     */
    boolean actionFlip(double PivotX,
                       double PivotY)
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        if(theAirfoil.getElementCount() > 0)
        {
            int[] nElements = getSelectedElements();
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                for(int i = 0;i < nElements.length;i++){
                    // Pivot input is in percent, so 25/0 flips about (0.25, 0).
                    DoublePoint Pivot = new DoublePoint(0.01 * PivotX, 0.01 * PivotY);
                    theAirfoil.Element[nElements[i]].FlipY(Pivot);
                    //--- Airfoil has been changed successfully
                    bReturn = true;
                }
                //---- Keep name in sync
                theAirfoil.setName(theText[IDX_AIRFOILNAME].getText());
                UpdateView(theAirfoil,nElements);
                //---- Element count has not changed
                theParent.theGeometryCard.UpdateView(theAirfoil);
            }
        }
        return bReturn;
    }//actionFlip

    /**
     * Select the indicated elements in the corresponding selection box.
     * Here, it's <b>0-indexed</b>!
     */
    boolean actionSelect(int[] nElements)
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        //--- Refuse numbers of elements the airfoil does not have, the view would index them
        for(int i = 0;i < nElements.length;i++){
            // Script selections are checked against the real element count before anything is
            // selected. Select(0) arrives here as -1 and is refused.
            if((nElements[i] < 0) || (nElements[i] >= theAirfoil.getElementCount()))
                return false;
        }
        if((theAirfoil.getElementCount() > 0) && (nElements.length > 0))
        {
            for(int i = 0;i < nElements.length;i++){
                if(nElements[i] < theAirfoil.getElementCount()){
                    theElementListBox.select(nElements[i]);
                    //--- Selection has been changed successfully
                    bReturn = true;
                }
            }
            // UpdateView rebuilds the list and selects exactly nElements, which drops any earlier
            // selection.
            UpdateView(theAirfoil,nElements);
        }
        return bReturn;
    }//actionSelect

    /**
     * Copies the current airfoil's point list, curvature, camber and
     * thickness lines to the clipboard.
     */
    private boolean actionCopyText()
    {
        //--- Create Clipboard buffer
        StringBuffer sBuffer = new StringBuffer();
        int nDigits = theParent.getDecimals();
        NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setMinimumFractionDigits(nDigits);
        theFormat.setMaximumFractionDigits(nDigits);
        theFormat.setGroupingUsed(false);
        //---- Add name
        sBuffer.append(theText[IDX_AIRFOILNAME].getText() + GlobalSettings.sLineTerminator);
        sBuffer.append("--- coordinates and curvature");
        sBuffer.append(GlobalSettings.sLineTerminator);
        for(int nElement=0;nElement < theParent.theAirfoil.getElementCount();nElement++){
            AirfoilElement theElement = theParent.theAirfoil.Element[nElement];
            //---- Add the points for this element only
            sBuffer.append("Element\t" + (nElement+1) + GlobalSettings.sLineTerminator);
            sBuffer.append("x\ty\t1/r");
            sBuffer.append(GlobalSettings.sLineTerminator);
            // The curvature array is read at every point index, so it must be at least as long as
            // Points.
            double[] curv = theElement.getCurvature();
            for(int i=0;i<theElement.Points.length;i++){
                // Grouping is off, so the only comma a locale can produce is the decimal
                // separator. Replacing it always gives dot decimals on the clipboard.
                sBuffer.append(theFormat.format(theElement.Points[i].dX).replaceAll(",","."));
                sBuffer.append("\t");
                sBuffer.append(theFormat.format(theElement.Points[i].dY).replaceAll(",","."));
                sBuffer.append("\t");
                sBuffer.append(theFormat.format(curv[i]).replaceAll(",","."));
                sBuffer.append(GlobalSettings.sLineTerminator);
            }
        }
        //---- Include thickness information
        sBuffer.append("--- camber and thickness");
        sBuffer.append(GlobalSettings.sLineTerminator);
        for(int nElement=0;nElement < theParent.theAirfoil.getElementCount();nElement++)
        {
            //---- Add the points for this element only
            sBuffer.append("Element\t" + (nElement+1) + GlobalSettings.sLineTerminator);
            sBuffer.append("x_c\ty_c\tx_t\ty_t");
            sBuffer.append(GlobalSettings.sLineTerminator);
            //---- Get camber and thickness lines
            DoublePoint[] ptCamber = theParent.theAirfoil.Element[nElement].getCamberLine();
            DoublePoint[] ptThick = theParent.theAirfoil.Element[nElement].getThicknessLine();
            //----- Iterate all available points
            for(int i=0;i<ptCamber.length;i++){
                // Camber and thickness lines are walked in parallel, so the thickness line must
                // have at least as many points as the camber line.
                sBuffer.append(ptCamber[i].toString() + "\t" + ptThick[i].toString() + GlobalSettings.sLineTerminator);
            }
        }
        //---- Copy to clipboard
		if (sBuffer.length() > 0) {
			//---- Clipboard uses its own line terminator
			String s = sBuffer.toString().replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator);
            Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            theClipboard.setContents(new StringSelection(s), null);
		}
        return(true);
    }//actionCopyText

    /**
     * Applies the modifications flagged by a '1' at the corresponding
     * position of sWhat to all selected elements:
     * point count, scale, thickness, camber, flap, rotation, move.
     * All values are passed as locale formatted strings.
     */
    boolean actionModify( String sWhat,
                          String sPoints,
                          String sScale,
                          String sThickness,
                          String sCamber,
                          String sFlapChord,
                          String sFlapAngle,
                          String sPivotX,
                          String sPivotY,
                          String sRotate,
                          String sMoveX,
                          String sMoveY)
    {
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        if(theAirfoil.getElementCount() > 0)
        {
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setGroupingUsed(false);

            int[] nElements = getSelectedElements();
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                for(int i = 0;i < nElements.length;i++){
                    try{
                        //---- Check new point count first, negative values mean polygonal
                        if(sWhat.charAt(0) == '1'){
                            // sWhat must hold at least 7 characters. Positions 0 to 6 select point
                            // count, scale, thickness, camber, flap, rotation and move. Strings
                            // for flags set to '0' are never parsed, so "#undef#" is harmless
                            // there. NumberFormat.parse reads only a leading number, so "12abc"
                            // gives 12.
                            int nPoints = theFormat.parse(sPoints).intValue();
                            boolean bPolygonal = false;
                            if(nPoints < 0)
                            	bPolygonal = true;
                            nPoints = Math.abs(nPoints);
                            // A negative count requests a polygonal re-spline with its absolute
                            // value, e.g. "-80" gives 80 points polygonal. An unchanged count
                            // leaves the element as it is.
                            if(nPoints != theAirfoil.Element[nElements[i]].PointCount){
                                if(bPolygonal)
                                    theAirfoil.Element[nElements[i]].ReSpline(nPoints,5000.0);
                                else
                                    theAirfoil.Element[nElements[i]].smoothReSpline(nPoints,1.0);
                            }
                        }
                        //---- Scale
                        if(sWhat.charAt(1) == '1'){
                            // All percent inputs are divided by 100, e.g. "100" gives a factor of
                            // 1.0. Here a factor of exactly 1 is skipped.
                            double ScaleFactor = 0.01 * theFormat.parse(sScale).doubleValue();
                            if(Math.abs(ScaleFactor-1.0) > 0.000000000001){
                                theAirfoil.Element[nElements[i]].Scale(ScaleFactor);
                            }
                        }
                        //---- Thickness
                        if(sWhat.charAt(2) == '1'){
                            // Thickness factors of zero or less are ignored rather than passed to
                            // ChangeThickness.
                            double Thickness = 0.01 * theFormat.parse(sThickness).doubleValue();
                            if(Thickness > 0.000001){
                                theAirfoil.Element[nElements[i]].ChangeThickness(Thickness);
                            }
                        }
                        //---- Camber
                        if(sWhat.charAt(3) == '1'){
                            double Camber = 0.01 * theFormat.parse(sCamber).doubleValue();
                            theAirfoil.Element[nElements[i]].ChangeCamber(Camber);
                        }
                        //---- Flap
                        if(sWhat.charAt(4) == '1'){
                            double FlapChord = 0.01 * theFormat.parse(sFlapChord).doubleValue();
                            double FlapAngle = theFormat.parse(sFlapAngle).doubleValue();
                            if(Math.abs(FlapAngle) > 0.000001){
                                theAirfoil.Element[nElements[i]].Flap(FlapChord, FlapAngle);
                            }
                        }
                        //---- Rotate
                        if(sWhat.charAt(5) == '1'){
                            double Rotation = theFormat.parse(sRotate).doubleValue();
                            // The pivot is parsed even when the rotation angle turns out to be
                            // zero, so unreadable pivot text fails the whole action.
                            DoublePoint Pivot = new DoublePoint(0.01 * theFormat.parse(sPivotX).doubleValue(),
                                                                0.01 * theFormat.parse(sPivotY).doubleValue());
                            if(Math.abs(Rotation) > 0.000001){
                                theAirfoil.Element[nElements[i]].Rotate(Pivot,Math.toRadians(Rotation));
                            }
                        }
                        //--- Move
                        if(sWhat.charAt(6) == '1'){
                            DoublePoint ptTranslation = new DoublePoint(0.01 * theFormat.parse(sMoveX).doubleValue(),
                                                                        0.01 * theFormat.parse(sMoveY).doubleValue());
                            if(Math.abs(ptTranslation.getLength()) > 0.000001){
                                theAirfoil.Element[nElements[i]].Translate(ptTranslation);
                            }
                        }
                    }
                    catch(ParseException theException){
                        //---- Nothing has been changed: take back the undo entry, keep the selection
                        actionUndo();
                        // Undoing restores the snapshot pushed above. This also discards changes
                        // already applied to earlier elements in this loop. UpdateView then puts
                        // back the selection that UndoLast replaced with "all elements".
                        UpdateView(theParent.theAirfoil,nElements);
                        return false;
                    }
                }//for i
                UpdateView(theAirfoil,nElements);
          //---- Element count has not changed
                theParent.theGeometryCard.UpdateView(theAirfoil);
                bReturn = true;
            }
        }
        return bReturn;
    }//actionModify

    /**
     * Specialized action for setting the trailing edge thickness.
     * Calls Element.setTEThickness() for all <b>selected</b>
     * elements!
     */
    boolean actionTEGap(String sThickness){
        boolean bReturn = false;
        //--- Check for changes
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        if(theAirfoil.getElementCount() > 0)
  	    {
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setGroupingUsed(false);

            int[] nElements = getSelectedElements();
            if(nElements.length > 0){
                //---- Preserve current airfoil
                PushToUndoList(theAirfoil);
                for(int i = 0;i < nElements.length;i++){
                    try{
                        //---- Check value
                        double TEThickness = 0.01 *
  		    	                  theFormat.parse(sThickness).doubleValue();
                        theAirfoil.Element[nElements[i]].setTEThickness(TEThickness);
                    }
                    catch(ParseException theException){
                        //---- Nothing has been changed: take back the undo entry, keep the selection
                        actionUndo();
                        UpdateView(theParent.theAirfoil,nElements);
                        return false;
                    }
                }
                UpdateView(theAirfoil,nElements);
                theParent.theGeometryCard.UpdateView(theAirfoil);
                bReturn = true;
            }
        }
        return bReturn;
    }//actionTEGap

    private boolean actionSetName(String sNewName){
        int[]  nElements = getSelectedElements();
        AirfoilGeometry theAirfoil = theParent.theAirfoil;
        // The Name button records the text in double quotes for the script, and this method is
        // also called with the quoted script argument.
        theAirfoil.setName(GlobalSettings.StripQuotes(sNewName));
        UpdateView(theAirfoil,nElements);
        theParent.theGeometryCard.UpdateView(theAirfoil);
        return(true);
    }

	/**                              
    * Buttons: Pass event to sub methods (actionXXX(...)) which do the
    * actual work, then register the action via theParent.addScript(..)
    * for script recording.
    * 
    * Fields: call checkTextEvent(), which fires the action
    * of the button belonging to the source field.
	*/                    
	@Override
	public void actionPerformed(ActionEvent e)
	{
        //---- Undefined values
        String sDummy = "#undef#";
		//--- The object source as Object
		Object theActor =  e.getSource();

		//---- Undo action ?
		if(theActor == theUndoButton){
			// Undo and CopyText record no Select line because they do not depend on the selection.
			if ( this.actionUndo() )
				theParent.addScript(this, "Undo");
		}
		//---- Duplicate  button pressed ?
		else if(theActor == theDuplicateButton)
		{
			//---- Remember changed name
			theParent.theAirfoil.setName(theText[IDX_AIRFOILNAME].getText());
			//---- Add selection action to script before duplicate
			if ( this.actionDuplicate() ) {
				theParent.addScript(this, "Select", this.getSelectList());
				theParent.addScript(this, "Duplicate");
			}
		}
		//---- Delete button pressed ?
		else if( theActor == theDeleteButton)
		{
			//---- Add selection action to script before delete; take it before the delete selects element 1
			String sSelectList = (theParent.theAirfoil.getElementCount() > 1) ? this.getSelectList() : null;
			// The select list was taken only when more than one element exists. In the other case
			// actionDelete returns false, so the null is never recorded.
			if ( this.actionDelete() ) {
				theParent.addScript(this, "Select", sSelectList);
				theParent.addScript(this, "Delete");
			}
		}
		//---- Flip button pressed ?
		else if( theActor == theFlipButton)
		{
			//--- Translate pivot coordinates
			String sX = GlobalSettings.doubleStringToScript(theText[IDX_PIVOT_X].getText());
			String sY = GlobalSettings.doubleStringToScript(theText[IDX_PIVOT_Y].getText());
			// The pivot text is converted to script form first, so Double.parseDouble and the
			// recorded script line both see the same locale-independent number.
			if ( this.actionFlip(Double.parseDouble(sX), Double.parseDouble(sY)) ) {
				theParent.addScript(this, "Select", this.getSelectList());
				theParent.addScript(this, "Flip", sX+GlobalSettings.sArgSeparator+sY);
			}
		}		
		//---- Smooth button pressed ?
		else if( theActor == theSmoothButton)
		{
			//--- Translate smooth factor
			String sSmooth = GlobalSettings.doubleStringToScript(theText[IDX_SMOOTH].getText());
			// A negative factor typed here selects the filter in actionSmooth.
			if ( this.actionSmooth(Double.parseDouble(sSmooth)) ) {
				theParent.addScript(this, "Select", this.getSelectList());
				theParent.addScript(this, "Smooth", sSmooth);
			}
		}		
        //---- Copy text button ?
        else if(theActor == theCopyTextButton)
        {
			if ( this.actionCopyText() )
				theParent.addScript(this, "CopyText");
        }

        //---- There is a modify button for every text field
		//---- Name button?
		else if(theActor == theActionButton[IDX_AIRFOILNAME])
		{
			if ( this.actionSetName(theText[IDX_AIRFOILNAME].getText()) )
	            theParent.addScript(this, "Name", "\"" + theText[IDX_AIRFOILNAME].getText()+ "\"");
		}
        //---- Pointcount has changed?
        else if(theActor == theActionButton[IDX_POINTCOUNT])
        {
			if ( this.actionModify( "1000000",
		                      theText[IDX_POINTCOUNT].getText(),
		                      sDummy, sDummy, sDummy, sDummy, sDummy,
		                      sDummy, sDummy, sDummy, sDummy, sDummy) ) {
				theParent.addScript(this, "Select", this.getSelectList());
				theParent.addScript(this, "PointCount", theText[IDX_POINTCOUNT].getText());
			}
        }//if PointCount
        //---- Thickness button? Should work independently of pointcount
        else if(theActor == theActionButton[IDX_THICKNESS])
        {
        	if ( this.actionModify( "0010000",
        			sDummy, sDummy, 
                    theText[IDX_THICKNESS].getText(),
                    sDummy, sDummy, sDummy, sDummy, sDummy, sDummy, sDummy, sDummy) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Thickness",
                		GlobalSettings.doubleStringToScript(theText[IDX_THICKNESS].getText()));
        	}
        }//if Thickness
        //---- Camber modification
        else if(theActor == theActionButton[IDX_CAMBER])
        {
        	if ( this.actionModify( "0001000",
        			sDummy, sDummy,
                    sDummy,
                    theText[IDX_CAMBER].getText(),
                    sDummy, sDummy, sDummy, sDummy, sDummy, sDummy, sDummy) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Camber",
                		GlobalSettings.doubleStringToScript(theText[IDX_CAMBER].getText()));
        	}
        }//Camber
        //---- Rotate Button pressed?
        else if(theActor == theActionButton[IDX_ROTATION])
        {
        	if ( this.actionModify( "0000010",
        			sDummy, sDummy, sDummy,
                    sDummy, sDummy, sDummy,
                    theText[IDX_PIVOT_X].getText(),
                    theText[IDX_PIVOT_Y].getText(),
                    theText[IDX_ROTATION].getText(),
                    sDummy, sDummy) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Rotate",
                		GlobalSettings.doubleStringToScript(theText[IDX_PIVOT_X].getText()) +
                		GlobalSettings.sArgSeparator +
                		GlobalSettings.doubleStringToScript(theText[IDX_PIVOT_Y].getText()) +
                		GlobalSettings.sArgSeparator +
                		GlobalSettings.doubleStringToScript(theText[IDX_ROTATION].getText()));
        	}
        }//Rotate
        //---- Scale Button pressed?
        else if(theActor == theActionButton[IDX_SCALE])
        {
        	if ( this.actionModify( "0100000",
        			sDummy,
                    theText[IDX_SCALE].getText(),
                    sDummy, sDummy, sDummy, sDummy, sDummy,
                    sDummy, sDummy, sDummy, sDummy) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Scale",
                		GlobalSettings.doubleStringToScript(theText[IDX_SCALE].getText()));
        	}
        }//Scale
        //---- TranslateX Button pressed?
        else if(theActor == theActionButton[IDX_MOVE_X])
        {
        	NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        	// The zero for the untouched axis is formatted in the locale, because actionModify
        	// parses with the locale. The script line records a plain "0" instead.
        	String sZero = theFormat.format(0.0);
        	if ( this.actionModify( "0000001",
        			sDummy, sDummy, sDummy, sDummy,
                    sDummy, sDummy, sDummy, sDummy, sDummy,
                    theText[IDX_MOVE_X].getText(),
                    sZero) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Move",
                		GlobalSettings.doubleStringToScript(theText[IDX_MOVE_X].getText())+
                		GlobalSettings.sArgSeparator + 
                		"0");
        	}
        }//TranslateX
        //--- TranslateY Button pressed?
        else if(theActor == theActionButton[IDX_MOVE_Y])
        {
        	NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        	String sZero = theFormat.format(0.0);
        	if ( this.actionModify( "0000001",
        			sDummy, sDummy, sDummy, sDummy,
                    sDummy, sDummy, sDummy, sDummy, sDummy,
                    sZero,
                    theText[IDX_MOVE_Y].getText()) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Move",
        				"0"+
        				GlobalSettings.sArgSeparator+
        				GlobalSettings.doubleStringToScript(theText[IDX_MOVE_Y].getText()));
        	}
        }//TranslateY
        //---- Flap Button pressed ?
        else if(theActor == theActionButton[IDX_FLAPANGLE])
        {
        	if ( this.actionModify( "0000100",
        			sDummy, sDummy,
                    sDummy, sDummy,
                    theText[IDX_FLAPCHORD].getText(),
                    theText[IDX_FLAPANGLE].getText(),
                    sDummy, sDummy, sDummy, sDummy, sDummy) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "Flap",
                		GlobalSettings.doubleStringToScript(theText[IDX_FLAPCHORD].getText()) +
                		GlobalSettings.sArgSeparator +
                		GlobalSettings.doubleStringToScript(theText[IDX_FLAPANGLE].getText()));
        	}
        }//Flap
        //---- TE Gap button pressed ?
        else if(theActor == theActionButton[IDX_TE_GAP])
        {
        	if ( this.actionTEGap(theText[IDX_TE_GAP].getText()) ) {
	            theParent.addScript(this, "Select", this.getSelectList());
        		theParent.addScript(this, "TEThickness",
                		GlobalSettings.doubleStringToScript(theText[IDX_TE_GAP].getText()));
        	}
        }//TEGap
		else
			//---- Handle input fields
			this.checkTextEvent(e,theActor);
	}//actionPerformed

	/*
	 * This method is called by actionPerformed if no button has 
	 * been pressed. A return in a text field triggers a click on
	 * the associated button.
	 * @param ae The ActionEvent.
	 * @param theActor The source of the event.
	 * @return true if a button action has been triggered.
	 */
	private boolean checkTextEvent(ActionEvent ae, Object theActor)
	throws NumberFormatException
	{
		//--- Get index
		int idx = -1;

		// A Return in the flap angle field fires the flap button. The flap chord field only
		// redraws the view, because both flap values belong to that one button.
		if(theActor == theText[IDX_AIRFOILNAME])
			idx = IDX_AIRFOILNAME;
		else if(theActor == theText[IDX_POINTCOUNT])
			idx = IDX_POINTCOUNT;
		else if(theActor == theText[IDX_THICKNESS])
			idx = IDX_THICKNESS;
		else if(theActor == theText[IDX_SCALE])
			idx = IDX_SCALE;
		else if(theActor == theText[IDX_CAMBER])
			idx = IDX_CAMBER;
		else if(theActor == theText[IDX_FLAPANGLE])
			idx = IDX_FLAPANGLE;
		else if(theActor == theText[IDX_ROTATION])
			idx = IDX_ROTATION;
		else if(theActor == theText[IDX_MOVE_X])
			idx = IDX_MOVE_X;
		else if(theActor == theText[IDX_MOVE_Y])
			idx = IDX_MOVE_Y;
		else if(theActor == theText[IDX_TE_GAP])
			idx = IDX_TE_GAP;
		else if(theActor == theText[IDX_SMOOTH])
			idx = IDX_SMOOTH;
		//---- Flapchord and Pivot should just update the view
		else if( (theActor == theText[IDX_PIVOT_X])
			   ||(theActor == theText[IDX_PIVOT_Y])
			   ||(theActor == theText[IDX_FLAPCHORD]))
		{
	        //---- Update preview with currently selected elements
	        AirfoilGeometry theAirfoil = theParent.theAirfoil;
	        int[] nElements = getSelectedElements();
	        UpdateView(theAirfoil, nElements);
		}
		if(idx > -1)
		{
			//--- Store caretposition, this will be messed up by actionPerformed.
			int i = theText[idx].getCaretPosition();
			// The synthetic event's source is the button, so actionPerformed handles it exactly
			// like a click and records the script line. The pivot and flap chord indexes have no
			// button in theActionButton, so they never reach this call.
			actionPerformed( new ActionEvent(theActionButton[idx], ActionEvent.ACTION_PERFORMED,null));
			//--- Restore caret for prior value
			theText[idx].setCaretPosition(i);
		}

		if(idx > -1)
			return true;
		else
			return false;
  	}//checkTextEvent

    //===========================================================
	//  GUI-Specific methods
	//===========================================================

    /** Enables the copy button only if the clipboard is available      */
	public void checkSecurity()
	{
		theCopyTextButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
     }//checkSecurity
    
    /** Writes the field contents to the file */
	public void saveToFile(PrintWriter out)
    {
        out.println("   <ModifyCard>");
        // The stored count is IDX_MAXFIELDS+2 (16), not the twelve values actually written.
        // readFromFile accepts only exactly this number. Changing IDX_MAXFIELDS therefore makes
        // previously saved files skip this block. The TE gap and smoothing fields are not written.
        saveTagged(out,"Count",Integer.toString(IDX_MAXFIELDS+2));
        saveTagged(out,"Name",theText[IDX_AIRFOILNAME].getText());
        saveTagged(out,"PointCount",theText[IDX_POINTCOUNT].getText());
        saveTagged(out,"Scale",theText[IDX_SCALE].getText());
        saveTagged(out,"Thick",theText[IDX_THICKNESS].getText());
        saveTagged(out,"Camber",theText[IDX_CAMBER].getText());
        saveTagged(out,"Flap.Chord",theText[IDX_FLAPCHORD].getText());
        saveTagged(out,"Flap.Angle",theText[IDX_FLAPANGLE].getText());
        saveTagged(out,"Pivot.x",theText[IDX_PIVOT_X].getText());
        saveTagged(out,"Pivot.y",theText[IDX_PIVOT_Y].getText());
        saveTagged(out,"Rotation",theText[IDX_ROTATION].getText());
        saveTagged(out,"Move.x",theText[IDX_MOVE_X].getText());
        saveTagged(out,"Move.y",theText[IDX_MOVE_Y].getText());
        out.println("   </ModifyCard>");
    }//saveToFile

    /** Reads the field contents from the file               */
	public void readFromFile(BufferedReader in)
    {
        if(beginTag(in,"ModifyCard")){
            int i = Integer.valueOf(readTagged(in,"Count")).intValue();

            // Any other count skips all values, but endTag still consumes the block.
            if(i == IDX_MAXFIELDS + 2){
                i -= IDX_MAXFIELDS + 2;
                theText[IDX_AIRFOILNAME].setText(readTagged(in,"Name"));
                theText[IDX_POINTCOUNT].setText(readTagged(in,"PointCount"));
                theText[IDX_SCALE].setText(readTagged(in,"Scale"));
                theText[IDX_THICKNESS].setText(readTagged(in,"Thick"));
                theText[IDX_CAMBER].setText(readTagged(in,"Camber"));
                theText[IDX_FLAPCHORD].setText(readTagged(in,"Flap.Chord"));
                theText[IDX_FLAPANGLE].setText(readTagged(in,"Flap.Angle"));
                theText[IDX_PIVOT_X].setText(readTagged(in,"Pivot.x"));
                theText[IDX_PIVOT_Y].setText(readTagged(in,"Pivot.y"));
                theText[IDX_ROTATION].setText(readTagged(in,"Rotation"));
                theText[IDX_MOVE_X].setText(readTagged(in,"Move.x"));
                theText[IDX_MOVE_Y].setText(readTagged(in,"Move.y"));
            }
            endTag(in,"ModifyCard");
        }
    }//readFromFile

    /** Redraw the current geometry box                             */
    public void UpdateView(AirfoilGeometry theAirfoil, int[] nSelectedElements)
    {
        if(theAirfoil.getElementCount() > 0)
        {
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setMaximumFractionDigits(3);
            theFormat.setGroupingUsed(false);
            theText[IDX_AIRFOILNAME].setText(theAirfoil.getName());
            // nSelectedElements must hold at least one index that is valid for theAirfoil. Its
            // first entry drives the point count, camber and thickness fields and the t/c and f/c
            // labels.
            theText[IDX_POINTCOUNT].setText(Integer.toString(theAirfoil.Element[nSelectedElements[0]].PointCount));
            theText[IDX_CAMBER].setText(theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptCamber.dY*100.0));
            theText[IDX_THICKNESS].setText(theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptThickness.dY*100.0));
            double xMin = - 0.1;
            double xMax = 1.1;
            DoublePoint ptMax = theAirfoil.getBounds(1);
            DoublePoint ptMin = theAirfoil.getBounds(0);
            // The plot range always includes the origin and (1,0), with a margin of 0.1. Bounds of
            // x 0..1 and y -0.05..0.1 give a fit of -0.1..1.1 by -0.15..0.2.
            ptMin.min(0.0,0.0);
            ptMax.max(1.0,0.0);
            theShape.setScale(xMin,xMax);
            boolean bAutoScale = true;
            if(bAutoScale)
                theShape.fitScale(ptMin.dX-0.1, ptMax.dX+0.1,ptMin.dY-0.1, ptMax.dY+0.1);

            //---- New drawing
            theShape.removeAll();
            //---- Delete old elements from the elements list
            theElementListBox.removeAll();

            //---- Mark the origin
            Color theColor = Color.blue;
            // The element list box is rebuilt on every redraw, so list row i always matches
            // element i. The previous selection is lost and is reapplied at the end.
            theShape.beginPolygon(theColor, 2);
            theShape.addPoint(0.0, 0.0);
            theShape.endPolygon();
            //---- Draw the axes
            theShape.beginPolygon(theColor, 0);
            theShape.addPoint(0.0, 1.0);
            theShape.addPoint(0.0,   0.0);
            theShape.addPoint(1.0,   0.0);
            theShape.endPolygon();
            theShape.addLabel("(1/0)", 1.02,0, 12.0, 0, theColor);
            theShape.addLabel("(0/0)", 0.0,-0.02, 12.0, 1, theColor);
            theShape.addLabel("(0/1)", 0.02, 1.0, 12.0, 0, theColor);
            for(int nElement=0;nElement < theAirfoil.getElementCount();nElement++){
                theColor = IsSelected(nElement, nSelectedElements) ? Color.red : Color.black;
                //---- Add one entry to the element list box
                theElementListBox.add(GlobalSettings.getLocalString("ELEMENT")+ " " + Integer.toString(nElement + 1));
                //---- The airfoil contour
                theShape.beginPolygon(theColor, 2);
                //---- Add points
                for(int i=0;i<theAirfoil.Element[nElement].PointCount;i++){
                    theShape.addPoint(theAirfoil.Element[nElement].Points[i].dX, theAirfoil.Element[nElement].Points[i].dY);
                }
                theShape.endPolygon();
                // The camber line
                DoublePoint[] ptCamber = theAirfoil.Element[nElement].getCamberLine();
                theShape.beginPolygon(theColor);
                for(int i=0;i<ptCamber.length;i++)
                {
                    theShape.addPoint(ptCamber[i].dX, ptCamber[i].dY);
                }
                theShape.endPolygon();

                //---- Mark the leading edge point
                int idxLE = theAirfoil.Element[nElement].getLEIndex();
                theShape.beginPolygon(theColor, 2);
                theShape.addPoint(theAirfoil.Element[nElement].Points[idxLE].dX, theAirfoil.Element[nElement].Points[idxLE].dY);
                theShape.endPolygon();
                String sLabel = "("+theFormat.format(theAirfoil.Element[nElement].Points[idxLE].dX)+"/"+
                                   theFormat.format(theAirfoil.Element[nElement].Points[idxLE].dY)+")";
                theShape.addLabel(sLabel,theAirfoil.Element[nElement].Points[idxLE].dX,theAirfoil.Element[nElement].Points[idxLE].dY+0.02, 12.0,1,theColor);

                //---- Label the trailing edge point
                sLabel = "("+theFormat.format(theAirfoil.Element[nElement].Points[0].dX) + "/"+
                                  theFormat.format(theAirfoil.Element[nElement].Points[0].dY) + ")";
                theShape.addLabel(sLabel,theAirfoil.Element[nElement].Points[0].dX, theAirfoil.Element[nElement].Points[0].dY+0.02,12.0,1,theColor);
            }//for nElement
            //---- Add pivot point
            try{
                // Pivot text is in percent of chord, e.g. 25 is drawn at x = 0.25. Text that
                // cannot be parsed leaves the pivot marker undrawn but the rest of the view
                // intact.
                DoublePoint Pivot = new DoublePoint(theFormat.parse(getPivotXText()).doubleValue(),theFormat.parse(getPivotYText()).doubleValue());
                Pivot.scale(0.01);
                theShape.beginPolygon(theColor, 2);
                theShape.addPoint(Pivot.dX, Pivot.dY);
                theShape.endPolygon();
                theShape.addLabel(GlobalSettings.getLocalString("PIVOT"),Pivot.dX,Pivot.dY+0.02,12.0,1,Color.black);
            }
            catch(ParseException theException){
                System.err.println(theException.getLocalizedMessage());
            }
            //---- Display the thickness and camber values
            theFormat.setMaximumFractionDigits(2);
            theShape.addLabel(
                      "t/c = " + theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptThickness.dY*100.0)+" %"+ " @ "+
                      theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptThickness.dX*100.0)+" %"
                      ,theShape.xAxis.getMin()+0.05,theShape.yAxis.getMax()-0.05,10.0);
            theShape.addLabel(
                      "f/c = " + theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptCamber.dY*100.0)+" %"+ " @ "+
                      theFormat.format(theAirfoil.Element[nSelectedElements[0]].ptCamber.dX*100.0)+" %"
                      ,theShape.xAxis.getMin()+0.05,theShape.yAxis.getMax()-0.1,10.0);

            //---- Set the currently selected elements
            for(int i=0;i<nSelectedElements.length;i++)
            {
            	// The list was emptied above. Only these indexes end up selected, which is how
            	// actionSelect replaces rather than adds to the selection.
            	theElementListBox.select(nSelectedElements[i]);
            }
            theShape.repaint();
        }
    }//UpdateView

    /** Restores the most recent airfoil from the undo list */
    private void UndoLast()
    {
        // Callers must make sure thePreviousAirfoil is not empty. While it is empty the choice
        // still holds the placeholder item, so this check alone does not protect lastElement().
        if(theUndoChoice.getItemCount() > 0)
        {
            AirfoilGeometry theAirfoil = thePreviousAirfoil.lastElement();
            // The snapshot itself becomes the live airfoil and is then taken out of the list, so
            // later edits do not reach any stored undo entry.
            theParent.theAirfoil = theAirfoil;
            //---- Select all elements of the restored airfoil
            int[] nSelectedElements = new int[theAirfoil.getElementCount()];
            for(int i = 0;i < nSelectedElements.length;i++)
                nSelectedElements[i] = i;
            UpdateView(theAirfoil, nSelectedElements);
            theParent.theGeometryCard.UpdateView(theAirfoil);
            // Choice items and thePreviousAirfoil entries share the same indexes, so the newest
            // choice item is removed together with the newest snapshot. The "EMPTY" placeholder
            // exists only while the list is empty.
            theUndoChoice.remove(thePreviousAirfoil.size()-1);
            if(theUndoChoice.getItemCount() > 0)
                theUndoChoice.select(theUndoChoice.getItemCount()-1);
            // The restored snapshot is taken out by element, after its choice item was removed by
            // index above.
            thePreviousAirfoil.removeElement(theAirfoil);
        }
    }//UndoLast

    /** Stores a copy of the airfoil in the undo list, dropping the oldest if full */
    private void PushToUndoList(AirfoilGeometry theAirfoil)
    {
        // The undo list holds at most IDX_MAXUNDO (10) entries. When it is full, the oldest
        // snapshot and its choice item are dropped together so both stay aligned.
        if(thePreviousAirfoil.size() == IDX_MAXUNDO)
        {
            thePreviousAirfoil.removeElementAt(0);
            theUndoChoice.remove(0);
        }
        //---- Remove the "empty" entry
        else if(thePreviousAirfoil.size() == 0)
            theUndoChoice.remove(0);
        // The airfoil is pushed before it is modified, so Undo returns to the state before the
        // action. A push happens even when the action then leaves the geometry unchanged, for
        // example when scaling by 100 %.
        thePreviousAirfoil.addElement(new AirfoilGeometry(theAirfoil));
        theUndoChoice.addItem(theAirfoil.getName() + " ");
        theUndoChoice.select(theUndoChoice.getItemCount()-1);
        theUndoButton.setEnabled(true);
        theUndoButton.repaint();
    }//PushToUndoList

    /** Action Listener for the sub parts of the canvas.
     * Dragging a point moves it vertically; the airfoil is pushed
     * to the undo list before the change.
     * @param e the XYCanvas event
     */
    public void xyActionPerformed(XYCanvasEvent e){
        //--- Check ID type
    	switch(e.getID()){
			// Starts a track at the mouse position. Later events of IDs 5 and 6 do nothing until
			// this has happened.
			case 3 :
	        	//---- Reset point to new coordinates
	            ptTrackStart = new DoublePoint(e.ptMouse);
		        if(ptTrackStart != null){
		            Graphics g = theShape.getGraphics();
					theShape.drawXORLine(g,ptTrackStart,e.ptMouse);
					if (g != null) g.dispose();
              }
	            break;
			// The mouse x is pinned to the start x, so the preview line is always vertical.
			case 5 :
	        	if(ptTrackStart != null){
	        		//---- Restrict movement to this line
	                e.ptMouse.dX = ptTrackStart.dX;
	                Graphics g = theShape.getGraphics();
					theShape.drawXORLine(g,ptTrackStart,e.ptMouse);
					if (g != null) g.dispose();
	          }
	        	break;
			// Only the y difference between start and release is applied to the chosen point, and
			// only if the element and point indexes exist.
			case 6 :
	        	if(ptTrackStart != null){
	        		//---- Restrict movement to this line
	                e.ptMouse.dX = ptTrackStart.dX;

	                if(e.nDetail != -1){
	                	AirfoilGeometry theAirfoil = theParent.theAirfoil;
	                	// Polygons go onto the canvas in a fixed order in UpdateView: the origin
	                	// marker is index 0 and the axes are index 1. After that each element adds
	                	// three polygons: contour, camber line, leading edge marker. Element k's
	                	// contour is therefore polygon 2+3k, and nIndex 5 maps to element 1.
	                	// Adding or removing a polygon in UpdateView before or inside the element
	                	// loop breaks this mapping.
	                	int curveIndex = (e.nIndex-2)/3;
	                	int pointIndex = e.nDetail;
	                	//---- Check range
	                	if( (theAirfoil.getElementCount() > curveIndex)
	                	  &&(theAirfoil.Element[curveIndex].Points.length > pointIndex) )
	                	{
		                	//---- Save current airfoil for later undo
					        PushToUndoList(theAirfoil);

		                	//--- Get the point to move
		                	double dDeltaY = e.ptMouse.dY - ptTrackStart.dY;
		                	//--- Now move this point
		                	theParent.theAirfoil.Element[curveIndex].Points[pointIndex].dY += dDeltaY;
		            		// Called with factor 1 after moving the point; the shown code does not
		            		// resize the element here.
		            		theParent.theAirfoil.Element[curveIndex].Scale(1.0);
		              		//---- Make new preview
		            		int[] nElements = getSelectedElements();
		            		UpdateView(theAirfoil,nElements);
		            		//--- Update geometry card
		            		theParent.theGeometryCard.UpdateView(theAirfoil);
	                	}
	                }
	          }
	        // Cleared on every release, so a stray ID 5 or 6 event without a new start is ignored.
	        ptTrackStart = null;
	        break;
			default:
	        break;
		}//switch
    }//xyActionPerformed

    /** Get pivot point coordinates for plot                             */
    public String getPivotXText() {    	return theText[IDX_PIVOT_X].getText();    }
    public String getPivotYText() {    	return theText[IDX_PIVOT_Y].getText();    }
	/**
	 * Return list of selected elements, if no element is selected return ALL elements.
	 * This is based on the present state of the GUI. To redraw the "marked" (red)
	 * airfoil, call also UpdateView(..)
	 * @return An array of 0-indexed integers
	 */
	public int[] getSelectedElements()
	{
		//--- Simply access the selection of the list box
		//    No problem if the airfoil is empty
		int[] nElements = theElementListBox.getSelectedIndexes();
		// No selection means "all elements". With an airfoil of zero elements, the empty array
		// from the list box is returned unchanged.
		if( (nElements.length < 1)
		  &&(theParent.theAirfoil.getElementCount() > 0) )
		{
			//--- If there was none selected fill all in
	  		nElements = new int[theParent.theAirfoil.getElementCount()];
	  		// Returns 0..n-1, so every action without an explicit selection works on all elements.
	  		for(int i = 0;i < nElements.length;i++)
	  			nElements[i] = i;
	  		return nElements;
		}
		else
			//--- If there are selections return original
			return nElements;
	}//getSelectedElements

	/**
	 * Method to check wether a 0-indexed element is selected.
	 * @param nElement The 0-indexed element number.
	 */

	public boolean IsSelected(int nElement, int[] nSelectedElements)
	{
		//--- Initialize returns
		boolean bReturn = false;
		for(int i = 0;i < nSelectedElements.length;i++)
		{
			if(nElement == nSelectedElements[i])
			{
				bReturn = true;
				break;
			}
		}
		return bReturn;
	}//IsSelected

	/** Return 1-indexed element list for current selection */
	private String getSelectList(){
		int[] nElements = this.getSelectedElements();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nElements.length; i++){
			sb.append(",");
			sb.append(Integer.toString(nElements[i]+1));
		}
		// The leading comma is cut off, so {0,2} becomes "[1,3]" in the 1-indexed script form.
		// This needs at least one selected index, which every caller has after a successful
		// action.
		return "[" + sb.toString().substring(1) + "]";
	}

	/**
	 * Restore the text field contents from the preferences if available.
	 * Calls getPreferences() from the GlobalSettings object.
	 */
	public void restorePreferences(){

	    try
	    {
	        //--- Get a safe preferences object
	    	Preferences p = GlobalSettings.getPreferences();
	        //---- Restore previous field contents
	    	for(int j=0;j<theText.length;j++){
	    		// Preference keys are built from the field index. Renumbering the IDX_ constants
	    		// makes stored values load into other fields.
	    		String s = p.get("modify.text("+j+")",null);
	    		if(s != null)
	    			theText[j].setText(s);
	    	}
	    }
	    catch(Exception e)
	    {
	    	// Probably a SecurityViolation
	    }
	}//restorePreferences
	
	/**
	 * Put the text field contents in the preferences. The contents will
	 * be available next time JavaFoil is started. The user 
	 * Preferences object is obtained from the GlobalSettings class.
	 */
	public void savePreferences()
	{
	    //--- MUST use try/catch, possibly this is a SecurityViolation!
	    try
	    {
	        //--- Get a safe preferences object
	    	Preferences p = GlobalSettings.getPreferences();
	    	
	        //---- Keep the contents
	    	for(int j=0;j<theText.length;j++){
    			// All IDX_MAXFIELDS text fields exist, including the name and smoothing fields, so
    			// every index has an entry.
    			p.put("modify.text("+j+")",theText[j].getText());
	    	}
	    }//try
	    catch(Exception e)
	    {
	    	// Probably a SecurityViolation
	    }//catch
	}//savePreferences

};//ModifyCard
