/*
 * Builds the polar analysis page: a grid of input fields for Reynolds number and angle ranges,
 * transition positions, roughness, stall and transition model, with a left card stack (the Cl(Cd)
 * plot plus one table per computed polar) and a right card stack of four plots. Button presses and
 * the public script methods both end in the private action methods. actionAnalyze parses the field
 * texts, runs a PanelAnalysis and a Totals for each Reynolds number and angle, fills one
 * ScrolledTable per polar and draws the curves. The tables and nCurve are the shared state that
 * copying, printing and the text, PEF, XML and AFL writers read afterwards. The static
 * SeparationCorrection methods change an element's Cl and Cm and the boundary layer drag in place.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.BoundaryLayer;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Airfoils.GroundEffectException;
import MH.AeroTools.Airfoils.PanelAnalysis;
import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.MyFilter;
import MH.AeroTools.Util.ScrolledTable;
import MH.AeroTools.Util.TabButton;
import MH.MHPackageGlobals;

import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.prefs.Preferences;

/** This is the PolarCard class.<br>
* The PolarCard provides the user inferface to polar analysis.
*/

public class PolarCard extends LayoutPanel implements ActionListener
{
    /**The cardname identifies the card in the user interface.*/
    static final String CardName = "PolarCard";

    /** maximum number of polars */
    private final static int MAXPOLARS = 25;

    /** selects Calcfoil stall model*/
    public static final int SM_CALCFOIL =0;
    /** selects Eppler stall model*/
    public static final int SM_EPPLER   =1;
    /** selects no stall model*/
    public static final int SM_NONE     =2;

    /**
     * Command bar buttons, each wired to actionPerformed; checkSecurity enables copy, save and
     * print according to clipboard, file and printer access.
     */
    MHButton            theAnalyzeButton;
    MHButton            theCopyTextButton;
    MHButton            theSaveButton;
    MHButton            thePrintButton;
    /**
     * Eight input fields addressed by the IDX_ constants. Both the Analyze button and the scripted
     * Analyze call read their text back before parsing, so these fields are the only path by which
     * range and transition values reach the analysis.
     */
    TextField[]         theText;
    Label               theLabel;
    /**
     * Roughness choice; its selected index (0 to 3) is passed on as a string, kept as the R table
     * attribute and written to the session file and the preferences.
     */
    Choice              theRoughness;

    /**
     * Tab rows for the per-polar table buttons: the first MAXPOLARS/2 (12) go into the lower row
     * after the drag plot tab, the rest into the upper row.
     */
    Panel               theUpperTabPanel;
    Panel               theLowerTabPanel;
    /**
     * Card stack holding the Cl(Cd) plot under the key CLCDPLOT and one ScrolledTable per polar
     * under the keys C0, C1 and so on.
     */
    Panel               theLeftCardStack;
    CardLayout          theLeftCardLayout;
    TabButton           theClCdButton;
    /**
     * Tab buttons for the polar tables, indexed like theTable; entries exist only for indices
     * below both nCurve and MAXPOLARS.
     */
    TabButton[]         theTableButton;
    XYCanvas            theClCdPlot;

    /**
     * One table per Reynolds number run. Rows 0 and 1 hold the caption and unit lines, so data
     * rows start at index 2, which the PEF, XML and AFL writers rely on.
     */
    ScrolledTable[]     theTable;

    /**
     * Card stack of the four right-hand plots under the keys CLAL, CMAL, UX and LX, which
     * actionPerformed shows when a tab is clicked.
     */
    Panel               theRightCardStack;
    CardLayout          theRightCardLayout;
    TabButton           theClAlfaButton;
    TabButton           theCmAlfaButton;
    TabButton           theUpperButton;
    TabButton           theLowerButton;
    XYCanvas            theClAlfaPlot;
    XYCanvas            theCmAlfaPlot;
    /**
     * Surface plots: x/c of transition, and in a second, darker polygon of separation, against Cl
     * for the upper and the lower surface.
     */
    XYCanvas            theUXPlot;
    XYCanvas            theLXPlot;

    /**
     * When checked, a new analysis appends its polars to the existing plots and tables instead of
     * clearing them.
     */
    Checkbox            theNewPlotCB;
    /**
     * Stall model choice; its positions 0, 1 and 2 line up with SM_CALCFOIL, SM_EPPLER and
     * SM_NONE.
     */
    Choice              theStallModel;
    /**
     * Transition model choice with nine entries; getTransitionModelText reports its index plus
     * one.
     */
    Choice              theTransitionModel;

    /** flag to indicate if the plots contain polars*/
    private boolean         AnalysisPlots;
    /** count of displayed polars*/
    int                     nCurve;
    /**
     * Owning application; supplies the airfoil, the selected elements, the Mach, ground effect,
     * aspect ratio, rotation, sweep and pivot texts, the status line and script recording.
     */
    JavaFoil                theParent;

    /**
     * Axis ranges and tick steps for the angle, Cl, Cd and Cm axes. Each run widens min and max to
     * cover its results and then rounds them outward to step multiples; they return to the
     * defaults whenever plots are not being added to, so in add mode the axes keep covering
     * earlier polars.
     */
    private double          AlMin;
    private double          AlMax;
    private double          AlStep;
    private double          ClMin;
    private double          ClMax;
    private double          ClStep;
    private double          CdMin;
    private double          CdMax;
    private double          CdStep;
    private double          CmMin;
    private double          CmMax;
    private double          CmStep;

    /**
     * Height in pixels of every plot canvas, used for the preferred size and again for the resize
     * after an analysis.
     */
    static final int CanvasHeight = 400;

    /**
     * Indices into theText; the same numbers form the polar.text(j) preference keys.
     */
    final static int IDX_RE_FIRST     = 0;//Re0
    final static int IDX_RE_LAST      = 1;//Re1
    final static int IDX_RE_DELTA     = 2;//DeltaRe
    final static int IDX_ANGLE_FIRST  = 3;//Alfa0
    final static int IDX_ANGLE_LAST   = 4;//Alfa1
    final static int IDX_ANGLE_DELTA  = 5;//DeltaAlfa
    final static int IDX_TU           = 6;//TU
    final static int IDX_TL           = 7;//TL

    /** maximum number of input fields*/
    final static int IDX_MAXFIELDS    = 8;

/** Constructor.
* Prepares the GUI for input and displays the polar title.
* @param parent the owning application
* @param BackColor the page background color
*/
    PolarCard(JavaFoil parent, Color BackColor)
    {
        // The base panel receives the card id, the localized title, 9 and false; the grid below
        // uses nine columns, 0 to 8.
        super("Polar",GlobalSettings.getLocalString("POLARTITLE"), 9,false);

        NumberFormat theFormat=NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setMinimumFractionDigits(3);
        theFormat.setMaximumFractionDigits(3);

        theParent       = parent;
        AnalysisPlots   = false;
        nCurve          = 0;

        // Default axis ranges; actionAnalyze restores the same values whenever it starts fresh
        // plots.
        AlMin=-10.0; AlMax=+10.0; AlStep=10.0;
        ClMin=-0.5;  ClMax=+1.0;  ClStep=0.5;
        CdMin= 0.0;  CdMax=0.05;  CdStep=0.01;
        CmMin=-0.2;  CmMax=0.2;   CmStep=0.1;

        theText         = new TextField[IDX_MAXFIELDS];
        theTable        = new ScrolledTable[MAXPOLARS];

        // Each input row places label, field and unit label in columns 0 to 2, then 3 to 5, then 6
        // to 8, and nRow is advanced after each row. Label names carry the resource key prefixed
        // with a colon.
        theLabel = new Label(GlobalSettings.getLocalString("RE_0")+":");
        theLabel.setName(":"+"RE_0");
        addConstrained(theLabel, 0, nRow);
        // Defaults are Re 100000 to 500000 in steps of 100000 and angles 0 to 10 degrees in steps
        // of 1, the same values actionAnalyze writes back after a range error.
        theText[IDX_RE_FIRST] = new TextField("100000",10);
        addConstrained(theText[IDX_RE_FIRST], 1, nRow);
        theLabel = new Label("[-]");
        addConstrained(theLabel, 2, nRow);
        theLabel = new Label(GlobalSettings.getLocalString("TU")+":");
        theLabel.setName(":"+"TU");
        addConstrained(theLabel, 3, nRow);
        // Transition fields hold percent of chord; 100 becomes 1.0 once actionAnalyze multiplies
        // by 0.01.
        theText[IDX_TU] = new TextField("100",10);
        addConstrained(theText[IDX_TU], 4, nRow);
        theLabel = new Label("[%]");
        addConstrained(theLabel, 5, nRow);

        theLabel = new Label(GlobalSettings.getLocalString("ALFA_0")+":");
        theLabel.setName(":"+"ALFA_0");
        addConstrained(theLabel, 6, nRow);
        theText[IDX_ANGLE_FIRST] = new TextField("0",5);
        addConstrained(theText[IDX_ANGLE_FIRST], 7, nRow);
        theLabel = new Label("[°]");
        addConstrained(theLabel, 8, nRow);
        nRow++;

        theLabel = new Label(GlobalSettings.getLocalString("RE_1")+":");
        theLabel.setName(":"+"RE_1");
        addConstrained(theLabel, 0, nRow);
        theText[IDX_RE_LAST] = new TextField("500000",10);
        addConstrained(theText[IDX_RE_LAST], 1, nRow);
        theLabel = new Label("[-]");
        addConstrained(theLabel, 2, nRow);
        theLabel = new Label(GlobalSettings.getLocalString("TL")+":");
        theLabel.setName(":"+"TL");
        addConstrained(theLabel, 3, nRow);
        theText[IDX_TL] = new TextField("100",10);
        addConstrained(theText[IDX_TL], 4, nRow);
        theLabel = new Label("[%]");
        addConstrained(theLabel, 5, nRow);

        theLabel = new Label(GlobalSettings.getLocalString("ALFA_1")+":");
        theLabel.setName(":"+"ALFA_1");
        addConstrained(theLabel, 6, nRow);
        theText[IDX_ANGLE_LAST] = new TextField("10",5);
        addConstrained(theText[IDX_ANGLE_LAST], 7, nRow);
        theLabel = new Label("[°]");
        addConstrained(theLabel, 8, nRow);
        nRow++;

        // The third row has no transition field, so columns 3 to 5 stay empty there.
        theLabel = new Label(GlobalSettings.getLocalString("RE_D")+":");
        theLabel.setName(":"+"RE_D");
        addConstrained(theLabel, 0, nRow);
        theText[IDX_RE_DELTA] = new TextField("100000",10);
        addConstrained(theText[IDX_RE_DELTA], 1, nRow);
        theLabel = new Label("[-]");
        addConstrained(theLabel, 2, nRow);
        theLabel = new Label(GlobalSettings.getLocalString("ALFA_D")+":");
        theLabel.setName(":"+"ALFA_D");
        addConstrained(theLabel, 6, nRow);
        theText[IDX_ANGLE_DELTA] = new TextField("1",5);
        addConstrained(theText[IDX_ANGLE_DELTA], 7, nRow);
        theLabel = new Label("[°]");
        addConstrained(theLabel, 8, nRow);
        nRow++;

        theLabel = new Label(GlobalSettings.getLocalString("ROUGHNESS")+":");
        theLabel.setName(":"+"ROUGHNESS");
        addConstrained(theLabel, 0, nRow, 1);
        // The analysis reads the Choice index, not the item text, so the order of these four
        // entries defines the roughness numbers 0 to 3.
        theRoughness = new Choice();
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_0"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_1"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_2"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_3"));
        addConstrained(theRoughness, 1, nRow, 2);
        nRow++;

        //================ [Plot][Cl][T:u][T:l]
        theUpperTabPanel = new Panel();
        // The upper tab row starts empty and receives table buttons 12 to 24 once the lower row
        // holds 12.
        addConstrained(theUpperTabPanel, 0, nRow,6);
        nRow++;

        theLowerTabPanel = new Panel();
        // Zero horizontal and vertical gaps let the tab buttons sit edge to edge.
        theLowerTabPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        theClCdButton = new TabButton(GlobalSettings.getLocalString("DRAGPLOT"),BackColor);
        theClCdButton.setName("DRAGPLOT");
        theLowerTabPanel.add(theClCdButton);
        theClCdButton.addActionListener(this);

        theTableButton = new TabButton[MAXPOLARS];
        // The drag plot tab starts active, matching the card CardLayout shows first, which is the
        // first one added.
        theClCdButton.setActive(true);
        addConstrained(theLowerTabPanel, 0, nRow,6);
        Panel thePanel = new Panel();
        thePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        theClAlfaButton = new TabButton(GlobalSettings.getLocalString("LIFT"),BackColor);
        theClAlfaButton.setName("LIFT");
        thePanel.add(theClAlfaButton);
        theClAlfaButton.addActionListener(this);
        theCmAlfaButton = new TabButton(GlobalSettings.getLocalString("MOMENT"),BackColor);
        theCmAlfaButton.setName("MOMENT");
        thePanel.add(theCmAlfaButton);
        theCmAlfaButton.addActionListener(this);

        theUpperButton = new TabButton(GlobalSettings.getLocalString("UPPER"),BackColor);
        theUpperButton.setName("UPPER");
        thePanel.add(theUpperButton);
        theUpperButton.addActionListener(this);
        theLowerButton = new TabButton(GlobalSettings.getLocalString("LOWER"),BackColor);
        theLowerButton.setName("LOWER");
        thePanel.add(theLowerButton);
        theLowerButton.addActionListener(this);
        theClAlfaButton.setActive(true);
        // The right-hand tabs occupy columns 6 to 8 of the same row as the table tabs.
        addConstrained(thePanel, 6, nRow,3);
        nRow++;

        theLeftCardStack =new Panel();
        theLeftCardLayout=new CardLayout();
        theLeftCardStack.setLayout(theLeftCardLayout);
        theClCdPlot = new XYCanvas();
        theClCdPlot.setPreferredSize(500,CanvasHeight);
        // First card in the stack, so it is shown initially; actionAnalyze shows it again by this
        // key after removing old tables.
        theLeftCardStack.add("CLCDPLOT", theClCdPlot);

        // The left stack spans columns 0 to 5 and the right stack columns 6 to 8 of the same grid
        // row.
        addConstrained(theLeftCardStack, 0, nRow,6);

        theRightCardStack =new Panel();
        theRightCardLayout=new CardLayout();
        theRightCardStack.setLayout(theRightCardLayout);
        theClAlfaPlot = new XYCanvas();
        theClAlfaPlot.setPreferredSize(300,CanvasHeight);
        theRightCardStack.add("CLAL", theClAlfaPlot);

        theCmAlfaPlot = new XYCanvas();
        theCmAlfaPlot.setPreferredSize(300,CanvasHeight);
        theRightCardStack.add("CMAL", theCmAlfaPlot);

        theUXPlot   = new XYCanvas();
        theUXPlot.setPreferredSize(300,CanvasHeight);
        theRightCardStack.add("UX",   theUXPlot);
        theLXPlot   = new XYCanvas();
        theLXPlot.setPreferredSize(300,CanvasHeight);
        theRightCardStack.add("LX",   theLXPlot);

        addConstrained(theRightCardStack, 6, nRow,3);
        //================ [Plot][Cl][T:u][T:l]
        nRow++;

        theNewPlotCB = new Checkbox(GlobalSettings.getLocalString("ADDPLTS"));
        theNewPlotCB.setName("ADDPLTS");
        addConstrained(theNewPlotCB, 0, nRow, 1);

        theLabel = new Label(GlobalSettings.getLocalString("STALLMODEL")+":");
        theLabel.setName(":"+"STALLMODEL");
        theLabel.setAlignment(Label.RIGHT);
        addConstrained(theLabel, 1, nRow, 1);
        theStallModel = new Choice();
        theStallModel.add(GlobalSettings.getLocalString("SM_1"));
        theStallModel.add(GlobalSettings.getLocalString("SM_2"));
        theStallModel.add(GlobalSettings.getLocalString("SM_3"));

        // The constant serves as Choice index, which works because the SM_ numbering follows the
        // order of the three items.
        theStallModel.select(SM_CALCFOIL);
        addConstrained(theStallModel, 2, nRow, 1);

        theLabel = new Label(GlobalSettings.getLocalString("TRANSITIONMODEL")+":");
        theLabel.setName(":"+"TRANSITIONMODEL");
        theLabel.setAlignment(Label.RIGHT);
        addConstrained(theLabel, 3, nRow, 1);

        theTransitionModel = new Choice();
        theTransitionModel.add(GlobalSettings.getLocalString("TM_1"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_2"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_3"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_4"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_5"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_6"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_7"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_8"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_9"));
        // The first transition model is preselected, so getTransitionModelText starts out
        // returning "1".
        theTransitionModel.select(0);
        addConstrained(theTransitionModel, 4, nRow, 3);

        nRow++;
        //================ Buttons
        thePanel = new Panel();
        thePanel.setLayout(new FlowLayout());
        // The command bar spans all nine columns.
        addConstrained(thePanel, 0, nRow,9);

        theAnalyzeButton = new MHButton(GlobalSettings.getLocalString("ANALYZE"));
        theAnalyzeButton.setName("ANALYZE");
        thePanel.add(theAnalyzeButton);
        theAnalyzeButton.addActionListener(this);

        theCopyTextButton = new MHButton(GlobalSettings.getLocalString("COPYTEXT"));
        theCopyTextButton.setName("COPYTEXT");
        thePanel.add(theCopyTextButton);
        theCopyTextButton.addActionListener(this);

        theSaveButton = new MHButton(GlobalSettings.getLocalString("SAVE"));
        theSaveButton.setName("SAVE");
        thePanel.add(theSaveButton);
        theSaveButton.addActionListener(this);

        thePrintButton = new MHButton(GlobalSettings.getLocalString("PRINT"));
        thePrintButton.setName("PRINT");
        thePanel.add(thePrintButton);
        thePrintButton.addActionListener(this);

        thePanel.setBackground(GlobalSettings.CommandBarColor);
        //================ Buttons
        nRow++;

        setBackground(BackColor);
        validate();
    }

