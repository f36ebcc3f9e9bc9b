/*
 * Adapts a library lemmatizer to LemmatizerStrategy, mapping each word of an array to its lemma at
 * the same index.
 */
package de.tudarmstadt.linglit.mmc.strats;

import edu.northwestern.at.utils.corpuslinguistics.lemmatizer.DefaultLemmatizer;
import edu.northwestern.at.utils.corpuslinguistics.lemmatizer.Lemmatizer;

public class MALemmatizer implements LemmatizerStrategy {

    private final Lemmatizer lemmatizer;

    public MALemmatizer() throws Exception {
        lemmatizer = new DefaultLemmatizer();
    }

    private String lemmatize(String word) {
        String lemma = lemmatizer.lemmatize(word);
        // The lemmatizer's "*" result is returned as null, so result arrays may hold nulls.
        return !lemma.equals("*") ? lemma : null;
    }

    @Override
    public String[] lemmatize(String[] words) {
        String[] lemmas = new String[words.length];
        for (int i = 0; i < words.length; i++) {
            lemmas[i] = lemmatize(words[i]);
        }
        return lemmas;
    }

    /**
     * Part-of-speech tags are ignored; the lemmas depend on the words alone.
     */
    @Override
    public String[] lemmatize(String[] texts, String[] pos) {
        return lemmatize(texts);
    }
}
