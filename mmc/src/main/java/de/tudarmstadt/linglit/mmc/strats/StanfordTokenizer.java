/*
 * Splits a sentence into begin and end character offsets. PTBTokenizer, fed from a StringReader
 * over the sentence, yields CoreLabels whose positions become (begin, end) tuples counted from the
 * sentence start. The untokenizable handler then inserts spans of its own, and the span comparator
 * sorts the whole list so those spans fall into order. Logging does nothing until setLogger is
 * called.
 */
package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.TupleSpanComparator;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.LexedTokenFactory;
import edu.stanford.nlp.process.PTBTokenizer;

import java.io.Reader;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class StanfordTokenizer implements TokenizerStrategy, Logging {

	private UntokenizableHandler untokenizableHandler;
	private TupleSpanComparator comparator;
	private Logger logger;

	public StanfordTokenizer() {
		this.untokenizableHandler = new SimpleUntokenizableHandler();
		this.comparator = new TupleSpanComparator();
		this.logger = null;
	}

	private final String options = "normalizeSpace=true";

	@Override
	public List<Tuple<Integer, Integer>> tokenize(String sentence) {
		Reader reader = new StringReader(sentence);
		// Passing true makes the factory record character offsets on each CoreLabel, which
		// beginPosition and endPosition read below.
		LexedTokenFactory<CoreLabel> tokenFactory = new CoreLabelTokenFactory(true);
		PTBTokenizer<CoreLabel> tokenizer = new PTBTokenizer<CoreLabel>(reader, tokenFactory, options);
		List<CoreLabel> coreLabels = tokenizer.tokenize();

		List<Tuple<Integer, Integer>> tokens = new LinkedList<Tuple<Integer, Integer>>();

		for (CoreLabel coreLabel : coreLabels) {
			int begin = coreLabel.beginPosition();
			int end = coreLabel.endPosition();
			tokens.add(new Tuple<Integer, Integer>(begin, end));
		}

		// The handler adds spans into the same list, so the sort has to come after it for the
		// result to be ordered.
		this.untokenizableHandler.addUntokenizables(sentence, tokens);
		Collections.sort(tokens, this.comparator);

		this.log(Level.INFO, tokens.toString());

		return tokens;
	}

	private void log(Level level, String message) {
		if (this.logger != null) {
			this.logger.log(level, message);
		}
	}

	@Override
	public void setLogger(Logger aLogger) {
		this.logger = aLogger;
	}
}
