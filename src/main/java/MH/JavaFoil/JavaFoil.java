package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Util.LayoutPanel;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.MyFilter;
import MH.AeroTools.Util.ResourceLoader;
import MH.AeroTools.Util.SplashScreen;
import MH.AeroTools.Util.TabButton;
import MH.MHPackageGlobals;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * This class is a complex Applet, but it can also run as a stand-alone application.
 * <p>It hosts a stack of cards for airfoil geometry, modification, design, velocity,
 * flow field, boundary layer, polar, aircraft and options, selected via a toolbar.
 * <p>The program can record processing steps in a script which can be re-played
 * at a later time by running the script again. The script is executed by a
 * JavaScript engine (ECMAScript).
 */
public class JavaFoil
	extends Applet
	implements ActionListener, WindowListener
{
	/**Recent script text.*/
	public StringBuffer sScript = new java.lang.StringBuffer();
	/**Reference to the global settings.*/
	private GlobalSettings theSettings;
	/**Reference to the global settings in MHPackage.*/
	private MHPackageGlobals theMHSettings;
	/**The panel that holds all cards.*/
	Panel theCardStack;
	/**The card layout.*/
	CardLayout theCardLayout;
	/**The toolbar button for the Geometry card.*/
	TabButton theGeometryButton;
	/**The toolbar button for the Modify card.*/
	TabButton theModifyButton;
	/**The toolbar button for the Design card.*/
	TabButton theDesignButton;
	/**The toolbar button for the Velocity card.*/
	TabButton theVelocityButton;
	/**The toolbar button for the Field card.*/
	TabButton theFieldButton;
	/**The toolbar button for the Boundary tab.*/
	TabButton theBLButton;
	/**The toolbar button for the Polar tab.*/
	TabButton thePolarButton;
	/**The toolbar button for the Aircraft tab.*/
	TabButton theAircraftButton;
	/**The toolbar button for the Options tab.*/
	TabButton theOptionsButton;
	/**The geometry tab card.*/
	GeometryCard theGeometryCard;
	/**The modify tab card.*/
	ModifyCard theModifyCard;
	/**The design tab card.*/
	DesignCard theDesignCard;
	/**The velocity tab card.*/
	VelocityCard theVelocityCard;
	/**The flowfield tab card.*/
	FlowfieldCard theFieldCard;
	/**The boundary tab card.*/
	BoundaryLayerCard theBLCard;
	/**The polar tab card.*/
	PolarCard thePolarCard;
	/**The aircraft tab card.*/
	AircraftCard theAircraftCard;
	/**The options tab card.*/
	OptionsCard theOptionsCard;
	/**The status line.*/
	Label theStatusLine;
	/**The background color.*/
	Color BackColor;
	/**Command line arguments.*/
	String [] CommandLineArgs = null;
	/**Script frame.*/
	ScriptFrame theScriptFrame = null;
	/**Flag: is recording active?*/
	boolean bRecording = false;
	/**Named variables.*/
	HashMap<String, String> theVariables = new HashMap<String, String>();
	/**The airfoil to be used in all processing steps.*/
	public AirfoilGeometry theAirfoil;
	/**A (text) print writer for logging.
	 */
	private java.io.PrintWriter m_LogWriter;

	/**Constructor.
	 */
	public JavaFoil()
	{
	    m_LogWriter = null;
	}


	/**Start the applet in embedded mode with default logging file.
	 */
	public void startEmbedded()
	{
	    startEmbedded("JavaFoil.log");
	}

	/**Start the applet in embedded mode.
	 * 
	 * @param sLogFile the log file name
	 */
	public void startEmbedded( String sLogFile )
	{
        // init may already run a Script parameter, which happens before the log file below is
        // opened, so errors from that run are not logged there.
        init();
        start();

        // With a null file name there is no log. If the file cannot be opened, the error is
        // ignored and logging stays off.
        if (sLogFile != null)
        {
            try
            {
                m_LogWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(sLogFile)));
            } catch (IOException e)
            {
            }
        }
	}

	/**Stop the applet in embedded mode.
	 */
	public void exitEmbedded()
	{
        // The log is closed first so buffered output is written before the applet is torn down.
        if (m_LogWriter != null)
        {
            m_LogWriter.close();
            m_LogWriter = null;
        }
	    stop();
	    destroy();
	}

	
	/**JavaFoil applet starts here in application mode. Parameters are passed as in
	 * any Java application.
	 * @param args The command line arguments
	 */
	public static void main(String[] args)
	{
		SplashScreen theSplash = null;
		boolean bShowSplash = true;
		// A Script argument or property means batch mode. The splash is skipped, and the
		// application frame is only made visible when the splash was shown.
		if(args != null)
		{
			for(int i=0; i<args.length; i++)
			{
				if(args[i].startsWith("Script="))
				{
					// we are working in batch mode, don't show SplashScreen
					bShowSplash = false;
					break;
				}
			}
		}
		
		// Check if the Script property has been set.
		// yes? Then don't show a SplashScreen as we are working in batch mode.
		try
		{
			if(System.getProperty("Script") != null)
			{
				bShowSplash = false;
			}
		}
		catch(SecurityException e){}
		
		ResourceLoader theLoader = new ResourceLoader();
		if(bShowSplash)
		{
			Image theImage = theLoader.getImageResource("minisplash.jpg");
			theSplash = new SplashScreen(theImage);
			theSplash.setVisible(true);
		}
		Frame theAppFrame;
		theAppFrame = new Frame("JavaFoil");

		try	{
			// A missing icon resource is ignored.
			theAppFrame.setIconImage(theLoader.getImageResource("javafoil16.jpg"));
		} catch (Exception e) {}
		JavaFoil theApplet = new JavaFoil();
		// The status label is created before init so that the status messages written during init
		// have a target in application mode.
		theApplet.theStatusLine = new Label("Ready.");
		theApplet.theStatusLine.setFont(new Font("SansSerif", Font.PLAIN, 11));
		FontMetrics fm = theApplet.theStatusLine.getFontMetrics(theApplet.theStatusLine.getFont());
		theApplet.theStatusLine.setSize(200, fm.getHeight());
		theApplet.theStatusLine.setBackground(Color.lightGray);

		theAppFrame.add("Center", theApplet);
		theAppFrame.add("South", theApplet.theStatusLine);
		theAppFrame.setSize(900,820);
		theAppFrame.addWindowListener(theApplet);
		// Arguments must be stored before init, because init reads its parameters through
		// getParamOrProp.
		theApplet.CommandLineArgs = args;
		Dimension theScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// This centers the frame, so a 1920x1080 screen gives a location of (510, 130) for the
		// 900x820 frame.
		theAppFrame.setLocation((theScreen.width-theAppFrame.getSize().width)/2, (theScreen.height-theAppFrame.getSize().height)/2);
		theApplet.init();
		if(bShowSplash)
		{
			theAppFrame.setVisible(true);
			theSplash.setVisible(false);
			theSplash.dispose();
		}
		theApplet.start();
	}

	/**Return the applet's info string.
	 * @return The applet info string.
	 */
	public String getAppletInfo()
	{
		return ("JavaFoil Applet\nVersion 2.25"
				+ " - " + GlobalSettings.getReleaseDate() + "\n" + "Copyright "
				+ GlobalSettings.sCopyright[GlobalSettings.ScreenCharset] + " 2001-"
				+ GlobalSettings.RELEASE_YEAR + " Alex Sample");
	}

	/**Return the applet's parameter info list structure.
	 * @return The parameter info list.
	 */
	public String[][] getParameterInfo()
	{
		// The 2-dimensional array must have the following structure:
		// each row has: parameter name, parameter type, parameter explanation
		String [][] pInfo = {
				{"ToolbarColor", "#rrggbb", "hex RGB color for toolbar"},
				{"Country", "USA|GERMANY|FRANCE|CANADA|ITALY|SPAIN|PORTUGAL|NETHERLANDS|FINLAND", "country for decimal separator (default: system settings)"},
				{"FontSize", "dd", "the font size used for screen display (default: 12pt)"},
				{"ScreenCharset", "ASCII | Unicode", "symbol set used for screen display (default: Unicode)"},
				{"PrinterCharset", "ASCII | Unicode", "symbol set used for printer (default: Unicode)"},
				{"FileCharset", "ASCII | Unicode", "symbol set used for file and clipboard (default: Unicode)"},
				{"Script", "FilePath", "fully qualified file name of a JavaFoil script file"}
			};
		return pInfo;
	}

	/**Initializes the applet. Constructs the toolbar and the card stack, restores the
	 * preferences and runs a script if one has been given.
	 */
	public void init()
	{
		int FontSize = 11;
		
		// initialize global settings first!!!
		theMHSettings = new MHPackageGlobals();
		theSettings = new GlobalSettings();
		
		// Both settings objects must exist by now. getLocalString is used here, and setLocale
		// below dereferences both.
		setStatusMessage(GlobalSettings.getLocalString("APPLOAD") + "...");

		BackColor = GlobalSettings.BackColor;
		setBackground(BackColor);

		// optional toolbar color
		String sParameter = getParamOrProp("ToolbarColor");
		if(sParameter != null && sParameter.length() > 0)
		{
			// Color.decode throws NumberFormatException for a value that is not a number, such as
			// "#zzzzzz".
			setBackground(Color.decode(sParameter));
		}

		sParameter = getParamOrProp("FontSize");
		if(sParameter != null && sParameter.length() > 0)
		{
			// A non-numeric FontSize throws NumberFormatException out of init, and an empty value
			// keeps the 11 pt default.
			FontSize = Integer.valueOf(sParameter).intValue();
		}

		// set Locale
		Locale theLocale = Locale.getDefault();
		sParameter = getParamOrProp("Country");
		if(sParameter != null && sParameter.length() > 0)
		{
			// Names are matched exactly and case-sensitively. An unknown name keeps the system
			// default locale.
			if(sParameter.equals("USA"))
			{
				theLocale = Locale.US;
			}
			else if(sParameter.equals("GERMANY"))
			{
			theLocale = Locale.GERMANY;
			}
			else if(sParameter.equals("FRANCE"))
			{
				theLocale = Locale.FRANCE;
			}
			else if(sParameter.equals("CANADA"))
			{
				// CANADA selects French Canada.
				theLocale = Locale.CANADA_FRENCH;
			}
			else if(sParameter.equals("ITALY"))
			{
				theLocale = Locale.ITALY;
			}
			else if(sParameter.equals("SPAIN"))
			{
				theLocale = new Locale("es", "ES");
			}
			else if(sParameter.equals("PORTUGAL"))
			{
				theLocale = new Locale("pt", "PT");
			}
			else if(sParameter.equals("NETHERLANDS"))
			{
				theLocale = new Locale("nl", "NL");
			}
			else if(sParameter.equals("FINLAND"))
			{
				theLocale = new Locale("fi", "FI");
			}
		}
		setLocale(theLocale);
		
		// set character set for output to screen (0 = ASCII)
		sParameter = getParamOrProp("ScreenCharset");
		// Only the exact value "ASCII" switches to 0, and any other value leaves the current
		// setting unchanged.
		if(sParameter != null && sParameter.equals("ASCII"))
		{
			GlobalSettings.ScreenCharset = 0;
		}
		// set character set for output to printer		
		sParameter = getParamOrProp("PrinterCharset");
		if(sParameter != null && sParameter.equals("ASCII"))
		{
			GlobalSettings.PrinterCharset = 0;
		}
		// set character set for output to file or clipboard
		sParameter = getParamOrProp("FileCharset");
		if(sParameter != null && sParameter.equals("ASCII"))
		{
			GlobalSettings.FileCharset = 0;
		}

		// localization check
		sParameter = getParamOrProp("LocalizationCheck");
		// The check runs whenever the parameter is present, even with an empty value.
		if(sParameter != null)
		{
			// check the localized resources
			ClassLoader theClassLoader = this.getClass().getClassLoader();
			MHPackageGlobals.checkResources(theClassLoader, "MH.JavaFoil.Localized");
			MHPackageGlobals.checkResources(theClassLoader, "MH.MHLocalized");
		}

		setFont(new Font("SansSerif", Font.PLAIN, FontSize));

		theAirfoil = new AirfoilGeometry();
		setForeground(Color.black);
		
		setLayout(new BorderLayout());
		Panel theToolbar = new Panel(new FlowLayout(FlowLayout.CENTER, 0,0));
		theGeometryButton = new TabButton(GlobalSettings.getLocalString("GEOMETRY"), BackColor);
		theModifyButton = new TabButton(GlobalSettings.getLocalString("MODIFY"), BackColor);
		theDesignButton = new TabButton(GlobalSettings.getLocalString("DESIGN"), BackColor);
		theVelocityButton = new TabButton(GlobalSettings.getLocalString("VELOCITY"), BackColor);
		theFieldButton = new TabButton(GlobalSettings.getLocalString("FIELD"), BackColor);
		theBLButton = new TabButton(GlobalSettings.getLocalString("BLAYER"), BackColor);
		thePolarButton = new TabButton(GlobalSettings.getLocalString("POLAR"), BackColor);
		theAircraftButton = new TabButton(GlobalSettings.getLocalString("AIRCRAFT"), BackColor);
		theOptionsButton = new TabButton(GlobalSettings.getLocalString("OPTIONS"), BackColor);

		// Internal names are fixed keys, independent of the localized captions above.
		theGeometryButton.setName("GEOMETRY");
		theModifyButton.setName("MODIFY");
		theDesignButton.setName("DESIGN");
		theVelocityButton.setName("VELOCITY");
		theFieldButton.setName("FIELD");
		theBLButton.setName("BLAYER");
		thePolarButton.setName("POLAR");
		theAircraftButton.setName("AIRCRAFT");
		theOptionsButton.setName("OPTIONS");

		theToolbar.add(theGeometryButton);
		theGeometryButton.addActionListener(this);
		theGeometryButton.setActive(true);
		
		theToolbar.add(theModifyButton);
		theModifyButton.addActionListener(this);
		theToolbar.add(theDesignButton);
		theDesignButton.addActionListener(this);
		theToolbar.add(theVelocityButton);
		theVelocityButton.addActionListener(this);
		theToolbar.add(theFieldButton);
		theFieldButton.addActionListener(this);
		theToolbar.add(theBLButton);
		theBLButton.addActionListener(this);
		theToolbar.add(thePolarButton);
		thePolarButton.addActionListener(this);
		theToolbar.add(theAircraftButton);
		theAircraftButton.addActionListener(this);
		theToolbar.add(theOptionsButton);
		theOptionsButton.addActionListener(this);

		add("North", theToolbar);

		theCardStack = new Panel();
		theCardLayout = new CardLayout();
		theCardStack.setLayout(theCardLayout);

		theGeometryCard = new GeometryCard(this, BackColor);
		// The card names given here must match the names passed to show() in actionPerformed.
		theCardStack.add("Geometry", theGeometryCard);

		theModifyCard = new ModifyCard(this, BackColor);
		theCardStack.add("Modify", theModifyCard);
		
		theDesignCard = new DesignCard(this, BackColor);
		theCardStack.add("Design", theDesignCard);
		
		theVelocityCard = new VelocityCard(this, BackColor);
		theCardStack.add("Velocity", theVelocityCard);

		theFieldCard = new FlowfieldCard(this, BackColor);
		theCardStack.add("FlowField", theFieldCard);

		theBLCard = new BoundaryLayerCard(this, BackColor);
		theCardStack.add("BoundaryLayer", theBLCard);

		thePolarCard = new PolarCard(this, BackColor);
		theCardStack.add("Polar", thePolarCard);

		theAircraftCard = new AircraftCard(this, BackColor);
		theCardStack.add("Aircraft", theAircraftCard);

		theOptionsCard = new OptionsCard(this, BackColor);
		theCardStack.add("Options", theOptionsCard);
		
		add("Center", theCardStack);

		// check security restrictions
		theGeometryCard.checkSecurity();

		setStatusMessage(GlobalSettings.getLocalString("READY"));

		// The layout is validated before the preferences are restored into the cards.
		validate();

		// restore settings from preferences/properties or use defaults
		theGeometryCard.restorePreferences();
		theModifyCard.restorePreferences();
		theVelocityCard.restorePreferences();
		theFieldCard.restorePreferences();
		thePolarCard.restorePreferences();
		theAircraftCard.restorePreferences();
		theOptionsCard.restorePreferences();
				
		// after the GUI is constructed run a script if the property/parameter has been set
		sParameter = getParamOrProp("Script");
		// The script runs only after all cards exist and their preferences have been restored,
		// because it drives the cards directly. It also runs only if the file was read completely.
		if(sParameter != null)
		{
		    if(ReadScriptFile(sParameter))
		    {
			    runScript();
		    }
		}
	}

	/**Called when the user changed the locale.
	 */
	public void onLocaleChanged()
	{
		invalidate();
		GlobalSettings.setGUILocale(this);
		doLayout();
		repaint();
		
		theGeometryCard.onLocaleChanged();
		theModifyCard.onLocaleChanged();
		theDesignCard.onLocaleChanged();
		theVelocityCard.onLocaleChanged();
		theFieldCard.onLocaleChanged();
		theBLCard.onLocaleChanged();
		thePolarCard.onLocaleChanged();
		theAircraftCard.onLocaleChanged();
		theOptionsCard.onLocaleChanged();
		// if the ScriptFrame exists, we must tell it as well
		if(theScriptFrame != null)
		{
			theScriptFrame.onLocaleChanged();
		}
	}

	/**What to do when the application's window is closed. Preferences are saved (or
	 * reset) and the application is ended.
	 * @param e The window event info.
	 */
	public void windowClosing(WindowEvent e)
	{
		// When clearing is requested, preferences are reset instead of saved, and the cards'
		// current values are discarded.
		if(theOptionsCard.isClearPrefernces())
		{
			GlobalSettings.resetPreferences();
		}
		else
		{
			theGeometryCard.savePreferences();
			theModifyCard.savePreferences();
			theVelocityCard.savePreferences();
			theFieldCard.savePreferences();
			thePolarCard.savePreferences();
			theAircraftCard.savePreferences();
			theOptionsCard.savePreferences();
		}
		// Closing the window always ends the process.
		System.exit(0);
	}

	/**What to do when the application's window is activated. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowActivated(WindowEvent e){} // do nothing

	/**What to do when the application's window is closed. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowClosed(WindowEvent e){} // do nothing

	/**What to do when the application's window is opened. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowOpened(WindowEvent e){} // do nothing

	/**What to do when the application's window is deactivated. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowDeactivated(WindowEvent e){} // do nothing

	/**What to do when the application's window is iconified. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowIconified(WindowEvent e){} // do nothing

	/**What to do when the application's window is de-iconified. Currently nothing is done.
	 * @param e The window event info.
	 */
	public void windowDeiconified(WindowEvent e){} // do nothing

	/**Event handler for button clicks. Switches the display of the card stack based on
	 * the buttons clicked. The card shown then checks its security restrictions.
	 * @param e The action event info.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object theActor = e.getSource();
		if(theActor == theGeometryButton)
		{
			// The card is shown first and then checks its own security restrictions.
			theCardLayout.show(theCardStack, "Geometry");
			theGeometryCard.checkSecurity();
		}
		else if(theActor == theModifyButton)
		{
			theCardLayout.show(theCardStack, "Modify");
			theModifyCard.checkSecurity();
		}
		else if(theActor == theDesignButton)
		{
			theCardLayout.show(theCardStack, "Design");
			theDesignCard.checkSecurity();
		}
		else if(theActor == theVelocityButton)
		{
			theCardLayout.show(theCardStack, "Velocity");
			theVelocityCard.checkSecurity();
		}
		else if(theActor == theFieldButton)
		{
			theCardLayout.show(theCardStack, "FlowField");
			theFieldCard.checkSecurity();
		}
		else if(theActor == theBLButton)
		{
			theCardLayout.show(theCardStack, "BoundaryLayer");
			theBLCard.checkSecurity();
		}
		else if(theActor == thePolarButton)
		{
			theCardLayout.show(theCardStack, "Polar");
			thePolarCard.checkSecurity();
		}
		else if(theActor == theAircraftButton)
		{
			theCardLayout.show(theCardStack, "Aircraft");
			theAircraftCard.checkSecurity();
		}
		else if(theActor == theOptionsButton)
		{
			theCardLayout.show(theCardStack, "Options");
			theOptionsCard.checkSecurity();
		}
	}

	/**Sets the status message.
	 */
	public void setStatusMessage(String Message)
	{
		try
		{
			// showStatus throws NullPointerException without an applet stub, and the message then
			// goes to the frame's status label if one exists.
			showStatus(Message);
		}
		catch(NullPointerException theException)
		{
			if(theStatusLine != null)
			{
				theStatusLine.setText(Message);
			}
		}
	}
	/**Get a parameter from the applet parameters or from the system properties.
	 * Since the application supports starting from the command
	 * line we have to search the command line arguments too.
	 * 
	 * @param sParam the parameter to be recalled
	 * @return the contents of the parameter, null otherwise
	 */
	private String getParamOrProp(String sParam)
	{
		String s = null;
		try
		{
			// Without an applet stub, as in application mode, getParameter throws
			// NullPointerException, and lookup falls back to system properties.
			s = getParameter(sParam);
			
		}
		catch(NullPointerException e1)
		{
			// we expect a NullPointerException because we didn't provide parameters to the applet
			try
			{
				// System properties are consulted only in that fallback. In applet mode a missing
				// parameter goes straight to the command line arguments.
				s = System.getProperty(sParam);
			} catch(SecurityException e){}
		} catch(SecurityException e)
		{
		}
		// if we didn't find it, we have to look at the parameters
		if(s == null)
		{
			// Arguments have the form Name=value, and the first match wins.
			if(CommandLineArgs != null)
			{
				for(int i=0; i<CommandLineArgs.length; i++)
				{
					String sFind = sParam + "=";
					if(CommandLineArgs[i].startsWith(sFind))
					{
						// The name and the "=" are skipped, so "Script=run.jfscript" yields
						// "run.jfscript".
						s = CommandLineArgs[i].substring(sParam.length() + 1); 
						break; // we're done
					}
				}
			}
		}
		return s;
	}
	
	/**Returns text for ground effect ("1", "2" or "0").
	 *
	 * @return text for ground effect
	 */
	public String getGroundEffectText()
	{
		// Froude effect takes precedence over ground effect, so "2" is returned even if ground
		// effect is also set.
		return theOptionsCard.isFroudeEffect() ? "2" : theOptionsCard.isGroundEffect() ? "1" : "0";
	}
	
	/**Returns text for current country.
	 *
	 * @return local code
	 */
	public String getCountryText()
	{
		return theOptionsCard.getCountryText();
	}
	
	/**Returns text for current x-coordinate of pivot point.
	 *
	 * @return x-coordinate of pivot point
	 */
	public String getPivotXText()
	{
		return theModifyCard.getPivotXText();
	}

	/**Returns text for current y-coordinate of pivot point.
	 *
	 * @return y-coordinate of pivot point
	 */
	public String getPivotYText()
	{
		return theModifyCard.getPivotYText();
	}

	/**Returns current number of digits for screen output.
	 *
	 * @return number of digits
	 */
	public int getDecimals()
	{
		return theGeometryCard.getDecimals();
	}

	/**get Mach number (from options)
	 * @return Mach number as a string 
	 */
	public String getMachText()
	{
		return theOptionsCard.getMachText();
	}
	
	/**get Mach number (from options)
	 * @return Mach number as a number
	 */
	public double getMach()
	{
		double d = 0.0;
		try
		{
			// The text is parsed in the current locale with grouping off. Under Locale.GERMANY,
			// "0,25" gives 0.25 and "1.000" gives 1, not 1000. Parsing stops at the first
			// character it cannot use, and unparseable text yields 0.
			NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
			theFormat.setGroupingUsed(false);
			d = theFormat.parse(getMachText()).doubleValue();
		}
		catch (java.text.ParseException e){}
		return d;
	}
	
	/**get aspect ratio (from options)
	 *
	 * @return aspect ratio as string
	 */
	public String getAspectRatioText()
	{
		return theOptionsCard.getAspectRatioText();
	}

	/**Get the ratio of wing height to span (from options) 
	 *
	 * @return h/b as string
	 */
	public String getHeightOverSpanText()
	{
		return theOptionsCard.getHeightToSpanText();
	}
	
	/**get density of fluid (from options)
	 *
	 * @return density as string
	 */
	public String getDensityText()
	{
		return theOptionsCard.getDensityText();
	}

	/**get viscosity of fluid (from options)
	 *
	 * @return viscosity as string
	 */
	public String getViscosityText()
	{
		return theOptionsCard.getViscosityText();
	}

	/**get center of rotation (from options)
	 *
	 * @return x-coordinate as string
	 */
	public String getRotationCenterXText()
	{
		return theOptionsCard.getRotationCenterXText();
	}

	/**get center of rotation (from options)
	 *
	 * @return y-coordinate as string
	 */
	public String getRotationCenterYText()
	{
		return theOptionsCard.getRotationCenterYText();
	}
	
	/**get rotation speed (from options)
	 *
	 * @return omega as string
	 */
	public String getRotationOmegaText()
	{
		return theOptionsCard.getRotationOmegaText();
	}

	/**get sweep angle in degrees (from options)
	 *
	 * @return sweep angle as string
	 */
	public String getSweepAngleText()
	{
		return theOptionsCard.getSweepAngleText();
	}
	
	/**get sweep angle in radians	 
	 * @return sweep angle in radians
	 */
	public double getSweepAngle()
	{
		double d = 0.0;
		try
		{
			NumberFormat theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
			theFormat.setGroupingUsed(false);
			d = theFormat.parse(getSweepAngleText()).doubleValue();
		}
		catch (java.text.ParseException e){}
		// The option is held in degrees, so 30 becomes about 0.5236 rad. Unparseable text gives 0.
		return Math.toRadians(d);
	}
	
	/**get current Reynolds number (from boundary layer)
	 *
	 * @return Reynolds number as string
	 */
	public String getReText()
	{
		return theBLCard.getReText();
	}
	
	/**get current roughness value (from boundary layer)
	 *
	 * @return roughness value as string
	 */
	public String getRoughnessText()
	{
		return theBLCard.getRoughnessText();
	}

	/**get current stall model index (from polar)
	 *
	 * @return stall model index as string
	 */
	public String getStallModelText()
	{
		return thePolarCard.getStallModelText();
	}
		
	/**set stall model index (for polar and aircraft)
	 *
	 * @param sStallModel stall model index as string
	 */
	public void setStallModel(String sStallModel)
	{
		// The stall model index is zero-based and is applied to both polar and aircraft. A
		// non-numeric value throws NumberFormatException.
		int nStallModel = Integer.valueOf(sStallModel).intValue();
		thePolarCard.theStallModel.select(nStallModel);
		theAircraftCard.theStallModel.select(nStallModel);
	}

	/**get current transition model as string
	 *
	 * @return transition as string
	 */
	public String getTransitionModelText()
	{
		return thePolarCard.getTransitionModelText();
	}

	/**set transition model (for polar and aircraft)
	 *
	 * @param sTransitionModel transition model as string
	 */
	public void setTransitionModel(String sTransitionModel)
	{
		int nTransitionModel = Integer.valueOf(sTransitionModel).intValue();
		// The transition model number is one-based while the choice index is zero-based, so "1"
		// selects the first entry in both cards.
		thePolarCard.theTransitionModel.select(nTransitionModel-1);
		theAircraftCard.theTransitionModel.select(nTransitionModel-1);
	}

	/**get current transition point for upper side	 
	 * @return current transition point for upper side
	 */
	public String getTransUpperText()
	{
		return theBLCard.getTransUpperText();
	}

	/**get current transition point for lower side
	 *
	 * @return current transition point for lower side
	 */
	public String getTransLowerText()
	{
		return theBLCard.getTransLowerText();
	}

	/**Set the recording flag.
	 * @param bRecording The recording flag.
	 */
	public void setRecording(boolean bRecording)
	{
		this.bRecording = bRecording;
	}


	/**Check if recording is active.
	 * @return Recording active flag.
	 */
	public boolean isRecording()
	{
		return bRecording;
	}

	/**Add a action script statement for the given card.
	 * @param theCard The card this script line is associated with.
	 * @param sAction The script statement
	 */
	public void addScript(LayoutPanel theCard, String sAction)
	{
		addScript(theCard, sAction, "");
	}

	/**Add a action script statement for the given card.
	 * @param theCard The card this script line is associated with.
	 * @param sAction The script statement
	 * @param sArguments The argument list.
	 */
	public void addScript(LayoutPanel theCard, String sAction, String sArguments)
	{
		// For a card whose getName() is N, action A and arguments "1,2", this records "N.A(1,2);".
		// runScript binds each card under the same getName(), so recorded lines resolve when
		// replayed.
		addScriptLine(theCard.getName() + "." + sAction + "(" + sArguments + ");");
	}

	/**Add a full-line script comment.
	 * @param sComment The comment line.
	 */
	public void addScriptComment(String sComment)
	{
		addScriptLine("// " + sComment);
	}

	/**Add a script statement to the script buffer.
	 * @param sLine Statement as a line.
	 */
	private void addScriptLine(String sLine)
	{
	  // Statements are collected only while recording is on, and otherwise they are dropped.
	  if(bRecording)
	  {
		if(theScriptFrame != null)
		{
			// The editor text is the base when the script window is open, so edits made there are
			// kept. A missing final newline is added so the new statement starts on its own line.
			String sText = theScriptFrame.getScript();
			if(sText.length() > 0)
			{
				if(!sText.endsWith("\n"))
				{
					sText += "\n";
				}
			}
			sScript = new java.lang.StringBuffer(sText);
		}
		sScript.append(sLine + "\n");
		if(theScriptFrame != null)
		{
			theScriptFrame.setScript(sScript.toString());
		}
	  }
	}
	
	/**Clear the script.
	 */
	public void clearScript()
	{
		sScript = new java.lang.StringBuffer();
		if(theScriptFrame != null)
		{
			theScriptFrame.setScript("");
		}
	}
	
	/**Set the script content.
	 * @param sScriptText Set new script from a string.
	 */
	public void setScript(String sScriptText)
	{
		sScript = new java.lang.StringBuffer();
		sScript.append(sScriptText);
		if(theScriptFrame != null)
		{
			theScriptFrame.setScript(sScript.toString());
		}
	}
	
	/**Save the current script to file.
	 */
	public void saveScript()
	{
		// A buffer of zero or one character is not offered for saving.
		if(sScript.length() > 1)
		{
		    String [] sExt = {".jfscript"};
		    MyFilter theFilter = new MyFilter(sExt, GlobalSettings.getLocalString("SCRIPT"));
			FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("SAVESCRIPT") +" - (" + theFilter.getFileExtensionString() + ")", FileDialog.SAVE);
			theDialog.setFilenameFilter(theFilter);
			theDialog.setVisible(true);
			String sFilePath = theDialog.getFile();
			// The dialog's owner is a throwaway frame, which is released as soon as the dialog
			// returns.
			theDialog.getOwner().dispose();
			if (sFilePath != null) 
			{
				sFilePath = theDialog.getDirectory()+sFilePath;
				try (FileOutputStream fos = new FileOutputStream(sFilePath))
				{
				    OutputStreamWriter bw = new OutputStreamWriter(fos, GlobalSettings.sFileEncoding); 
                    PrintWriter out = new PrintWriter(bw);
				    // The buffer always holds "\n" line ends, and they are converted to the
				    // configured terminator only when written to the file.
				    out.print(sScript.toString().replaceAll("\n", GlobalSettings.sLineTerminator));
					out.close();
				}
				catch(java.io.IOException e)
				{
					MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_WRITE"), false);
					mb.setVisible(true);
				}
			}
		}
	}
			
	/**Open a previously saved script from file.
	 */
	public void openScript()
	{
		FileDialog theDialog = new FileDialog(new Frame(), GlobalSettings.getLocalString("OPENSCRIPT"), FileDialog.LOAD);
		String [] sExt = {".jfscript"};
		MyFilter theFilter = new MyFilter(sExt, GlobalSettings.getLocalString("SCRIPT"));
		theDialog.setFilenameFilter(theFilter);
		// The extension string is preset as the file name so the dialog opens with the script
		// filter applied.
		theDialog.setFile(theFilter.getFileExtensionString());
		theDialog.setVisible(true);
		String sFilePath = theDialog.getFile();
		theDialog.getOwner().dispose();
		if (sFilePath != null) 
		{
			sFilePath = theDialog.getDirectory()+sFilePath;
			// The file is only loaded into the buffer and not run, and its result is not used
			// here.
			ReadScriptFile( sFilePath);
		}
	}
	
	/**Read a script file into the script buffer.
	 * @param sFilePath The script file path, optionally in quotes.
	 * @return true if the file was read completely.
	 */
	private boolean ReadScriptFile( String sFilePath)
	{
			boolean bReturn = false;
			try
			{
			// Quotes are removed so a quoted path from a command line argument or property can be
			// opened.
			sFilePath = GlobalSettings.StripQuotes(sFilePath);
			FileInputStream fis = new FileInputStream(sFilePath);
		    try
		    {
			InputStreamReader br = new InputStreamReader(fis, GlobalSettings.sFileEncoding); 
			BufferedReader in = new BufferedReader(br);
		    	// The buffer is replaced only after the file has opened. A read error after this
		    	// point leaves a partly filled buffer and returns false.
		    	sScript = new java.lang.StringBuffer();
		        while (true)
		        {
		            String sLine = in.readLine();
		            if(sLine == null)
		            {
		            	break;
		            }
		            // Each line is rejoined with "\n" whatever terminator the file used, so the
		            // buffer always ends with a newline.
		            sScript.append(sLine);
		            sScript.append("\n");
		        }
		        in.close();
		        bReturn = true;
				if(theScriptFrame != null)
				{
					theScriptFrame.setScript(sScript.toString());
				}
			}
		    catch(java.io.IOException e)
			{
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_READ") + sFilePath, false);
				mb.setVisible(true);
			}
		    finally
		    {
		    	// An IOException from close is not caught by the inner handler and reaches the
		    	// general catch below.
		    	fis.close();
		    }
			}catch(java.io.FileNotFoundException theFileException)
			{
				// This catches a missing file from the FileInputStream constructor. Other
				// exceptions are only printed to standard error.
				MessageBox mb = new MessageBox(new Frame(), GlobalSettings.getLocalString("ERR_CAPTION"),GlobalSettings.getLocalString("ERR_FILE")+sFilePath,false);
				mb.setVisible(true);
			}
			catch(java.lang.Exception e)
			{
				System.err.println(e.toString());
			}
			return bReturn;
	}
		
	/**Show the script in a an additional window.
	 */
	public void showScript()
	{
		// Only one script window is created, and later calls do nothing while it exists.
		if(theScriptFrame == null)
		{
			theScriptFrame = new ScriptFrame(this);
			theScriptFrame.setScript(sScript.toString());
			theScriptFrame.setVisible(true);
		}
	}
	
	/**Run a single script line from script editor.
	 * @param sLine Statement as a line.
	 */
	public void runScriptLine(String sLine)
	{
		// After trimming, a line must have at least two characters, so a blank line or a lone
		// character is not run.
		if(sLine.trim().length() > 1)
		{
		    // The recorded buffer is set aside and put back after the run, so a single line from
		    // the editor runs on its own without replacing the script.
		    StringBuffer sbSaved = sScript;
			sScript = new java.lang.StringBuffer(sLine);
			runScript();
			sScript = sbSaved;
		}
	}
	
	/**Execute the script.
	 */
	public void runScript()
	{
        // Create a manager which manages the script engines
        ScriptEngineManager factory = new ScriptEngineManager();
        // create a JavaScript engine
        ScriptEngine theEngine = factory.getEngineByName("ECMAScript");
        // getEngineByName returns null when no engine is registered under "ECMAScript", and then
        // this line throws NullPointerException.
        Bindings theBindings = theEngine.getBindings(ScriptContext.ENGINE_SCOPE);
        // the thing we want to script
        theBindings.put(theGeometryCard.getName(), theGeometryCard);
        theBindings.put(theModifyCard.getName(), theModifyCard);
        theBindings.put(theVelocityCard.getName(), theVelocityCard);
        theBindings.put(theDesignCard.getName(), theDesignCard);
        theBindings.put(theBLCard.getName(), theBLCard);
        theBindings.put(theFieldCard.getName(), theFieldCard);
        theBindings.put(thePolarCard.getName(), thePolarCard);
        theBindings.put(theAircraftCard.getName(), theAircraftCard);
        theBindings.put(theModifyCard.getName(), theModifyCard);
        theBindings.put(theOptionsCard.getName(), theOptionsCard);
        theBindings.put("JavaFoil", this);
        // evaluate the script
        try
        {
            // Statements run in order, and evaluation stops at the first ScriptException. Effects
            // of the statements before it stay in place, and only ScriptException is caught here.
            theEngine.eval(sScript.toString());
        }
        catch (ScriptException e)
        {
			e.printStackTrace();
			// The trace always goes to standard error, and also to the log when a log writer is
			// open. The flush keeps it in the file even if the script later calls Exit.
			if (m_LogWriter != null)
			{
				e.printStackTrace(m_LogWriter);
				m_LogWriter.flush();
			}
		}
	}

	/**Set the log file name for the error messages from the JavaScript interpreter.
	 * @param logFileName The log file name.
	 */
	public void SetLogFile(String logFileName)
	{
	    if (logFileName != null)
	    {
	        // Any previous writer is closed before it is replaced. FileWriter truncates an
	        // existing file, and a failed open leaves logging off.
	        if (m_LogWriter != null)
	        {
	            m_LogWriter.close();
	            m_LogWriter = null;
	        }
	        
	        try
	        {
	            m_LogWriter = new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(logFileName)));
            } catch (IOException e)
            {
            }
	    }
	    else if (m_LogWriter != null)
	    {
	        m_LogWriter.close();
	        m_LogWriter = null;
	    }
	}
	
	/**Exit JavaFoil by script command.
	 */
	public void Exit()
	{
        // The buffered log must be closed before System.exit, or text still in the buffer is lost.
        if (m_LogWriter != null)
        {
            m_LogWriter.close();
            m_LogWriter = null;
        }
         
		System.exit(0);
	}

	/**Sets the locale in the global settings of JavaFoil and of MHPackage.
	 * 
	 * @param theLocale  the locale to become the default locale for this instance
	 * of the applet
	 */
	public void setLocale(java.util.Locale theLocale)
	{
		// The locale goes to both settings objects. This override needs them to exist, which is
		// why init creates them first.
		theSettings.setLocale(theLocale);
		theMHSettings.setLocale(theLocale);
	}
}