/** Copies the polars to the clipboard.
* @return always true
*/
    public boolean CopyText()
    {
        // Public entry for scripts; actionPerformed records a call to this method by name after a
        // copy from the button.
        return actionCopyText();
    }

/** Writes the data to a file.
* @param sFilePath the path of the file to write
* @return true, if file could be written, false if not.
*/
    public boolean Save(String sFilePath)
    {
        // The path goes to actionFileSave, which strips surrounding quotes and picks the format
        // from the extension.
        return actionFileSave(sFilePath);
    }

/** Prints the diagrams.
* @return true, if the diagrams were printed, false otherwise.
*/
    public boolean Print()
    {
        return actionPrint();
    }

/** Saves the specified plot as image.
* @param sFormat the format of the image
* @param sFilePath the file to write
* @param sImageType one of Cd, Cl, Cm, Lower, Upper
* @return always true
*/
    public boolean SaveImage(String sFormat, String sFilePath, String sImageType)
    {
        // An sImageType other than the five names writes nothing, and true is still returned.
        return actionImageSave(sFormat, sFilePath, sImageType);
    }

/** Performs the polar analysis.
* @param Re_First the first Reynolds number in the sequence
* @param Re_Last the last Reynolds number in the sequence
* @param Re_Step the increments between Reynolds numbers in the sequence
* @param Alfa_First the first angle of attack in the sequence [°]
* @param Alfa_Last the last angle of attack in the sequence [°]
* @param Alfa_Step the increment of the angle of attack in the sequence [°]
* @param xTU the upper transition location [%]
* @param xTL the lower transition location [%]
* @param roughness the index of the selected roughness model
* @param addToPlot set to 1 if the polar should be added to existing polars
* @return true, if the polar analysis was completed, false otherwise.
*/
    public boolean Analyze(double Re_First, double Re_Last, double Re_Step,
                           double Alfa_First, double Alfa_Last, double Alfa_Step,
                           double xTU, double xTL, int roughness, int addToPlot)
     {
        // Values are written with the user's locale and no grouping, e.g. 100000 rather than
        // 100,000, so the same locale parser in actionAnalyze reads them back.
        NumberFormat theFormat=NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);

        theText[IDX_RE_FIRST   ].setText(theFormat.format(Re_First));
        theText[IDX_RE_LAST    ].setText(theFormat.format(Re_Last));
        theText[IDX_RE_DELTA   ].setText(theFormat.format(Re_Step));
        theText[IDX_ANGLE_FIRST].setText(theFormat.format(Alfa_First));
        theText[IDX_ANGLE_LAST ].setText(theFormat.format(Alfa_Last));
        theText[IDX_ANGLE_DELTA].setText(theFormat.format(Alfa_Step));
        theText[IDX_TU         ].setText(theFormat.format(xTU));
        theText[IDX_TL         ].setText(theFormat.format(xTL));
        // addToPlot checks the box only for the value 1; any other value starts fresh plots.
        theRoughness.select(roughness);
        theNewPlotCB.setState(addToPlot==1);

         // The analysis takes the text just written to the fields, so a scripted run goes through
         // the same parsing and range checks as a button press and leaves its inputs visible; the
         // other settings come from the parent and the model choices.
         return actionAnalyze(
                theText[IDX_RE_FIRST   ].getText(),
                theText[IDX_RE_LAST    ].getText(),
                theText[IDX_RE_DELTA   ].getText(),
                theText[IDX_ANGLE_FIRST].getText(),
                theText[IDX_ANGLE_LAST ].getText(),
                theText[IDX_ANGLE_DELTA].getText(),
                theText[IDX_TU         ].getText(),
                theText[IDX_TL         ].getText(),
                Integer.toString(theRoughness.getSelectedIndex()) ,
                theNewPlotCB.getState() ? "1":"0",
                theParent.getMachText(),
                theParent.getGroundEffectText(),
                theParent.getHeightOverSpanText(),
                getStallModelText(),
                getTransitionModelText(),
                theParent.getAspectRatioText(),
                theParent.getRotationCenterXText(),
                theParent.getRotationCenterYText(),
                theParent.getRotationOmegaText(),
                theParent.getSweepAngleText());
     }

/** Copies the polars to the clipboard.
* @return always true
*/
    private boolean actionCopyText()
    {
        // The same text that toString builds for a .txt file; an empty string means no polar
        // exists yet.
        String s = toString();
        if (s.length()>0)
        {
            // Line terminators are swapped for the clipboard's form before the text is placed as a
            // StringSelection.
            s = s.replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator); 
            Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            theClipboard.setContents(new StringSelection(s), null);
        }
        else
        {
            MessageBox mb=new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_NOPOL"),
                        false);
            mb.setVisible(true);
        }
        // True is returned even when nothing was copied, so the button path records a CopyText
        // step in both cases.
        return true;
    }

/** Writes the data to a file.
* @param sFilePath the path of the file to write
* @return true, if the file was written successfully, false otherwise.
*/
    private boolean actionFileSave(String sFilePath)
    {
        boolean bReturn = false;
        // Scripted calls pass the path in quotes, as the Save step recorded by actionPerformed
        // shows, so they are stripped first.
        sFilePath = GlobalSettings.StripQuotes(sFilePath);
        try
        {
            String PolarText;
            // The lower-cased copy is only used for the extension test, so .PEF and .pef both
            // select PEF while the path is opened unchanged; any other ending, .txt included,
            // writes the plain text of toString.
            String sExt = sFilePath.toLowerCase();
            if (sExt.endsWith(".pef"))
            {
                // PEF
                PolarText = toPEF();
            }
            else if (sExt.endsWith(".xml"))
            {
                // XML
                PolarText = toXML();
            }
            else if (sExt.endsWith(".afl"))
            {
                // AFL
                PolarText = toAFL();
            }
            else
            {
                // ASCII
                PolarText = toString();
            }

            FileOutputStream fos =new FileOutputStream(sFilePath);
            // Text is encoded with GlobalSettings.sFileEncoding, the same name toXML puts into the
            // XML declaration.
            OutputStreamWriter bw = new OutputStreamWriter(fos, GlobalSettings.sFileEncoding);
            PrintWriter out = new PrintWriter(bw);
            // println adds one line terminator after the whole text.
            out.println(PolarText);
            out.close();
            bReturn = true;
        }
        catch(IOException theIOException)
        {
            // Any IOException, including a path that cannot be opened, shows an error and leaves
            // bReturn false, so no Save script step is recorded.
            MessageBox mb=new MessageBox(new Frame(),
                                GlobalSettings.getLocalString("ERR_CAPTION"),
                                GlobalSettings.getLocalString("ERR_WRITE"),
                                false);
            mb.setVisible(true);
        }
        return bReturn;
    }

