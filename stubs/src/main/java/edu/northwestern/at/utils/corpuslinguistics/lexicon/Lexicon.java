/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.lexicon;

import java.io.IOException;
import java.net.URL;

/**
 * Words with their parts of speech.
 */
public interface Lexicon {

    void loadLexicon(URL url, String encoding) throws IOException;

    /** The part of speech the lexicon gives a word, null for a word it does not list. */
    String getPartOfSpeech(String word);
}
