/*
 * Collection reader that recursively gathers every ".txt" file below the input directory during
 * initialize, then hands out one file per getNext call. The index counter drives hasNext, getNext
 * and getProgress alike. Each file is decoded with the configured charset and its untouched text
 * is stored in a "raw" view. The text is then rewritten by the replacement map and the error
 * handler before it becomes the default view's document text. Each CAS also receives a
 * DocumentMetaData and a Document annotation spanning the whole preprocessed text. initialize must
 * run before getNext, because it fills txtFiles, replacements and errorHandler.
 */
package de.tudarmstadt.linglit.mmc.reader;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.exception.ReaderProcessingException;
import de.tudarmstadt.linglit.mmc.strats.DeCompoundingErrorHandler;
import de.tudarmstadt.linglit.mmc.strats.ErrorHandler;
import de.tudarmstadt.linglit.mmc.strats.NoErrorHandler;
import de.tudarmstadt.linglit.mmc.type.Document;
import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CollectionException;
import org.apache.uima.collection.CollectionReader_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;
import org.apache.uima.util.Progress;
import org.apache.uima.util.ProgressImpl;

/**
 * 
 * Reader for plaintext files.
 *
 */
public class PlaintextReader extends CollectionReader_ImplBase {

	/*
	 * Configuration parameters
	 */
	private static final String PARAM_ENCODING = "Encoding";
	private static final String PARAM_REPLACEMENTS_FILE = "CharacterReplacementsFile";
	private static final String PARAM_ENABLE_EH = "EnableErrorHandler";
	private static final String PARAM_SCI_DICT = "ScientificDictionaryFile";
	private static final String PARAM_FREQ_DICT = "FrequencyDictionaryFile";
	private static final String PARAM_LOG = "Log";
		
	/**
	 * Written into the metadata of every document this reader produces.
	 */
	private static final String COLLECTION_ID = "mmc";
	
	/**
	 * Falls back to Utils.defaultCharset() when the parameter is missing or names an unknown
	 * charset.
	 */
	private Charset pEncoding;
	private boolean pEnableErrorHandler;
	private boolean pLog;
	
	/**
	 * Filled once by read. The order comes from File.listFiles, which does not promise any
	 * sorting.
	 */
	private ArrayList<File> txtFiles;
	/**
	 * Counts the files already handed out and so also points at the next one to read; it starts at
	 * 0.
	 */
	private int index;
	private Logger logger;
	private ErrorHandler errorHandler;
	private Map<String, String> replacements;

	/**
	 * @see org.apache.uima.collection.CollectionReader_ImplBase#initialize()
	 */
	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		this.txtFiles = new ArrayList<File>();
		this.logger = getLogger();
		
		/* Process config parameters */
		
