/*
 * Finds characters in a sentence that no token span covers and appends each as its own
 * one-character token. It also remembers, across calls, which characters needed this.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Tuple;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimpleUntokenizableHandler implements UntokenizableHandler {

    private Set<Character> untokenizables;
    
    public SimpleUntokenizableHandler() {
        untokenizables = new HashSet<Character>();
    }

    @Override
    public boolean addUntokenizables(String sentence, List<Tuple<Integer, Integer>> tokens) {
        boolean[] tokPoss = getTokenizedPositions(sentence, tokens);
        char[] sentChars = sentence.toCharArray();

        for (int i = 0; i < sentChars.length; i++) {
            // Covered positions and line breaks are blanked, so only uncovered characters other
            // than space, CR and LF remain; tabs and punctuation still count.
            if (tokPoss[i] || sentChars[i] == '\r' || sentChars[i] == '\n') {
                sentChars[i] = ' ';
            }
        }

        boolean found = false;
        for (int i = 0; i < sentChars.length; i++) {
            if (sentChars[i] != ' ') {
                tokens.add(new Tuple<Integer, Integer>(i, i + 1));
                found = true;
                untokenizables.add(sentence.charAt(i));
            }
        }
        // Returns true if at least one span was appended. The list must accept additions, and new
        // spans land at its end unsorted.
        return found;
    }

    private boolean[] getTokenizedPositions(String sentence,
            List<Tuple<Integer, Integer>> tokens) {
        boolean[] positions = new boolean[sentence.length()];
        for (Tuple<Integer, Integer> token : tokens) {
            for (int i = token.first; i < token.second; i++) {
                positions[i] = true;
            }
        }
        return positions;
    }

    /**
     * Read-only view of every character added across all calls so far.
     */
    public Set<Character> getUntokenizables() {
        return Collections.unmodifiableSet(untokenizables);
    }
}
