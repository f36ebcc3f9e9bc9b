/*
 * Flags sentences whose text matches any regular expression from a configured file and writes one
 * XML list of those flags per document. initialize compiles the expressions, one per line, into
 * reusable matchers and makes sure the modality output folder exists. process then adds a
 * ModalityMetaData annotation spanning each matching sentence, with from and to both set to the
 * sentence id. It serialises every ModalityMetaData in the CAS to a file whose path mirrors the
 * input document's path relative to the input directory. The matchers are shared state that is
 * reset for each sentence text.
 */
package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.type.ModalityMetaData;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

/**
 * This annotation engine marks Sentence annotations as
 * ModalityMetaData via ModalityMetaData#from and ModalityMetaData#to if a given
 * regular expression matches. Furthermore, it creates a file in
 * the subfolder modality of the specified output directory associated with the
 * currently processed input file for every document processed by this engine.
 * After processing, it will contain a list of <code>modalityMetaData</code>
 * elements like the following one:
 * <p/>

 * <pre>
 *     &lt;modalityMetaData from="sent479" to="sent479" xlink:href="" /&gt;
 * </pre>
 */
public class MultiModalityHelper extends AnnotatorBase {
	
	private final static String PARAM_REGEX_FILE = "RegexFile";
	private final static String PARAM_CASE_SENSITIVE = "CaseSensitive";
	
	/**
	 * Both output roots are computed once, when the class loads; modality files go under
	 * OUTPUT_PATH, while TEI_BASE only feeds the xml:base attribute.
	 */
	private final static String OUTPUT_PATH = 
		Utils.outputDirectory() + File.separator + "modality";
	private final static String LB = Utils.LB;
	private final static Charset ENCODING = Utils.defaultCharset();
	private final static String ENCODING_NAME = ENCODING.displayName();
	private final static String TEI_BASE = Utils.outputDirectory() + File.separator + "tei";
	
	private String pRegexFile;
	private boolean pCaseSensitive;
	private FileInputStream in;
	private List<Matcher> matchers;
	private FileOutputStream out;



	@Override
	public void initialize(UimaContext aContext) throws ResourceInitializationException {
		super.initialize(aContext);
		
		try {
			pRegexFile = (String) aContext.getConfigParameterValue(PARAM_REGEX_FILE);
			in = new FileInputStream(pRegexFile);
		} catch (Exception e) {
			InitializationException ie = new InitializationException("SPEC_RESOURCE_ERROR", 
					"regular expressions", pRegexFile, this.getClass().getSimpleName());
			logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
		
		// A missing or non-Boolean parameter throws inside the try, so matching falls back to
		// case-insensitive.
		try {
			pCaseSensitive = (Boolean) aContext.getConfigParameterValue(PARAM_CASE_SENSITIVE);
		} catch (Exception e) {
			logger.log(Level.WARNING, "Case sensitivity is turned off by default.");
			pCaseSensitive = false;
		}
		out = null;
		
		Utils.createPath(OUTPUT_PATH);
		
		// one regular expression per line
		matchers = new LinkedList<Matcher>();
		Scanner scan = new Scanner(in);
		while (scan.hasNextLine()) {
			String nextLine = null;
			try {
				nextLine = scan.nextLine();
				// Each line becomes one pattern; a line that fails to compile is logged and
				// skipped, while a blank line compiles to an empty pattern that finds a match in
				// every sentence.
				if (pCaseSensitive)
					matchers.add(Pattern.compile(nextLine).matcher(""));
				else
					matchers.add(Pattern.compile(nextLine, Pattern.CASE_INSENSITIVE).matcher(""));
			} catch (PatternSyntaxException e) {
				logger.log(Level.WARNING, "Invalid regular expression: " + nextLine);
			}
		}
		// Closes the regex file too.
		scan.close();
	}
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		super.process(aJCas);
		
		FSIterator<Annotation> sentences = jCas.getAnnotationIndex(Sentence.type).iterator();
		while (sentences.hasNext()) {
			Sentence sentence = (Sentence) sentences.next();
			if (patternMatch(sentence.getCoveredText())) {
				ModalityMetaData mmm = new ModalityMetaData(
						jCas, sentence.getBegin(), sentence.getEnd());
				mmm.setFrom(sentence.getId());
				mmm.setTo(sentence.getId());
				mmm.addToIndexes(jCas);
			}
		}
		
		// Without document metadata, the current time in milliseconds plus .xml serves as the file
		// name.
		String fullPath = (metaData != null) ? metaData.getDocumentUri() :
			System.currentTimeMillis() + ".xml";
		String relativePath = Utils.getRelativePath(Utils.inputDirectory(), fullPath);
		
		String outputUri = OUTPUT_PATH + File.separator + relativePath;
		File outputFile = new File(outputUri);
		String xmlBase = TEI_BASE + File.separator + relativePath;
		
		try {
			// createNewFile throws when the mirrored subfolders do not exist, which ends in the
			// ProcessingException below; an existing file is truncated when the FileOutputStream
			// opens it.
			if (outputFile.exists() || outputFile.createNewFile()) {
				out = new FileOutputStream(outputFile);
				
				// write xml declaration and root element
				out.write((
						"<?xml version=\"1.0\" encoding=\"" + ENCODING_NAME + "\"?>" + LB +
						"<modalityMetaDataList xmlns:xlink=\"http://www.w3.org/1999/xlink\""
						+ " xml:base=\"" + xmlBase + "\">" + LB
				).getBytes(ENCODING));
				
				FSIterator<Annotation> iter = 
					jCas.getAnnotationIndex(ModalityMetaData.type).iterator();
				// Every ModalityMetaData in the index is written, not just those added by the loop
				// above.
				while (iter.hasNext()) {
					ModalityMetaData mmm = (ModalityMetaData) iter.next();
					String xlink = "";
					// Consecutive hyphens are separated by a space because an XML comment may not
					// contain --; for example a--b is written as a- -b, and --- as - - -.
					out.write((
							"	<!-- " + mmm.getCoveredText().replaceAll("-(?=-)", "- ") + " -->" + LB
					).getBytes(ENCODING));
					out.write((
							"	<modalityMetaData from=\"" + mmm.getFrom() + "\" to=\"" + 
							mmm.getTo() + "\" xlink:href=\"" + xlink + "\" />" + LB
							).getBytes(ENCODING));
				}
				out.write((
						"</modalityMetaDataList>" + LB
				).getBytes(ENCODING));
				
				if (out != null)
					try { out.close(); } catch (Exception e) {}
			} else
				throw new Exception();
		} catch (Exception e) {
			if (out != null)
				try { out.close(); } catch (Exception e2) {}
			ProcessingException pe = new ProcessingException(
					"IO_ERROR", outputUri, this.getClass().getName());
			logger.log(Level.WARNING, "", pe);
			throw pe;
		}
	}
	
	/**
	 * Matches a String against the known regular expressions.
	 * @param text the text to match
	 * @return true if at least one regular expression matches,
	 * 		   false otherwise
	 */
	private boolean patternMatch(String text) {
		// Each matcher is reset to the new text and tried in file order; the first find returns
		// true, and an empty list never matches.
		for (Matcher matcher : matchers) {
			matcher.reset(text);
			if (matcher.find())
				return true;
		}
		return false;
	}
}
