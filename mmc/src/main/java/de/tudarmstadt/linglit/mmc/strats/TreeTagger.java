/*
 * Runs POS tagging and lemmatization through the tt4j wrapper. The constructor loads the model as
 * UTF-8 and registers a handler that appends each (token, pos, lemma) triple reported by tt4j to
 * the shared taggings list. tag and lemmatize both clear that list, process the words, read the
 * triple at each input index, and clear the list again. If processing throws, they return null.
 * Because the list is instance state, overlapping calls on one instance would mix their triples.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Triple;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.annolab.tt4j.TokenHandler;
import org.annolab.tt4j.TreeTaggerWrapper;
import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class TreeTagger implements TaggingStrategy, LemmatizerStrategy, Logging {

	private class CustomTokenHandler implements TokenHandler<String> {
		private List<Triple<String, String, String>> tokens;

		public CustomTokenHandler(List<Triple<String, String, String>> tokens) {
			this.tokens = tokens;
		}

		@Override
		public void token(String token, String pos, String lemma) {
			tokens.add(new Triple<String, String, String>(token, pos, lemma));
		}

	}

	private final TreeTaggerWrapper<String> wrapper = new TreeTaggerWrapper<String>();
	private String currSentId = null;
	private Logger logger;
	/**
	 * Filled by CustomTokenHandler during wrapper.process and cleared before and after each call,
	 * so every call starts from an empty list.
	 */
	private ArrayList<Triple<String, String, String>> taggings = new ArrayList<Triple<String, String, String>>();

	public TreeTagger(final String paramFile) throws Exception {

		try {
			// The ":UTF-8" suffix tells tt4j the encoding of the model file.
			wrapper.setModel(paramFile + ":UTF-8");
		} catch (IOException e) {
			InitializationException ie = new InitializationException("MODEL_INIT_ERROR", "TreeTagger for Java",
					paramFile, this.getClass().getSimpleName());
			log(Level.SEVERE, ie.toString());
			throw ie;
		}

		// Collect the (token, pos, lemma) triples reported by tt4j into the taggings list
		wrapper.setHandler(new CustomTokenHandler(this.taggings));
	}

	@Override
	public String[] tag(String[] tokens) {
		boolean error = false;
		this.taggings.clear();
		try {
			wrapper.process(Arrays.asList(tokens));
		} catch (Exception e) {
			log(Level.WARNING, "Sentence processing error with tt4j in sentence " + this.currSentId);
			// Marks the run as failed so that no result array is built from a partial list.
			error = true;
		}

		String[] tags = null;

		// retrieve the POS tags
		if (!error) {
			tags = new String[tokens.length];

			// Expects at least one triple per input token, in input order; fewer triples would
			// raise IndexOutOfBoundsException. The second element of each triple is the POS tag.
			for (int i = 0; i < tags.length; i++) {
				tags[i] = this.taggings.get(i).second;
			}
		}

		// Clean tagging list
		this.taggings.clear();

		return tags;
	}

	@Override
	public String[] lemmatize(String[] words) {
		boolean error = false;

		// Clean tagging list
		this.taggings.clear();

		try {
			wrapper.process(Arrays.asList(words));
		} catch (Exception e) {
			log(Level.WARNING, "Sentence processing error with tt4j in sentence " + this.currSentId);
			error = true;
		}

		String[] lemmas = null;

		// retrieve the lemmas
		if (!error) {
			lemmas = new String[words.length];

			for (int i = 0; i < lemmas.length; i++) {
				// The third element of each triple is the lemma.
				lemmas[i] = this.taggings.get(i).third;
			}
		}

		// Clean tagging list
		this.taggings.clear();

		return lemmas;
	}
	
	// The POS tags are ignored
	@Override
	public String[] lemmatize(String[] words, String[] pos) {
		return lemmatize(words);
	}


	@Override
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	private void log(Level level, String message) {
		if (this.logger != null) {
			this.logger.log(level, message);
		}
	}

	/**
	 * Run by the garbage collector; destroy releases what the wrapper holds for the tagger.
	 */
	@Override
	public void finalize() {
		if (this.wrapper != null) {
			this.wrapper.destroy();
		}
	}

}
