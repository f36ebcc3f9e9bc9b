/*
 * Builds annotators from their descriptors under desc/, overriding chosen parameters. It runs them
 * in pipeline order on one CAS prepared as the reader would leave it, then compares covered texts
 * or token features with expected lists. Each test varies one stage's strategy through these
 * settings. The parser's spans and the de-compounding handler are tested directly on their own
 * classes.
 */
package de.tudarmstadt.linglit.mmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.tudarmstadt.linglit.mmc.strats.DeCompoundingErrorHandler;
import de.tudarmstadt.linglit.mmc.strats.PhraseTree;
import de.tudarmstadt.linglit.mmc.strats.StanfordParser;
import de.tudarmstadt.linglit.mmc.type.Document;
import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.PageBreak;
import de.tudarmstadt.linglit.mmc.type.Paragraph;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.uima.UIMAFramework;
import org.apache.uima.analysis_engine.AnalysisEngine;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceCreationSpecifier;
import org.apache.uima.util.XMLInputSource;
import org.junit.Test;

/**
 * Each strategy a descriptor can choose, run through its annotator as the pipeline starts it.
 */
public class StrategiesTest {

    /**
     * Two sentences: "Dr." checks abbreviation handling, "Smith's" checks clitic splitting, and
     * "loudly" is a word the taggers disagree on.
     */
    private static final String TEXT = "Dr. Smith's dogs were barking loudly. They ran home.";

