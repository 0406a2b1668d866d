package MH.AeroTools.Util.Iges;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An IGES file (fixed format, IGES 5.3) holding spline curves. toString() gives the
 * whole file: start, global, directory entry, parameter data and terminate section,
 * each record 80 columns wide.
 */
public class igesFile
{
	/** the line terminator between records */
	private static final String		sLineTerminator	= System.getProperty("line.separator");

	/** the entities, in order */
	private List<entitySpline>	theEntities	= new ArrayList<entitySpline>();

	/** Creates an empty file. */
	public igesFile()
	{
	}

	/**
	 * Appends an entity.
	 * @param e  the entity
	 */
	public void addEntity(entitySpline e)
	{
		theEntities.add(e);
	}

	/**
	 * @return the IGES file, records separated by the line terminator, the last one
	 *         without it
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// The start section is a single record with 72 data columns and no suffix, so nStart is 1.
		int nStart = addRecords(sb, List.of("JavaFoil airfoil geometry"), 72, 'S', null, 0);
		// The first two globals set ',' and ';' as the parameter and record delimiters that
		// addRecords writes. The time stamp is 15 characters, so it becomes "15H" followed by the
		// stamp.
		List<String> theGlobals = List.of("1H,", "1H;", "8HJavaFoil", "11Hairfoil.igs", "8HJavaFoil", "3H1.0",
			"32", "38", "6", "308", "15", "8HJavaFoil", "1.0", "2", "2HMM", "1", "1.0",
			hollerith(new SimpleDateFormat("yyyyMMdd.HHmmss", Locale.US).format(new Date())), "1.0E-8", "1.0", "", "", "11", "0");
		// Each section numbers its records from 1 again, so the globals also start at G      1.
		int nGlobal = addRecords(sb, theGlobals, 72, 'G', null, 0);
		// parameter data first, to know where each entity's data starts
		StringBuilder sbParameters = new StringBuilder();
		StringBuilder sbDirectory = new StringBuilder();
		int nParameter = 0;
		for (int i = 0; i < theEntities.size(); i++)
		{
			int nDirectory = 2 * i + 1;
			// nParameter carries the last P sequence number across entities, and addRecords
			// returns the new last one. nLines is therefore a running total, not a count.
			int nLines = addRecords(sbParameters, theEntities.get(i).getParameters(), 64, 'P', String.format(Locale.US, "%8d", nDirectory), nParameter);
			// The pointer nParameter+1 is the first P record of this entity. For example, if the
			// previous entities ended at P 4, this one starts at P 5.
			sbDirectory.append(String.format(Locale.US, "%8d%8d%8d%8d%8d%8d%8d%8d%8s", 112, nParameter + 1, 0, 0, 0, 0, 0, 0, "00000000"));
			sbDirectory.append(String.format(Locale.US, "D%7d", nDirectory)).append(sLineTerminator);
			// nLines - nParameter is this entity's P record count. The subscript i+1 numbers the
			// SPLINE labels from 1.
			sbDirectory.append(String.format(Locale.US, "%8d%8d%8d%8d%8d%8s%8s%8s%8d", 112, 0, 0, nLines - nParameter, 0, "", "", "SPLINE", i + 1));
			sbDirectory.append(String.format(Locale.US, "D%7d", nDirectory + 1)).append(sLineTerminator);
			nParameter = nLines;
		}
		// The directory is written before the parameter data even though it was built after it,
		// giving the section order S, G, D, P, T.
		sb.append(sbDirectory).append(sbParameters);
		// The terminate record holds the last sequence number of each section. The D count is two
		// per entity: for 3 entities it is D0000006.
		sb.append(String.format(Locale.US, "%-72s", String.format(Locale.US, "S%07dG%07dD%07dP%07d", nStart, nGlobal, 2 * theEntities.size(), nParameter)));
		// No line terminator follows the last record, as toString promises.
		sb.append("T0000001");
		return sb.toString();
	}

	/**
	 * Appends records holding the parameters separated by ',' and ended by ';',
	 * wrapped between parameters.
	 * @param sb          the buffer
	 * @param theFields   the parameters; for section 'S' text without separators
	 * @param nWidth      the width of the data part of a record
	 * @param cSection    the section letter
	 * @param sSuffix     the text after the data part (the P-section DE pointer), or null
	 * @param nSequence   the sequence number of the record before the first one
	 * @return the sequence number of the last record appended
	 */
	private static int addRecords(StringBuilder sb, List<String> theFields, int nWidth, char cSection, String sSuffix, int nSequence)
	{
		StringBuilder sbLine = new StringBuilder();
		for (int i = 0; i < theFields.size(); i++)
		{
			String s = theFields.get(i);
			if (cSection != 'S')
			{
				// Only the last field is ended by ';' and all others by ','. Start-section text
				// gets no separator.
				s += (i == theFields.size() - 1) ? ";" : ",";
			}
			// Records are wrapped only between fields, so a field is never split across records.
			if (sbLine.length() + s.length() > nWidth)
			{
				nSequence++;
				appendRecord(sb, sbLine.toString(), nWidth, cSection, sSuffix, nSequence);
				sbLine.setLength(0);
			}
			sbLine.append(s);
		}
		// The last record is always written, so an empty field list still gives one blank record.
		nSequence++;
		appendRecord(sb, sbLine.toString(), nWidth, cSection, sSuffix, nSequence);
		return nSequence;
	}

	/**
	 * Appends one record: data padded to nWidth, suffix, section letter, sequence number.
	 */
	private static void appendRecord(StringBuilder sb, String sData, int nWidth, char cSection, String sSuffix, int nSequence)
	{
		// Each record comes to 80 columns: 72 data + 1 letter + 7 digits, or 64 data + 8 pointer +
		// 1 + 7.
		sb.append(String.format(Locale.US, "%-" + nWidth + "s", sData));
		if (sSuffix != null)
		{
			sb.append(sSuffix);
		}
		sb.append(cSection).append(String.format(Locale.US, "%7d", nSequence)).append(sLineTerminator);
	}

	/**
	 * @return s as an IGES Hollerith string, e.g. "3Habc"
	 */
	private static String hollerith(String s)
	{
		// The count is the length of s, for example "8HJavaFoil".
		return s.length() + "H" + s;
	}
}
