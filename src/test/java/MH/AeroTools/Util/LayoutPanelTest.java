/*
 * Writes a small tagged settings file with saveTagged into a string, then reads it back with
 * beginTag, readTagged and endTag in the same order. All reads share one BufferedReader, so each
 * call continues where the last stopped. The checks show that asking for a tag other than the next
 * one returns false or an empty string without consuming input, that special characters and
 * multi-line values come back unchanged, and that endTag skips unread entries up to the closing
 * tag.
 */
package MH.AeroTools.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

/**
 * The settings file of Options Save/Open (.jfdata): what saveTagged writes,
 * beginTag/readTagged/endTag read back.
 */
public class LayoutPanelTest
{
	/** A file laid out as OptionsCard writes it reads back value by value. */
	@Test
	public void settingsFileRoundTrip()
	{
		LayoutPanel p = new LayoutPanel("Geometry", "Geometry", 6, false);
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		// The string already ends with a separator, so println leaves a blank line before the root
		// tag, which beginTag must pass over.
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.getProperty("line.separator"));
		out.println("<JavaFoil>");
		out.println("   <GeometryCard>");
		p.saveTagged(out, "Count", "10");
		p.saveTagged(out, "Name", "A<B & C>");
		p.saveTagged(out, "Coordinates", "   1.00000   0.00126\n   0.99572   0.00189\n");
		p.saveTagged(out, "Digits", "5");
		out.println("   </GeometryCard>");
		out.println("   <ModifyCard>");
		p.saveTagged(out, "Count", "11");
		p.saveTagged(out, "Flap.Chord", "25");
		out.println("   </ModifyCard>");
		out.println("</JavaFoil>");
		out.close();

		BufferedReader in = new BufferedReader(new StringReader(sw.toString()));
		assertTrue(p.beginTag(in, "JavaFoil"));
		assertFalse("a missing section consumes nothing", p.beginTag(in, "OptionsCard"));
		assertTrue(p.beginTag(in, "GeometryCard"));
		assertEquals("10", p.readTagged(in, "Count"));
		assertEquals("another tag next consumes nothing", "", p.readTagged(in, "Thick"));
		assertEquals("A<B & C>", p.readTagged(in, "Name"));
		assertEquals("   1.00000   0.00126\n   0.99572   0.00189\n", p.readTagged(in, "Coordinates"));
		assertEquals("5", p.readTagged(in, "Digits"));
		assertTrue(p.endTag(in, "GeometryCard"));
		assertTrue(p.beginTag(in, "ModifyCard"));
		assertEquals("11", p.readTagged(in, "Count"));
		assertTrue("skips the unread Flap.Chord", p.endTag(in, "ModifyCard"));
		assertTrue(p.endTag(in, "JavaFoil"));
	}
}