    /** Produces a component from its descriptor with the given parameters set. */
    private static AnalysisEngine produce(String descriptor, Object... settings) throws Exception {
        // Cast so the parameter settings in the metadata can be changed before the engine is
        // produced. Settings changed after produceAnalysisEngine would not reach initialize.
        ResourceCreationSpecifier specifier = (ResourceCreationSpecifier) UIMAFramework.getXMLParser()
                .parseResourceSpecifier(new XMLInputSource("desc/" + descriptor + ".xml"));
        // settings alternate name and value, so i steps by two; an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            specifier.getMetaData().getConfigurationParameterSettings().setParameterValue((String) settings[i], settings[i + 1]);
        }
        return UIMAFramework.produceAnalysisEngine(specifier);
    }

    /** A CAS holding text as the reader leaves it: its metadata and the document root. */
    private static JCas read(AnalysisEngine engine, String text) throws Exception {
        JCas jCas = engine.newJCas();
        // The title set below decides output names, such as words/strategies.tag and
        // tei/strategies.xml, which the tagger test reads. The Document spans the whole text as
        // the root markup.
        jCas.setDocumentText(text);
        DocumentMetaData metaData = new DocumentMetaData(jCas, 0, text.length());
        metaData.setDocumentId("1");
        metaData.setDocumentTitle("strategies.txt");
        metaData.setDocumentUri(Utils.inputDirectory() + File.separator + "strategies.txt");
        metaData.addToIndexes();
        new Document(jCas, 0, text.length()).addToIndexes();
        return jCas;
    }

    private static JCas annotate(Object[] sentenceSettings, Object[] tokenizerSettings, Object[] taggerSettings,
            Object[] lemmatizerSettings) throws Exception {
        AnalysisEngine sentences = produce("annotator/SentenceMarker", sentenceSettings);
        // The sentence marker's engine creates the CAS, and every later engine processes that same
        // CAS, so all descriptors must share one type system.
        JCas jCas = read(sentences, TEXT);
        sentences.process(jCas);
        produce("annotator/Tokenizer", tokenizerSettings).process(jCas);
        // null leaves a stage out, while NONE runs it with its descriptor defaults.
        if (taggerSettings != null) {
            produce("annotator/PartOfSpeechTagger", taggerSettings).process(jCas);
        }
        if (lemmatizerSettings != null) {
            produce("annotator/Lemmatizer", lemmatizerSettings).process(jCas);
        }
        return jCas;
    }

    private static List<String> covered(JCas jCas, int type) {
        List<String> result = new ArrayList<String>();
        // The annotation index iterates in offset order, so results line up with the text.
        for (FSIterator<Annotation> it = jCas.getAnnotationIndex(type).iterator(); it.hasNext();) {
            result.add(it.next().getCoveredText());
        }
        return result;
    }

    private static List<String> feature(JCas jCas, String name) {
        List<String> result = new ArrayList<String>();
        for (FSIterator<Annotation> it = jCas.getAnnotationIndex(Token.type).iterator(); it.hasNext();) {
            Token token = (Token) it.next();
            // Reads the feature generically by base name. An unset string feature gives null,
            // which the expected lists below use.
            result.add(token.getFeatureValueAsString(token.getType().getFeatureByBaseName(name)));
        }
        return result;
    }

    private static final Object[] NONE = {};

    @Test
    public void sentenceSplitters() throws Exception {
        List<String> expected = Arrays.asList("Dr. Smith's dogs were barking loudly.", "They ran home.");
        // Both the default splitter and the OpenNLP one must keep "Dr." inside the first sentence.
        assertEquals(expected, covered(annotate(NONE, NONE, null, null), Sentence.type));
        assertEquals(expected, covered(annotate(new Object[] {"UseOpenNlpSentenceSplitter", true}, NONE, null, null),
                Sentence.type));
    }

    @Test
    public void sentencesFillTheGapsBetweenChildMarkup() throws Exception {
        AnalysisEngine sentences = produce("annotator/SentenceMarker");
        JCas jCas = read(sentences, "Intro here. Inner part. Outro here.");
        Document document = (Document) jCas.getAnnotationIndex(Document.type).iterator().next();
        // Offsets 12 to 23 cover exactly "Inner part.": "Intro here. " takes 12 characters and
        // "Inner part." takes 11.
        Paragraph paragraph = new Paragraph(jCas, 12, 23);
        paragraph.addToIndexes();
        Utils.setChildren(document, Arrays.<Markup>asList(paragraph));
        sentences.process(jCas);
        assertEquals(Arrays.asList("Intro here.", "Inner part.", "Outro here."), covered(jCas, Sentence.type));
        List<String> children = new ArrayList<String>();
        for (int i = 0; i < document.getChildren().size(); i++) {
            children.add(document.getChildren(i).getClass().getSimpleName() + " " + document.getChildren(i).getId());
        }
        // the gaps' sentences join the paragraph in text order, then the paragraph's own is found
        assertEquals(Arrays.asList("Sentence s1", "Paragraph " + paragraph.getId(), "Sentence s2"), children);
        // The paragraph's own sentence is numbered after the two gap sentences, so it gets s3.
        assertEquals("s3", paragraph.getChildren(0).getId());
        assertEquals(1, paragraph.getChildren().size());
    }

    @Test
    public void pageNumbersFromOneAndAtTheEnd() throws Exception {
        // The numbers stand alone between blank lines; the last one ends the text with no newline
        // after it.
        String text = "First page.\n\n1\n\nSecond page.\n\n2\n\nThird page.\n\n3";
        AnalysisEngine sentences = produce("annotator/SentenceMarker");
        JCas jCas = read(sentences, text);
        sentences.process(jCas);
        produce("annotator/Tokenizer").process(jCas);
        produce("annotator/PageMarker").process(jCas);
        List<Integer> pages = new ArrayList<Integer>();
        for (FSIterator<Annotation> it = jCas.getAnnotationIndex(PageBreak.type).iterator(); it.hasNext();) {
            pages.add(((PageBreak) it.next()).getPageNumber());
        }
        assertEquals(Arrays.asList(1, 2, 3), pages);
    }

    @Test
    public void tokenizers() throws Exception {
        // The default tokenizer keeps "Dr." whole and splits off "'s". The simple tokenizer splits
        // at every punctuation mark. The MorphAdorner tokenizer matches the default here.
        assertEquals(Arrays.asList("Dr.", "Smith", "'s", "dogs", "were", "barking", "loudly", ".", "They",
                "ran", "home", "."), covered(annotate(NONE, NONE, null, null), Token.type));
        assertEquals(Arrays.asList("Dr", ".", "Smith", "'", "s", "dogs", "were", "barking", "loudly", ".",
                "They", "ran", "home", "."), covered(annotate(NONE, new Object[] {"UseStanfordTokenizer", false,
                "UseSimpleTokenizer", true}, null, null), Token.type));
        assertEquals(Arrays.asList("Dr.", "Smith", "'s", "dogs", "were", "barking", "loudly", ".", "They",
                "ran", "home", "."), covered(annotate(NONE, new Object[] {"UseStanfordTokenizer", false,
                "UseMorphAdornerTokenizer", true}, null, null), Token.type));
    }

    @Test
    public void taggersAndLemmatizers() throws Exception {
        File lexicon = File.createTempFile("lexicon", ".txt");
        lexicon.deleteOnExit();
        // One lexicon line: word, tab, tag.
        Files.write(lexicon.toPath(), "barking\tJJ\n".getBytes(StandardCharsets.UTF_8));
        // The Stanford and TreeTagger flags are left at their descriptor defaults; the filled
        // stanfordPOS and treeTaggerPOS lists show that both are on.
        JCas jCas = annotate(NONE, NONE, new Object[] {"UseMorphAdornerTagger", true, "MorphAdornerParameterFile",
                lexicon.toURI().toString()}, new Object[] {"UseMorphAdornerLemmatizer", true});
        // the parser takes the unknown "loudly" for a noun, the tagger for an adverb
        assertEquals(Arrays.asList("NNP", "NNP", "POS", "NNS", "VBD", "VBG", "NNS", ".", "PRP", "VBD", "NN", "."),
                feature(jCas, "stanfordPOS"));
        assertEquals(Arrays.asList("NNP", "NNP", "POS", "NNS", "VBD", "VBG", "RB", ".", "PRP", "VBD", "NN", "."),
                feature(jCas, "treeTaggerPOS"));
        // the lexicon decides for the words it lists
        assertEquals("JJ", feature(jCas, "morphAdornerPOS").get(5));
        assertEquals(Arrays.asList("Dr.", "Smith", "'s", "dog", "be", "bark", "loudly", ".", "they", "run",
                "home", "."), feature(jCas, "treeTaggerLemma"));
        // MorphAdorner lemmas are lowercased and keep only "'" for "'s". The "." tokens get no
        // lemma, so their feature stays null.
        assertEquals(Arrays.asList("dr.", "smith", "'", "dog", "be", "bark", "loudly", null, "they",
                "run", "home", null), feature(jCas, "morphAdornerLemma"));
        // Turns on the MorphAdorner lemma and tag columns, giving the six-column header checked
        // below.
        produce("consumer/WordsWriter", "MorphAdornerLemmas", true, "MorphAdornerPos", true).process(jCas);
        File tableFile = new File(Utils.outputDirectory(), "words/strategies.tag");
        String table = new String(Files.readAllBytes(tableFile.toPath()), StandardCharsets.UTF_8);
        tableFile.delete();
        // Runs of spaces and tabs become one space, so column padding does not matter. Row 0 is
        // the header and rows 1 to 4 are Dr., Smith, 's and dogs.
        String[] rows = table.replaceAll("[ \t]+", " ").split("\n");
        assertEquals("Word: Lemma(TT): Lemma(MA): POS(TT): POS(S): POS(MA):", rows[0]);
        assertEquals("dogs dog dog NNS NNS NNS", rows[4]);

        // without a lexicon the tagger's own tag stands, and the Stanford tagger stays off
        jCas = annotate(NONE, NONE, new Object[] {"UseMorphAdornerTagger", true, "UseStanfordTagger", false,
                "UseTreeTagger", false}, null);
        assertEquals("VBG", feature(jCas, "morphAdornerPOS").get(5));
        // stanfordPOS stays unset because no Stanford tagger ran.
        assertEquals(null, feature(jCas, "stanfordPOS").get(5));

        // the title is escaped in the TEI header
        ((DocumentMetaData) jCas.getAnnotationIndex(DocumentMetaData.type).iterator().next()).setDocumentTitle("A $1 & B");
        produce("consumer/TEIWriter").process(jCas);
        File teiFile = new File(Utils.outputDirectory(), "tei/strategies.xml");
        String tei = new String(Files.readAllBytes(teiFile.toPath()), StandardCharsets.UTF_8);
        teiFile.delete();
        assertTrue(tei.contains("<title>A $1 &amp; B</title>"));
    }

    @Test
    public void parserSpansFollowTheTokenSeparator() throws Exception {
        // the tokens stand in "the  dog  barks", two spaces apart
        PhraseTree sentence = new StanfordParser("edu/stanford/nlp/models/lexparser/englishPCFG.ser.gz", "  ", 80)
                .chunk(new String[] {"the", "dog", "barks"});
        // The root's first child is taken to be the noun phrase, and its second child the "dog"
        // node.
        PhraseTree nounPhrase = (PhraseTree) sentence.getChildren()[0];
        PhraseTree dog = (PhraseTree) nounPhrase.getChildren()[1];
        assertEquals(Arrays.asList(0, 15, 0, 8, 5, 8), Arrays.asList(sentence.getBegin(), sentence.getEnd(),
                nounPhrase.getBegin(), nounPhrase.getEnd(), dog.getBegin(), dog.getEnd()));
    }

    @Test
    public void deCompoundingKeepsSpansAndNeedsItsDictionaries() throws Exception {
        String frequencies = "resources/dictionaries/frequencies.txt", scientific = "resources/dictionaries/scientific.txt";
        // the first merge removes a gap of two spaces; the second pair is found where it is
        assertEquals("a notebook and a notebook", new DeCompoundingErrorHandler(frequencies, scientific)
                .handle("a note  book and a note book"));
        // Each pair has exactly one missing file. The constructor must throw IOException naming
        // it. fail throws AssertionError, which this catch does not take, so a missing exception
        // still fails the test.
        for (String[] dictionaries : new String[][] {{"missing.txt", scientific}, {frequencies, "missing.txt"}}) {
            try {
                new DeCompoundingErrorHandler(dictionaries[0], dictionaries[1]);
                fail("no error for " + Arrays.toString(dictionaries));
            } catch (IOException e) {
                assertTrue(e.getMessage().contains("missing.txt"));
            }
        }
    }
}
