package MH;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Global settings of the MH packages (AeroTools): the locale used by the library
 * classes for numbers and texts, and what the environment allows (files, clipboard,
 * printer, system properties).
 */
public class MHPackageGlobals
{
	/** the locale for number formats of the library classes */
	private static Locale	theLocale	= Locale.getDefault();

	/** Initializes the statics of the MH packages with the default locale. */
	public MHPackageGlobals()
	{
		theLocale = Locale.getDefault();
	}

	/**
	 * Sets the locale used by the library classes.
	 * @param loc  the new locale; null keeps the current one
	 */
	public void setLocale(Locale loc)
	{
		if (loc != null)
		{
			theLocale = loc;
		}
	}

	/**
	 * @return the locale for the number formats of the library classes
	 */
	public static Locale getLocale()
	{
		return theLocale;
	}

	/**
	 * Prints a report of the localized resource bundles of baseName: for each
	 * language bundle the keys missing and the keys extra compared to the base bundle.
	 * @param loader    the class loader to load the bundles with
	 * @param baseName  the bundle name, e.g. "MH.JavaFoil.Localized"
	 */
	public static void checkResources(ClassLoader loader, String baseName)
	{
		ResourceBundle.Control theControl = ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_CLASS);
		Set<String> baseKeys = keysOf(theControl, baseName, Locale.ROOT, loader);
		if (baseKeys == null)
		{
			System.out.println("Localization check: no bundle " + baseName);
			return;
		}
		System.out.println("Localization check of " + baseName + ": " + baseKeys.size() + " keys");
		Set<String> done = new HashSet<String>();
		for (Locale loc : Locale.getAvailableLocales())
		{
			Set<String> keys = keysOf(theControl, baseName, new Locale(loc.getLanguage()), loader);
			if (keys == null || !done.add(loc.getLanguage()) || loc.getLanguage().length() == 0)
			{
				continue;
			}
			System.out.println("Language: " + loc.getDisplayLanguage(Locale.ENGLISH));
			for (String sKey : baseKeys)
			{
				if (!keys.contains(sKey))
				{
					System.out.println("  missing: " + sKey);
				}
			}
			for (String sKey : keys)
			{
				if (!baseKeys.contains(sKey))
				{
					System.out.println("  extra: " + sKey);
				}
			}
		}
	}

	/**
	 * @return the keys that the bundle of this very locale defines, without its parents,
	 * or null when there is no such bundle
	 */
	private static Set<String> keysOf(ResourceBundle.Control theControl, String baseName, Locale loc, ClassLoader loader)
	{
		try
		{
			ResourceBundle theBundle = theControl.newBundle(baseName, loc, "java.class", loader, false);
			if (theBundle == null)
			{
				return null;
			}
			Set<String> keys = new HashSet<String>();
			Enumeration<String> e = theBundle.getKeys();
			while (e.hasMoreElements())
			{
				keys.add(e.nextElement());
			}
			return keys;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * @return false when a security manager forbids reading or writing files
	 */
	public static boolean isFileIOAllowed()
	{
		try
		{
			SecurityManager sm = System.getSecurityManager();
			if (sm != null)
			{
				sm.checkRead(System.getProperty("user.home"));
				sm.checkWrite(System.getProperty("user.home"));
			}
			return true;
		}
		catch (SecurityException e)
		{
			return false;
		}
	}

	/**
	 * @return true when the system clipboard can be used
	 */
	public static boolean isClipboardAvailable()
	{
		try
		{
			return !GraphicsEnvironment.isHeadless() && Toolkit.getDefaultToolkit().getSystemClipboard() != null;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * @return true when print jobs may be started
	 */
	public static boolean isPrinterAvailable()
	{
		try
		{
			SecurityManager sm = System.getSecurityManager();
			if (sm != null)
			{
				sm.checkPrintJobAccess();
			}
			return !GraphicsEnvironment.isHeadless();
		}
		catch (SecurityException e)
		{
			return false;
		}
	}

	/**
	 * @return true when the system properties may be read
	 */
	public static boolean isSysPropsAvailable()
	{
		try
		{
			System.getProperties();
			return true;
		}
		catch (SecurityException e)
		{
			return false;
		}
	}
}
