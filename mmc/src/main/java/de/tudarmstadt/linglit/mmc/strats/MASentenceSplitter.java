/*
 * Finds sentence boundaries with a library splitter and returns each sentence as a begin/end
 * character span, dropping leading spaces from the start.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;

import edu.northwestern.at.utils.corpuslinguistics.sentencesplitter.DefaultSentenceSplitter;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class MASentenceSplitter implements SentenceDetectorStrategy, Logging {

    private DefaultSentenceSplitter splitter;
    private Logger logger;

    public MASentenceSplitter() {
        splitter = new DefaultSentenceSplitter();
    }

    @Override
    public List<Tuple<Integer, Integer>> detect(String text) {
        // Consecutive offsets bound each sentence, so n offsets yield n-1 spans.
        int[] offsets = splitter.findSentenceOffsets(text, splitter.extractSentences(text));
        ArrayList<Tuple<Integer, Integer>> sentenceSpans = new ArrayList<Tuple<Integer,Integer>>();
        
        for(int i = 0; i < offsets.length-1; i++) {
            Tuple<Integer, Integer> sentenceSpan;
            // Leading spaces are skipped, but never past the next offset. Example: offsets 12 and
            // 25, with spaces at 12 and 13, give the span [14,25).
            if(text.charAt(offsets[i]) == ' ') {
                int spaceIndex = offsets[i] + 1;
                while(spaceIndex < offsets[i + 1] && text.charAt(spaceIndex) == ' ') {
                    spaceIndex++;
                }
                sentenceSpan = new Tuple<Integer, Integer>(spaceIndex, offsets[i+1]);
            } else {
                sentenceSpan = new Tuple<Integer, Integer>(offsets[i], offsets[i+1]);
            }
            sentenceSpans.add(sentenceSpan);
            // Each span is logged only once setLogger has supplied a logger.
            log(Level.INFO, sentenceSpan.toString());
        }
        return sentenceSpans;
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