/** Prints the diagrams.
* @return true, if the diagrams were printed, false otherwise.
*/
    private boolean actionPrint()
    {
        boolean bReturn = false;
        try
        {
            // The temporary frame only owns the print dialog and is disposed right after.
            // getPrintJob returns null when the dialog is cancelled; the getGraphics call then
            // throws NullPointerException, which the catch below turns into a false result.
            Frame theFrame = new Frame("PrintFrame");
            PrintJob thePrinter = Toolkit.getDefaultToolkit(). getPrintJob(theFrame, GlobalSettings.getLocalString("POLAR"), null);
            theFrame.dispose();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setGroupingUsed(false);

            Graphics g = thePrinter.getGraphics();

            // Printer coordinates; PrintHeader draws the heading and returns the y position below
            // it.
            int x =90;
            int y =40;
            y=GlobalSettings.PrintHeader(g, thePrinter.getPageDimension(), x, y, GlobalSettings.getLocalString("POLARTITLE"));

            g.setColor(Color.black);
            g.setFont(new Font("SansSerif", Font.PLAIN, 16));
            FontMetrics fm = g.getFontMetrics();

            // The airfoil name from the geometry card's first field is printed above the plots.
            g.drawString(theParent.theGeometryCard.theText[0].getText(), x, y);
            y+=fm.getHeight();

            y+=5;
            // One scale serves all plots: full page width minus 100 for the drag plot, or a third
            // of the remaining height, whichever is smaller. Example: page 600 by 800, y 100, a
            // 500 by 400 plot gives 1.0 and 0.333*650/400 = 0.54, so 0.54 is used and the drag
            // plot prints about 270 by 216, centred.
            double dHScale = (double)(thePrinter.getPageDimension().width-100) / theClCdPlot.getSize().width;
            double dVScale = 0.333* (thePrinter.getPageDimension().height-y-50) / theClCdPlot.getSize().height;
            double dScale = Math.min(dHScale, dVScale);
            Dimension theSize = theClCdPlot.getSize();
            theSize.width  = (int) (theSize.width  * dScale);
            theSize.height = (int) (theSize.height * dScale);

            Rectangle theRect = new Rectangle((thePrinter.getPageDimension().width-theSize.width)/2, y, theSize.width, theSize.height);
            g.setFont(new Font("SansSerif", Font.PLAIN, 9));
            fm = g.getFontMetrics();
            g.drawString(GlobalSettings.getLocalString("CL")+" ("+GlobalSettings.getLocalString("CD")+")", theRect.x+20, theRect.y+fm.getHeight());
            theClCdPlot.setInvalid();
            theClCdPlot.RenderImage(g, theRect, false);
            theClCdPlot.setInvalid();

            y+=theSize.height;
            theSize = theClAlfaPlot.getSize();
            theSize.width  = (int) (theSize.width  * dScale);
            theSize.height = (int) (theSize.height * dScale);

            // The 300 wide plots print two per row, centred as a pair; with scale 0.54 each is
            // about 162 wide and the first starts at (600-324)/2 = 138.
            theRect = new Rectangle((thePrinter.getPageDimension().width-2*theSize.width)/2, y, theSize.width, theSize.height);
            g.drawString(GlobalSettings.getLocalString("CL")+" ("+GlobalSettings.sLCAlfa[GlobalSettings.PrinterCharset]+")", theRect.x+20, theRect.y+fm.getHeight());
            theClAlfaPlot.setInvalid();
            theClAlfaPlot.RenderImage(g, theRect, false);
            theClAlfaPlot.setInvalid();

            // The moment plot goes to the right of the lift plot in the same row.
            theRect.translate(theSize.width,0);
            g.drawString(GlobalSettings.getLocalString("CM")+" ("+GlobalSettings.sLCAlfa[GlobalSettings.PrinterCharset]+")", theRect.x+20, theRect.y+fm.getHeight());
            theCmAlfaPlot.setInvalid();
            theCmAlfaPlot.RenderImage(g, theRect, false);
            theCmAlfaPlot.setInvalid();

            y+=theSize.height;
            // Back one column and down one row, so the upper and lower surface plots form the
            // second row of the 2 by 2 grid below the drag plot.
            theRect.translate(-theSize.width,theSize.height);
            g.drawString(GlobalSettings.getLocalString("UP_SUR"), theRect.x+20, theRect.y+fm.getHeight());
            theUXPlot.setInvalid();
            theUXPlot.RenderImage(g, theRect, false);
            theUXPlot.setInvalid();

            theRect.translate(theSize.width,0);
            g.drawString(GlobalSettings.getLocalString("LO_SUR"), theRect.x+20, theRect.y+fm.getHeight());
            theLXPlot.setInvalid();
            theLXPlot.RenderImage(g, theRect, false);
            theLXPlot.setInvalid();

            y+=theSize.height+10;
            GlobalSettings.PrintFooter(g, thePrinter.getPageDimension());

            thePrinter.finalize();
            bReturn = true;
        }
        catch (NullPointerException e)
        {
        }

        // Runs after success and after a cancelled dialog alike, restoring the status line and
        // cursor.
        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());
        return bReturn;
    }

