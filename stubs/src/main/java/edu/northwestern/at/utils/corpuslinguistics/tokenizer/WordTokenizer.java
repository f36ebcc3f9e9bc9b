/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.tokenizer;

import java.util.List;

public interface WordTokenizer {

    /** The words of a text, each as it is written there. */
    List<String> extractWords(String text);
}
