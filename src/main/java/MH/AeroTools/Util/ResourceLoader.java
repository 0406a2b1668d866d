package MH.AeroTools.Util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads resources from the class path.
 */
public class ResourceLoader
{
	/** Creates a loader. */
	public ResourceLoader()
	{
	}

	/**
	 * Finds an image beside this class or at the root of the class path.
	 * @param sName  the file name, e.g. "minisplash.jpg"
	 * @return the image, or null when there is no such resource
	 */
	public Image getImageResource(String sName)
	{
		URL theURL = ResourceLoader.class.getResource(sName);
		if (theURL == null)
		{
			theURL = ResourceLoader.class.getResource("/" + sName);
		}
		return (theURL == null) ? null : Toolkit.getDefaultToolkit().createImage(theURL);
	}
}