/** Performs the polar analysis.
* This method also adds Buttons and Scrolled Tables to the
* corresponding Panels and initializes the plots.
* @param sReFirst the first Reynolds number in the sequence
* @param sReLast the last Reynolds number in the sequence
* @param sReDelta the increments between Reynolds numbers in the sequence
* @param sAlfaFirst the first angle of attack in the sequence [°]
* @param sAlfaLast the last angle of attack in the sequence [°]
* @param sAlfaDelta the increment of the angle of attack in the sequence [°]
* @param sTransUpper the x-position of the upper transition point [%]
* @param sTransLower the x-position of the lower transition point [%]
* @param sRoughness the index of the roughness model
* @param sAddToPlot "1" if the polars should be added to existing polars
* @param sMach the Mach number
* @param sGroundEffect 0=no effect, 1=WIG 2=Froude
* @param sHeightToSpan height over span ratio (ground effect factor)
* @param sStallModel type of stall model
* @param sTransitionModel type of transition model
* @param sAspectRatio the aspect ratio lambda
* @param sRotationCenterX position of center of rotation
* @param sRotationCenterY position of center of rotation
* @param sRotationOmega rate of rotation
* @param sSweepAngle the sweep angle [°]
* @return true, if the polar analysis was completed, false otherwise.
*/
    boolean actionAnalyze(  String sReFirst,        String sReLast,         String sReDelta,
                            String sAlfaFirst,      String sAlfaLast,       String sAlfaDelta,
                            String sTransUpper,     String sTransLower,     String sRoughness,
                            String sAddToPlot,      String sMach,           String sGroundEffect,
                            String sHeightToSpan,   String sStallModel,     String sTransitionModel,
                            String sAspectRatio,    String sRotationCenterX,String sRotationCenterY,
                            String sRotationOmega,  String sSweepAngle)
    {
        // Every exception in the try is caught below, so the code after it always resets the
        // status line and this wait cursor.
        boolean bReturn=false;
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try
        {
            // One formatter parses all inputs and later formats every label and table cell; since
            // its fraction digits are changed many times below, each format call sets the digits
            // it needs just before.
            NumberFormat theFormat=NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setGroupingUsed(false);

            // Integer.valueOf throws NumberFormatException for non-numeric text, which the general
            // Exception handler reports with the exception text.
            int     nRoughness      = Integer.valueOf(sRoughness).intValue();
            // A ground effect text of "1" selects ground effect, "2" the Froude effect, anything
            // else neither.
            boolean bGroundEffect   = sGroundEffect.equals("1");
            boolean bFroudeEffect   = sGroundEffect.equals("2");
            int     nStallModel     = Integer.valueOf(sStallModel).intValue();
            int     nTransitionModel= Integer.valueOf(sTransitionModel).intValue();
            boolean AddToPlot       = sAddToPlot.equals("1");

            // Reynolds numbers Re
            double Re_First = theFormat.parse(sReFirst).doubleValue();
            // Parse errors in any of these fields raise ParseException and end up in the ERR_MATH
            // message.
            double Re_Last =  theFormat.parse(sReLast).doubleValue();
            double Re_Step =  theFormat.parse(sReDelta).doubleValue();

            // ground effect and sweep
            double dHeightToSpan= theFormat.parse(sHeightToSpan).doubleValue();
            // The sweep angle is entered in degrees and handed to the analysis in radians.
            double sweepAngle = Math.toRadians(theFormat.parse(sSweepAngle).doubleValue());

            // A zero step means first and last only: the step becomes Re_Last-Re_First, giving two
            // runs. If first equals last as well, the count below divides 0 by 0, giving NaN, and
            // (int) of NaN is 0, so exactly one run results.
            if (Math.abs(Re_Step)<=0.000001)
                Re_Step=Re_Last-Re_First;
            // A descending range gets a negative step whatever sign was entered.
            if (Re_Last<Re_First)
                Re_Step=-1.0*Math.abs(Re_Step);
            // The 0.1 absorbs rounding in the division. Example: 100000 to 500000 step 100000
            // gives 1+(int)4.1 = 5 runs; step 150000 gives 1+(int)2.77 = 3 runs at 100000, 250000
            // and 400000, stopping below Re_Last.
            int nReSteps = 1+(int)(0.1+(Re_Last-Re_First)/Re_Step);

            // Angles of Attack Alfa
            double Alfa_First = Math.toRadians(theFormat.parse(sAlfaFirst).doubleValue());
            // Angles are stepped in radians and turned back into degrees for the status line,
            // tables and plots.
            double Alfa_Last  = Math.toRadians(theFormat.parse(sAlfaLast).doubleValue());
            double Alfa_Step  = Math.toRadians(theFormat.parse(sAlfaDelta).doubleValue());
            // The same zero-step rule as for Re: two angles, or one when first equals last.
            if (Math.abs(Alfa_Step)<=0.000001)
                Alfa_Step=Alfa_Last-Alfa_First;

            int nAlfaSteps=0;
            // The step sign follows the direction. Example: -5 to 5 with step -2 becomes +2 and
            // gives 1+(int)5.1 = 6 angles, -5 to 5; 0 to 10 step 1 gives 11.
            Alfa_Step = (Alfa_First>Alfa_Last)?-Math.abs(Alfa_Step):Math.abs(Alfa_Step);
            nAlfaSteps=1+(int)(0.1+(Alfa_Last-Alfa_First)/Alfa_Step);

            // Transition inputs are percent of chord, passed on as fractions.
            double xTU = 0.01* theFormat.parse(sTransUpper).doubleValue();
            double xTL = 0.01* theFormat.parse(sTransLower).doubleValue();

            double dMachNumber = theFormat.parse(sMach).doubleValue();
            double dAspectRatio = theFormat.parse(sAspectRatio).doubleValue();
            // Aspect ratios outside 0.01 to 999 become 0; labels mention the aspect ratio only
            // above 0.1.
            if (dAspectRatio>999 || dAspectRatio<0.01)
                dAspectRatio=0; // aspect ratio not used!

            // The pivot texts are percent of chord and are scaled to fractions, while the rotation
            // centre is used as entered.
            DoublePoint ptPivot = new DoublePoint(0.01* theFormat.parse(theParent.getPivotXText()).doubleValue(),
                                                  0.01* theFormat.parse(theParent.getPivotYText()).doubleValue());
            DoublePoint ptCenterOfRotation = new DoublePoint(theFormat.parse(sRotationCenterX).doubleValue(),
                                                   theFormat.parse(sRotationCenterY).doubleValue());
            double dRotationOmega = theFormat.parse(sRotationOmega).doubleValue();

            MessageBox theMessage=null;
            // At most 401 angles and 21 Reynolds numbers per run. Only the first failing limit has
            // its fields reset to the defaults; the thrown "range" exception skips the analysis
            // and is recognised by the general handler, so no second message appears.
            if (nAlfaSteps>401)
            {
                theMessage=new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_ALFAS"),
                    false);
                theText[IDX_ANGLE_FIRST].setText("0");
                theText[IDX_ANGLE_LAST ].setText("10");
                theText[IDX_ANGLE_DELTA].setText("1");
            }
            else if (nReSteps>21)
            {
                theMessage=new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_RENOS"),
                    false);
                theText[IDX_RE_FIRST].setText("100000");
                theText[IDX_RE_LAST ].setText("500000");
                theText[IDX_RE_DELTA].setText("100000");
            }
            if (theMessage!=null)
            {
                theMessage.setVisible(true);
                throw(new Exception("range"));
            }

            // Without airfoil elements an error is shown. With elements but none selected on the
            // modify card, nothing is analysed, no message appears and false is returned.
            if (theParent.theAirfoil.getElementCount()>0)
            {
                int[] nSelectedElements = theParent.theModifyCard.getSelectedElements();
                if (nSelectedElements.length>0)
                {
                    //====================== calculate stuff
                    PanelAnalysis theAnalysis = null;
                    // The analysis runs on a new AirfoilGeometry built from the parent's airfoil,
                    // and the ground and Froude flags are set on that object.
                    AirfoilGeometry theAirfoil = new AirfoilGeometry( theParent.theAirfoil );
                    theAirfoil.setGroundEffect(bGroundEffect);
                    theAirfoil.setFroudeEffect(bFroudeEffect);
                    theAnalysis = new PanelAnalysis(theAirfoil);
                    theAnalysis.setMach(dMachNumber);
                    theAnalysis.setPivot(ptPivot);
                    theAnalysis.setSweepAngle(sweepAngle);
                    theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);

                    String sName=theAirfoil.getName();
                    // Plots are kept only when adding is requested and earlier results exist. The
                    // airfoil name is then appended unless it is already the caption's last entry:
                    // for "A, B" the text after the last comma and its space is "B", so adding B
                    // leaves it and adding C gives "A, B, C".
                    if (AddToPlot && AnalysisPlots)
                    {
                        String sCurrent=theClCdPlot.getCaption();
                        String sNew=sName;
                        int nLast=sCurrent.lastIndexOf(",");
                        if (nLast>-1)
                        sCurrent=sCurrent.substring(nLast+2);
                        if (!sCurrent.equals(sNew))
                        {
                            sCurrent=theClCdPlot.getCaption();
                            theClCdPlot.setCaption(sCurrent+", "+sNew);
                        }
                    }
                    else
                    {
                        // Fresh plots: ranges return to the defaults so they grow only from this
                        // run's results.
                        AlMin=-10; AlMax=+10; AlStep=10.0;
                        ClMin=-0.5; ClMax=+1; ClStep=0.5;
                        CdMin=0.0; CdMax=0.05; CdStep=0.01;
                        CmMin=-0.2; CmMax=0.2; CmStep=0.1;

                        theClCdPlot.removeAll();
                        theClCdPlot.setInsets(0.1, 0.1, 0.1, 0.1);
                        theClCdPlot.setScale(CdMin, CdMax, ClMin, ClMax);
                        // Axis setup: tick step, a second step, a digit count and the axis title.
                        theClCdPlot.setAxis('x', CdStep, 0.005, 3, GlobalSettings.getLocalString("C_D"));
                        theClCdPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
                        theClCdPlot.setAxisVisible('x', true);
                        theClCdPlot.setAxisVisible('y', true);
                        theClCdPlot.setGridVisible('x', true);
                        theClCdPlot.setGridVisible('y', true);
                        theClCdPlot.setLegendVisible(true);
                        theClCdPlot.setCaption(sName);

                        theClAlfaPlot.removeAll();
                        theClAlfaPlot.setInsets(0.1, 0.1, 0.1, 0.1);
                        theClAlfaPlot.setScale(AlMin, AlMax, ClMin, ClMax);
                        theClAlfaPlot.setAxis('x', AlStep, 5.0, 1, GlobalSettings.sLCAlfa[1]);
                        theClAlfaPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("CL"));
                        theClAlfaPlot.setAxisVisible('x', true);
                        theClAlfaPlot.setAxisVisible('y', true);
                        theClAlfaPlot.setGridVisible('x', true);
                        theClAlfaPlot.setGridVisible('y', true);

                        theCmAlfaPlot.removeAll();
                        theCmAlfaPlot.setInsets(0.1, 0.1, 0.1, 0.1);
                        theCmAlfaPlot.setScale(AlMin, AlMax, CmMin, CmMax);
                        theCmAlfaPlot.setAxis('x', AlStep, 5.0, 1, GlobalSettings.sLCAlfa[1]);
                        theCmAlfaPlot.setAxis('y', CmStep, 0.05, 1, GlobalSettings.getLocalString("C_M"));
                        theCmAlfaPlot.setAxisVisible('x', true);
                        theCmAlfaPlot.setAxisVisible('y', true);
                        theCmAlfaPlot.setGridVisible('x', true);
                        theCmAlfaPlot.setGridVisible('y', true);

                        theUXPlot.removeAll();
                        theUXPlot.setInsets(0.1, 0.1, 0.1, 0.1);
                        theUXPlot.setScale(0.0, 1.0, ClMin, ClMax);
                        theUXPlot.setAxis('x', 0.5, 0.1, 1,GlobalSettings.getLocalString("XC"));
                        theUXPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
                        theUXPlot.setAxisVisible('x', true);
                        theUXPlot.setAxisVisible('y', true);
                        theUXPlot.setGridVisible('x', true);
                        theUXPlot.setGridVisible('y', true);

                        theLXPlot.removeAll();
                        theLXPlot.setInsets(0.1, 0.1, 0.1, 0.1);
                        theLXPlot.setScale(0.0, 1.0, ClMin, ClMax);
                        theLXPlot.setAxis('x', 0.5, 0.1, 1,GlobalSettings.getLocalString("XC"));
                        theLXPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
                        theLXPlot.setAxisVisible('x', true);
                        theLXPlot.setAxisVisible('y', true);
                        theLXPlot.setGridVisible('x', true);
                        theLXPlot.setGridVisible('y', true);

                        // Tables are taken out of the left stack for at most MAXPOLARS entries,
                        // even if nCurve grew past that in add mode.
                        for (int i=0;i<Math.min(nCurve,MAXPOLARS);i++)
                            theLeftCardStack.remove(theTable[i]);
                        nCurve=0;
                        theClCdButton.setActive(true);
                        theLeftCardLayout.show(theLeftCardStack,"CLCDPLOT");

                        try
                        {
                            // Removes up to MAXPOLARS tab buttons, the first 12 from the lower row
                            // at index 1, keeping the drag plot tab at index 0, then from the
                            // upper row. Container.remove throws once a row has no such child and
                            // the catch ends the loop; the upper row only fills after the lower
                            // row holds 12, so nothing is left behind.
                            for (int i=0;i<MAXPOLARS;i++)
                            {
                               if (i<MAXPOLARS/2)
                                    theLowerTabPanel.remove(1);
                                else
                                    theUpperTabPanel.remove(0);
                            }
                        }
                        catch (Exception e) // exception when nothing is to be removed
                        {
                        }
                        theUpperTabPanel.repaint();
                        theLowerTabPanel.repaint();
                    }

                    //****** Loop over all Reynolds numbers ******
                    BoundaryLayer theLayer = new BoundaryLayer();
                    StringBuffer sb=new StringBuffer();

                    // One BoundaryLayer serves every run, with the 1-based transition model number
                    // set once; after each Totals its transition and separation points are read.
                    theLayer.setTransitionModel(nTransitionModel);
                    double dRe=Re_First;
                    // Each Reynolds number yields one curve in every plot and, while fewer than
                    // MAXPOLARS exist, one tab button and one table.
                    for (int nRe=0;nRe<nReSteps;nRe++,dRe+=Re_Step)
                    {
                        //****** add button and table ********
                        if (nCurve<MAXPOLARS)
                        {
                            // The shared formatter still has the fraction setting of the previous
                            // run: the locale default on the first pass, no decimals later because
                            // the legend code sets the maximum to 0.
                            String sRe=theFormat.format(dRe);
                            theTableButton[nCurve] = new TabButton(sRe,theParent.BackColor);
                            // The table button is named after the airfoil, unlike the other tabs,
                            // whose names are resource keys.
                            theTableButton[nCurve].setName(sName);
                            // Buttons 0 to 11 go into the lower row, 12 to 24 into the upper row.
                            if (nCurve<MAXPOLARS/2)
                                theLowerTabPanel.add(theTableButton[nCurve]);
                            else
                                theUpperTabPanel.add(theTableButton[nCurve]);
                            theTableButton[nCurve].addActionListener(this);
                            theLowerTabPanel.validate();
                            theUpperTabPanel.validate();

                            // Each table card gets the drag plot's size, since both share the left
                            // stack.
                            theTable[nCurve] = new ScrolledTable();
                            theTable[nCurve].setSize(theClCdPlot.getSize());
                            theTable[nCurve].removeAll();

                            // Eleven tab-separated columns: angle, Cl, Cd, Cm, upper and lower
                            // transition, upper and lower separation, L/D, aerodynamic centre and
                            // centre of pressure.
                            theTable[nCurve].addCaptionRow(GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset]+"\t"+
                                                        GlobalSettings.getLocalString("CL")+"\t"+
                                                        GlobalSettings.getLocalString("CD")+"\t"+
                                                        GlobalSettings.getLocalString("CM")+"\t"+
                                                        "T.U."+"\t"+
                                                        "T.L."+"\t"+
                                                        "S.U."+"\t"+
                                                        "S.L."+"\t"+
                                                        GlobalSettings.getLocalString("LD")+"\t"+
                                                        GlobalSettings.getLocalString("AC")+"\t"+
                                                        GlobalSettings.getLocalString("CP"));
                            theTable[nCurve].addCaptionRow("[°]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]");

                            FontMetrics fm = getFontMetrics(getFont());
                            // Column width is the width of " 0.00000 " in this panel's font, which
                            // fits the five-decimal Cd values.
                            theTable[nCurve].setTabStep(fm.stringWidth(" 0.00000 "));
                            theTable[nCurve].setAlignment(Label.CENTER);

                            // Attributes keep the run settings for toString, toPEF and toXML. TU
                            // and TL are stored as fractions with 1 to 3 decimals, so 100 %
                            // becomes 1.0; the other settings are stored as the strings received.
                            theTable[nCurve].setAttribute("NAME",  sName);
                            theTable[nCurve].setAttribute("RE",    sRe);
                            theFormat.setMaximumFractionDigits(3);
                            theFormat.setMinimumFractionDigits(1);
                            theTable[nCurve].setAttribute("TU",    theFormat.format(xTU));
                            theTable[nCurve].setAttribute("TL",    theFormat.format(xTL));
                            theTable[nCurve].setAttribute("R",     sRoughness);
                            theTable[nCurve].setAttribute("SM",    sStallModel);
                            theTable[nCurve].setAttribute("TM",    sTransitionModel);
                            theTable[nCurve].setAttribute("WIG",   sGroundEffect);
                            theTable[nCurve].setAttribute("MACH",  sMach);
                            theTable[nCurve].setAttribute("AR",    sAspectRatio);
                            theTable[nCurve].setAttribute("ROTX",  sRotationCenterX);
                            theTable[nCurve].setAttribute("ROTY",  sRotationCenterY);
                            theTable[nCurve].setAttribute("OMEGA", sRotationOmega);

                            theTable[nCurve].setSize(theClCdPlot.getSize());
                            theLeftCardStack.add("C"+Integer.toString(nCurve),theTable[nCurve]);
                            theLeftCardStack.repaint();
                        }
                        //****** add button and table ********

                        double[] AlfaDeg = new double[nAlfaSteps];
                        // Result arrays hold nAlfaSteps entries; ValueCount counts the filled
                        // ones, which stays lower when a ground contact ends the loop early.
                        double[] Cl = new double[nAlfaSteps];
                        double[] Cm = new double[nAlfaSteps];
                        double[] Cd = new double[nAlfaSteps];
                        double[] TU = new double[nAlfaSteps];
                        double[] TL = new double[nAlfaSteps];
                        double[] SU = new double[nAlfaSteps];
                        double[] SL = new double[nAlfaSteps];
                        double[] AC = new double[nAlfaSteps];
                        double[] CP = new double[nAlfaSteps];

                        int ValueCount=0;
                        //******* Loop over all angles Alfa ******
                        try
                        {
                            double dAlfa=Alfa_First;
                            int nAlfaStep = nAlfaSteps;

                            // The post-decrement runs the body exactly nAlfaSteps times.
                            while(nAlfaStep-- >0)
                            {
                                StringBuffer sMessage=new StringBuffer();
                                // The status text shows Re with no decimals and the angle with
                                // two, plus the ground or Froude effect when active.
                                theFormat.setMaximumFractionDigits(0);
                                sMessage.append(GlobalSettings.getLocalString("RE"));
                                sMessage.append(" = ");
                                sMessage.append(theFormat.format(dRe));
                                sMessage.append("  -  ");
                                theFormat.setMaximumFractionDigits(2);
                                sMessage.append(GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset]);
                                sMessage.append(" = ");
                                sMessage.append(theFormat.format(Math.toDegrees(dAlfa)));
                                sMessage.append("°");
                                if (bGroundEffect)
                                    sMessage.append ("  -  "+GlobalSettings.getLocalString("WIG_LONG"));
                                else if (bFroudeEffect)
                                    sMessage.append ("  -  "+GlobalSettings.getLocalString("FROUDE_LONG"));

                                theParent.setStatusMessage(sMessage.toString());

                                // ********** perform analysis ************
                                theAnalysis.setAlfa(dAlfa);
                                // The angle is set and the forces of the selected elements
                                // calculated before Totals is built from the same analysis and
                                // layer objects.
                                theAnalysis.calculateForces(nSelectedElements);

                                Totals theTotalForces  = new Totals(theParent,dRe,dAlfa,dMachNumber, dAspectRatio,
                                                    nRoughness, bGroundEffect, bFroudeEffect, nStallModel,
                                                    xTU, xTL, dHeightToSpan,
                                                    nSelectedElements,theAirfoil, theAnalysis, theLayer);
                                // Each result widens the running minimum and maximum used for the
                                // final axis scaling.
                                AlfaDeg[ValueCount]= Math.toDegrees(dAlfa);
                                AlMin=Math.min(AlfaDeg[ValueCount], AlMin);
                                AlMax=Math.max(AlfaDeg[ValueCount], AlMax);
                                Cl[ValueCount] = theTotalForces.ClTotal;
                                ClMin=Math.min(Cl[ValueCount], ClMin);
                                ClMax=Math.max(Cl[ValueCount], ClMax);
                                Cm[ValueCount] = theTotalForces.CmTotal;
                                CmMin=Math.min(Cm[ValueCount], CmMin);
                                CmMax=Math.max(Cm[ValueCount], CmMax);
                                Cd[ValueCount] = theTotalForces.CdTotal;
                                CdMin=Math.min(Cd[ValueCount], CdMin);
                                CdMax=Math.max(Cd[ValueCount], CdMax);

                                // Index 0 feeds the upper-surface columns and index 1 the lower,
                                // matching the T.U./T.L. and S.U./S.L. captions.
                                TU[ValueCount] = theLayer.Transition[0].dX;
                                TL[ValueCount] = theLayer.Transition[1].dX;
                                SU[ValueCount] = theLayer.Separation[0].dX;
                                SL[ValueCount] = theLayer.Separation[1].dX;

                                // Centre of pressure as 0.25 - Cm/Cl: Cm -0.05 at Cl 0.5 gives
                                // 0.35. Below |Cl| 0.001 the quotient is replaced by Cm times
                                // 0.001, so a zero Cl gives no division.
                                if (Math.abs(theTotalForces.ClTotal)>0.001)
                                    CP[ValueCount] = (0.25-theTotalForces.CmTotal/theTotalForces.ClTotal);
                                else // almost no lift: avoid dividing by Cl
                                    CP[ValueCount] = (0.25-theTotalForces.CmTotal*0.001);

                                ValueCount++;
                                dAlfa+=Alfa_Step;
                            } // while Alfa
                            // Calculate aerodynamic center
                            if (ValueCount>1)
                            {
                                // Aerodynamic centre 0.25 - dCm/dCl, central differences inside
                                // and one-sided at both ends. Example: Cm staying -0.05 while Cl
                                // rises 0.4, 0.5, 0.6 gives 0.25 everywhere; a single angle gets
                                // 0.25 directly.
                                for (int i=1; i<ValueCount-1; i++)
                                    AC[i]=0.25-(Cm[i+1]-Cm[i-1])/(Cl[i+1]-Cl[i-1]);
                                AC[0]=0.25-(Cm[1]-Cm[0])/(Cl[1]-Cl[0]);
                                AC[ValueCount-1]=0.25-(Cm[ValueCount-1]-Cm[ValueCount-2])/(Cl[ValueCount-1]-Cl[ValueCount-2]);
                            }
                            else
                                AC[0]=0.25;

                            // Rows are only written for runs that received a table.
                            if (nCurve<MAXPOLARS)
                            {
                                for (int i=0;i<ValueCount;i++)
                                {
                                    StringBuffer sRow=new StringBuffer();
                                    // Angle with one decimal, Cl three, Cd five, and the remaining
                                    // columns three.
                                    theFormat.setMaximumFractionDigits(1);
                                    theFormat.setMinimumFractionDigits(1);
                                    sRow.append(theFormat.format(AlfaDeg[i]));
                                    sRow.append("\t");
                                    theFormat.setMaximumFractionDigits(3);
                                    theFormat.setMinimumFractionDigits(3);
                                    sRow.append(theFormat.format(Cl[i]));
                                    sRow.append("\t");
                                    theFormat.setMaximumFractionDigits(5);
                                    theFormat.setMinimumFractionDigits(5);
                                    sRow.append(theFormat.format(Cd[i]));
                                    sRow.append("\t");
                                    theFormat.setMaximumFractionDigits(3);
                                    theFormat.setMinimumFractionDigits(3);
                                    sRow.append(theFormat.format(Cm[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(TU[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(TL[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(SU[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(SL[i]));
                                    sRow.append("\t");
                                    // L/D is a double division, so a zero Cd yields an infinite
                                    // value instead of an exception.
                                    sRow.append(theFormat.format(Cl[i]/Cd[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(AC[i]));
                                    sRow.append("\t");
                                    sRow.append(theFormat.format(CP[i]));

                                    theTable[nCurve].addRow(sRow.toString());
                                }
                            } // add line to table
                        }
                        catch (GroundEffectException theAlfaException)
                        {
                            // A ground contact ends the angle loop for this Reynolds number only:
                            // the points reached are still drawn, but aerodynamic centre and table
                            // rows are skipped, and the next Reynolds number runs.
                            MessageBox mb=new MessageBox(new Frame(),
                            GlobalSettings.getLocalString("ERR_CAPTION"),
                            GlobalSettings.getLocalString("ERR_HITGND"),
                            false);
                            mb.setVisible(true);
                        }

                        // Counted even when no table was created, which lets nCurve exceed
                        // MAXPOLARS in add mode.
                        nCurve++;

                        //****** draw curves ********
                        theFormat.setMaximumFractionDigits(0);
                        // Only the first curve's legend entry carries the "Re =" prefix; later
                        // ones show the bare number, then Mach above 0.01, roughness index above
                        // 0, ground or Froude effect and aspect ratio above 0.1.
                        String sReLabel=GlobalSettings.getLocalString("RE")+" = "+theFormat.format(dRe);
                        sb.append(sReLabel+GlobalSettings.sLineTerminator);
                        if (nCurve>1)
                            sReLabel=theFormat.format(dRe);

                        if (dMachNumber>0.01)
                            sReLabel+=", M = "+sMach;
                        if (nRoughness>0)
                            sReLabel+=", r = "+sRoughness;
                        if (bGroundEffect)
                            sReLabel+=", "+GlobalSettings.getLocalString("WIG_ABBREV");
                        if (bFroudeEffect)
                            sReLabel+=", "+GlobalSettings.getLocalString("FROUDE_ABBREV");
                        if (dAspectRatio>0.1)
                            sReLabel+=", "+GlobalSettings.sUCLamda[GlobalSettings.ScreenCharset]+" = "+sAspectRatio;
                        Color theColor;
                        // Colours cycle on nCurve after its increment: the first curve is darker
                        // green, then red, magenta, darker cyan, blue, and again from green.
                        switch (nCurve%5)
                        {
                            case 0:  theColor=Color.blue; break;
                            case 1:  theColor=Color.green.darker(); break;
                            case 2:  theColor=Color.red; break;
                            case 3:  theColor=Color.magenta; break;
                            default: theColor=Color.cyan.darker();break;
                        }

                        // Only the Cl(Cd) plot gets a legend label; the other plots share colour
                        // and curve number.
                        theClCdPlot.beginPolygon(theColor, nCurve, sReLabel);
                        theClAlfaPlot.beginPolygon(theColor, nCurve);
                        theCmAlfaPlot.beginPolygon(theColor, nCurve);
                        theUXPlot.beginPolygon(theColor, nCurve);
                        theLXPlot.beginPolygon(theColor, nCurve);
                        for (int nValue=0;nValue<ValueCount;nValue++)
                        {
                            theClCdPlot.addPoint(Cd[nValue],Cl[nValue]);
                            theClAlfaPlot.addPoint(AlfaDeg[nValue],Cl[nValue]);
                            theCmAlfaPlot.addPoint(AlfaDeg[nValue],Cm[nValue]);
                            theUXPlot.addPoint(TU[nValue],Cl[nValue]);
                            theLXPlot.addPoint(TL[nValue],Cl[nValue]);
                        }
                        theClCdPlot.endPolygon();
                        theClAlfaPlot.endPolygon();
                        theCmAlfaPlot.endPolygon();
                        theUXPlot.endPolygon();
                        theLXPlot.endPolygon();

                        // Separation points of the same run form a second, darker polygon on the
                        // two surface plots.
                        Color theSepColor = theColor.darker();
                        theUXPlot.beginPolygon(theSepColor, nCurve);
                        theLXPlot.beginPolygon(theSepColor, nCurve);
                        //****** add separation points ********
                        for (int nValue=0;nValue<ValueCount;nValue++)
                        {
                            theUXPlot.addPoint(SU[nValue],Cl[nValue]);
                            theLXPlot.addPoint(SL[nValue],Cl[nValue]);
                        }

                        theUXPlot.endPolygon();
                        theLXPlot.endPolygon();
                    } //for Re (curve)

                    // Rounds outward to step multiples, since the cast truncates toward zero.
                    // Example with step 10: -12 gives (int)(-2.2) = -2, so -20; 12 gives (int)2.2
                    // = 2, so 20; 10 gives (int)1.99999 = 1, so it stays 10.
                    AlMin=AlStep*(int)((AlMin-0.99999*AlStep)/AlStep);
                    AlMax=AlStep*(int)((AlMax+0.99999*AlStep)/AlStep);
                    ClMin=ClStep*(int)((ClMin-0.99999*ClStep)/ClStep);
                    ClMax=ClStep*(int)((ClMax+0.99999*ClStep)/ClStep);
                    CdMin=CdStep*(int)((CdMin-0.99999*CdStep)/CdStep);
                    CdMax=CdStep*(int)((CdMax+0.99999*CdStep)/CdStep);
                    CmMin=CmStep*(int)((CmMin-0.99999*CmStep)/CmStep);
                    CmMax=CmStep*(int)((CmMax+0.99999*CmStep)/CmStep);

                    theClCdPlot.setScale(CdMin, CdMax, ClMin, ClMax);
                    theClAlfaPlot.setScale(AlMin, AlMax, ClMin, ClMax);
                    theCmAlfaPlot.setScale(AlMin, AlMax, CmMin, CmMax);
                    theUXPlot.setScale(0.0, 1.0, ClMin, ClMax);
                    theLXPlot.setScale(0.0, 1.0, ClMin, ClMax);

                    theClCdPlot.repaint();
                    theClAlfaPlot.repaint();
                    theCmAlfaPlot.repaint();
                    theUXPlot.repaint();
                    theLXPlot.repaint();
                    // Marks that plots hold results, which add mode needs before it extends them.
                    AnalysisPlots=true;
                    validate();
                    // The canvases are set back to their design sizes after the panel is laid out
                    // again.
                    theClCdPlot.setSize(500,CanvasHeight);
                    theClAlfaPlot.setSize(300,CanvasHeight);
                    theCmAlfaPlot.setSize(300,CanvasHeight);
                    theUXPlot.setSize(300,CanvasHeight);
                    theLXPlot.setSize(300,CanvasHeight);

                    // True only here, after all runs have been drawn; an angle loop ended by
                    // ground contact still counts as completed.
                    bReturn = true;
                } //there were elements
            } //there is an airfoil
            else
            {
                MessageBox mb=new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_NOFOIL"),
                    false);
                mb.setVisible(true);
            }
        }
        catch(ParseException e)
        {
           // A field whose text the locale formatter cannot parse lands here.
           MessageBox mb=new MessageBox(new Frame(),
                GlobalSettings.getLocalString("ERR_CAPTION"),
                GlobalSettings.getLocalString("ERR_MATH"),
                false);
            mb.setVisible(true);
        }
        catch (GroundEffectException theGroundEffectException)
        {
           // A GroundEffectException raised outside the angle loop ends the whole analysis with
           // the ground contact message.
           MessageBox mb=new MessageBox(new Frame(),
                GlobalSettings.getLocalString("ERR_CAPTION"),
                GlobalSettings.getLocalString("ERR_HITGND"),
                false);
            mb.setVisible(true);
        }
        catch(Exception theException)
        {
            // The "range" exception thrown after a limit message is passed over silently; anything
            // else shows its text.
            String s = theException.getMessage();
            if ( s==null || !s.equals("range") )
            {
                 MessageBox mb=new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    theException.toString(),
                    false);
                mb.setVisible(true);
            }
        }

        // ********* end of analysis
        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());

        return bReturn;
    }

/** Saves the plots to image files.
* @param sFormat the file type name
* @param sFilePath the path of the image file
 * @param sImageType one of Cd, Cl, Cm, Lower, Upper<BR>
 * <ul>
 *   <li>Cd:    drag plot
 *   <li>Cl:    lift plot
 *   <li>Cm:    moment plot
 *   <li>Lower: transition and separation point location on lower surface plot
 *   <li>Upper: transition and separation point location on upper surface plot
 * </ul>

 * @return always true
*/
    private boolean actionImageSave(String sFormat, String sFilePath, String sImageType)
    {
        boolean bReturn = true;
        // Quotes are stripped because script arguments arrive quoted.
        sFormat   = GlobalSettings.StripQuotes(sFormat);
        sFilePath = GlobalSettings.StripQuotes(sFilePath);
        sImageType= GlobalSettings.StripQuotes(sImageType);

        // Type names are compared case-sensitively.
        if (sImageType.equals("Cd"))
            theClCdPlot.ExportView(sFormat, sFilePath);
        else if (sImageType.equals("Cl"))
            theClAlfaPlot.ExportView(sFormat, sFilePath);
        else if (sImageType.equals("Cm"))
            theCmAlfaPlot.ExportView(sFormat, sFilePath);
        else if (sImageType.equals("Lower"))
            theLXPlot.ExportView(sFormat, sFilePath);
        else if (sImageType.equals("Upper"))
            theUXPlot.ExportView(sFormat, sFilePath);
        return bReturn;
    }

/** Processes events fired by the Buttons.
* @param e the event to be processed
*/
    public void actionPerformed(ActionEvent e)
    {
        Object theActor = e.getSource();

        // Deactivates every table tab except the clicked one, whose card is then shown; at most
        // MAXPOLARS buttons exist, so the loop stops there.
        if (nCurve>0)
        {
            for (int i=0;i<Math.min(nCurve,MAXPOLARS);i++)
            {
                if (theActor==theTableButton[i])
                {
                    theLeftCardLayout.show(theLeftCardStack,"C"+Integer.toString(i));
                    continue;
                }
                else
                    theTableButton[i].setActive(false);
            } // for i
        } // if (nCurve>0)

        // A table tab click matches none of these branches, so nothing more happens.
        if      (theActor==theClCdButton)
            theLeftCardLayout.show(theLeftCardStack,"CLCDPLOT");
        else if (theActor==theClAlfaButton)
            theRightCardLayout.show(theRightCardStack,"CLAL");
        else if (theActor==theCmAlfaButton)
            theRightCardLayout.show(theRightCardStack,"CMAL");
        else if (theActor==theUpperButton)
            theRightCardLayout.show(theRightCardStack,"UX");
        else if (theActor==theLowerButton)
            theRightCardLayout.show(theRightCardStack,"LX");
        else if (theActor==theCopyTextButton)
        {
            // After a copy, a CopyText step is added to the recorded script.
            if (actionCopyText())
            {
                theParent.addScript(this, "CopyText");
            }
        }
        else if (theActor==theSaveButton)
        {
            // Saving requires at least one computed polar.
            if (nCurve>0)
            {
                // The offered extensions are those actionFileSave tells apart.
                String[] sExt= {".txt", ".xml", ".pef", ".afl"};
                MyFilter theFilter=new MyFilter(sExt, GlobalSettings.getLocalString("POLAR"));
                FileDialog theDialog = new FileDialog(new Frame(),
                    GlobalSettings.getLocalString("SAVEPOLARS") + " - ("+ theFilter.getFileExtensionString() + ")",FileDialog.SAVE);
                theDialog.setFilenameFilter(theFilter);
                theDialog.setVisible(true);

                String sFilePath = theDialog.getFile();
                // getFile is null when the dialog is cancelled; the temporary owner frame is
                // disposed in either case.
                theDialog.getOwner().dispose();
                if (sFilePath!=null)
                {
                    sFilePath=theDialog.getDirectory() + sFilePath;
                    if (actionFileSave(sFilePath))
                    {
                        // Only a written file is recorded, with its path converted for the script
                        // and quoted.
                        theParent.addScript(this, "Save","\""+GlobalSettings.javaScriptifyPath(sFilePath)+"\"");
                    }
                }
            }
            else
            {
                MessageBox mb=new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_NOPOL"),
                        false);
                mb.setVisible(true);
            }
        }
        else if (theActor==thePrintButton)
        {
            if (actionPrint())
            {
                theParent.addScript(this, "Print");
            }
        }
        else if (theActor==theAnalyzeButton)
        {
            // Same argument list as the public Analyze, taken from the fields and the parent.
            if (actionAnalyze(
                theText[IDX_RE_FIRST   ].getText(),
                theText[IDX_RE_LAST    ].getText(),
                theText[IDX_RE_DELTA   ].getText(),
                theText[IDX_ANGLE_FIRST].getText(),
                theText[IDX_ANGLE_LAST ].getText(),
                theText[IDX_ANGLE_DELTA].getText(),
                theText[IDX_TU         ].getText(),
                theText[IDX_TL         ].getText(),
                Integer.toString(theRoughness.getSelectedIndex()) ,
                theNewPlotCB.getState() ? "1":"0",
                theParent.getMachText(),
                theParent.getGroundEffectText(),
                theParent.getHeightOverSpanText(),
                getStallModelText(),
                getTransitionModelText(),
                theParent.getAspectRatioText(),
                theParent.getRotationCenterXText(),
                theParent.getRotationCenterYText(),
                theParent.getRotationOmegaText(),
                theParent.getSweepAngleText()
                ))
            {
                OptionsCard.addDefaultOptions(theParent);
                // The recorded step holds only the ten values Analyze takes, each converted by
                // doubleStringToScript; the other settings are read from the parent when the
                // script runs.
                theParent.addScript(this, "Analyze",
                    GlobalSettings.doubleStringToScript(theText[IDX_RE_FIRST   ].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_RE_LAST    ].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_RE_DELTA   ].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_FIRST].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_LAST ].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_DELTA].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_TU         ].getText()) + GlobalSettings.sArgSeparator +
                    GlobalSettings.doubleStringToScript(theText[IDX_TL         ].getText()) + GlobalSettings.sArgSeparator +
                    Integer.toString(theRoughness.getSelectedIndex())        + GlobalSettings.sArgSeparator +
                    (theNewPlotCB.getState() ? "1":"0")  );
            }
        }
    }

