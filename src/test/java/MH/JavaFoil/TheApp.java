package MH.JavaFoil;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Window;
import java.util.Arrays;

import MH.AeroTools.Util.MessageBox;

/**
 * Test helper: one JavaFoil, built as main builds it (the frame is not shown) with the
 * US locale, and shared by all tests of a run.
 */
final class TheApp
{
	/** the application shared by the tests */
	private static JavaFoil theApp;

	/**
	 * @return the initialized and started application
	 */
	static synchronized JavaFoil get()
	{
		// The application is built once per run and then reused; the method is synchronized so
		// that only one is built.
		if (theApp == null)
		{
			Frame theAppFrame = new Frame("JavaFoil");
			theApp = new JavaFoil();
			// The status line is added south of the applet before init, as main builds the frame;
			// the frame is sized but never shown.
			theApp.theStatusLine = new Label("Ready.");
			theAppFrame.add("Center", theApp);
			theAppFrame.add("South", theApp.theStatusLine);
			theAppFrame.setSize(900, 820);
			theApp.CommandLineArgs = new String[] {"Country=USA"};
			theApp.init();
			theApp.start();
		}
		return theApp;
	}

	/**
	 * Sets the options of free two-dimensional flow at Mach 0, without sweep, with the
	 * Calcfoil stall and Eppler transition models and the moment pivot at 25 %.
	 * @return the application
	 */
	static JavaFoil freeFlow()
	{
		JavaFoil theApp = get();
		OptionsCard theOptions = theApp.theOptionsCard;
		theOptions.Country(0);
		theOptions.MachNumber(0.0);
		theOptions.SweepAngle(0.0);
		theOptions.AspectRatio(0);
		theOptions.GroundEffect(0);
		theOptions.StallModel(0);
		theOptions.TransitionModel(1);
		theApp.theModifyCard.SetPivot(25.0, 0.0);
		return theApp;
	}

	/**
	 * Closes all message boxes.
	 * @param sText  the text looked for, "" for any
	 * @return true if one showed the first line of the text
	 */
	static boolean closeMessages(String sText)
	{
		boolean bFound = false;
		for (Window w : Window.getWindows())
		{
			if (w instanceof MessageBox && w.isVisible())
			{
				// Only the first line of the text is compared, as a Label shows one line; every
				// visible box is disposed, whether or not it matches.
				bFound |= shows(w, sText.split("\n")[0]);
				w.dispose();
			}
		}
		return bFound;
	}

	/**
	 * @return true if a label in c or below it contains the text
	 */
	private static boolean shows(Container c, String sText)
	{
		// Nested containers are searched recursively.
		return Arrays.stream(c.getComponents()).anyMatch(x -> (x instanceof Label && ((Label)x).getText().contains(sText))
				|| (x instanceof Container && shows((Container)x, sText)));
	}
}
