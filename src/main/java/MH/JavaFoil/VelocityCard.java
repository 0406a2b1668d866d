/*
 * Runs an angle-of-attack sweep on a copy of the parent's airfoil and plots one of three
 * quantities along x/c: velocity ratio, negated pressure coefficient, or Mach number. It also
 * lists force coefficients in a table. Flow settings such as Reynolds and Mach number, ground
 * effect, rotation, pivot and sweep are read as text from the parent and parsed with the locale
 * number format; the three angle fields live on this card. The Analyze button and the
 * script-facing Analyze method both go through actionAnalyze. That method keeps shared state
 * (curve counter, last Mach number, whether a graph exists) so later runs can add curves to the
 * same graph. toString and toXML repeat the sweep on their own to build the text and XML exports
 * that the save and copy paths write out.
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
import MH.MHPackageGlobals;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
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
 * Listens to its own four buttons as ActionListener and to the three distribution radio boxes as
 * ItemListener; the constructor registers both roles.
 */
public class VelocityCard extends LayoutPanel implements 
	ActionListener, ItemListener 
	{
	/**
	 * Tag that brackets this card's block in project files; saveToFile writes it and readFromFile
	 * searches for it, so the two must agree.
	 */
	static final String CardName = "VelocityCard";

	// member variables
	JavaFoil     theParent;
	MHButton     theAnalyzeButton;
	MHButton     thePrintButton;
	MHButton     theSaveButton;
	MHButton     theCopyTextButton;
	/**
	 * Angle inputs in degrees, indexed by the IDX_ANGLE_* constants: first, last and step. They
	 * are parsed with the locale number format, so whether a comma or a point is the decimal
	 * separator depends on the current locale.
	 */
	TextField    theText[];
	/**
	 * Reused for every label the constructor creates; after construction it refers only to the
	 * last one.
	 */
	Label        theLabel;
	/**
	 * Result table with one row per angle, plus one row per element when several elements are
	 * selected.
	 */
	ScrolledTable    theResults;
	XYCanvas    theVelocity;
	/**
	 * When ticked, the next analysis adds curves to the existing graph instead of clearing it, but
	 * only if an earlier analysis has already drawn one.
	 */
	Checkbox     theNewPlotCB;
	CheckboxGroup theCBGroup;
	Checkbox     thePressureCB;
	Checkbox     theVelocityCB;
	Checkbox     theMachCB;
	/**
	 * Becomes true after the first analysis that completes. No code here sets it back, so from
	 * then on only the add-to-plots box decides whether the graph is cleared.
	 */
	private boolean AnalysisPlots;
	/**
	 * Curve index passed to the canvas for each angle. It is reset to 0 when the graph is cleared
	 * and incremented once per angle, so all elements of one angle share a curve.
	 */
	private int nCurve;						// one plot contains data for several curves -> count them here
	/**
	 * Mach number of the last critical reference line drawn. A new line is drawn only on a fresh
	 * graph or when the Mach number differs from this value.
	 */
	private double dMach;					// helps to suppress mach = const lines
	/**
	 * Positions in theText; IDX_MAXFIELDS is the array length and the loop bound in
	 * onLocaleChanged.
	 */
	static final int IDX_ANGLE_FIRST	= 0;
	static final int IDX_ANGLE_LAST		= 1;
	static final int IDX_ANGLE_DELTA	= 2;
	static final int IDX_MAXFIELDS		= 3;
	/**
	 * Selected distribution, one of the PLOT_* values. itemStateChanged sets it, and the scripted
	 * save with a variable overrides it for one export.
	 */
	private int m_PlotType;
	static final int PLOT_VELOCITY = 0;
	static final int PLOT_PRESSURE = 1;
	static final int PLOT_MACH     = 2;

	// construction/destruction
	VelocityCard(JavaFoil theParent, Color BackColor)
		{
		super("Velocity",GlobalSettings.getLocalString("VELOTITLE"),8,false);
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setMinimumFractionDigits(3);
		theFormat.setMaximumFractionDigits(3);

	// member variable initialization
		this.theParent = theParent;
		// Starts with no graph, no curves, no critical line and velocity ratio selected, which
		// matches the radio box the constructor selects further down.
		this.AnalysisPlots = false;
		this.nCurve = 0; // several curves get plotted into one graph
		this.dMach = 0.0; // this is used to suppress the same mach curve
		this.m_PlotType = PLOT_VELOCITY;

	// add command panel
		{
		// The three angle rows use columns 0 to 2; nRow is advanced after each row.
		this.theText = new TextField[IDX_MAXFIELDS];
		
	// first row contains Alfa values
		this.theLabel = new Label(GlobalSettings.getLocalString("ALFA_0") + ":");
			// Component names mirror the caption resource keys; labels ending in a colon carry it
			// as a leading colon in the name.
			this.theLabel.setName(":ALFA_0");
			this.addConstrained(this.theLabel,0,this.nRow);
		// Default sweep is 0° to 10° in 1° steps across fields 0, 1 and 2.
		this.theText[0] = new TextField("0",5);
			this.addConstrained(this.theText[0],1,this.nRow);
		this.theLabel = new Label("\u00b0");
			this.addConstrained(this.theLabel,2,this.nRow);
	// output section
		this.theResults = new ScrolledTable();
		// Initial table with two caption rows, symbols and units, and no element column.
		// ResetTable later rebuilds it with a tab step based on text width and, for several
		// elements, an element column.
		this.theResults.setSize(400,100);
		this.theResults.removeAll();
		String sRow = 
			GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset] + "\t" +
			GlobalSettings.getLocalString("CL") + "\t" +
			GlobalSettings.getLocalString("CD") + "\t" +
			GlobalSettings.getLocalString("CM") + "\t" + 
			GlobalSettings.getLocalString("CP_CRIT") + "\t" +
			GlobalSettings.getLocalString("MACH_CRIT");
		this.theResults.addCaptionRow(sRow);
			sRow = "[\u00b0]\t[-]\t[-]\t[-]\t[-]\t[-]";
			this.theResults.addCaptionRow(sRow);
		this.theResults.setTabStep(45);
		this.theResults.setAlignment(Label.CENTER);
		// Placed from column 3 of the first row, so it sits beside the angle inputs.
		this.addConstrained(this.theResults,3,this.nRow,3,5);

		this.nRow ++;
	// second row

		this.theLabel = new Label(GlobalSettings.getLocalString("ALFA_1") + ":");
			this.theLabel.setName(":ALFA_1");
			this.addConstrained(this.theLabel,0,this.nRow);
		this.theText[1] = new TextField("10",5);
			this.addConstrained(this.theText[1],1,this.nRow);
		this.theLabel = new Label("\u00b0");
			this.addConstrained(this.theLabel,2,this.nRow);

		this.nRow ++;
	// third row

		this.theLabel = new Label(GlobalSettings.getLocalString("ALFA_D") + ":");
			this.theLabel.setName(":ALFA_D");
			this.addConstrained(this.theLabel,0,this.nRow);
		this.theText[2] = new TextField("1",5);
			this.addConstrained(this.theText[2],1,this.nRow);
		this.theLabel = new Label("\u00b0");
			this.addConstrained(this.theLabel,2,this.nRow);

		this.nRow ++;
	// last row
		Panel thePanel = new Panel();
		this.addConstrained(thePanel,0,this.nRow,3);

		this.nRow ++;

		thePanel = new Panel();
		this.addConstrained(thePanel,0,this.nRow,6);

		this.nRow ++;

		// Plot canvas; actionAnalyze sets its axes, caption and scale whenever it starts a fresh
		// graph.
		this.theVelocity = new XYCanvas();
		this.theVelocity.setPreferredSize(800, 450);
		this.theVelocity.setCaption(GlobalSettings.getLocalString("VELDIST"));
			this.theVelocity.setName("VELDIST");
			this.addConstrained(this.theVelocity,0,this.nRow,7);

		this.nRow ++;

		this.theNewPlotCB =  new Checkbox(GlobalSettings.getLocalString("ADDPLTS"));
			this.theNewPlotCB.setName("ADDPLTS");
			this.addConstrained(this.theNewPlotCB,0,this.nRow,1);
		this.theLabel = new Label(GlobalSettings.getLocalString("REM3"));
			this.theLabel.setName("REM3");
			this.addConstrained(this.theLabel,1,this.nRow,7);

		this.nRow ++;

		this.theCBGroup = new CheckboxGroup();
		this.theLabel = new Label(GlobalSettings.getLocalString("SHOWDIST"));
			this.theLabel.setName("SHOWDIST");
			this.addConstrained(this.theLabel,0,this.nRow,1);
	
		// itemStateChanged compares against each box's name, so these names and the PLOT_* mapping
		// there must stay in step.
		this.theVelocityCB = new Checkbox(GlobalSettings.getLocalString("VELRATIO"));
			this.theVelocityCB.setName("VELRATIO");
			this.theVelocityCB.addItemListener(this);
			this.addConstrained(this.theVelocityCB,1,this.nRow,2);
		this.thePressureCB = new Checkbox(GlobalSettings.getLocalString("CPCOEFF"));
			this.thePressureCB.setName("CPCOEFF");
			this.thePressureCB.addItemListener(this);
			this.addConstrained(this.thePressureCB,3,this.nRow,2);
		this.theMachCB = new Checkbox(GlobalSettings.getLocalString("MACH_NO"));
			this.theMachCB.setName("MACH_NO");
			this.theMachCB.addItemListener(this);
			this.addConstrained(this.theMachCB,5,this.nRow,2);

		// One shared group keeps exactly one distribution selected; velocity ratio is selected
		// first to match m_PlotType.
		this.theVelocityCB.setCheckboxGroup(this.theCBGroup);
		this.thePressureCB.setCheckboxGroup(this.theCBGroup);
		this.theMachCB.setCheckboxGroup(this.theCBGroup);
		this.theCBGroup.setSelectedCheckbox(this.theVelocityCB);

		this.nRow ++;

	// now the buttons
		thePanel = new Panel();
		// The four command buttons share a flow-layout row that spans the card width.
		thePanel.setLayout(new FlowLayout());
		this.addConstrained(thePanel,0,this.nRow,8);

		this.theAnalyzeButton = new MHButton(GlobalSettings.getLocalString("ANALYZE"));
			this.theAnalyzeButton.setName("ANALYZE");
			thePanel.add(this.theAnalyzeButton);
			this.theAnalyzeButton.addActionListener(this);
		this.thePrintButton = new MHButton(GlobalSettings.getLocalString("PRINT"));
			this.thePrintButton.setName("PRINT");
			thePanel.add(this.thePrintButton);
			this.thePrintButton.addActionListener(this);
		this.theSaveButton = new MHButton(GlobalSettings.getLocalString("SAVE"));
			this.theSaveButton.setName("SAVE");
			thePanel.add(this.theSaveButton);
			this.theSaveButton.addActionListener(this);
		this.theCopyTextButton = new MHButton(GlobalSettings.getLocalString("COPYTEXT"));
			this.theCopyTextButton.setName("COPYTEXT");
			thePanel.add(this.theCopyTextButton);
			this.theCopyTextButton.addActionListener(this);
			thePanel.setBackground(GlobalSettings.CommandBarColor);
		}
	
	this.nRow ++;

	this.setBackground(BackColor);

	} // end construction


 
	// routines called as command from other threads
	public boolean CopyText()
		{
		// Script entry points: each one forwards to the matching private action and returns its
		// result, and the same actions also serve the buttons.
		return this.actionCopyText();
		}
	public boolean CopyTable()
		{
		// Copies only the result table text, not the full distribution export.
		return this.actionCopyTable();
		}
	public boolean Print() 
		{
		return this.actionPrint();
		}
	/**
	 * Writes the export to the path; a path ending in .xml selects XML, and any other ending
	 * selects the tab-separated text.
	 */
	public boolean Save(String filePath)
		{
		return this.actionFileSave(filePath);
		}
	/**
	 * Variant whose second argument selects the distribution written: 0 velocity, 1 pressure, 2
	 * Mach.
	 */
	public boolean Save(String filePath, String variable)				// variable is added by Java Script automatically
		{
		return this.actionFileSave(filePath, variable);
		}
	/**
	 * Passes format and path, quotes stripped, to the canvas export.
	 */
	public boolean SaveImage(String sFormat, String sFilePath)
		{
		return this.actionImageSave(sFormat, sFilePath);
		}
	public boolean Analyze(double alfaFirst, double alfaLast, double alfaDelta, int addToPlots)		// variables are added by Java Script automatically
		{
		// set variables and call Analyze("alfa_first","alfa_last","alfa_delta","add_plots")
		
		// we got locale independent numbers, so tell the number format analyze about this
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		// Grouping is off so the fields get plain locale decimals; for example, 2.5 appears as
		// "2,5" under a comma-decimal locale. actionAnalyze then parses these same strings back.
		theFormat.setGroupingUsed(false);
		// set gui
		this.theText[0].setText(theFormat.format(alfaFirst));
		this.theText[1].setText(theFormat.format(alfaLast));
		this.theText[2].setText(theFormat.format(alfaDelta));
		// Only the value 1 ticks the add-to-plots box. The number is also passed on as text, where
		// actionAnalyze likewise tests for "1", so script and button runs share one parse path.
		this.theNewPlotCB.setState(addToPlots == 1);

		// now do it:
		return this.actionAnalyze(
			this.theText[0].getText(), this.theText[1].getText(), this.theText[2].getText(), 
			Integer.toString(addToPlots), this.theParent.getReText(), 
			this.theParent.getTransUpperText(), this.theParent.getTransLowerText(),
			this.theParent.getRoughnessText(), this.theParent.getMachText(),
			this.theParent.getGroundEffectText(), this.theParent.getHeightOverSpanText(),
			this.theParent.getStallModelText(), this.theParent.getTransitionModelText (),
			this.theParent.getAspectRatioText(),
			this.theParent.getRotationCenterXText(), this.theParent.getRotationCenterYText(), this.theParent.getRotationOmegaText(),
			this.theParent.getPivotXText(), this.theParent.getPivotYText(),
			this.theParent.getSweepAngleText()
			);
		}
	// routines called via the Interface
	private boolean actionCopyText()
		{
		// Copies the full text export from toString, which reruns the whole sweep; an empty result
		// leaves the clipboard unchanged. Line terminators are replaced with the clipboard's.
		// Always returns true, so the button always records a CopyText script call.
		String s = this.toString();
		if(s.length() > 0)
			{
			s = s.replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator);
			Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			theClipboard.setContents(new StringSelection(s),null);
			}
		return true;
		}
	private boolean actionCopyTable()
		{
		// Same as actionCopyText but with the table's own text.
		String s = this.theResults.getText();
		if(s.length() > 0)
			{
			s = s.replaceAll(GlobalSettings.sLineTerminator, GlobalSettings.sClipboardLineTerminator);
			Clipboard theClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			theClipboard.setContents(new StringSelection(s),null);
			}
		return true;
		}
	private boolean actionFileSave(String sFilePath, String sOutputVariable)	// variable is added by Java Script automatically
		{
		boolean bRetVal;
		// Keeps the user's selection so the override affects only this one export.
		int save = this.m_PlotType;
		// 0, 1 and 2 pick velocity, pressure and Mach; any other number keeps the current type.
		// Non-numeric text makes parseInt throw NumberFormatException, which this method does not
		// catch.
		int nVariable = Integer.parseInt(sOutputVariable);
		if(nVariable == 0)
			this.m_PlotType = PLOT_VELOCITY;
		else if(nVariable == 1)
			this.m_PlotType = PLOT_PRESSURE;
		else if(nVariable == 2)
			this.m_PlotType = PLOT_MACH;
		bRetVal = this.actionFileSave(sFilePath);
		// Restores the selection even when the save returned false.
		this.m_PlotType = save;
		return bRetVal;
		}
	private boolean actionFileSave(String sFilePath)
		{
		boolean bReturn = false;
		// Script callers pass quoted paths; the quotes are stripped here.
		sFilePath = GlobalSettings.StripQuotes(sFilePath);

		try
			{
			// set up FileIO
			this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			this.theParent.setStatusMessage(GlobalSettings.getLocalString("STAT_SAVE"));

			// Opening the stream and the writer can throw IOException, so an unwritable path or
			// unknown encoding shows the error box and returns false.
			FileOutputStream fos = new FileOutputStream(sFilePath);
			OutputStreamWriter bw = new OutputStreamWriter(fos,GlobalSettings.sFileEncoding);
			PrintWriter out = new PrintWriter(bw);
			// The extension test ignores case, so "Out.XML" also writes XML.
			String sExt = sFilePath.toLowerCase();
			if(sExt.endsWith(".xml"))
				out.print(this.toXML());
			else
				out.print(this.toString());
			// close flushes the PrintWriter. PrintWriter does not throw on write errors, so only
			// failures while opening reach the catch.
			out.close();
			bReturn = true;
			}
		catch (IOException theIOException)
			{
			MessageBox mb = new MessageBox(new Frame(),
				GlobalSettings.getLocalString("ERR_CAPTION"), 
				GlobalSettings.getLocalString("ERR_WRITE") ,
				false);
			mb.setVisible(true);
			}
		// Status line and cursor are restored on both success and failure.
		this.theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		this.setCursor(Cursor.getDefaultCursor());
		return bReturn;
		}
	private boolean actionPrint()
		{
		boolean bReturn = false;
		PrintJob thePrinter;
		int x,y;

		try
		{
		Frame theFrame = new Frame("PrintFrame");
		// getPrintJob returns null when the user cancels the print dialog. The next getGraphics
		// call then throws NullPointerException, and the catch below turns it into a false return,
		// so no Print script is recorded.
		thePrinter = Toolkit.getDefaultToolkit().getPrintJob(theFrame,GlobalSettings.getLocalString("VELDIST"),null);
		// The temporary frame only parents the print dialog and is disposed once the job exists.
		theFrame.dispose();
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		Graphics g = thePrinter.getGraphics();
		x = 90;
		y = 40;
		// PrintHeader draws from (90,40) and returns the y position where the content continues.
		y = GlobalSettings.PrintHeader(g,thePrinter.getPageDimension(),x,y,GlobalSettings.getLocalString("VELOTITLE"));
		// now for the content
		g.setColor(Color.black);
		g.setFont(new Font("SansSerif",Font.PLAIN,16));
		FontMetrics fm = g.getFontMetrics();
		// The first content line is the airfoil name, taken from the geometry card's first text
		// field.
		g.drawString(this.theParent.theGeometryCard.theText[0].getText(),x,y);
		y += fm.getHeight();
		y += 5;
		// The plot is scaled uniformly to fit both the page width less 100 and the remaining
		// height less 50, and the smaller factor wins. For example, a page 600 wide and a canvas
		// 800 wide give 500/800 = 0.625 horizontally.
		double dHScale = (double)(thePrinter.getPageDimension().width - 100) / this.theVelocity.getSize().width;
		double dVScale = (double)(thePrinter.getPageDimension().height - y - 50) / this.theVelocity.getSize().height;
		double dScale = Math.min(dHScale,dVScale);
		Dimension theSize = this.theVelocity.getSize();
		theSize.width  = (int)(theSize.width*dScale);
		theSize.height = (int)(theSize.height*dScale);
		// The plot is drawn from x = 60, left of the header's x = 90.
		Rectangle theRect = new Rectangle(60,y,theSize.width,theSize.height);
		g.setFont(new Font("SansSerif",Font.PLAIN,9));
		fm = g.getFontMetrics();
		this.theVelocity.setInvalid();
		this.theVelocity.RenderImage(g,theRect,false);
		this.theVelocity.setInvalid();
			y += theSize.height + 20;
		// The airfoil outline below is scaled by page width only; its height is not checked
		// against the space left on the page.
		dScale = (double)(thePrinter.getPageDimension().width - 100) / this.theParent.theGeometryCard.theShape.getSize().width;
		theSize = this.theParent.theGeometryCard.theShape.getSize();
		theSize.width  = (int)(theSize.width*dScale);
		theSize.height = (int)(theSize.height*dScale);
		theRect = new Rectangle(60,y,theSize.width,theSize.height);
		this.theParent.theGeometryCard.theShape.setInvalid();
		this.theParent.theGeometryCard.theShape.RenderImage(g,theRect,false);
		this.theParent.theGeometryCard.theShape.setInvalid();
			y += theSize.height+10;
		GlobalSettings.PrintFooter(g,thePrinter.getPageDimension());
		thePrinter.finalize();
		bReturn = true;
		}
		catch (NullPointerException e)
			{
			}

		return bReturn;
		}
	/**
	 * Runs the sweep from text arguments and returns true only when the airfoil has elements, at
	 * least one is selected, and every angle completes. Parse, ground-effect and other exceptions
	 * end the run with a message box and false; an empty selection returns false with no message.
	 * Curves and rows from angles finished before a failure stay in the canvas and table.
	 */
	private boolean actionAnalyze(
		String sAngleFirst, String sAngleLast, String sAngleDelta, String sAddToPlots, 
		String sReynoldsNumber, 
		String sTransUpper, String sTransLower,
		String sRoughness,
		String sMach, String sGroundEffect, String sHeightToSpan, String sStallModel, String sTransitionModel,
		String sAspectRatio,
		String sRotationCenterX, String sRotationCenterY, String sRotationOmega,
		String sPivotX, String sPivotY,
		String sSweepAngle  )		// variables are added by Java Script automatically)

		{
		double dAlfa_First, dAlfa_Last, dAlfa_Step, dMachNumber, sweepAngle;
		double dAspectRatio;
		boolean bGroundEffect, bFroudeEffect, AddToPlot;
		double dRe;
		double xTU, xTL;
		int nRoughness;
		int nStallModel;
		int nTransitionModel;
		DoublePoint ptCenterOfRotation, ptPivot;
		double dRotationOmega;

		double dHeightToSpan;
		boolean bReturn = false;	// don't change this, it is used in the java script export routines
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

			try
				{
				NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
				theFormat.setGroupingUsed(false);
				// Angles arrive in degrees and are converted to radians for the analysis; the
				// sweep angle is converted too.
				dAlfa_First  = Math.toRadians(theFormat.parse(sAngleFirst).doubleValue());
				dAlfa_Last   = Math.toRadians(theFormat.parse(sAngleLast).doubleValue());
				dAlfa_Step   = Math.toRadians(theFormat.parse(sAngleDelta).doubleValue());
				sweepAngle	 = Math.toRadians(theFormat.parse(sSweepAngle).doubleValue());
				dMachNumber  = theFormat.parse(sMach).doubleValue();
				dAspectRatio = theFormat.parse(sAspectRatio).doubleValue();
				// Aspect ratios outside 0.5 to 99 are replaced by 0.0 before they reach Totals;
				// for example, 150 and 0.2 both become 0.0.
				if((dAspectRatio > 99.0) || (dAspectRatio < 0.5))
					dAspectRatio = 0.0;
				// The ground-effect text is a mode code: "1" means ground effect, "2" means Froude
				// effect, and anything else means neither.
				bGroundEffect = sGroundEffect.equals("1");
				bFroudeEffect = sGroundEffect.equals("2");
				AddToPlot    = sAddToPlots.equals("1");

				dRe = theFormat.parse(sReynoldsNumber).doubleValue();
				// Transition positions are entered in percent and stored as fractions, so 40
				// becomes 0.4. The pivot coordinates below are scaled the same way, while the
				// rotation center is used unscaled.
				xTU = 0.01 * theFormat.parse(sTransUpper).doubleValue();
				xTL = 0.01 * theFormat.parse(sTransLower).doubleValue();
				// Integer.valueOf throws NumberFormatException for non-integer text; it lands in
				// the generic catch and shows the math error.
				nRoughness = Integer.valueOf(sRoughness);
				nStallModel = Integer.valueOf(sStallModel);
				nTransitionModel = Integer.valueOf(sTransitionModel);
				ptCenterOfRotation = new DoublePoint(theFormat.parse(sRotationCenterX).doubleValue(), theFormat.parse(sRotationCenterY).doubleValue());
				dRotationOmega = theFormat.parse(sRotationOmega).doubleValue();
				dHeightToSpan = theFormat.parse(sHeightToSpan).doubleValue();
				ptPivot = new DoublePoint(0.01*theFormat.parse(sPivotX).doubleValue(), 0.01*theFormat.parse(sPivotY).doubleValue());

				// The step's sign follows the direction from first to last, and the typed sign is
				// ignored: 10° to 0° with step 1 runs at -1°.
				dAlfa_Step  = dAlfa_First>dAlfa_Last ?
					-Math.abs(dAlfa_Step) : Math.abs(dAlfa_Step);
				// A step of about zero becomes the whole range, which yields just the two end
				// angles; see the count below for equal ends.
				if(Math.abs(dAlfa_Step) <= 0.000001)dAlfa_Step = dAlfa_Last - dAlfa_First;
				// Needs at least one element in the parent airfoil; otherwise the no-foil message
				// is shown.
				if(this.theParent.theAirfoil.getElementCount() > 0)
					{
					int[] nSelectedElements = this.theParent.theModifyCard.getSelectedElements();
					// Only the elements selected on the modify card are analysed, plotted and
					// totalled.
					if(nSelectedElements.length > 0)
						{
						double VeloMin = 0.0;
						double VeloMax = 1.0;
						double VelStep = 1.0;
						String VeloLabel = "";
						String VeloCaption = "";

					// set up limits, label and captions

						if((this.m_PlotType == PLOT_MACH) && (dMachNumber > 0.01))
							{
							VeloMin = 0.0;
							VeloMax = 0.5;
							VelStep = 0.5;
							VeloLabel = "M";
							VeloCaption = GlobalSettings.getLocalString("MACHDIST");
							}
						else if(this.m_PlotType == PLOT_VELOCITY)
							{
							VeloMin = 0.0;
							VeloMax = 1.0;
							VelStep = 1.0;
							VeloLabel = GlobalSettings.getLocalString("VV");
							VeloCaption = GlobalSettings.getLocalString("VELDIST");
							}
						else
							{
							// Pressure plots show -Cp so suction points upward; the initial range
							// is -1 to 1.
							VeloMin = -1.0;
							VeloMax = 1.0;
							VelStep = 1.0;
							VeloLabel = "-" + GlobalSettings.getLocalString("CP_SHORT");
							VeloCaption = GlobalSettings.getLocalString("CPDIST");
							}

					// now reset the canvas

						AirfoilGeometry theAirfoil = new AirfoilGeometry(this.theParent.theAirfoil);
						theAirfoil.setGroundEffect(bGroundEffect);
						theAirfoil.setFroudeEffect(bFroudeEffect);
						PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
						theAnalysis.setMach(dMachNumber);
						theAnalysis.setPivot(ptPivot);
						theAnalysis.setSweepAngle(sweepAngle);
						BoundaryLayer theLayer = new BoundaryLayer();
						theLayer.setTransitionModel(nTransitionModel);

						// Clears and rescales unless adding to plots and an earlier analysis
						// exists, so the first run always starts a fresh graph even with the box
						// ticked.
						if(!(AddToPlot && this.AnalysisPlots))		// new plots
							{
							this.theVelocity.removeAll();
							this.theVelocity.setInsets(0.1, 0.1, 0.1, 0.1);
							// The y axis has major ticks every VelStep and minor ticks at half
							// that. The x axis spans chord 0 to 1 with ticks at 0.2.
							this.theVelocity.setAxis('y', VelStep, VelStep/2.0, 1,VeloLabel);
							this.theVelocity.setCaption(VeloCaption);
							this.theVelocity.setScale(0, 1.0, VeloMin, VeloMax);
							this.theVelocity.setAxis('x',0.2,0.1,1,GlobalSettings.getLocalString("XC"));
							this.theVelocity.setAxisVisible('x',true);
							this.theVelocity.setAxisVisible('y',true);
							this.theVelocity.setGridVisible('x',true);
							this.theVelocity.setGridVisible('y',true);
							this.theVelocity.setLegendVisible(true);
							this.nCurve = 0; // new curves start
							// The element column appears only when more than one element is
							// selected.
							ResetTable(nSelectedElements.length > 1 ? true : false);
							}
						else	// keep the current scale when adding to the plots
							{
							// When adding, the current y maximum is the starting value, so the
							// range adjustment below can only grow it and earlier curves keep
							// their scale.
							VeloMax = this.theVelocity.yAxis.getMax();
							}
						
					// now analyze
						if((dMachNumber > 0.001) && ((this.nCurve == 0) || (this.dMach != dMachNumber)))
							{
							// draw the critical line
							double dVeloCrit = 0.0;
							if(this.m_PlotType == PLOT_VELOCITY)
								{
								dVeloCrit = theAnalysis.VeloCritical();
								theVelocity.beginPolygon(Color.blue, 0, "V* (M=" + sMach + ")");
								}
							else if(this.m_PlotType == PLOT_PRESSURE)
								{
								// Negated to match the -Cp plot convention.
								dVeloCrit = -1.0 * theAnalysis.CpCritical();
								theVelocity.beginPolygon(Color.blue, 0, "Cp* (M=" + sMach + ")");
								}
							else
								{
								// In Mach mode the reference is sonic flow, M = 1.
								dVeloCrit = 1.0;
								theVelocity.beginPolygon(Color.blue, 0, "M = 1");
								}
							// Adds 50 alternating points. For x centers 0.02, 0.06, up to 0.98, it
							// places one point 0.01 left and 0.025 below the critical value, then
							// one point 0.01 right and 0.025 above it.
							for(double dX = 0.02; dX < 1.0; dX += 0.04)
								{
									theVelocity.addPoint(dX-0.01, dVeloCrit-0.025);
									theVelocity.addPoint(dX+0.01, dVeloCrit+0.025);
								}
							theVelocity.endPolygon();
							this.dMach = dMachNumber;
							}
					
						double ActualVeloMax = 0.0;
						double dAlfa = dAlfa_First;
						// Number of angles, with a tenth of a step added so rounding cannot drop
						// the last one. 0° to 10° by 1° gives 1 + (int)10.1 = 11, and so does 10°
						// to 0° by -1°. With equal ends and a zero step, the quotient 0/0 is NaN,
						// which casts to 0 and gives one angle.
						int nAlfaSteps = 1 + (int)((dAlfa_Last+dAlfa_Step*0.1 - dAlfa_First)/dAlfa_Step);
						while(nAlfaSteps-- > 0)
							{
							this.ShowStatus(dAlfa,bGroundEffect,bFroudeEffect);
							// The digit settings are reset each pass because the sweep suffix and
							// the table code below change them.
							theFormat.setMaximumFractionDigits(2);
							theFormat.setMinimumFractionDigits(2);
							// Legend name such as "5.00°", followed by the ground or Froude
							// abbreviation when that mode is on.
							String sName = theFormat.format(Math.toDegrees(dAlfa)) + "\u00b0";
							if(bGroundEffect)
								{
								sName += " (" + GlobalSettings.getLocalString("WIG_ABBREV") + ")";
								}
							else if(bFroudeEffect)
								{
								sName += " (" + GlobalSettings.getLocalString("FROUDE_ABBREV") + ")";
								}
							// The sweep angle is added to the legend only above 0.01 rad, about
							// 0.57°.
							if(Math.abs(sweepAngle) > 0.01)
								{
								theFormat.setMaximumFractionDigits(1);
								sName += ", " + GlobalSettings.sLCPhi[GlobalSettings.ScreenCharset] + "=" + theFormat.format(Math.toDegrees(sweepAngle)) + "\u00b0";
								}

							theAnalysis.setAlfa(dAlfa);
							// Angle and rotation are set for every pass before the forces are
							// solved.
							theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);
										
							// Solves only the selected elements; the per-point values read below
							// come from this solution.
							theAnalysis.calculateForces(
								nSelectedElements
								);

							// Built per angle after calculateForces from the flow settings, the
							// airfoil copy, the analysis and the boundary layer. It supplies the
							// total and per-element Cl, Cd and Cm used in the table.
							Totals theTotalForces = new Totals(
								this.theParent,
								dRe,
								dAlfa,
								dMachNumber,
								dAspectRatio,
								nRoughness,
								bGroundEffect, bFroudeEffect,
								nStallModel, 
								xTU, xTL,
								dHeightToSpan, 
								nSelectedElements, theAirfoil, theAnalysis, theLayer
								);
								
							// ok, we have the solution, plot it
							for(int i = 0; i < nSelectedElements.length; i++)
								{
								int nElement = nSelectedElements[i];
								// Only element 0 carries the legend name; other elements join the
								// same curve index unnamed. If element 0 is not selected, no
								// element supplies a name.
								if(nElement == 0)
									theVelocity.beginPolygon(Color.red, this.nCurve, sName);
								else
									theVelocity.beginPolygon(Color.red, this.nCurve);
								for(int nIndex = 0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex ++)
									{
									DoublePoint pt = theAirfoil.Element[nElement].Points[nIndex];
									double y;
									// Velocity and Mach are plotted as magnitudes, and pressure as
									// signed -Cp.
									if((this.m_PlotType == PLOT_MACH) && (dMachNumber > 0.01))
										{
										y = theAnalysis.getMach(nElement,nIndex);
										theVelocity.addPoint(pt.dX,Math.abs(y));
										}
									else if(this.m_PlotType == PLOT_VELOCITY)
										{
										y = theAnalysis.getVelocity(nElement,nIndex);
										theVelocity.addPoint(pt.dX,Math.abs(y));
										}
									else
										{
										y = -1.0 * theAnalysis.getCp(nElement,nIndex); // plot convention
										theVelocity.addPoint(pt.dX,y);
										};
									// Tracks the largest magnitude over all elements and angles
									// for the range adjustment after the loop.
									ActualVeloMax = Math.max(ActualVeloMax,Math.abs(y));
									}
								theVelocity.endPolygon();
								} // end over elements


								// now the table with the calculated data
								StringBuffer sRow = new StringBuffer();

								// Table row: angle with 1 decimal, Cl with 3, Cd with 5, Cm with
								// 3, then minimum Cp and critical Mach with 3, which keep the Cm
								// digit setting.
								theFormat.setMaximumFractionDigits(1);
								theFormat.setMinimumFractionDigits(1);
								sRow.append(theFormat.format(Math.toDegrees(dAlfa)));
								sRow.append("\t");	
								
								theFormat.setMaximumFractionDigits(3);
								theFormat.setMinimumFractionDigits(3);
								sRow.append(theFormat.format(theTotalForces.ClTotal));
								sRow.append("\t");	

								theFormat.setMaximumFractionDigits(5);
								theFormat.setMinimumFractionDigits(5);
								sRow.append(theFormat.format(theTotalForces.CdTotal));
								sRow.append("\t");
	
								theFormat.setMaximumFractionDigits(3);
								theFormat.setMinimumFractionDigits(3);
								sRow.append(theFormat.format(theTotalForces.CmTotal));
								sRow.append("\t");

								sRow.append(theFormat.format(theAnalysis.CpMin(dAlfa)));
								sRow.append("\t");

								sRow.append(theFormat.format(theAnalysis.MachCritical(dAlfa)));

								// With several elements, the total row ends in "Total" and one row
								// per element follows: empty angle cell, Cl with 3 decimals, Cd
								// with 5, Cm with 4, dashes for the two critical columns, then the
								// 1-based element number. Per-element arrays are indexed by
								// position in the selection, not by element number.
								if(nSelectedElements.length > 1)
									{
									sRow.append("\tTotal");
									theResults.addRow(sRow.toString());

									for(int i = 0; i < nSelectedElements.length; i++)
										{
										sRow = new StringBuffer();
										sRow.append(" \t");	// the first column is empty
										
										theFormat.setMaximumFractionDigits(3);
										theFormat.setMinimumFractionDigits(3);
										sRow.append(theFormat.format(theTotalForces.ClElement[i]));
										sRow.append("\t");	
										
										theFormat.setMaximumFractionDigits(5);
										theFormat.setMinimumFractionDigits(5);
										sRow.append(theFormat.format(theTotalForces.CdElement[i]));
										sRow.append("\t");
										
										theFormat.setMaximumFractionDigits(4);
										theFormat.setMinimumFractionDigits(4);
										sRow.append(theFormat.format(theTotalForces.CmElement[i]));
										sRow.append("\t");
										
										sRow.append("-\t-\t");

										sRow.append(Integer.toString(nSelectedElements[i]+1));
										theResults.addRow(sRow.toString());
										}
									}
								else theResults.addRow(sRow.toString());

							// One curve index per angle, shared by all of that angle's elements.
							this.nCurve ++;
							// next round
							
							dAlfa += dAlfa_Step;
							}

						// check if the new velocity max is above the actual
							ActualVeloMax = Math.min(ActualVeloMax,10);

							// The peak is capped at 10 just above, then the top of the y range
							// rises in steps of VelStep until it covers the peak. A velocity peak
							// of 1.8 lifts 1.0 to 2.0; a -Cp peak of 3.4 lifts 1.0 to 4.0.
							while(ActualVeloMax > VeloMax)
								{
								VeloMax += VelStep;
								}
		
							theVelocity.setScale(0, 1.0, VeloMin, VeloMax);

							// Marks that a graph exists, so the next run may add to it.
							this.AnalysisPlots = true;
							this.theVelocity.repaint();
							this.theResults.invalidate();
							this.validate();
							// Reached only after every angle succeeded; the caller uses this value
							// to decide whether to record a script command.
							bReturn = true;

						} // endif elements selected
					} // endif foil present
				else	{
					MessageBox mb = new MessageBox(new Frame(),
						GlobalSettings.getLocalString("ERR_CAPTION"), 
						GlobalSettings.getLocalString("ERR_NOFOIL") ,
						false);
					mb.setVisible(true);
					}
				}
			catch (ParseException e)
				{
					// Any input text that the locale format cannot parse.
					MessageBox mb = new MessageBox(new Frame(),
						GlobalSettings.getLocalString("ERR_CAPTION"), 
						GlobalSettings.getLocalString("ERR_MATH") ,
						false);
					mb.setVisible(true);
				}
			catch (GroundEffectException theGroundEffectException)
				{
					// Ground-effect failure raised during the analysis, reported with its own
					// message.
					MessageBox mb = new MessageBox(new Frame(),
						GlobalSettings.getLocalString("ERR_CAPTION"), 
						GlobalSettings.getLocalString("ERR_HITGND") ,
						false);
					mb.setVisible(true);
				}
			catch (Exception theException)
				{
					// Any other exception, including NumberFormatException from the integer
					// inputs, shows the same math error as a parse failure.
					MessageBox mb = new MessageBox(new Frame(),
						GlobalSettings.getLocalString("ERR_CAPTION"), 
						GlobalSettings.getLocalString("ERR_MATH") ,
						false);
					mb.setVisible(true);
				}

		// Status line and cursor are restored on every path.
		this.theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		this.setCursor(Cursor.getDefaultCursor());
		return bReturn;
		}
	private boolean actionImageSave(String sFormat, String sFilePath)
		{
		// Always returns true; this method reports no failure from ExportView.
		boolean bReturn = true;
		sFormat = GlobalSettings.StripQuotes(sFormat);
		sFilePath = GlobalSettings.StripQuotes(sFilePath);
		this.theVelocity.ExportView(sFormat, sFilePath);
		return bReturn;
		}
	// all the event routines
	public void actionPerformed(ActionEvent e)
		{
		Object theActor = e.getSource();
		if(theActor == this.theAnalyzeButton)
			{
			// Analyze from the GUI. On success, the default options and an Analyze script call are
			// recorded, with the three angles and the add flag, so a replay goes through the
			// double-argument Analyze.
			if(this.actionAnalyze(
				this.theText[0].getText(), this.theText[1].getText(), this.theText[2].getText(), 
				this.theNewPlotCB.getState() ? "1" : "0", this.theParent.getReText(), 
				this.theParent.getTransUpperText(), this.theParent.getTransLowerText(),
				this.theParent.getRoughnessText(), this.theParent.getMachText(),
				this.theParent.getGroundEffectText(), this.theParent.getHeightOverSpanText(),
				this.theParent.getStallModelText(), this.theParent.getTransitionModelText(),this.theParent.getAspectRatioText(),
				this.theParent.getRotationCenterXText(), this.theParent.getRotationCenterYText(), this.theParent.getRotationOmegaText(),
				this.theParent.getPivotXText(), this.theParent.getPivotYText(),
				this.theParent.getSweepAngleText()
				))
				{
				OptionsCard.addDefaultOptions(this.theParent);
				this.theParent.addScript(this, "Analyze", 
					GlobalSettings.doubleStringToScript(this.theText[0].getText()) + GlobalSettings.sArgSeparator +
					GlobalSettings.doubleStringToScript(this.theText[1].getText()) + GlobalSettings.sArgSeparator +
					GlobalSettings.doubleStringToScript(this.theText[2].getText()) + GlobalSettings.sArgSeparator +
					(this.theNewPlotCB.getState() ? "1" : "0")
					);
				}
			}
		else if(theActor == this.theSaveButton)
			{
			// Saving is offered only when the airfoil has elements; the dialog filter lists .txt
			// and .xml.
			if(this.theParent.theAirfoil.getElementCount() > 0)
				{
				String sExt[] = {".txt", ".xml"};
				MyFilter theFilter = new MyFilter(sExt,GlobalSettings.getLocalString("VELOCITY"));
				FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("SAVEAIRFOIL") + " - (" + theFilter.getFileExtensionString() + ")", FileDialog.SAVE);
					theDialog.setFilenameFilter(theFilter);	
					theDialog.setVisible(true);

				// getFile returns null when the dialog is cancelled; the dialog's temporary owner
				// frame is disposed either way.
				String sFilePath = theDialog.getFile();
				theDialog.getOwner().dispose();
				if(sFilePath != null)
					{
					// Joins directory and file name. A successful save records a Save call with
					// the path in quotes, which actionFileSave strips on replay.
					sFilePath = theDialog.getDirectory() + sFilePath;
					if(this.actionFileSave(sFilePath))
						{
						this.theParent.addScript(this, "Save", "\"" + GlobalSettings.javaScriptifyPath(sFilePath) + "\"");
						}
					}
				}
			}
		else if(theActor == this.theCopyTextButton)
			{
			// actionCopyText always returns true, so CopyText is always recorded.
			if(this.actionCopyText())
				{
				this.theParent.addScript(this, "CopyText");
				}
			}
		else if(theActor == this.thePrintButton)
			{
			// Print is recorded only when a print job was obtained and drawn.
			if(this.actionPrint())
				{
				this.theParent.addScript(this, "Print");
				}
			}
		}
	/**
	 * Maps the source box's name to a plot type; any name other than the first two means Mach.
	 * Only the field changes: the graph shows the new quantity after the next analysis, while copy
	 * and save exports use it at once.
	 */
	public void itemStateChanged(ItemEvent e)
		{
		Checkbox c = (Checkbox)e.getSource();
		String s = c.getName();
		if(s.equals("VELRATIO"))
			this.m_PlotType = PLOT_VELOCITY;
		else if(s.equals("CPCOEFF"))
			this.m_PlotType = PLOT_PRESSURE;
		else
			this.m_PlotType = PLOT_MACH;
		}

    // routines to check for local security restrictions
	public void checkSecurity()
		{
		// Each command button follows its matching capability check. The last call on the print
		// button leaves it following printer availability.
		this.thePrintButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
		this.thePrintButton.setEnabled(MHPackageGlobals.isPrinterAvailable());
		this.theSaveButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
		this.theCopyTextButton.setEnabled(MHPackageGlobals.isClipboardAvailable());
		}
	// routines to set locale specific things	
	public void onLocaleChanged()
		{
		// set captions switched by locale
		try  // no problem if these fail
			{
			// Rewrites the decimal separator of the angle fields for the new locale; any failure
			// is ignored and leaves the text unchanged.
			for(int i = 0; i < IDX_MAXFIELDS; i++)
				{
				this.theText[i].setText(GlobalSettings.CheckDecimalCharacter(this.theText[i].getText(),true));
				}
			}
		catch (Exception e) {}
			// The card title and the component captions are reloaded in the new locale.
			super.setCaption(GlobalSettings.getLocalString("VELOTITLE"));
		GlobalSettings.setGUILocale(this);
		this.validate();
		}
	
	// load/save
	public void saveToFile(PrintWriter out)
		{
		// Block layout: opening tag, Count, the three angle texts as typed, closing tag.
		// readFromFile expects this order.
		out.println("   <" + CardName + ">");
		this.saveTagged(out, "Count", Integer.toString(4));
		this.saveTagged(out, "AlfaFirst", this.theText[IDX_ANGLE_FIRST].getText());
		this.saveTagged(out, "AlfaLast", this.theText[IDX_ANGLE_LAST].getText());
		this.saveTagged(out, "AlfaStep", this.theText[IDX_ANGLE_DELTA].getText());
		out.println("   </" + CardName + ">");

		}
	public void readFromFile(BufferedReader in)
		{
		if(this.beginTag(in, CardName))
			{
			// The angles are applied only when Count is 4, matching what saveToFile writes; with
			// any other count they are skipped and endTag is still called.
			int i = Integer.valueOf(this.readTagged(in, "Count"));
			if(i == 4)
				{
				i -= 4;
				this.theText[IDX_ANGLE_FIRST].setText(this.readTagged(in, "AlfaFirst"));
				this.theText[IDX_ANGLE_LAST].setText(this.readTagged(in, "AlfaLast"));
				this.theText[IDX_ANGLE_DELTA].setText(this.readTagged(in, "AlfaStep"));
				}
			this.endTag(in, CardName);
			}
		}

	/**
	 * Builds the tab-separated export by rerunning the sweep separately from the plot. All values
	 * are stored first, so the output has one row per point and one column per angle. Parse
	 * failures occur before anything is appended and yield an empty string, as does an airfoil
	 * with no elements.
	 */
	public String toString()
		{
		StringBuffer sb = new StringBuffer(1024);
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);

		try
			{
			double dAlfa_First  = Math.toRadians(theFormat.parse(this.theText[0].getText()).doubleValue());
			double dAlfa_Last   = Math.toRadians(theFormat.parse(this.theText[1].getText()).doubleValue());
			double dAlfa_Step   = Math.toRadians(theFormat.parse(this.theText[2].getText()).doubleValue());
			// The angles are swapped into ascending order and the step is made positive. A
			// near-zero step becomes the range, or 0.001 rad when the ends are equal, so the loops
			// below always end.
			if(dAlfa_First > dAlfa_Last){double d = dAlfa_First; dAlfa_First = dAlfa_Last; dAlfa_Last = d;}
			dAlfa_Step = Math.abs(dAlfa_Step) > 0.000001 ? Math.abs(dAlfa_Step) : Math.max(dAlfa_Last - dAlfa_First, 0.001);
			double dMachNumber = theFormat.parse(this.theParent.getMachText()).doubleValue();
			double sweepAngle	 = Math.toRadians(theFormat.parse(this.theParent.getSweepAngleText()).doubleValue());
			boolean bGroundEffect = this.theParent.getGroundEffectText().equals("1");
			boolean bFroudeEffect = this.theParent.getGroundEffectText().equals("2");
			DoublePoint ptPivot = new DoublePoint(0.01*theFormat.parse(this.theParent.getPivotXText()).doubleValue(), 0.01*theFormat.parse(this.theParent.getPivotYText()).doubleValue());
			DoublePoint ptCenterOfRotation = new DoublePoint(theFormat.parse(this.theParent.getRotationCenterXText()).doubleValue(), theFormat.parse(this.theParent.getRotationCenterYText()).doubleValue());
			double dRotationOmega = theFormat.parse(this.theParent.getRotationOmegaText()).doubleValue();

			if(this.theParent.theAirfoil.getElementCount() > 0)
				{
				int[] nSelectedElements = this.theParent.theModifyCard.getSelectedElements();

				// now header and plot data
				AirfoilGeometry theAirfoil = new AirfoilGeometry(this.theParent.theAirfoil);
				theAirfoil.setGroundEffect(bGroundEffect);
				theAirfoil.setFroudeEffect(bFroudeEffect);
				PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
				theAnalysis.setMach(dMachNumber);
				theAnalysis.setPivot(ptPivot);
				theAnalysis.setSweepAngle(sweepAngle);

				theFormat.setMinimumFractionDigits(2);
				theFormat.setMaximumFractionDigits(2);

				sb.append(theAirfoil.getName() + GlobalSettings.sLineTerminator);
				sb.append(GlobalSettings.getLocalString("TRANS"));
				sb.append(GlobalSettings.sLineTerminator);
				sb.append(GlobalSettings.getLocalString("UP_SUR") + " = ");
				sb.append(this.theParent.getTransUpperText() + " %");
				sb.append(GlobalSettings.sLineTerminator);
				sb.append(GlobalSettings.getLocalString("LO_SUR") + " = ");
				sb.append(this.theParent.getTransLowerText() + " %");
				sb.append(GlobalSettings.sLineTerminator);

				if(bGroundEffect)
					{
					sb.append(GlobalSettings.getLocalString("WIG_LONG") + GlobalSettings.sLineTerminator);
					}
				else if(bFroudeEffect)
					{
					sb.append(GlobalSettings.getLocalString("FROUDE_LONG") + GlobalSettings.sLineTerminator);
					}

				sb.append(GlobalSettings.getLocalString("MACH_NO") + "\t" + this.theParent.getMachText() + GlobalSettings.sLineTerminator);

				sb.append(GlobalSettings.getLocalString("ELEMENT") + ":");
				for(int i = 0; i < nSelectedElements.length; i++)
					{
					sb.append("\t" + Integer.toString(nSelectedElements[i]+1));
					}
				sb.append(GlobalSettings.sLineTerminator);

				if((this.m_PlotType == PLOT_MACH) && (dMachNumber > 0.01))
					{
					sb.append(GlobalSettings.getLocalString("MACHDIST"));
					}
				else if(this.m_PlotType == PLOT_VELOCITY)
					{
					sb.append(GlobalSettings.getLocalString("VELDIST"));
					}
				else
					{
					sb.append(GlobalSettings.getLocalString("CPDIST"));
					}
				sb.append(GlobalSettings.sLineTerminator);

				sb.append(
					"	" + GlobalSettings.getLocalString("ALFA") + "	"
						);

				// Header row of angles in degrees; the tab is omitted after the last angle via the
				// half-step test.
				for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
					{
					sb.append(theFormat.format(Math.toDegrees(dAlfa)));
					if(dAlfa < (dAlfa_Last-(dAlfa_Step/2.0)))
						{
						sb.append("\t");	
						}
					}
				sb.append(GlobalSettings.sLineTerminator);

				// now calculate everything;

				int nCases = 1 + (int)((dAlfa_Last-dAlfa_First+dAlfa_Step/2.0)/dAlfa_Step);
				// nCases uses the same half-step margin as the loops, so 0° to 10° by 1° gives 1 +
				// (int)10.5 = 11 and every loop runs 11 times. The points of all selected elements
				// are laid end to end in one Velo row per angle.
				int nTotalPoints = 0;
				for(int i = 0; i < nSelectedElements.length; i++)
					{
					nTotalPoints += theAirfoil.Element[nSelectedElements[i]].PointCount;
					}
				double[][] Velo = new double[nCases][nTotalPoints];
				double[] CpMin = new double[nCases];
				double[] MachCrit = new double[nCases];
				int nCase = 0;
				for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
					{
					// Shows the current angle in the status line while the export is computed.
					this.ShowStatus(dAlfa,bGroundEffect,bFroudeEffect);
					try
						{
						// calculate it
						theAnalysis.setAlfa(dAlfa);
						theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);
						theAnalysis.calculateForces(
							nSelectedElements
							);
						// ok, we have the solution, get values
						int nPoint = 0;
						for(int i = 0; i < nSelectedElements.length; i++)
							{
							int nElement = nSelectedElements[i];
							for(int nIndex = 0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex ++)
								{
								// Same quantity rules as the plot, except pressure is stored as Cp
								// rather than -Cp.
								if((this.m_PlotType == PLOT_MACH) && (dMachNumber > 0.01))
									Velo[nCase][nPoint] = Math.abs(theAnalysis.getMach(nElement,nIndex));
								else if(m_PlotType == PLOT_VELOCITY)
									Velo[nCase][nPoint] = Math.abs(theAnalysis.getVelocity(nElement,nIndex));
								else
									Velo[nCase][nPoint] = theAnalysis.getCp(nElement,nIndex);
								nPoint ++;
								}
							} // end over elements
						}
					catch (GroundEffectException e)
						{
						}
					// A ground-effect failure for one angle is ignored: points not yet reached
					// stay 0 from array creation, while minimum Cp and critical Mach are still
					// read.
					CpMin[nCase] = theAnalysis.CpMin(dAlfa);
					MachCrit[nCase] = theAnalysis.MachCritical(dAlfa);
					nCase ++;
					}
					// now for the table
					sb.append("	" + GlobalSettings.getLocalString("CP_CRIT") );
					// The row under the critical Cp caption holds the minimum Cp per angle; a
					// critical Mach row follows.
					nCase = 0;
					for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
						{
						sb.append("\t");
						sb.append(theFormat.format(CpMin[nCase]));
						nCase ++;
						}
					sb.append(GlobalSettings.sLineTerminator);
					sb.append("	" + GlobalSettings.getLocalString("MACH_CRIT") );
					nCase = 0;
					for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
						{
						sb.append("\t");
						sb.append(theFormat.format(MachCrit[nCase]));
						nCase ++;
						}
					sb.append(GlobalSettings.sLineTerminator);

				// now do it 
				int nPoint = 0;
				// For each element: a header with its 1-based number, an "x y" caption, then one
				// row per point with coordinates and one value per angle, all with 5 decimals.
				// nPoint keeps counting across elements to match the flattened Velo layout.
				for(int i = 0; i < nSelectedElements.length; i++)
					{
					int nElement = nSelectedElements[i];
					sb.append(GlobalSettings.getLocalString("ELEMENT"));
					sb.append("\t" + Integer.toString(nElement+1));
					sb.append(GlobalSettings.sLineTerminator);
					sb.append("x\ty");
					sb.append(GlobalSettings.sLineTerminator);
					for(int nIndex = 0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex ++)
						{
						DoublePoint pt = theAirfoil.Element[nElement].Points[nIndex];
						theFormat.setMinimumFractionDigits(5);
						theFormat.setMaximumFractionDigits(5);
						sb.append(theFormat.format(pt.dX));
						sb.append("\t");
						sb.append(theFormat.format(pt.dY));
						sb.append("\t");
						nCase = 0;
						for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
							{
							sb.append(theFormat.format(Velo[nCase][nPoint]));
							if(dAlfa < (dAlfa_Last-(dAlfa_Step/2.0)))
								{
								sb.append("\t");	
								}
							nCase ++;
							}
						sb.append(GlobalSettings.sLineTerminator);
						nPoint++;
						}
					} // end over elements
				}
		}
		catch (ParseException e)
			{
			}
		catch (GroundEffectException e)
			{
			}

		// Restores the status line that ShowStatus changed during the sweep.
		this.theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		return sb.toString();
		}

	/**
	 * Builds the XML export with the same normalised sweep as toString. It writes the header
	 * fields, each selected element's geometry from its own toXML, then one case per angle with
	 * minimum Cp, critical Mach and one value per point. Mach values are used whenever Mach is
	 * selected, without the 0.01 threshold used by the plot and the text export.
	 */
	public String toXML()
		{
		StringBuffer sb = new StringBuffer(1024);
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);

		try
			{
			// write xml header
			sb.append("<?xml version=\"1.0\" encoding=\"" + GlobalSettings.sFileEncoding + "\"?>");
			 sb.append(GlobalSettings.sLineTerminator);

			 sb.append("<section-aerodynamics version=\"1.0\">");
			 sb.append(GlobalSettings.sLineTerminator);

			double dAlfa_First  = Math.toRadians(theFormat.parse(this.theText[0].getText()).doubleValue());
			double dAlfa_Last   = Math.toRadians(theFormat.parse(this.theText[1].getText()).doubleValue());
			double dAlfa_Step   = Math.toRadians(theFormat.parse(this.theText[2].getText()).doubleValue());
			if(dAlfa_First > dAlfa_Last){double d = dAlfa_First; dAlfa_First = dAlfa_Last; dAlfa_Last = d;}
			dAlfa_Step = Math.abs(dAlfa_Step) > 0.000001 ? Math.abs(dAlfa_Step) : Math.max(dAlfa_Last - dAlfa_First, 0.001);
			double dMachNumber = theFormat.parse(this.theParent.getMachText()).doubleValue();
			double sweepAngle	 = Math.toRadians(theFormat.parse(this.theParent.getSweepAngleText()).doubleValue());



			boolean bGroundEffect = this.theParent.getGroundEffectText().equals("1");
			boolean bFroudeEffect = this.theParent.getGroundEffectText().equals("2");
			DoublePoint ptPivot = new DoublePoint(0.01*theFormat.parse(this.theParent.getPivotXText()).doubleValue(), 0.01*theFormat.parse(this.theParent.getPivotYText()).doubleValue());
			DoublePoint ptCenterOfRotation = new DoublePoint(theFormat.parse(this.theParent.getRotationCenterXText()).doubleValue(), theFormat.parse(this.theParent.getRotationCenterYText()).doubleValue());
			double dRotationOmega = theFormat.parse(this.theParent.getRotationOmegaText()).doubleValue();

			if(this.theParent.theAirfoil.getElementCount() > 0)
				{
				int[] nSelectedElements = this.theParent.theModifyCard.getSelectedElements();

				// now header and plot data
				AirfoilGeometry theAirfoil = new AirfoilGeometry(this.theParent.theAirfoil);
				theAirfoil.setGroundEffect(bGroundEffect);
				theAirfoil.setFroudeEffect(bFroudeEffect);
				PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
				theAnalysis.setMach(dMachNumber);
				theAnalysis.setPivot(ptPivot);
				theAnalysis.setSweepAngle(sweepAngle);

				// Only the maximum is set, so numbers are written with as few decimals as they
				// need.
				theFormat.setMaximumFractionDigits(5);

				 sb.append(" <name>");
				 // escape markup characters of the airfoil name
				 sb.append(this.theParent.theGeometryCard.theText[0].getText()
					.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
				 sb.append("</name>");
				 sb.append(GlobalSettings.sLineTerminator);

				 sb.append(" <wig>");
				 sb.append((bGroundEffect ? "true" : "false"));
				 sb.append("</wig>");
				 sb.append(GlobalSettings.sLineTerminator);

				 sb.append(" <froude>");
				 sb.append((bFroudeEffect ? "true" : "false"));
				 sb.append("</froude>");
				 sb.append(GlobalSettings.sLineTerminator);

				 // Mach number and sweep are copied as typed, in the locale's decimal format, not
				 // reformatted.
				 sb.append(" <mach>");
				 sb.append(this.theParent.getMachText());
				 sb.append("</mach>");
				 sb.append(GlobalSettings.sLineTerminator);

				 sb.append(" <sweep>");
				 sb.append(this.theParent.getSweepAngleText());
				 sb.append("</sweep>");
				 sb.append(GlobalSettings.sLineTerminator);

				 sb.append(" <value>");
				 if(this.m_PlotType == PLOT_VELOCITY)
					sb.append("velocity ratio");
				else if(this.m_PlotType == PLOT_MACH)
					sb.append("mach number");
				 else 
					sb.append("pressure coefficient");
				 sb.append("</value>");
				 sb.append(GlobalSettings.sLineTerminator);

				// now calculate everything;

				int nCases = 1 + (int)((dAlfa_Last-dAlfa_First+dAlfa_Step/2.0)/dAlfa_Step);
				int nTotalPoints = 0;
				for(int i = 0; i < nSelectedElements.length; i++)
					{
					nTotalPoints += theAirfoil.Element[nSelectedElements[i]].PointCount;
					}
				double[][] Velo = new double[nCases][nTotalPoints];
				double[] CpMin = new double[nCases];
				double[] MachCrit = new double[nCases];
				int nCase = 0;
				for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
					{
					this.ShowStatus(dAlfa,bGroundEffect,bFroudeEffect);
					try
						{
						// calculate it
						theAnalysis.setAlfa(dAlfa);
						theAnalysis.setRotation(ptCenterOfRotation, dRotationOmega);
						theAnalysis.calculateForces(
							nSelectedElements
							);
						// ok, we have the solution, get values
						int nPoint = 0;
						for(int i = 0; i < nSelectedElements.length; i++)
							{
							int nElement = nSelectedElements[i];
							for(int nIndex = 0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex ++)
								{
								// Values are stored signed here; the velocity magnitude is taken
								// when they are written out.
								if(this.m_PlotType == PLOT_VELOCITY)
									Velo[nCase][nPoint] = theAnalysis.getVelocity(nElement,nIndex);
								else if(this.m_PlotType == PLOT_MACH)
									Velo[nCase][nPoint] = theAnalysis.getMach(nElement,nIndex);
								else 
									Velo[nCase][nPoint] = theAnalysis.getCp(nElement,nIndex);
								nPoint ++;
								}
							} // end over elements
						}
					catch (GroundEffectException e)
						{
						}
					CpMin[nCase] = theAnalysis.CpMin(dAlfa);
					MachCrit[nCase] = theAnalysis.MachCritical(dAlfa);
					nCase ++;
					}

				// now do it 
				int nPoint = 0;

				sb.append(" <elements>");
				sb.append(GlobalSettings.sLineTerminator);

				for(int i = 0; i < nSelectedElements.length; i++)
					{
					int nElement = nSelectedElements[i];

					String s = theAirfoil.Element[nElement].toXML("  ");
					sb.append(s);
					}

				sb.append(" </elements>");
				sb.append(GlobalSettings.sLineTerminator);

				sb.append(" <cases>");
				sb.append(GlobalSettings.sLineTerminator);

				// Case values use up to 8 decimals; the angle is written in degrees.
				theFormat.setMaximumFractionDigits(8);
				nCase = 0;
				for(double dAlfa = dAlfa_First; dAlfa < dAlfa_Last + dAlfa_Step/2.0; dAlfa += dAlfa_Step)
					{
					sb.append("  <case>");
					sb.append(GlobalSettings.sLineTerminator);
					sb.append("   <alfa>");
					sb.append(theFormat.format(Math.toDegrees(dAlfa)));
					sb.append("</alfa>");
					sb.append(GlobalSettings.sLineTerminator);
					sb.append("   <cpmin>");
					sb.append(theFormat.format(CpMin[nCase]));
					sb.append("</cpmin>");
					sb.append(GlobalSettings.sLineTerminator);
					sb.append("   <mach_crit>");
					sb.append(theFormat.format(MachCrit[nCase]));
					sb.append("</mach_crit>");
					sb.append(GlobalSettings.sLineTerminator);

					for(int i = 0; i < nSelectedElements.length; i++)
						{
						int nElement = nSelectedElements[i];
						// idx is the 0-based element index, whereas the text export numbers
						// elements from 1.
						sb.append("   <element idx=\"");
						sb.append(Integer.toString(nElement));
						sb.append("\">");
						sb.append(GlobalSettings.sLineTerminator);
	// offset of this element's points in the value array
						nPoint = 0;
						// Offset of this element within the flattened row. For example, with
						// selected elements of 120 and 80 points, the second starts at 120.
						for(int j = 0; j < i; j++)
							{
							nPoint += theAirfoil.Element[nSelectedElements[j]].PointCount;
							}
						for(int nIndex = 0; nIndex < theAirfoil.Element[nElement].PointCount; nIndex ++)
							{
							sb.append("    <value>");
							// Only velocity is written as a magnitude; Cp and Mach keep their
							// sign.
							if(this.m_PlotType == PLOT_VELOCITY)
								sb.append(theFormat.format(Math.abs(Velo[nCase][nPoint])));
							else 
								sb.append(theFormat.format(Velo[nCase][nPoint]));
							sb.append("</value>");
							sb.append(GlobalSettings.sLineTerminator);
							nPoint++;
							}
						sb.append("   </element>");
						sb.append(GlobalSettings.sLineTerminator);
						} // end over elements
					sb.append("  </case>");
					sb.append(GlobalSettings.sLineTerminator);
					nCase ++;
					}
				  sb.append(" </cases>");
				 sb.append(GlobalSettings.sLineTerminator);
				}
			  sb.append("</section-aerodynamics>");
			  sb.append(GlobalSettings.sLineTerminator);
		}
		catch (ParseException e)
			{
			}
		catch (GroundEffectException e)
			{
			}
		
		this.theParent.setStatusMessage(GlobalSettings.getLocalString("READY"));
		return sb.toString();
		}

	/**
	 * Shows the current angle in degrees, with up to 2 decimals, plus the ground or Froude mode in
	 * the parent's status line during a sweep. Callers set it back to READY afterwards.
	 */
	private void ShowStatus(double dAlfa, boolean bGroundEffect, boolean bFroudeEffect)
		{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);

		StringBuffer sMessage = new StringBuffer();
		theFormat.setMaximumFractionDigits(2);
		sMessage.append(GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset]);
		sMessage.append(" = ");
		sMessage.append(theFormat.format(Math.toDegrees(dAlfa)));
		sMessage.append("\u00b0");
		if(bGroundEffect)
			{
			sMessage.append("  \u2014  " + GlobalSettings.getLocalString("WIG_LONG"));
			}
		else if(bFroudeEffect)
			{
			sMessage.append("  \u2014  " + GlobalSettings.getLocalString("FROUDE_LONG"));
			}
		this.theParent.setStatusMessage(sMessage.toString());
		}
	/**
	 * Rebuilds the two caption rows, adding an element column for multi-element runs, and sets the
	 * tab step to the width of "   0.00000   " in the table font. Does nothing while font metrics
	 * are unavailable, leaving the old rows in place.
	 */
	private void ResetTable(boolean bShowElements)
		{
		FontMetrics fm = this.theResults.getFontMetrics(this.theResults.getFont());
		if(fm != null)
			{
			this.theResults.removeAll();
			String sRow = 
				GlobalSettings.sLCAlfa[GlobalSettings.ScreenCharset] + "\t" +
				GlobalSettings.getLocalString("CL") + "\t" + 
				GlobalSettings.getLocalString("CD") + "\t" + 
				GlobalSettings.getLocalString("CM") + "\t" + 
				GlobalSettings.getLocalString("CP_CRIT")+ "\t" +
				GlobalSettings.getLocalString("MACH_CRIT");
			if(bShowElements)
				sRow += "\t" + GlobalSettings.getLocalString("ELEMENT");
			this.theResults.addCaptionRow(sRow);
			sRow = 
				"[\u00b0]\t" +
				"[-]\t" + 
				"[-]\t" + 
				"[-]\t"+
				"[-]\t"+
				"[-]";
			if(bShowElements)
				sRow += "\t[-]";
			this.theResults.addCaptionRow(sRow);
			this.theResults.setTabStep(fm.stringWidth("   0.00000   "));
			this.theResults.setAlignment(Label.CENTER);
			this.theResults.setVisible(true);
			this.validate();
			}
		}
	// load/save preferences
	public void restorePreferences()
		{
		try
			{
			// Keys velocity.text(0) to velocity.text(2) hold the angle field texts. A missing key
			// leaves its field unchanged, and any exception is ignored.
			Preferences p = GlobalSettings.getPreferences();
			for(int j = 0; j < this.theText.length; j++)
				{
				String s = p.get("velocity.text(" + j + ")", null);
				if(s != null)
					this.theText[j].setText(s);
				}
			}
		catch (Exception e) {}
		}
	public void savePreferences()
		{
		try
			{
			// Writes the same keys that restorePreferences reads, with the text as typed.
			Preferences p = GlobalSettings.getPreferences();
			for(int j = 0; j < this.theText.length; j++)
				{
				p.put("velocity.text(" + j + ")", this.theText[j].getText());
				}
			}
		catch (Exception e) {}
		}
	}
