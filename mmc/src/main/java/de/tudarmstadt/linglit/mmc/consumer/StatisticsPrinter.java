package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.Paragraph;
import de.tudarmstadt.linglit.mmc.type.Phrase;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.SentenceSkipHeuristic;
import de.tudarmstadt.linglit.mmc.util.SkipHeuristic;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;
import org.apache.uima.util.ProcessTrace;

/**
 *     StatisticsPrinter
 * 
 *     Prints out a summary report about processed files.
 *     Output is located at output/stats.txt and begins with a short summary
 *     for statistics of each single file followed by global run statistics.
 * 
 *     Statistics include:
 *       - Number of paragraphs
 *       - Number of sentences (and number of skipped ones)
 *       - Number of phrases
 *       - Number of tokens
 * 
 *       - Average paragraph length (in tokens)
 *       - Average sentence length (in tokens)
 *       - Average phrase length (in tokens)
 *       - Average token length (in characters)
 * 
 *     Terms:
 *       - Paragraph - any paragraph annotation
 *       - Sentence - any sentence annotation; skipped ones are those rejected
 *         by the sentence skip heuristic
 *       - Phrase - any phrase annotation
 *       - Token - if word token checking is enabled (see EnableWordCheck parameter)
 *         all tokens will be checked by a regular expression to detect whether they
 *         are words (ASCII letters only). Otherwise token is treated as any character
 *         sequence (i.e. including brackets or numbers) as delimited by a tokenizer.
 * 
 */
public class StatisticsPrinter extends ConsumerBase {

	// UIMA external parameters
	private static final String PARAM_ENABLE_WORD_CHECK = "EnableWordCheck";

	// number arithmetic
	private static final MathContext MATH_CONTEXT = new MathContext(10, RoundingMode.HALF_UP);
	/**
	 * compute returns this when it counted no annotation, so an empty index prints an average of 0
	 * instead of dividing by zero, which would throw ArithmeticException.
	 */
	private static final BigDecimal BIG_ZERO = new BigDecimal(0, MATH_CONTEXT);

	// file output
	private static final String OUTPUT_FILE = "output/stats.txt";
	private static final Charset CHARSET = Utils.defaultCharset();

	// word checking
	private static final Pattern IS_WORD_PATTERN = Pattern.compile("^([A-Za-z])+$");
	/**
	 * One matcher is shared by every isWord call, and each call resets it to the token text before
	 * matching.
	 */
	private static final Matcher IS_WORD_MATCHER = IS_WORD_PATTERN.matcher("");

	// global stats
	private double gNumParagraphs;
	private double gNumSentences;
	private double gNumPhrases;
	private double gNumTokens;
	private double gNumSkipped;

	// global average stats
	private BigDecimal gAvgParagraphs;
	private BigDecimal gAvgSentences;
	private BigDecimal gAvgPhrases;
	private BigDecimal gAvgTokens;

	// file-based stats
	private double numParagraphs;
	private double numSentences;
	private double numPhrases;
	private double numTokens;
	private double numSkipped;

	// file-based average stats
	private BigDecimal avgParagraphs;
	private BigDecimal avgSentences;
	private BigDecimal avgPhrases;
	private BigDecimal avgTokens;

	// output stream
	private OutputStream out;

	// number of processed documents
	private int docNumber;

	// parameters
	private boolean pWordCheck;

    /**
     * initialize()
     *
     * Initializes global statistics counters, output stream and obtains UIMA parameters
     *
	 * @return void
	 * @throws ResourceInitializationException 
	 */
	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		
		// global stats
		gNumParagraphs = gNumSentences = gNumPhrases = gNumTokens = gNumSkipped = 0;
		// The four fields may share one zero instance because BigDecimal is immutable and every
		// update assigns a new object.
		gAvgParagraphs = gAvgSentences = gAvgPhrases = gAvgTokens = BIG_ZERO;
		
