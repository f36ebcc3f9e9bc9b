/*
 * Runs up to three part-of-speech taggers over each sentence of a CAS and stores each tagger's
 * tags on the sentence's tokens, each tagger in its own feature. initialize reads which taggers
 * are switched on, reads their parameter files and builds the strategies, using the Stanford
 * tagger when neither TreeTagger nor MorphAdorner is on. A failure while reading a parameter file
 * or building TreeTagger or MorphAdorner is logged as SEVERE and thrown as an
 * InitializationException. process then gives every tagger the same array of token strings for
 * each sentence and writes the returned tags back by index.
 */
package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.strats.MAPosTagger;
import de.tudarmstadt.linglit.mmc.strats.StanfordParser;
import de.tudarmstadt.linglit.mmc.strats.TaggingStrategy;
import de.tudarmstadt.linglit.mmc.strats.TreeTagger;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Utils;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.AbstractCas;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

public class PartOfSpeechTagger extends AnnotatorBase {
	private static final String PARAM_S_FILE = "StanfordParameterFile";
	private static final String PARAM_TT_FILE = "TreeTaggerParameterFile";
	private static final String PARAM_MA_FILE = "MorphAdornerParameterFile";
	private static final String PARAM_USE_STANFORD = "UseStanfordTagger";
	private static final String PARAM_USE_TREE_TAGGER = "UseTreeTagger";
	private static final String PARAM_USE_MORPH_ADORNER = "UseMorphAdornerTagger";
	
	/**
	 * Each stays null when its tagger is off, and process skips null taggers, so these fields
	 * alone decide which tag features get written.
	 */
	private TaggingStrategy sTagger;
	private TaggingStrategy ttTagger;
	private TaggingStrategy maTagger;
	
