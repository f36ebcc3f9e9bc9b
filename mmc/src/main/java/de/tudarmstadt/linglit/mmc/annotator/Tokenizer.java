/*
 * Picks one tokenizer strategy from three boolean configuration flags at initialization. It then
 * turns each Sentence annotation into Token annotations. For every sentence, the strategy splits
 * the sentence's covered text into spans relative to that text. Each span becomes a Token indexed
 * at document offsets, with an id made from the sentence id and a per-sentence count. The
 * sentence's tokens are then read back from the index and attached to the sentence as its
 * children.
 */
package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.strats.MATokenizer;
import de.tudarmstadt.linglit.mmc.strats.SimpleTokenizer;
import de.tudarmstadt.linglit.mmc.strats.StanfordTokenizer;
import de.tudarmstadt.linglit.mmc.strats.TokenizerStrategy;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Logging;
import de.tudarmstadt.linglit.mmc.util.Tuple;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.util.List;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

public class Tokenizer extends AnnotatorBase{
	private static final String PARAM_USE_SIMPLE = "UseSimpleTokenizer";
	private static final String PARAM_USE_STANFORD = "UseStanfordTokenizer";
	private static final String PARAM_USE_MORPH_ADORNER = "UseMorphAdornerTokenizer";

	private TokenizerStrategy tokenizer;
	private int tokenCounter;
	
	public void initialize(UimaContext context) throws ResourceInitializationException {
		super.initialize(context);
		
		boolean pSimpleTokenizer   = false;
		boolean pStanfordTokenizer = false;		
		boolean pMATokenizer = false;
		
		// A parameter that is absent, null or not a Boolean makes the cast or the unboxing throw,
		// so the flag stays false.
		try{				
			pSimpleTokenizer = (Boolean) context.getConfigParameterValue(PARAM_USE_SIMPLE);
		}catch(Exception ex){
			//ignore
		}
		try{
			pStanfordTokenizer = (Boolean) context.getConfigParameterValue(PARAM_USE_STANFORD);
		}catch(Exception ex){
			//ignore
		}
        try{
                pMATokenizer =(Boolean) context.getConfigParameterValue(PARAM_USE_MORPH_ADORNER);
        }catch(Exception ex){
                //ignore
        }
		
		// The order gives precedence: the simple flag wins over the Stanford flag, which wins over
		// the third flag. With no flag set, the Stanford strategy is used.
		if(pSimpleTokenizer){
			tokenizer = new SimpleTokenizer();
		}else if(pStanfordTokenizer){
			tokenizer = new StanfordTokenizer();
		}else if(pMATokenizer){
            tokenizer = new MATokenizer();
		}else{
			tokenizer = new StanfordTokenizer();
		}		
		// Only strategies that implement Logging receive the context logger.
		if(pLog && tokenizer instanceof Logging){
			((Logging)tokenizer).setLogger(context.getLogger());
		}	
		logger.log(Level.INFO, "Using tokenizer strategy "+tokenizer.getClass().getName());
	}
	
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		super.process(aJCas);
		
		FSIterator<Annotation> sentences = aJCas.getAnnotationIndex(Sentence.type).iterator();
		
		while(sentences.hasNext()){
			// The count restarts for each sentence, so a sentence with id "s3" yields tokens
			// "s3t1", "s3t2" and so on.
			tokenCounter = 0;
			Sentence sentence = (Sentence) sentences.next();
			int sentBegin = sentence.getBegin();
			List<Tuple<Integer, Integer>> tokenSpans = tokenizer.tokenize(sentence.getCoveredText());
			
			for(Tuple<Integer, Integer> tokenSpan : tokenSpans){
				Token token = new Token(aJCas);
				// Spans are offsets into the sentence text, so adding the sentence start maps them
				// to the document; a span (0,5) in a sentence beginning at 100 becomes 100 to 105.
				token.setBegin(tokenSpan.first+sentBegin);
				token.setEnd(tokenSpan.second+sentBegin);
				token.setId(sentence.getId()+ "t" + (++tokenCounter));

				token.addToIndexes(aJCas);
				if(pLog){
					logger.log(Level.INFO, "New token "+token.getId()+": "+ token.getCoveredText());
				}				
			}
			// This runs after all of this sentence's tokens are indexed, so the subiterator
			// bounded by the sentence returns them for the children list.
			FSIterator<Annotation> tokenIter = aJCas.getAnnotationIndex(Token.type).subiterator(sentence);
			List<Markup> tokens = Utils.getList(tokenIter);
			Utils.setChildren(sentence, tokens);
			
			if(pLog){
				String sentenceText = "";
				FSIterator<Annotation> sentenceTokens = jCas.getAnnotationIndex(Token.type).subiterator(sentence);
				while(sentenceTokens.hasNext()){
					sentenceText += "<"+((Token)sentenceTokens.next()).getCoveredText() + "> ";
				}
				logger.log(Level.INFO, "Tokens for "+sentence.getId()+": "+sentenceText);
			}
		}
	}

}