/** Corrects the aerodynamic forces according to semi-empirical stall model 1.
* @param dAlfa the angle of attack [rad]
* @param X the x-coordinates
* @param Y the y-coordinates
* @param dDeltaCpMax the difference between the maximum pressure coefficients
* @param theAirfoil the airfoil geometry
* @param nElement the index of the element selected for stall detection
* @param theAnalysis the analysis object
* @param theLayer the boundary layer object
 */
    public static void SeparationCorrection_1(double    dAlfa,
                                              double[]  X,
                                              double[]  Y,
                                              double    dDeltaCpMax,
                                              AirfoilGeometry   theAirfoil,
                                              int       nElement,
                                              PanelAnalysis  theAnalysis,
                                              BoundaryLayer     theLayer)
    {
        // Sine and cosine of the angle, used by both branches.
        double dSina=Math.sin(dAlfa);      //+-sin(alfa)
        double dCosa=Math.cos(dAlfa);      //+-cos(alfa)

        // correct Cl, Cm and Cd
        if (dAlfa>0.0)
        {
            // Positive angles use the upper-surface separation (index 0), negative ones the lower
            // (index 1); at exactly zero only the two factors at the end apply. With d = X[0]
            // minus separation x, that side's drag grows by |sin²α d² + 0.025 d² cos α| and Cl
            // shrinks by the factor 1 - 0.2 d; X[0] 1 and separation at 0.8 give d 0.2 and Cl
            // times 0.96.
            double dCn=dSina*Math.pow(X[0]-theLayer.Separation[0].dX,2);
            theLayer.DragCoefficient[0]+=Math.abs(dCn*dSina+0.025*Math.pow((X[0]-theLayer.Separation[0].dX),2)*dCosa);
            theAirfoil.Element[nElement].Cl*=1-0.2*(X[0]-theLayer.Separation[0].dX);
        }
        else if (dAlfa<0.0)
        {
            double dCn=dSina*Math.pow(X[0]-theLayer.Separation[1].dX,2);
            theLayer.DragCoefficient[1]+=Math.abs(dCn*dSina+0.025*Math.pow((X[0]-theLayer.Separation[1].dX),2)*dCosa);
            theAirfoil.Element[nElement].Cl*=1-0.2*(X[0]-theLayer.Separation[1].dX);
        }

        // Cm is scaled by 0.9 (xsU xsL)^0.2, giving 0.9 when both separation points sit at 1.0; Cl
        // is divided by 1 + (dDeltaCpMax/20)², so a difference of 20 halves it.
        theAirfoil.Element[nElement].Cm*=0.9*Math.pow(theLayer.Separation[0].dX*theLayer.Separation[1].dX,0.2);
        theAirfoil.Element[nElement].Cl*=1.0/(Math.pow(dDeltaCpMax/20.0,2)+1.0);
    }


