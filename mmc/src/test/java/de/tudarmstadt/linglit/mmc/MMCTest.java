/*
 * Runs the CPE described in desc/CPE/error.xml and polls stats.txt until the run has finished. It
 * then checks the TEI, PAULA, MMAX2, word table, cohesion, modality and statistics output for
 * input/sample.txt, and checks that each XML file parses. A second test feeds three one-token
 * documents straight into the statistics consumer and checks the global average. A third test
 * checks Utils.createPath.
 */
package de.tudarmstadt.linglit.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.jcas.JCas;
import org.apache.uima.util.XMLInputSource;
import org.junit.Test;

/**
 * Runs the default pipeline on input/sample.txt, as MMC.main does, and reads what it wrote.
 */
public class MMCTest {

    /**
     * Resolves the path under Utils.outputDirectory() and decodes it as UTF-8. It throws if the
     * file is absent, which is why the poll loop tests exists() first.
     */
    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(Utils.outputDirectory(), path)), StandardCharsets.UTF_8);
    }

    @Test(timeout = 600000)
    public void pipelineFillsOutput() throws Exception {
        File stats = new File(Utils.outputDirectory(), "stats.txt");
        // Deleting first means the poll loop cannot be satisfied by a stats file left from an
        // earlier run. A false return when the file is absent is ignored.
        stats.delete();
        // The engine runs in its own threads; the statistics end with the global part once all
        // documents are through.
        new MMC().run("desc/CPE/error.xml");
        // Short-circuiting keeps read() from running before the file exists. If the markers never
        // appear, the 600000 ms test timeout ends the test.
        while (!stats.exists() || !read("stats.txt").contains("Average token length")
                || !read("stats.txt").contains("GLOBAL STATS")) {
            Thread.sleep(500);
        }
        Thread.sleep(1000);

        String tei = read("tei/sample.xml");
        assertTrue(tei.contains("<title>sample.txt</title>"));
        // Pins one word's exact id, attribute order, Stanford tag, TreeTagger tag and TreeTagger
        // lemma in the TEI output.
        assertTrue(tei.contains("<w id=\"s2t4\" sPOS=\"NNS\" ttPOS=\"NNS\" ttLemma=\"child\">children</w>"));
        assertTrue(tei.contains("type=\"NP\""));
        // the lines "12", "13" and "14" are a sequence of page numbers
        for (String page : new String[] {"12", "13", "14"}) {
            assertTrue(tei.contains("pageNumber=\"" + page + "\"></pageBreak>"));
        }
        // replacements: long s, hyphenation; de-compounding: split and merge
        assertTrue(tei.contains(">slowly</w>") && tei.contains(">garden</w>"));
        // "old" standing alone while "oldhouse" is absent shows the split case. "notebook" on the
        // next line shows the merge case.
        assertTrue(tei.contains(">old</w>") && !tei.contains("oldhouse"));
        assertTrue(tei.contains(">notebook</w>"));

        for (String kind : new String[] {"text", "tok", "struct", "label", "pos", "lemma"}) {
            // Passing kind as the assertion message names the PAULA layer whose file is missing.
            assertTrue(kind, new File(Utils.outputDirectory(), "paula/mmc/main/mmc.sample." + kind + ".xml").isFile());
        }
        assertTrue(read("paula/mmc/main/mmc.sample.lemma.xml").contains("value=\"child\""));
        assertTrue(read("mmax2/sample/sample.mmax").contains("sample_words.xml"));
        assertTrue(read("mmax2/sample/basedata/sample_words.xml").contains(">children</word>"));
        assertTrue(read("mmax2/sample/markables/sample_Sentence_level.xml").contains("sentence_no=\"9\""));
        assertTrue(read("mmax2/sample/markables/sample_LexicalCohesion_level.xml").contains("lexical_type=\"repetition\""));
        assertTrue(new File(Utils.outputDirectory(), "mmax2/sample/schemes/LexicalCohesion_scheme.xml").isFile());
        // (?s) lets .* cross newlines, so the row may sit anywhere. The \n on both sides forces it
        // to be a whole line: word, lemma, then two tags.
        assertTrue(read("words/sample.tag").matches("(?s).*\nchildren\\s+child\\s+NNS\\s+NNS\n.*"));
        assertTrue(read("cohesion/sample.txt").contains("house is a REPETITION of house"));
        String modality = read("modality/sample.txt");
        assertTrue(modality.contains("The figure below shows the house"));
        assertFalse(modality.contains("Nobody"));
        assertTrue(read("stats.txt").contains("Stats for sample.txt"));
        assertTrue(read("stats.txt").contains("Number of sentences:\t10 (0 skipped)"));

        // "figure" and "image" share a WordNet sense
        assertTrue(read("cohesion/sample.txt").contains("SYNONYM of image"));
        // "&" and "--" in the last sentence leave every file well-formed XML
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Turns off fetching of external DTDs, so parsing needs no DTD files. parse throws on
        // malformed XML, which fails the test.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        for (String path : new String[] {"tei/sample.xml", "cohesion/sample.txt", "modality/sample.txt",
                "paula/mmc/main/mmc.sample.tok.xml", "paula/mmc/main/mmc.sample.pos.xml",
                "paula/mmc/main/mmc.sample.lemma.xml", "mmax2/sample/basedata/sample_words.xml"}) {
            factory.newDocumentBuilder().parse(new File(Utils.outputDirectory(), path));
        }
    }

    @Test
    public void globalAveragesAreMeansOfTheDocuments() throws Exception {
        // Creates the output directory so the consumer can write stats.txt when this test runs
        // without the pipeline test.
        new File(Utils.outputDirectory()).mkdirs();
        AnalysisEngine statistics = UIMAFramework.produceAnalysisEngine(UIMAFramework.getXMLParser()
                .parseResourceSpecifier(new XMLInputSource("desc/consumer/StatisticsPrinter.xml")));
        // documents of one token each, 1, 3 and 5 characters long
        for (String word : new String[] {"a", "bbb", "ccccc"}) {
            JCas jCas = statistics.newJCas();
            jCas.setDocumentText(word);
            DocumentMetaData metaData = new DocumentMetaData(jCas, 0, word.length());
            metaData.setDocumentTitle(word);
            metaData.addToIndexes();
            // One Token spanning the whole text, so each document's token length equals its word's
            // length.
            new Token(jCas, 0, word.length()).addToIndexes();
            statistics.process(jCas);
        }
        // Ends the collection, after which stats.txt holds the GLOBAL STATS part. The expected 3
        // is (1 + 3 + 5) / 3.
        statistics.collectionProcessComplete();
        String stats = read("stats.txt");
        // Searching only after "GLOBAL STATS" keeps the per-document lines from satisfying the
        // check.
        assertTrue(stats.substring(stats.indexOf("GLOBAL STATS")).contains("Average token length:\t\t3 characters"));
    }

    @Test
    public void createPathMakesEveryMissingLevel() {
        // nanoTime gives a fresh name, so none of the three levels exists beforehand.
        File top = new File("created-" + System.nanoTime());
        File path = new File(new File(top, "a"), "b");
        assertTrue(Utils.createPath(path.getPath()));
        // Deletes innermost first, because File.delete fails on a non-empty directory. Each delete
        // returning true also confirms that level was created.
        assertTrue(path.delete() && path.getParentFile().delete() && top.delete());
    }
}