		// open output stream
		this.out = null;
		try {
			// This truncates an existing stats.txt. It throws FileNotFoundException when the
			// output directory is absent or the file cannot be created, which aborts
			// initialization.
			this.out = new FileOutputStream(OUTPUT_FILE);
		} catch (FileNotFoundException ex) {
			InitializationException ie = new InitializationException("IO_ERROR", OUTPUT_FILE, this.getClass().getSimpleName());
			logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
		
		// obtain word checking parameter
		try {
			// A missing parameter yields null, whose unboxing throws and is swallowed, so word
			// checking keeps the field default false.
			this.pWordCheck = (Boolean) getConfigParameterValue(PARAM_ENABLE_WORD_CHECK);
		} catch (Exception ex) { }
	}
	
    /**
     * processCas
     *
     * Computes occurring statistical metrics from the annotation tree
     * and writes information down to the output buffer.
     *
	 * @return void
	 * @throws ResourceProcessException 
	 */
	@Override
	public void processCas(CAS aCAS) throws ResourceProcessException {
		super.processCas(aCAS);
		
		// Documents are numbered from 1, and the global average update below treats document 1
		// differently.
		++this.docNumber;
		
		// reset file-based average counters
		this.avgTokens = this.avgPhrases = this.avgSentences = this.avgParagraphs = BIG_ZERO;
		
		// compute annotations
		ComputingResult result = compute(this.jCas.getAnnotationIndex(Paragraph.type).iterator());
		this.numParagraphs = result.count;
		this.avgParagraphs = result.average;
		result = compute(this.jCas.getAnnotationIndex(Sentence.type).iterator());
		this.numSentences = result.count;
		this.avgSentences = result.average;
		result = compute(this.jCas.getAnnotationIndex(Phrase.type).iterator());
		this.numPhrases = result.count;
		this.avgPhrases = result.average;
		// With word checking on, non-word tokens are left out of both numTokens and the average
		// token length.
		result = compute(this.jCas.getAnnotationIndex(Token.type).iterator());
		this.numTokens = result.count;
		this.avgTokens = result.average;
		// Reset per document, since the loop below only increments it.
		this.numSkipped = 0;
		// compute number of skipped sentences
		FSIterator<Annotation> sentences = this.jCas.getAnnotationIndex(Sentence.type).iterator();
		// Skipped sentences stay included in numSentences; the report shows them as a part of that
		// count.
		SkipHeuristic skip = new SentenceSkipHeuristic();
		while (sentences.hasNext()) {
			if (skip.skip((Sentence) sentences.next())) ++this.numSkipped;
		}
		
		// write out values
		writeLine('-');
		write("Stats for " + this.metaData.getDocumentTitle() + "\n\n");
		// The index order paragraphs, sentences, phrases, tokens, skipped (0..4) must match
		// printStats.
		double[] counter = new double[] { this.numParagraphs, this.numSentences, this.numPhrases, this.numTokens, this.numSkipped };
		BigDecimal[] averages = new BigDecimal[] { this.avgParagraphs, this.avgSentences, this.avgPhrases, this.avgTokens };
		printStats(counter, averages);
		write("\n");

		// update global counters
		this.gNumParagraphs += this.numParagraphs;
		this.gNumSentences += this.numSentences;
		this.gNumPhrases += this.numPhrases;
		this.gNumTokens += this.numTokens;
		this.gNumSkipped += this.numSkipped;
		
		// let the computations keep in range!
		if (this.docNumber > 1) {
			// The global averages are the means of the documents' averages so far.
			BigDecimal before = new BigDecimal(this.docNumber - 1, MATH_CONTEXT), now = new BigDecimal(this.docNumber, MATH_CONTEXT);
			this.gAvgParagraphs = this.gAvgParagraphs.multiply(before, MATH_CONTEXT).add(this.avgParagraphs, MATH_CONTEXT).divide(now, MATH_CONTEXT);
			this.gAvgSentences = this.gAvgSentences.multiply(before, MATH_CONTEXT).add(this.avgSentences, MATH_CONTEXT).divide(now, MATH_CONTEXT);
			this.gAvgPhrases = this.gAvgPhrases.multiply(before, MATH_CONTEXT).add(this.avgPhrases, MATH_CONTEXT).divide(now, MATH_CONTEXT);
			this.gAvgTokens = this.gAvgTokens.multiply(before, MATH_CONTEXT).add(this.avgTokens, MATH_CONTEXT).divide(now, MATH_CONTEXT);
		} else {
			this.gAvgParagraphs = this.gAvgParagraphs.add(this.avgParagraphs, MATH_CONTEXT);
			this.gAvgSentences = this.gAvgSentences.add(this.avgSentences, MATH_CONTEXT);
			this.gAvgPhrases = this.gAvgPhrases.add(this.avgPhrases, MATH_CONTEXT);
			this.gAvgTokens = this.gAvgTokens.add(this.avgTokens, MATH_CONTEXT);
		}
	}

