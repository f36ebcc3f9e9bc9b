/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.adornedword;

/**
 * A word with the part of speech a tagger gave it.
 */
public class AdornedWord {

    private final String partsOfSpeech;

    public AdornedWord(String partsOfSpeech) {
        this.partsOfSpeech = partsOfSpeech;
    }

    public String getPartsOfSpeech() {
        return partsOfSpeech;
    }
}
