/*
 * Builds a card that computes the potential-flow field around the current airfoil and draws it on
 * an XY canvas as colored cells, iso-curves, tufts, streamlines and surface pressure vectors. The
 * Analyze button and the scriptable Analyze method both turn this card's fields, choices and
 * checkboxes, plus the parent's flow-condition texts, into strings and pass them to actionAnalyze.
 * actionAnalyze parses them, builds an AirfoilGeometry and a PanelAnalysis, and paints every
 * requested layer onto the canvas. Each analysis stores the sampled grid in m_Grid with its step
 * counts and the field bounds in ptMin and ptMax. Mouse readouts, streamline clipping and the
 * Tecplot text from toString all read this state, so they follow the last analysis. Saving,
 * copying, printing, image export, preference storage and tagged project files all reuse either
 * that text or the canvas.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.BoundaryLayer;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Airfoils.GroundEffectException;
import MH.AeroTools.Airfoils.MachCorrector;
import MH.AeroTools.Airfoils.PanelAnalysis;
import MH.AeroTools.Plot.ColorRamp;
import MH.AeroTools.Plot.ColorRampCanvas;
import MH.AeroTools.Plot.IsoCurve;
import MH.AeroTools.Plot.XYActionListener;
import MH.AeroTools.Plot.XYCanvas;
import MH.AeroTools.Plot.XYCanvasEvent;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.MyFilter;
import MH.AeroTools.Util.TextTable;
import MH.MHPackageGlobals;

import java.awt.AWTEvent;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.prefs.Preferences;

/**
 * Lays its controls out through LayoutPanel's addConstrained with the row counter nRow, which the
 * constructor advances row by row. The card is the listener for its own buttons, for the color-map
 * choice and plot-type radio buttons, and for mouse actions on the field canvas.
 */
public class FlowfieldCard extends LayoutPanel implements ActionListener, ItemListener, XYActionListener
{
    /**
     * Identifier for this card; its value is the class name.
     */
    static final String CardName = "FlowfieldCard";

    MHButton                theAnalyzeButton;
    MHButton                thePrintButton;
    MHButton                theSaveButton;
    MHButton                theCopyTextButton;
    MHButton                theIntegrateButton;

    /**
     * Holds three locale-formatted texts, indexed by IDX_ANGLE, IDX_X_STEPS and IDX_Y_STEPS: angle
     * of attack in degrees, x step count and y step count. Every path into actionAnalyze, and also
     * toString, parses them again, so they must stay numeric in the current locale.
     */
    TextField[]             theText;

    /**
     * Readouts filled by xyActionPerformed with the grid value under the mouse. Only one of the
     * two shows text at a time, chosen by m_PlotType.
     */
    Label                   m_InfoLabel_v;
    Label                   m_InfoLabel_Cp;

    /**
     * Receives alpha, Reynolds number, Mach number, aspect ratio and the total Cl, Cd and Cm after
     * each successful analysis.
     */
    TextTable               theResults;
    XYCanvas                theField;
    ColorRampCanvas         theColorRamp;

    /**
     * Owner that supplies the airfoil, the flow-condition texts, the status line and the script
     * recorder.
     */
    JavaFoil                theParent;

    Checkbox                theTuftCB;
    Checkbox                theColoredFieldCB;
    Checkbox                theIsolinesCB;
    Checkbox                theStreamlinesCB;
    Checkbox                theTimedStreamlinesCB;
    Checkbox                theAccuracyCB;
    Checkbox                theNormalVectorCB;

    /**
     * The view-size items are percentages whose number, with the '%' removed, sets the field
     * width; the color-map items are integers that getColorRamp switches on.
     */
    Choice                  theViewSizeChoice;
    Choice                  theColorMapChoice;

    CheckboxGroup           theCBGroup;
    Checkbox                thePressureCB;
    Checkbox                theVelocityCB;

    /**
     * Either PLOT_VELOCITY or PLOT_PRESSURE. The radio buttons, Analyze and restorePreferences set
     * it. It decides whether the colored field is sent as type "1" or "2", and which info label a
     * mouse readout fills.
     */
    private int             m_PlotType;
    /**
     * Report text built by actionIntegrate. actionPerformed shows it in a message box and then
     * resets it to null, so it lives only between those two steps.
     */
    private StringBuffer    m_sb    = null;

    static final int        PLOT_VELOCITY = 0;
    static final int        PLOT_PRESSURE = 1;

    /**
     * Field bounds in airfoil coordinates. The defaults, x from -0.5 to 1.5 and y from -0.5 to
     * 0.5, apply until the first analysis replaces both points. StreamLine stops at these bounds,
     * and toString samples over them.
     */
    DoublePoint             ptMin           = new DoublePoint(-0.5, -0.5);
    DoublePoint             ptMax           = new DoublePoint( 1.5,  0.5);

    /**
     * Grid values of the last analysis, laid out row by row with x varying fastest: entry ix +
     * iy*(m_XSteps+1) of (m_XSteps+1)*(m_YSteps+1) entries. It holds Cp, or |v| in filled-velocity
     * mode, and stays null until an analysis draws a grid-based layer or tufts.
     */
    double[]                m_Grid = null;
    int                     m_XSteps;
    int                     m_YSteps;
    
    /**
     * Positions in theText; IDX_MAXFIELDS is the array length, 3.
     */
    static final int IDX_ANGLE       = 0;
    static final int IDX_X_STEPS         = 1;
    static final int IDX_Y_STEPS          = 2;
    static final int IDX_MAXFIELDS     = 3;
    
    /**
     * Builds the controls row by row. The defaults are alpha 0, 60 x steps, 30 y steps, view size
     * 100%, color map "2", tufts on and the pressure plot selected.
     */
    FlowfieldCard(JavaFoil parent, Color backColor)
    {
        super("FlowField", GlobalSettings.getLocalString("FIELDTITLE"), 7, false);

        NumberFormat theFormat      = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setMinimumFractionDigits(3);
        theFormat.setMaximumFractionDigits(3);

        theParent = parent;

        theText = new TextField[IDX_MAXFIELDS];

        // First row: the angle-of-attack label, its field and the degree sign. The results table
        // is placed in column 4 with span arguments 1 and 3.
        Label theLabel = new Label(GlobalSettings.getLocalString("ALFA") + ":");
        theLabel.setName(":ALFA");
        addConstrained(theLabel, 0, nRow);
        theText[0] = new TextField("0", 8);
        addConstrained(theText[0], 1, nRow);
        theLabel = new Label("°");
        addConstrained(theLabel, 2, nRow);

        theResults = new TextTable();
        theResults.setSize(80, 36);
        theResults.removeAll();
        theResults.setAlignment(1);
        addConstrained(theResults, 4, nRow, 1, 3);

        nRow++;
        theLabel = new Label(GlobalSettings.getLocalString("X_STEPS") + ":");
        theLabel.setName(":X_STEPS");
        addConstrained(theLabel, 0, nRow);
        theText[1] = new TextField("60", 8);
        addConstrained(theText[1], 1, nRow);
        theLabel = new Label(GlobalSettings.getLocalString("ZOOMOUT") + ":");
        theLabel.setName(":ZOOMOUT");
        addConstrained(theLabel, 2, nRow);
        // actionAnalyze turns the chosen percentage into a field width of 0.1 + pct/50, so 100%
        // gives 2.1 and 2000% gives 40.1, centered on x = 0.5.
        theViewSizeChoice = new Choice();
        theViewSizeChoice.addItem("50%");
        theViewSizeChoice.addItem("100%");
        theViewSizeChoice.addItem("200%");
        theViewSizeChoice.addItem("500%");
        theViewSizeChoice.addItem("1000%");
        theViewSizeChoice.addItem("2000%");
        // Index 1 selects "100%".
        theViewSizeChoice.select(1);
        addConstrained(theViewSizeChoice, 3, nRow);

        nRow++;
        theLabel = new Label(GlobalSettings.getLocalString("Y_STEPS") + ":");
        theLabel.setName(":Y_STEPS");
        addConstrained(theLabel, 0, nRow);
        theText[2] = new TextField("30", 8);
        addConstrained(theText[2], 1, nRow);
        theLabel = new Label(GlobalSettings.getLocalString("COLORMAP") + ":");
        theLabel.setName(":COLORMAP");
        addConstrained(theLabel, 2, nRow);
        // Items "1" to "7" pick the matching case in getColorRamp; "8" falls through to its
        // default ramp.
        theColorMapChoice = new Choice();
        theColorMapChoice.addItem("1");
        theColorMapChoice.addItem("2");
        theColorMapChoice.addItem("3");
        theColorMapChoice.addItem("4");
        theColorMapChoice.addItem("5");
        theColorMapChoice.addItem("6");
        theColorMapChoice.addItem("7");
        theColorMapChoice.addItem("8");
        // Index 1 selects the item "2", so the preview ramp below and a first analysis both start
        // with the five-color ramp.
        theColorMapChoice.select(1);
        theColorMapChoice.addItemListener(this);
        addConstrained(theColorMapChoice, 3, nRow);

        nRow++;
        theColorRamp = new ColorRampCanvas();
        // The preview always shows the Cp breakpoints, whatever plot type is chosen.
        theColorRamp.setColorRamp(getColorRamp(theColorMapChoice.getSelectedItem(), true));
        theColorRamp.setPreferredSize(new Dimension(30, 15));
        addConstrained(theColorRamp, 3, nRow);

        nRow++;
        // Empty panel used as a spacer row above the canvas.
        Panel thePanel = new Panel();
        addConstrained(thePanel, 0, nRow, 6);

        nRow++;
        theField = new XYCanvas();
        // Besides sizing the canvas, this 780 by 450 preferred size sets the aspect ratio
        // actionAnalyze falls back on when the canvas has no y range yet.
        theField.setPreferredSize(780, 450);
        theField.setCaption(GlobalSettings.getLocalString("FIELDTITLE"));
        theField.setName("FIELDTITLE");
        // Mouse actions on the canvas arrive in xyActionPerformed.
        theField.addXYCanvasListener(this);
        addConstrained(theField, 0, nRow, 6);

        nRow++;
        thePanel = new Panel();
        thePanel.setLayout(new FlowLayout());
        addConstrained(thePanel, 0, nRow, 6);
        // Layer switches for the analysis. Only the tufts start checked.
        theTuftCB = new Checkbox(GlobalSettings.getLocalString("TUFTS"));
        theTuftCB.setName("TUFTS");
        theTuftCB.setState(true);
        thePanel.add(theTuftCB);
        theColoredFieldCB = new Checkbox(GlobalSettings.getLocalString("FIELDPLOT"));
        theColoredFieldCB.setName("FIELDPLOT");
        thePanel.add(theColoredFieldCB);
        theIsolinesCB = new Checkbox(GlobalSettings.getLocalString("ISOLINES"));
        theIsolinesCB.setName("ISOLINES");
        thePanel.add(theIsolinesCB);
        theNormalVectorCB = new Checkbox(GlobalSettings.getLocalString("NORMVECTOR"));
        theNormalVectorCB.setName("NORMVECTOR");
        thePanel.add(theNormalVectorCB);
        theStreamlinesCB = new Checkbox(GlobalSettings.getLocalString("STREAMLINES"));
        theStreamlinesCB.setName("STREAMLINES");
        thePanel.add(theStreamlinesCB);
        theTimedStreamlinesCB = new Checkbox(GlobalSettings.getLocalString("TIMED"));
        theTimedStreamlinesCB.setName("TIMED");
        thePanel.add(theTimedStreamlinesCB);
        theAccuracyCB = new Checkbox(GlobalSettings.getLocalString("ACCURACY"));
        theAccuracyCB.setName("ACCURACY");
        thePanel.add(theAccuracyCB);

        nRow++;
        // Radio pair for the colored field. Pressure is selected here, and m_PlotType is set to
        // match it, because selecting the group member by code is not relied on to reach
        // itemStateChanged.
        theCBGroup = new CheckboxGroup();
        theLabel = new Label(GlobalSettings.getLocalString("SHOWDIST"));
        theLabel.setName("SHOWDIST");
        addConstrained(theLabel, 0, nRow, 1);
        theVelocityCB = new Checkbox(GlobalSettings.getLocalString("VELRATIO"));
        theVelocityCB.setName("VELRATIO");
        theVelocityCB.addItemListener(this);
        addConstrained(theVelocityCB,    1, nRow);
        thePressureCB = new Checkbox(GlobalSettings.getLocalString("CPCOEFF"));
        thePressureCB.setName("CPCOEFF");
        thePressureCB.addItemListener(this);
        addConstrained(thePressureCB,    3, nRow);
        theVelocityCB.setCheckboxGroup(theCBGroup);
        thePressureCB.setCheckboxGroup(theCBGroup);
        theCBGroup.setSelectedCheckbox(thePressureCB);
        m_PlotType = PLOT_PRESSURE;
        // Blank placeholder text gives the readout labels some initial width before a value is
        // shown.
        m_InfoLabel_v  = new Label("     ");
        addConstrained(m_InfoLabel_v,    2, nRow);
        m_InfoLabel_Cp = new Label("     ");
        addConstrained(m_InfoLabel_Cp,   4, nRow);

        nRow++;
        thePanel = new Panel();
        thePanel.setLayout(new FlowLayout());
        addConstrained(thePanel, 0, nRow, 6);

        // Command bar; every button reports to actionPerformed.
        theAnalyzeButton = new MHButton(GlobalSettings.getLocalString("ANALYZE"));
        theAnalyzeButton.setName("ANALYZE");
        thePanel.add(theAnalyzeButton);
        theAnalyzeButton.addActionListener(this);

        thePrintButton = new MHButton(GlobalSettings.getLocalString("PRINT"));
        thePrintButton.setName("PRINT");
        thePanel.add(thePrintButton);
        thePrintButton.addActionListener(this);

        theSaveButton = new MHButton(GlobalSettings.getLocalString("SAVE"));
        theSaveButton.setName("SAVE");
        thePanel.add(theSaveButton);
        theSaveButton.addActionListener(this);

        theCopyTextButton = new MHButton(GlobalSettings.getLocalString("COPYTEXT"));
        theCopyTextButton.setName("COPYTEXT");
        thePanel.add(theCopyTextButton);
        theCopyTextButton.addActionListener(this);

        theIntegrateButton = new MHButton(GlobalSettings.getLocalString("INTEGRATE"));
        theIntegrateButton.setName("INTEGRATE");
        thePanel.add(theIntegrateButton);
        theIntegrateButton.addActionListener(this);

        thePanel.setBackground(GlobalSettings.CommandBarColor);

        nRow++;
        setBackground(backColor);

    }

