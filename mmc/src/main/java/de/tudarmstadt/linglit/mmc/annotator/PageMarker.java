package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.type.PageBreak;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

/**
 * The PageMarker marks tokens representing a page number and
 * adds them as PageBreak to the estimated position in the CAS marking the
 * beginning of a page. It derives whether a token represents a page number
 * from its format, its context and the sequences of page numbers found.
 */
public class PageMarker extends AnnotatorBase {
	
	private static final String PARAM_DISALLOW_BEFORE =
		"TokensDisallowedBeforePageNumber";
	
	private static final String PARAM_DISALLOW_AFTER =
		"TokensDisallowedAfterPageNumber";
	
	/**
	 * This requires no leading zero and at most nine digits, so the number fits an int. For
	 * example, 7, 10 and 245 match, while 05 never does.
	 */
	private static final Pattern PAGE_NUMBER_PATTERN =
		Pattern.compile("^[1-9][0-9]{0,8}$");
	
	// One matcher per instance, since pipeline threads may run several instances at once.
	private final Matcher pageNumberMatcher = 
		PAGE_NUMBER_PATTERN.matcher("");

	private SequenceManager manager;
	
	private String[] pDisallowBefore;
	
	private String[] pDisallowAfter;
	
	private Token current;
	
	private Token previous;
	
	private Token next;

	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		
		manager = new SequenceManager();
		