    /**
     * collectionProcessComplete()
     *
     * Produces entire run based statistics and provides additional information
     * about metrics meaning. After it finishes, the output stream is closed.
     *
	 * @return void
	 * @throws ResourceProcessException 
	 * @throws IOException 
	 */
	@Override
	public void collectionProcessComplete(ProcessTrace pt) throws ResourceProcessException, IOException {
		super.collectionProcessComplete(pt);
		
		writeLine('=');
		write("GLOBAL STATS\n\n");
		
		// print out global stats
		double[] counter = new double[] { this.gNumParagraphs, this.gNumSentences, this.gNumPhrases, this.gNumTokens, this.gNumSkipped };
		BigDecimal[] averages = new BigDecimal[] { this.gAvgParagraphs, this.gAvgSentences, this.gAvgPhrases, this.gAvgTokens };
		printStats(counter, averages);
		printDisclaimer();
		
		// close the stream
		if (this.out != null) {
			try {
				this.out.close();
			} catch (IOException ex) {
				ProcessingException pe = new ProcessingException("IO_ERROR", OUTPUT_FILE, this.getClass().getSimpleName());
				logger.log(Level.SEVERE, "", pe);
				throw pe;
			}
		}
	}
	
    /**
     * printStats()
     *
     * Prints computed statistics in well-formatted order.
     *
     * @param counter   Numerical values of the counters
     * @param averages  Numerical values of the averages
     * @return void
     * @throws ProcessingException
     */
	private void printStats(double[] counter, BigDecimal[] averages) throws ProcessingException {
		// This check runs only with assertions enabled (-ea). counter needs 5 entries and averages
		// 4, in processCas's order.
		assert counter != null && counter.length == 5 && averages != null && averages.length == 4 : "Invalid parameters specified";
		
		// Counts are doubles cast to int, which drops any fraction.
		write("Number of paragraphs:\t" + (int) counter[0] + "\n");
		write("Number of sentences:\t" + (int) counter[1] + " (" + (int) counter[4] + " skipped)\n");
		write("Number of phrases:\t\t" + (int) counter[2] + "\n");
		write("Number of tokens:\t\t" + (int) counter[3] + "\n");
		write("\n");
		// Averages carry up to 10 significant digits from MATH_CONTEXT, rounded half up, e.g.
		// 3.333333333 for 10/3.
		write("Average paragraph length:\t" + averages[0] + " tokens\n");
		write("Average sentence length:\t" + averages[1] + " tokens\n");
		write("Average phrase length:\t\t" + averages[2] + " tokens\n");
		write("Average token length:\t\t" + averages[3] + " characters\n");
		write("\n");
	}
	
    /**
     * printDisclaimer()
     *
     * Provides a disclaimer text.
     *
     * @return void
     * @throws ProcessingException 
     */
	private void printDisclaimer() throws ProcessingException {
		write("Lengths in tokens are based on the AVERAGE token length.\n");
		write("Note, that a token is not necessary a word.");
	}
	
    /**
     * write()
     *
     * Writes a string into output stream.
     *
     * @param s  String to write
     * @return   void
     * @throws ProcessingException
     */
	private void write(String s) throws ProcessingException {
		try {
			// Every string is encoded with CHARSET. An IOException is logged and rethrown as
			// ProcessingException.
			out.write(s.getBytes(CHARSET));
		} catch (IOException ex) {
			ProcessingException pe = new ProcessingException("IO_ERROR", OUTPUT_FILE, this.getClass().getSimpleName());
			logger.log(Level.SEVERE, "", pe);
			throw pe;
		}
	}
		
