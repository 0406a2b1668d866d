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
import java.util.prefs.Preferences;

/**
 * This class draws the aircraft performance card
 * 
 */
public class AircraftCard extends LayoutPanel implements ActionListener
{
	static final String CardName = "AircraftCard";

	// user interface components:
	MHButton theAnalyzeButton, theCopyTextButton, theSaveButton, thePrintButton;
	TextField theText[];
	Label theLabel;

	Choice theRoughness;

	Panel theUpperTabPanel, theLowerTabPanel, theLeftCardStack;
	CardLayout theLeftCardLayout;
	TabButton theClCdButton, theTableButton[];
	XYCanvas theClCdPlot;
	ScrolledTable theTable[];

	Panel theRightCardStack;
	CardLayout theRightCardLayout;
	TabButton theClAlfaButton, theCmAlfaButton, theUpperButton, theLowerButton;
	XYCanvas theClAlfaPlot, theCmAlfaPlot, theUXPlot, theLXPlot; // plots

	Checkbox theNewPlotCB;
	Choice theStallModel, theTransitionModel;

	// shared variables:
	private boolean AnalysisPlots;
	/**
	 * Number of curves since the last reset, including those beyond MAXPOLARS.
	 */
	int nCurve;
	JavaFoil theParent;

	/**
	 * The limit covers tables and tabs: five in the lower row and five in the upper.
	 */
	private static final int MAXPOLARS = 10;

	// plot scaling:
	private double AlMin, AlMax, AlStep;
	private double ClMin, ClMax, ClStep;
	private double CdMin, CdMax, CdStep;
	private double CmMin, CmMax, CmStep;

	/**
	 * Indexes of the entries in the stall model choice.
	 */
	public static final int SM_CALCFOIL = 0;
	public static final int SM_EPPLER = 1;
	public static final int SM_NONE = 2;

	static final int CanvasHeight = 400;

	// fields:
	static final int IDX_WL_FIRST = 0;
	static final int IDX_WL_LAST = 1;
	static final int IDX_WL_DELTA = 2;
	static final int IDX_ANGLE_FIRST = 3;
	static final int IDX_ANGLE_LAST = 4;
	static final int IDX_ANGLE_DELTA = 5;
	static final int IDX_TU = 6;
	static final int IDX_TL = 7;
	static final int IDX_CHORD = 8;
	/**
	 * This sizes theText and the preference loops: 9 fields.
	 */
	static final int IDX_MAXFIELDS = IDX_CHORD + 1;

