/*
 * Displays and edits the target pressure distribution of one airfoil element as a text table of x,
 * y and a target value. Each row holds a surface point and its target, shown as Cp, velocity ratio
 * or local Mach number according to the selected checkbox. UpdateCp turns a Cp array into text in
 * the current mode, and GetParsedCpTarget reads the text back and converts it to Cp, both using
 * the Mach number given by setMach. The update button sends the parsed Cp to the parent
 * DesignCard, while open and save hand a chosen file path to it.
 */
package MH.JavaFoil;

import MH.AeroTools.Airfoils.AirfoilGeometry;
import MH.AeroTools.Airfoils.DoublePoint;
import MH.AeroTools.Airfoils.MachCorrector;
import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.AeroTools.Util.MyFilter;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * Diese Klasse repräsentiert ein Fenster, in dem die Oberflächendaten des
 * Cp-designs (Abstand von der Nullinie, Cp) editiert und angezeigt werden.
 * Für verschiedene Machzahlen wird eine Umrechnung in Geschwindigkeitsverhältnis
 * oder Machzahl angeboten. 
 */
public class DesignDetailsFrame extends Frame implements ActionListener, ItemListener, WindowListener
{
	/**
	 * Owning design card: it receives updated targets and file paths, and supplies the airfoil and
	 * element index used when switching display modes.
	 */
	private DesignCard m_Parent;
	/**
	 * Free-stream Mach number for converting between Cp, velocity ratio and local Mach; 0.0 until
	 * setMach is called.
	 */
	private double m_MachNumber;
	
	// Komponenten dieses Fensters
	TextArea theDesignText;
	Label theCaptionLabel;
	Label theTargetLabel;
	MHButton theUpdateButton;
	MHButton theSaveButton;
	MHButton theOpenButton;

