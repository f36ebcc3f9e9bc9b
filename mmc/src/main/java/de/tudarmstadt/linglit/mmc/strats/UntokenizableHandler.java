package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Tuple;

import java.util.List;

/**
 * Adds offsets for text the tokenizer could not split.
 */
public interface UntokenizableHandler {

	/**
	 * Check if a token is untokenizable and manually add corresponding document offsets to a list of tokens.
	 * @param sentence
	 *            - the sentence to split into tokens
	 * @param tokens
	 *            - list of tokens into which tokens are inserted
	 * @return true if untokenizable tokens were added, false otherwise
	 */
	public abstract boolean addUntokenizables(String sentence, List<Tuple<Integer, Integer>> tokens);

}
