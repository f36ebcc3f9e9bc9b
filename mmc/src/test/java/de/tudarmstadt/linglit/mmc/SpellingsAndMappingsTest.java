/*
 * Checks that MASpellingStandardizer's main prints the spellings file path, a count and a
 * bracketed list. It also checks that lookups depend on the word class. Finally it writes a small
 * mappings file and checks that Utils.getMappings keeps only complete entries with a known
 * direction.
 */
package de.tudarmstadt.linglit.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.tudarmstadt.linglit.mmc.strats.MASpellingStandardizer;
import de.tudarmstadt.linglit.mmc.util.Mapping;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SpellingsAndMappingsTest {

    @Test
    public void spellingStandardizerLoadsTheSpellingsFile() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures standard output as UTF-8. The finally block restores it even if main throws, so
        // later tests still print normally.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            MASpellingStandardizer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any line break, so the count of three lines holds on every platform.
        String[] lines = printed.toString("UTF-8").split("\\R");
        assertEquals(3, lines.length);
        assertTrue(lines[0].endsWith("/resources/spellings/spellingsbywordclass.txt"));
        assertEquals("9", lines[1]);
        assertEquals("[sum]", lines[2]);
        MASpellingStandardizer standardizer = new MASpellingStandardizer(new File("resources/spellings/spellingsbywordclass.txt").toURI().toString());
        // The same spelling "loue" becomes "love" as a verb but stays unchanged as an adverb, so
        // the lookup is keyed by word class.
        assertEquals("love", standardizer.standardize("loue", "verb"));
        assertEquals("loue", standardizer.standardize("loue", "adverb"));
        // The one-argument form returns an array; here it holds only the word itself.
        assertEquals("[castle]", Arrays.toString(standardizer.standardize("castle")));
    }

    @Test
    public void mappingsKeepCompleteEntriesOfKnownDirections() throws Exception {
        File file = File.createTempFile("mappings", ".xml");
        file.deleteOnExit();
        // Four entries: a valid toUIMA entry, a valid fromUIMA entry with a subtype, one with the
        // unknown direction "sideways", and a toUIMA entry without "to".
        Files.write(file.toPath(), ("<mappings>"
                + "<mapping direction=\"toUIMA\" from=\"p\" to=\"Paragraph\"/>"
                + "<mapping direction=\"fromUIMA\" from=\"Division\" to=\"div\" subtype=\"chapter\"/>"
                + "<mapping direction=\"sideways\" from=\"a\" to=\"b\"/>"
                + "<mapping direction=\"toUIMA\" from=\"head\"/>"
                + "</mappings>").getBytes(StandardCharsets.UTF_8));
        List<Mapping> mappings = Utils.getMappings(file.getPath());
        // Only the first two survive, in file order, which the index-based checks below rely on.
        assertEquals(2, mappings.size());
        assertEquals("Paragraph", mappings.get(0).to);
        // An absent subtype attribute comes back as null, not as an empty string.
        assertNull(mappings.get(0).subtype);
        assertEquals("chapter", mappings.get(1).subtype);
        assertEquals("fromUIMA", mappings.get(1).direction);
    }
}
