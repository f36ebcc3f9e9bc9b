/*
 * Writes each processed document's tokens as a column-aligned text table to a ".tag" file under
 * the "words" output folder. initialize reads the boolean switches once and builds the header row,
 * which every document reuses. processCas fills a WordTable with that header plus one Row per
 * Token, optionally grouped by Sentence with empty rows between groups. It then writes each cell
 * padded by expand to its column's longest entry plus TAB_LENGTH. The column order is word,
 * TreeTagger lemma, MorphAdorner lemma, TreeTagger POS, Stanford POS, MorphAdorner POS, and
 * storeTokensInTable must add cells in that same order.
 */
package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;

public class WordsWriter extends ConsumerBase {

	private static final String PARAM_SEPARATE_SENTENCES = "EmptyLineBetweenSentences";
	private static final String PARAM_LEMMA = "TreeTaggerLemmas";
	private static final String PARAM_TT_POS = "TreeTaggerPos";
	private static final String PARAM_S_POS = "StanfordPos";
	private static final String PARAM_MA_LEMMA = "MorphAdornerLemmas";
	private static final String PARAM_MA_POS = "MorphAdornerPos";

	/**
	 * Computed once when the class loads, so it uses whatever Utils.outputDirectory() returns at
	 * that moment.
	 */
	private static final String OUTPUT_PATH = Utils.outputDirectory() + File.separator + "words";
	private static final String NEWLINE = Utils.LB;
	/**
	 * Serves both as the gap added after the widest entry of a column and as the step width expand
	 * uses when it converts padding into tabs.
	 */
	private static final int TAB_LENGTH = 4;
	
	private OutputStream out;
	
	private boolean pSeparateSentences;
	private boolean pTreeTaggerLemma;
	private boolean pTreeTaggerPos;
	private boolean pStanfordPos;
	private boolean pMALemma;
	private boolean pMAPos;
	
	private Row header;
	
    /**
     * Initializes the consumer.
     */
	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		Utils.createPath(OUTPUT_PATH);
		
		// get parameter values, keep defaults if not set
		try {
			// If the parameter is unset, the null Boolean throws a NullPointerException when
			// unboxed; it is caught here, so the switch keeps its default of false.
			pSeparateSentences = (Boolean) getConfigParameterValue(PARAM_SEPARATE_SENTENCES);
		} catch (Exception e) { /* don't set */ }
		
		try {
			pTreeTaggerLemma = (Boolean) getConfigParameterValue(PARAM_LEMMA);
		} catch (Exception e) { /* don't set */ }
		
		try {
			pTreeTaggerPos = (Boolean) getConfigParameterValue(PARAM_TT_POS);
		} catch (Exception e) { /* don't set */ }
		
		try {
			pStanfordPos = (Boolean) getConfigParameterValue(PARAM_S_POS);
		} catch (Exception e) { /* don't set */ }
		
		try {
			pMALemma = (Boolean) getConfigParameterValue(PARAM_MA_LEMMA);
		} catch (Exception e) { /* don't set */ }
		
		try {
			pMAPos = (Boolean) getConfigParameterValue(PARAM_MA_POS);
		} catch (Exception e) { /* don't set */ }
		
