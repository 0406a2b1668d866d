package MH.AeroTools.Util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A file name filter for a list of extensions (".txt") or wildcard patterns
 * ("*.txt", "naca?.dat"), matched without regard to case.
 */
public class MyFilter implements FilenameFilter
{
	/** the patterns as wildcard patterns, e.g. "*.txt" */
	private String[]	sPatterns;
	/** the description of the file type */
	private String		sDescription;

	/**
	 * Creates a filter for several extensions or patterns.
	 * @param sExtensions   extensions with the dot, or wildcard patterns
	 * @param sDescription  the description of the file type
	 */
	public MyFilter(String[] sExtensions, String sDescription)
	{
		sPatterns = new String[sExtensions.length];
		for (int i = 0; i < sExtensions.length; i++)
		{
			String s = sExtensions[i].trim();
			sPatterns[i] = (s.indexOf('*') < 0 && s.indexOf('?') < 0) ? "*" + s : s;
		}
		this.sDescription = sDescription;
	}

	/**
	 * Creates a filter for one extension or pattern.
	 * @param sExtOrPattern  an extension with the dot, or a wildcard pattern
	 * @param sDescription   the description of the file type
	 */
	public MyFilter(String sExtOrPattern, String sDescription)
	{
		this(new String[] {sExtOrPattern}, sDescription);
	}

	/**
	 * @param dir   the directory of the file
	 * @param name  the file name
	 * @return true when the name matches one of the patterns
	 */
	@Override
	public boolean accept(File dir, String name)
	{
		for (String sPattern : sPatterns)
		{
			if (name.toLowerCase().matches(toRegex(sPattern.toLowerCase())))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the patterns separated by ';', e.g. "*.txt;*.xml"
	 */
	public String getFileExtensionString()
	{
		return String.join(";", sPatterns);
	}

	/**
	 * @return the regular expression of a wildcard pattern
	 */
	private static String toRegex(String sPattern)
	{
		StringBuilder sb = new StringBuilder();
		for (char c : sPattern.toCharArray())
		{
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else if (Character.isLetterOrDigit(c))
			{
				sb.append(c);
			}
			else
			{
				sb.append('\\').append(c);
			}
		}
		return sb.toString();
	}
}
