/*
 * Builds a phrase tree for each sentence with a Stanford-based chunker and turns it into Phrase
 * annotations nested under the sentence, with tokens attached to their phrases. process clears the
 * per-sentence state, skips sentences the heuristic rejects, passes the sentence's token texts to
 * the chunker and lets createAnnotation walk the returned tree. Only after the walk are the
 * collected child lists written into the sentence and each phrase. A chunking failure is logged
 * and processing goes on with the next sentence.
 */
package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.PhraseChunkingException;
import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.strats.PhraseChunkingStrategy;
import de.tudarmstadt.linglit.mmc.strats.PhraseTree;
import de.tudarmstadt.linglit.mmc.strats.StanfordParser;
import de.tudarmstadt.linglit.mmc.strats.Tree;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.Phrase;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.SentenceSkipHeuristic;
import de.tudarmstadt.linglit.mmc.util.SkipHeuristic;
import de.tudarmstadt.linglit.mmc.util.Stopwatch;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.AbstractCas;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

public class PhraseChunker extends AnnotatorBase {
	private static final String PARAM_MODEL = "ModelFile";
	private static final String PARAM_SKIP_MAX_FRACTION = "SkipMaxFraction";
	private static final String PARAM_SKIP_MAX_WORDS = "SkipMaxWords";
	
	private PhraseChunkingStrategy phraseChunker;
	private SkipHeuristic skip;
	/**
	 * Per-sentence state shared by process and createAnnotation and cleared for each sentence:
	 * tree nodes mapped to their Phrase, child lists to be written after the walk, and the tokens
	 * still waiting for a leaf.
	 */
	private Map<PhraseTree, Phrase> phrases;
	private Map<Markup, List<Markup>> children;
	private Deque<Token> tokens;
	private String model;
	private Markup currSent;
	private int currSentBegin;
	private int skipMaxWords;
	private double skipMaxFract;
	
	@Override
	public void initialize(UimaContext aContext) throws ResourceInitializationException {
		super.initialize(aContext);
		
		model = (String)aContext.getConfigParameterValue(PARAM_MODEL);
 		// The configured fraction is read as a Float and widened to double.
 		skipMaxFract = (Float)aContext.getConfigParameterValue(PARAM_SKIP_MAX_FRACTION);
 		skipMaxWords = (Integer)aContext.getConfigParameterValue(PARAM_SKIP_MAX_WORDS);
 		// The same skipMaxWords value goes to the parser and to the skip heuristic below.
 		phraseChunker = new StanfordParser(model, " ", skipMaxWords);
 		
 		phrases = new HashMap<PhraseTree, Phrase>();
 		children = new HashMap<Markup, List<Markup>>();
 		tokens = new LinkedList<Token>();
 		
 		skip = new SentenceSkipHeuristic(skipMaxFract, skipMaxWords);
	}
	
	@Override
	public void process(AbstractCas aCAS) throws AnalysisEngineProcessException {
		super.process(aCAS);
	
		Stopwatch stopWatch = null;
		if (pLog)
			stopWatch = new Stopwatch();
	
		FSIterator<Annotation> sentences = jCas.getAnnotationIndex(Sentence.type).iterator();
		while (sentences.hasNext()) {
			phrases.clear();
			children.clear();
			tokens.clear();
			
			Sentence sentence = (Sentence)sentences.next();
			currSent = sentence;
			currSentBegin = sentence.getBegin();
			
			// A skipped sentence gets no Phrase annotations, and its tokens are left untouched.
			if (skip.skip(sentence)) {
				if (pLog)
					logger.log(Level.INFO, "Skipped sentence {0}", sentence.getId());
				continue;
			}
			
			if (pLog)
				stopWatch.start();
			
			List<String> words = new LinkedList<String>();
			// Every child of the sentence is cast to Token, and their order fixes the order of the
			// deque that leaf nodes consume.
			for (int i = 0; i < sentence.getChildren().size(); i++) {
				Token token = (Token)sentence.getChildren(i);
				words.add(token.getCoveredText());
				tokens.add(token);
			}
			
			try {
				PhraseTree phraseTree = phraseChunker.chunk(words.toArray(new String[] {}));
				
				// Children are collected in the map first and written in one go afterwards, since
				// a phrase's list is only complete once its whole subtree has been visited.
				createAnnotation(phraseTree);
				for (Map.Entry<Markup, List<Markup>> entry : children.entrySet()) {
					Markup phrase = entry.getKey();
					List<Markup> phraseChildren = entry.getValue();
					Utils.setChildren(phrase, phraseChildren);
				}
				
				if (pLog)
					logger.log(Level.INFO, "Chunked sentence {0} ({1}ms)",
						new Object[] {sentence.getId(), stopWatch.stop()});
			} catch (PhraseChunkingException e) {
				ProcessingException ie = new ProcessingException(
					"PROC_SENT_ERROR", sentence.getId(),
					metaData.getDocumentUri(), this.getClass().getSimpleName());
				logger.log(Level.SEVERE, "", ie);
			}
		}
	}
	
	/**
	 * Walks the tree depth-first, parent before children, so a node's Phrase is in phrases before
	 * any child looks it up, and leaves are met left to right, matching the token order.
	 */
	private void createAnnotation(PhraseTree aPhraseTree) {
		Tree parent = aPhraseTree.getParent();
		Tree[] treeChildren = aPhraseTree.getChildren();
		
		if (parent != null) {
			if (treeChildren.length > 0) {
				Phrase newPhrase = new Phrase(jCas);
				phrases.put(aPhraseTree, newPhrase);
				children.put(newPhrase, new LinkedList<Markup>());
				// Tree offsets are relative to the sentence; e.g. a sentence beginning at 100 and
				// a node spanning 4 to 9 yield a phrase from 104 to 109.
				newPhrase.setBegin(currSentBegin + aPhraseTree.getBegin());
				newPhrase.setEnd(currSentBegin + aPhraseTree.getEnd());
				newPhrase.setLabel(aPhraseTree.getLabel());
				
				Phrase parentPhrase = phrases.get(parent);
				// The root has no Phrase, so phrases directly below it are attached to the
				// sentence, whose child list the root visit created.
				if (parentPhrase == null) {
					newPhrase.setParent(currSent);
					children.get(currSent).add(newPhrase);
				} else {
					newPhrase.setParent(parentPhrase);
					children.get(parentPhrase).add(newPhrase);
				}
				newPhrase.addToIndexes(jCas);
			} else {
				// Each leaf takes the next token and stores the leaf's label as its Stanford POS;
				// a leaf directly under the root has no Phrase and isn't attached to one.
				Token nextEntity = tokens.pollFirst();
				nextEntity.setStanfordPOS(aPhraseTree.getLabel());
				
				Phrase parentPhrase = phrases.get(parent);
				if (parentPhrase != null) {
					nextEntity.setParent(parentPhrase);
					children.get(parentPhrase).add(nextEntity);
				}
			}
		} else {
			// The root node collects the phrases directly below the sentence
			children.put(currSent, new LinkedList<Markup>());
		}
		for (Tree child : treeChildren)
			createAnnotation((PhraseTree)child);
	}
}
