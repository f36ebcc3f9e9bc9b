package de.tudarmstadt.linglit.mmc.util;

import de.tudarmstadt.linglit.mmc.type.Markup;

import java.util.HashMap;
import java.util.Map;

/**
 * Short names of the markup types, used in generated ids.
 */
public final class Mnemonic {

	private static final Map<String, String> MNEMONICS = new HashMap<String, String>();

	static {
		MNEMONICS.put("Document", "D");
		MNEMONICS.put("Division", "DIV");
		MNEMONICS.put("Paragraph", "P");
		MNEMONICS.put("Sentence", "S");
		MNEMONICS.put("Phrase", "PH");
		MNEMONICS.put("Token", "T");
		MNEMONICS.put("PageBreak", "PB");
		MNEMONICS.put("Heading", "H");
		MNEMONICS.put("Figure", "FIG");
		MNEMONICS.put("Graphic", "G");
		MNEMONICS.put("List", "L");
		MNEMONICS.put("ListItem", "LI");
		MNEMONICS.put("ListLabel", "LL");
		MNEMONICS.put("Table", "TAB");
		MNEMONICS.put("TableRow", "TR");
		MNEMONICS.put("TableCell", "TC");
	}

	private Mnemonic() {}

	/**
	 * The short name of the markup's class; "M" for a class without one.
	 */
	public static String forMarkup(Markup markup) {
		String mnemonic = MNEMONICS.get(markup.getClass().getSimpleName());
		return mnemonic != null ? mnemonic : "M";
	}
}