		try {
			pDisallowBefore = (String[]) context.getConfigParameterValue(
					PARAM_DISALLOW_BEFORE);
			// Entries are lower-cased and sorted because binarySearch needs a sorted array.
			// Neighbours are lower-cased before lookup, so the check ignores case.
			if (pDisallowBefore != null) {
				for (int i=0; i<pDisallowBefore.length; i++)
					pDisallowBefore[i] = pDisallowBefore[i].toLowerCase();
				Arrays.sort(pDisallowBefore);
			} else {
				// A missing list means no token is disallowed before a page number.
				pDisallowBefore = new String[0];
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unable to read array of disallowed tokens before "
					+ "a page number");
			pDisallowBefore = new String[0];
		}
		try {
			pDisallowAfter = (String[]) context.getConfigParameterValue(
					PARAM_DISALLOW_AFTER);
			if (pDisallowAfter != null) {
				for (int i=0; i<pDisallowAfter.length; i++)
					pDisallowAfter[i] = pDisallowAfter[i].toLowerCase();
				Arrays.sort(pDisallowAfter);
			} else {
				// A missing list means no token is disallowed after a page number.
				pDisallowAfter = new String[0];
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unable to read array of disallowed tokens after "
					+ "a page number");
			pDisallowAfter = new String[0];
		}
	}
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		super.process(aJCas);
		
		// The window is reset per document, so tokens from the previous CAS never become
		// neighbours.
		next = null;
		current = null;
		previous = null;
		
		FSIterator<Annotation> tokens = jCas.getAnnotationIndex(Token.type).iterator();
		while (tokens.hasNext() || next != null) {
			// This is a three-token window. The token tested is the one before the token just
			// read, so its following token is already known; the last token is tested with none.
			previous = current;
			current = next;
			next = tokens.hasNext() ? (Token) tokens.next() : null;
			
			// current token is a possible page number
			if (isPossiblePageNumber()) {
				int number = extractNumber(current);
				manager.addNumber(number, current);
			}
		}
		
		List<PageNumber> pageNumbers = getBestSequence(manager.getSequences());
		for (PageNumber pageNumber : pageNumbers) {
			Token pageBreakToken = pageNumber.getToken();
			// The page break has zero width at the start of the page-number token.
			PageBreak pageBreak = new PageBreak(jCas, pageBreakToken.getBegin(), 
					pageBreakToken.getBegin());
			pageBreak.setPageNumber(pageNumber.getNumber());
			
			// The break is indexed and inserted before the token only when the token has a parent.
			if (pageBreakToken.getParent() != null) {
				pageBreak.addToIndexes(jCas);
				Utils.addChildBefore(pageBreakToken.getParent(), pageBreakToken, pageBreak);
			}
			
			if (pLog)
				logger.log(Level.INFO, "New page break at character index " + pageBreak.getBegin());
		}
		
		// Sequences must not carry over into the next document.
		manager.clear();
	}
	/**
	 * Tests if the current token represents a possible page number.
	 * @return true if the current token represents a possible page number,
	 *         false otherwise
	 */
	private boolean isPossiblePageNumber() {
		if (current == null)
			return false;
		pageNumberMatcher.reset(current.getCoveredText());
		if (pageNumberMatcher.find()) {
			boolean prevOkay = false;
			// A token with no predecessor has no before-restriction.
			if (previous == null)
				prevOkay = true;
			else {
				if (Arrays.binarySearch(pDisallowBefore, 
						previous.getCoveredText().toLowerCase()) < 0)
					prevOkay = true;
			}
			if (prevOkay) {
				if (next == null)
					return true;
				else {
					if (Arrays.binarySearch(pDisallowAfter, 
							next.getCoveredText().toLowerCase()) < 0)
						return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Extracts the number from a token.
	 * @param token the token
	 * @return the number represented by the token
	 */
	private int extractNumber(Token token) {
		return Integer.parseInt(token.getCoveredText());
	}
	
	/**
	 *  Retrieves the best sequence of page numbers. The best sequence is
	 *  determined by length and starting page number.
	 *  @param sequences the sequences of page numbers
	 *  @return the best sequence
	 */
	private List<PageNumber> getBestSequence(List<Sequence> sequences) {
		Sequence best = null;
		// Starting maxLength at 1 means a single number never wins in this loop.
		int maxLength = 1;
		int maxFirst = 0;
		
		// find longest sequence starting with a page number that is greater than 1
		// or 
		// find sequence which starts with highest page number in the document 
		// (length > 1)
		for (Sequence sequence : sequences) {
			// Example: with [12,13,14] then [40,41], the first sets maxLength 3 and maxFirst 12.
			// The second is not longer, but starts higher than 12 with size 2, so [40,41] wins.
			// The result therefore depends on the order of the sequences.
			if (((sequence.size() > maxLength) && (sequence.getFirstNumber() > 1)) 
					|| ((sequence.getFirstNumber() > maxFirst) && (sequence.size() > 1))) {
				best = sequence;
				maxLength = best.size();
				maxFirst = best.getFirstNumber();
			}
		}
		if (best == null) {
			// find shortest sequence starting with page number 1
			int min = -1;
			for (Sequence sequence : sequences) {
				if ((sequence.getFirstNumber() == 1) &&
						((min == -1) || (sequence.size() < min))) {
					best = sequence;
					min = best.size();
				}
			}
		}
			
		if (best == null) {
			// With no usable sequence, an empty list is returned and no page breaks are added.
			return new LinkedList<PageNumber>();
		}
		return best.asList();
	}

	private class PageNumber {
		
		private final int number;
		
		private final Token token;
		
		public PageNumber(int number, Token token) {
			assert number >= 0 : "Negative page number";
			this.number = number;
			this.token = token;
		}
		
		public int getNumber() {
			return number;
		}
		
		public Token getToken() {
			return token;
		}
	}
	
	private class Sequence {
		
		private List<PageNumber> sequence;
		
		private int last;
		
		public Sequence() {
			this.sequence = new LinkedList<PageNumber>();
			// A value of -1 marks an empty sequence. Page numbers are never negative, so it cannot
			// clash.
			this.last = -1;
		}
		
		public void addPageNumber(PageNumber pageNumber) {
			// Only the successor of the last number may be appended. For example, after 12 only 13
			// is accepted.
			if ((last != -1) && (last != pageNumber.getNumber() - 1))
				throw new IllegalArgumentException("Cannot add " + pageNumber.getNumber() + 
						" after " + last);
			else {
				sequence.add(pageNumber);
				last = pageNumber.getNumber();
			}
		}
		
		public int getFirstNumber() {
			if (sequence.size() > 0) {
				return sequence.get(0).getNumber();
			} else {
				// -1 signals an empty sequence.
				return -1;
			}
		}
		
		public int getLastNumber() {
			return last;
		}
		
		public List<PageNumber> asList() {
			return sequence;
		}
		
		public int size() {
			return sequence.size();
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("[");
			boolean first = true;
			for (PageNumber pageNumber : sequence) {
				if (first)
					first = false;
				else
					sb.append(", ");
				sb.append(pageNumber.getNumber());
			}
			sb.append("]");
			return sb.toString();
		}
	}
	
	private class SequenceManager {
		
		private List<Sequence> sequences;
		
		public SequenceManager() {
			sequences = new LinkedList<Sequence>();
		}
		
		public void addNumber(int number, Token token) {
			// A number extends the first sequence whose last number is its predecessor, otherwise
			// it starts a new one. Example: 12, 13, 40, 14 gives [12,13,14] and [40]. A duplicate
			// 12 after 12 opens a second [12].
			Sequence appropriate = null;
			for (Sequence sequence : sequences) {
				if (sequence.getLastNumber() == number - 1) {
					appropriate = sequence;
					break;
				}
			}
			
			if (appropriate == null) {
				Sequence sequence = new Sequence();
				sequence.addPageNumber(new PageNumber(number, token));
				sequences.add(sequence);
			} else {
				// The predecessor check above guarantees addPageNumber does not throw here.
				appropriate.addPageNumber(new PageNumber(number, token));
			}
		}
		
		public List<Sequence> getSequences() {
			return sequences;
		}
		
		public void clear() {
			sequences.clear();
		}
	}
}
