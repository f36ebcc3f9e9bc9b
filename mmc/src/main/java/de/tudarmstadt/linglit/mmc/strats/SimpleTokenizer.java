/*
 * Splits a sentence into maximal runs of letters. It then lets the untokenizable handler add
 * single-character spans for leftover symbols, and sorts all spans.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.TupleSpanComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SimpleTokenizer implements TokenizerStrategy {

    private static final char SPACE = ' ';

    private UntokenizableHandler untokenizablesHandler;
    private TupleSpanComparator comparator;
    
    public SimpleTokenizer() {
        untokenizablesHandler = new SimpleUntokenizableHandler();
        comparator = new TupleSpanComparator();
    }
    
    @Override
    public List<Tuple<Integer, Integer>> tokenize(String sentence) {
        List<Tuple<Integer, Integer>> tokens = new LinkedList<Tuple<Integer, Integer>>();
        char[] chars = sentence.toCharArray();
        int begin = 0;
        int end = 0;
        for(int i = 0; i < chars.length; i++) {
            // Every non-letter, space included, ends the current run. For example "ab, c" gives
            // [0,2) and [4,5), and the handler later adds [2,3) for the comma.
            if(chars[i] == SPACE || !Character.isLetter(chars[i])) {
                end = i;
                if(end > begin) { // chars between current and previous delimiter
                    tokens.add(new Tuple<Integer, Integer>(begin, end));
                }
                // begin skips past the delimiter; consecutive delimiters leave end equal to begin,
                // so no empty token is added.
                begin = end + 1;
            }
        }
        // letters after the last delimiter form the final token
        if(chars.length > begin) {
            tokens.add(new Tuple<Integer, Integer>(begin, chars.length));
        }
        untokenizablesHandler.addUntokenizables(sentence, tokens);
        Collections.sort(tokens, comparator);
        return tokens;
    }
}
