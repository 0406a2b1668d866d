package MH.JavaFoil;

import java.util.ListResourceBundle;

/**
 * The base ("root") bundle of the JavaFoil texts, looked up as "MH.JavaFoil.Localized".
 * It holds the English table, so every language without a bundle, and every key missing
 * in a language, falls back to English.
 */
public class Localized extends ListResourceBundle
{
	/**
	 * @return the English table of Localized_en
	 */
	@Override
	protected Object[][] getContents()
	{
		return Localized_en.contents;
	}
}
