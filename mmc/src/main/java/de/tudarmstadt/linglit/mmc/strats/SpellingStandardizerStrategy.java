/*
 * Contract for standardizing spelling, giving several candidates for a bare word or one result
 * when a part-of-speech tag is given.
 */
package de.tudarmstadt.linglit.mmc.strats;

public interface SpellingStandardizerStrategy {

    public String[] standardize(String word);

    public String standardize(String word, String pos);
}
