package de.tudarmstadt.linglit.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Runs the default pipeline on input/sample.txt, as MMC.main does, and reads what it wrote.
 */
public class MMCTest {

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(Utils.outputDirectory(), path)), StandardCharsets.UTF_8);
    }

    @Test(timeout = 600000)
    public void pipelineFillsOutput() throws Exception {
        File stats = new File(Utils.outputDirectory(), "stats.txt");
        stats.delete();
        // The engine runs in its own threads; the statistics end with the global part once all
        // documents are through.
        new MMC().run("desc/CPE/error.xml");
        while (!stats.exists() || !read("stats.txt").contains("Average token length")
                || !read("stats.txt").contains("GLOBAL STATS")) {
            Thread.sleep(500);
        }
        Thread.sleep(1000);

        String tei = read("tei/sample.xml");
        assertTrue(tei.contains("<title>sample.txt</title>"));
        assertTrue(tei.contains("<w id=\"s2t4\" sPOS=\"NNS\" ttPOS=\"NNS\" ttLemma=\"child\">children</w>"));
        assertTrue(tei.contains("type=\"NP\""));
        // the lines "12", "13" and "14" are a sequence of page numbers
        for (String page : new String[] {"12", "13", "14"}) {
            assertTrue(tei.contains("pageNumber=\"" + page + "\"></pageBreak>"));
        }
        // replacements: long s, hyphenation; de-compounding: split and merge
        assertTrue(tei.contains(">slowly</w>") && tei.contains(">garden</w>"));
        assertTrue(tei.contains(">old</w>") && !tei.contains("oldhouse"));
        assertTrue(tei.contains(">notebook</w>"));

        for (String kind : new String[] {"text", "tok", "struct", "label", "pos", "lemma"}) {
            assertTrue(kind, new File(Utils.outputDirectory(), "paula/mmc/main/mmc.sample." + kind + ".xml").isFile());
        }
        assertTrue(read("paula/mmc/main/mmc.sample.lemma.xml").contains("value=\"child\""));
        assertTrue(read("mmax2/sample/sample.mmax").contains("sample_words.xml"));
        assertTrue(read("mmax2/sample/basedata/sample_words.xml").contains(">children</word>"));
        assertTrue(read("mmax2/sample/markables/sample_Sentence_level.xml").contains("sentence_no=\"9\""));
        assertTrue(read("mmax2/sample/markables/sample_LexicalCohesion_level.xml").contains("lexical_type=\"repetition\""));
        assertTrue(new File(Utils.outputDirectory(), "mmax2/sample/schemes/LexicalCohesion_scheme.xml").isFile());
        assertTrue(read("words/sample.tag").matches("(?s).*\nchildren\\s+child\\s+NNS\\s+NNS\n.*"));
        assertTrue(read("cohesion/sample.txt").contains("house is a REPETITION of house"));
        String modality = read("modality/sample.txt");
        assertTrue(modality.contains("The figure below shows the house"));
        assertFalse(modality.contains("Nobody"));
        assertTrue(read("stats.txt").contains("Stats for sample.txt"));
        assertTrue(read("stats.txt").contains("Number of sentences:\t9 (0 skipped)"));
    }
}
