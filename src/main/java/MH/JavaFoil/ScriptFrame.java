/*
 * Provides an editor window for the parent's script: a command bar to record, run, step through,
 * open and save scripts, a monospaced text area holding the script, and a status bar showing the
 * caret's row and column. Key and mouse events on the text area refresh that position. Open, save
 * and run first copy the edited text into the parent, so the parent always works on what is on
 * screen. Closing the window hands the text back and clears the parent's reference to this frame,
 * so the parent must create a new frame to show it again.
 */
package MH.JavaFoil;

import MH.AeroTools.Util.MHButton;
import MH.AeroTools.Util.MessageBox;
import MH.MHPackageGlobals;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/////////////////////////////////////////////////////////////////////////////////////////////////
public class ScriptFrame extends Frame implements ActionListener, WindowListener
{
  MHButton    theRecordButton;
  MHButton    theRunButton;
  MHButton    theStepButton;
  MHButton    theOpenButton;
  MHButton    theSaveButton;
  TextArea    theScriptText;
  Label       theStatusLabel;
  JavaFoil theParent;
  
  //-----------------------------------------------------------------------
  public ScriptFrame(JavaFoil theCaller)
  {
    // The parent owns the script and the recording state; this frame only edits the text and
    // forwards button actions to it.
    theParent = theCaller;
    setTitle(GlobalSettings.getLocalString("SCRIPT"));
    setLayout(new BorderLayout());
    Panel thePanel = new Panel();
    thePanel.setBackground(GlobalSettings.CommandBarColor);
    
    thePanel.setLayout(new GridLayout(1,4,4,2));
    theRecordButton = new MHButton(GlobalSettings.getLocalString("REC_START"));
    // Each button's name holds the key of its localized label; the record handler changes the name
    // together with the label, so the two stay matched.
    theRecordButton.setName("REC_START");
    thePanel.add(theRecordButton);
    theRecordButton.addActionListener(this);

    theRunButton = new MHButton(GlobalSettings.getLocalString("REC_RUN"));
    theRunButton.setName("REC_RUN");
    thePanel.add(theRunButton);
    theRunButton.addActionListener(this);
    
    theStepButton = new MHButton(GlobalSettings.getLocalString("REC_STEP"));
    theStepButton.setName("REC_STEP");
    thePanel.add(theStepButton);
    theStepButton.addActionListener(this);
   
    theOpenButton = new MHButton(GlobalSettings.getLocalString("OPEN"));
    theOpenButton.setName("OPEN");
    thePanel.add(theOpenButton);
    theOpenButton.addActionListener(this);
    
    theSaveButton = new MHButton(GlobalSettings.getLocalString("SAVE"));
    theSaveButton.setName("SAVE");
    thePanel.add(theSaveButton);
    theSaveButton.addActionListener(this);
    
    add(thePanel,BorderLayout.NORTH);
    thePanel = new Panel();
    thePanel.setLayout(new GridLayout(1,2));
    thePanel.setBackground(Color.lightGray);
    Label theLabel = new Label(GlobalSettings.getLocalString("REM_SCR")+", "+GlobalSettings.getLocalString("PATHSEP")+": "+GlobalSettings.sPathSeparator);
    theLabel.setName("REM_SCR");
    theLabel.setBackground(Color.lightGray);
    theLabel.setAlignment(Label.LEFT);
    thePanel.add(theLabel);
    // The run of spaces gives the label an initial preferred width before pack(), so later row and
    // column text has room.
    theStatusLabel = new Label("                                    ");
    theStatusLabel.setBackground(Color.lightGray);
    theStatusLabel.setAlignment(Label.RIGHT);
    thePanel.add(theStatusLabel);

    add(thePanel,BorderLayout.SOUTH);
    theScriptText = new TextArea("",15,40,TextArea.SCROLLBARS_BOTH);
    theScriptText.setFont(new Font("Monospaced",Font.PLAIN,12));
    add(theScriptText,BorderLayout.CENTER);
    theScriptText.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        UpdateLineNumber();
      }    
    });

    theScriptText.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        UpdateLineNumber();
      }    

      public void mouseReleased(MouseEvent e)
      {
        UpdateLineNumber();
      }    
    });
    
    // Open and Save are disabled when file access is not allowed; the other buttons stay usable.
    theOpenButton.setEnabled(MHPackageGlobals.isFileIOAllowed());
    theSaveButton.setEnabled(MHPackageGlobals.isFileIOAllowed());

    pack();
    addWindowListener(this);
    validate();
  }
  

  //-----------------------------------
  private void UpdateLineNumber()
  {
    // Counts the newlines before the caret to get a 1-based row and column. For "ab\ncd" with the
    // caret at 4 (before 'd'), the loop meets 'c' (nChar 1) and then the newline (nChar 2), giving
    // row 2 and column 2. An empty text leaves the label unchanged.
    String sText = theScriptText.getText();
    if(sText.length()>0 )
    {
      int nPosition  = theScriptText.getCaretPosition();
      int i;
      int nLine      = 1;
      int nColumn    = 0;
      int nChar      = 0;
      for(i=nPosition-1;i>=0;i--) 
      {
        nChar++;
        if(sText.charAt(i)=='\n') 
        {
          // Only the nearest newline sets the column: its distance from the caret is the 1-based
          // column; newlines further back just add rows.
          if(nColumn==0) nColumn = nChar;
          nLine++;
        }
      }
      // No newline before the caret means it is on the first row, where the column is the caret
      // offset plus one; caret 0 gives column 1.
      if ( nColumn==0) nColumn = nPosition+1;
      
      theStatusLabel.setText(GlobalSettings.getLocalString("ROW_SHORT")+" "+Integer.toString(nLine)
        +"      "+GlobalSettings.getLocalString("COL_SHORT")+" "+nColumn);
    }
  }
  
  //-----------------------------------
  public void setScript(String sScript)
  {
    theScriptText.setText(sScript);
  }
  
  //-----------------------------------
  public String getScript()
  {
    return theScriptText.getText();
  }

  //-----------------------------------------------------------------------
  public void onLocaleChanged()
  {
    GlobalSettings.setGUILocale(this);
  }

  //-----------------------------------------------------------------------
  public void windowClosing(WindowEvent e)
  {
    // The edited text is pushed back before the parent's reference is cleared, so closing keeps
    // changes that were never run or saved.
    theParent.setScript(theScriptText.getText());
    theParent.theScriptFrame = null;
    dispose();
  }

  public void windowActivated(WindowEvent e) {}
  public void windowClosed(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}


  //-----------------------------------
  public void actionPerformed(ActionEvent e)
  {
    Object theActor = e.getSource();

    //--------------------------------------------------------------
    if(theActor == theRecordButton)
    {
      // Toggles recording, switching label, name and colour with it so the button shows the action
      // that the next click will perform.
      if(theParent.isRecording())
      {
        theParent.setRecording(false);
        theRecordButton.setForeground(Color.black);
        theRecordButton.setLabel(GlobalSettings.getLocalString("REC_START"));
        theRecordButton.setName("REC_START");
      }
      else
      {
        theParent.setRecording(true);
        theRecordButton.setForeground(Color.red);
        theRecordButton.setLabel(GlobalSettings.getLocalString("REC_STOP"));
        theRecordButton.setName("REC_STOP");
        // Starting a recording writes a comment with date and time, formatted short in the
        // configured locale.
        Date Now = Calendar.getInstance().getTime();
        String sDate = DateFormat.getDateInstance(DateFormat.SHORT,GlobalSettings.theLocale).format(Now);
        String sTime = DateFormat.getTimeInstance(DateFormat.SHORT,GlobalSettings.theLocale).format(Now);
        String sComment = GlobalSettings.getLocalString("REC_DATE")+" "+sDate+" "+GlobalSettings.getLocalString("REC_TIME")+" "+sTime;
        try
        {
          // getProperty may throw a SecurityException; it is caught and the comment is kept
          // without a name, which is also left out when it is one character or shorter.
          String sUserName  = System.getProperty("user.name");
          if (sUserName.length()>1)
          {
            sComment += " "+GlobalSettings.getLocalString("REC_BY")+" "+sUserName;
          }
        }
        catch(Exception e1)
        {}
        theParent.addScriptComment(sComment);
        // After the comment, the current Country setting is recorded as the first command.
        theParent.addScript(theParent.theOptionsCard,"Country",theParent.getCountryText());
      }
    }

    //--------------------------------------------------------------
    else if(theActor == theOpenButton)
    {
      theParent.setScript(theScriptText.getText());
      theParent.openScript();
    }

    //--------------------------------------------------------------
    else if(theActor == theSaveButton)
    {
      theParent.setScript(theScriptText.getText());
      theParent.saveScript();
    }

    //--------------------------------------------------------------
    else if(theActor == theRunButton)
    {
      theParent.setScript(theScriptText.getText());
      theParent.runScript();
    }

    //--------------------------------------------------------------
    else if(theActor == theStepButton)
    {
      // Executes only the line that holds the caret: nFirstChar is just after the previous newline
      // (or 0) and nLastChar is the next newline at or after the caret (or the text end). For
      // "ab\ncd" with the caret at 1, this selects 0 to 2, the line "ab".
      String sText      = theScriptText.getText();
      int    nPosition  = theScriptText.getCaretPosition();
      int    i;
      int    nLastChar  = sText.length();
      int    nFirstChar = 0;

      if(nLastChar>0 )
      {
        for(i=nPosition;i<nLastChar;i++) 
        {
          if(sText.charAt(i)=='\n') 
          {
            nLastChar = i;
            break;
          }
        }

        for(i=nPosition-1;i>=0;i--) 
        {
          if(sText.charAt(i)=='\n') 
          {
            nFirstChar = i+1;
            break;
          }
        }
        // The text is made read-only while the line runs, and editing is enabled again after both
        // success and failure.
        theScriptText.setEditable(false);
        try
        {
          theScriptText.select(nFirstChar,nLastChar);
          try
          { 
            // Pauses half a second so the selected line is visible before it executes.
            Thread.sleep(500);
          }
          catch(InterruptedException e1){}
          theParent.runScriptLine(sText.substring(nFirstChar,nLastChar));
          // The text is restored after the line runs, then the caret is moved past the executed
          // line.
          theScriptText.setText(sText);
          theScriptText.select(nLastChar+2,nLastChar+2);
        }
        catch(Exception e1)
        {
          // On failure the text is restored and the failing line is selected again, then shown in
          // an error box together with the line's text.
          theScriptText.setText(sText);
          theScriptText.select(nFirstChar,nLastChar);
          MessageBox mb = new MessageBox(this, GlobalSettings.getLocalString("ERR_CAPTION"), GlobalSettings.getLocalString("ERR_SCRIPT") + ": " + sText.substring(nFirstChar,nLastChar), false);
          mb.setVisible(true);
        }
        theScriptText.setEditable(true);
      }
    }
  }
}
