package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.strats.MASentenceSplitter;
import de.tudarmstadt.linglit.mmc.strats.OpenNLPSentenceDetector;
import de.tudarmstadt.linglit.mmc.strats.SentenceDetectorStrategy;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FeatureStructure;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

/**
 * Creates Sentence annotations by walking the markup tree from the document root. Sentences are
 * detected only in text not covered by child annotations, and ids are numbered across the whole
 * document.
 */
public class SentenceMarker extends AnnotatorBase {
	private static final String PARAM_MODELFILE = "ModelFile";
	private static final String PARAM_NLP_SENTSPLITTER = "UseOpenNlpSentenceSplitter";
	private static final String PARAM_MA_SENTSPLITTER = "UseMorphAdornerSentenceSplitter";
	
	private SentenceDetectorStrategy sentenceDetector;
	
	private int sentenceNumber;
	
	@Override
	public void initialize(UimaContext context)
		throws ResourceInitializationException {
		super.initialize(context);
		boolean pNLPSentSplitter = false;
		boolean pMASentSplitter = false;
		try {
			pNLPSentSplitter = (Boolean)context.getConfigParameterValue(PARAM_NLP_SENTSPLITTER);
		} catch (Exception e) {}
		try {
			pMASentSplitter = (Boolean)context.getConfigParameterValue(PARAM_MA_SENTSPLITTER);
		} catch (Exception e) {}
		
		// If both flags are set, OpenNLP wins. With neither flag set, the MorphAdorner splitter is
		// used.
		if (pNLPSentSplitter) {
			String pModelFile = null;
			try {
				pModelFile = (String)context.getConfigParameterValue(PARAM_MODELFILE);
				sentenceDetector = new OpenNLPSentenceDetector(pModelFile);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
					"MODEL_INIT_ERROR",
					"OpenNLP sentence marker", pModelFile,
					this.getClass().getSimpleName());
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		} else if (pMASentSplitter){
			sentenceDetector = new MASentenceSplitter();
		} else {
			sentenceDetector = new MASentenceSplitter();
		}
		
		if (pLog && sentenceDetector instanceof Logging)
			((Logging)sentenceDetector).setLogger(context.getLogger());
		
		logger.log(Level.INFO, "Using sentence detector strategy " +
			sentenceDetector.getClass().getName());
	}
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		super.process(aJCas);
		// Numbering restarts for each document, so the first sentence is always "s1".
		sentenceNumber = 0;
		
		// Sentences are detected recursively, starting at the document root
		Markup documentRoot = Utils.getDocumentRoot(aJCas);
		markSentences(documentRoot);
	}
	
	private void markSentences(Markup annotation) {
		// The id is set before any child is visited, so parents get their ids before their
		// descendants.
		annotation.setId(Utils.generateId(annotation));
		String annotationId = annotation.getId();
		boolean hasChildren = annotation.getChildren() != null &&
			annotation.getChildren().size() > 0;
		
		// Sentences are detected over the parts of an annotation that aren't
		//  covered by its children.
		// For example, an annotation covers the text "some text" and has two
		//  children, "some" and "text". We have to get the text between the
		//  children ("some" and "text") as well as the text before the first
		//  and after the last child annotation.
		List<Tuple<Integer, Integer>> uncoveredSpans =
			new ArrayList<Tuple<Integer,Integer>>();
		String annotationText = annotation.getCoveredText();
		// The children as they are before the sentences of the gaps join them
		FeatureStructure[] children = hasChildren ? annotation.getChildren().toArray() : null;
		
		if (hasChildren) {
			int position = annotation.getBegin();
			// Children are expected in order of their begin offsets. For example, an annotation at
			// 0–20 with children 5–10 and 10–15 gives the gaps 0–5 and 15–20; adjacent children
			// leave no gap between them.
			for (int i = 0; i < annotation.getChildren().size(); i++) {
				Markup annotationChild = annotation.getChildren(i);
				if (position == annotationChild.getBegin())
					position = annotationChild.getEnd();
				else {
					uncoveredSpans.add(new Tuple<Integer, Integer>(position,
						annotationChild.getBegin()));
					position = annotationChild.getEnd();
				}
			}
			
			if (position < annotation.getEnd())
				uncoveredSpans.add(new Tuple<Integer, Integer>(position,
					annotation.getEnd()));
			
			int annotationBegin = annotation.getBegin();
			for (Tuple<Integer, Integer> uncoveredSpan : uncoveredSpans) {
				// Get the text that's "uncovered" by child annotations. We
				//  detect sentences over this text
				String uncoveredText = annotationText.substring(
					uncoveredSpan.first - annotationBegin, 
					uncoveredSpan.second - annotationBegin);
				markSentences(uncoveredText, annotation, uncoveredSpan.first);
				if (pLog)
					logger.log(Level.INFO, "Uncovered text for " + 
						annotationId + ": " + uncoveredText);
			}
		} else
			markSentences(annotationText, annotation, annotation.getBegin());
		
		if (hasChildren) {
			for (FeatureStructure child : children) {
				markSentences((Markup) child);
			}
		}
	}
	
	/**
	 * Detects the sentences of text, which begins at offset in the document, and adds them to the
	 * parent's children in order of their begin offsets.
	 */
	private void markSentences(String text, Markup parent, int offset) {
		// Empty text creates no sentences and leaves the parent's children untouched.
		if (!text.equals("")) {
			List<Tuple<Integer, Integer>> sentences =
				sentenceDetector.detect(text);
			List<Markup> children = new ArrayList<Markup>();
			for (int i = 0; parent.getChildren() != null && i < parent.getChildren().size(); i++)
				children.add(parent.getChildren(i));
			
			// Create new sentence annotation and label them
			for (int i = 0; i < sentences.size(); i++) {
				Tuple<Integer, Integer> sentenceSpan = sentences.get(i);
				int begin = offset+sentenceSpan.first;
				int end = offset+sentenceSpan.second;
				
				Sentence newSentence = new Sentence(jCas, begin, end);
				newSentence.setParent(parent);
				// The pre-increment makes numbering start at 1.
				newSentence.setId("s" + (++sentenceNumber));
				int position = children.size();
				while (position > 0 && children.get(position - 1).getBegin() >= end)
					position--;
				children.add(position, newSentence);
				newSentence.addToIndexes(jCas);
				if (pLog)
					logger.log(Level.INFO, "New sentence " +
						newSentence.getId() + ": " +
						newSentence.getCoveredText());
			}
			Utils.setChildren(parent, children);
		}
	}
}
