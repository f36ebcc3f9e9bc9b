/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.lemmatizer;

import edu.stanford.nlp.process.Morphology;

/**
 * Lemmatizes with Stanford's morphology; a word without a letter, such as a number or a
 * punctuation mark, has no lemma.
 */
public class DefaultLemmatizer implements Lemmatizer {

    private final Morphology morphology = new Morphology();

    @Override
    public String lemmatize(String spelling) {
        for (int i = 0; i < spelling.length(); i++) {
            if (Character.isLetter(spelling.charAt(i))) {
                return morphology.stem(spelling);
            }
        }
        return "*";
    }
}
