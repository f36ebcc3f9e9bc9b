/*
 * Detects sentences with an OpenNLP English model and maps each returned sentence string back to
 * begin/end offsets in the original text.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import opennlp.tools.lang.english.SentenceDetector;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class OpenNLPSentenceDetector implements SentenceDetectorStrategy, Logging {

    private SentenceDetector sentDetector;
    private Logger logger;

    public OpenNLPSentenceDetector(String modelName) throws IOException {
        // modelName is passed straight to the OpenNLP SentenceDetector constructor.
        sentDetector = new SentenceDetector(modelName);
        logger = null;
    }

    @Override
    public List<Tuple<Integer, Integer>> detect(String text) {
        String[] sents = sentDetector.sentDetect(text);
        List<Tuple<Integer, Integer>> sentSpans = new ArrayList<Tuple<Integer, Integer>>();
        int offset = 0;
        for (String sent : sents) {
            // Each sentence is searched for from the end of the previous one, so repeated
            // sentences map to successive positions.
            int begin = text.indexOf(sent, offset);
            // Trailing spaces are dropped so the span ends at the last non-space character; for
            // example "Hi. " found at offset 0 gives [0,3).
            while (sent.endsWith(" ")) {
                sent = sent.substring(0, sent.length() - 1);
            }
            int end = begin + sent.length();
            offset = end;
            sentSpans.add(new Tuple<Integer, Integer>(begin, end));
        }
        log(Level.INFO, sentSpans.toString());
        return sentSpans;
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
}
