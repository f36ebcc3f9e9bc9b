/*
 * Tokenizes a sentence with a library word tokenizer and converts the words into character spans.
 * It then adds one-character spans for the non-space characters that no word covers, and sorts the
 * result.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.TupleSpanComparator;

import edu.northwestern.at.utils.corpuslinguistics.tokenizer.DefaultWordTokenizer;
import edu.northwestern.at.utils.corpuslinguistics.tokenizer.WordTokenizer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class MATokenizer implements TokenizerStrategy, Logging {

    private final WordTokenizer tokenizer;
    private final SimpleUntokenizableHandler untokenizableHandler;
    private final TupleSpanComparator comparator;
    private Logger logger;

    public MATokenizer() {
        tokenizer = new DefaultWordTokenizer();
        untokenizableHandler = new SimpleUntokenizableHandler();
        comparator = new TupleSpanComparator();
    }

    @Override
    public List<Tuple<Integer, Integer>> tokenize(String sentence) {
        List<String> words = tokenizer.extractWords(sentence);
        List<Tuple<Integer, Integer>> tokens = new LinkedList<Tuple<Integer, Integer>>();
        int offset = 0;
        for (String word : words) {
            // Searching from the end of the previous word maps repeated words to successive
            // occurrences rather than the first one.
            int begin = sentence.indexOf(word, offset);
            int end = begin + word.length();
            offset = end;
            tokens.add(new Tuple<Integer, Integer>(begin, end));
        }
        // The list is a LinkedList, so the handler can append uncovered characters to it. Sorting
        // with TupleSpanComparator follows, so those appended spans do not all stay at the end.
        untokenizableHandler.addUntokenizables(sentence, tokens);
        Collections.sort(tokens, comparator);
        log(Level.INFO, tokens.toString());
        return tokens;
    }
    
    private void log(Level level, String message) {
        if (logger != null) {
            logger.log(level, message);
        }
    }

    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