/** Corrects the aerodynamic forces according to semi-empirical stall model 2.
* This model uses the angle between the separation point and
* the trailing edge.
* @param dAlfa the angle of attack [rad]
* @param X the x-coordinates
* @param Y the y-coordinates
* @param dDeltaCpMax the difference between the maximum pressure coefficients
* @param theAirfoil the airfoil geometry
* @param nElement the index of the element selected for stall detection
* @param theAnalysis the analysis object
* @param theLayer the boundary layer object
 */
    public static void SeparationCorrection_2(double    dAlfa,
                                              double[]  X,
                                              double[]  Y,
                                              double    dDeltaCpMax,
                                              AirfoilGeometry   theAirfoil,
                                              int       nElement,
                                              PanelAnalysis  theAnalysis,
                                              BoundaryLayer     theLayer)
    {
        // Only the sine is needed here; the angle between separation point and trailing edge
        // enters through TEAngle.
        double dSina=Math.sin(dAlfa);      //+-sin(alfa)

        // correct Cl, Cm and Cd
        if (dAlfa>0.0)
        {
            double TEAngle;
            // TEAngle is the atan of the slope from the separation point to (X[0], Y[0]), taken
            // only when separation lies before X[0]; otherwise it is 0, which also avoids dividing
            // by zero.
            if (theLayer.Separation[0].dX<X[0])
                TEAngle=Math.atan((theLayer.Separation[0].dY-Y[0])/(X[0]-theLayer.Separation[0].dX));
            else
                TEAngle=0.0;

            // Add drag
            double dCn=0.2*Math.sin(dAlfa+TEAngle)*Math.pow(X[0]-theLayer.Separation[0].dX,2);
            // The drag term 0.2 sin(α+TEAngle) d² is added to the upper-surface drag.
            theLayer.DragCoefficient[0]+=dCn;

            // Lift loss 0.75 (TEAngle+α) π d. Example: α 10 degrees (0.1745 rad), TEAngle 0 and d
            // 0.3 give 0.75 × 0.1745 × π × 0.3 ≈ 0.123.
            double DeltaCl=0.75*(TEAngle+dAlfa)*Math.PI*(X[0]-theLayer.Separation[0].dX);
            if (DeltaCl>0)
            {
                // A Cl larger than the loss is reduced by it; otherwise Cl is scaled by 1 - sin α
                // × d.
                if (theAirfoil.Element[nElement].Cl>DeltaCl)
                    theAirfoil.Element[nElement].Cl-=DeltaCl;
                else
                    theAirfoil.Element[nElement].Cl*=1-dSina*(X[0]-theLayer.Separation[0].dX);
            }
            // Cm falls by sin α × d × (0.5 (1 + xs) - 0.25); with α 10 degrees, separation at 0.7
            // and d 0.3 that is 0.174 × 0.3 × 0.6 ≈ 0.031.
            theAirfoil.Element[nElement].Cm-=dSina*1.0*(X[0]-theLayer.Separation[0].dX)*(0.5*(1+theLayer.Separation[0].dX)-0.25);
        }
        else if (dAlfa<0.0)
        {
            double TEAngle;
            // Lower-surface mirror of the branch above, with the same rule for TEAngle.
            if (theLayer.Separation[1].dX<X[0])
                TEAngle=Math.atan((theLayer.Separation[1].dY-Y[0])/(X[0]-theLayer.Separation[1].dX));
            else
                TEAngle=0.0;

            // Add drag
            double dCn=0.2*Math.sin(dAlfa+TEAngle)*Math.pow(X[0]-theLayer.Separation[1].dX,2);
            // For negative angles the drag term is subtracted from the lower-surface drag instead
            // of added.
            theLayer.DragCoefficient[1]-=dCn;


            double DeltaCl=0.75*(TEAngle+dAlfa)*Math.PI*(X[0]-theLayer.Separation[1].dX);
            if (DeltaCl<0)
            {
                // The loss applies when DeltaCl is negative; a Cl below it is reduced by it, any
                // other Cl scaled by 1 - sin α × d.
                if (theAirfoil.Element[nElement].Cl<DeltaCl)
                    theAirfoil.Element[nElement].Cl-=DeltaCl;
                else
                    theAirfoil.Element[nElement].Cl*=1-dSina*(X[0]-theLayer.Separation[1].dX);
            }
            theAirfoil.Element[nElement].Cm-=dSina*1.0*(X[0]-theLayer.Separation[1].dX)*(0.5*(1+theLayer.Separation[1].dX)-0.25);
        }

        // Cl is divided by 1 + (dDeltaCpMax/30)², so a difference of 30 halves it.
        theAirfoil.Element[nElement].Cl*=1.0/(Math.pow(dDeltaCpMax/30.0,2)+1.0);
    }