    /**
     * Scripting entry point. It first writes the arguments into the controls, so the card shows
     * the scripted state, then reads them back in the same form the Analyze button uses. colorType
     * 0 turns the colored field off and 2 selects velocity; any other nonzero value, for example
     * 3, turns it on with pressure. Each flag counts only when it equals 1.
     */
    public boolean Analyze(double alfa, int viewSize, int colorMap, int nStepsX, int nStepsY, int colorType, int isoLines, int vectors, int tufts, int streamlines, int timed, int accuracy)
    {
        NumberFormat theFormat      = NumberFormat.getInstance(GlobalSettings.theLocale);
        // Grouping is turned off so the angle written back into the field has no thousands
        // separators.
        theFormat.setGroupingUsed(false);

        theText[IDX_ANGLE].setText(theFormat.format(alfa));
        theViewSizeChoice.select(Integer.toString(viewSize) + "%");
        theColorMapChoice.select(Integer.toString(colorMap));
        theText[IDX_X_STEPS].setText(Integer.toString(nStepsX));
        theText[IDX_Y_STEPS].setText(Integer.toString(nStepsY));
        theColoredFieldCB.setState(colorType != 0);
        m_PlotType = (colorType == 2) ? PLOT_VELOCITY : PLOT_PRESSURE;
        theIsolinesCB.setState(isoLines == 1);
        theNormalVectorCB.setState(vectors == 1);
        theTuftCB.setState(tufts == 1);
        theStreamlinesCB.setState(streamlines == 1);
        theTimedStreamlinesCB.setState(timed == 1);
        theAccuracyCB.setState(accuracy == 1);

        // Same encoding as the button path: "0" for no colored field, "1" for Cp and "2" for
        // velocity.
        String sColorType = theColoredFieldCB.getState() ? ((m_PlotType == PLOT_PRESSURE) ? "1" : "2") : "0";

        // The flow conditions come from the parent as text, so this path and the button path parse
        // identical inputs.
        return actionAnalyze(theText[0].getText(),
                theViewSizeChoice.getSelectedItem().replace('%',' ').trim(),
                theColorMapChoice.getSelectedItem().trim(),
                theText[1].getText(),
                theText[2].getText(),
                sColorType,
                theIsolinesCB.getState() ? "1" : "0",
                 theNormalVectorCB.getState() ? "1" : "0",
                theTuftCB.getState() ? "1" : "0",
                 theStreamlinesCB.getState() ? "1" : "0",
                theTimedStreamlinesCB.getState() ? "1" : "0",
                theAccuracyCB.getState() ? "1" : "0",
                theParent.getReText(),
                theParent.getRoughnessText(),
                theParent.getMachText(),
                theParent.getGroundEffectText(),
                theParent.getHeightOverSpanText(),
                theParent.getStallModelText(),
                theParent.getTransitionModelText(),
                theParent.getAspectRatioText(),
                theParent.getTransUpperText(),
                theParent.getTransLowerText(),
                theParent.getRotationCenterXText(),
                theParent.getRotationCenterYText(),
                theParent.getRotationOmegaText(),
                theParent.getPivotXText(),
                theParent.getPivotYText(),
                theParent.getSweepAngleText());

    }

    /**
     * Script wrapper; returns whatever actionFileSave reports.
     */
    public boolean Save(String fileName)
    {
        return actionFileSave(fileName);
    }

    /**
     * Script wrapper for image export, which always reports success.
     */
    public boolean SaveImage(String format, String fileName)
    {
        return actionImageSave(format, fileName);
    }

    /**
     * Script wrapper; copying always reports success.
     */
    public boolean CopyText()
    {
        return actionCopyText();
    }

    /**
     * Script wrapper; false means the print dialog produced no job.
     */
    public boolean Print()
    {
        return actionPrint();
    }