	CheckboxGroup theCBGroup;
	Checkbox thePressureCB;
	Checkbox theVelocityCB;
	Checkbox theMachCB;
	/**
	 * Mode the text area is currently written in, one of the LIST_ constants; GetParsedCpTarget
	 * relies on it to undo the conversion.
	 */
	private int m_ListWhat;
	/**
	 * These values double as indices into the checkbox array built in itemStateChanged, so their
	 * order must stay pressure, velocity, Mach.
	 */
	static final int LIST_CP = 0;
	static final int LIST_VELOCITY = 1;
	static final int LIST_MACH = 2;

	
	// Construktor: Erzeugt die Komponenten, der Rest des Dialoges arbeitet
	// mit diesen Objekten.
	public DesignDetailsFrame (DesignCard theParent, Color BackColor)
	{		
		m_Parent =theParent;
		
		m_MachNumber = 0.0;
		m_ListWhat = LIST_CP;
		
		setTitle(GlobalSettings.getLocalString("DESTITLE"));
				
		// 1. Zeile, Header mit Überschriften
		BorderLayout theLayout= new BorderLayout();
		setLayout(theLayout);
		Panel thePanel = new Panel();
		thePanel.setBackground(BackColor);
		thePanel.setLayout (new FlowLayout(FlowLayout.LEFT, 32, 4));
		Label theLabel = new Label(GlobalSettings.getLocalString("XC"));
		theLabel.setName("XC");
		thePanel.add(theLabel);
		theLabel = new Label (GlobalSettings.getLocalString("YC"));
		theLabel.setName("YC");
		thePanel.add (theLabel);
		theTargetLabel = new Label(GlobalSettings.getLocalString("TARGET"));
		theTargetLabel.setName("TARGET");
		thePanel.add(theTargetLabel);
		add(thePanel, BorderLayout.NORTH);

		// 2. Zeile, der Datenteil des Strakendesigns
		theDesignText = new TextArea("", 15,40, TextArea.SCROLLBARS_BOTH);
		theDesignText.setFont (new Font("Monospaced", Font.PLAIN, 11));
		add(theDesignText, BorderLayout.CENTER);
		
		// 3. Zeile, die Schalterleiste
		thePanel = new Panel();
		thePanel.setBackground(GlobalSettings.CommandBarColor);
		// In the 5 by 2 grid, the empty labels fill the left cells so the three checkboxes line up
		// in the right column, with the buttons in the last two rows.
		thePanel.setLayout(new GridLayout(5,2,4,0));
		theCBGroup = new CheckboxGroup();
		theLabel = new Label(GlobalSettings.getLocalString("SHOWDIST"));
		theLabel.setName("SHOWDIST");
		thePanel.add(theLabel);
		theVelocityCB = new Checkbox (GlobalSettings.getLocalString("VELRATIO"));
		theVelocityCB.setName("VELRATIO");
		theVelocityCB.addItemListener(this);		
		thePanel.add(theVelocityCB);
		thePanel.add(new Label());		
		thePressureCB = new Checkbox (GlobalSettings.getLocalString("CPCOEFF"));
		thePressureCB.setName("CPCOEFF");
		thePressureCB.addItemListener(this);		
		thePanel.add(thePressureCB);
		thePanel.add(new Label());
		theMachCB = new Checkbox(GlobalSettings.getLocalString("MACH_NO"));
		theMachCB.setName("MACH_NO");
		theMachCB.addItemListener(this);
		thePanel.add(theMachCB);		

		theVelocityCB.setCheckboxGroup(theCBGroup);
		thePressureCB.setCheckboxGroup(theCBGroup);
		theMachCB.setCheckboxGroup(theCBGroup);
		// Pressure is preselected to match the initial LIST_CP mode set above.
		theCBGroup.setSelectedCheckbox(thePressureCB);
		
		theOpenButton = new MHButton (GlobalSettings.getLocalString("OPEN"));
		theOpenButton.setName ("OPEN");
		thePanel.add(theOpenButton);
		theOpenButton.addActionListener(this);	

		thePanel.add(new Label());
		
		theSaveButton = new MHButton (GlobalSettings.getLocalString("SAVE"));
		theSaveButton.setName ("SAVE");
		thePanel.add(theSaveButton);
		theSaveButton.addActionListener(this);		
		theUpdateButton = new MHButton (GlobalSettings.getLocalString("UPDATEVW"));
		theUpdateButton.setName ("UPDATEVW");
		thePanel.add(theUpdateButton);
		theUpdateButton.addActionListener(this);
		add(thePanel, BorderLayout.SOUTH);
		
		// Appends the initial mode name to the target column heading.
		updateTargetLabel();
		
		addWindowListener(this);
		pack();
	}

	/**
	 * Builds a heading such as TARGET (CPCOEFF) from localized strings for the current mode.
	 */
	private void updateTargetLabel()
	{	
		StringBuffer sbTarget = new StringBuffer (GlobalSettings.getLocalString("TARGET"));
		sbTarget.append(" (");
		String s = "";
		switch(m_ListWhat)
		{
			case LIST_CP:	s = GlobalSettings.getLocalString("CPCOEFF");		break;
			case LIST_VELOCITY: s = GlobalSettings.getLocalString("VELRATIO");  break;
			case LIST_MACH:  s = GlobalSettings.getLocalString("MACH_NO"); 	break;
		}
		sbTarget.append(s);
		sbTarget.append(")");
		
		theTargetLabel.setText( sbTarget.toString() );
		// Marks the header panel layout as invalid, because the new label text can change the
		// label's width.
		theTargetLabel.getParent().invalidate();		
	}
	
