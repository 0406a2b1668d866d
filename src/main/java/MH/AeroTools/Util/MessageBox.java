package MH.AeroTools.Util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A dialog showing a message with an OK button, centered on the screen. Short messages
 * show one label per line, long ones a read-only text area.
 */
public class MessageBox extends Dialog
{
	/**
	 * Creates a non-modal message box.
	 * @param owner     the owner frame
	 * @param sTitle    the window title
	 * @param sMessage  the message, lines separated by line terminators
	 */
	public MessageBox(Frame owner, String sTitle, String sMessage)
	{
		this(owner, sTitle, sMessage, false);
	}

	/**
	 * Creates a message box.
	 * @param owner     the owner frame
	 * @param sTitle    the window title
	 * @param sMessage  the message, lines separated by line terminators
	 * @param bModal    true for a modal dialog
	 */
	public MessageBox(Frame owner, String sTitle, String sMessage, boolean bModal)
	{
		super(owner, sTitle, bModal);
		String[] sLines = sMessage.split("\r\n|\r|\n");
		if (sLines.length > 15 || sMessage.length() > 1000)
		{
			TextArea theText = new TextArea(sMessage, Math.min(sLines.length, 20), 80);
			theText.setEditable(false);
			add(theText, BorderLayout.CENTER);
		}
		else
		{
			Panel theLines = new Panel(new GridLayout(0, 1));
			for (String s : sLines)
			{
				theLines.add(new Label(s));
			}
			add(theLines, BorderLayout.CENTER);
		}
		Button theOkButton = new Button("OK");
		theOkButton.addActionListener(e -> dispose());
		Panel thePanel = new Panel(new FlowLayout());
		thePanel.add(theOkButton);
		add(thePanel, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				dispose();
			}
		});
		pack();
		Dimension theScreen = getToolkit().getScreenSize();
		setLocation((theScreen.width - getWidth()) / 2, (theScreen.height - getHeight()) / 2);
	}
}
