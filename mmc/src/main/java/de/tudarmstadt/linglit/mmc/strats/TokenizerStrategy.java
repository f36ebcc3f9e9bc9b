package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Tuple;

import java.util.List;

/**
 * Splits a sentence and reports each token as character offsets.
 */
public interface TokenizerStrategy {

	/**
	 * Split a sentence into tokens and returns the corresponding document offsets.
	 * @param sentence - the sentence to split into tokens
	 * @return a list of a tuple containing begin and end index of each token
	 */
	public abstract List<Tuple<Integer, Integer>> tokenize(String sentence);
}
