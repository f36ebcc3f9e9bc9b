/*
 * Corrects wrongly joined or split words using a word-frequency dictionary, and leaves listed
 * scientific terms untouched. handle tokenizes the text into begin/end offset spans. decompound
 * then inserts a space into rare tokens where the two halves score better. compound joins a
 * below-average token to its successor when the joined form scores higher. Both passes edit the
 * shared text and tokens fields in place, so every edit must shift the offsets of all later spans
 * to keep them aligned with the text.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Stopwatch;
import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class DeCompoundingErrorHandler implements ErrorHandler, Logging {
    
    /**
     * All frequencies, their sum and the average use 10 significant digits with half-up rounding.
     */
    private static final MathContext MATH_CONTEXT = new MathContext( 10,
            RoundingMode.HALF_UP);
    
    private static final BigDecimal BIG_ZERO = new BigDecimal( 0,
            MATH_CONTEXT);

    private TokenizerStrategy tokenizer = new StanfordTokenizer();

    /**
     * Spans as begin (inclusive) and end (exclusive) offsets into text, rebuilt on each handle
     * call.
     */
    private List<Tuple<Integer, Integer>> tokens = new ArrayList<Tuple<Integer, Integer>>();

    private Map<String, BigDecimal> freqDict;
    private Set<String> sciDict;
    /**
     * Equals minFreq; decompound only tries to split tokens scoring strictly below it.
     */
    private BigDecimal threshold;

    private BigDecimal minFreq;
    private BigDecimal maxFreq;
    /**
     * Mean of all frequencies read; compound only merges tokens below it, and decideSplitting
     * tests first parts against it.
     */
    private BigDecimal avgFreq;

    private Logger logger = null;

    private String text;

    public DeCompoundingErrorHandler(String frequencyDictionary, String scientificDictionary)
                throws IOException {

        freqDict = new HashMap<String, BigDecimal>();
        sciDict = new HashSet<String>();
        
        readFrequencyDictionary(frequencyDictionary);
        readScientificDictionary(scientificDictionary);

        threshold = minFreq;
    }

    /**
     * Splitting runs before merging, so compound sees the spans decompound produced. Per-call
     * state lives in fields, so one instance cannot serve overlapping calls.
     */
    @Override
    public String handle(String text) {

        this.text = text;

        // tokenize the text
        tokens = tokenizer.tokenize(this.text);

        decompound();
        compound();

        return this.text;
    }

    /**
     * For each non-scientific token below threshold, tries split points from left to right and
     * takes the first one decideSplitting accepts. The loop then reaches the second half, which
     * may be split again.
     */
    private void decompound() {
        for (int i = 0; i < tokens.size(); i++) {
            Tuple<Integer, Integer> tuple = tokens.get(i);
            String tokenText = text.substring(tuple.first, tuple.second);
            int tokenLength = tokenText.length();
            
            // check if a token is a scientific term
            if(! isScientificTerm(tokenText)) {
                // get its score from the frequency dictionary
                BigDecimal score = getFrequency(tokenText);
                
                // compare retrieved score with threshold to determine if we split the current token
                if (score.compareTo(threshold) < 0) {
                    int splitIndex = -1;
                    // j stops two short of the length, so the second part keeps at least two
                    // characters and tokens under three characters are never split.
                    for (int j = 1; j < tokenLength - 1; j++) {
                        String pt1Text = tokenText.substring(0, j);
                        String pt2Text = tokenText.substring(j);
                        
                        BigDecimal pt1Freq = getFrequency(pt1Text);
                        BigDecimal pt2Freq = getFrequency(pt2Text);
                        
                        if (decideSplitting(score, pt1Freq, pt2Freq)) {
                            splitIndex = j;
                            break;
                        }
                    }
                    // if we decide to split the token
                    if (splitIndex != -1) {
                        
                        // insert an empty space between the elements
                        text = Utils.insert(text, " ", tuple.first + splitIndex);

                        // create new token tuples to carry split token parts
                        Tuple<Integer, Integer> token1 = new Tuple<Integer, Integer>(
                                tuple.first, tuple.first + splitIndex);
                        // Example: "abcdef" at [10,16) split at j=3 gets a space at offset 13. The
                        // halves become [10,13) and [14,17), skipping the space, and later spans
                        // shift by one.
                        Tuple<Integer, Integer> token2 = new Tuple<Integer, Integer>(
                                tuple.first + splitIndex + 1, tuple.second + 1);

                        // add newly created token tuples appropriately to the tokens
                        // list
                        tokens.set(i, token1);
                        tokens.add(i + 1, token2);
                        
                        // log message, if logger exists
                        if (logger != null) {
                            String prefix = text.substring(tokens.get(i).first,
                                    tokens.get(i).second);
                            String suffix = text.substring(tokens.get(i + 1).first,
                                    tokens.get(i + 1).second);
                            log(Level.INFO, "Splitting '" + prefix + suffix + "' into '"
                                    + prefix + "' and '" + suffix + "'");
                        }
                        
                        // shift other tokens' positions by 1
                        shiftTokens(i + 2, 1);
                    }
                }
            }
        }
    }
    
    /**
     * Joins each non-scientific below-average token to the next one when the concatenation scores
     * higher, removing what lies between them. The last token has no successor. After a merge the
     * loop moves past the merged token, so it is not merged twice in one pass.
     */
    private void compound() {
        for (int i=0; i < tokens.size()-1; i++) {
            Tuple<Integer, Integer> tuple = tokens.get(i);
            String tokenText = text.substring(tuple.first, tuple.second);
            if(!isScientificTerm(tokenText)) {
                BigDecimal score = getFrequency(tokenText);
                if(score.compareTo(avgFreq) < 0) {
                    Tuple<Integer, Integer> nextToken = tokens.get(i+1);
                    String nextText = text.substring(nextToken.first, nextToken.second);
                    String merge = tokenText + nextText;
                    BigDecimal mergeFreq = getFrequency(merge);
                    if(decideMerging(score, mergeFreq)) {
                        
                        // log message, if logger exists
                        if (logger != null) {
                            log(Level.INFO, "Merging '" + tokenText + "' and '" + nextText
                                    + "' to  '" + tokenText + nextText + "'");
                        }
                        
                        // The gap between the two tokens is removed, so the merged span ends and
                        // later tokens shift back by the gap's length.
                        int gap = nextToken.first - tuple.second;
                        text = Utils.remove(text, tuple.second, nextToken.first);
                        
                        // changing the token to carry the new merged token boundaries
                        Tuple<Integer, Integer> newToken = new Tuple<Integer, Integer>(
                                tuple.first, nextToken.second-gap);
                        // Example: spans [0,3) and [4,8) have gap 1, so the merged span is [0,7)
                        // and every later span moves back by one.
                        tokens.set(i, newToken);
                        tokens.remove(i + 1);
                        shiftTokens(i+1, -gap);
                    }
                }
            }
        }
    }
    
    /**
     * Replaces each span from fromIndex onward with a shifted copy; a zero shift returns at once.
     */
    private void shiftTokens(int fromIndex, int by) {
        if(by == 0) return;
        for(int i=fromIndex; i < tokens.size(); i++) {
            Tuple<Integer, Integer> token = tokens.get(i);
            tokens.set(i, new Tuple<Integer, Integer>( 
                    token.first + by, token.second + by));
        }
    }

    /**
     * Accepts only lines of exactly two fields separated by a single space, a word and a number;
     * other lines are skipped. A repeated word keeps its last value in the map, yet every
     * occurrence counts toward the sum and the average.
     */
    private void readFrequencyDictionary(String frequencyDictionary) throws IOException {
        System.out.print("Loading frequency dictionary...");
        Stopwatch sw = new Stopwatch();
        sw.start();

        // initialize min and max values, so we can use compareTo function 
        minFreq = new BigDecimal( 1, MATH_CONTEXT);
        // minFreq starts at one, so it ends as the smaller of one and the lowest frequency read.
        maxFreq = BIG_ZERO;
        Scanner scan = null;
        BigDecimal freq;
        BigDecimal sum = BIG_ZERO;
        int freqCounter = 0;
        try {
            scan = new Scanner(new File(frequencyDictionary));

            while (scan.hasNextLine()) {
                String[] nextLine = scan.nextLine().split(" ");
                if (nextLine.length == 2) {
                    
                    // A malformed number throws here and is rethrown below as an IOException
                    // naming the file.
                    freq = new BigDecimal(nextLine[1], MATH_CONTEXT);
                    
                    sum = sum.add( freq, MATH_CONTEXT);
                    
                    // Example: frequencies 0.5, 0.3 and 0.1 give sum 0.9, count 3 and avgFreq 0.3.
                    freqCounter++;
                    
                    if (freq.compareTo( minFreq ) < 0) {
                        minFreq = freq;
                    }
                    if (freq.compareTo( maxFreq ) > 0) {
                        maxFreq = freq;
                    }
                    freqDict.put(nextLine[0], freq);
                }
            }
        } catch (Exception e) {
            throw new IOException("Cannot read frequency dictionary " + frequencyDictionary, e);
        } finally {
            if (scan != null) {
                scan.close();
            }
        }
        
        // calculate average frequency value around the vocabulary
        avgFreq = sum.divide( new BigDecimal( freqCounter, MATH_CONTEXT), MATH_CONTEXT);
        // If no line was accepted, the division above is by zero and throws ArithmeticException.
        System.out.println(" DONE (" + sw.stop() + "ms)");
    }
    
    /**
     * Each whole line, whitespace included, becomes one term; lookups are exact and
     * case-sensitive.
     */
    private void readScientificDictionary(String scientificDictionary) throws IOException {
        System.out.print("Loading scientific dictionary...");
        Stopwatch sw = new Stopwatch();
        sw.start();
        
        Scanner scan = null;
        
        try {
            scan = new Scanner(new File(scientificDictionary));
            
            while(scan.hasNextLine()) {
                String nextLine = scan.nextLine();
                sciDict.add(nextLine);
            }
        } catch(Exception exception) {
            throw new IOException("Cannot read scientific dictionary " + scientificDictionary, exception);
        } finally {
            if(scan != null) {
                scan.close();
            }
        }
        
        System.out.println(" DONE (" + sw.stop() + "ms)");
        
    }

    private BigDecimal getFrequency(String word) {
        return freqDict.containsKey(word) ? freqDict.get(word) : BIG_ZERO;
    }
    
    private boolean isScientificTerm(String word) {
        return sciDict.contains(word);
    }

    @Override
    public void setLogger(Logger aLogger) {
        logger = aLogger;
    }

    private void log(Level level, String message) {
        if (logger != null) {
            logger.log(level, message);
        }
    }
    
    /**
     * Splits when the whole token is rarer than both parts, or rarer than the first part while
     * that part is below average. Example with average 0.01: whole 0 with parts 0.002 and 0 fails
     * the first test but passes the second. An unknown first part fails both tests, since zero is
     * not below zero.
     */
    private boolean decideSplitting(BigDecimal freq0, BigDecimal freq1, BigDecimal freq2) {
        if (freq0.compareTo( freq1) < 0 && freq0.compareTo( freq2) < 0) return true;
        if (freq0.compareTo( freq1) < 0 && freq1.compareTo(avgFreq) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Only the first token's score is compared with the joined form; the successor's own score
     * plays no part.
     */
    private boolean decideMerging(BigDecimal freq0, BigDecimal freq1) {
        if (freq0.compareTo( freq1 )< 0) {
            return true;
        }
        return false;
    }

}
