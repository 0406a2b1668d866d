package MH.AeroTools.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Window;

/**
 * A window without decoration, centered on the screen, showing an image while the
 * program starts; without an image it shows the program name in a box.
 */
public class SplashScreen extends Window
{
	/** the image, or null */
	private Image	theImage;

	/**
	 * Creates the window in the size of the image.
	 * @param img  the image, or null
	 */
	public SplashScreen(Image img)
	{
		super((Frame)null);
		theImage = img;
		int w = 240;
		int h = 80;
		if (img != null)
		{
			MediaTracker theTracker = new MediaTracker(this);
			theTracker.addImage(img, 0);
			try
			{
				theTracker.waitForID(0);
			}
			catch (InterruptedException e)
			{
			}
			if (img.getWidth(null) > 0)
			{
				w = img.getWidth(null);
				h = img.getHeight(null);
			}
		}
		setSize(w, h);
		Dimension theScreen = getToolkit().getScreenSize();
		setLocation((theScreen.width - w) / 2, (theScreen.height - h) / 2);
	}

	/**
	 * Draws the image, or the name in a box.
	 * @param g  the graphics context
	 */
	@Override
	public void paint(Graphics g)
	{
		if (theImage != null)
		{
			g.drawImage(theImage, 0, 0, this);
		}
		else
		{
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.drawString("JavaFoil", getWidth() / 2 - 25, getHeight() / 2);
		}
	}
}