	/**
	 * Rewrites the whole text area from a Cp array, one tab-separated row per point with five
	 * fraction digits in the GUI locale. The row count is the smaller of the Cp and point counts,
	 * so extra values on either side are dropped. A null array clears the text.
	 */
	public void UpdateCp (AirfoilGeometry theAirfoil, int nTargetElement, double[] CpTarget)
	{
		StringBuffer sBuffer = new StringBuffer();
		if (null != CpTarget)
		{
			NumberFormat theFormat;
			theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
            theFormat.setMinimumFractionDigits(5);
            theFormat.setMaximumFractionDigits(5);
            DoublePoint[] pt = theAirfoil.Element[nTargetElement].Points;
           	for (int i=0;i<Math.min(CpTarget.length, pt.length);i++)
            {
            	double dValue = 0.0;
            	sBuffer.append(theFormat.format(pt[i].dX));
            	sBuffer.append ('\t');
            	sBuffer.append(theFormat.format(pt[i].dY));
            	sBuffer.append('\t');
            	// Only the third column is converted. Coordinates are always written as they are.
            	if (LIST_MACH == m_ListWhat)
            		dValue = MachCorrector.MachLocalCp(m_MachNumber, CpTarget[i]);
            	else if (LIST_VELOCITY == m_ListWhat)
            		dValue = MachCorrector.VLocalCp(m_MachNumber, CpTarget[i]);
            	else 
            		dValue = CpTarget[i];
            	
            	sBuffer.append(theFormat.format(dValue));
            	sBuffer.append (GlobalSettings.sLineTerminator);
            }
		}
    	// Replaces any user edits that were not yet applied.
    	theDesignText.setText (sBuffer.toString());    			
	}

	public void onLocaleChanged()
	{
		GlobalSettings.setGUILocale (this);
        setTitle(GlobalSettings.getLocalString("DESTITLE"));
	}

    public void windowClosing (WindowEvent e) 
    {     	
    	// Drops the parent's reference to this frame before disposing of it.
    	m_Parent.theDesignDetailsFrame = null;
    	dispose();
    }
		
    public void windowActivated(WindowEvent e) { }
    public void windowClosed(WindowEvent e) { }
    public void windowOpened(WindowEvent e) { }
	public void windowDeactivated(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) {}

	public void actionPerformed(ActionEvent e)
	{
		// Each branch compares the event source with a button by identity.
		Object theActor = e.getSource();
		if (theActor == theUpdateButton )
		{
			// A null result means a parse error was already shown, so nothing is sent to the
			// parent.
			double[] CpTarget = GetParsedCpTarget();
			if (null != CpTarget)
        		m_Parent.UpdateTarget (m_Parent.dTargetAlfa, CpTarget);
		}
		else if (theActor == theOpenButton )
		{
			MyFilter theFilter = new MyFilter(".xml", GlobalSettings.getLocalString("TARGET"));
        	// A temporary frame owns the dialog and is disposed of right after the dialog closes.
        	FileDialog theDialog = new FileDialog(new Frame(), 
        			GlobalSettings.getLocalString("OPENSETTINGS") + " - (" + theFilter.getFileExtensionString() + ")", FileDialog.LOAD);
        	theDialog.setFilenameFilter(theFilter);
        	theDialog.setVisible(true);
        	String s = theDialog.getFile();
        	theDialog.getOwner().dispose();
        	// getFile returns null when the dialog is cancelled.
        	if (null != s)
        	{
        		s = theDialog.getDirectory()+s;
        		m_Parent.actionLoadTarget(s);
        	}
		}
		else if (theActor == theSaveButton )
		{
			MyFilter theFilter = new MyFilter(".xml", GlobalSettings.getLocalString("TARGET"));
        	FileDialog theDialog = new FileDialog(new Frame(), 
        			GlobalSettings.getLocalString("SAVESETTINGS") + " - (" + theFilter.getFileExtensionString() + ")", FileDialog.SAVE);
        	theDialog.setFilenameFilter(theFilter);
        	theDialog.setVisible(true);
        	String s = theDialog.getFile();
        	theDialog.getOwner().dispose();
        	if (null != s)
        	{
        		s = theDialog.getDirectory()+s;
        		m_Parent.actionSaveTarget(s);
        	}
		}
	}

