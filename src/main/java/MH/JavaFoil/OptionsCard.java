/*
 * Builds the options card of the program's card stack. It holds a three-column grid of labelled
 * text fields for flow constants, a country choice and a file-encoding choice, a three-way
 * flow-mode radio group, and buttons to save, load and script. Every getter, scripting setter,
 * file routine and preference routine reaches the fields through one array indexed by the IDX_
 * constants, so values stay locale-formatted strings until other code parses them. A country
 * change goes through itemStateChanged, which maps the choice index to a Locale and has the parent
 * re-localise; onLocaleChanged then rewrites decimal separators and labels here. Save and load
 * walk the parent's cards in one fixed order inside a JavaFoil element.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.BoundaryLayer;
import MH.AeroTools.Airfoils.GroundEffectException;
import MH.AeroTools.Airfoils.PanelAnalysis;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.MyFilter;
import MH.JavaFoil.Airfoil.AirfoilShape;
import MH.JavaFoil.Airfoil.NACA4;
import MH.MHPackageGlobals;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.SortedMap;
import java.util.prefs.Preferences;

/**
 * Listens to its own two choices (item events), its three buttons (action events) and the frame it
 * may be shown in (window events), so all UI reactions of the card are dispatched from the methods
 * below.
 */
public class OptionsCard extends LayoutPanel implements ItemListener, ActionListener, WindowListener
{
	
	/**
	 * Positions in theText and theLabel; the order also fixes the preference keys
	 * "options.text(j)", so reordering them makes stored preferences land in the wrong fields.
	 */
	private static final int IDX_DENSITY = 0;
	private static final int IDX_VISCOSITY = 1;
	private static final int IDX_SPEED_OF_SOUND = 2;
	private static final int IDX_MACH_NO = 3;
	private static final int IDX_ASPECT_RATIO = 4;
	private static final int IDX_HEIGHT_TO_SPAN = 5;
	private static final int IDX_SWEEP_ANGLE = 6;
	/**
	 * One past the last index, 7 with sweep angle at 6; it sizes both arrays, so a new field must
	 * take the next index and become the new base of this sum.
	 */
	private static final int IDX_MAXFIELDS = (1 + IDX_SWEEP_ANGLE);
	
    static final String CardName = "OptionsCard";
	
    Choice theCountryChoice;
    Choice theEncodingChoice;
    Label theDecimalLabel;
    Label theLocalLabel[] = new Label[3];
    /**
     * Only the density, viscosity and speed-of-sound entries are ever filled; the other four stay
     * null and onLocaleChanged touches just those three.
     */
    Label theLabel[] = new Label[IDX_MAXFIELDS];
    TextArea theInfoTextField;
    TextArea theSystemInfoTextField;
	private CheckboxGroup theCBGroup;
	private Checkbox theFreeFlowRadioButton;
	private Checkbox theGroundEffectRadioButton;
	private Checkbox theFroudeEffectRadioButton;
	private Checkbox thePreferencesCB;
    /**
     * One field per IDX_ constant, created in the constructor; the text is kept as typed, in the
     * decimal style of the current locale.
     */
    private TextField theText[];
    MHButton theSaveAllButton, theLoadAllButton;
	MHButton theScriptButton;
    JavaFoil theParent;
	/**
	 * windowClosing dereferences this, so it must hold the frame the card was moved into before
	 * that listener can fire; it is reset to null afterwards.
	 */
	Frame theFrame = null;
	/**
	 * These three hold locale-formatted text that starts as a formatted zero; only SetRotation
	 * changes them and only the rotation getters read them.
	 */
	private String m_sCenterX; // scripting-only
	private String m_sCenterY; // scripting-only
	private String m_sRotation; // scripting-only
	