    /**
     * isWord()
     *
     * Checks whether specified token is a word using a predefined regular expression.
     *
     * @param token  Token to be checked
     * @return       True iff the token is a word, false otherwise
     */
	private boolean isWord(Token token) {
		// The pattern is anchored at both ends, so find() accepts only text made wholly of ASCII
		// letters. "Haus" matches; "x1", "Straße" and the empty string do not.
		IS_WORD_MATCHER.reset(token.getCoveredText());
		return IS_WORD_MATCHER.find();
	}
	
    /**
     * compute()
     *
     * Counts all annotations passed as an iterator and computes average length of a mark-up unit.
     * Tokens are measured by their length in characters, any other annotation by the number
     * of tokens within it. With the pWordCheck parameter set, only tokens which are words
     * are taken into account.
     * 
     * Result's count might be zero!
     *
     * @param iterator   Iterator to the annotation collection to be computed
     * @return           Counting result
     */
	private ComputingResult compute(FSIterator<Annotation> iterator) {
		
		double count = 0;
		BigDecimal average = BIG_ZERO;
		
		while (iterator.hasNext()) {
			// Every annotation in these indexes must be a Markup, or the cast throws
			// ClassCastException.
			Markup anno = (Markup) iterator.next();
			
			if (anno instanceof Token) {
				Token token = (Token) anno;
				if (this.pWordCheck) {
					if (isWord(token)) {
						// Token length is end minus begin in characters, e.g. a token spanning
						// 12..17 adds 5.
						average = average.add(new BigDecimal((anno.getEnd() - anno.getBegin()), MATH_CONTEXT), MATH_CONTEXT);
					} else {
						// continue skips the ++count below, so a non-word affects neither the
						// count nor the average.
						continue; // do not increment
					}
				} else {
					average = average.add(new BigDecimal((anno.getEnd() - anno.getBegin()), MATH_CONTEXT), MATH_CONTEXT);
				}
			} else {
				// Non-token annotations add their token count, so the result is tokens per unit.
				average = average.add(new BigDecimal(countTokens(anno), MATH_CONTEXT), MATH_CONTEXT);
			}
			++count;
		}
		
		// average = sum(lengths) / count
		if (count > 0) average = average.divide(new BigDecimal(count, MATH_CONTEXT), MATH_CONTEXT);
		else average = BIG_ZERO;
		
		// average holds sum divided by count, e.g. lengths 3, 5, 7 give 5. With no annotations it
		// is zero.
		return new ComputingResult(count, average);
	}
	
    /**
     * countTokens()
     *
     * Counts tokens within an annotation according on whether word checking is
     * enabled or not.
     *
     * @param annotation  Annotation to be checked
     * @return            Number of tokens within the annotation
     */
	private int countTokens(Markup annotation) {
		
		// subiterator yields only the tokens lying within the annotation's span.
		FSIterator<Annotation> tokens = this.jCas.getAnnotationIndex(Token.type).subiterator(annotation);
		
		int tokenNumber = 0;
		
		if (this.pWordCheck) {
			while (tokens.hasNext()) {
				Token token = (Token) tokens.next();
				if (isWord(token)) ++tokenNumber;
			}
		} else {
			while (tokens.hasNext()) {
				++tokenNumber;
				// next() must be called here to advance; without it hasNext would stay true
				// forever.
				tokens.next();
			}
		}
		System.out.println("Number of tokens of " + annotation.getId() + " is " + tokenNumber);
		return tokenNumber;
	}
		
    /**
     * writeLine()
     *
     * Prints out a line of an ASCII symbol of length 80
     *
     * @param c  Character to print as a line
     * @return   void
     * @throws ProcessingException
     */
	private void writeLine(char c) throws ProcessingException {
		try {
			// OutputStream.write(int) keeps only the low byte, so c must be a single-byte
			// character. The line is 80 of them plus a newline.
			for (int i = 0; i < 80; ++i) this.out.write(c);
			write("\n");
		} catch (IOException ex) {
			ProcessingException pe = new ProcessingException("IO_ERROR", OUTPUT_FILE, this.getClass().getSimpleName());
			logger.log(Level.SEVERE, "", pe);
			throw pe;
		}
	}
	
	/**
	 * Immutable type which stores computing result
	 */
	private class ComputingResult {
		public final double count;
		public final BigDecimal average;
		
		public ComputingResult(double count, BigDecimal average) {
			this.count = count;
			this.average = average;
		}
	}
	
}
