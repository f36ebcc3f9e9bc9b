/*
 * Contract for lemmatizing arrays of words, with or without part-of-speech tags.
 */
package de.tudarmstadt.linglit.mmc.strats;

public interface LemmatizerStrategy {

    public String[] lemmatize(String[] texts);

    public String[] lemmatize(String[] texts, String[] pos);
}
