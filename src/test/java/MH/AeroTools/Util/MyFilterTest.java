package MH.AeroTools.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File selection: Geometry Compare lists a folder with the extension of the chosen
 * file; the file dialogs start with the extension list.
 */
public class MyFilterTest
{
	/** a folder for the files */
	@Rule
	public TemporaryFolder	theFolder	= new TemporaryFolder();

	/** Compare(path, ".txt") takes every .txt file, whatever the case, and nothing else. */
	@Test
	public void compareListsFilesByExtension() throws IOException
	{
		// "txt" has no dot and "d.txt.bak" ends differently. Only the final extension counts.
		for (String s : new String[] {"a.txt", "B.TXT", "c.xml", "txt", "d.txt.bak"})
		{
			theFolder.newFile(s);
		}
		String[] sNames = Arrays.stream(theFolder.getRoot().listFiles(new MyFilter(".txt", "Geometry"))).map(File::getName).sorted().toArray(String[]::new);
		// Natural String order puts upper case first, so "B.TXT" precedes "a.txt".
		assertArrayEquals(new String[] {"B.TXT", "a.txt"}, sNames);
	}

	/** Script patterns may hold wildcards; the dialogs show the list of patterns. */
	@Test
	public void wildcardsAndExtensionList()
	{
		MyFilter theFilter = new MyFilter("n*.da?", "");
		// * and ? match with case ignored. "clarky.dat" fails because the pattern demands a
		// leading n.
		assertTrue(theFilter.accept(null, "NACA0012.DAT"));
		assertFalse(theFilter.accept(null, "clarky.dat"));
		// Each extension gains a leading "*", and the entries are joined with ";".
		assertEquals("*.txt;*.xml", new MyFilter(new String[] {".txt", ".xml"}, "").getFileExtensionString());
		assertEquals("*.jfdata", new MyFilter(".jfdata", "").getFileExtensionString());
	}
}