/** Enables the buttons according to the available clipboard, file and printer access.
* @param none
* @return none
*/
    public void checkSecurity()
    {
        // Each command button follows the matching access check; the analyze button stays enabled.
        theCopyTextButton.setEnabled(MHPackageGlobals.isClipboardAvailable());

        theSaveButton.setEnabled(MHPackageGlobals.isFileIOAllowed());

        thePrintButton.setEnabled(MHPackageGlobals.isPrinterAvailable());
    }

/** Processes a change of the user's locale.
* @param none
* @return none
*/
    public void onLocaleChanged()
    {
        // The new locale's decimal separator is handed to the existing tables below.
        DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
        char cDec = theFormat.getDecimalSeparator();
        for (int i=0;i<IDX_MAXFIELDS;i++)
        {
            // Field texts are converted to the current decimal character so the locale parser in
            // actionAnalyze still accepts them.
            theText[i].setText(GlobalSettings.CheckDecimalCharacter(theText[i].getText(),true));
        }
        // Only tables that exist are updated, at most MAXPOLARS.
        if (nCurve>0)
            for (int i=0;i<Math.min(nCurve,MAXPOLARS);i++)
                theTable[i].setDecimalCharacter(cDec);

        super.setCaption(GlobalSettings.getLocalString("POLARTITLE"));
        GlobalSettings.setGUILocale(this);

        // removeAll drops the selection, so each index is saved first and reselected after the
        // localized items are added again.
        int nSelected=theRoughness.getSelectedIndex();
        theRoughness.removeAll();
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_0"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_1"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_2"));
        theRoughness.add(GlobalSettings.getLocalString("ROUGH_3"));
        theRoughness.select(nSelected);

        nSelected=theStallModel.getSelectedIndex();
        theStallModel.removeAll();
        theStallModel.add(GlobalSettings.getLocalString("SM_1"));
        theStallModel.add(GlobalSettings.getLocalString("SM_2"));
        theStallModel.add(GlobalSettings.getLocalString("SM_3"));
        theStallModel.select(nSelected);

        nSelected=theTransitionModel.getSelectedIndex();
        theTransitionModel.removeAll();
        theTransitionModel.add(GlobalSettings.getLocalString("TM_1"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_2"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_3"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_4"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_5"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_6"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_7"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_8"));
        theTransitionModel.add(GlobalSettings.getLocalString("TM_9"));
        theTransitionModel.select(nSelected);

        validate();
    }

/** Creates a tagged textblock of the data.
* @param out the printwriter that receives the text
*/
    public void saveToFile(PrintWriter out)
    {
        // Writes one tagged block under CardName with the field texts and the roughness index.
        out.println ( "   <"+CardName+">");

        // A fixed Count of 10 that readFromFile checks before reading the fields.
        saveTagged(out, "Count",     Integer.toString(10));
        saveTagged(out, "ReFirst",   theText[IDX_RE_FIRST      ].getText());
        saveTagged(out, "ReLast",    theText[IDX_RE_LAST       ].getText());
        saveTagged(out, "ReStep",    theText[IDX_RE_DELTA      ].getText());
        saveTagged(out, "Roughness", Integer.toString(theRoughness.getSelectedIndex()));
        saveTagged(out, "AlfaFirst", theText[IDX_ANGLE_FIRST ].getText());
        saveTagged(out, "AlfaLast",  theText[IDX_ANGLE_LAST  ].getText());
        saveTagged(out, "AlfaStep",  theText[IDX_ANGLE_DELTA ].getText());
        saveTagged(out, "FixedTU",   theText[IDX_TU          ].getText());
        saveTagged(out, "FixedTL",   theText[IDX_TL          ].getText());

        out.println(  "   </"+CardName+">");
    }

/** Reads in the data from a tagged textblock.
* @param in the BufferedReader to read from
*/
    public void readFromFile(BufferedReader in)
    {
        // Only a block whose Count is 10 is read; any other count skips to the end tag and leaves
        // the fields unchanged.
        if (beginTag(in, CardName))
        {
            int i = Integer.valueOf(readTagged(in, "Count")).intValue();
            if (i==10)
            {
                i-=9;
                // Tags are read in the order saveToFile writes them.
                theText[IDX_RE_FIRST   ].setText(readTagged(in,"ReFirst"));
                theText[IDX_RE_LAST    ].setText(readTagged(in,"ReLast"));
                theText[IDX_RE_DELTA   ].setText(readTagged(in,"ReStep"));
                theRoughness.select(Integer.valueOf(readTagged(in,"Roughness")).intValue());

                theText[IDX_ANGLE_FIRST].setText(readTagged(in, "AlfaFirst"));
                theText[IDX_ANGLE_LAST ].setText(readTagged(in, "AlfaLast"));
                theText[IDX_ANGLE_DELTA].setText(readTagged(in, "AlfaStep"));

                theText[IDX_TU         ].setText(readTagged(in, "FixedTU"));
                theText[IDX_TL         ].setText(readTagged(in, "FixedTL"));
            }
            endTag(in,CardName);
        }
     }

/** Restores the values from the Java preferences.
* @param none
* @return none
*/
    public void restorePreferences()
    {
        try
        {
            Preferences p = GlobalSettings.getPreferences();

            // Missing keys leave the field's current text.
            for (int j=0;j<theText.length;j++)
            {
                String s = p.get("polar.text("+j+")",null);
                if (s!=null)
                    theText[j].setText(s);
            }
            // An out-of-range or non-numeric index throws, and the empty catch ends the restore
            // quietly; the stall model comes first, so a bad stall value also leaves the roughness
            // unrestored.
            theStallModel.select(Integer.parseInt(p.get("polar.stallmodel","0")));
            theRoughness .select(Integer.parseInt(p.get("polar.roughness","0")));
        }
        catch (Exception e) {}
    }

/** Save values to the Java preferences.
* @param none
* @return none
*/
    public void savePreferences()
    {
        try
        {
            Preferences p = GlobalSettings.getPreferences();

            // Saves each field under polar.text(j), using the IDX_ order, plus the stall model and
            // roughness indices.
            for (int j=0;j<theText.length;j++)
                p.put("polar.text("+j+")",theText[j].getText());

            p.put("polar.stallmodel", Integer.toString(theStallModel.getSelectedIndex()));
            p.put("polar.roughness",  Integer.toString(theRoughness.getSelectedIndex()));
        }
        catch (Exception e) {}
    }

/** Returns the index of the selected stall model.
* @param none
* @return one of: SM_NONE, SM_CALCFOIL, SM_EPPLER
*/
    public String getStallModelText()
    {
        // Position 0, 1 or 2 of the choice, matching the SM_ constants.
        return Integer.toString(theStallModel.getSelectedIndex());
    }

/** Returns the index of the selected transition model.
* @param none
* @return string number of the transition model
*/
    public String getTransitionModelText()
    {
        // One-based: the first entry gives "1", the ninth "9".
        return Integer.toString(1+theTransitionModel.getSelectedIndex());
    }
    
/** Displays a messsage that maximum number of polars is reached.
* @param none
* @return none
*/
    private void ShowTooManyPolarsMessage()
    {
          // Builds the text from REM4, the limit 25 and REM5, separated by spaces.
          StringBuffer MessageBuffer= new StringBuffer();
          MessageBuffer.append(GlobalSettings.getLocalString("REM4"));
          MessageBuffer.append(" ");
          MessageBuffer.append(Integer.toString(MAXPOLARS));
          MessageBuffer.append(" ");
          MessageBuffer.append(GlobalSettings.getLocalString("REM5"));

        MessageBox mb=new MessageBox(new Frame(),
                                    GlobalSettings.getLocalString("ERR_CAPTION"),
                                    MessageBuffer.toString(),
                                    false);
        mb.setVisible(true);
    }

/** Returns the ASCII text of the polars.
* @param none
* @return string containing the polars
*/
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Empty text when no polar exists, which actionCopyText reports as an error.
        if (nCurve>0)
        {
            for (int i=0;i<nCurve;i++)
            {
                // Reached only when add mode pushed nCurve above MAXPOLARS; the message appears
                // and export stops at the 25 tables that exist.
                if (i==MAXPOLARS)
                {
                    ShowTooManyPolarsMessage();
                    break;
                }
                // Two header lines per polar are built from table attributes, items separated by
                // "; " and each line closed by the terminator, followed by the table text.
                sb.append(GlobalSettings.getAttribute(theTable[i], "NAME",           "NAME",GlobalSettings.sLineTerminator));
                sb.append(GlobalSettings.getAttribute(theTable[i], "MACH_NO",        "MACH","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "RE",             "RE","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "TU",             "TU","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "TL",             "TL",GlobalSettings.sLineTerminator));
                sb.append(GlobalSettings.getAttribute(theTable[i], "ROUGHNESS",      "R","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "STALLMODEL",     "SM","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "TRANSITIONMODEL","TM","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "ASPECT_RATIO",   "AR","; "));
                sb.append(GlobalSettings.getAttribute(theTable[i], "WIG_LONG",       "WIG",GlobalSettings.sLineTerminator));
                sb.append(theTable[i].getText());
                sb.append(GlobalSettings.sLineTerminator);
            }
        }
        return sb.toString();
    }

/** Returns the polars as .AFL file.
* @param none
* @return string containing the polars
*/
    public String toAFL()
    {
        StringBuffer sb = new StringBuffer();
        if (nCurve>0)
        {
            // Fixed header lines written verbatim before the data.
            sb.append("A");sb.append(GlobalSettings.sLineTerminator);
            sb.append("700 version");sb.append(GlobalSettings.sLineTerminator);
            sb.append("1234 device type code");sb.append(GlobalSettings.sLineTerminator);
            sb.append("3.000000 0.050000 0.750000 0.150000 0.120000 -13.500000 13.500000 10.000000 1.500000 1.800000 0.000000 1.400000 0.200000 0.009000 0.000000 0.014100 2.000000 0.000000 0.014100 2.000000 0.300000 0.000000 0.010000 2.000000 -10.000000 10.000000 0.000000 0.000000 0.000000 0.000000");sb.append(GlobalSettings.sLineTerminator);
            sb.append("alpha cl cd cm:");sb.append(GlobalSettings.sLineTerminator);

            // English formatting gives '.' decimals; table cells use the locale's decimal
            // character, which is replaced by '.' before parsing.
            NumberFormat theFormat=NumberFormat.getInstance(Locale.ENGLISH);
            theFormat.setGroupingUsed(false);
            theFormat.setMinimumFractionDigits(5);
            char cDec = new DecimalFormatSymbols(GlobalSettings.theLocale).getDecimalSeparator();
            try
            {
                // Only the first table is exported; row 2 is its first data row and the last row
                // holds its final angle.
                String sFirstAlfa = theTable[0].getRow(2).elementAt(0).toString().replace(cDec,'.');
                String sLastAlfa  = theTable[0].getRow(theTable[0].getRowCount()-1).elementAt(0).toString().replace(cDec,'.');
                double AlfaFirst=theFormat.parse(sFirstAlfa).doubleValue();
                double AlfaLast=theFormat.parse(sLastAlfa).doubleValue();

                // extend the polar down to -180° with a flat plate approximation
                for (double Alfa=-180.0; Alfa<AlfaFirst; Alfa+=1.0)
                {
                    // Flat plate values below the first computed angle, one per degree from -180:
                    // Cl 1.15 sin 2α, Cd |1.25 sin³α|, Cm -0.35 sin³α; at -90 degrees that is Cl
                    // 0, Cd 1.25, Cm 0.35.
                    double AlfaRad=Math.toRadians(Alfa);
                    sb.append(theFormat.format(Alfa));sb.append("  ");
                    sb.append(theFormat.format(1.15*Math.sin(2*AlfaRad)));sb.append("  ");
                    sb.append(theFormat.format(Math.abs(1.25*Math.pow((Math.sin(AlfaRad)),3))));sb.append("  ");
                    sb.append(theFormat.format(-0.35*Math.pow((Math.sin(AlfaRad)),3)));
                    sb.append(GlobalSettings.sLineTerminator);
                }

                // Each data row contributes its first four columns, angle, Cl, Cd and Cm, each
                // preceded by a space.
                for (int j=2; j<theTable[0].getRowCount(); j++)
                {
                    int k=0;
                    for (Enumeration e = theTable[0].getRow(j).elements(); e.hasMoreElements();k++)
                    {
                        if (k<4)
                        {
                            sb.append(" ");
                            sb.append(e.nextElement().toString().replace(cDec,'.'));
                        }
                        else
                        {
                            break;
                        }
                    } // for elements
                    sb.append(GlobalSettings.sLineTerminator);
                } // for j

                // extend the polar up to +180° with a flat plate approximation
                for (double Alfa=(int)AlfaLast+1;Alfa<180.1;Alfa+=1.0)
                {
                    // Starts at the whole degree after the last angle, so 10.0 gives 11 to 180;
                    // the bound 180.1 keeps 180 despite rounding in the sum.
                    double AlfaRad=Math.toRadians(Alfa);
                    sb.append(theFormat.format(Alfa));sb.append("  ");
                    sb.append(theFormat.format(1.15*Math.sin(2*AlfaRad)));sb.append("  ");
                    sb.append(theFormat.format(Math.abs(1.25*Math.pow((Math.sin(AlfaRad)),3))));sb.append("  ");
                    sb.append(theFormat.format(-0.35*Math.pow((Math.sin(AlfaRad)),3)));
                    sb.append(GlobalSettings.sLineTerminator);
                }
            }
            catch ( java.text.ParseException e) {}
        } // if (nCurve>0)
        return sb.toString();
    }

/** Returns the data in PEF format.
* @param none
* @return string containing the polars
*/
    public String toPEF()
    {
        StringBuffer sb = new StringBuffer();
        if (nCurve>0)
        {
            // Locale decimal characters in stored attributes and cells are replaced by '.' for the
            // file.
            DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
            char cDec = theFormat.getDecimalSeparator();
 
            sb.append("[Airfoil]");sb.append(GlobalSettings.sLineTerminator);
            sb.append("Description1=");sb.append(theParent.theGeometryCard.theText[0].getText());sb.append(GlobalSettings.sLineTerminator);
            sb.append("NumberSets=1");sb.append(GlobalSettings.sLineTerminator);
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("[Set1]");sb.append(GlobalSettings.sLineTerminator);
            sb.append("Origin=JavaFoil Analysis");sb.append(GlobalSettings.sLineTerminator);
            sb.append("Description1=Copyright 2001-2004 Jane Example");sb.append(GlobalSettings.sLineTerminator);
            // The polar count is capped at MAXPOLARS, matching the number of sections written.
            sb.append("NumberPolars=");sb.append(Math.min(nCurve,MAXPOLARS)); sb.append(GlobalSettings.sLineTerminator);

            for (int i=0;i<nCurve;i++)
            {
                if (i==MAXPOLARS)
                {
                    ShowTooManyPolarsMessage();
                    break;
                }

                sb.append(GlobalSettings.sLineTerminator);
                // Polar sections are numbered from 1.
                sb.append("[Set1-Polar");sb.append(i+1);sb.append("]");sb.append(GlobalSettings.sLineTerminator);
                sb.append("ReynoldsNumber=");sb.append(theTable[i].getAttribute("RE").replace(cDec,'.'));sb.append(GlobalSettings.sLineTerminator);
                sb.append("MachNumber=");sb.append(theTable[i].getAttribute("MACH").replace(cDec,'.')); sb.append(GlobalSettings.sLineTerminator);
                sb.append("TU=");sb.append(theTable[i].getAttribute("TU").replace(cDec,'.')); sb.append(GlobalSettings.sLineTerminator);
                sb.append("TL=");sb.append(theTable[i].getAttribute("TL").replace(cDec,'.')); sb.append(GlobalSettings.sLineTerminator);
                // The point count excludes the two caption rows.
                sb.append("NumberPoints=");sb.append(theTable[i].getRowCount()-2); sb.append(GlobalSettings.sLineTerminator);
                sb.append("Values=Alpha  Cl  Cd  Cm  xtu  xtl  xsu  xsl"); sb.append(GlobalSettings.sLineTerminator);

                for (int j=2; j<theTable[i].getRowCount(); j++)
                {
                    sb.append("Value");
                    // Value numbers get two digits: data row 2 becomes Value01, row 11 becomes
                    // Value10.
                    if (j<11)
                        sb.append("0");
                    sb.append(j-1);
                    sb.append("=");
                    int k=0;
                    // only the first 8 columns are written
                    for (Enumeration e = theTable[i].getRow(j).elements(); e.hasMoreElements();k++)
                    {
                        // Eight columns per point: columns 0 to 6 get a trailing space and the
                        // eighth ends the loop, so L/D, A.C. and C.P. are left out.
                        sb.append(e.nextElement().toString().replace(cDec,'.'));
                        if (k<7)
                            sb.append(" ");
                        else
                            break;
                    }
                    sb.append(GlobalSettings.sLineTerminator);
                }
            }
        }
        return sb.toString();
    }

/** Returns the data in XML format.
* This method writes the polars as extensible markup language (XML).
* @param none
* @return string containing the polars
*/
    public String toXML()
    {
        DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
        char cDec = theFormat.getDecimalSeparator();

        StringBuffer sb = new StringBuffer();
        if (nCurve>0)
        {
            // The declared encoding is the one actionFileSave writes with.
            sb.append("<?xml version=\"1.0\" encoding=\""+ GlobalSettings.sFileEncoding+"\"?>");
                sb.append(GlobalSettings.sLineTerminator);

            sb.append("<polar-exchange-file version=\"1.0\"");
            sb.append(" xmlns=\"http://www.polar-exchange.example/polar-schema\"");
            sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
            sb.append(" xsi:schemaLocation=\"http://www.polar-exchange.example/polar-schema polar-schema.xsd\"");
            sb.append(">");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("<comment>The 'PolarBrowser' application, a reader and converter is available");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("in the software section at:");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("http://www.polar-exchange.example/airfoils/</comment>");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("<configurations>");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("<name>");
            String sName = theParent.theGeometryCard.theText[0].getText();
            // The degree sign becomes "deg", then markup characters are escaped with "&" handled
            // first, so the ampersands of the new entities are not escaped again.
            sName  = sName.replaceAll("°","deg");
            sName  = sName.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
            sb.append(sName);
            sb.append("</name>");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("<configuration>");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("<name>airfoil polar</name>");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("<copyright>Copyright "+GlobalSettings.CopyrightMH+"</copyright>");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("<polars origin=\"JavaFoil\">");
            sb.append(GlobalSettings.sLineTerminator);

            for (int i=0;i<nCurve;i++)
            {
                if (i==MAXPOLARS)
                {
                    ShowTooManyPolarsMessage();
                    break;
                }

                sb.append("<polar>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append(" <name>");
                // Each polar's name is escaped in the same way as the configuration name.
                String sPolarName = theTable[i].getAttribute("NAME");
                sPolarName = sPolarName.replaceAll("°","deg");
                sPolarName = sPolarName.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
                sb.append(sPolarName);
                sb.append("</name>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append(" <type>constant Reynolds number</type>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append(" <reynoldsnumber>");
                sb.append(theTable[i].getAttribute("RE").replace(cDec,'.'));
                sb.append("</reynoldsnumber>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append(" <machnumber>");
                sb.append(theTable[i].getAttribute("MACH").replace(cDec,'.'));
                sb.append("</machnumber>");
                sb.append(GlobalSettings.sLineTerminator);

                sb.append(" <variables>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>alpha</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>Cl</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>Cd</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>Cm</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>xtu</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>xtl</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>xsu</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>xsl</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>L/D</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>A.C.</variable>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("  <variable>C.P.</variable>");
                sb.append(GlobalSettings.sLineTerminator);

                sb.append(" </variables>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append(" <datapoints>");
                sb.append(GlobalSettings.sLineTerminator);

                // All eleven columns of every data row are written, in the order of the variable
                // list above.
                for (int j=2; j<theTable[i].getRowCount(); j++)
                {
                    sb.append("  <datapoint>");
                    sb.append(GlobalSettings.sLineTerminator);
                    for (Enumeration e = theTable[i].getRow(j).elements(); e.hasMoreElements();)
                    {
                        sb.append("   <value>");
                        String s = e.nextElement().toString();
                        sb.append(s.replace(cDec,'.'));
                        sb.append("</value>");
                        sb.append(GlobalSettings.sLineTerminator);
                    }
                    sb.append("  </datapoint>");
                    sb.append(GlobalSettings.sLineTerminator);
                } // for j
                sb.append(" </datapoints>");
                sb.append(GlobalSettings.sLineTerminator);
                sb.append("</polar>");
                sb.append(GlobalSettings.sLineTerminator);
            } // for i
            sb.append("</polars>");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("</configuration>");
            sb.append(GlobalSettings.sLineTerminator);
            sb.append("</configurations>");
            sb.append(GlobalSettings.sLineTerminator);

            sb.append("</polar-exchange-file>");
            sb.append(GlobalSettings.sLineTerminator);
        } // if result files
        return sb.toString();
     }

} //PolarCard class
