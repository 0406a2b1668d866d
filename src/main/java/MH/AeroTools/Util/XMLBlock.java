package MH.AeroTools.Util;

/**
 * One line of an XML file holding one element, e.g. "   &lt;cp&gt;-0.53&lt;/cp&gt;".
 */
public class XMLBlock
{
	/** the text between the tags */
	private String	sContent	= "";

	/**
	 * Parses a line.
	 * @param sLine  the line; null or a line without an element gives empty content
	 */
	public XMLBlock(String sLine)
	{
		if (sLine != null)
		{
			int i = sLine.indexOf('>');
			int j = sLine.lastIndexOf("</");
			if (i >= 0 && j > i)
			{
				sContent = unescape(sLine.substring(i + 1, j).trim());
			}
		}
	}

	/**
	 * @return the trimmed text between the opening and the closing tag, or ""
	 */
	public String getContent()
	{
		return sContent;
	}

	/**
	 * @return s with &amp;, &lt; and &gt; written as entities
	 */
	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * @return s with the entities of escape() turned back into characters
	 */
	static String unescape(String s)
	{
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
