/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.sentencesplitter;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.WordToSentenceProcessor;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text into sentences with Stanford's tokenizer and sentence splitter.
 */
public class DefaultSentenceSplitter {

    /** The sentences of a text, each a list of its words as written. */
    public List<List<String>> extractSentences(String text) {
        List<CoreLabel> labels = new PTBTokenizer<CoreLabel>(new StringReader(text), new CoreLabelTokenFactory(true), "").tokenize();
        List<List<String>> sentences = new ArrayList<List<String>>();
        for (List<CoreLabel> sentence : new WordToSentenceProcessor<CoreLabel>().process(labels)) {
            List<String> words = new ArrayList<String>();
            for (CoreLabel label : sentence) {
                words.add(text.substring(label.beginPosition(), label.endPosition()));
            }
            sentences.add(words);
        }
        return sentences;
    }

    /**
     * The n + 1 boundaries of n sentences: where the first sentence starts, then where each
     * sentence ends. Sentence i runs from boundary i to boundary i + 1.
     */
    public int[] findSentenceOffsets(String text, List<List<String>> sentences) {
        int[] offsets = new int[sentences.size() + 1];
        int position = 0;
        for (int i = 0; i < sentences.size(); i++) {
            for (String word : sentences.get(i)) {
                int begin = text.indexOf(word, position);
                if (i == 0 && position == 0) {
                    offsets[0] = begin;
                }
                position = begin + word.length();
            }
            offsets[i + 1] = position;
        }
        return offsets;
    }
}