    OptionsCard(JavaFoil theParent, Color BackColor)
    {	// constructor
        // The grid is three columns wide; nRow is the running row counter, advanced after each
        // row, and items spanning the whole width pass a span of 3.
        super("Options", GlobalSettings.getLocalString("OC_TITLE"), 3, false);
        this.theParent = theParent;
        theText = new TextField[IDX_MAXFIELDS];
        theLabel = new Label[IDX_MAXFIELDS];
        Label theFixedLabel;
        theFixedLabel = new Label("JavaFoil");
        theFixedLabel.setAlignment(Label.CENTER);
        addConstrained(theFixedLabel, 0, nRow, 3);
        nRow++;
        theFixedLabel = new Label(GlobalSettings.getLocalString("VERSION") + " " + "2.25" + " - " + GlobalSettings.getReleaseDate() + ".");
        theFixedLabel.setAlignment(Label.CENTER);
        addConstrained(theFixedLabel, 0, nRow, 3);
        nRow++;
        theFixedLabel = new Label("Copyright " + GlobalSettings.sCopyright[GlobalSettings.ScreenCharset] + GlobalSettings.CopyrightMH);
        theFixedLabel.setAlignment(Label.CENTER);
        addConstrained(theFixedLabel, 0, nRow, 3);
        nRow++;
        theInfoTextField = new TextArea("", 5, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
        theInfoTextField.setEditable(false);
        theInfoTextField.setBackground(BackColor);
		theInfoTextField.setFocusable(false);
		theInfoTextField.setCursor(Cursor.getDefaultCursor());
        addConstrained(theInfoTextField, 0, nRow, 3);
        nRow++;
        // An empty panel with an orange background spanning all three columns serves as a coloured
        // separator row; the same pattern appears twice more below.
        Panel thePanel = new Panel();
        addConstrained(thePanel, 0, nRow, 3);
		thePanel.setBackground(new Color((float)0.90, (float)0.70, (float)0.40));
        nRow++;
        theSystemInfoTextField = new TextArea("", 5, 80, TextArea.SCROLLBARS_VERTICAL_ONLY);
        theSystemInfoTextField.setEditable(false);
		theSystemInfoTextField.setFocusable(false);
		theSystemInfoTextField.setCursor(Cursor.getDefaultCursor());
		theSystemInfoTextField.setBackground(BackColor);
        addConstrained(theSystemInfoTextField, 0, nRow, 3);
        nRow++;
        thePanel = new Panel();
        addConstrained(thePanel, 0, nRow, 3);
		thePanel.setBackground(new Color((float)0.90, (float)0.70, (float)0.40));
        nRow++;
        theFixedLabel = new Label(GlobalSettings.getLocalString("COUNTRYSETTINGS") + ":");
		theFixedLabel.setName(":COUNTRYSETTINGS");
        addConstrained(theFixedLabel, 0, nRow, 1);
        theCountryChoice = new Choice();
        // The add order here defines the indices 0 to 9 that itemStateChanged maps back to
        // locales, so both lists must change together.
        theCountryChoice.add(Locale.US.getDisplayCountry());
        theCountryChoice.add(Locale.FRANCE.getDisplayCountry());
        theCountryChoice.add(Locale.GERMANY.getDisplayCountry());
        theCountryChoice.add(Locale.ITALY.getDisplayCountry());
        theCountryChoice .add(Locale.CANADA_FRENCH.getDisplayCountry());
		// Locales without a predefined constant are built from language and country codes, exactly
		// as itemStateChanged rebuilds them.
		Locale theLocale = new Locale("es", "ES");
		theCountryChoice.add(theLocale.getDisplayCountry());
		theLocale = new Locale("fi", "FI");
		theCountryChoice.add(theLocale.getDisplayCountry());
		theLocale = new Locale("pt", "PT");
		theCountryChoice.add(theLocale.getDisplayCountry());
		theLocale = new Locale("nl", "NL");
		theCountryChoice.add(theLocale.getDisplayCountry());
		theLocale = new Locale("sr", "RS");
		theCountryChoice.add(theLocale.getDisplayCountry());
		
		// Prints every locale the runtime offers to standard output; it has no effect on the card.
		Locale[] theLocales = Locale.getAvailableLocales();
		for (Locale aLocale : theLocales) {
			System.out.println(aLocale.getDisplayCountry() + " -- " + aLocale.getCountry() + " -- " + aLocale.getLanguage());
		}
        // Choice.select(String) leaves the selection unchanged when no item matches, so a locale
        // outside the ten (for example Japan) fails the check below, gets appended as an eleventh
        // item at index 10 and is selected; itemStateChanged maps that index to the default
        // branch.
        theCountryChoice.select(GlobalSettings.theLocale.getDisplayCountry());
        if (!theCountryChoice.getSelectedItem().equals(GlobalSettings.theLocale.getDisplayCountry())) {
            theCountryChoice.add(GlobalSettings.theLocale.getDisplayCountry());
			theCountryChoice.select(GlobalSettings.theLocale.getDisplayCountry());
        }
        addConstrained(theCountryChoice, 1, nRow, 1);
        theCountryChoice.addItemListener(this);
		
        theDecimalLabel = new Label();
        addConstrained(theDecimalLabel, 2, nRow, 1);
        nRow++;
        // Grouping is off so field text never carries thousands separators; the fraction digits
        // are reset per field, giving "1.2210" for density in the US and "1,2210" in Germany.
        NumberFormat theNumFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
        theNumFormat.setGroupingUsed(false);
        theNumFormat.setMinimumFractionDigits(4);
        theNumFormat.setMaximumFractionDigits(4);
        theLabel[IDX_DENSITY] = new Label(GlobalSettings.getLocalString("DENSITY") + " " + GlobalSettings.sLCRho[GlobalSettings.ScreenCharset] + ":");
        addConstrained(theLabel[IDX_DENSITY], 0, nRow);
        theText[IDX_DENSITY] = new TextField(theNumFormat.format(1.221), 10);
        addConstrained(theText[IDX_DENSITY], 1, nRow);
        theFixedLabel = new Label("[kg/m\u00b3]");
        addConstrained(theFixedLabel, 2, nRow);
        nRow++;
        // Nine fraction digits show the viscosity 1.46070e-05 as 0.000014607; the speed of sound
        // below uses two, giving 340.29.
        theNumFormat.setMinimumFractionDigits(9);
        theNumFormat.setMaximumFractionDigits(9);
        theLabel[IDX_VISCOSITY] = new Label(GlobalSettings.getLocalString("KINVISC") + " " + GlobalSettings.sLCNu[GlobalSettings.ScreenCharset] + ":");
        addConstrained(theLabel[IDX_VISCOSITY], 0, nRow);
        theText[IDX_VISCOSITY] = new TextField(theNumFormat.format(1.46070e-05), 10);
        addConstrained(theText[IDX_VISCOSITY], 1, nRow);
        theFixedLabel = new Label("[m\u00b2/s]");
        addConstrained(theFixedLabel, 2, nRow);
        nRow++;
        theNumFormat.setMinimumFractionDigits(2);
        theNumFormat.setMaximumFractionDigits(2);
        theLabel[IDX_SPEED_OF_SOUND] = new Label(GlobalSettings.getLocalString("VELSOUND") + " a:");
        addConstrained(theLabel[IDX_SPEED_OF_SOUND], 0, nRow);
        theText[IDX_SPEED_OF_SOUND] = new TextField(theNumFormat.format(340.29), 10);
        addConstrained(theText[IDX_SPEED_OF_SOUND], 1, nRow);
        theFixedLabel = new Label("[m/s]");
        addConstrained(theFixedLabel, 2, nRow);
        nRow++;
		theFixedLabel = new Label(GlobalSettings.getLocalString("MACH_NO") + ":");
		theFixedLabel.setName(":MACH_NO");
        addConstrained(theFixedLabel, 0, nRow);
        // These four fields start with fixed literals rather than formatted numbers, so "0.5" and
        // "0.0" carry a period in every locale until onLocaleChanged runs CheckDecimalCharacter
        // over them.
        theText[IDX_MACH_NO] = new TextField("0", 10);
        addConstrained(theText[IDX_MACH_NO], 1, nRow);
        nRow++;
		theFixedLabel = new Label(GlobalSettings.getLocalString("ASPECT_RATIO") + ":");
		theFixedLabel.setName(":ASPECT_RATIO");
        addConstrained(theFixedLabel, 0, nRow);
        theText[IDX_ASPECT_RATIO] = new TextField("0", 10);
        addConstrained(theText[IDX_ASPECT_RATIO], 1, nRow);
        nRow++;
		theFixedLabel = new Label(GlobalSettings.getLocalString("HEIGHT_TO_SPAN") + ":");
		theFixedLabel.setName(":HEIGHT_TO_SPAN");
        addConstrained(theFixedLabel, 0, nRow);
        theText[IDX_HEIGHT_TO_SPAN] = new TextField("0.5", 10);
        addConstrained(theText[IDX_HEIGHT_TO_SPAN], 1, nRow);
		theFixedLabel = new Label(GlobalSettings.getLocalString("WIG_ONLY"));
		theFixedLabel.setName("WIG_ONLY");
		addConstrained(theFixedLabel, 2, nRow);
        nRow++;
		theFixedLabel = new Label(GlobalSettings.getLocalString("SWEEP_ANGLE") + ":");
		theFixedLabel.setName(":SWEEP_ANGLE");
        addConstrained(theFixedLabel, 0, nRow);
        theText[IDX_SWEEP_ANGLE] = new TextField("0.0", 10);
        addConstrained(theText[IDX_SWEEP_ANGLE], 1, nRow);
		theFixedLabel = new Label("\u00b0");
		theFixedLabel.setName("SWEEP");
		addConstrained(theFixedLabel, 2, nRow);
        nRow++;
        // Every charset the runtime offers is listed and the platform default is selected and
        // copied into GlobalSettings.sFileEncoding, so save and load use the default until the
        // user picks another.
        Charset cs = Charset.defaultCharset();
		theFixedLabel = new Label(GlobalSettings.getLocalString("CHARSET") + ":");
		theFixedLabel.setName(":CHARSET");
        addConstrained(theFixedLabel, 0, nRow);
        theEncodingChoice = new Choice();
        SortedMap<String, Charset> map = Charset.availableCharsets();
        Iterator<Charset> itr = map.values().iterator();
        while (itr.hasNext()) {
            Charset theCharset = itr.next();
            theEncodingChoice.add(theCharset.displayName());
        }
		theEncodingChoice.select(cs.displayName());
        theEncodingChoice.addItemListener(this);
        addConstrained(theEncodingChoice, 1, nRow);
		theFixedLabel = new Label(GlobalSettings.getLocalString("ENCODING"));
		theFixedLabel.setName("ENCODING");
		addConstrained(theFixedLabel, 2, nRow);
		GlobalSettings.sFileEncoding = cs.displayName();
		nRow++;
		// The group keeps at most one box checked; free flow starts as the selected mode, and
		// isGroundEffect and isFroudeEffect report the other two.
		theCBGroup = new CheckboxGroup();
		theFreeFlowRadioButton = new Checkbox(GlobalSettings.getLocalString("FREE_CB"));
		theFreeFlowRadioButton.setName("FREE_CB");
        theFreeFlowRadioButton.setCheckboxGroup(theCBGroup);
		theFreeFlowRadioButton.setState(true);
        addConstrained(theFreeFlowRadioButton, 0, nRow, 1);
		theGroundEffectRadioButton = new Checkbox(GlobalSettings.getLocalString("WIG_CB"));
		theGroundEffectRadioButton.setName("WIG_CB");
        theGroundEffectRadioButton.setCheckboxGroup(theCBGroup);
        addConstrained(theGroundEffectRadioButton, 1, nRow, 1);
		theFroudeEffectRadioButton = new Checkbox(GlobalSettings.getLocalString("FROUDE_CB"));
		theFroudeEffectRadioButton.setName("FROUDE_CB");
        theFroudeEffectRadioButton.setCheckboxGroup(theCBGroup);
        addConstrained(theFroudeEffectRadioButton, 2, nRow, 1);
		nRow++;
        thePanel = new Panel();
        addConstrained(thePanel, 0, nRow, 3);
		thePanel.setBackground(new Color((float)0.90, (float)0.70, (float)0.40));
        nRow++;
		thePanel = new Panel();
		thePanel.setLayout(new FlowLayout());
		addConstrained(thePanel, 0, nRow, 3);
        theSaveAllButton = new MHButton(GlobalSettings.getLocalString("SAVE"));
		theSaveAllButton.setName("SAVE");
        thePanel.add(theSaveAllButton);
        theSaveAllButton.addActionListener(this);
        theLoadAllButton = new MHButton(GlobalSettings.getLocalString("OPEN"));
		theLoadAllButton.setName("OPEN");
        thePanel.add(theLoadAllButton);
        theLoadAllButton.addActionListener(this);
        theScriptButton = new MHButton(GlobalSettings.getLocalString("SCRIPT"));
		theScriptButton.setName("SCRIPT");
		thePanel.add(theScriptButton);
		theScriptButton.addActionListener(this);
		// Only read through isClearPrefernces; this card itself never acts on its state.
		thePreferencesCB = new Checkbox(GlobalSettings.getLocalString("CLEAR_PREFS"));
		thePreferencesCB.setName("CLEAR_PREFS");
		thePanel.add(thePreferencesCB);
		thePanel.setBackground(GlobalSettings.CommandBarColor);
		nRow++;
		// A default NumberFormat prints 0.0 as "0", so all three rotation strings start as "0".
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		String sZero = theFormat.format(0.0);
		m_sCenterX = sZero;
		m_sCenterY = sZero;
		m_sRotation = sZero;
		// The info texts are filled last because setSystemInfoTextField writes theDecimalLabel,
		// which must already exist.
		setApplicationInfoText(theInfoTextField);
        setSystemInfoTextField(theSystemInfoTextField);
		setBackground(BackColor);
    }
	
    /**
     * Only the event source is checked, so the synthetic events built in actionSetCountry, the
     * load handler and restorePreferences all take this path regardless of their other arguments.
     */
    public void itemStateChanged(ItemEvent e) {
        Object theActor = e.getSource();
        if (theActor == this.theCountryChoice) {
			Locale theLocale;
            // Indices follow the add order in the constructor; index 10, the entry appended when
            // the active locale was not among the ten, falls to the default branch and uses the
            // JVM default locale.
            switch (theCountryChoice.getSelectedIndex()) {
                case 0 :
                    theLocale = Locale.US;
                    break;
                case 1 :
                    theLocale = Locale.FRANCE;
                    break;
                case 2 :
                    theLocale = Locale.GERMANY;
                    break;
                case 3 :
                    theLocale = Locale.ITALY;
                    break;
                case 4 :
                    theLocale = Locale.CANADA_FRENCH;
                    break;
				case 5:
					theLocale = new Locale("es", "ES");
					break;
				case 6:
					theLocale = new Locale("fi", "FI");
					break;
				case 7:
					theLocale = new Locale("pt", "PT");
					break;
				case 8:
					theLocale = new Locale("nl", "NL");
					break;
				case 9:
					theLocale = new Locale("sr", "RS");
					break;
                default :
                    theLocale = Locale.getDefault();
            }
            // The parent is given the new locale first and then told to refresh, which in turn
            // reaches onLocaleChanged on the cards.
            theParent.setLocale(theLocale);
            theParent.onLocaleChanged();
        } else if (theActor == this.theEncodingChoice) {
            // The stored display name is later passed as the charset name to the reader and writer
            // used for save and load.
            GlobalSettings.sFileEncoding = theEncodingChoice.getSelectedItem();
        }
    }
	
    /**
     * The card is added back to the parent's card stack under its own name, the stack is validated
     * so the layout knows the new child, and only then is it shown; the listener is removed before
     * dispose so the closing frame sends no further events here.
     */
    public void windowClosing(WindowEvent e) {
		theParent.theCardStack.add(this.getName(), this);
		theParent.theCardStack.validate();
		theParent.theCardLayout.show(theParent.theCardStack, this.getName());
		theFrame.removeWindowListener(this);
		theFrame.dispose();
		theFrame = null;
    }
	
	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }

	// implementation for scripting
	
	public boolean Country(int i)
	{
		// The index travels as a string and is parsed back in actionSetCountry.
		return actionSetCountry(Integer.toString(i));
	}
	
	public boolean StallModel(int i)
	{
		return actionSetStallModel(Integer.toString(i));
	}
	
	public boolean TransitionModel(int i)
	{
		return actionSetTransitionModel(Integer.toString(i));
	}

	public boolean MachNumber(double mach)
	{
		// Numbers are formatted the way a user would type them in the current locale; a default
		// NumberFormat keeps at most three fraction digits, so 0.12345 becomes "0.123" in the US
		// and "0,123" in Germany.
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetMachNumber(theFormat.format(mach));
	}

	public boolean SweepAngle(double sweepDeg)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetSweepAngle(theFormat.format(sweepDeg));
	}

	public boolean Density(double rho)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetDensity(theFormat.format(rho));
	}
	
	public boolean HeightOverSpan(double heightOverSpan)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetHeightOverSpan(theFormat.format(heightOverSpan));
	}
	
	public boolean AspectRatio(double ar)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetAspectRatio(theFormat.format(ar));
	}
	
	public boolean GroundEffect(int i)
	{
		// The integer is passed on as its decimal text; actionSetGroundEffect compares that text
		// with "0", "1" and "2".
		return actionSetGroundEffect(Integer.toString(i));
	}
	
	/**
	 * Coordinates and rate arrive as integers, so 5 is stored as "5"; the values are kept as text
	 * only and read back through the rotation getters.
	 */
	public boolean SetRotation(int x, int y, int omega)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionSetRotation(theFormat.format(x), theFormat.format(y), theFormat.format(omega));
	}
	
	/**
	 * Only the first argument is parsed, as the thickness handed to actionUserMethod.
	 */
	public boolean UserMethod(double a, double b)
	{
		NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		theFormat.setGroupingUsed(false);
		return actionUserMethod(theFormat.format(a), theFormat.format(b));
	}

	private boolean actionSetCountry(String sCountry) {
		// Integer.valueOf throws NumberFormatException on non-numeric text and Choice.select(int)
		// throws IllegalArgumentException for an index outside the list; neither is caught here.
		theCountryChoice.select(Integer.valueOf(sCountry).intValue());
		// A synthetic item event is built because selecting an item from code does not notify
		// listeners, and itemStateChanged only needs the source to be the country choice.
		ItemEvent theEvent = new ItemEvent(theCountryChoice, theCountryChoice.getSelectedIndex(), this, 0);
		itemStateChanged(theEvent);
		return true;
	}
	private boolean actionSetStallModel(String sStallModel) {
		theParent.setStallModel(sStallModel);
		return true;
	}
	private boolean actionSetTransitionModel(String sTransitionModel) {
		theParent.setTransitionModel(sTransitionModel);
		return true;	}
	
	/**
	 * "0" selects free flow, "1" ground effect and "2" the Froude option.
	 */
	private boolean actionSetGroundEffect(String sGroundEffect) {
		theFreeFlowRadioButton.setState(sGroundEffect.equals("0"));
		theGroundEffectRadioButton.setState(sGroundEffect.equals("1"));
		theFroudeEffectRadioButton.setState(sGroundEffect.equals("2"));
		return true;
	}
	
	private boolean actionSetMachNumber(String sMachNumber) {
		theText[IDX_MACH_NO].setText(sMachNumber);
		return true;
	}
	
	private boolean actionSetSweepAngle(String sSweepAngle) {
		theText[IDX_SWEEP_ANGLE].setText(sSweepAngle);
		return true;
	}
	
	private boolean actionSetDensity(String sDensity) {
		theText[IDX_DENSITY].setText(sDensity);
		return true;
	}
	
	private boolean actionSetHeightOverSpan(String sHeightOverSpan) {
		theText[IDX_HEIGHT_TO_SPAN].setText(sHeightOverSpan);
		return true;
	}
	
	private boolean actionSetRotation(String sCenterX, String sCenterY, String sOmega) {
		m_sCenterX = sCenterX;
		m_sCenterY = sCenterY;
		m_sRotation = sOmega;
		return true;
	}
	
	private boolean actionSetAspectRatio(String sAspectRatio) {
		theText[IDX_ASPECT_RATIO].setText(sAspectRatio);
		return true;
	}
	
	/**
	 * Analyses a symmetric NACA4 section of the given thickness at zero camber, Mach number, sweep
	 * and angle of attack, then prints the thickness and a velocity gradient at the nose,
	 * tab-separated. It returns false when the thickness text cannot be parsed or the analysis
	 * raises GroundEffectException.
	 */
	private boolean actionUserMethod(String sParameter_0, String sParameter_1) {
        try {
			NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
			theFormat.setGroupingUsed(false);
			double dThickness = theFormat.parse(sParameter_0).doubleValue();
			double dCamber, dCamberLocation, dMachNumber, dAlfa, sweepAngle;
			dCamber = dCamberLocation = dMachNumber = dAlfa = sweepAngle = 0.0;
			int nPointCount = 501;
			AirfoilShape theShape = new NACA4(nPointCount, dThickness, 0.3, dCamber, dCamberLocation);
			AirfoilGeometry theAirfoil = new AirfoilGeometry();
			theAirfoil.setPoints(theShape.getPointCount(), theShape.getX(), theShape.getY());
			PanelAnalysis theAnalysis = new PanelAnalysis(theAirfoil);
			theAnalysis.setMach(dMachNumber);
			theAnalysis.setSweepAngle(sweepAngle);
			BoundaryLayer theLayer = new BoundaryLayer();
			theLayer.setTransitionModel(2);
			theAnalysis.calculateForces(dAlfa);
			double[] v = theAnalysis.getVelocity(0);
			double[] s = theAirfoil.Element[0].ArcLength;
			// The nose is taken as the middle point of element 0; with the 501 points requested
			// above, (501 - 1) / 2 gives index 250.
			int idxNose = (theAirfoil.Element[0].PointCount - 1) / 2;
			// A one-sided finite difference between the nose point and the point before it: with
			// index 250 this is -(v[249] - v[250]) / (s[249] - s[250]).
			double dvds = -(v[idxNose-1]-v[idxNose]) / (s[idxNose-1]-s[idxNose]);
			System.out.print(dThickness);
			System.out.print("\t");
			System.out.print(dvds);
			System.out.println();
       } catch (GroundEffectException e) {
			return false;
        } catch (ParseException e) {
			return false;
		}
		
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		// The cast holds because, in this card, only the three MHButtons register this listener.
		MHButton theActor = (MHButton)e.getSource();
		if (theActor == theSaveAllButton) {
			try {
				MyFilter theFilter = new MyFilter(".jfdata", GlobalSettings.getLocalString("SAVESETTINGS"));
				// A fresh invisible Frame owns the dialog and is disposed right after the dialog
				// returns.
				FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("SAVESETTINGS") + " - (" + theFilter.getFileExtensionString() + ")", FileDialog.SAVE);
				theDialog.setFilenameFilter(theFilter);
				theDialog.setVisible(true);
				String s = theDialog.getFile();
				theDialog.getOwner().dispose();
				// A null file name means the user cancelled, and nothing is written.
				if (s!= null) {
					s = theDialog.getDirectory() + s;
                    try (FileOutputStream fos = new FileOutputStream(s)) {
                        // An encoding name the runtime does not know raises
                        // UnsupportedEncodingException, an IOException, which ends in the
                        // write-error box below.
                        OutputStreamWriter bw = new OutputStreamWriter(fos, GlobalSettings.sFileEncoding);
                        PrintWriter out = new PrintWriter(bw);
                        out.println("<?xml version=\"1.0\" encoding=\"" + GlobalSettings.sFileEncoding + "\"?>" + GlobalSettings.sLineTerminator);
						out.println("<JavaFoil>");
						// The cards write in this fixed order, and the load branch reads them back
						// in the same order; a card added to one list must be added at the same
						// place in the other.
						this.saveToFile(out);
						theParent.theGeometryCard.saveToFile(out);
						theParent.theModifyCard.saveToFile(out);
						theParent.theVelocityCard.saveToFile(out);
						theParent.theFieldCard.saveToFile(out);
						theParent.theBLCard.saveToFile(out);
						theParent.thePolarCard.saveToFile(out);
						theParent.theAircraftCard.saveToFile(out);
						out.println("</JavaFoil>");
						// Closing the PrintWriter flushes the buffered writer chain;
						// try-with-resources closes only the file stream, which would lose text
						// still held in the writer.
						out.close();
					}
				}
			} catch (IOException theIOException) {
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_WRITE"),false);
				mb.setVisible(true);
			}
		}
		else if (theActor == theLoadAllButton) {
			try {
				FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("OPENSETTINGS"), FileDialog.LOAD);
				MyFilter theFilter = new MyFilter(".jfdata", GlobalSettings.getLocalString("OPENSETTINGS"));
				theDialog.setFilenameFilter(theFilter);
				// The extension string is set as the initial file name so the dialog opens with
				// that pattern.
				theDialog.setFile(theFilter.getFileExtensionString());
				theDialog.setVisible(true);
				String s = theDialog.getFile();
				theDialog.getOwner().dispose();
				if (s != null) {
					s = theDialog.getDirectory() + s;
                    try (FileInputStream fis = new FileInputStream(s)) {
                        InputStreamReader br = new InputStreamReader(fis, GlobalSettings.sFileEncoding);
						BufferedReader in = new BufferedReader(br);
						// Nothing is read unless the file starts with a JavaFoil element.
						if (beginTag(in, "JavaFoil")) {
							this.readFromFile(in);
							theParent.theGeometryCard.readFromFile(in);
							theParent.theModifyCard.readFromFile(in);
							theParent.theVelocityCard.readFromFile(in);
							theParent.theFieldCard.readFromFile(in);
							theParent.theBLCard.readFromFile(in);
							theParent.thePolarCard.readFromFile(in);
							theParent.theAircraftCard.readFromFile(in);
							endTag(in, "JavaFoil");
							// readFromFile has already selected the country from the file; this
							// event makes the parent switch to that locale and refresh all cards.
							itemStateChanged(new ItemEvent(theCountryChoice, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
						}
						in.close();
					}
				}
			} catch (IOException theIOException) {
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_READ"),false);
				mb.setVisible(true);
			}
		}
		else {
			if(theActor == theScriptButton) {
				theParent.showScript();
			}
		}
	}
	
	public void checkSecurity()
	{
		// Both file buttons follow the same package-wide permission check, so environments without
		// file access cannot open the dialogs.
		theSaveAllButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
		theLoadAllButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
		return;
	}

	/**
	 * Appends one script command per option, taking current values from the parent; numeric text
	 * is converted with doubleStringToScript, and the pivot command, addressed to the modify card,
	 * joins its two coordinates with the argument separator.
	 */
	public static void addDefaultOptions(JavaFoil theParent)
	{
		theParent.addScript(theParent.theOptionsCard, "MachNumber", GlobalSettings.doubleStringToScript(theParent.getMachText()));
		theParent.addScript(theParent.theOptionsCard, "StallModel", theParent.getStallModelText());
		theParent.addScript(theParent.theOptionsCard, "TransitionModel", theParent.getTransitionModelText());
		theParent.addScript(theParent.theOptionsCard, "GroundEffect", theParent.getGroundEffectText());
		theParent.addScript(theParent.theOptionsCard, "HeightOverSpan", GlobalSettings.doubleStringToScript(theParent.getHeightOverSpanText()));
		theParent.addScript(theParent.theOptionsCard, "AspectRatio", GlobalSettings.doubleStringToScript(theParent.getAspectRatioText()));
		theParent.addScript(theParent.theOptionsCard, "SweepAngle", GlobalSettings.doubleStringToScript(theParent.getSweepAngleText()));
		theParent.addScript(theParent.theModifyCard, "SetPivot",
							GlobalSettings.doubleStringToScript(theParent.getPivotXText()) +
							GlobalSettings.sArgSeparator +
							GlobalSettings.doubleStringToScript(theParent.getPivotYText()));
		return;
	}

	public void onLocaleChanged() {
        try {
            // The try wraps the whole loop, so an exception from one field skips the rest of the
            // fields, while the caption and label updates below still run.
            for (int i = 0; i < IDX_MAXFIELDS; i++)
                theText[i].setText(GlobalSettings.CheckDecimalCharacter(theText[i].getText(), true));
        } catch (Exception ex) {
        }
		super.setCaption(GlobalSettings.getLocalString("OC_TITLE"));
        GlobalSettings.setGUILocale(this);
        setApplicationInfoText(theInfoTextField);
        setSystemInfoTextField(theSystemInfoTextField);
        // Only these three labels are rebuilt here because their text combines a translated word
        // with a Greek letter or symbol chosen by the screen charset.
        theLabel[IDX_DENSITY].setText(GlobalSettings.getLocalString("DENSITY") + " " + GlobalSettings.sLCRho[GlobalSettings.ScreenCharset] + ":");
        theLabel[IDX_VISCOSITY].setText(GlobalSettings.getLocalString("KINVISC") + " " + GlobalSettings.sLCNu[GlobalSettings.ScreenCharset] + ":");
        theLabel[IDX_SPEED_OF_SOUND].setText(GlobalSettings.getLocalString("VELSOUND") + " a:");
		thePreferencesCB.setLabel(GlobalSettings.getLocalString("CLEAR_PREFS"));
        this.validate();
    }
	
	public void saveToFile(PrintWriter out)
	{
		out.println("   <OptionsCard>");
		// readFromFile accepts the block only when Count reads 9, so both methods must change
		// together.
		saveTagged(out, "Count", Integer.toString(9));
		saveTagged(out, "Density", theText[IDX_DENSITY].getText());
		saveTagged(out, "Viscosity", theText[IDX_VISCOSITY].getText());
		saveTagged(out, "SpeedOfSound", theText[IDX_SPEED_OF_SOUND].getText());
		saveTagged(out, "Mach", theText[IDX_MACH_NO].getText());
		saveTagged(out, "AspectRatio", theText[IDX_ASPECT_RATIO].getText());
		saveTagged(out, "HeightToSpan", theText[IDX_HEIGHT_TO_SPAN].getText());
		saveTagged(out, "SweepAngle", theText[IDX_SWEEP_ANGLE].getText());
		saveTagged(out, "CharacterSet", GlobalSettings.sFileEncoding);
		// Language and country are written as ISO codes, which readFromFile turns back into a
		// Locale.
		saveTagged(out, "Language", GlobalSettings.theLocale.getLanguage());
		saveTagged(out, "Country", GlobalSettings.theLocale.getCountry());
		out.println("   </OptionsCard>");
	}
	
	public void readFromFile(BufferedReader in)
	{
		if(beginTag(in, "OptionsCard"))
		{
			// Tags are read strictly in the order saveToFile writes them.
			int i = Integer.valueOf(readTagged(in, "Count")).intValue();
			if(i == 9)
			{
				theText[IDX_DENSITY].setText(readTagged(in, "Density"));
				theText[IDX_VISCOSITY].setText(readTagged(in, "Viscosity"));
				theText[IDX_SPEED_OF_SOUND].setText(readTagged(in, "SpeedOfSound"));
				theText[IDX_MACH_NO].setText(readTagged(in, "Mach"));
				theText[IDX_ASPECT_RATIO].setText(readTagged(in, "AspectRatio"));
				theText[IDX_HEIGHT_TO_SPAN].setText(readTagged(in, "HeightToSpan"));
				theText[IDX_SWEEP_ANGLE].setText(readTagged(in, "SweepAngle"));
				GlobalSettings.sFileEncoding = readTagged(in, "CharacterSet");
				String sLanguage = readTagged(in, "Language");
				String sCountry = readTagged(in, "Country");
				// The locale is set globally here, but the parent is not told; the load handler
				// fires the country event afterwards to apply it.
				GlobalSettings.theLocale = new Locale(sLanguage, sCountry);
				// Both choices are selected by name; a name with no match leaves the current
				// selection unchanged.
				theCountryChoice.select(GlobalSettings.theLocale.getDisplayCountry());
				theEncodingChoice.select(GlobalSettings.sFileEncoding);
			}
			endTag(in, "OptionsCard");
		}
	}
	
    private void setSystemInfoTextField(TextArea theTextField) {
		theTextField.setText(GlobalSettings.getLocalString("SYSSET"));
        theTextField.append(GlobalSettings.sLineTerminator);
		if(MHPackageGlobals.isSysPropsAvailable())
		{
			try
			{
				// Memory is shown in kilobytes; the "used" figure is the heap currently reserved
				// by the JVM, set against the maximum it may grow to.
				long maxMem = (Runtime.getRuntime().maxMemory() / 1024);
				long usedMem = (Runtime.getRuntime().totalMemory() / 1024);
				Properties props = System.getProperties();
				String javaVersion = props.getProperty("java.version");
				// Worked cases: "1.8.0_292" splits with a leading "1", so the second part gives 8;
				// "17.0.2" gives 17; "21-ea" has no dot, and the regex drops everything from the
				// first non-digit, giving 21.
				String[] v = javaVersion.split("\\.");
				// old scheme "1.x.y", newer scheme "x.y.z" or just "x"
				int iMajor = (v[0].equals("1") && v.length > 1) ? Integer.parseInt(v[1]) : Integer.parseInt(v[0].replaceAll("\\D.*", ""));
				// Older runtimes get a warning box, but the panel is still filled in.
				if(iMajor < 5)
				{
					MessageBox theDialog = new MessageBox(new Frame(), GlobalSettings.getLocalString("WRN_CAPTION"), "Java should be version 1.5 or later!",false);
					theDialog.setVisible(true);
				}
				theTextField.append(GlobalSettings.getLocalString("USERNAME") + " " + props.getProperty("user.name") + ".");
				theTextField.append(GlobalSettings.sLineTerminator);
				theTextField.append(GlobalSettings.getLocalString("OSNAME") + " " + props.getProperty("os.name") + ", " + GlobalSettings.getLocalString("JAVANAME") + " " + javaVersion + ", " + GlobalSettings.getLocalString("JAVAMEMORY") + " " + usedMem + " / " + maxMem + " " + GlobalSettings.getLocalString("KBYTES") + ".");
				theTextField.append(GlobalSettings.sLineTerminator);
				theTextField.append(GlobalSettings.getLocalString("LANGCODE") + " " + props.getProperty("user.language") + ".");
				theTextField.append(GlobalSettings.sLineTerminator);
				theTextField.append(GlobalSettings.getLocalString("COUNTRY") + " " + GlobalSettings.theLocale.getDisplayCountry() + ", " + GlobalSettings.getLocalString("LANGUAGE") + " " + GlobalSettings.theLocale.getDisplayLanguage() + ".");
				theTextField.append(GlobalSettings.sLineTerminator);
			}
			catch(SecurityException e)
			{
				theTextField.append(GlobalSettings.getLocalString("SYSACCESSDENIED") + ".");
			}
		}
		else theTextField.append(GlobalSettings.getLocalString("SYSACCESSDENIED") + ".");
        // The decimal separator comes from the current locale, for example '.' in the US and ','
        // in Germany, and is shown next to the country choice along with the path separator.
        DecimalFormatSymbols theFormat = new DecimalFormatSymbols(GlobalSettings.theLocale);
        char cDec = theFormat.getDecimalSeparator();
        theDecimalLabel.setText("(" + GlobalSettings.getLocalString("DECCHAR") + ": '" + cDec + "', " + GlobalSettings.getLocalString("PATHSEP") + ": '" + GlobalSettings.sPathSeparator + "')");
    }
	
    /**
     * Clears the area and writes one credit line per translated language, each built from
     * localised connector words; it runs again on every locale change so those words follow the
     * language.
     */
    private void setApplicationInfoText(TextArea ta) {
        ta.setText("");
        ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("FRENCH") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Marco Bellini.");
        ta.append(GlobalSettings.sLineTerminator);
        ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("ITALIAN") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Marco Bellini.");
        ta.append(GlobalSettings.sLineTerminator);
		ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("SPANISH") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Diego Ramos.");
		ta.append(GlobalSettings.sLineTerminator);
		ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("PORTUGUESE") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Rui Tavares Lopes.");
		ta.append(GlobalSettings.sLineTerminator);
		ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("FINNISH") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Pekka Virtanen.");
        ta.append(GlobalSettings.sLineTerminator);
		ta.append(GlobalSettings.getLocalString("TRANSLAT_1")
				  + " " + GlobalSettings.getLocalString("DUTCH") + " "
				  + GlobalSettings.getLocalString("TRANSLAT_2") + " "
				  + "Jan de Vries.");
        ta.append(GlobalSettings.sLineTerminator);
	}

	/**
	 * The getters return the raw field text; callers must parse it using the current locale's
	 * decimal character.
	 */
	public boolean isGroundEffect() { return	theGroundEffectRadioButton.getState();	}
	public boolean isFroudeEffect() { return	theFroudeEffectRadioButton.getState();	}
	public String getMachText()	{ return theText[IDX_MACH_NO].getText();	}
	public String getDensityText() { return theText[IDX_DENSITY].getText(); }
	public String getViscosityText() { return theText[IDX_VISCOSITY].getText(); }
	public String getSpeedOfSoundText() { return theText[IDX_SPEED_OF_SOUND].getText(); }
	public String getAspectRatioText() { return theText[IDX_ASPECT_RATIO].getText(); }
	public String getHeightToSpanText()	{ return theText[IDX_HEIGHT_TO_SPAN].getText(); }
	public String getSweepAngleText() { return theText[IDX_SWEEP_ANGLE].getText(); }
	public String getRotationCenterXText() { return m_sCenterX; }
	public String getRotationCenterYText() { return m_sCenterY; }
	public String getRotationOmegaText() { return m_sRotation; }
	/**
	 * Returns the selected index as text, in the form Country(int) accepts; index 10 stands for
	 * the entry appended in the constructor.
	 */
	public String getCountryText()	{ return Integer.toString(theCountryChoice.getSelectedIndex());	}

	/**
	 * Overridden with an empty body, so this panel adds no drawing of its own.
	 */
	public void paint(Graphics g) {
	}

	public boolean isClearPrefernces() { return thePreferencesCB.getState(); }

	/**
	 * Fields whose key is missing keep their text. Language and country default to the current
	 * locale's display names, and the country choice is selected by that stored name. The event
	 * fired afterwards makes the selected index decide the final locale, so a name that matches no
	 * item leaves the previous choice in effect. Any exception ends the restore where it happened.
	 */
	public void restorePreferences() {
		try {
			Preferences p = GlobalSettings.getPreferences();
			for (int j = 0; j < theText.length; j++) {
				String s = p.get("options.text(" + j + ")", null);
				if (s != null) {
					theText[j].setText(s);
				}
			}
			String sLanguage = p.get("options.language", GlobalSettings.theLocale.getDisplayLanguage());
			String sCountry = p.get("options.country", GlobalSettings.theLocale.getDisplayCountry());
			Locale theLocale = new Locale(sLanguage, sCountry);
			theParent.setLocale(theLocale);
			theCountryChoice.select(sCountry);
			itemStateChanged(new ItemEvent(theCountryChoice, 0, null, 0));
			// Effect code 1 selects free flow, 2 ground effect, and any other stored value the
			// Froude option; with no stored key, 1 is used.
			int iEffect = p.getInt("options.effect", 1);
			switch (iEffect) {
			case 1:
				theFreeFlowRadioButton.setState(true);
				break;
			case 2:
				theGroundEffectRadioButton.setState(true);
				break;
				
			default:
				theFroudeEffectRadioButton.setState(true);
				break;
			}
		} catch (Exception e) { }
	}

	/**
	 * Stores every field's text by index, the locale's display language and country, and the flow
	 * mode as 1, 2 or 3 (free, ground, otherwise Froude); these codes differ from the 0 to 2 used
	 * by the GroundEffect script command.
	 */
	public void savePreferences() {
		try {
			Preferences p = GlobalSettings.getPreferences();
			for (int j = 0; j < theText.length; j++) {
				p.put("options.text(" + j + ")", theText[j].getText());
			}
			p.put("options.language", GlobalSettings.theLocale.getDisplayLanguage());
			p.put("options.country", GlobalSettings.theLocale.getDisplayCountry());
			// The modes are tested in order, so free flow wins if its box is checked; with neither
			// of the first two checked the result is 3.
			int iEffect = theFreeFlowRadioButton.getState()? 1: theGroundEffectRadioButton.getState()? 2: 3;
			p.putInt("options.effect", iEffect);
		} catch (Exception e) { }
	}

}
