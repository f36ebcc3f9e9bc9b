/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.postagger;

import edu.northwestern.at.utils.corpuslinguistics.adornedword.AdornedWord;
import edu.northwestern.at.utils.corpuslinguistics.lexicon.Lexicon;

import java.util.List;

public interface PartOfSpeechTagger {

    /** One tagged word per word of the sentence, in order. */
    List<AdornedWord> tagSentence(List<String> sentence);

    void setLexicon(Lexicon lexicon);
}