	/**
	 * Re-parses the text with the old mode, which yields Cp, then switches the mode and renders
	 * again. For example, going from Cp to velocity reads Cp values unchanged and writes VLocalCp
	 * of each.
	 */
	public void itemStateChanged (ItemEvent e)
	{
		Checkbox c = (Checkbox)e.getSource();
		String s = c.getName();
		// This must run before m_ListWhat changes, because the parse converts from the mode the
		// text is currently written in.
		double[] CurrentTarget = GetParsedCpTarget();
		if (null == CurrentTarget)
		{
			// a row could not be read: keep the text and the mode it is written in
			new Checkbox[] {thePressureCB, theVelocityCB, theMachCB}[m_ListWhat].setState(true);
			return;
		}
		if (s.equals("VELRATIO"))
			m_ListWhat = LIST_VELOCITY;
		else if (s.equals("CPCOEFF"))
			m_ListWhat = LIST_CP;
		else
			m_ListWhat = LIST_MACH;
		updateTargetLabel();
		UpdateCp(m_Parent.theAirfoil, m_Parent.nTargetElement, CurrentTarget);
	}
		
	/**
	 * Reads the third column of each row and converts it to Cp according to the current mode.
	 * Returns null after showing an error box when any row cannot be read.
	 */
	private double[] GetParsedCpTarget()
	{
		double[] CpTarget =null;
		String sBuffer = theDesignText.getText();
		StringTokenizer stLine = new StringTokenizer (sBuffer, GlobalSettings.sLineTerminator);
		NumberFormat theFormat;
		theFormat = NumberFormat.getInstance(GlobalSettings.theLocale);
		int nPoints = 0;
		// The first pass sizes the array by counting lines longer than five characters after
		// trimming.
		while (stLine.hasMoreTokens())
		{				
			String sLine = stLine.nextToken();
			if (sLine.trim().length() > 5)
				nPoints ++;
		}
		CpTarget = new double[nPoints];
		stLine = new StringTokenizer (sBuffer, GlobalSettings.sLineTerminator);
		nPoints=0;
		while (stLine.hasMoreTokens())
		{
			String sLine = stLine.nextToken();
			// Both spaces and tabs are accepted as column separators.
			StringTokenizer stToken = new StringTokenizer(sLine, " \t");
			// jede Gruppe aus x, y und Zielwert liefert einen Punkt, leere Zeilen werden übersprungen
			while (stToken.hasMoreTokens())
			{
				try
				{
					// The x and y values are skipped, because only the target value is kept.
					stToken.nextToken();
					stToken.nextToken();
					String sCp = stToken.nextToken();
					try
					{
						// Uses the same locale as UpdateCp, so decimal separators round-trip.
						CpTarget[nPoints] = theFormat.parse(sCp).doubleValue();
					}
					catch (ParseException ex)
					{
						// reported as a row that cannot be read
						throw new NumberFormatException(sCp);
					}
					// A row with fewer than three tokens, or more values than the array has room
					// for, throws and lands in the catch below.
					nPoints++;
				}
				catch (Exception ex)
				{
					// The reported row number is the count of points read so far. Tabs are widened
					// to spaces for display in the message box.
					String sMessage = GlobalSettings.getLocalString("ERR_READ") + " " +
						      		  GlobalSettings.getLocalString("ROW_LONG") + " " + Integer.toString(nPoints) + ":\n"+
						      		  sLine.replaceAll("\t", "     ");
					MessageBox mb = new MessageBox (this, GlobalSettings.getLocalString("ERR_CAPTION"), sMessage, false);
					mb.setVisible (true);
					CpTarget = null;
					// Leaves the token loop, and the null check below then leaves the line loop.
					break;
				}
			}
			if (null == CpTarget)
				break;
		}
		if (null != CpTarget)
		{
			// Converts displayed Mach or velocity values back to Cp. In Cp mode the values are
			// returned unchanged.
			if (LIST_MACH == m_ListWhat)
			{				
				for (int i=0;i<CpTarget.length;i++)
					CpTarget[i] = MachCorrector.CpLocalMach(m_MachNumber, CpTarget[i]);	
			}
			else if (LIST_VELOCITY == m_ListWhat)
			{
				for (int i=0;i<CpTarget.length;i++)
					CpTarget[i] = MachCorrector.CpLocalV(m_MachNumber, CpTarget[i]);				
			}
		}
		return  CpTarget;
	}

	/**
	 * Only stores the value. The text is not re-rendered, so the next parse converts the existing
	 * text using the new Mach number.
	 */
	public void setMach(double MachNumber)
	{
		m_MachNumber = MachNumber;
	}
}