		// create tabbed header row
		ArrayList<String> rowArray = new ArrayList<String>();
		// The header labels must follow the same order as the cells added in storeTokensInTable,
		// or the columns will not match their titles.
		rowArray.add("Word:");
		if (pTreeTaggerLemma)
			rowArray.add("Lemma(TT):");
		if (pMALemma)
			rowArray.add("Lemma(MA):");
		if (pTreeTaggerPos)
			rowArray.add("POS(TT):");
		if (pStanfordPos)
			rowArray.add("POS(S):");
		if (pMAPos)
			rowArray.add("POS(MA):");
		// The header is added to every table, so its labels also count toward each column's width.
		header = new Row(rowArray.toArray(new String[0]));
	}
	
    /**
     * Processes one document
     */
	@Override
	public void processCas(CAS aCAS) throws ResourceProcessException {
		super.processCas(aCAS);
		
    	String fileUri = null;
    	
    	// Cleared first so the finally block never closes a stream left over from the previous
    	// document.
    	this.out = null;
    	try {
    		// create words table with header row
    		WordTable words = new WordTable();
    		words.addRow(header);
    		
    		if (pSeparateSentences) {
    			FSIterator<Annotation> sentenceIter = jCas.getAnnotationIndex(Sentence.type).iterator();
    			while (sentenceIter.hasNext()) {
    				Sentence s = (Sentence) sentenceIter.next();
    				// The subiterator returns only tokens that lie within the sentence's bounds,
    				// so in this mode tokens outside every sentence are not written.
    				FSIterator<Annotation> tokenIter = jCas.getAnnotationIndex(Token.type).subiterator(s);
    				storeTokensInTable(tokenIter, words);
    				// An empty Row has zero columns, so the write loop emits only a newline for
    				// it, which gives a blank line after each sentence.
    				words.addRow(new Row());
    			}
    		} else {
    			FSIterator<Annotation> tokenIter = jCas.getAnnotationIndex(Token.type).iterator();
    			storeTokensInTable(tokenIter, words);
    		}
    		
    		// The output file name comes from the document URI taken relative to the input
    		// directory, placed under OUTPUT_PATH, with its suffix replaced by ".tag".
    		fileUri = OUTPUT_PATH + File.separator + Utils.getRelativePath(
            		Utils.inputDirectory(), metaData.getDocumentUri());
    		fileUri = Utils.withoutSuffix(fileUri) + ".tag";
    		// The file is opened only after the whole table is built, so every column width is
    		// final before any row is written.
    		out = new FileOutputStream(fileUri);
    		
    		for (Row row : words) {
    			// The last column gets no padding, so rows carry no trailing whitespace.
    			for (int col=0; col<row.length(); col++) {
    				if (col < row.length()-1)
    					// expand value on every column, except the last one
    					out.write(expand(
    							row.column(col), 
    							words.maxLength(col) + TAB_LENGTH
    							).getBytes(charset));
    				else
    					out.write(row.column(col).getBytes(charset));
    			}
    			out.write(NEWLINE.getBytes(charset));
    		}
    	} catch (Exception e) {
    		// Any failure, including an I/O error, becomes a ProcessingException keyed "IO_ERROR"
    		// that carries the file name; the name is null if the failure happened before the path
    		// was built.
    		e.printStackTrace();
    		ProcessingException ape = new ProcessingException(
    				"IO_ERROR", fileUri, this.getClass().getName());
    		logger.log(Level.WARNING, "", ape);
    		throw ape;
    	} finally {
    		// The stream is closed on every path, and errors from closing are ignored.
    		if (out != null)
    			try {
    				out.close();
    			} catch (Exception e) { }
    	}
	}

	/**
	 * Adds one Row per token in iterator order. A missing annotation becomes an empty string, so
	 * every row has as many cells as the header and the length checks in WordTable never see null.
	 */
	private void storeTokensInTable(FSIterator<Annotation> tokenIter, WordTable words) {
		while (tokenIter.hasNext()) {
			Token t = (Token) tokenIter.next();
			ArrayList<String> rowArray = new ArrayList<String>();
			
			rowArray.add(t.getCoveredText());
			
			if (pTreeTaggerLemma) {
				// replace null with empty string 
				String lemma = t.getTreeTaggerLemma();
				if (lemma == null)
					lemma = "";
				rowArray.add(lemma);
			}
			
			if (pMALemma) {
				// replace null with empty string 
				String lemma = t.getMorphAdornerLemma();
				if (lemma == null)
					lemma = "";
				rowArray.add(lemma);
			}
			
			if (pTreeTaggerPos) {
				// replace null with empty string 
				String pos = t.getTreeTaggerPOS();
				if (pos == null)
					pos = "";
				rowArray.add(pos);
			}
			
			if (pStanfordPos) {
				// replace null with empty string 
				String pos = t.getStanfordPOS();
				if (pos == null)
					pos = "";
				rowArray.add(pos);
			}
			
			if (pMAPos) {
				// replace null with empty string 
				String pos = t.getMorphAdornerPOS();
				if (pos == null)
  					pos = "";
				rowArray.add(pos);
			}
			
			// Adding the row also widens the column maxima when a cell is longer than any seen
			// before.
			words.addRow(new Row(rowArray.toArray(new String[0])));
		}
	}
	
	/**
	 * Expands a string with spaces and tabs, s.t. the string will have
	 * the specified <code>length</code>. May raise an assertion error,
	 * if string is already too long.
	 *
	 */
	private String expand(String s, int length) {
		// With the lengths used in processCas this check holds, because every cell was counted
		// into maxLength before writing and TAB_LENGTH is then added on top.
		assert s.length() <= length : 
			"Specified string is too long: " + s + " (" + s.length() + " > " + length + ")";
		
		if (s.length() < length) {
			int lengthDifference = length - s.length();
			// The character difference is split into leftover spaces and whole tabs; for example,
			// a difference of 9 gives 1 space and 2 tabs. The spaces come first, and the result
			// always has exactly the requested character count.
			int spaces = lengthDifference % TAB_LENGTH;
			int tabs = (lengthDifference - spaces) / TAB_LENGTH;
			
			// build up
			StringBuilder sb = new StringBuilder();
			sb.append(s);
			for (int i=0; i<spaces; i++)
				sb.append(" ");
			for (int i=0; i<tabs; i++)
				sb.append("\t");
			return sb.toString(); 
		} else
			return s;
	}
	
	/**
	 * Single row of a word table.
	 *
	 */
	private class Row {
		
		/**
		 * The array is kept exactly as passed in, and a Row built with no arguments has zero
		 * columns.
		 */
		private final String[] values;
		
		public Row(String... values) {
			this.values = values;	
		}
		
		public String column(int column) {
			return values[column];
		}
		
		public int length() {
			return values.length;
		}
	}
	
	/**
	 * Word table. The length of the longest string of each column
	 * determines the column width.
	 *
	 */
	private class WordTable implements Iterable<Row> {

		/**
		 * Used first-in, first-out, so iteration returns rows in the order they were added.
		 */
		private Deque<Row> rows;
		/**
		 * Entry i holds the longest cell length seen so far in column i. The list grows to the
		 * column count of the widest row added.
		 */
		private ArrayList<Integer> maxLengths;
		
		public WordTable() {
			rows = new ArrayDeque<Row>();
			maxLengths = new ArrayList<Integer>();
		}
		
		public void addRow(Row row) {
			rows.addLast(row);
			
			// add new entries for each new column
			if (maxLengths.size() < row.length()) {
				// For example, when a 3-column header is the first row, three zeros are appended
				// before the maxima are taken.
				int newColumns = row.length() - maxLengths.size();
				for (int i=0; i<newColumns; i++)
					maxLengths.add(0);
			}
			
			// get maximum of each column
			for (int i=0; i<row.length(); i++)
				if (maxLengths.get(i) < row.column(i).length())
					maxLengths.set(i, row.column(i).length());
		}
		
		/**
		 * Callers ask only for columns that exist in some added row, and every such index was
		 * registered when that row was added.
		 */
		public int maxLength(int index) {
			return maxLengths.get(index);
		}
		
		@Override
		public Iterator<Row> iterator() {
			return rows.iterator();
		}
	}
}
