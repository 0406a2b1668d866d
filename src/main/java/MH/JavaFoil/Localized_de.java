/*
 * Supplies the German text for the program's user interface as a fixed table of key and value
 * pairs. The table covers menus, tool buttons, progress and status texts, message box captions and
 * errors, and airfoil family names and descriptions. It also covers the geometry, design,
 * velocity, flow field, polar, aircraft and boundary layer pages, the options dialog and the
 * script recorder. The table is built once, as a static array, when the class is initialized. It
 * is handed out unchanged through getContents, which overrides a method from Localized. No method
 * here looks up a key.
 */
package MH.JavaFoil;

/**
 * The _de suffix follows the naming that Java's ResourceBundle lookup uses to pick a class for the
 * German language. Beyond the table and its getter, the class adds no fields or behaviour, so no
 * lookup, fallback or caching is done here.
 */
public class Localized_de extends Localized {

	/**
	 * Each inner array is one pair: a String key at index 0 and its German String at index 1. A
	 * key must be spelled exactly as the code that looks it up expects, because only the value
	 * text is translated. Some values are more than plain labels. INT_2 holds a %.1f format
	 * specifier that takes one floating-point argument with one decimal, so 12.345 shows as 12.3
	 * or 12,3 depending on the formatting locale. Several messages use \n for line breaks, and
	 * ERR_ALFAS uses "\n \n" for an empty line. C_L, C_M and C_D contain one literal backslash
	 * each, written as a doubled backslash in the source. Values may repeat across keys, such as
	 * Löschen for both CLEAR and DELETE and Schritt for both D_STEP and REC_STEP.
	 */
	static final Object[][] contents = {
		{"LOCALIZED_LANG", "Deutsch"},
		{"LOCALIZED_AUTHOR", "Erika Muster"},
		{"LOCALIZED_DATE", "April 2001"},
		{"LOCALIZED_EMAIL", "erika.muster@contact.example"},

		// MainFrame
		{"APPLOAD", "Lade Applet"},
		{"GEOMETRY", "Geometrie"},
		{"MODIFY", "Modifizieren"},
		{"DESIGN", "Entwurf"},
		{"VELOCITY", "Geschwindigkeit"},
		{"FIELD", "Strömungsfeld"},
		{"BLAYER", "Grenzschicht"},
		{"POLAR", "Polaren"},
		{"AIRCRAFT", "Flugzeug"},

		{"OPTIONS", "Optionen"},

		{"READY", "Bereit"},
		{"NAME", "Name"},

		// ToolBox
		{"ADDPLTS", "Diagramme hinzufügen"},
		{"SAVE", "Speichern..."},
		{"OPEN", "Öffnen..."},
		{"PRINT", "Drucken..."},
		{"COPYTEXT", "Kopieren (Text)"},
		{"COPYHTML", "Kopieren (HTML)"},
		{"PASTETEXT", "Einfügen (Text)"},

		// AboutBox
		{"OKAY", "Okay"},

		// ProgressBox
		{"SAVESETTINGS", "Einstellungen speichern"},
		{"OPENSETTINGS", "Einstellungen laden"},
		{"SAVEAIRFOIL", "Profilkoordinaten speichern"},
		{"OPENAIRFOIL", "Profilkoordinaten laden"},
		{"SAVESCRIPT", "Skript speichern"},
		{"OPENSCRIPT", "Skript laden"},
		{"SAVEPOLARS", "Polaren speichern"},
		{"SAVEFIELD", "Strömungsfeld speichern"},

		// Status texts
		{"STAT_SAVE", "Speichere Datei..."},
		{"STAT_WORK", "Berechnung..."},
		{"STAT_STRM", "Stromlinien..."},

		// Messages in the MessageBox
		{"INFO_CAPTION", "JavaFoil - Information"},
		{"WRN_CAPTION", "JavaFoil - Warnung"},
		{"ERR_CAPTION", "JavaFoil - Fehler"},
		{"ERR_WRITE", "Fehler beim Schreiben der Datei."},
		{"ERR_READ", "Fehler beim Lesen der Datei."},
		{"ERR_FILE", "Datei nicht gefunden."},
		{"ERR_DECIMAL", "Konnte keine Fließkommazahlen in der Eingabe finden.\nBitte prüfen Sie die JavaFoil Ländereinstellungen!\nVersuche zu reparieren - mögliche Dezimalzeichen werden ersetzt durch"},
		{"EXPIRED", "Ihre Kopie von JavaFoil ist älter als 6 Monate.\nSie sollten eine neuere Version im WEB suchen.http://www.airfoil-software.example/"},

		// Data names
		{"XC", "x/l"},
		{"YC", "y/l"},
		{"XS", "x/s"},
		{"LD", "GZ"},
		{"AC", "N.P."},
		{"CP", "D.P."},
		{"DELTA", "delta"},
		{"BLSHAPE", "H"},
		{"MACH_NO", "Machzahl"},
		{"ASPECT_RATIO", "Streckung"},
		{"WIG_LONG", "Bodeneffekt"},
		{"WIG_ABBREV", "BE"},
		{"FROUDE_LONG", "Froude Effekt"},
		{"FROUDE_ABBREV", "FR"},
		{"SUM", "Summe"},

		// data titles and captions
		{"SHOWDIST", "Zeichne Verteilungen von "},

		// Tabbed Pages
		{"GEOMTITLE", "Profilgeometrie"},
		{"COORDS", "Koordinaten"},
		{"CLEAR", "Löschen"},
		{"UPDATEVW", "Ansicht aktualisieren"},

		{"NACATITLE", "Erzeuge ein Profil"},
		{"NACATYPE", "Familie"},
		{"P_NACA_4",	"NACA 4-er Reihe (z.B. 2412)"},
		{"P_NACA_4M", "NACA 4-er Reihe, modifiziert (z.B. 0012-74)"},
		{"P_NACA_5", "NACA 5-er Reihe, normal (z.B. 23012)"},
		{"P_NACA_5M", "NACA 5-er Reihe, mit S-Schlag (z.B. 23112)"},
		{"P_NACA_6", "NACA 6-er Reihe (z.B. 64-412)"},
		{"P_NACA_07", "NACA 07-er Reihe (z.B. 07-412)"},
		{"P_NACA_16", "NACA 16-er Reihe (z.B. 16-412)"},
		{"P_TSAGI_B", "TsAGI \"B\" Reihe"},
		{"P_NPL_EQH", "NPL EQ und EQH Reihe"},
		{"P_NPL_ECH", "NPL EC und ECH Reihe"},
		{"P_BICONVEX", "Bikonvexprofil"},
		{"P_WEDGE", "Keilprofil"},
		{"P_PLATE", "Platte"},
		{"P_VDVOOREN", "Van de Vooren symmetrischer Tropfen"},
		{"P_NEWMAN", "Newman, Keil mit runder Nase"},
		{"P_JOUKOVSKY", "Joukovsky Profil"},
		{"P_HBK", "Helmbold-Keune Profil"},
		{"P_PARSEC11", "Parsec mit 11 Parametern"},
		{"P_ROSNER", "Rosner mit 4 Parametern"},
		{"P_HORTEN", "Horten Brüder"},
		{"P_DHMTU", "DHMTU Bodeneffektprofil"},
		{"P_AXIBODY", "Rotationskörper."},
		{"POINTCOUNT", "Koordinatenzahl"},
		{"NDEC", "Dezimalstellen"},
		{"THK", "Dicke  d/t"},
		{"XTHK" , "Dickenrücklage  xd/t"},
		{"RLE1" , "Nasenradius"},
		{"RLE2" , "(4-er Reihe: 1,1019*(t/c)²)"},
		{"TEA"  , "Hinterkantenwinkel"},
		{"CRAD" , "Krümmungsradius"},
		{"CCTL" , "Krümmungssteuerung"},
		{"CAM"  , "Wölbung  f/t"},
		{"XCAM" , "Wölbungsrücklage  xf/t"},
		{"CLDES", "Entwurfs-Auftriebsbeiwert  Ca"},
		{"AMOD" , "A-Modifikation"},
		{"HMOD" , "H-Modifikation"},
		{"CLOSED_TE", "Profil mit geschlossener Hinterkante erzeugen"},
	
		{"SHAPE", "Profilform"},
		{"C_NACA4","Eine Profilfamilie für allgemeine Verwendung"},
		{"C_NACA4M","Eine Modifikation der 4-er Serie"},
		{"C_NACA5","Profile mit geringerem Momentenbeiwert als die 4-er Reihe"},
		{"C_NACA5M","Eine Modifikation mit einem S-Schlag in der Mittellinie"},
		{"C_NACA6","Diese Profile wurden für geringeren Widerstand entwickelt"},
		{"C_NACA07","Diese Profile wurden durch die 16-er Reihe ersetzt"},
		{"C_NACA16","Diese Profile werden oft in Propellern verwendet"},
		{"C_TSAGIB","Diese Profile wurden am TsAGI in der UdSSR entwickelt"},
		{"C_NPL_ECH","Diese Profile wurden am NPL in England entwickelt (NPL EC, ECH)"},
		{"C_NPL_EQH","Diese Profile wurden am NPL in England entwickelt (NPL EQH)"},
		{"C_BICONVEX","Für Anwendungen im Überschall, JavaFoil Analysis nicht sinnvoll"},
		{"C_WEDGE","Für Anwendungen im Überschall, JavaFoil Analysis nicht sinnvoll"},
		{"C_PLATE","Platte mit abgerundeter Vorderkante, verwendet NACA 4-er Wölbungslinie"},
		{"C_VDVOOREN","Van de Vooren konforme Abbildung"},
		{"C_NEWMAN","Kreiszylindernase mit Geraden zur Hinterkante."},
		{"C_HBK","Profile nach Helmbold und Keune (1943)."},
		{"C_ROSNER","Konforme Abbildung nach Roßner (1942)."},
		{"C_PARSEC11","Parsec analytische Geometrie."},
		{"C_JOUKOVSKY","Erzeugt mittels konformer Abbildung"},
		{"C_HORTEN","Von den Horten Brüdern für ihre Nurflügel verwendet."},
		{"C_DHMTU","Für Bodeneeffektvehikel."},
		{"C_AXIBODY","Formen für für laminare Rotationskörper."},

		{"REM1", "Für eine spätere Analyse muß die Hinterkante geschlossen sein."},
		{"CREATE", "Profil erzeugen!"},
		
		// modification
		{"MODTITLE", "Profilgeometrie modifizieren"},
		{"SCALE", "Skalierung"},
		{"FLAPCHORD", "Klappentiefe   xf/t"},
		{"FLAPANGLE", "Klappenausschlag"},

		{"ELEMENT", "Element"},
		{"PIVOT", "Drehpunkt"},
		{"PIV_X", "Drehpunkt x"},
		{"PIV_Y", "Drehpunkt y"},
		{"ROT", "Drehwinkel"},
		{"TRANS_X", "Verschiebung x"},
		{"TRANS_Y", "Verschiebung y"},
		{"TE_GAP", "Hinterkantendicke"},
		{"REM2", "Änderungen von Dicke und Wölbung arbeiten nur in y-Richtung."},

		{"UNDO", "Rückgängig"},
		{"EMPTY", "   - leer -   "},
		{"DUPLICATE", "Duplizieren"},
		{"DELETE", "Löschen"},
		{"FLIP", "Spiegeln"},
		{"SMOOTHY", "Glätten y"},
		
		// hybrid design
		{"DESTITLE", "Profilentwurf"},
		{"RELAX", "Relaxieren mit"},
		{"D_STEPS", "Schrittzahl"},
		{"D_STEP", "Schritt"},
		{"CP_SHORT", "Cp"},
		{"CP_LONG", "Druckbeiwert"},
		{"REM6", "Der Entwurf ändert nur die y-Koordinaten."},
		{"TARGET", "Ziel"},
		{"CURRENT", "Aktuell"},
		{"NOSYMMETRY", "einseitige Cp-Modification"},
		{"SYMMETRY", "symmetrische Cp-Modifikation (Dicke)"},
		{"ASYMMETRY", "anti-symmetrische Cp-Modification (Wölbung)"},
		{"SMOOTH", "glatte Zieldruckverteilung"},
		{"X_OR_S", "y(x) oder y(s)"},
		{"LE_ZOOM", "Nasenlupe"},
		{"SETUP", "Initialisierung"},
		{"DODESIGN", "Entwerfen!"},

		// velocity data plot
		{"REDRAW", "Neu zeichnen"},
		{"DETAILS", "Details..."},
		{"VELOTITLE", "Geschwindigkeitsverteilungen"},
		{"ALFA_0", "erster Anstellwinkel"},
		{"ALFA_1", "letzter Anstellwinkel"},
		{"ALFA_D", "Anstellwinkelschritt"},
		{"VELDIST", "Geschwindigkeitsverteilungen"},
		{"CPDIST", "Druckbeiwert-Verteilungen"},
		{"MACHDIST", "Machzahl-Verteilungen"},
		{"VELRATIO", "Geschwindigkeitsverhältnis v/V"},
		{"CPCOEFF" , "Druckbeiwert Cp"},
		{"REM3", "Die Geschwindigkeitsverteilung hebt Ungenauigkeiten der Kontur hervor."},
		{"CP_CRIT", "Cp*"},
		{"MACH_CRIT", "M krit."},

		{"ANALYZE", "Analysieren!"},
		
		// Strömungsfeld
		{"FIELDTITLE" , "Strömungsfeld"},
		{"X_STEPS" , "Schritte in x-Richtung"},
		{"Y_STEPS" , "Schritte in y-Richtung"},
		{"TUFTS" , "schwarze Fädchen"},
		{"FIELDPLOT" , "farbiges Feld"},
		{"ISOLINES" , "Iso Cp Linien"},
		{"NORMVECTOR" , "Cp Vektoren"},
		{"STREAMLINES" , "Stromlinen"},
		{"ACCURACY" , "höhere Genaugkeit"},
		{"TIMED" , "Zeitmarken"},
		{"ZOOMOUT" , "Feldgröße"},
		{"COLORMAP" , "Farbspektrum Typ"},
		
		// Impulssatz
		{"INT_1", "Anwendung des Impulssatzes"},
		{"INT_2", "Integration entlang eines kreisförmigen Pfads mit R = %.1f"},
		{"INT_3", "Zum Vergleich: Integration über die Körperoberfläche"},
		{"INT_4", "(Dieser Text wurde auch in die Zwischenablage kopiert)"},

		// polars
		{"POLARTITLE", "Profilpolaren"},
		{"RE_0", "erste Reynoldszahl"},
		{"RE_1", "letzte Reynoldszahl"},
		{"RE_D", "Reynoldszahlschritt"},
		
		{"ROUGHNESS", "Oberfläche"},
		{"ROUGH_0","glatt"},
		{"ROUGH_1","lackierter Stoff"},
		{"ROUGH_2","NACA Standard"},
		{"ROUGH_3","Fliegen und Schmutz"},

		{"STALLMODEL", "Überzieh-Modell"},
		{"SM_1","Calcfoil"},
		{"SM_2","Eppler"},
		{"SM_3","keines"},

		{"TRANSITIONMODEL", "Umschlags-Modell"},
		{"TM_1","Eppler Standard"},
		{"TM_2","Eppler erweitert"},
		{"TM_3","Michel 1"},
		{"TM_4","Michel 2"},
		{"TM_5","H12-Re(s)"},
		{"TM_6","Granville"},
		{"TM_7","Drela e^n Approximation, Xfoil vor 1991"},
		{"TM_8","Drela e^n Approximation, Xfoil nach 1991"},
		{"TM_9","Arnal, Approximation von Würz"},

		{"DRAGPLOT", "Ca-Cw Diagramm"},
		{"DRAGTABLE", "Ca-Cw Tabelle"},
		{"RE", "Re"},
		{"CL", "Ca"},
		{"CM", "Cm 0.25"},
		{"CD", "Cw"},
		
		{"C_L", "C\\_a"},
		{"C_M", "C\\_m 0.25"},
		{"C_D", "C\\_w"},

		{"VV", "v/V"},
		{"REM4", "Maximal"},
		{"REM5", "Reynoldszahlen werden in den Tabellen gespeichert."},

		{"LIFT","Auftrieb"},
		{"MOMENT","Moment"},

		{"UPPER","Oben"},
		{"LOWER","Unten"},

		// boundary layer parameters
		{"UP_SUR", "Oberseite"},
		{"LO_SUR", "Unterseite"},

		{"TRANS","Umschlag"},


		// error messages
		{"ERR_ALFAS", "Die Vorgaben für den Anstellwinkel würden eine große Zahl von Daten erzeugen.\n \nWerte wurden zurückgesetzt"},
		{"ERR_RENOS", "Die Vorgaben für die Reynoldszahlen würden eine große Zahl von Daten erzeugen.\n \nWerte wurden zurückgesetzt"},
		{"ERR_NOPOL", "Es sind keine Polaren vorhanden,\ndie kopiert oder gespeichert werden könnten."},
		{"ERR_NOFOIL", "Es ist kein Profil vorhanden.\nAuf der Geometriekarte können Sie eines erzeugen oder importieren."},
		{"ERR_HITGND", "Stop: die Hinterkante des Profils\nwürde den Boden berühren."},
		{"ERR_MATH", "Stop: Ein mathematischer Fehler ist aufgetreten.\nÜberprüfen Sie die Profilgeometrie und alle Parameter."},
		
		{"AIRCRAFTTITLE", "Flugzeug orientierte Polaren"},
		{"MS_0", "erste Flächenbelastung"},
		{"MS_1", "letzte Flächenbelastung"},
		{"MS_D", "Flächenbelastungsschritt"},
		{"CHORD", "Profiltiefe"},
		{"M_OVER_S", "m/S"},
		{"WL", "Flächenbelastung"},
		{"RESQRTCL", "Re*Ca^0.5"},

		// Options dialog
		{"OC_TITLE", "Wählen Sie die gewünschten Optionen."},
		{"VERSION", "Version"},
		{"COUNTRYSETTINGS", "Ländereinstellungen"},
		{"SYSSET", "Ihre aktuellen Systemeinstellungen"},
		{"USERNAME", "Ihr Benutzername ist"},
		{"OSNAME", "Sie verwenden"},
		{"JAVANAME", "Java Version"},
		{"JAVAMEMORY", "Java Speicher ist"},
		{"KBYTES", "kB"},
		{"LANGCODE", "System-Sprachkode ist"},
		{"COUNTRY", "gewähltes Land ist"},
		{"LANGUAGE", "gewählte Sprache ist"},
		{"SYSACCESSDENIED", "Kann nicht auf System.Properties zugreifen, weil Sie JavaFoil als Applet betreiben"},
		{"DECCHAR", "Dezimaltrennzeichen"},
		{"PATHSEP", "Pfad-Trennzeichen"},
		{"DENSITY", "Dichte"},
		{"KINVISC", "Kinematische Zähigkeit"},
		{"VELSOUND", "Schallgeschwindigkeit"},
		{"HEIGHT_TO_SPAN", "Höhe / Spannweite"},
		{"WIG_ONLY", "(nur für Bodeneffekt)"},
		{"SWEEP_ANGLE", "Pfeilwinkel"},
		{"WIG_CB", "Bodeneffekt (Boden bei y=0)"},
		{"FREE_CB", "unbegrenzes Strömungsfeld"},
		{"FROUDE_CB", "Froude Effekt (Wasseroberfläche an y=0)"},

		{"TRANSLAT_1", "Übersetzung ins"},
		{"TRANSLAT_2", "von"},
		{"TRANSLAT_3", "Es gibt keine Version von JavaFoil die Ihrer Ländereinstellung entspricht."},
		{"TRANSLAT_4", "Wenn Sie möchten, können Sie eine Übersetzung erstellen und mir zusenden."},
		{"TRANSLAT_5", "Details dazu finden Sie im Verzeichnis 'Translation' im Installationsverzeichnis."},

		{"ENGLISH", "englische"},
		{"GERMAN", "deutsche"},
		{"FRENCH", "französische"},
		{"ITALIAN", "italienische"},
		{"SPANISH", "spanische"},
		{"PORTUGUESE", "portugiesische"},
		{"DUTCH", "niederländische"},
		{"FINNISH", "finnische"},

		{"CHARSET", "Zeichensatz"},
		{"ENCODING", "verwendet für Dateien und Zwischenablage"},
		{"CLEAR_PREFS", "Einstellungen beim Beenden löschen"},
				
		// boundary layer 		
		{"BLTITLE", "Grenzschicht-Analyse"},
		{"ALFA", "Anstellwinkel"},
		{"DELTAPLOT" , "Dicken"},
		{"SHAPEPLOT" , "Formfaktoren"},
		{"CFPLOT" , "Cf-Beiwerte"},
		{"TU", "U.O."},
		{"TL", "U.U."},
		{"SU", "A.O."},
		{"SL", "A.U."},
		{"BLSTATE", "Zust."},
		{"LAM", "lam."},
		{"TUR", "turb."},
		{"SEP", "abgel."},
		
		// Script Recorder
		{"REC_START", "Aufzeichnung Start"},
		{"REC_STOP", "Aufzeichnung Stop"},
		{"REC_RUN", "Ausführen"},
		{"REC_STEP", "Schritt"},

		{"SCRIPT", "Skript"},

		{"REM_SCR", "Kommentarzeilen beginnen mit //"},
		{"REC_DATE", "aufgezeichnet am"},
		{"REC_TIME", "um"},
		{"REC_BY", "von"},
		
		{"ERR_SCRIPT", "Skriptfehler beim Ausführen des Befehls"},
		{"ERR_PARSE1", "schließende Klammer fehlt"},
		{"ERR_PARSE2", "unbekannter Befehl"},
		{"ROW_SHORT", "Z"},
		{"COL_SHORT", "S"},
		{"ROW_LONG", "Zeile"},
		{"COL_LONG", "Spalte"}

	};

	@Override
	public Object[][] getContents() {
		// Returns the static array itself rather than a copy, so every call yields the same
		// object, including the same inner pair arrays. Because the array is shared, any change
		// made through the returned reference would be seen by every later caller, so callers must
		// treat it as read-only.
		return contents;
	}


}
