/*
 * Adapts a library part-of-speech tagger to TaggingStrategy, returning one tag string for each
 * word the tagger reports back from a token array.
 */
package de.tudarmstadt.linglit.mmc.strats;

import edu.northwestern.at.utils.corpuslinguistics.adornedword.AdornedWord;
import edu.northwestern.at.utils.corpuslinguistics.lexicon.DefaultLexicon;
import edu.northwestern.at.utils.corpuslinguistics.lexicon.Lexicon;
import edu.northwestern.at.utils.corpuslinguistics.postagger.DefaultPartOfSpeechTagger;
import edu.northwestern.at.utils.corpuslinguistics.postagger.PartOfSpeechTagger;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class MAPosTagger implements TaggingStrategy {

    private static final String ENCODING = "UTF-8";
    
    private final PartOfSpeechTagger tagger;

    public MAPosTagger() throws Exception {
        tagger = new DefaultPartOfSpeechTagger();
    }
    
    /**
     * Builds the default tagger first and then swaps in a lexicon loaded from the given URL
     * string.
     */
    public MAPosTagger(String lexiconFile) throws Exception {
        this();
        tagger.setLexicon(lexiconFor(lexiconFile));
    }

    @Override
    public String[] tag(String[] tokens) {
        List<AdornedWord> taggedWords = tagger.tagSentence(Arrays.asList(tokens));
        String[] tags = new String[taggedWords.size()];
        int i = 0;
        for (AdornedWord taggedWord : taggedWords) {
            // Tags follow the order in which the tagger returns the words, so tags[i] belongs to
            // the i-th returned word.
            tags[i++] = taggedWord.getPartsOfSpeech();
        }
        return tags;
    }

    private Lexicon lexiconFor(String lexiconFile) throws Exception {
        Lexicon lexicon = new DefaultLexicon();
        // The lexicon is read as UTF-8; a malformed URL or an unreadable lexicon propagates as an
        // exception out of the constructor.
        lexicon.loadLexicon(new URL(lexiconFile), ENCODING);
        return lexicon;
    }
}