		// create characterset instance
		String encodingName = null;
		try {
			// An unset parameter passes null to Charset.forName, which throws; the catch then logs
			// a warning and uses the default charset.
			encodingName = (String) getConfigParameterValue(PARAM_ENCODING);
			pEncoding = Charset.forName(encodingName);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unknown encoding " + encodingName 
					+ ", using default encoding " 
					+ Utils.defaultCharset().displayName());
			pEncoding = Utils.defaultCharset();
		}
		
		// get parameter defaults
		try {
			// An unset parameter fails when unboxed, is caught, and leaves logging off.
			pLog = (Boolean) getConfigParameterValue(PARAM_LOG);
		} catch (Exception e) { /* don't set */ }

		try {
			pEnableErrorHandler = (Boolean) getConfigParameterValue(PARAM_ENABLE_EH);
		} catch (Exception e) { /* don't set */ }
		
		// create error handler instance
		if (pEnableErrorHandler) {
			String pSciDict = null, pFreqDict = null;
			// The dictionaries are loaded only when the error handler is enabled, and any failure
			// to load them aborts initialization.
			try {
				pFreqDict = (String) getConfigParameterValue(PARAM_FREQ_DICT);
				pSciDict = (String) getConfigParameterValue(PARAM_SCI_DICT);
				
				errorHandler = new DeCompoundingErrorHandler(pFreqDict, pSciDict);
				// The logger is passed to the handler only when the Log parameter is true.
				if (pLog)
					((DeCompoundingErrorHandler) errorHandler).setLogger(logger);
				
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
						"ERROR", this.getClass().getName(), 
						"Unable to initialize error handler with frequency dictionary at " 
						+ pFreqDict + " and scientific dictionary at " + pSciDict);
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		} else
			errorHandler = new NoErrorHandler();
		
		// read replacements from file into hashmap
		String pReplacements = null;
		try {
			pReplacements = (String) getConfigParameterValue(PARAM_REPLACEMENTS_FILE);
			// If the file cannot be read, the map is left empty, so texts pass through without
			// replacement.
			replacements = Utils.getReplacements(pReplacements);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Unable to read deplacments from file " 
					+ pReplacements);
			this.replacements = new HashMap<String,String>();
		}
		
		// read files under inputDirectory, if exists
		try { read(new File(Utils.inputDirectory())); }
		catch (IOException e) {
			// A missing or non-directory input path is fatal for the reader.
			InitializationException ie = new InitializationException(
					"ERROR", this.getClass().getName(), 
					"Unable to read files from input directory");
			logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
	}

	/**
	 * Transforms given .txt file into new jcas
	 */
	@Override
	public void getNext(CAS cas) throws IOException, CollectionException {
		JCas jcas = null;
		try {
			jcas = cas.getJCas();
		} catch (CASException e) {
			ReaderProcessingException re = new ReaderProcessingException(
					"ERROR", this.getClass().getSimpleName(), 
					"Unable to get JCas from CAS");
			logger.log(Level.SEVERE, "", re);
			throw re;
		}
		
		// take next file
		File txtFile = txtFiles.get(index++);
		// hasNext must be checked before this call. Because index is incremented here, it already
		// holds the 1-based position of this file when it is used as the document ID below.
		String contents = Utils.fileAsString(txtFile, pEncoding);
		
		// save raw text to raw view
		try {
			// Saves the text before any replacement or error handling; if the view cannot be
			// created, only a warning is logged and processing continues.
			jcas.createView("raw");
			jcas.getView("raw").setDocumentText(contents);
		} catch (CASException e) {
			logger.log(Level.WARNING, "Unable to save original text in 'raw' view");
		}
		
		// preprocess file
		for (Map.Entry<String, String> replacement : replacements.entrySet()) {
			// Each key is applied as a regular expression with replaceAll, so "$" and backslashes
			// in values have special meaning. Replacements run in the map's iteration order, so
			// one replacement can change what a later one matches.
			contents = contents.replaceAll(replacement.getKey(), replacement.getValue());
		}
		// The error handler runs after all replacements and works on the already replaced text.
		contents = errorHandler.handle(contents);
		
		// save preprocessed text to cas, as "initial view"
		jcas.setDocumentText(contents);
		
		// initialize Document and DocumentMeta data
		DocumentMetaData metaData = new DocumentMetaData(jcas);
		// The ID is the file's 1-based position, for example "1" for the first file read.
		metaData.setDocumentId(String.valueOf(index));
		metaData.setBegin(0);
		// The offsets refer to the preprocessed text in the default view, not to the "raw" view.
		metaData.setEnd(contents.length());
		metaData.setDocumentId(String.valueOf(index));
		metaData.setDocumentTitle(txtFile.getName());
		// Stored as an absolute path; WordsWriter resolves it against the input directory to name
		// its output file.
		metaData.setDocumentUri(txtFile.getAbsolutePath());
		metaData.setCollectionId(COLLECTION_ID);
		metaData.addToIndexes(jcas);
		
		Document document = new Document(jcas);
		document.setBegin(0);
		document.setEnd(contents.length());
		document.addToIndexes(jcas);
	}

	/* Not needed */
	@Override
	public void close() throws IOException {}

	/**
	 * @see org.apache.uima.collection.CollectionReader#getProgress()
	 */
	@Override
	public Progress[] getProgress() {
		// Reports how many files have been consumed out of the total found.
		return new Progress[] { new ProgressImpl(
				index, txtFiles.size(), "entities") };
	}

	@Override
	public boolean hasNext() throws IOException, CollectionException {
		// Returns false from the start when no ".txt" files were found.
		if (index < txtFiles.size()) {
			return true;
		} else
			return false;
	}
	
	/**
	 * Recursively descends into subdirectories and ignores other files. The suffix check is
	 * case-sensitive, so a file ending in ".TXT" is skipped.
	 */
	private void read(File directory) throws IOException {
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for (File file : files) {
				if (file.isDirectory())
					read(file);
				else if (file.getName().endsWith(".txt")) {
					txtFiles.add(file);
				}
			}
		} else
			throw new IOException(directory + " doesn't exist or is not a directory");
	}

}
