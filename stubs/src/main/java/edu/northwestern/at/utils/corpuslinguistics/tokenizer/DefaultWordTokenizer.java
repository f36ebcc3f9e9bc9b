/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.tokenizer;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.PTBTokenizer;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into words with Stanford's Penn Treebank tokenizer.
 */
public class DefaultWordTokenizer implements WordTokenizer {

    @Override
    public List<String> extractWords(String text) {
        List<String> words = new ArrayList<String>();
        // The tokenizer normalizes some words (brackets, quotes); the text between the recorded
        // positions is the word as written.
        for (CoreLabel label : new PTBTokenizer<CoreLabel>(new StringReader(text), new CoreLabelTokenFactory(true), "").tokenize()) {
            words.add(text.substring(label.beginPosition(), label.endPosition()));
        }
        return words;
    }
}