	@Override
	public void initialize(UimaContext context)
		throws ResourceInitializationException {
		super.initialize(context);
		
		// Any failure while reading a flag, such as unboxing a missing value, is swallowed and
		// leaves the flag false.
		boolean pStanfordTagger = false;
		boolean pTreeTagger = false;
		boolean pMATagger = false;
		
		try {
			pStanfordTagger = (Boolean)context.getConfigParameterValue(PARAM_USE_STANFORD);
		} catch (Exception e) {}
		
		try {
			pTreeTagger = (Boolean)context.getConfigParameterValue(PARAM_USE_TREE_TAGGER);
		} catch (Exception e) {}
		
		try {
			pMATagger = (Boolean)context.getConfigParameterValue(PARAM_USE_MORPH_ADORNER);
		} catch (Exception e) {}
		
		
		
		// Stays null when the Stanford tagger isn't used.
		String pSParamFile = null;
		// The Stanford parameter file is read when its flag is on or no other tagger is.
		if (pStanfordTagger || !(pTreeTagger || pMATagger)) {
			try {
				pSParamFile = (String)context.getConfigParameterValue(PARAM_S_FILE);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
					"PARAM_ERROR", this.getClass().getName());
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		String pTTParamFile = null;
		if (pTreeTagger) {
			try {
				pTTParamFile = (String)context.getConfigParameterValue(PARAM_TT_FILE);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
					"PARAM_ERROR", this.getClass().getName());
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		String pMAParamFile = null;
		if (pMATagger) {
			try {
				pMAParamFile = (String)context.getConfigParameterValue(PARAM_MA_FILE);
			} catch (Exception e) {
				InitializationException ie = new InitializationException(
					"PARAM_ERROR", this.getClass().getName());
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		// The Stanford tagger is also used when no tagger is switched on
		if (pStanfordTagger || !(pTreeTagger || pMATagger))
			sTagger = new StanfordParser(pSParamFile);
		// Unlike the Stanford construction above, a failure here is wrapped and reported with the
		// parameter file in the message, if one was configured.
		if (pTreeTagger) {
			try {
				ttTagger = new TreeTagger(pTTParamFile);
			} catch (Exception e) {
				String paramFileInfo = "";
				if (pTTParamFile != null)
					paramFileInfo = " (parameter file " + pTTParamFile + ")";
					
				InitializationException ie = new InitializationException(
					"ERROR", this.getClass().getName(),
					"Unable to initialize TreeTagger" + paramFileInfo);
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		if (pMATagger) {
			try {
				// Without a configured parameter file the tagger is built with its no-argument
				// constructor.
				if (pMAParamFile != null)
					maTagger = new MAPosTagger(pMAParamFile);
				else
					maTagger = new MAPosTagger();
			} catch (Exception e) {
				String paramFileInfo = "";
				if (pMAParamFile != null)
					paramFileInfo = " (parameter file " + pMAParamFile + ")";
				InitializationException ie = new InitializationException
					("ERROR", this.getClass().getName(),
					"Unable to initialize MorphAdorner's part-of-speech tagger" +
					paramFileInfo);
				logger.log(Level.SEVERE, "", ie);
				throw ie;
			}
		}
		
		
		// The instanceof test is false for a tagger that was never built, so a null field needs no
		// separate check.
		if (pLog && sTagger instanceof Logging)
			((Logging)sTagger).setLogger(context.getLogger());
		if (pLog && ttTagger instanceof Logging)
			((Logging)ttTagger).setLogger(context.getLogger());
		if (pLog && maTagger instanceof Logging)
			((Logging)maTagger).setLogger(context.getLogger());
	
	}
	
	@Override
	public void process(AbstractCas cas) throws AnalysisEngineProcessException {
		super.process(cas);
	
		FSIterator<Annotation> sentences = jCas.getAnnotationIndex(
			Sentence.type).iterator();
		// Sentences are handled one at a time, and each tagger sees only one sentence's tokens per
		// call.
		while (sentences.hasNext()) {
			Sentence sentence = (Sentence)sentences.next();
			// The subiterator yields only the Token annotations covered by this sentence, so
			// tokArr holds that sentence's tokens in index order.
			FSIterator<Annotation> tokens = jCas.getAnnotationIndex(Token.type)
				.subiterator(sentence);
			Token[] tokArr = Utils.getList(tokens).toArray(new Token[0]);
			// Index i of tokStrs and of each returned tag array refers to tokArr[i], so each tag
			// is written to the token at the same index. For example, tokens "The" and "cat" with
			// tags {"DT", "NN"} get DT and NN.
			String[] tokStrs = new String[tokArr.length];
			for (int i = 0; i < tokArr.length; i++)
				tokStrs[i] = tokArr[i].getCoveredText();
			
			if (sTagger != null) {
				String[] tags = sTagger.tag(tokStrs);
				if (tags != null) {
					for (int i = 0; i < tags.length; i++)
						tokArr[i].setStanfordPOS(tags[i]);
				} else {
					// A null result only skips this sentence for this tagger; the other taggers
					// still run on it.
					logger.log(Level.WARNING, "Couldn't tag sentence with " +
						"Stanford tagger: " + sentence.getId());
				}	
			}
				
			// Same pattern as above, writing into the TreeTagger feature.
			if (ttTagger != null) {
				String[] tags = ttTagger.tag(tokStrs);
				if (tags != null) {
					for (int i = 0; i < tags.length; i++)
						tokArr[i].setTreeTaggerPOS(tags[i]);
				} else { 
					logger.log(Level.WARNING, "Couldn't tag sentence with " +
						"TreeTagger: " + sentence.getId());
				}
			}
			
			// Same pattern again, writing into the MorphAdorner feature.
			if (maTagger != null) {
				String[] tags = maTagger.tag(tokStrs);
				if (tags != null) {
					for (int i = 0; i < tags.length; i++)
						tokArr[i].setMorphAdornerPOS(tags[i]);
				} else {
					logger.log(Level.WARNING, "Couldn't tag sentence with " +
						"MorphAdorner tagger: " + sentence.getId());
				}
			}
		}
	}
}
