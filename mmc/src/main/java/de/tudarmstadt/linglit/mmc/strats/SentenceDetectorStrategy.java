/*
 * Contract for finding sentences in a text as begin/end character offset pairs.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Tuple;

import java.util.List;

public interface SentenceDetectorStrategy {
    
    public List<Tuple<Integer, Integer>> detect(String text);
    
}
