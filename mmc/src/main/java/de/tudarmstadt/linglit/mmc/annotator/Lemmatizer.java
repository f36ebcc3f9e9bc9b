/*
 * Attaches lemmas to every Token inside each Sentence, using up to two lemmatizer strategies
 * chosen by configuration. initialize reads the UseTreeTagger and UseMorphAdornerLemmatizer flags
 * and builds the matching LemmatizerStrategy objects, falling back to TreeTagger when neither flag
 * is set. process then runs each built strategy once per sentence on the tokens' covered texts and
 * writes the results back position by position. A strategy left null is skipped, so the TreeTagger
 * and MorphAdorner lemma features are filled independently of each other.
 */
package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.strats.LemmatizerStrategy;
import de.tudarmstadt.linglit.mmc.strats.MALemmatizer;
import de.tudarmstadt.linglit.mmc.strats.TreeTagger;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Utils;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

/**
 * This annotation engine lemmatizes tokens.
 * Calculated lemmata will be added to the tokens via the
 * {@link Token#setTreeTaggerLemma(String)} and
 * {@link Token#setMorphAdornerLemma(String)} methods.
 * @see LemmatizerStrategy
 */
public class Lemmatizer extends AnnotatorBase {

	private final static String PARAM_FILE = "ParameterFile";
	
	private final static String PARAM_USE_TREE_TAGGER = "UseTreeTagger";
	
	private final static String PARAM_USE_MORPH_ADORNER = "UseMorphAdornerLemmatizer";
	
	private LemmatizerStrategy ttLemmatizer;
	
	private LemmatizerStrategy maLemmatizer;
	
	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		
		// Both flags default to false: a missing parameter (null cannot unbox to boolean) or a
		// non-Boolean value throws inside the try, the exception is swallowed, and the flag stays
		// false.
		boolean pTreeTagger = false;
		boolean pMALemmatizer = false;
		
		try {
			pTreeTagger = (Boolean) context.getConfigParameterValue(PARAM_USE_TREE_TAGGER);
		} catch (Exception e) {}
		try {
			pMALemmatizer = (Boolean) context.getConfigParameterValue(PARAM_USE_MORPH_ADORNER);
		} catch (Exception e) {}
		
		String pParameterFile = null;
		// The parameter file is read only when TreeTagger was explicitly requested, and a failure
		// to read it aborts initialization.
		if (pTreeTagger) {
			try {
				pParameterFile = (String) context.getConfigParameterValue(PARAM_FILE);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
						"PARAM_ERROR", this.getClass().getName());
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		// TreeTagger is used when requested or when no lemmatizer was selected
		if (pTreeTagger || (!pMALemmatizer && !pTreeTagger)) {
			try {
				ttLemmatizer = new TreeTagger(pParameterFile);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
						"ERROR", this.getClass().getName(), 
						"Unable to initialize TreeTagger");
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		if (pMALemmatizer) {
			try {
				maLemmatizer = new MALemmatizer();
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
						"ERROR", this.getClass().getName(), 
						"Unable to initialize MorphAdorner lemmatizer");
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		// Strategies that implement Logging are given this annotator's logger, but only when pLog
		// is set.
		if (pLog && ttLemmatizer instanceof Logging)
			((Logging) ttLemmatizer).setLogger(logger);
		if (pLog && maLemmatizer instanceof Logging)
			((Logging) maLemmatizer).setLogger(logger);
	}
	
	@Override
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		super.process(aJCas);
		
		FSIterator<Annotation> sentences = jCas.getAnnotationIndex(Sentence.type).iterator();
		while (sentences.hasNext()) {
			Sentence sentence = (Sentence) sentences.next();
			
			// Only tokens inside the sentence's span are collected, in index order, so tokArr and
			// tokStrs line up one to one.
			FSIterator<Annotation> tokens = 
				jCas.getAnnotationIndex(Token.type).subiterator(sentence);
			Token[] tokArr = Utils.getList(tokens).toArray(new Token[0]);
			String[] tokStrs = new String[tokArr.length];
			for (int i=0; i<tokArr.length; i++)
				tokStrs[i] = tokArr[i].getCoveredText();
			
			// Lemmas are assigned to tokens by position, so a strategy must return at most one
			// lemma per token string, in the same order; a longer array would overrun tokArr.
			if (ttLemmatizer != null) {
				String[] lemmas = ttLemmatizer.lemmatize(tokStrs);
				for (int i=0; i<lemmas.length; i++)
					tokArr[i].setTreeTaggerLemma(lemmas[i]);
			}
			if (maLemmatizer != null) {
				String[] lemmas = maLemmatizer.lemmatize(tokStrs);
				for (int i=0; i<lemmas.length; i++)
					tokArr[i].setMorphAdornerLemma(lemmas[i]);
			}
			
		}
	}
	
}
