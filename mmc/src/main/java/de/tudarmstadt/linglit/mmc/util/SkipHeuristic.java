package de.tudarmstadt.linglit.mmc.util;

import de.tudarmstadt.linglit.mmc.type.Sentence;

/**
 * Decides which sentences are left out of costly processing such as parsing.
 */
public interface SkipHeuristic {

	public boolean skip(Sentence sentence);
}
