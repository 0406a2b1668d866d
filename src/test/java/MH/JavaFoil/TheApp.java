package MH.JavaFoil;

import java.awt.Frame;
import java.awt.Label;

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
		if (theApp == null)
		{
			Frame theAppFrame = new Frame("JavaFoil");
			theApp = new JavaFoil();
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
}