    //
    // Methode     : boolean actionAnalyze(...)
    // Beschreibung: Berechnet das Strömungsfeld und stellt es im Diagramm dar
    // Rückgabe    : boolean, ok
    //
    private boolean actionAnalyze(String sAlfa,
            String sFieldSize,
            String sColorMap,
            String sXSteps,
            String sYSteps,
            String sColorType,
            String sIsoLines,
            String sCpVectors,
            String sTufts,
            String sStreamlines,
            String sTimedStreamlines,
            String sPredictorCorrector,
            String sReynoldsNumber,
            String sRoughness,
            String sMach,
            String sGroundEffect,
            String sHeightToSpan,
            String sStallModel,
            String sTransitionModel,
            String sAspectRatio,
            String sTransUpper,
            String sTransLower,
            String sRotationCenterX,
            String sRotationCenterY,
            String sRotationOmega,
            String sPivotX,
            String sPivotY,
            String sSweepAngle)
    {
        // Becomes true only when an airfoil exists and every parse succeeds. The handled
        // exceptions fall through to the common exit, which resets the status line and cursor.
        boolean bReturn=false;

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_WORK"));

        NumberFormat theFormat      = NumberFormat.getInstance(GlobalSettings.theLocale);
        try
        {
            // NumberFormat.parse reads the longest leading number, so trailing text is ignored,
            // while text with no leading number throws ParseException and brings up the math error
            // box.
            double dRe      = theFormat.parse(sReynoldsNumber).doubleValue();
            // The angle is entered in degrees, but the analysis and the results table receive
            // radians.
            double dAlfa    = Math.toRadians(theFormat.parse(sAlfa).doubleValue());
            double dMachNumber = theFormat.parse(sMach).doubleValue();
            double dAspectRatio = theFormat.parse(sAspectRatio).doubleValue();
            // Aspect ratios outside 0.5 to 99 become 0.0: 120 gives 0.0, 10 stays 10.
            if ((dAspectRatio>99.0) || (dAspectRatio<0.5))
                dAspectRatio=0.0;

            // Integer fields go through Integer.valueOf, whose NumberFormatException is caught
            // together with ParseException below.
            int nRoughness = Integer.valueOf(sRoughness).intValue();
            // One ground-effect text drives two flags, so at most one of them is true: "1" means
            // ground effect, "2" means the Froude case, anything else means neither.
            boolean bGroundEffect = sGroundEffect.equals("1");
            boolean bFroudeEffect = sGroundEffect.equals("2");
            int nStallModel=Integer.valueOf(sStallModel).intValue();
            int nTransitionModel=Integer.valueOf(sTransitionModel).intValue();
            // "1" fills cells with Cp and "2" with |v|; any other value draws no colored field.
            boolean bFilledCp = sColorType.equals("1");
            boolean bFilledV = sColorType.equals("2");
            boolean bIsoLines = sIsoLines.equals("1");
            boolean bTufts = sTufts.equals("1");
            boolean bStreamlines = sStreamlines.equals("1");
            boolean bTimed = sTimedStreamlines.equals("1");
            boolean bHigherAccuracy = sPredictorCorrector.equals("1");
            boolean bNormalVectors = sCpVectors.equals("1");
            // Transition positions are given in percent of chord, so 30 becomes 0.3.
            double xTU=0.01*theFormat.parse(sTransUpper).doubleValue();
            double xTL=0.01*theFormat.parse(sTransLower).doubleValue();
            DoublePoint ptCenterOfRotation = new DoublePoint(
                    theFormat.parse(sRotationCenterX).doubleValue(),
                    theFormat.parse(sRotationCenterY).doubleValue());
            double dRotationOmega = theFormat.parse(sRotationOmega).doubleValue();
            double dHeightToSpan = theFormat.parse(sHeightToSpan).doubleValue();
            double sweepAngle = Math.toRadians(theFormat.parse(sSweepAngle).doubleValue());
            // The pivot is also given in percent and scaled by 0.01, while the rotation center
            // above is used unscaled.
            DoublePoint ptPivot = new DoublePoint(
                    0.01 * theFormat.parse(sPivotX).doubleValue(),
                    0.01 * theFormat.parse(sPivotY).doubleValue());

            // Without elements nothing is drawn; the error box appears and the method returns
            // false.
            if (theParent.theAirfoil.getElementCount()>0)
            {
                // Selektierte Elemente zusammensammeln
                int[] nSelectedElements = new int[theParent.theAirfoil.getElementCount()];
                // Every element is selected: the indices run from 0 to count-1.
                for (int i=0; i<nSelectedElements.length; i++) nSelectedElements[i]=i;

                // The ground and Froude flags are set on an AirfoilGeometry built from the
                // parent's airfoil rather than on theParent.theAirfoil itself.
                AirfoilGeometry theAirfoil = new AirfoilGeometry(theParent.theAirfoil);
                theAirfoil.setGroundEffect(bGroundEffect);
                theAirfoil.setFroudeEffect(bFroudeEffect);

                PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);

                // All settings are applied before calculateForces, so the solution that the
                // velocity queries below rely on is computed with them.
                theAnalysis.setMach(dMachNumber);
                theAnalysis.setPivot(ptPivot);
                theAnalysis.setSweepAngle(sweepAngle);
                theAnalysis.setAlfa(dAlfa);
                theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);
                theAnalysis.calculateForces(nSelectedElements);

                BoundaryLayer theLayer=new BoundaryLayer();
                theLayer.setTransitionModel(nTransitionModel);

                sFieldSize=sFieldSize.replace('%',' ').trim();
                // Worked example: 50% gives 0.1 + 1.0 = 1.1, so x runs from -0.05 to 1.05; 100%
                // gives 2.1, so x runs from -0.55 to 1.55.
                double dFieldLength = 0.1 + Integer.valueOf(sFieldSize).intValue() / 50.0;
                ptMin = new DoublePoint(-dFieldLength / 2.0 + 0.5, -0.5);
                ptMax = new DoublePoint( dFieldLength / 2.0 + 0.5, 0.5);

                // Clears the previous drawing so layers from earlier runs do not pile up.
                theField.removeAll();
                theField.setInsets(0.025, 0.025, 0.05, 0.05);
                // Only the x range is set here; the y range is then read back from the canvas
                // axis.
                theField.setScale(ptMin.dX, ptMax.dX);
                ptMin.dY = theField.yAxis.getMin();
                ptMax.dY = theField.yAxis.getMax();
                // If the axis has no height yet, the y range is derived from the preferred size.
                // At 100% the half height is 0.5 * 2.1 * 450/780 ≈ 0.606, giving y from -0.606 to
                // 0.606.
                if (ptMin.dY==ptMax.dY)
                {
                    Dimension d = theField.getPreferredSize();
                    theField.setSize(d);
                    ptMax.dY=0.5*(ptMax.dX-ptMin.dX)*d.height/d.width;
                    ptMin.dY=-ptMax.dY;
                 }
                // Ground effect keeps the height but moves the range to start at 0: -0.6..0.6
                // becomes 0..1.2. The Froude case below mirrors this to -1.2..0. Either way the
                // canvas gets all four limits explicitly.
                if (bGroundEffect)
                {
                    ptMax.dY -= ptMin.dY;
                    ptMin.dY  = 0.0;
                    theField.setScale(ptMin.dX, ptMax.dX, ptMin.dY, ptMax.dY);
                }
                if (bFroudeEffect)
                {
                    ptMin.dY  = -(ptMax.dY - ptMin.dY);
                    ptMax.dY = 0.0;
                    theField.setScale(ptMin.dX, ptMax.dX, ptMin.dY, ptMax.dY);
                }

                // Totals receives every parsed condition together with the geometry, analysis and
                // boundary layer; its ClTotal, CdTotal and CmTotal then fill the results table.
                Totals  theTotalForces=new Totals(theParent, dRe, dAlfa, dMachNumber, dAspectRatio,nRoughness, bGroundEffect,bFroudeEffect, nStallModel, xTU, xTL, dHeightToSpan, nSelectedElements, theAirfoil, theAnalysis, theLayer);

                GlobalSettings.FillResultsTable(theResults, dAlfa, dRe, dMachNumber, dAspectRatio, theTotalForces.ClTotal, theTotalForces.CdTotal, theTotalForces.CmTotal);

                // A negative x step count forces the velocity-colored field and turns off Cp
                // coloring: -60 gives 60 steps with |v| coloring.
                if (Integer.valueOf(sXSteps).intValue()<0)
                {
                    bFilledCp=false;
                    bFilledV=true;
                }
                m_XSteps = Math.abs(Integer.valueOf(sXSteps).intValue());
                // The y count is at least 1, so 0 steps become 1. The x count keeps its absolute
                // value.
                m_YSteps = Math.max(1, Math.abs(Integer.valueOf(sYSteps).intValue()));
                double XStep = (ptMax.dX - ptMin.dX) / m_XSteps;
                double YStep = (ptMax.dY - ptMin.dY) / m_YSteps;

                // The Cp breakpoints apply unless only the velocity field is filled, so iso-lines,
                // tufts or vectors alone also use the Cp scale.
                ColorRamp cr = getColorRamp(sColorMap, bFilledCp || !bFilledV);
                theColorRamp.setColorRamp(cr);

                // The grid is sampled only when a colored field, iso-lines or tufts are wanted;
                // tufts alone allocate the array but write no values into it.
                if (bFilledCp || bFilledV || bTufts || bIsoLines)
                {
                    m_Grid = new double[ (m_XSteps+1)*(m_YSteps+1) ];

                    // Tufts are as long as the smaller step: for 2.1/60 = 0.035 and 1.212/30 ≈
                    // 0.040 the length is 0.035.
                    double TuftLength = 1.0 * Math.min(XStep, YStep);
                    // Each colored square reaches 0.51 of a step from its center, so neighbors
                    // overlap slightly and leave no seams.
                    DoublePoint ColorRect = new DoublePoint(XStep * 0.51, YStep * 0.51);

                    // Critical Cp is read once; only the transonic branch of the Cp formula below
                    // uses it.
                    double dCpCrit = theAnalysis.CpCritical();

                    int nGridIndex=0;

                    double yy = ptMin.dY;
                    // The status line is updated only when the percentage rises by more than 2.
                    // With 30 rows the first update comes at row 1 (3%) and the next at row 2
                    // (6%). m_YSteps is at least 1, so the division is defined.
                    int    nPrevPercent = -1;
                    // y is the outer loop and x the inner one, so values are written row by row
                    // with x fastest, matching the indexing in xyActionPerformed and IsoCurve.
                    for (int iy=0; iy<=m_YSteps; iy++)
                    {
                        int nPercent=(iy*100)/m_YSteps;
                        if (nPercent>(nPrevPercent+2))
                        {
                            theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_WORK") + " " + Integer.toString(nPercent) + "%");
                            nPrevPercent = nPercent;
                        }

                        double xx = ptMin.dX;
                        for (int ix=0; ix<=m_XSteps; ix++)
                        {
                            DoublePoint ptTarget = new DoublePoint(xx, yy);
                            DoublePoint v;

                            // A point inside a body takes the velocity of the first outside
                            // neighbor one step away, tried above, below, left and right in that
                            // order. If all four are inside, the unit free-stream vector (cos α,
                            // sin α) is used, which gives Cp = 0 at low Mach.
                            if (!theAirfoil.IsPointInside(ptTarget))
                                v = theAnalysis.getVelocity(ptTarget);
                            else
                            {
                                DoublePoint ptTry = new DoublePoint(xx, yy+YStep);
                                if (!theAirfoil.IsPointInside(ptTry))
                                    v = theAnalysis.getVelocity(ptTry);
                                else
                                {
                                    ptTry = new DoublePoint(xx, yy-YStep);
                                    if (!theAirfoil.IsPointInside(ptTry))
                                        v = theAnalysis.getVelocity(ptTry);
                                    else
                                    {
                                        ptTry = new DoublePoint(xx-XStep, yy);
                                        if (!theAirfoil.IsPointInside(ptTry))
                                            v = theAnalysis.getVelocity(ptTry);
                                        else
                                        {
                                            ptTry = new DoublePoint(xx+XStep, yy);
                                            if (!theAirfoil.IsPointInside(ptTry))
                                            {
                                                    v=theAnalysis.getVelocity(ptTry);
                                            }
                                            else
                                            {
                                                v = new DoublePoint(Math.cos(dAlfa), Math.sin(dAlfa));
                                            }
                                        }
                                    }
                                }
                            }

                            if (bFilledCp || bFilledV || bIsoLines)
                            {
                                // The stored value is Cp unless the field is filled with velocity,
                                // in which case it is |v|. Iso-lines therefore follow the colored
                                // quantity, and follow Cp when no field is filled.
                                double value;
                                if (!bFilledV)
                                {
                                    // Below Mach 0.05 Cp = 1 - v², so v = 1.2 gives -0.44.
                                    // Otherwise the compressible local Cp from MachCorrector is
                                    // used, and once the local Mach number from MachLocalV exceeds
                                    // 0.99 it switches to 2 - v² - CpCrit.
                                    if (dMachNumber<0.05) value=1.0-Math.pow(v.getLength(),2.0);
                                    else
                                    {
                                        if (MachCorrector.MachLocalV(dMachNumber, v.getLength())>0.99)     // behelfsmässig im überschallbereich
                                            value=2.0-Math.pow(v.getLength(),2.0)-dCpCrit;
                                        else
                                            value=MachCorrector.CpLocalV(dMachNumber, v.getLength());
                                    }
                                }
                                else
                                    value=v.getLength();

                                // nGridIndex counts the values written; the iso-line step checks
                                // it against the full grid size.
                                m_Grid[nGridIndex++]=value;

                                if (bFilledCp || bFilledV)
                                {
                                // Draws a filled square around the grid point in the ramp color of
                                // its value.
                                theField.beginPolygon(cr.getColor(value));
                                theField.setFill(true);
                                theField.addPoint(ptTarget.dX-ColorRect.dX, ptTarget.dY+ColorRect.dY);
                                theField.addPoint(ptTarget.dX+ColorRect.dX, ptTarget.dY+ColorRect.dY);
                                theField.addPoint(ptTarget.dX+ColorRect.dX, ptTarget.dY-ColorRect.dY);
                                theField.addPoint(ptTarget.dX-ColorRect.dX, ptTarget.dY-ColorRect.dY);
                                theField.endPolygon();
                                }
                            }

                            // Tufts use the velocity that includes rotation, taken at the grid
                            // point itself even inside a body, unlike the colored grid, which uses
                            // getVelocity and the neighbor fallback.
                            if (bTufts)
                            {
                                theField.beginPolygon(Color.black);

                                v = theAnalysis.getVelocityWithRotation(ptTarget);
                                // Scales the direction to the tuft length, so every arrow has the
                                // same size whatever the local speed.
                                v.setLength(TuftLength);

                                // The polygon runs from the base to 0.8 of the length, out to a
                                // barb offset sideways by 0.06 of the length along (-vy, vx), to
                                // the tip, to the opposite barb and back to 0.8. With length 0.035
                                // each barb sits 0.0021 off the shaft.
                                theField.addPoint(ptTarget.dX,
                                        ptTarget.dY);
                                theField.addPoint(ptTarget.dX + 0.80 * v.dX,
                                        ptTarget.dY + 0.80 * v.dY);
                                theField.addPoint(ptTarget.dX + 0.80 * v.dX - 0.06 * v.dY,
                                        ptTarget.dY + 0.80 * v.dY + 0.06 * v.dX);
                                theField.addPoint(ptTarget.dX + 1.00 * v.dX,
                                        ptTarget.dY + 1.00 * v.dY);
                                theField.addPoint(ptTarget.dX + 0.80 * v.dX + 0.06 * v.dY,
                                        ptTarget.dY + 0.80 * v.dY - 0.06 * v.dX);
                                theField.addPoint(ptTarget.dX + 0.80 * v.dX,
                                        ptTarget.dY + 0.80 * v.dY);

                                theField.endPolygon();
                            }

                    // x advances by accumulating XStep, so the last column can land a rounding
                    // error away from ptMax.dX.
                    xx += XStep;
                }

                yy += YStep;
            }
            // Iso-curves need a complete grid: here (m_XSteps+1)*(m_YSteps+1) values written in
            // order.
            if (bIsoLines && (nGridIndex == ((m_XSteps+1)*(m_YSteps+1))))
            {
                // IsoCurve takes the grid with its column and row counts, x fastest, as written
                // above.
                IsoCurve theGridSet = new IsoCurve(m_Grid, m_XSteps+1, m_YSteps+1);
                        // The 22 levels run from 1.0 down to -4.25 in steps of 0.25, stopping
                        // before -4.5. Because |v| is never negative, only the levels 1.0 down to
                        // 0 can appear in velocity mode.
                        for (double p = 1.0; p > -4.5; p -= 0.25)
                        {
                            theGridSet.setValue(p);
                            double[] CurveData;
                            // getCurve yields the curves of the current level one at a time until
                            // it returns null. Each array holds x, y pairs in grid-index units,
                            // which are mapped back to field coordinates: index 10.5 with XStep
                            // 0.035 lies at ptMin.dX + 0.3675.
                            while ((CurveData = theGridSet.getCurve()) != null)
                            {
                                // Over a filled field the curves are white so they stay visible;
                                // otherwise they take the ramp color of their level.
                                if (bFilledCp || bFilledV)
                                    theField.beginPolygon(Color.white);
                                else
                                    theField.beginPolygon(cr.getColor(p));
                                for (int j = 0; j < CurveData.length; )
                                {
                                    double x = ptMin.dX + CurveData[j++] * XStep;
                                    double y = ptMin.dY + CurveData[j++] * YStep;
                                    theField.addPoint(x, y);
                                }
                                theField.endPolygon();
                            }
                        }
                    }
                }

                // Clears the percentage from the status line once grid drawing is done.
                theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_WORK"));

                if (bStreamlines)
                {
                    // The system event queue is polled between streamlines, so a key press can end
                    // the streamline phase early.
                    EventQueue eq = getToolkit().getSystemEventQueue();
                    boolean bContinue=true;
                    
                    // At most 60 seed rows: 150 halves to 75 and then to 37. Only YStep is
                    // recomputed, so XStep still has the grid spacing.
                    int nYSteps = m_YSteps;
                    while (nYSteps>60) nYSteps /= 2;
                    YStep = (ptMax.dY - ptMin.dY) / nYSteps;

                    // Start with an inverted box that shrinks onto the endpoints of the forward
                    // streamlines, showing where they left the field.
                    DoublePoint ptEndMin = new DoublePoint( 9999.9,  9999.9);
                    DoublePoint ptEndMax = new DoublePoint(-9999.9, -9999.9);

                    // Links nach rechts
                    double yy = ptMin.dY;
                    int    nPrevPercent = 0;
                    for (int iy=0; iy<=nYSteps; iy++)
                    {
                        // Streamline progress is scaled to 90%, so the status line stays below 90%
                        // while the left-edge seeds run.
                        int nPercent=(iy*90)/nYSteps;
                        if (nPercent>(nPrevPercent+2))
                        {
                            theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_STRM") + " " + Integer.toString(nPercent) + "%");
                            nPrevPercent = nPercent;
                        }

                        double xx = ptMin.dX;
                        DoublePoint ptTarget = new DoublePoint(xx, yy);
                        DoublePoint p = StreamLine(ptTarget, true, bHigherAccuracy, bTimed, theAnalysis);
                        ptEndMin.min(p);
                        ptEndMax.max(p);
                        yy += YStep;
                        if (isKeyPress(eq))
                        {
                            bContinue=false;
                            break;
                        }
                    }

                    // Lücken unterhalb der bisherigen Stromlinien vom rechten Rand aus rückwärts füllen
                    if (bContinue && ptEndMin.dY > (ptMin.dY + YStep))
                    {
                        // Runs when the lowest forward endpoint lies more than one seed spacing
                        // above the bottom, leaving unfilled space below. Backward lines are
                        // seeded on the right edge, starting one step below that endpoint and
                        // moving down. The last seed can fall up to a step below ptMin.dY, where
                        // StreamLine takes one step and stops.
                        yy = ptEndMin.dY;
                        while (yy >= ptMin.dY)
                        {
                            double xx = ptMax.dX;
                            yy -= YStep;
                            DoublePoint ptTarget = new DoublePoint(xx, yy);
                            StreamLine(ptTarget, false, bHigherAccuracy, false, theAnalysis);
                            if (isKeyPress(eq))
                            {
                                bContinue=false;
                                break;
                            }
                        }

                        if (bContinue && ptEndMax.dX < (ptMax.dX - XStep))
                        {
                            // If the forward lines also ended left of the right edge, backward
                            // lines are seeded along the top edge from ptEndMax.dX rightward. They
                            // use the larger of the two spacings, so no more seeds run than the
                            // coarser direction needs.
                            double xx = ptEndMax.dX;
                            double dStep = Math.max(XStep, YStep);
                            while (xx < ptMax.dX)
                            {
                                yy = ptMax.dY;
                                xx += dStep;
                                DoublePoint ptTarget = new DoublePoint(xx, yy);
                                StreamLine(ptTarget, false, bHigherAccuracy, false, theAnalysis);
                                if (isKeyPress(eq))
                                {
                                    bContinue=false;
                                    break;
                                }
                            }
                        }
                    }
                    
                    // Mirror case for the top: when the highest endpoint is more than a step below
                    // the top edge, at most nYSteps+1 backward lines are seeded upward on the
                    // right edge. A further row follows along the bottom edge when lines ended
                    // short of the right edge.
                    if (bContinue && ptEndMax.dY < (ptMax.dY - YStep))
                    {
                        yy = ptEndMax.dY;
                        for (int iy = 0; iy <= nYSteps; iy++)
                        {
                            double xx = ptMax.dX;
                            yy += YStep;
                            DoublePoint ptTarget = new DoublePoint(xx, yy);
                            StreamLine(ptTarget, false, bHigherAccuracy, false, theAnalysis);
                            if (isKeyPress(eq))
                            {
                                bContinue=false;
                                break;
                            }
                        }

                        if (bContinue && ptEndMax.dX < (ptMax.dX - XStep))
                        {
                            double xx = ptEndMax.dX;
                            double dStep = Math.max(XStep, YStep);
                            while (xx < ptMax.dX)
                            {
                                yy = ptMin.dY;
                                xx += dStep;
                                DoublePoint ptTarget = new DoublePoint(xx, yy);
                                StreamLine(ptTarget, false, bHigherAccuracy, false, theAnalysis);
                                if (isKeyPress(eq))
                                {
                                    bContinue=false;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (bNormalVectors)
                {
                    // Pressure vectors are 0.1 times |Cp| long, so Cp = -1.5 draws a vector of
                    // length 0.15 along the unit normal. The sign of Cp does not change the
                    // direction.
                    double dVectorScale = 0.1;

                    for (int i = 0; i < nSelectedElements.length; i++)
                    {
                        int nElement = nSelectedElements[i];
                        int PointCount = theAirfoil.Element[nElement].PointCount;

                        double dCpPrev = 0.0;

                        // No quad can be drawn at the first point, so the previous normal stays
                        // null until index 0 has been handled; quads start at index 1.
                        DoublePoint ptNormalPrev = null;

                        for (int nIndex = 0; nIndex < PointCount; nIndex++)
                        {
                            // Surface Cp is the incompressible 1 - v² from the panel velocity at
                            // that point, clamped at -10 so one suction peak cannot draw a vector
                            // longer than 1.0. Mach is not applied here.
                            double dCp = theAnalysis.getVelocity(nElement, nIndex);
                            dCp = Math.max(-10.0,(1.0-dCp*dCp));
                            DoublePoint ptNormal = theAirfoil.Element[nElement].getUnitNormal(nIndex);
                            ptNormal.setLength(dVectorScale * Math.abs(dCp));

                            // Each quad joins two neighboring surface points with their vector
                            // tips and is colored by the mean Cp of the two ends.
                            if (nIndex>0)
                            {
                                double dCpAve=0.5*(dCp+dCpPrev);
                                theField.beginPolygon(cr.getColor(dCpAve));
                                theField.setFill(true);
                                theField.addPoint(theAirfoil.Element[nElement].Points[nIndex-1].dX,
                                        theAirfoil.Element[nElement].Points[nIndex-1].dY);
                                theField.addPoint(theAirfoil.Element[nElement].Points[nIndex-1].dX + ptNormalPrev.dX,
                                        theAirfoil.Element[nElement].Points[nIndex-1].dY + ptNormalPrev.dY);
                                theField.addPoint(theAirfoil.Element[nElement].Points[nIndex  ].dX + ptNormal.dX,
                                        theAirfoil.Element[nElement].Points[nIndex  ].dY + ptNormal.dY);
                                theField.addPoint(theAirfoil.Element[nElement].Points[nIndex  ].dX,
                                        theAirfoil.Element[nElement].Points[nIndex  ].dY);
                                theField.endPolygon();
                            }
                            dCpPrev=dCp;
                            // Keeps a copy of the scaled normal for the next quad.
                            ptNormalPrev=new DoublePoint(ptNormal);
                        }

                        // Second pass: an unfilled black line through all vector tips of the
                        // element, with the same Cp and scaling as above.
                        theField.setFill(false);
                        theField.beginPolygon(Color.black);
                        for (int nIndex = 0; nIndex < PointCount; nIndex++)
                        {
                            DoublePoint ptNormal = theAirfoil.Element[nElement].getUnitNormal(nIndex);
                            double dCp = theAnalysis.getVelocity(nElement, nIndex);
                            dCp = Math.max(-10.0,(1.0-dCp*dCp));
                            ptNormal.setLength(dVectorScale * Math.abs(dCp));
                            double dX = theAirfoil.Element[nElement].Points[nIndex].dX + ptNormal.dX;
                            double dY = theAirfoil.Element[nElement].Points[nIndex].dY + ptNormal.dY;
                            theField.addPoint(dX, dY);
                        }
                        theField.endPolygon();
                    }
                }


                if (bFilledCp || bFilledV || bIsoLines || bNormalVectors)
                {
                    // Legend geometry: the frame is 5% of the field width and 80% of its height,
                    // split into 11 patches. Its top-left corner sits 1.5 patch widths left of the
                    // right edge and 15% of the height below the top. For a 2.1 by 1.212 field
                    // this gives 0.105 by 0.970 with patches 0.088 high.
                    DoublePoint ColorFrame = new DoublePoint(0.05 * (ptMax.dX - ptMin.dX),
                        0.80 * (ptMax.dY - ptMin.dY));
                    double PatchCount = 11.0;
                    DoublePoint ColorPatch = new DoublePoint(ColorFrame.dX, ColorFrame.dY / PatchCount);
                    DoublePoint ptTarget = new DoublePoint(ptMax.dX-1.5*ColorPatch.dX, ptMax.dY-0.15*(ptMax.dY-ptMin.dY));

                    // A white backing rectangle slightly larger than the patch column keeps
                    // colored cells from showing around the legend.
                    theField.beginPolygon(Color.white);
                    theField.setFill(true);
                    theField.addPoint(ptTarget.dX-0.01*ColorFrame.dX, ptTarget.dY + 0.01*ColorFrame.dX + ColorPatch.dY);
                    theField.addPoint(ptTarget.dX-0.01*ColorFrame.dX, ptTarget.dY - 1.00*ColorFrame.dY - 0.02*ColorFrame.dX);
                    theField.addPoint(ptTarget.dX+1.02*ColorFrame.dX, ptTarget.dY - 1.00*ColorFrame.dY - 0.02*ColorFrame.dX);
                    theField.addPoint(ptTarget.dX+1.02*ColorFrame.dX, ptTarget.dY + 0.01*ColorFrame.dX + ColorPatch.dY);
                    theField.endPolygon();

                    double startLabel=0.0, deltaLabel=0.0;
                    // Cp labels run from the first ramp value to the last in 10 steps: the ramp
                    // -5..1 gives -5.0, -4.4, …, 1.0. Velocity labels run from the last value down
                    // to 0: 5.0, 4.5, …, 0.0, which assumes the velocity ramps start at 0, as all
                    // of them in getColorRamp do.
                    if (bFilledCp || !bFilledV)
                    {
                        startLabel=cr.getValue(0);
                        deltaLabel=(cr.getValue(cr.size()-1)-startLabel) / (PatchCount-1.0);
                        theField.addLabel("Cp", ptTarget.dX + 0.20 * ColorPatch.dX,
                                ptTarget.dY + 0.30 * ColorPatch.dY, 10.0);
                        } 
                    else
                    {
                        startLabel=cr.getValue(cr.size()-1);
                        deltaLabel=(-startLabel) / (PatchCount-1.0);
                        theField.addLabel("v/V", ptTarget.dX + 0.20 * ColorPatch.dX,
                                ptTarget.dY + 0.30 * ColorPatch.dY, 10.0);
                    }

                    // Legend numbers use one fixed decimal; the parsing of this run's inputs is
                    // already finished.
                    theFormat.setMaximumFractionDigits(1);
                    theFormat.setMinimumFractionDigits(1);

                    double p=startLabel;
                        for (int i = 0; i < PatchCount; i++)
                        {
                            theField.beginPolygon(cr.getColor(p));
                            theField.setFill(true);
                            theField.addPoint(ptTarget.dX,    ptTarget.dY);
                            theField.addPoint(ptTarget.dX,    ptTarget.dY - ColorPatch.dY);
                            theField.addPoint(ptTarget.dX + ColorPatch.dX,    ptTarget.dY - ColorPatch.dY);
                            theField.addPoint(ptTarget.dX + ColorPatch.dX,    ptTarget.dY);
                            theField.endPolygon();

                            // Moving down one patch before placing the label puts it inside the
                            // patch just drawn, 20% in from the left and 30% up from its bottom.
                            ptTarget.add(0.0, -ColorPatch.dY);

                            Color theColor;
                            // Yellow labels for positive values and black for zero or negative
                            // ones.
                            if (p > 0.0)
                                theColor = Color.yellow;
                            else
                                theColor = Color.black;

                            theField.addLabel(theFormat.format(p),
                                    ptTarget.dX + 0.20 * ColorPatch.dX,
                                ptTarget.dY + 0.30 * ColorPatch.dY, 10.0, 0, theColor);
                        // Adding deltaLabel step by step keeps the label and the patch color in
                        // step; 11 patches cover the whole ramp.
                        p += deltaLabel;
                    }
                }

                // Profilelemente zeichnen
                for (int nElement=0; nElement < theAirfoil.getElementCount(); nElement++)
                {
                    // Elements are drawn last, filled black, so they cover cells, tufts, lines and
                    // the inner ends of vectors inside the bodies.
                    theField.beginPolygon(Color.black);
                    theField.setFill(true);
                    for (int nIndex=0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex++)
                    {
                        DoublePoint pt = theAirfoil.Element[nElement].Points[nIndex];
                        theField.addPoint(pt.dX, pt.dY);
                    }
                    theField.endPolygon();
                }

                // Repaints the canvas and re-lays out the results table so the new totals show.
                theField.repaint();
                theResults.invalidate();
                validate();
                bReturn = true;
            } 
            else
            {
                // A fresh Frame serves as owner of the error box; the box is shown modeless
                // (false).
                MessageBox mb = new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_NOFOIL"),
                        false);
                mb.setVisible(true);
            }
        } 
        catch (ParseException | NumberFormatException theParseException)
        {
                MessageBox mb = new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_MATH"),
                        false);
                mb.setVisible(true);
        }
        catch (GroundEffectException theGroundEffectException)
        {
                MessageBox mb = new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_HITGND"),
                        false);
                mb.setVisible(true);
        }
        // Reached after success and after each handled error, so the status line and cursor are
        // reset in all of those cases.
        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());
        return bReturn;
    }

    private boolean isKeyPress(EventQueue eq)
    {
        // Looks only at the head of the queue. If it is a key press, the method returns true and
        // leaves that event queued; any other event is taken off the queue here and is not
        // dispatched. Because peekEvent already found an event, getNextEvent does not wait.
        boolean retVal=false;
        
        if (eq!=null)
        {
            AWTEvent evt = eq.peekEvent();
            if (evt!=null)
            {
                if (evt.getID()==java.awt.event.KeyEvent.KEY_PRESSED)
                {
                    retVal=true;
                }
                else
                {
                    try
                    {
                        eq.getNextEvent();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retVal;        
    }
    
    //
    // Methode     : boolean actionIntegrate(String sAlfa, String sShape, String sGroundEffect, String sRotationCenterX, String sRotationCenterY, String sRotationOmega, String sPivotX, String sPivotY, String sSweepAngle)
    // Beschreibung: Integriert die Geschwindigkeitsverteilung über einem Objekt
    // Rückgabe    : boolean, ok
    //
    private boolean actionIntegrate(String sAlfa, String sShape, String sGroundEffect, String sRotationCenterX, String sRotationCenterY, String sRotationOmega, String sPivotX, String sPivotY, String sSweepAngle)
    {
        // Integrates the surface flow over a shape given by dShape; the button passes 50 in locale
        // format. On success the report is stored in m_sb for the caller to show. Mach is not set
        // here, and calculateForces is called without an element list.
        boolean bReturn=false;

        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_WORK"));

        NumberFormat theFormat      = NumberFormat.getInstance(GlobalSettings.theLocale);
        // These settings affect only formatted output; parse still reads any locale number.
        theFormat.setGroupingUsed(false);
        theFormat.setMaximumFractionDigits(4);
        theFormat.setMinimumFractionDigits(4);

        try
        {
            double dAlfa    = Math.toRadians(theFormat.parse(sAlfa).doubleValue());
            boolean bGroundEffect = sGroundEffect.equals("1");
            boolean bFroudeEffect = sGroundEffect.equals("2");
            DoublePoint ptCenterOfRotation = new DoublePoint(
                    theFormat.parse(sRotationCenterX).doubleValue(),
                    theFormat.parse(sRotationCenterY).doubleValue());
            double dRotationOmega = theFormat.parse(sRotationOmega).doubleValue();
            double sweepAngle = Math.toRadians(theFormat.parse(sSweepAngle).doubleValue());
            DoublePoint ptPivot = new DoublePoint(
                    0.01 * theFormat.parse(sPivotX).doubleValue(),
                    0.01 * theFormat.parse(sPivotY).doubleValue());
            // The shape parameter is parsed like the other numbers, so "50" or "50,0" work
            // depending on locale.
            double dShape=theFormat.parse(sShape).doubleValue();

            if (theParent.theAirfoil.getElementCount()>0)
            {
                AirfoilGeometry theAirfoil = new AirfoilGeometry(theParent.theAirfoil);
                theAirfoil.setGroundEffect(bGroundEffect);
                theAirfoil.setFroudeEffect(bFroudeEffect);

                PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);    
                theAnalysis.setPivot(ptPivot);
                theAnalysis.setSweepAngle(sweepAngle);
                theAnalysis.setAlfa(dAlfa);
                theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);
                theAnalysis.calculateForces();
                PanelAnalysis.Integral theIntegral = theAnalysis.integrate(dShape);

                // Report layout: a heading, the shape line, the integral's own text, a blank line,
                // a second heading, then |Cl| and |Cd| formatted with "% 8.4f", which turns 0.5
                // into "  0.5000".
                m_sb = new StringBuffer();
                m_sb.append(GlobalSettings.getLocalString("INT_1"));
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(String.format(GlobalSettings.theLocale, GlobalSettings.getLocalString("INT_2"), Double.valueOf(dShape)));
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(theIntegral.toString(dAlfa, GlobalSettings.theLocale));
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(" ");
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(GlobalSettings.getLocalString("INT_3"));
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(String.format(GlobalSettings.theLocale,"| Cl | = % 8.4f", Double.valueOf(theAnalysis.Cl)));
                m_sb.append(GlobalSettings.sLineTerminator);
                m_sb.append(String.format(GlobalSettings.theLocale,"| Cd | = % 8.4f", Double.valueOf(theAnalysis.Cd)));
                m_sb.append(GlobalSettings.sLineTerminator);

                try
                {
                    Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // The clipboard gets the report with line terminators converted before the
                    // INT_4 note is appended, so only the on-screen version contains that note.
                    theClipboard.setContents(new StringSelection(m_sb.toString().replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator)),null);
                    m_sb.append(GlobalSettings.sLineTerminator);
                    m_sb.append(" ");
                    m_sb.append(GlobalSettings.sLineTerminator);
                    m_sb.append(GlobalSettings.getLocalString("INT_4"));
                }
                catch (Exception theException)
                {
                }

                bReturn = true;
            }
            else
            {
                MessageBox mb = new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("ERR_CAPTION"),
                        GlobalSettings.getLocalString("ERR_NOFOIL"),
                        false);
                mb.setVisible(true);
            }
        }
        catch (ParseException theParseException)
        {
            MessageBox mb = new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_MATH"),
                    false);
            mb.setVisible(true);
        }
        catch (GroundEffectException theGroundEffectException)
        {
            MessageBox mb = new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_HITGND"),
                    false);
            mb.setVisible(true);
        }

        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());

        return bReturn;
    }

    private ColorRamp getColorRamp(String sColorMap, boolean bFilledCp) throws NumberFormatException
    {
        // Builds a ramp from matching breakpoint and color arrays. Cp breakpoints run from -5 to 1
        // and velocity breakpoints from 0 to 5. Maps 1 to 7 have their own cases; any other
        // integer, such as 8 or 0, takes the default, and non-numeric text throws
        // NumberFormatException to the caller.
        ColorRamp cr = new ColorRamp();

        double[] d = null;
        Color[] c = null;

        int iColorMap=Integer.parseInt(sColorMap);

        switch (iColorMap)
        {
            case 1:
                // Map 1: white, yellow, red, navy. With Cp, strong suction near -5 is white and Cp
                // = 1 is navy.
                c = new Color[]
                        {
                                new Color(0xff, 0xff, 0xff),  // 255 255 255
                                new Color(0xff, 0xff, 0),
                                new Color(0xff, 0, 0),
                                new Color(0, 0, 0x80)         //   0   0 128
                        };
                if (bFilledCp)
                {
                    d = new double[]
                            {
                                    -5.0,
                                    -2.0,
                                    0.0,
                                    1.0
                            };
                } else
                {
                    d = new double[]
                            {
                                    0.0,
                                    1.0,
                                    2.5,
                                    5.0
                            };
                }
                break;

            case 2:
                // Map 2 runs blue, cyan, green, yellow, red over five breakpoints; Cp places an
                // extra break at -0.5.
                c = new Color[]
                        {
                                new Color( 0,   0, 255),  //   0   0 255
                                new Color( 0, 255, 255),  //   0 255 255
                                new Color( 0, 255,   0),  //   0 255   0
                                new Color(255, 255,   0), // 255 255   0
                                new Color(255,   0,   0)  // 255   0   0
                        };
                if (bFilledCp)
                {
                    d = new double[]
                            {
                                    -5.0,
                                    -2.0,
                                    -0.5,
                                     0.0,
                                     1.0
                            };
                } else
                {
                    d = new double[]
                            {
                                    0.0,
                                    1.0,
                                    2.0,
                                    3.0,
                                    5.0
                            };
                }
                break;

            case 3:
                // Map 3 is a gray scale from white to black; its Cp breaks at -3 and 0.5 differ
                // from map 1's.
                c = new Color[]
                        {
                                new Color(255, 255, 255),
                                new Color(200, 200, 200),
                                new Color(80, 80, 80),
                                new Color(0, 0, 0)
                        };
                if (bFilledCp)
                {
                    d = new double[]
                            {
                                    -5.0,
                                    -3.0,
                                    0.5,
                                    1.0
                            };
                } else
                {
                    d = new double[]
                            {
                                    0.0,
                                    1.0,
                                    3.0,
                                    5.0
                            };
                }
                break;

            case 4:
                // Map 4 runs green, yellow, red, magenta, blue with the same breakpoints as map 2.
                c = new Color[]
                        {
                                new Color( 0, 255,   0),
                                new Color(255, 255,   0),
                                new Color(255,   0,   0),
                                new Color(255,   0, 255),
                                new Color(0, 0, 255)
                        };
                if (bFilledCp)
                {
                    d = new double[]
                            {
                                    -5.0,
                                    -2.0,
                                    -0.5,
                                    0.0,
                                    1.0
                            };
                } else
                {
                    d = new double[]
                            {
                                    0.0,
                                    1.0,
                                    2.0,
                                    3.0,
                                    5.0
                            };
                }
                break;

                case 5:
                    // Map 5 alternates two colors over seven breakpoints to give bands; the
                    // velocity breaks are 5/6 apart, 0, 0.833, …, 5.
                    c = new Color[]
                            {
                                    new Color(255, 185, 0),
                                    new Color(165, 0, 225),
                                    new Color(255, 185, 0),
                                    new Color(165, 0, 225),
                                    new Color(255, 185, 0),
                                    new Color(165, 0, 225),
                                    new Color(255, 185, 0)
                            };
                    if (bFilledCp)
                    {
                        d = new double[]
                                {
                                        -5.0,
                                        -4.0,
                                        -3.0,
                                        -2.0,
                                        -1.0,
                                         0.0,
                                         1.0
                                };
                    } else
                    {
                        d = new double[]
                                {
                                        0.0,
                                        0.83333,
                                        1.66666,
                                        2.5,
                                        3.33333,
                                        4.166666,
                                        5.0
                                };
                    }
                    break;

                case 6:
                    // Maps 6 and 7 are six-color diverging ramps with Cp breaks at -5, -3, -2, -1,
                    // 0, 1 and velocity breaks at whole numbers from 0 to 5.
                    c = new Color[]
                            {
                                    new Color(230,  97,   1),
                                    new Color(241, 163,  64),
                                    new Color(254, 224, 182),
                                    new Color(216, 218, 235),
                                    new Color(153, 142, 195),
                                    new Color( 84,  39, 136)
                            };
                    if (bFilledCp)
                    {
                        d = new double[]
                                {
                                        -5.0,
                                        -3.0,
                                        -2.0,
                                        -1.0,
                                         0.0,
                                         1.0
                                };
                    } else
                    {
                        d = new double[]
                                {
                                        0.0,
                                        1.0,
                                        2.0,
                                        3.0,
                                        4.0,
                                        5.0
                                };
                    }
                    break;

                case 7:
                    c = new Color[]
                            {
                                    new Color(215,  48,  39),
                                    new Color(252, 141,  89),
                                    new Color(254, 224, 144),
                                    new Color(224, 243, 248),
                                    new Color(145, 191, 219),
                                    new Color( 69, 117, 180)
                            };
                    if (bFilledCp)
                    {
                        d = new double[]
                                {
                                        -5.0,
                                        -3.0,
                                        -2.0,
                                        -1.0,
                                         0.0,
                                         1.0
                                };
                    } else
                    {
                        d = new double[]
                                {
                                        0.0,
                                        1.0,
                                        2.0,
                                        3.0,
                                        4.0,
                                        5.0
                                };
                    }
                    break;

                default:
                    // Default map: three color pairs plus a final orange over the same seven
                    // breakpoints as map 5.
                    c = new Color[]
                            {
                                    new Color( 128, 206, 225),
                                    new Color( 28, 128, 180),
                                    new Color( 178, 225, 128),
                                    new Color(  48, 160,   48),
                                    new Color(251, 154, 153),
                                    new Color(225,   28,   28),
                                    new Color(255, 192, 111)
                            };
                    if (bFilledCp)
                    {
                        d = new double[]
                                {
                                        -5.0,
                                        -4.0,
                                        -3.0,
                                        -2.0,
                                        -1.0,
                                         0.0,
                                         1.0
                                };
                    } else
                    {
                        d = new double[]
                                {
                                        0.0,
                                        0.83333,
                                        1.66666,
                                        2.5,
                                        3.33333,
                                        4.166666,
                                        5.0
                                };
                    }
                    break;
       }

        // Breakpoint i gets color i, so each case must supply arrays of equal length with
        // breakpoints in rising order.
        for (int i=0; i<d.length; i++)
            cr.addPoint(d[i], c[i]);

        return cr;
    }

    private boolean actionFileSave(String sFilePath)
    {
        boolean bReturn=false;

        // Paths arriving from scripts are quoted, so the quotes are removed before opening the
        // file.
        sFilePath=GlobalSettings.StripQuotes(sFilePath);

        try
        {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_SAVE"));
 
            // A path that cannot be opened throws FileNotFoundException, an IOException, and
            // brings up the write error box.
            FileOutputStream fos    = new FileOutputStream(sFilePath);
            OutputStreamWriter bw   = new OutputStreamWriter(fos, GlobalSettings.sFileEncoding);
            PrintWriter out         = new PrintWriter(bw);

            // Writes the Tecplot text from toString in the configured file encoding. Without an
            // airfoil that text is empty, and an empty file is still written and reported as
            // saved.
            out.print(toString());

            // Closing flushes the PrintWriter; without it, buffered text could be lost.
            out.close();

            bReturn=true;
        }
        catch  (IOException theIOException)
        {
            MessageBox mb = new MessageBox(new Frame(),
                    GlobalSettings.getLocalString("ERR_CAPTION"),
                    GlobalSettings.getLocalString("ERR_WRITE"),
                    false);
            mb.setVisible(true);
        }

        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());

        return bReturn;
   }

    //
    // Methode     : boolean actionPrint()
    // Beschreibung: Druckt die aktuelle Ansicht
    // Rückgabe    : boolean, ok
    //
    private boolean actionPrint()
    {
        boolean bReturn=false;

    try
    {
        // getPrintJob returns null when the user cancels the dialog. The following getGraphics
        // call then throws the NullPointerException caught below, and the method returns false, so
        // no Print script line is recorded.
        Frame theFrame = new Frame("PrintFrame");
        PrintJob thePrinter = Toolkit.getDefaultToolkit().getPrintJob(theFrame, GlobalSettings.getLocalString("FIELD"), null);
        theFrame.dispose();
        NumberFormat theFormat      = NumberFormat.getInstance(GlobalSettings.theLocale);
        theFormat.setGroupingUsed(false);
        Graphics g = thePrinter.getGraphics();

        // Left margin 90 and top 40 in page units; PrintHeader returns the y where the body
        // starts.
        int x = 90;
        int y = 40;

        y=GlobalSettings.PrintHeader(g, thePrinter.getPageDimension(), x, y,
                GlobalSettings.getLocalString("FIELDTITLE")); 

        g.setColor(Color.black);
        g.setFont(new Font("SansSerif", Font.PLAIN, 16));
        FontMetrics fm = g.getFontMetrics();
        // Prints the airfoil name from the geometry card, then the angle line, each followed by 10
        // units of space.
        g.drawString(theParent.theGeometryCard.theText[0].getText(), x, y);
        y += fm.getHeight();
        y += 10;


        g.setFont(new Font("SansSerif", Font.PLAIN, 9));
        fm = g.getFontMetrics();
        g.drawString(GlobalSettings.getLocalString("ALFA") + ":" + theText[0].getText() + "°", x, y);
        y += fm.getHeight();
        y += 10;

        // One scale fits the canvas into the page width minus 140 and the height left below y
        // minus 50. On a 612 by 792 page with y = 150: min((562-90)/780, (742-150)/450) = 0.605,
        // so the field prints 472 by 272.
        double dHScale = (double)(((thePrinter.getPageDimension().width-50) - 90)) / theField.getSize().width;
        double dVScale = (double)(((thePrinter.getPageDimension().height-50) - y)) / theField.getSize().height;
        double dScale = Math.min(dHScale, dVScale);
        Dimension theSize = theField.getSize();
        theSize.width = (int)(dScale * theSize.width);
        theSize.height = (int)(dScale * theSize.height);

        Rectangle theRect = new Rectangle(90, y, theSize.width, theSize.height);
        theField.setInvalid();
        theField.RenderImage(g, theRect, false);
        theField.setInvalid();
        y += theSize.height + 10;

        GlobalSettings.PrintFooter(g, thePrinter.getPageDimension());

        thePrinter.finalize();

        bReturn=true;
    } 
    catch (NullPointerException theNullPointerException)
    {
    }

    return bReturn;
    }

    private boolean actionCopyText()
    {
        // Copies the same Tecplot text that actionFileSave writes. Empty text leaves the clipboard
        // untouched, and the method reports success either way.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_WORK"));

        String s=toString();

        if (s.length()>0)
        {
            // Line terminators are swapped for the clipboard form before copying.
            s=s.replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator);
            Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            theClipboard.setContents(new StringSelection(s),null);
        }

        theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
        setCursor(Cursor.getDefaultCursor());

        return true;
    }

    private boolean actionImageSave(String sFormat, String sFilePath)
    {
        // Always reports success; ExportView handles the format and path.
        boolean bReturn=true;

        sFormat=GlobalSettings.StripQuotes(sFormat);
        sFilePath=GlobalSettings.StripQuotes(sFilePath);

        theField.ExportView(sFormat, sFilePath);

        return bReturn;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        Object theActor=e.getSource();

        if (theActor==theAnalyzeButton)
        {
            // Same color-type encoding as Analyze, so the recorded script line replays this exact
            // choice.
            String sColorType = theColoredFieldCB.getState() ? ((m_PlotType == PLOT_PRESSURE) ? "1" : "2") : "0";
            if (actionAnalyze(theText[0].getText(),
                    theViewSizeChoice.getSelectedItem().replace('%',' ').trim(),
                    theColorMapChoice.getSelectedItem().trim(),
                    theText[1].getText(),
                    theText[2].getText(),
                    sColorType,
                    theIsolinesCB.getState() ? "1" : "0",
                    theNormalVectorCB.getState() ? "1" : "0",
                    theTuftCB.getState() ? "1" : "0",
                    theStreamlinesCB.getState() ? "1" : "0",
                    theTimedStreamlinesCB.getState() ? "1" : "0",
                    theAccuracyCB.getState() ? "1" : "0",
                    theParent.getReText(),
                    theParent.getRoughnessText(),
                    theParent.getMachText(),
                    theParent.getGroundEffectText(),
                    theParent.getHeightOverSpanText(),
                    theParent.getStallModelText(),
                    theParent.getTransitionModelText(),
                    theParent.getAspectRatioText(),
                    theParent.getTransUpperText(),
                    theParent.getTransLowerText(),
                    theParent.getRotationCenterXText(),
                    theParent.getRotationCenterYText(),
                    theParent.getRotationOmegaText(),
                    theParent.getPivotXText(),
                    theParent.getPivotYText(),
                    theParent.getSweepAngleText()))
            {
                // On success the parent's default options are recorded first, then an Analyze line
                // with the twelve card arguments in Analyze's parameter order. The angle is
                // converted by doubleStringToScript, while the step counts go in as typed.
                OptionsCard.addDefaultOptions(theParent);
                theParent.addScript(this,
                        "Analyze",
                            GlobalSettings.doubleStringToScript(theText[0].getText()) +
                            GlobalSettings.sArgSeparator +
                            theViewSizeChoice.getSelectedItem().replace('%',' ').trim() +
                            GlobalSettings.sArgSeparator +
                            theColorMapChoice.getSelectedItem().trim() +
                            GlobalSettings.sArgSeparator +
                            theText[1].getText() +
                            GlobalSettings.sArgSeparator +
                            theText[2].getText() +
                            GlobalSettings.sArgSeparator +
                            sColorType +
                            GlobalSettings.sArgSeparator +
                            (theIsolinesCB.getState() ? "1" : "0") +
                            GlobalSettings.sArgSeparator +
                            (theNormalVectorCB.getState() ? "1" : "0") +
                            GlobalSettings.sArgSeparator +
                            (theTuftCB.getState() ? "1" : "0") +
                            GlobalSettings.sArgSeparator +
                            (theStreamlinesCB.getState() ? "1" : "0") +
                            GlobalSettings.sArgSeparator +
                            (theTimedStreamlinesCB.getState() ? "1" : "0") +
                            GlobalSettings.sArgSeparator +
                            (theAccuracyCB.getState() ? "1" : "0"));
            }
        }
        else if (theActor==theSaveButton)
        {
            // Saving needs an airfoil. The dialog's owner frame is disposed once the dialog
            // returns, and a null file name means the user cancelled.
            if (theParent.theAirfoil.getElementCount()>0)
            {
                MyFilter theFilter = new MyFilter(".tec", GlobalSettings.getLocalString("FIELD"));
                FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("SAVEFIELD") + " - (" + theFilter.getFileExtensionString() + ")", FileDialog.SAVE);
                theDialog.setFilenameFilter(theFilter);
                theDialog.setVisible(true);
                String sFilePath = theDialog.getFile();
                theDialog.getOwner().dispose();
                if (sFilePath != null)
                {
                    // The script records the full path, passed through javaScriptifyPath and
                    // wrapped in quotes, which actionFileSave strips again on replay.
                    sFilePath = theDialog.getDirectory() + sFilePath;
                    if (actionFileSave(sFilePath))
                        theParent.addScript(this, "Save", "\"" + GlobalSettings.javaScriptifyPath(sFilePath) + "\"");
                }
            }
        }
        else if (theActor==theCopyTextButton)
        {
            if (actionCopyText())
                theParent.addScript(this, "CopyText");

        }
        else if (theActor==thePrintButton)
        {
            if (actionPrint())
                theParent.addScript(this, "Print");
        }
        else if (theActor==theIntegrateButton)
        {
            // Integration uses a shape value of 50 in locale format. If the report is missing, the
            // box falls back to the math error text, and m_sb is cleared after showing so an old
            // report cannot reappear.
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            if (actionIntegrate(theText[0].getText(),
                    theFormat.format(50.0),
                    theParent.getGroundEffectText(),
                    theParent.getRotationCenterXText(),
                    theParent.getRotationCenterYText(),
                    theParent.getRotationOmegaText(),
                    theParent.getPivotXText(),
                    theParent.getPivotYText(),
                    theParent.getSweepAngleText()))
                {
                MessageBox mb = new MessageBox(new Frame(),
                        GlobalSettings.getLocalString("INFO_CAPTION"),
                        (m_sb==null) ? GlobalSettings.getLocalString("ERR_MATH") : m_sb.toString(),
                        false);
                mb.setVisible(true);
                m_sb=null;
            }
        }
    }

    public void itemStateChanged(ItemEvent e)
    {
        // A color-map change only refreshes the preview, using Cp breakpoints. A plot-type change
        // takes effect at the next analysis, but the mouse readout uses the new type at once.
        Object o = e.getSource();

        if (o.equals(theColorMapChoice))
        {
            theColorRamp.setColorRamp(getColorRamp(theColorMapChoice.getSelectedItem(), true));
            theColorRamp.repaint();
        } 
        else if (o.equals(theVelocityCB))
        {
            m_PlotType = PLOT_VELOCITY;
        }
        else if (o.equals(thePressureCB))
        {
            m_PlotType = PLOT_PRESSURE;
        }
    }

    /**
     * Traces one streamline from ptTarget, forward or backward, and draws it on the canvas. It
     * moves ptTarget in place and returns a copy of the final point, so callers pass a fresh point
     * for each seed. Tracing stops once the point leaves the ptMin..ptMax box or after 10000
     * steps.
     */
    private DoublePoint StreamLine(DoublePoint ptTarget, boolean bForward, boolean bHigherAccuracy, boolean bTimed, PanelAnalysis theAnalysis)
    {
        boolean bFirstColor = true;
        double dDirection = bForward ? 1.0 : -1.0;
        // Each step covers an arc length of ds: 0.02, or 0.01 with higher accuracy, and a quarter
        // of that when timed. Untimed lines use a time limit of 100000, which in practice never
        // triggers a color switch.
        double ds = bHigherAccuracy ? 0.01 : 0.02;
        double tLimit = bTimed ? 0.1 : 100000.0;

        if (bTimed)
            ds *= 0.25;

        Color firstColor = Color.blue; // blue
        Color secondColor = Color.orange.darker(); // dark orange

        double t=0.0;

        theField.beginPolygon(firstColor);

        for (int nStep=0; nStep<10000; nStep++)
        {
            // The current point is added at the start of each step, and the point after the last
            // step is added after the loop, so the part that leaves the box is drawn too.
            theField.addPoint(ptTarget.dX, ptTarget.dY);

            // Timed lines switch between blue and dark orange every 0.1 time units. At speed 1
            // with ds = 0.005 that is 20 steps, about 0.1 long. The current point starts the new
            // segment so the colors join without a gap.
            if (t >= tLimit)
            {
                theField.endPolygon();
                bFirstColor = !bFirstColor;
                theField.beginPolygon(bFirstColor ? firstColor : secondColor);
                theField.addPoint(ptTarget.dX, ptTarget.dY);
                t = 0.0;
            }

            DoublePoint v0 = theAnalysis.getVelocityWithRotation(ptTarget);
            // dt = ds/|v| makes the step length independent of speed; dDirection flips the sign
            // for backward tracing.
            double dt = (ds / v0.getLength()) * dDirection;

            // Classical fourth-order Runge-Kutta: three extra velocity samples at half and full
            // steps are weighted 1, 2, 2, 1 over 6. dt is then recomputed from the averaged speed
            // so the step length stays ds.
            if (bHigherAccuracy)
            {
                DoublePoint pt1 = new DoublePoint(
                        ptTarget.dX + v0.dX * 0.5 * dt,
                        ptTarget.dY + v0.dY * 0.5 * dt);
                DoublePoint v1 = theAnalysis.getVelocityWithRotation(pt1);
                DoublePoint pt2 = new DoublePoint(
                        ptTarget.dX + v1.dX * 0.5 * dt,
                        ptTarget.dY + v1.dY * 0.5 * dt);
                DoublePoint v2 = theAnalysis.getVelocityWithRotation(pt2);
                DoublePoint pt3 = new DoublePoint(
                        ptTarget.dX + v2.dX * dt,
                        ptTarget.dY + v2.dY * dt);
                DoublePoint v3 = theAnalysis.getVelocityWithRotation(pt3);

                v0.dX = (v0.dX + 2.0 * v1.dX + 2.0 * v2.dX + v3.dX) / 6.0;
                v0.dY = (v0.dY + 2.0 * v1.dY + 2.0 * v2.dY + v3.dY) / 6.0;
                dt = (ds / v0.getLength()) * dDirection;
            }

                    // The elapsed time is accumulated as a positive value, so backward lines
                    // switch colors at the same intervals.
                    t+=Math.abs(dt);

            ptTarget.dX += v0.dX * dt;
            ptTarget.dY += v0.dY * dt;

            if (   (ptTarget.dX > ptMax.dX) ||
                   (ptTarget.dX < ptMin.dX) ||
                   (ptTarget.dY > ptMax.dY) ||
                   (ptTarget.dY < ptMin.dY))
                    break;
        }

        theField.addPoint(ptTarget.dX, ptTarget.dY);
        theField.endPolygon();

        return new DoublePoint(ptTarget);
    }

    public void checkSecurity()
    {
        // Integrate depends on the clipboard, because it copies its report there, so it is enabled
        // together with Copy Text.
        theIntegrateButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
        thePrintButton.setEnabled(MHPackageGlobals.isPrinterAvailable());
        theSaveButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
        theCopyTextButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
    }

    public void onLocaleChanged()
    {
        // Refreshes the caption and control texts, then rewrites the numeric fields with the new
        // decimal character. A conversion failure leaves the remaining fields unchanged.
        super.setCaption(GlobalSettings.getLocalString("FIELDTITLE"));

        GlobalSettings.setGUILocale(this);

        try
        {
            for (int i=0; i<theText.length; i++)       // Zahlen in neuem Format darstellen
                theText[i].setText(GlobalSettings.CheckDecimalCharacter(theText[i].getText(), true));
        }
        catch (Exception e)
        {
        }
        validate();
    }

    /**
     * Writes the card block: a Count tag with IDX_MAXFIELDS + 1 = 4, followed by the angle and the
     * two step counts as typed.
     */
    public void saveToFile(PrintWriter out)
    {
        out.println("   <FlowfieldCard>");
        saveTagged(out,"Count", Integer.toString(IDX_MAXFIELDS + 1));
        saveTagged(out,"Alfa", theText[IDX_ANGLE].getText());
        saveTagged(out,"StepsX", theText[IDX_X_STEPS].getText());
        saveTagged(out,"StepsY", theText[IDX_Y_STEPS].getText());
        out.println("   </FlowfieldCard>");
    }
    
    /**
     * The three values are applied only when Count equals 4; otherwise the block is skipped up to
     * its end tag. A non-numeric Count throws NumberFormatException from Integer.valueOf, which
     * this method does not catch.
     */
    public void readFromFile(BufferedReader in)
    {
        if (beginTag(in, "FlowfieldCard"))
        {
            int i=Integer.valueOf(readTagged(in,"Count"));
            if (i==(IDX_MAXFIELDS + 1))
            {
                i-=4;
                theText[IDX_ANGLE].setText(readTagged(in,"Alfa"));
                theText[IDX_X_STEPS].setText(readTagged(in,"StepsX"));
                theText[IDX_Y_STEPS].setText(readTagged(in,"StepsY"));
            }
            endTag(in,"FlowfieldCard");
        }
    }
    
    /**
     * Missing text keys keep the current field values. Missing choice keys fall back to index 0,
     * which is 50% and map "1". Any exception stops restoring the remaining keys without notice.
     */
    public void restorePreferences()
    {
        try
        {
            Preferences p = GlobalSettings.getPreferences();

            for (int j=0; j<theText.length; j++)
            {
                String s=p.get("flowfield.text(" + j + ")", null);
                if (s!=null)
                    theText[j].setText(s);
            }

            theViewSizeChoice.select(Integer.parseInt(p.get("flowfield.viewsize","0")));
            theColorMapChoice.select(Integer.parseInt(p.get("flowfield.colormap","0")));
            theVelocityCB.setState(p.get("flowfield.velocity","0").equals("1"));
            thePressureCB.setState(p.get("flowfield.pressure","0").equals("1"));
            // The plot type follows the velocity box, so when neither stored flag is "1" it
            // becomes pressure.
            m_PlotType = (theVelocityCB.getState()) ? PLOT_VELOCITY : PLOT_PRESSURE;
            theStreamlinesCB.setState(p.get("flowfield.streamlines","0").equals("1"));
            theIsolinesCB.setState(p.get("flowfield.isolines","0").equals("1"));
            theTuftCB.setState(p.get("flowfield.tufts","0").equals("1"));
            theTimedStreamlinesCB.setState(p.get("flowfield.times","0").equals("1"));
            theNormalVectorCB.setState(p.get("flowfield.notmalvector","0").equals("1"));
            theAccuracyCB.setState(p.get("flowfield.accuracy","0").equals("1"));
            theColoredFieldCB.setState(p.get("flowfield.colorfield","0").equals("1"));
            theColorRamp.setColorRamp(getColorRamp(theColorMapChoice.getSelectedItem(), true));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Choices are stored by index, not by text, matching the index-based select calls in
     * restorePreferences.
     */
    public void savePreferences()
    {
        try
        {
            Preferences p = GlobalSettings.getPreferences();

            for (int j=0; j<theText.length; j++)
                p.put("flowfield.text(" + j + ")", theText[j].getText());

            p.put("flowfield.viewsize", Integer.toString(theViewSizeChoice.getSelectedIndex()));
            p.put("flowfield.colormap", Integer.toString(theColorMapChoice.getSelectedIndex()));
            p.put("flowfield.velocity", theVelocityCB.getState() ? "1" : "0");
            p.put("flowfield.pressure", thePressureCB.getState() ? "1" : "0");
            p.put("flowfield.streamlines", theStreamlinesCB.getState() ? "1" : "0");
            p.put("flowfield.isolines", theIsolinesCB.getState() ? "1" : "0");
            p.put("flowfield.tufts", theTuftCB.getState() ? "1" : "0");
            p.put("flowfield.times", theTimedStreamlinesCB.getState() ? "1" : "0");
            p.put("flowfield.notmalvector", theNormalVectorCB.getState() ? "1" : "0");
            p.put("flowfield.accuracy", theAccuracyCB.getState() ? "1" : "0");
            p.put("flowfield.colorfield", theColoredFieldCB.getState() ? "1" : "0");
        }
        catch (Exception e)
        {
        }
    }

    
    /**
     * Produces Tecplot ASCII text for the velocity field over the current ptMin..ptMax box. It
     * builds a new analysis from the current fields and samples the velocity with rotation at
     * every point, including inside bodies. Cp always comes from MachCorrector.CpLocalV. Without
     * an airfoil, or on a parse failure before the header, the result is empty.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer(1024);

        if (theParent.theAirfoil.getElementCount()>0)
        {
            NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            try
            {
                double dAlfa    = Math.toRadians(theFormat.parse(theText[0].getText()).doubleValue());
                double dMachNumber = theFormat.parse(theParent.getMachText()).doubleValue();
                boolean bGroundEffect = theParent.getGroundEffectText().equals("1");
                boolean bFroudeEffect = theParent.getGroundEffectText().equals("2");
                DoublePoint ptPivot = new DoublePoint(
                        0.01 * theFormat.parse(theParent.getPivotXText()).doubleValue(),
                        0.01 * theFormat.parse(theParent.getPivotYText()).doubleValue());

                int nElement=0;
                int nIndex=0;

                AirfoilGeometry theAirfoil = new AirfoilGeometry(theParent.theAirfoil);
                theAirfoil.setGroundEffect(bGroundEffect);
                theAirfoil.setFroudeEffect(bFroudeEffect);

                PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);

                theAnalysis.setMach(dMachNumber);
                theAnalysis.setPivot(ptPivot);
                theAnalysis.setAlfa(dAlfa);
                double dRotationOmega = theFormat.parse(theParent.getRotationOmegaText()).doubleValue();
                DoublePoint ptCenterOfRotation = new DoublePoint(
                        theFormat.parse(theParent.getRotationCenterXText()).doubleValue(),
                        theFormat.parse(theParent.getRotationCenterYText()).doubleValue());
                theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);

                int nXSteps = Math.abs(Integer.valueOf(theText[1].getText()).intValue());
                int nYSteps = Math.abs(Integer.valueOf(theText[2].getText()).intValue());
                // Uses the bounds of the last analysis, or the defaults if none has run, so a
                // saved file matches the last drawing only if the view size has not changed since.
                double XStep = (ptMax.dX - ptMin.dX) / nXSteps;
                double YStep = (ptMax.dY - ptMin.dY) / nYSteps;

                sb.append("#" + GlobalSettings.sLineTerminator);
                sb.append("# This is a file in tecplot ASCII format" + GlobalSettings.sLineTerminator);
                sb.append("#" + GlobalSettings.sLineTerminator);
                sb.append("TITLE=\"JavaFoil Velocity Field for " + theAirfoil.getName() + "\"" + GlobalSettings.sLineTerminator);
                sb.append("VARIABLES=x\ty\tvx\tvy\tv\tCp" + GlobalSettings.sLineTerminator);
                sb.append("DATASETAUXDATA Mach = \"" + theParent.getMachText() +"\"" + GlobalSettings.sLineTerminator);
                sb.append("DATASETAUXDATA alfa = \"" + theText[0].getText() + "\"" + GlobalSettings.sLineTerminator);
                sb.append("#" + GlobalSettings.sLineTerminator);
                sb.append("ZONE T='Velocity', I="+Integer.toString(nYSteps + 1) + ", J=" + Integer.toString(nXSteps + 1) + GlobalSettings.sLineTerminator);


                double xx = ptMin.dX;
                for (int ix=0; ix<=nXSteps; ix++)
                {
                    double yy = ptMin.dY;
                    for (int iy=0; iy<=nYSteps; iy++)
                    {
                        DoublePoint ptTarget=new DoublePoint(xx, yy);
                        DoublePoint v = theAnalysis.getVelocityWithRotation(ptTarget);
                        double vAbs = v.getLength();
                        sb.append(ptTarget.dX);
                        sb.append("\t");
                        sb.append(ptTarget.dY);
                        sb.append("\t");
                        sb.append(v.dX);
                        sb.append("\t");
                        sb.append(v.dY);
                        sb.append("\t");
                        sb.append(vAbs);
                        sb.append("\t");
                        sb.append(MachCorrector.CpLocalV(dMachNumber, vAbs));
                        sb.append(GlobalSettings.sLineTerminator);

                        yy += YStep;
                    }

                    xx += XStep;
                }

                // Each element follows as a Tecplot GEOMETRY line record: one polyline with
                // PointCount points written through DoublePoint.toString.
                for (nElement=0; nElement < theAirfoil.getElementCount(); nElement++)
                {
					sb.append("GEOMETRY F=POINT, CS=GRID, X=0.0,Y=0.0,Z=0.0");
					sb.append(", C=BLACK, S=LOCAL, L=SOLID, PL=2, LT=0.1, FC=CUST1");
					sb.append(", CLIPPING=CLIPTOVIEWPORT, DRAWORDER=AFTERDATA, T=LINE, DT=SINGLE" + GlobalSettings.sLineTerminator);
                    sb.append("1" + GlobalSettings.sLineTerminator);
                    sb.append(theAirfoil.Element[nElement].PointCount + GlobalSettings.sLineTerminator);
                    for (nIndex=0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex++)
                    {
                        DoublePoint pt = theAirfoil.Element[nElement].Points[nIndex];
                        sb.append(pt.toString());
                        sb.append(GlobalSettings.sLineTerminator);
                    }
                }
            }
            catch (ParseException theParseException)
            {
            }
            catch (GroundEffectException theGroundEffectException)
            {
            }
        }

        return sb.toString();
    }

    public void xyActionPerformed(XYCanvasEvent e)
    {
        // Maps the mouse position to the nearest grid node, using the canvas scale values 0 and 1
        // for x and 2 and 3 for y. With 60 steps over -0.55..1.55, x = 0.5 gives 60 * 1.05/2.1 =
        // 30 and then 30.5, which truncates to 30. Small negative offsets also round to 0 because
        // the cast truncates toward zero.
        if (m_Grid!=null)
        {
            int ix = (int) (0.5 + m_XSteps * (e.ptMouse.dX - theField.getScale(0)) / (theField.getScale(1) - theField.getScale(0)));
            int iy = (int) (0.5 + m_YSteps * (e.ptMouse.dY - theField.getScale(2)) / (theField.getScale(3) - theField.getScale(2)));

            if ((ix>=0) && (iy>=0) && (ix<=m_XSteps) && (iy<=m_YSteps))
            {
                // Reads the value stored at node (ix, iy) and shows it with three decimals in the
                // label for the current plot type, clearing the other label.
                double d=m_Grid[ix + iy*(m_XSteps+1)];

                if (m_PlotType == PLOT_PRESSURE)
                {
                    m_InfoLabel_Cp.setText(String.format("%.3f", Double.valueOf(d)));
                        m_InfoLabel_v.setText("");
                    }
                    else
                    {
                    m_InfoLabel_v.setText(String.format("%.3f", Double.valueOf(d)));
                        m_InfoLabel_Cp.setText("");
                    }
            }
        }
    }
}
