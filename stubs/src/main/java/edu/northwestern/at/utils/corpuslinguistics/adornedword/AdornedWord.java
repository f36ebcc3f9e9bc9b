/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.adornedword;

/**
 * A word with the part of speech a tagger gave it.
 */
public class AdornedWord {

    private final String token;
    private final String partsOfSpeech;

    public AdornedWord(String token, String partsOfSpeech) {
        this.token = token;
        this.partsOfSpeech = partsOfSpeech;
    }

    public String getPartsOfSpeech() {
        return partsOfSpeech;
    }

    @Override
    public String toString() {
        return token + "/" + partsOfSpeech;
    }
}
