/*
 * Counts the Token annotations inside a sentence's span in the CAS index, and how many of them
 * contain no letter, then decides from these two counts whether the sentence is skipped. The
 * no-argument constructor uses a limit of 60 tokens and a share of 0.5.
 */
package de.tudarmstadt.linglit.mmc.util;

import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;

import org.apache.uima.cas.CASException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;

/**
 * Skips a sentence with more than maxWords tokens, or one whose share of tokens without a letter
 * (numbers, punctuation, OCR debris) is above maxFraction.
 */
public class SentenceSkipHeuristic implements SkipHeuristic {

	private static final double DEFAULT_MAX_FRACTION = 0.5;
	private static final int DEFAULT_MAX_WORDS = 60;

	private final double maxFraction;
	private final int maxWords;

	public SentenceSkipHeuristic() {
		this(DEFAULT_MAX_FRACTION, DEFAULT_MAX_WORDS);
	}

	public SentenceSkipHeuristic(double maxFraction, int maxWords) {
		this.maxFraction = maxFraction;
		this.maxWords = maxWords;
	}

	@Override
	public boolean skip(Sentence sentence) {
		int tokens = 0;
		int nonWords = 0;
		FSIterator<Annotation> iterator;
		try {
			// The subiterator yields only tokens within the sentence's span. CASException is
			// checked and skip declares none, so it is rethrown as an unchecked exception.
			iterator = sentence.getCAS().getJCas().getAnnotationIndex(Token.type).subiterator(sentence);
		} catch (CASException e) {
			throw new IllegalStateException(e);
		}
		while (iterator.hasNext()) {
			tokens++;
			// matches must cover the whole string, so this pattern is true if any Unicode letter
			// appears anywhere. "12" and "--" count as non-words.
			if (!iterator.next().getCoveredText().matches(".*\\p{L}.*")) {
				nonWords++;
			}
		}
		// Example: 10 tokens with 6 non-words gives 0.6 > 0.5, so the sentence is skipped. At
		// exactly 60 tokens it is kept; at 61 it is skipped. The tokens > 0 check means an empty
		// sentence is never skipped and never divides by zero.
		return tokens > maxWords || (tokens > 0 && (double) nonWords / tokens > maxFraction);
	}
}
