/*
 * Maps a token array to a parallel array of tags, one per token.
 */
package de.tudarmstadt.linglit.mmc.strats;

public interface TaggingStrategy {
	public abstract String[] tag(String[] tokens);
}
