/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.lemmatizer;

public interface Lemmatizer {

    /** The lemma of a word, "*" for a word that has none. */
    String lemmatize(String spelling);
}