	/**
	 * Constructor.
	 */
	AircraftCard(JavaFoil theParent, Color BackColor)
	{
		super("Aircraft", GlobalSettings.getLocalString("AIRCRAFTTITLE"), 9, false);
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setMinimumFractionDigits(3);
		theFormat.setMaximumFractionDigits(3);

		// remember the parent
		this.theParent = theParent;

		// initialize local objects:
		AnalysisPlots = false;
		nCurve = 0;
		AlMin = -10;
		AlMax = 10;
		AlStep = 10;
		ClMin = -0.5;
		ClMax = 1.0;
		ClStep = 0.5;
		CdMin = 0.0;
		CdMax = 0.05;
		CdStep = 0.01;
		CmMin = -0.2;
		CmMax = 0.2;
		CmStep = 0.1;

		// initialize the text fields:
		theText = new TextField[IDX_MAXFIELDS];
		theTable = new ScrolledTable[MAXPOLARS];

		// add the parameter fields:
		// Wing loading:
		theLabel = new Label(GlobalSettings.getLocalString("MS_0") + ':');
		theLabel.setName(":MS_0");
		addConstrained(theLabel, 0, nRow);
		theText[IDX_WL_FIRST] = new TextField("20", 10);
		addConstrained(theText[IDX_WL_FIRST], 1, nRow);
		theLabel = new Label("[kg/m\u00b2]");
		addConstrained(theLabel, 2, nRow);

		// Upper transition:
		theLabel = new Label(GlobalSettings.getLocalString("TU") + ':');
		theLabel.setName(":TU");
		addConstrained(theLabel, 3, nRow);
		theText[IDX_TU] = new TextField("100", 10);
		addConstrained(theText[IDX_TU], 4, nRow);
		theLabel = new Label("[%]");
		addConstrained(theLabel, 5, nRow);

		// Alpha start:
		theLabel = new Label(GlobalSettings.getLocalString("ALFA_0") + ':');
		theLabel.setName(":ALFA_0");
		addConstrained(theLabel, 6, nRow);
		theText[IDX_ANGLE_FIRST] = new TextField("0", 5);
		addConstrained(theText[IDX_ANGLE_FIRST], 7, nRow);
		theLabel = new Label("[\u00b0]");
		addConstrained(theLabel, 8, nRow);
		nRow++;

		// Wing loading end:
		theLabel = new Label(GlobalSettings.getLocalString("MS_1") + ':');
		theLabel.setName(":MS_1");
		addConstrained(theLabel, 0, nRow);
		theText[IDX_WL_LAST] = new TextField("100", 10);
		addConstrained(theText[IDX_WL_LAST], 1, nRow);
		theLabel = new Label("[kg/m\u00b2]");
		addConstrained(theLabel, 2, nRow);

		// Lower transition:
		theLabel = new Label(GlobalSettings.getLocalString("TL") + ':');
		theLabel.setName(":TL");
		addConstrained(theLabel, 3, nRow);
		theText[IDX_TL] = new TextField("100", 10);
		addConstrained(theText[IDX_TL], 4, nRow);
		theLabel = new Label("[%]");
		addConstrained(theLabel, 5, nRow);

		// Alpha end:
		theLabel = new Label(GlobalSettings.getLocalString("ALFA_1") + ':');
		theLabel.setName(":ALFA_1");
		addConstrained(theLabel, 6, nRow);
		theText[IDX_ANGLE_LAST] = new TextField("10", 5);
		addConstrained(theText[IDX_ANGLE_LAST], 7, nRow);
		theLabel = new Label("[\u00b0]");
		addConstrained(theLabel, 8, nRow);
		nRow++;

		// Wing loading delta:
		theLabel = new Label(GlobalSettings.getLocalString("MS_D") + ':');
		theLabel.setName(":MS_D");
		addConstrained(theLabel, 0, nRow);
		theText[IDX_WL_DELTA] = new TextField("20", 10);
		addConstrained(theText[IDX_WL_DELTA], 1, nRow);
		theLabel = new Label("[kg/m\u00b2]");
		addConstrained(theLabel, 2, nRow);

		// Chord length:
		theLabel = new Label(GlobalSettings.getLocalString("CHORD") + ':');
		theLabel.setName(":CHORD");
		addConstrained(theLabel, 3, nRow);
		theText[IDX_CHORD] = new TextField("1", 10);
		addConstrained(theText[IDX_CHORD], 4, nRow);
		theLabel = new Label("[m]");
		addConstrained(theLabel, 5, nRow);

		// Alpha delta:
		theLabel = new Label(GlobalSettings.getLocalString("ALFA_D") + ':');
		theLabel.setName(":ALFA_D");
		addConstrained(theLabel, 6, nRow);
		theText[IDX_ANGLE_DELTA] = new TextField("1", 5);
		addConstrained(theText[IDX_ANGLE_DELTA], 7, nRow);
		theLabel = new Label("[\u00b0]");
		addConstrained(theLabel, 8, nRow);
		nRow++;

		// add the airfoil roughness choice
		theLabel = new Label(GlobalSettings.getLocalString("ROUGHNESS") + ':');
		theLabel.setName(":ROUGHNESS");
		addConstrained(theLabel, 0, nRow, 1);
		theRoughness = new Choice();
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_0"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_1"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_2"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_3"));
		addConstrained(theRoughness, 1, nRow, 2);
		nRow++;

		// create the air polar selector panel with a flow layout:
		theUpperTabPanel = new Panel();
		addConstrained(theUpperTabPanel, 0, nRow, 6);
		nRow++;

		// create the lower row of tab buttons
		theLowerTabPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		// create the "cl-cd" tabbed button
		theClCdButton = new TabButton(GlobalSettings.getLocalString("DRAGPLOT"), BackColor);
		theClCdButton.setName("DRAGPLOT");
		theLowerTabPanel.add(theClCdButton);
		theClCdButton.addActionListener(this);

		// room for the tab buttons of up to MAXPOLARS polars
		theTableButton = new TabButton[MAXPOLARS];

		// the "cl-cd" button is solely activated in the beginning
		theClCdButton.setActive(true);

		addConstrained(theLowerTabPanel, 0, nRow, 6);
		Panel thePanel = new Panel(new FlowLayout(FlowLayout.CENTER, 0, 0));

		// create the "cl-alpha" tabbed button
		theClAlfaButton = new TabButton(GlobalSettings.getLocalString("LIFT"), BackColor);
		theClAlfaButton.setName("LIFT");
		thePanel.add(theClAlfaButton);
		theClAlfaButton.addActionListener(this);

		// create the "cm-alpha" tabbed button
		theCmAlfaButton = new TabButton(GlobalSettings.getLocalString("MOMENT"), BackColor);
		theCmAlfaButton.setName("MOMENT");
		thePanel.add(theCmAlfaButton);
		theCmAlfaButton.addActionListener(this);

		// create the "upper surface" button
		theUpperButton = new TabButton(GlobalSettings.getLocalString("UPPER"), BackColor);
		theUpperButton.setName("UPPER");
		thePanel.add(theUpperButton);
		theUpperButton.addActionListener(this);

		// create the "lower surface" button
		theLowerButton = new TabButton(GlobalSettings.getLocalString("LOWER"), BackColor);
		theLowerButton.setName("LOWER");
		thePanel.add(theLowerButton);
		theLowerButton.addActionListener(this);

		// the "cl-alpha" button is solely activated in the beginning
		theClAlfaButton.setActive(true);

		addConstrained(thePanel, 6, nRow, 3);
		nRow++;

		// add the left plot area
		theLeftCardStack = new Panel();
		theLeftCardLayout = new CardLayout();
		theLeftCardStack.setLayout(theLeftCardLayout);

		theClCdPlot = new XYCanvas();
		theClCdPlot.setPreferredSize(500, CanvasHeight);
		theLeftCardStack.add("CLCDPLOT", theClCdPlot);

		addConstrained(theLeftCardStack, 0, nRow, 6);

		// right card stack figures
		theRightCardStack = new Panel();
		theRightCardLayout = new CardLayout();
		theRightCardStack.setLayout(theRightCardLayout);

		// create cl alpha plot
		theClAlfaPlot = new XYCanvas();
		theClAlfaPlot.setPreferredSize(300, CanvasHeight);
		theRightCardStack.add("CLAL", theClAlfaPlot);

		// create cm alpha plot
		theCmAlfaPlot = new XYCanvas();
		theCmAlfaPlot.setPreferredSize(300, CanvasHeight);
		theRightCardStack.add("CMAL", theCmAlfaPlot);

		// create upper transitions plot
		theUXPlot = new XYCanvas();
		theUXPlot.setPreferredSize(300, CanvasHeight);
		theRightCardStack.add("UX", theUXPlot);

		// create lower transitions plot
		theLXPlot = new XYCanvas();
		theLXPlot.setPreferredSize(300, CanvasHeight);
		theRightCardStack.add("LX", theLXPlot);

		addConstrained(theRightCardStack, 6, nRow, 3);
		nRow++;

		// add the check box for new curve plotting
		theNewPlotCB = new Checkbox(GlobalSettings.getLocalString("ADDPLTS"), false);
		theNewPlotCB.setName("ADDPLTS");
		addConstrained(theNewPlotCB, 0, nRow, 1);
		theLabel = new Label(GlobalSettings.getLocalString("STALLMODEL") + ':');
		theLabel.setName(":STALLMODEL");
		theLabel.setAlignment(Label.RIGHT);
		addConstrained(theLabel, 1, nRow, 1);
		theStallModel = new Choice();
		theStallModel.add(GlobalSettings.getLocalString("SM_1"));
		theStallModel.add(GlobalSettings.getLocalString("SM_2"));
		theStallModel.add(GlobalSettings.getLocalString("SM_3"));
		theStallModel.select(SM_CALCFOIL);
		addConstrained(theStallModel, 2, nRow, 1);
		theLabel = new Label(GlobalSettings.getLocalString("TRANSITIONMODEL") + ':');
		theLabel.setName(":TRANSITIONMODEL");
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
		theTransitionModel.select(0);
		addConstrained(theTransitionModel, 4, nRow, 3);

		nRow++;

		// add the command buttons
		thePanel = new Panel();
		thePanel.setLayout(new FlowLayout());
		addConstrained(thePanel, 0, nRow, 9);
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
		nRow++;

		setBackground(BackColor);
		validate();
	}

	/**
	 * Copy the text of the aircraft table (all tabs) to the clipboard.
	 * 
	 * @return boolean value indicating success/failure of this operation.
	 */
	public boolean CopyText()
	{
		return actionCopyText();
	}

	/**
	 * Save the file under the path given as the argument.
	 * 
	 * @param filePath The file path under which to save the file.
	 * @return boolean value indicating success/failure of this file save operation.
	 */
	public boolean Save(String filePath)
	{
		return actionFileSave(filePath);
	}

	/**
	 * Print the airfoil analysis.
	 * 
	 * @return boolean value indicating success/failure of this print operation.
	 */
	public boolean Print()
	{
		return actionPrint();
	}

	/**
	 * Save the specified plot under the filepath given as the argument, using the format given as an argument also.
	 * 
	 * @param format The image format to use.
	 * @param filePath The filepath under which to save the image.
	 * @param imageType The type of image.
	 * @return boolean value indicating success/failure of this image save operation.
	 */
	public boolean SaveImage(String format, String filePath, String imageType)
	{
		return actionImageSave(format, filePath, imageType);
	}

	/**
	 * Analyze the plot given the parameters provided. The analysis plots may also be added to an existing plot.
	 * 
	 * @param lWingLoading Wing loading 1 (start).
	 * @param hWingLoading Wing loading 2 (end).
	 * @param wingStep Wing loading delta (interval size).
	 * @param alphaStart Angle of Attack 1 (start).
	 * @param alphaEnd Angle of Attack 2 (end).
	 * @param alphaStep Angle of Attack delta (interval size).
	 * @param chordLength A chord length.
	 * @param fixedTU Fixed transition upper surface.
	 * @param fixedTL Fixed transition lower surface.
	 * @param roughness The roughness level.
	 * @param addToPlot 1 if the polar data is added to the visible plot, otherwise it replaces it.
	 * @return boolean value indicating success/failure of this analysis operation.
	 */
	public boolean Analyze(double lWingLoading, double hWingLoading, double wingStep, double alphaStart, double alphaEnd, double alphaStep,
			double chordLength, double fixedTU, double fixedTL, int roughness, int addToPlot)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		// Grouping is off here and in the parser of actionAnalyze, so values round-trip. With
		// grouping on, 1000 would be written "1,000" in an English locale and the parser would
		// stop at the comma.
		theFormat.setGroupingUsed(false);
		// set the field values
		theText[IDX_WL_FIRST].setText(theFormat.format(lWingLoading));
		theText[IDX_WL_LAST].setText(theFormat.format(hWingLoading));
		theText[IDX_WL_DELTA].setText(theFormat.format(wingStep));
		theText[IDX_ANGLE_FIRST].setText(theFormat.format(alphaStart));
		theText[IDX_ANGLE_LAST].setText(theFormat.format(alphaEnd));
		theText[IDX_ANGLE_DELTA].setText(theFormat.format(alphaStep));
		theText[IDX_CHORD].setText(theFormat.format(chordLength));
		theText[IDX_TU].setText(theFormat.format(fixedTU));
		theText[IDX_TL].setText(theFormat.format(fixedTL));
		theRoughness.select(roughness);
		theNewPlotCB.setState(addToPlot == 1);

		// call the actionAnalyze method
		return actionAnalyze(theText[IDX_WL_FIRST].getText(), theText[IDX_WL_LAST].getText(), theText[IDX_WL_DELTA].getText(),
				theText[IDX_ANGLE_FIRST].getText(), theText[IDX_ANGLE_LAST].getText(), theText[IDX_ANGLE_DELTA].getText(),
				theText[IDX_TU].getText(), theText[IDX_TL].getText(), Integer.toString(theRoughness.getSelectedIndex()),
				theNewPlotCB.getState() ? "1" : "0", theText[IDX_CHORD].getText(), theParent.getDensityText(), theParent.getViscosityText(),
				theParent.getMachText(), theParent.getGroundEffectText(), theParent.getHeightOverSpanText(), getStallModelText(),
				getTransitionModelText(), theParent.getAspectRatioText(), theParent.getRotationCenterXText(), theParent.getRotationCenterYText(),
				theParent.getRotationOmegaText(), theParent.getPivotXText(), theParent.getPivotYText(), theParent.getSweepAngleText());
	}

	/**
	 * Copy the text of the aircraft table (all tabs) to the clipboard.
	 * 
	 * @return boolean value indicating success/failure of this operation.
	 */
	private boolean actionCopyText()
	{
		// Returns true whether or not anything was copied, so the caller records the script line
		// in both cases.
		String s = toString();
		if (s.length() > 0)
		{
			s = s.replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator);
			Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			theClipboard.setContents(new StringSelection(s), null);
		}
		else
		{
			MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_NOPOL"),
					false);
			mb.setVisible(true);
		}

		return true;
	}

	/**
	 * Save the file under the path given as the argument.
	 * 
	 * @param sFilePath The file path under which to save the file.
	 * @return boolean value indicating success/failure of this file save operation.
	 */
	private boolean actionFileSave(String sFilePath)
	{
		boolean bReturn = false;
		sFilePath = GlobalSettings.StripQuotes(sFilePath);
		try
		{
			// save table data to disk
			String PolarText;

			// forward the content according to the file extension
			String sExt = sFilePath.toLowerCase();
			// The extension picks the format regardless of case. Any other extension gets the
			// plain text form.
			if (sExt.endsWith(".pef"))
			{
				PolarText = toPEF();
			}
			else if (sExt.endsWith(".xml"))
			{
				PolarText = toXML();
			}
			else
			{
				PolarText = toString();
			}
			FileOutputStream fos = new FileOutputStream(sFilePath);
			OutputStreamWriter bw = new OutputStreamWriter(fos, GlobalSettings.sFileEncoding);
			PrintWriter out = new PrintWriter(bw);
			out.println(PolarText);
			out.close();
			bReturn = true;
		}
		catch (IOException theIOException)
		{
			MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_WRITE"),
					false);
			mb.setVisible(true);
		}
		return bReturn;
	}

	/**
	 * Print the airfoil analysis.
	 * 
	 * @return boolean value indicating success/failure of this print operation.
	 */
	private boolean actionPrint()
	{
		boolean bReturn = false;
		try
		{
			Frame theFrame = new Frame("PrintFrame");
			// getPrintJob returns null when the user cancels. The getGraphics call then throws
			// NullPointerException, which is caught below, and the method returns false.
			PrintJob thePrinter = Toolkit.getDefaultToolkit().getPrintJob(theFrame, GlobalSettings.getLocalString("AIRCRAFT"), null);
			theFrame.dispose();
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
			theFormat.setGroupingUsed(false);

			Graphics g = thePrinter.getGraphics();

			int x = 90;
			int y = 40;
			// header rectangle with large border:
			y = GlobalSettings.PrintHeader(g, thePrinter.getPageDimension(), x, y, GlobalSettings.getLocalString("POLARTITLE"));
			// header
			g.setColor(Color.black);
			g.setFont(new Font("SansSerif", Font.PLAIN, 16));
			FontMetrics fm = g.getFontMetrics();

			// header text:
			g.drawString(theParent.theGeometryCard.theText[0].getText(), x, y);
			y += fm.getHeight();

			// spacing with 5 pixel:
			y += 5;

			Dimension theSize;
			Rectangle theRect;
			// Calculate scale:
			// screen plot width will be mapped to the page width less the margins
			double dHScale = (double) (thePrinter.getPageDimension().width - 100) / theClCdPlot.getSize().width;
			// screen plot height will be mapped to a third of the remaining page height
			double dVScale = 0.333 * (thePrinter.getPageDimension().height - y - 50) / theClCdPlot.getSize().height;
			double dScale = Math.min(dHScale, dVScale);
			// plot cl-cd:
			theSize = theClCdPlot.getSize();
			// Compound assignment on the int fields truncates, so 500 * 0.5345 becomes 267.
			theSize.width *= dScale;
			theSize.height *= dScale;
			// Center the box horizontally:
			theRect = new Rectangle((thePrinter.getPageDimension().width - theSize.width) / 2, y, theSize.width, theSize.height);

			g.setFont(new Font("SansSerif", Font.PLAIN, 9));
			fm = g.getFontMetrics();

			g.drawString(GlobalSettings.getLocalString("CL") + " (" + GlobalSettings.getLocalString("CD") + ")", theRect.x + 20, theRect.y
					+ fm.getHeight());
			theClCdPlot.setInvalid();
			theClCdPlot.RenderImage(g, theRect, false);
			theClCdPlot.setInvalid();
			y += theSize.height;

			// cl-alpha:
			theSize = theClAlfaPlot.getSize();
			theSize.width *= dScale;
			theSize.height *= dScale;
			// The cl-alpha and cm-alpha plots are centered as a pair of two widths. The transition
			// plots follow one plot height lower in the same two columns.
			theRect = new Rectangle((thePrinter.getPageDimension().width - 2 * theSize.width) / 2, y, theSize.width, theSize.height);

			g.drawString(GlobalSettings.getLocalString("CL") + " (" + GlobalSettings.sLCAlfa[GlobalSettings.PrinterCharset] + ")", theRect.x + 20,
					theRect.y + fm.getHeight());
			theClAlfaPlot.setInvalid();
			theClAlfaPlot.RenderImage(g, theRect, false);
			theClAlfaPlot.setInvalid();

			// cm-alpha:
			theRect.translate(theSize.width, 0);
			g.drawString(GlobalSettings.getLocalString("CM") + " (" + GlobalSettings.sLCAlfa[GlobalSettings.PrinterCharset] + ")", theRect.x + 20,
					theRect.y + fm.getHeight());
			theCmAlfaPlot.setInvalid();
			theCmAlfaPlot.RenderImage(g, theRect, false);
			theCmAlfaPlot.setInvalid();
			y += theSize.height;

			// upper transition
			theRect.translate(-theSize.width, theSize.height);
			g.drawString(GlobalSettings.getLocalString("UP_SUR"), theRect.x + 20, theRect.y + fm.getHeight());
			theUXPlot.setInvalid();
			theUXPlot.RenderImage(g, theRect, false);
			theUXPlot.setInvalid();

			// lower transition
			theRect.translate(theSize.width, 0);
			g.drawString(GlobalSettings.getLocalString("LO_SUR"), theRect.x + 20, theRect.y + fm.getHeight());
			theLXPlot.setInvalid();
			theLXPlot.RenderImage(g, theRect, false);
			theLXPlot.setInvalid();
			y += theSize.height + 10;

			GlobalSettings.PrintFooter(g, thePrinter.getPageDimension());

			thePrinter.finalize();
			bReturn = true;
		}
		catch (NullPointerException e)
		{
		}

		theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		setCursor(Cursor.getDefaultCursor());
		return bReturn;
	}

	// *** Support methods ***

	boolean actionAnalyze(String sWLFirst, String sWLLast, String sWLDelta, String sAlfaFirst, String sAlfaLast, String sAlfaDelta,
			String sTransUpper, String sTransLower, String sRoughness, String sAddToPlot, String sChord, String sDensity, String sViscosity,
			String sMach, String sGroundEffect, String sHeightToSpan, String sStallModel, String sTransitionModel, String sAspectRatio,
			String sRotationCenterX, String sRotationCenterY, String sRotationOmega, String sPivotX, String sPivotY, String sSweepAngle)
	{
		boolean bReturn = false;
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
			theFormat.setGroupingUsed(false);

			// read fields
			int nRoughness = Integer.valueOf(sRoughness).intValue();
			// "1" selects ground effect and "2" the Froude variant. Any other text selects
			// neither.
			boolean bGroundEffect = sGroundEffect.equals("1");
			boolean bFroudeEffect = sGroundEffect.equals("2");
			int nStallModel = Integer.valueOf(sStallModel).intValue();
			int nTransitionModel = Integer.valueOf(sTransitionModel).intValue();
			boolean AddToPlot = sAddToPlot.equals("1");

			double WL_First = theFormat.parse(sWLFirst).doubleValue();
			double WL_Last = theFormat.parse(sWLLast).doubleValue();
			double WL_Step = theFormat.parse(sWLDelta).doubleValue();
			double dChord = theFormat.parse(sChord).doubleValue();
			double dDensity = theFormat.parse(sDensity).doubleValue();
			double dViscosity = theFormat.parse(sViscosity).doubleValue();
			double dHeightToSpan = theFormat.parse(sHeightToSpan).doubleValue();
			// pivot point as fraction of chord:
			DoublePoint ptPivot = new DoublePoint(0.01 * theFormat.parse(sPivotX).doubleValue(), 0.01 * theFormat.parse(sPivotY).doubleValue());
			double sweepAngle = Math.toRadians(theFormat.parse(sSweepAngle).doubleValue());

			// Zero, negative or tiny chords are replaced by 1 m.
			if (dChord < 0.000001)
			{
				dChord = 1.0;
			}

			// A zero step becomes the full range, so only the first and last values are computed:
			// (Last - First) / (Last - First) = 1 gives 2 loadings. With equal bounds the quotient
			// is 0/0 = NaN, the cast yields 0, and one loading results.
			if (java.lang.Math.abs(WL_Step) <= 0.000001)
			{
				WL_Step = WL_Last - WL_First;
			}

			// A descending range forces a negative step so the step count stays positive. 100..20
			// with step 20 becomes step -20 and still 5 loadings.
			if (WL_Last < WL_First)
			{
				WL_Step = -1.0 * java.lang.Math.abs(WL_Step);
			}

			// determine number of wing loadings:
			int nWLSteps = 1 + (int) (0.1 + (WL_Last - WL_First) / WL_Step);

			double Alfa_First = java.lang.Math.toRadians(theFormat.parse(sAlfaFirst).doubleValue());
			double Alfa_Last = java.lang.Math.toRadians(theFormat.parse(sAlfaLast).doubleValue());
			double Alfa_Step = java.lang.Math.toRadians(theFormat.parse(sAlfaDelta).doubleValue());

			if (java.lang.Math.abs(Alfa_Step) <= 0.000001)
			{
				Alfa_Step = Alfa_Last - Alfa_First;
			}

			if (Alfa_Last < Alfa_First)
			{
				Alfa_Step = -1.0 * java.lang.Math.abs(Alfa_Step);
			}

			// compute nAlfaSteps:
			int nAlfaSteps = 1 + (int) (0.1 + (Alfa_Last - Alfa_First) / Alfa_Step);

			// read transition positions
			double xTU = 0.01 * theFormat.parse(sTransUpper).doubleValue();
			double xTL = 0.01 * theFormat.parse(sTransLower).doubleValue();

			// read Mach number
			double dMachNumber = theFormat.parse(sMach).doubleValue();

			// read aspect ratio
			double dAspectRatio = theFormat.parse(sAspectRatio).doubleValue();
			// Values outside 0.01 to 999 become 0 and are then left out of the label.
			if (dAspectRatio > 999.0 || dAspectRatio < 0.01)
			{
				dAspectRatio = 0.0;
			}

			// read Rotation center
			DoublePoint ptCenterOfRotation = new DoublePoint(theFormat.parse(sRotationCenterX).doubleValue(), theFormat.parse(sRotationCenterY)
					.doubleValue());

			// read rotation rate
			double dRotationOmega = theFormat.parse(sRotationOmega).doubleValue();

			MessageBox theMessage = null;
			// At most 401 angles and 21 wing loadings are allowed. Only the first limit exceeded
			// is reported, and only its fields are reset to the constructor defaults.
			if (nAlfaSteps > 401)
			{
				theMessage = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_ALFAS"),
						false);
				theText[IDX_ANGLE_FIRST].setText("0");
				theText[IDX_ANGLE_LAST].setText("10");
				theText[IDX_ANGLE_DELTA].setText("1");
			}
			else if (nWLSteps > 21)
			{
				theMessage = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_RENOS"),
						false);
				theText[IDX_WL_FIRST].setText("20");
				theText[IDX_WL_LAST].setText("100");
				theText[IDX_WL_DELTA].setText("20");
			}

			if (theMessage != null)
			{
				theMessage.setVisible(true);
				// The message "range" is matched in the general catch below, which then shows no
				// second box. Both strings must stay equal.
				throw new Exception("range");
			}

			// check if we have a loaded airfoil, and we have at least one selected element
			if (theParent.theAirfoil.getElementCount() > 0)
			{
				// do we have at least one selected element?
				int[] nSelectedElements = theParent.theModifyCard.getSelectedElements();
				if (nSelectedElements.length > 0)
				{
					AirfoilGeometry theAirfoil;

					// create a new geometry object and set the ground effect flags there:
					theAirfoil = new AirfoilGeometry(theParent.theAirfoil);
					theAirfoil.setGroundEffect(bGroundEffect);
					theAirfoil.setFroudeEffect(bFroudeEffect);

					PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);

					// set Mach number
					theAnalysis.setMach(dMachNumber);

					// set pivot point
					theAnalysis.setPivot(ptPivot);
					// set sweep angle
					theAnalysis.setSweepAngle(sweepAngle);

					// set rotation
					theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);

					String sName = theAirfoil.getName();
					// is the add to the current plot checkbox checked?
					if ((AddToPlot == true) && (AnalysisPlots == true))
					{
						String sCurrent;
						String sNew;
						int nLast;

						sCurrent = theClCdPlot.getCaption();
						sNew = sName;

						// check if the current caption is already the same
						// as the new caption
						nLast = sCurrent.lastIndexOf(",");
						if (nLast > -1)
						{
							sCurrent = sCurrent.substring(nLast + 2);
						}

						// are they different?
						if (!sCurrent.equals(sNew))
						{
							// add the new caption to the plot
							sCurrent = theClCdPlot.getCaption();
							theClCdPlot.setCaption(sCurrent + ", " + sNew);
						}
					}
					else
					{
						// we delete all old curves if we were not allowed
						// to add the new curves to the old ones
						AlMin = -10;
						AlMax = 10;
						AlStep = 10;
						ClMin = -0.5;
						ClMax = 1.0;
						ClStep = 0.5;
						CdMin = 0.0;
						CdMax = 0.05;
						CdStep = 0.01;
						CmMin = -0.2;
						CmMax = 0.2;
						CmStep = 0.1;

						// reset all plots and show the new airfoil name as caption
						theClCdPlot.removeAll();
						theClCdPlot.setInsets(0.1, 0.1, 0.1, 0.1);
						theClCdPlot.setScale(CdMin, CdMax, ClMin, ClMax);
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
						theClAlfaPlot.setAxis('x', AlStep, 5, 1, GlobalSettings.sLCAlfa[1]);
						theClAlfaPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
						theClAlfaPlot.setAxisVisible('x', true);
						theClAlfaPlot.setAxisVisible('y', true);
						theClAlfaPlot.setGridVisible('x', true);
						theClAlfaPlot.setGridVisible('y', true);

						theCmAlfaPlot.removeAll();
						theCmAlfaPlot.setInsets(0.1, 0.1, 0.1, 0.1);
						theCmAlfaPlot.setScale(AlMin, AlMax, CmMin, CmMax);
						theCmAlfaPlot.setAxis('x', AlStep, 5, 1, GlobalSettings.sLCAlfa[1]);
						theCmAlfaPlot.setAxis('y', CmStep, 0.05, 1, GlobalSettings.getLocalString("C_M"));
						theCmAlfaPlot.setAxisVisible('x', true);
						theCmAlfaPlot.setAxisVisible('y', true);
						theCmAlfaPlot.setGridVisible('x', true);
						theCmAlfaPlot.setGridVisible('y', true);

						theUXPlot.removeAll();
						theUXPlot.setInsets(0.1, 0.1, 0.1, 0.1);
						theUXPlot.setScale(0.0, 1.0, ClMin, ClMax);
						theUXPlot.setAxis('x', 0.5, 0.1, 1, GlobalSettings.getLocalString("XC"));
						theUXPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
						theUXPlot.setAxisVisible('x', true);
						theUXPlot.setAxisVisible('y', true);
						theUXPlot.setGridVisible('x', true);
						theUXPlot.setGridVisible('y', true);

						theLXPlot.removeAll();
						theLXPlot.setInsets(0.1, 0.1, 0.1, 0.1);
						theLXPlot.setScale(0.0, 1.0, ClMin, ClMax);
						theLXPlot.setAxis('x', 0.5, 0.1, 1, GlobalSettings.getLocalString("XC"));
						theLXPlot.setAxis('y', ClStep, 0.1, 1, GlobalSettings.getLocalString("C_L"));
						theLXPlot.setAxisVisible('x', true);
						theLXPlot.setAxisVisible('y', true);
						theLXPlot.setGridVisible('x', true);
						theLXPlot.setGridVisible('y', true);

						// Only the first MAXPOLARS curves own a table in the card stack. Later
						// curves are plotted without one.
						for (int i = 0; i < Math.min(nCurve, MAXPOLARS); i++)
						{
							theLeftCardStack.remove(theTable[i]);
						}
						nCurve = 0;

						// Reactivate the first lower tab (cl-cd)
						theClCdButton.setActive(true);
						theLeftCardLayout.show(theLeftCardStack, "CLCDPLOT");

						try
						{
							for (int i = 0; i < MAXPOLARS; i++)
							{
								// The first five polar tabs sit in the lower row behind the cl-cd
								// button at index 0, so index 1 is removed five times. Later tabs
								// sit in the upper row from index 0. The first missing tab throws
								// and ends the loop. Since the upper row only fills once the lower
								// holds five tabs, no tab is left behind.
								if (i < 5)
								{
									theLowerTabPanel.remove(1);
								}
								else
								{
									theUpperTabPanel.remove(0);
								}
							}
						}
						catch (Exception e)
						{
						}
						theUpperTabPanel.repaint();
						theLowerTabPanel.repaint();
					}

					// create a boundary layer object
					BoundaryLayer theLayer = new BoundaryLayer();
					StringBuffer sb = new StringBuffer();

					// set the transition model
					theLayer.setTransitionModel(nTransitionModel);

					double dWL = WL_First;
					for (int nWL = 0; nWL < nWLSteps; nWL++)
					{
						double dReSqrtCl;
						// This is Re * sqrt(Cl), a constant for the whole polar, with dViscosity
						// used as a kinematic viscosity. WL = 20, rho = 1.225, c = 1 and nu =
						// 1.5e-5 give sqrt(320.2) / 1.5e-5 ≈ 1.19e6.
						dReSqrtCl = dChord / dViscosity * Math.sqrt(9.8065 * dWL / (0.5 * dDensity));
						if (nCurve < MAXPOLARS)
						{
							String sWL = theFormat.format(dWL);
							// The format is shared and its digit limits change all through this
							// loop, so every format call sets its own limits first. sWL above uses
							// whatever limits are current: the defaults on the first pass, and the
							// limits set for the curve label afterwards.
							theFormat.setMaximumFractionDigits(2);
							theTableButton[nCurve] = new TabButton(theFormat.format(dWL), theParent.BackColor);
							theTableButton[nCurve].setName(sName);
							// Tabs 0 to 4 go into the lower row and tabs 5 to 9 into the upper
							// row. The removal loop above relies on this split.
							if (nCurve < 5)
								theLowerTabPanel.add(theTableButton[nCurve]);
							else
								theUpperTabPanel.add(theTableButton[nCurve]);
							theTableButton[nCurve].addActionListener(this);
							theLowerTabPanel.validate();
							theUpperTabPanel.validate();

							theTable[nCurve] = new ScrolledTable();
							theTable[nCurve].setSize(theClCdPlot.getSize());
							theTable[nCurve].removeAll();

							// Each table starts with two caption rows, names then units. The
							// exports skip rows 0 and 1 for this reason.
							theTable[nCurve].addCaptionRow(GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset] + "\t" + GlobalSettings.getLocalString("RE") + "\t"
							+ GlobalSettings.getLocalString("CL") + "\t" + GlobalSettings.getLocalString("CD") + "\t" + GlobalSettings.getLocalString("CM") + "\t"
							+ "TU\t" + "TL\t" + "SU\t" + "SL\t" + GlobalSettings.getLocalString("LD") + "\t" + GlobalSettings.getLocalString("AC") + "\t"
							+ GlobalSettings.getLocalString("CP"));

							theTable[nCurve].addCaptionRow("[\u00b0]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]\t[-]");
							FontMetrics fm = getFontMetrics(getFont());
							theTable[nCurve].setTabStep(fm.stringWidth(" 0.000000 "));
							theTable[nCurve].setAlignment(Label.CENTER);

							// remember the analysis parameters in the table:
							theTable[nCurve].setAttribute("NAME", sName);
							theTable[nCurve].setAttribute("WL", sWL);
							theFormat.setMaximumFractionDigits(0);
							theFormat.setMinimumFractionDigits(0);
							theTable[nCurve].setAttribute("RE*SQRT(CL)", theFormat.format(dReSqrtCl));
							theFormat.setMaximumFractionDigits(3);
							theFormat.setMinimumFractionDigits(1);
							theTable[nCurve].setAttribute("TU", theFormat.format(xTU));
							theTable[nCurve].setAttribute("TL", theFormat.format(xTL));
							theTable[nCurve].setAttribute("R", sRoughness);
							theTable[nCurve].setAttribute("SM", sStallModel);
							theTable[nCurve].setAttribute("TM", sTransitionModel);
							theTable[nCurve].setAttribute("WIG", sGroundEffect);
							theTable[nCurve].setAttribute("MACH", sMach);
							theTable[nCurve].setAttribute("AR", sAspectRatio);
							theTable[nCurve].setAttribute("ROTX", sRotationCenterX);
							theTable[nCurve].setAttribute("ROTY", sRotationCenterY);
							theTable[nCurve].setAttribute("OMEGA", sRotationOmega);

							theTable[nCurve].setSize(theClCdPlot.getSize());

							// The card name "C" + index is the one actionPerformed shows for the
							// matching tab.
							theLeftCardStack.add("C" + Integer.toString(nCurve), theTable[nCurve]);
							theLeftCardStack.repaint();
						}

						// calculate the number of angle of attack steps:
						int ValueCount = Math.abs(1 + (int) (0.1 + (Alfa_Last - Alfa_First) / Alfa_Step));
						// The arrays hold every requested angle. ValueCount is cut to the number
						// actually computed after the loop.
						double[] AlfaDeg = new double[ValueCount];
						double[] ReNo = new double[ValueCount];

						double[] Cl = new double[ValueCount];
						double[] Cm = new double[ValueCount];
						double[] Cd = new double[ValueCount];
						double[] TU = new double[ValueCount];
						double[] TL = new double[ValueCount];
						double[] SU = new double[ValueCount];
						double[] SL = new double[ValueCount];
						double[] AC = new double[ValueCount];
						double[] CP = new double[ValueCount];

						int nValue = 0;
						try
						{
							// The start value is 1e7 for each wing loading. It then carries from
							// one angle to the next, so every later angle starts from the previous
							// converged Reynolds number.
							double dRe = 1.0e7;
							double dDeltaReRel;
							// main iteration loop steps over given AoA range
							double dAlfa = Alfa_First;
							for (int nAlfa = 0; nAlfa < nAlfaSteps; nAlfa++)
							{
								Totals theTotalForces;

								StringBuffer sMessage = new StringBuffer();
								theFormat.setMaximumFractionDigits(1);
								theFormat.setMinimumFractionDigits(1);

								sMessage.append(GlobalSettings.getLocalString("WL"));
								sMessage.append(" = ");
								sMessage.append(theFormat.format(dWL));
								sMessage.append("  -  ");
								theFormat.setMaximumFractionDigits(2);
								theFormat.setMinimumFractionDigits(2);
								sMessage.append(GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset]);
								sMessage.append(" = ");
								sMessage.append(theFormat.format(java.lang.Math.toDegrees(dAlfa)));
								sMessage.append("\u00b0");
								if (bGroundEffect)
								{
									sMessage.append("  -  ");
									sMessage.append(GlobalSettings.getLocalString("WIG_LONG"));
								}
								else if (bFroudeEffect)
								{
									sMessage.append("  -  ");
									sMessage.append(GlobalSettings.getLocalString("FROUDE_LONG"));
								}
								theParent.setStatusMessage(sMessage.toString());

								// propagate local angle of attack to analysis object
								theAnalysis.setAlfa(dAlfa);

								// iterate reynolds number up to 0.5%
								dDeltaReRel = 0.0;
								theTotalForces = null;
								int nIter = 0;

								// Fixed-point iteration for the Reynolds number at this angle. It
								// stops once the relative change is at most 0.5 %. nIter only
								// advances while the change is still larger, so the body runs at
								// most 26 times: 25 passing checks plus the first pass.
								do
								{
									// do the panel analysis
									theAnalysis.calculateForces(nSelectedElements);

									// compute forces
									theTotalForces = new Totals(theParent, dRe, dAlfa, dMachNumber, dAspectRatio, nRoughness, bGroundEffect, bFroudeEffect,
											nStallModel, xTU, xTL, dHeightToSpan, nSelectedElements, theAirfoil, theAnalysis, theLayer);

									// calculate a new Re number from:
									// Re = chord * sqrt( 9.8065 * WL / (0.5 * density * Cl)) / viscosity
									double ClRe;
									// Lift is floored at 0.02 in magnitude so the square root
									// stays finite near zero lift. Negative lift uses its absolute
									// value.
									if (java.lang.Math.abs(theTotalForces.ClTotal) > 0.02)
									{
										ClRe = java.lang.Math.abs(theTotalForces.ClTotal);
									}
									else
									{
										ClRe = 0.02;
									}
									// Re = c / nu * sqrt(2 * g * WL / (rho * Cl)), with WL in
									// kg/m² turned into N/m² by g = 9.8065. For example, WL = 20,
									// rho = 1.225, Cl = 0.5, c = 1 and nu = 1.5e-5 give
									// sqrt(640.4) / 1.5e-5 ≈ 1.69e6.
									double dReNew = java.lang.Math.sqrt(9.8065 * dWL / (0.5 * dDensity * ClRe)) * dChord / dViscosity;
									// smooth the iteration by weighted average
									dReNew = 0.5 * dReNew + 0.5 * dRe;
									dDeltaReRel = java.lang.Math.abs((dReNew - dRe) / dRe);
									dRe = dReNew;
								}
								while ((dDeltaReRel > 0.005) && (nIter++ < 25));

								// set up plotting data
								ReNo[nValue] = dRe;
								AlfaDeg[nValue] = java.lang.Math.toDegrees(dAlfa);
								// Limits only grow from the defaults reset above, so the axes
								// never shrink below them. While plots are added, the limits of
								// earlier runs carry over.
								AlMin = java.lang.Math.min(AlfaDeg[nValue], AlMin);
								AlMax = java.lang.Math.max(AlfaDeg[nValue], AlMax);

								Cl[nValue] = theTotalForces.ClTotal;
								ClMin = java.lang.Math.min(Cl[nValue], ClMin);
								ClMax = java.lang.Math.max(Cl[nValue], ClMax);

								Cm[nValue] = theTotalForces.CmTotal;
								CmMin = java.lang.Math.min(Cm[nValue], CmMin);
								CmMax = java.lang.Math.max(Cm[nValue], CmMax);

								Cd[nValue] = theTotalForces.CdTotal;

								CdMin = java.lang.Math.min(Cd[nValue], CdMin);
								CdMax = java.lang.Math.max(Cd[nValue], CdMax);

								// Index 0 holds the upper surface and index 1 the lower. The
								// values are read from the boundary layer object passed to Totals,
								// after the last iteration.
								TU[nValue] = theLayer.Transition[0].dX;
								TL[nValue] = theLayer.Transition[1].dX;
								SU[nValue] = theLayer.Separation[0].dX;
								SL[nValue] = theLayer.Separation[1].dX;
								// Center of pressure: x = 0.25 - Cm / Cl. Cm = -0.05 and Cl = 0.5
								// give 0.35. At zero lift the value becomes huge with the sign of
								// -Cm, or exactly 0.25 when Cm is also zero.
								if (Math.abs(theTotalForces.ClTotal) > Double.MIN_VALUE)
								{
									CP[nValue] = 0.25 - theTotalForces.CmTotal / theTotalForces.ClTotal;
								}
								else
								{
									CP[nValue] = 0.25 - theTotalForces.CmTotal * Double.MAX_VALUE;
								}

								nValue++;
								dAlfa += Alfa_Step;

							} // end of loop for all AngleOfAttack values

							// update ac values
							if (nValue > 1)
							{
								for (int i = 1; i < nValue - 1; i++)
								{
									AC[i] = 0.25 - (Cm[i + 1] - Cm[i - 1]) / (Cl[i + 1] - Cl[i - 1]);
								}
								AC[0] = 0.25 - (Cm[1] - Cm[0]) / (Cl[1] - Cl[0]);
								AC[nValue - 1] = 0.25 - (Cm[nValue - 1] - Cm[nValue - 2]) / (Cl[nValue - 1] - Cl[nValue - 2]);
							}
							else
							{
								AC[0] = 0.25;
							}

							// only the first MAXPOLARS curves have a table
							if (nCurve < MAXPOLARS)
							{
								for (int i = 0; i < nValue; i++)
								{
									// fill table if defined, update number of values
									StringBuffer sRow = new StringBuffer();
									theFormat.setMaximumFractionDigits(1);
									theFormat.setMinimumFractionDigits(1);
									sRow.append(theFormat.format(AlfaDeg[i]));
									sRow.append("\t");
									// Below one million the value is written as an integer, e.g.
									// 850000. Above that it is written in millions with two
									// decimals, so 1234567 becomes "1.23E6" with the locale
									// decimal separator.
									if (ReNo[i] < 1e6)
									{
										theFormat.setMaximumFractionDigits(0);
										theFormat.setMinimumFractionDigits(0);
										sRow.append(theFormat.format(ReNo[i]));
									}
									else
									{
										theFormat.setMaximumFractionDigits(2);
										theFormat.setMinimumFractionDigits(2);
										sRow.append(theFormat.format(ReNo[i] / 1e6));
										sRow.append("E6");
									}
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
									sRow.append(theFormat.format((Cl[i] / Cd[i])));
									sRow.append("\t");
									sRow.append(theFormat.format(AC[i]));
									sRow.append("\t");
									sRow.append(theFormat.format(CP[i]));
									theTable[nCurve].addRow(sRow.toString());
								}
							}
						}
						catch (GroundEffectException theAlfaException)
						{
							MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings
									.getLocalString("ERR_HITGND"), false);
							mb.setVisible(true);
						}

						// nCurve keeps counting past MAXPOLARS, so later curves are plotted but
						// get no tab or table.
						nCurve++;
						ValueCount = nValue;
						// the curve label will be the wing loading:
						theFormat.setMaximumFractionDigits(dWL < 1.0 ? 1 : 0);

						String sWLLabel = GlobalSettings.getLocalString("M_OVER_S") + " = " + theFormat.format(dWL) + "kg/m\u00b2";
						sb.append(sWLLabel + GlobalSettings.sLineTerminator);

						// Only the first curve since the last reset carries the full label with
						// its prefix. Later curves show just the value and the unit.
						if (nCurve > 1)
						{
							// use short label otherwise
							sWLLabel = theFormat.format(dWL) + "kg/m\u00b2";
						}

						// add Mach number to caption if Mach > 0.01
						if (dMachNumber > 0.01)
						{
							sWLLabel += ", M = " + sMach;
						}

						if (nRoughness > 0)
						{ // add remark only if rough
							sWLLabel += ", r = " + sRoughness;
						}

						// add label to curves
						if (bGroundEffect)
						{
							sWLLabel += ", " + GlobalSettings.getLocalString("WIG_ABBREV");
						}
						else if (bFroudeEffect)
						{
							sWLLabel += ", " + GlobalSettings.getLocalString("FROUDE_ABBREV");
						}

						// add aspect ratio
						if (dAspectRatio > 0.1)
						{
							sWLLabel += ", " + GlobalSettings.sUCLamda[GlobalSettings.ScreenCharset] + " = " + sAspectRatio;
						}

						Color theColor;
						// mix the colors:
						switch (nCurve % 5)
						{
							case 0:
								theColor = Color.blue;
								break;
							case 1:
								theColor = Color.green.darker();
								break;
							case 2:
								theColor = Color.red;
								break;
							case 3:
								theColor = Color.magenta;
								break;
							case 4:
							default:
								theColor = Color.cyan.darker();
								break;
						}

						// cL-Cd figure
						theClCdPlot.beginPolygon(theColor, nCurve, sWLLabel);

						// cL-a figure
						theClAlfaPlot.beginPolygon(theColor, nCurve);

						// cM-a figure
						theCmAlfaPlot.beginPolygon(theColor, nCurve);

						// upper side transitions
						theUXPlot.beginPolygon(theColor, nCurve);

						// lower side transitions
						theLXPlot.beginPolygon(theColor, nCurve);

						for (nValue = 0; nValue < ValueCount; nValue++)
						{
							theClCdPlot.addPoint(Cd[nValue], Cl[nValue]);
							theClAlfaPlot.addPoint(AlfaDeg[nValue], Cl[nValue]);
							theCmAlfaPlot.addPoint(AlfaDeg[nValue], Cm[nValue]);
							theUXPlot.addPoint(TU[nValue], Cl[nValue]);
							theLXPlot.addPoint(TL[nValue], Cl[nValue]);
						}

						theClCdPlot.endPolygon();
						theClAlfaPlot.endPolygon();
						theCmAlfaPlot.endPolygon();
						theUXPlot.endPolygon();
						theLXPlot.endPolygon();

						// add separation data to transition plot
						// with same color but dark
						Color theSepColor = theColor.darker();
						theUXPlot.beginPolygon(theSepColor, nCurve);
						theLXPlot.beginPolygon(theSepColor, nCurve);
						for (nValue = 0; nValue < ValueCount; nValue++)
						{
							theUXPlot.addPoint(SU[nValue], Cl[nValue]);
							theLXPlot.addPoint(SL[nValue], Cl[nValue]);
						}
						theUXPlot.endPolygon();
						theLXPlot.endPolygon();
						// step wing loading for next calculation run:
						dWL += WL_Step;
					} // end of loop for all WL values

					// round the plot limits outward to multiples of the tick step
					AlMin = AlStep * (int) ((AlMin - 0.99999 * AlStep) / AlStep);
					AlMax = AlStep * (int) ((AlMax + 0.99999 * AlStep) / AlStep);
					ClMin = ClStep * (int) ((ClMin - 0.99999 * ClStep) / ClStep);
					ClMax = ClStep * (int) ((ClMax + 0.99999 * ClStep) / ClStep);
					CdMin = CdStep * (int) ((CdMin - 0.99999 * CdStep) / CdStep);
					CdMax = CdStep * (int) ((CdMax + 0.99999 * CdStep) / CdStep);
					CmMin = CmStep * (int) ((CmMin - 0.99999 * CmStep) / CmStep);
					CmMax = CmStep * (int) ((CmMax + 0.99999 * CmStep) / CmStep);

					theClCdPlot.setScale(CdMin, CdMax, ClMin, ClMax);
					theClAlfaPlot.setScale(AlMin, AlMax, ClMin, ClMax);
					theCmAlfaPlot.setScale(AlMin, AlMax, CmMin, CmMax);
					theUXPlot.setScale(0.0, 1.0, ClMin, ClMax);
					theLXPlot.setScale(0.0, 1.0, ClMin, ClMax);
					// scaling now complete, we should update the display:
					theClCdPlot.repaint();
					theClAlfaPlot.repaint();
					theCmAlfaPlot.repaint();
					theUXPlot.repaint();
					theLXPlot.repaint();

					AnalysisPlots = true;
					validate();
					// These sizes equal the preferred sizes set in the constructor.
					theClCdPlot.setSize(500, CanvasHeight);

					theClAlfaPlot.setSize(300, CanvasHeight);
					theCmAlfaPlot.setSize(300, CanvasHeight);
					theUXPlot.setSize(300, CanvasHeight);
					theLXPlot.setSize(300, CanvasHeight);
					bReturn = true;
				} // end of check for selected elements
			}
			else
			{
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_NOFOIL"),
						false);
				mb.setVisible(true);
			} // end of check for a loaded airfoil
		}
		catch (ParseException e)
		{
			// invalid number input: nothing is computed
			MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_MATH"),
					false);
			mb.setVisible(true);
		}
		catch (GroundEffectException theGroundEffectException)
		{
			MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_HITGND"),
					false);
			mb.setVisible(true);
		}
		catch (Exception theException)
		{
			// The "range" exception is silent here because its message box was already shown
			// before it was thrown.
			if (theException.getMessage().equals("range") == false)
			{
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), theException.toString(), false);
				mb.setVisible(true);
			}
		}

		theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		setCursor(Cursor.getDefaultCursor());
		return bReturn;
	}

	/**
	 * Save the specified plot under the filepath given as the argument, using the format given as an argument also.
	 * 
	 * @param sFormat The image format to use.
	 * @param sFilePath The filepath under which to save the image.
	 * @param sImageType The type of image.
	 * @return boolean value indicating success/failure of this image save operation.
	 */
	private boolean actionImageSave(String sFormat, String sFilePath, String sImageType)
	{
		boolean bReturn;

		bReturn = true;

		// Script lines wrap paths in quotes, as written by actionPerformed, so the quotes are
		// stripped before use.
		sFormat = GlobalSettings.StripQuotes(sFormat);
		sFilePath = GlobalSettings.StripQuotes(sFilePath);
		sImageType = GlobalSettings.StripQuotes(sImageType);

		// Type names are matched exactly and case-sensitively. Any other type exports nothing and
		// still returns true.
		if (sImageType.equals("Cd"))
		{
			theClCdPlot.ExportView(sFormat, sFilePath);
		}
		else if (sImageType.equals("Cl"))
		{
			theClAlfaPlot.ExportView(sFormat, sFilePath);
		}
		else if (sImageType.equals("Cm"))
		{
			theCmAlfaPlot.ExportView(sFormat, sFilePath);
		}
		else if (sImageType.equals("Lower"))
		{
			theLXPlot.ExportView(sFormat, sFilePath);
		}
		else if (sImageType.equals("Upper"))
		{
			theUXPlot.ExportView(sFormat, sFilePath);
		}
		return bReturn;
	}

	/**
	 * Method called when an action is performed in this card. Performs the methods associated with each module.
	 * 
	 * @param e an action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object theActor = e.getSource();

		// Change the currently viewed polar page
		if (nCurve > 0)
		{

			// Every table tab before the clicked one is set inactive. When the source is not a
			// table tab, all of them are. Only the first min(nCurve, MAXPOLARS) tabs exist.
			int i = 0;
			do
			{
				if (theActor == theTableButton[i])
				{
					theLeftCardLayout.show(theLeftCardStack, "C" + Integer.toString(i));
					break;
				}
				theTableButton[i].setActive(false);
				i++;

			}
			while (i < Math.min(nCurve, MAXPOLARS));
		}

		if (theActor == theClCdButton) // change to cd-cl view
		{
			theLeftCardLayout.show(theLeftCardStack, "CLCDPLOT");
		}
		else if (theActor == theClAlfaButton) // change to cl-a view
		{
			theRightCardLayout.show(theRightCardStack, "CLAL");
		}
		else if (theActor == theCmAlfaButton) // change to cm-a view
		{
			theRightCardLayout.show(theRightCardStack, "CMAL");
		}
		else if (theActor == theUpperButton) // change to upper transitions view
		{
			theRightCardLayout.show(theRightCardStack, "UX");
		}
		else if (theActor == theLowerButton) // change to lower transitions view
		{
			theRightCardLayout.show(theRightCardStack, "LX");
		}
		else if (theActor == theCopyTextButton) // copy text of aircraft table to clipboard
		{
			// call the actionCopyText method
			if (actionCopyText())
			{
				// add script to the application's javascript
				theParent.addScript(this, "CopyText");
			}
		}
		else if (theActor == theSaveButton) // save the aircraft table
		{
			// Saving needs at least one curve; otherwise only the error box is shown.
			if (nCurve > 0)
			{
				String sFilePath;
				String sExt[] = { ".txt", ".xml", ".pef" };
				MyFilter theFilter = new MyFilter(sExt, GlobalSettings.getLocalString("POLAR"));

				FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("SAVEPOLARS") + " - (" + theFilter.getFileExtensionString()
						+ ")", FileDialog.SAVE);
				theDialog.setFilenameFilter(theFilter);
				theDialog.setVisible(true);

				sFilePath = theDialog.getFile();
				theDialog.getOwner().dispose();
				if (sFilePath != null)
				{
					sFilePath = theDialog.getDirectory() + sFilePath;

					// call the actionFileSave method
					if (actionFileSave(sFilePath))
					{
						// add script to the application's javascript
						theParent.addScript(this, "Save", "\"" + GlobalSettings.javaScriptifyPath(sFilePath) + "\"");
					}
				}
			}
			else
			{
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_NOPOL"),
						false);
				mb.setVisible(true);
			}

		}
		else if (theActor == thePrintButton) // print the aircraft table
		{
			// call the actionPrint method
			if (actionPrint())
			{
				// add script to the application's javascript
				theParent.addScript(this, "Print");
			}
		}
		else if (theActor == theAnalyzeButton) // run the analysis
		{
			// call the actionAnalyze method
			if (actionAnalyze(theText[IDX_WL_FIRST].getText(), theText[IDX_WL_LAST].getText(), theText[IDX_WL_DELTA].getText(),
					theText[IDX_ANGLE_FIRST].getText(), theText[IDX_ANGLE_LAST].getText(), theText[IDX_ANGLE_DELTA].getText(),
					theText[IDX_TU].getText(), theText[IDX_TL].getText(), Integer.toString(theRoughness.getSelectedIndex()),
					theNewPlotCB.getState() ? "1" : "0", theText[IDX_CHORD].getText(), theParent.getDensityText(), theParent.getViscosityText(),
					theParent.getMachText(), theParent.getGroundEffectText(), theParent.getHeightOverSpanText(), getStallModelText(),
					getTransitionModelText(), theParent.getAspectRatioText(), theParent.getRotationCenterXText(), theParent.getRotationCenterYText(),
					theParent.getRotationOmegaText(), theParent.getPivotXText(), theParent.getPivotYText(), theParent.getSweepAngleText()))
			{
				// The script arguments follow the parameter order of Analyze, with the chord
				// before the transitions, not the order of actionAnalyze.
				OptionsCard.addDefaultOptions(theParent);

				// add script to the application's javascript
				theParent.addScript(this, "Analyze", GlobalSettings.doubleStringToScript(theText[IDX_WL_FIRST].getText()).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_WL_LAST].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_WL_DELTA].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_FIRST].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_LAST].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_ANGLE_DELTA].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_CHORD].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_TU].getText())).concat(
						GlobalSettings.sArgSeparator).concat(GlobalSettings.doubleStringToScript(theText[IDX_TL].getText())).concat(
						GlobalSettings.sArgSeparator).concat(Integer.toString(theRoughness.getSelectedIndex())).concat(GlobalSettings.sArgSeparator)
						.concat((theNewPlotCB.getState() ? "1" : "0")));
			}
		}
	}

	/**
	 * Disables controls according to the current security setting.
	 */
	public void checkSecurity()
	{
		theCopyTextButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
		theSaveButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
		thePrintButton.setEnabled(MHPackageGlobals.isPrinterAvailable());
	}

	/**
	 * Process the notification that the locale has changed and update the user interface accordingly.
	 */
	public void onLocaleChanged()
	{
		// Tables are converted only for curves that own one.
		DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
		char cDec = theFormat.getDecimalSeparator();

		// convert all text fields:
		for (int i = 0; i < IDX_MAXFIELDS; i++)
		{
			theText[i].setText(GlobalSettings.CheckDecimalCharacter(theText[i].getText(), true));
		}

		// convert all tables
		if (nCurve > 0)
		{
			for (int i = 0; i < Math.min(nCurve, MAXPOLARS); i++)
			{
				theTable[i].setDecimalCharacter(cDec);
			}
		}

		// update the title
		super.setCaption(GlobalSettings.getLocalString("AIRCRAFTTITLE"));

		// re-label components by their names
		GlobalSettings.setGUILocale(this);

		// remember the selected options
		int nSelected;

		// update the roughness selection choice
		nSelected = theRoughness.getSelectedIndex();
		// Rebuilding the list would lose the selection, so it is read first and restored by index.
		theRoughness.removeAll();
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_0"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_1"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_2"));
		theRoughness.add(GlobalSettings.getLocalString("ROUGH_3"));
		// restore selection
		theRoughness.select(nSelected);

		// update the stall model selection choice
		nSelected = theStallModel.getSelectedIndex();
		theStallModel.removeAll();
		theStallModel.add(GlobalSettings.getLocalString("SM_1"));
		theStallModel.add(GlobalSettings.getLocalString("SM_2"));
		theStallModel.add(GlobalSettings.getLocalString("SM_3"));
		// restore selection
		theStallModel.select(nSelected);

		// update the transition model selection choice
		nSelected = theTransitionModel.getSelectedIndex();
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

	/**
	 * Save the AircraftCard to the file passed in as the argument.
	 * 
	 * @param out PrintWriter to write to.
	 */
	public void saveToFile(PrintWriter out)
	{
		// write header
		out.println("   <AircraftCard>");
		// field count of this file format
		saveTagged(out, "Count", Integer.toString(11));
		saveTagged(out, "WLFirst", theText[IDX_WL_FIRST].getText());
		saveTagged(out, "WLLast", theText[IDX_WL_LAST].getText());
		saveTagged(out, "WLStep", theText[IDX_WL_DELTA].getText());
		saveTagged(out, "ChordLength", theText[IDX_CHORD].getText());
		saveTagged(out, "Roughness", Integer.toString(theRoughness.getSelectedIndex()));
		saveTagged(out, "AlfaFirst", theText[IDX_ANGLE_FIRST].getText());
		saveTagged(out, "AlfaLast", theText[IDX_ANGLE_LAST].getText());
		saveTagged(out, "AlfaStep", theText[IDX_ANGLE_DELTA].getText());
		saveTagged(out, "FixedTU", theText[IDX_TU].getText());
		saveTagged(out, "FixedTL", theText[IDX_TL].getText());
		// write footer
		out.println("   </AircraftCard>");
	}

	/**
	 * Read the AircraftCard from the file passed in as an argument.
	 * 
	 * @param in BufferedReader to read from.
	 */
	public void readFromFile(BufferedReader in)
	{
		if (beginTag(in, "AircraftCard"))
		{
			int i;

			// read total field count
			i = Integer.valueOf(readTagged(in, "Count")).intValue();
			// Count 11 marks this layout; ten fields follow. Any other count skips the fields and
			// leaves the current values in place. saveToFile writes the tags in this same order.
			if (i == 11)
			{
				i -= 10;
				theText[IDX_WL_FIRST].setText(readTagged(in, "WLFirst"));
				theText[IDX_WL_LAST].setText(readTagged(in, "WLLast"));
				theText[IDX_WL_DELTA].setText(readTagged(in, "WLStep"));
				theText[IDX_CHORD].setText(readTagged(in, "ChordLength"));
				theRoughness.select(Integer.valueOf(readTagged(in, "Roughness")).intValue());
				theText[IDX_ANGLE_FIRST].setText(readTagged(in, "AlfaFirst"));
				theText[IDX_ANGLE_LAST].setText(readTagged(in, "AlfaLast"));
				theText[IDX_ANGLE_DELTA].setText(readTagged(in, "AlfaStep"));
				theText[IDX_TU].setText(readTagged(in, "FixedTU"));
				theText[IDX_TL].setText(readTagged(in, "FixedTL"));
			}
			endTag(in, "AircraftCard");
		}
	}

	/**
	 * Restores program preferences.
	 */
	public void restorePreferences()
	{
		try
		{
			Preferences p = GlobalSettings.getPreferences();

			// restore all text fields if possible:
			String s;
			for (int j = 0; j < theText.length; ++j)
			{
				// Preferences are keyed by field index, so renumbering the IDX_ constants would
				// restore stored values into other fields. The transition model is not stored.
				s = p.get("aircraft.text(" + j + ")", null);
				if (s != null)
				{
					theText[j].setText(s);
				}
			}

			// restore selected options:
			theStallModel.select(Integer.parseInt(p.get("aircraft.stallmodel", "0")));
			// An exception here keeps the fields restored so far and skips the rest.
			theRoughness.select(Integer.parseInt(p.get("aircraft.roughness", "0")));

		}
		catch (Exception e)
		{
			// swallow this error, still provides good values as initialized in constructor
		}
	}

	/**
	 * Saves program preferences.
	 */
	public void savePreferences()
	{
		try
		{
			Preferences p = GlobalSettings.getPreferences();

			// save all text fields:
			for (int j = 0; j < theText.length; ++j)
			{
				p.put("aircraft.text(" + j + ")", theText[j].getText());
			}

			p.put("aircraft.stallmodel", Integer.toString(theStallModel.getSelectedIndex()));
			p.put("aircraft.roughness", Integer.toString(theRoughness.getSelectedIndex()));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Get the current stall model selection.
	 * 
	 * @return String representing the current stall model (see class definition for details).
	 */
	public String getStallModelText()
	{
		return Integer.toString(theStallModel.getSelectedIndex());
	}

	/**
	 * Get the current transition model selection.
	 * @return String representing the current transition model, counted from 1.
	 */
	public String getTransitionModelText()
	{
		// Counted from 1, so the first entry gives "1". The stall model text is counted from 0,
		// matching the SM_ constants.
		return Integer.toString(1 + theTransitionModel.getSelectedIndex());
	}
	
	/**
	 * Show a dialog to warn the user that the maximum number of polars have already been placed in the current session.
	 */
	private void ShowTooManyPolarsMessage()
	{
		// display a message about limitation in number of polars
		StringBuffer MessageBuffer = new StringBuffer();
		MessageBuffer.append(GlobalSettings.getLocalString("REM4"));
		MessageBuffer.append(" ");
		MessageBuffer.append(Integer.toString(MAXPOLARS));
		MessageBuffer.append(" ");
		MessageBuffer.append(GlobalSettings.getLocalString("REM5"));
		MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), MessageBuffer.toString(), false);
		mb.setVisible(true);
	}

	/**
	 * String conversion of the AircraftCard.
	 * @return String representation of the AircraftCard
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		if (nCurve > 0)
		{
			for (int i = 0; i < nCurve; i++)
			{
				// Output stops at MAXPOLARS curves and the warning box appears on every call,
				// including during save and copy.
				if (i == MAXPOLARS)
				{
					ShowTooManyPolarsMessage();
					break;
				}

				sb.append( GlobalSettings.getAttribute( theTable[i], "NAME", "NAME", GlobalSettings.sLineTerminator ) );
				sb.append( GlobalSettings.getAttribute( theTable[i], "MACH_NO", "MACH", "; " ) );
				sb.append( GlobalSettings.getAttribute( theTable[i], "M_OVER_S", "WL", "; " ) );
				sb.append( GlobalSettings.getAttribute( theTable[i], "RESQRTCL", "RE*SQRT(CL)", "; " ) );
				sb.append( GlobalSettings.getAttribute( theTable[i], "TU", "TU", "; " ) );
				sb.append( GlobalSettings.getAttribute( theTable[i], "TL", "TL", GlobalSettings.sLineTerminator ) );

				sb.append( GlobalSettings.getAttribute( theTable[i], "ROUGHNESS", "R", "; ") );
				sb.append( GlobalSettings.getAttribute( theTable[i], "STALLMODEL", "SM", "; ") );
				sb.append( GlobalSettings.getAttribute( theTable[i], "TRANSITIONMODEL", "TM", "; ") );
				sb.append( GlobalSettings.getAttribute( theTable[i], "ASPECT_RATIO", "AR", "; ") );
				sb.append( GlobalSettings.getAttribute( theTable[i], "WIG_LONG", "WIG", GlobalSettings.sLineTerminator ) );
				sb.append( theTable[i].getText() );
				sb.append( GlobalSettings.sLineTerminator );
			}
		}
		return sb.toString();
	}

	/**
	 * PEF conversion of the AircraftCard.
	 * @return PEF representation of the AircraftCard
	 */
	public String toPEF()
	{
		StringBuffer sb = new StringBuffer();
		if (nCurve > 0)
		{
			char cDec = new DecimalFormatSymbols(GlobalSettings.theLocale).getDecimalSeparator();
			sb.append("[Airfoil]" + GlobalSettings.sLineTerminator);
			sb.append("Description1=" + theParent.theGeometryCard.theText[0].getText() + GlobalSettings.sLineTerminator);
			sb.append("NumberSets=1" + GlobalSettings.sLineTerminator);
			sb.append(GlobalSettings.sLineTerminator);
			sb.append("[Set1]" + GlobalSettings.sLineTerminator);
			sb.append("Origin=JavaFoil Analysis" + GlobalSettings.sLineTerminator);
			sb.append("Description1=Copyright 2001-2009 Alex Sample" + GlobalSettings.sLineTerminator);
			sb.append("NumberPolars=" + Math.min(nCurve, MAXPOLARS) + GlobalSettings.sLineTerminator);

			for (int i = 0; i < nCurve; i++)
			{
				if (i == MAXPOLARS)
				{
					ShowTooManyPolarsMessage();
					break;
				}

				sb.append(GlobalSettings.sLineTerminator);
				sb.append("[Set1-Polar" + (i + 1) + "]" + GlobalSettings.sLineTerminator);
				// Re varies along each constant wing loading polar; the per-point Re is in the
				// second column.
				sb.append("ReynoldsNumber=0" + GlobalSettings.sLineTerminator);
				sb.append("MachNumber=0" + GlobalSettings.sLineTerminator);
				// Rows 0 and 1 are the caption rows, so points start at row 2 and the count is two
				// less than the row count.
				sb.append("NumberPoints=" + (theTable[i].getRowCount() - 2) + GlobalSettings.sLineTerminator);
				sb.append("Values=Alpha  Re  Cl  Cd  Cm  xtu  xtl  xsu  xsl" + GlobalSettings.sLineTerminator);
				for (int j = 2; j < theTable[i].getRowCount(); j++)
				{
					sb.append("Value");
					// Row j is numbered j - 1 and padded to two digits: row 2 becomes "Value01"
					// and row 11 becomes "Value10".
					if (j < 11)
					{
						sb.append("0");
					}
					sb.append(j - 1); // consecutive number of row starts with '1'
					sb.append("=");
					// Only the first nine columns, alpha through xsl, are written, to match the
					// "Values=" line. L/D, A.C. and C.P. are dropped, and no space trails the last
					// value.
					int k = 0;
					Enumeration<?> e = theTable[i].getRow(j).elements();
					while (e.hasMoreElements())
					{
						sb.append(e.nextElement().toString().replace(cDec, '.'));
						++k;
						if (k >= 9)
							break; // ignore more than 9 columns
						sb.append(" ");
					}
					sb.append(GlobalSettings.sLineTerminator);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * XML conversion of the AircraftCard.
	 * @return XML representation of the AircraftCard
	 */
	public String toXML()
	{
		DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
		char cDec = theFormat.getDecimalSeparator();
		StringBuffer sb = new StringBuffer();
		if (nCurve > 0)
		{
			sb.append("<?xml version=\"1.0\" encoding=\"" + GlobalSettings.sFileEncoding + "\"?>" + GlobalSettings.sLineTerminator);
			sb.append("<polar-exchange-file version=\"1.0\"");
			sb.append(" xmlns=\"http://www.polar-schema.example/polar-schema\"");
			sb.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
			sb.append(" xsi:schemaLocation=\"http://www.polar-schema.example/polar-schema polar-schema.xsd\"");
			sb.append(">");
			sb.append("<comment>The 'PolarBrowser' application, a reader and converter is available" + GlobalSettings.sLineTerminator
					+ "in the software section at:" + GlobalSettings.sLineTerminator + "http://www.polar-schema.example/airfoils/</comment>"
					+ GlobalSettings.sLineTerminator);
			sb.append("<configurations>" + GlobalSettings.sLineTerminator);
			sb.append("<name>");
			String sName = theParent.theGeometryCard.theText[0].getText();
			sName = sName.replaceAll("\u00b0", "deg");
			// escape XML markup characters
			sName = sName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			sb.append(sName);
			sb.append("</name>" + GlobalSettings.sLineTerminator);
			sb.append("<configuration>" + GlobalSettings.sLineTerminator);
			sb.append("<name>aircraft oriented airfoil polar</name>" + GlobalSettings.sLineTerminator);
			sb.append("<copyright>Copyright " + GlobalSettings.CopyrightMH + "</copyright>" + GlobalSettings.sLineTerminator);
			sb.append("<polars origin=\"JavaFoil\">" + GlobalSettings.sLineTerminator);

			for (int i = 0; i < nCurve; i++)
			{

				if (i == MAXPOLARS)
				{
					ShowTooManyPolarsMessage();
					break;
				}

				sb.append("<polar>" + GlobalSettings.sLineTerminator);
				sb.append(" <name>");
				// The tab name holds the airfoil name set in actionAnalyze. The tab caption holds
				// the wing loading with at most two decimals.
				String sPolarName = theTableButton[i].getName();
				sPolarName = sPolarName.replaceAll("\u00b0", "deg");
				// escape XML markup characters
				sPolarName = sPolarName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append(sPolarName);
				sb.append("</name>" + GlobalSettings.sLineTerminator);
				sb.append(" <type>constant wing loading</type>" + GlobalSettings.sLineTerminator);
				sb.append(" <wingloading>");
				sb.append(theTableButton[i].getCaption().replace(cDec, '.'));
				sb.append("</wingloading>" + GlobalSettings.sLineTerminator);
				sb.append(" <chord>");
				sb.append(theText[IDX_CHORD].getText().replace(cDec, '.'));
				sb.append("</chord>" + GlobalSettings.sLineTerminator);
				sb.append(" <machnumber>" + theParent.getMachText().replace(cDec, '.') + "</machnumber>" + GlobalSettings.sLineTerminator);
				sb.append(" <variables>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>alpha</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>Re</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>Cl</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>Cd</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>Cm</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>xtu</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>xtl</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>xsu</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>xsl</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>L/D</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>A.C.</variable>" + GlobalSettings.sLineTerminator);
				sb.append("  <variable>C.P.</variable>" + GlobalSettings.sLineTerminator);
				sb.append(" </variables>" + GlobalSettings.sLineTerminator);

				sb.append(" <datapoints>" + GlobalSettings.sLineTerminator);
				for (int j = 2; j < theTable[i].getRowCount(); j++)
				{
					sb.append("  <datapoint>" + GlobalSettings.sLineTerminator);
					Enumeration<?> e = theTable[i].getRow(j).elements();
					while (e.hasMoreElements())
					{
						sb.append("   <value>");
						String s = e.nextElement().toString();
						// replace the decimal separator with '.'
						sb.append(s.replace(cDec, '.'));
						sb.append("</value>" + GlobalSettings.sLineTerminator);
					}
					sb.append("  </datapoint>" + GlobalSettings.sLineTerminator);
				}
				sb.append(" </datapoints>" + GlobalSettings.sLineTerminator);
				sb.append("</polar>" + GlobalSettings.sLineTerminator);
			}
			sb.append("</polars>" + GlobalSettings.sLineTerminator);
			sb.append("</configuration>" + GlobalSettings.sLineTerminator);
			sb.append("</configurations>" + GlobalSettings.sLineTerminator);
			sb.append("</polar-exchange-file>" + GlobalSettings.sLineTerminator);
		}
		return sb.toString();
	}

} // end of aircraftcard
