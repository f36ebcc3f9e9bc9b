package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.PointerTarget;
import net.didion.jwnl.data.PointerType;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.data.Word;
import net.didion.jwnl.dictionary.Dictionary;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.JCas;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Level;

/**
 * Finds terms with lexical relations among them (synonymy,
 * holonymy, etc). A sequence of term pairs with a certain
 * relation among them can be a lexical chain.
 * 
 *
 */
public class CohesionAnnotator extends AnnotatorBase {
	/**
	 * getRelation tests these in a fixed order and reports only the first that holds; NONE means
	 * no relation was found.
	 */
	public enum Relation {REPETITION, HYPERNYM, HYPONYM, SYNONYM,
		ANTONYM, MERONYM, HOLONYM, NONE}

	private static final String OUTPUT_PATH = Utils.outputDirectory() +
		File.separator + "cohesion";

	/**
	 * The path to the JWNL properties file.
	 * 
	 * @see net.didion.jwnl.JWNL#initialize(java.io.InputStream)
	 */
	private static final String PARAM_PROPERTIES_FILE = "PropertiesFile";
	private String pPropertiesFile;
	
	private static final String LB = Utils.LB;
	private static final Charset ENCODING = Utils.defaultCharset();
	private static final String ENCODING_NAME = ENCODING.displayName();

	private Dictionary dict;
	// These caches are useful, but they should be managed better.
	// At the very least, they should have an upper limit.
	private HashMap<TaggedWord, HashSet<TaggedWord>> hypernyms;
	private HashMap<TaggedWord, HashSet<TaggedWord>> hyponyms;
	private HashMap<TaggedWord, HashSet<TaggedWord>> meronyms;
	private HashMap<TaggedWord, HashSet<TaggedWord>> holonyms;
	private HashMap<TaggedWord, HashSet<TaggedWord>> synonyms;
	private HashMap<TaggedWord, HashSet<TaggedWord>> antonyms;

	private LexicalChainManager chainManager;
	
	/**
	 * @see org.apache.uima.analysis_component.AnalysisComponent#initialize(org.apache.uima.UimaContext)
	 */
	@Override
	public void initialize(UimaContext context) throws ResourceInitializationException {
		// Must run first: the catch blocks below log through the logger set by the base class.
		super.initialize(context);
		
		// PropertiesFile
		try {
			this.pPropertiesFile = (String)context.getConfigParameterValue(PARAM_PROPERTIES_FILE);
		} catch (Exception e) {
			InitializationException ie = new InitializationException("SPEC_RESOURCE_ERROR",
				"properties file", this.pPropertiesFile, this.getClass().getName());
			this.logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
		
		try (FileInputStream properties = new FileInputStream(this.pPropertiesFile)) {
			// JWNL is configured globally; getInstance only returns a usable dictionary after
			// initialize has succeeded.
			JWNL.initialize(properties);
			this.dict = Dictionary.getInstance();
		} catch (Exception e) {
			InitializationException ie = new InitializationException("ERROR",
				this.getClass().getName(), "Couldn't initialize JWNL from " +
				this.pPropertiesFile);
			this.logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
		
		Utils.createPath(OUTPUT_PATH);
		
		// The caches live for the whole annotator and are not cleared per document, so lookups for
		// a lemma and tag are reused across documents.
		this.hypernyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();
		this.hyponyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();
		this.meronyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();
		this.holonyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();
		this.synonyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();
		this.antonyms = new HashMap<TaggedWord, HashSet<TaggedWord>>();		
		this.chainManager = new LexicalChainManager();
	}
	
	/**
	 * @see org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(org.apache.uima.jcas.JCas)
	 */
	@Override
	public void process(JCas jcas) throws AnalysisEngineProcessException {
		super.process(jcas);
		
		// The manager is reused across documents, so chains from the previous document must go
		// before any new relation is added.
		this.chainManager.deleteChains();
		
		// Read tokens
		ArrayList<Token>tokens = new ArrayList<Token>();
		// The annotation index yields tokens in ascending begin offset, so the list follows text
		// order.
		FSIterator<Annotation> iter = this.jCas.getAnnotationIndex(Token.type).iterator();
		while (iter.hasNext()) {			
			tokens.add((Token)iter.next());
		}
		
		// Analyze relations among tokens
		for (int i=0; i<tokens.size(); i++) {
			Token first = tokens.get(i);
			if (this.hasWordNetPOS(first)) {			
				for (int j=i+1; j<tokens.size(); j++) {
					Token second = tokens.get(j);
					if (this.hasWordNetPOS(second)) {
						Relation relation = this.getRelation(first, second);
						if (relation != Relation.NONE) {
							this.chainManager.addRelation(first, second, relation);
	
							if (this.pLog) {
								this.logger.log(Level.INFO, first.getCoveredText() + " (" +
									first.getId() + ") is a " + relation +
									" of " + second.getCoveredText() + " (" +
									second.getId() + ")");
							}
						}
					}
				}
			}
		}
		
		// Create uima annotations
		for (LexicalChain chain : this.chainManager.getChains()) {			
			// addRelation never creates an empty chain, so every chain has at least one member and
			// get(0) below holds.
			de.tudarmstadt.linglit.mmc.type.LexicalChain chainAnnotation =
				new de.tudarmstadt.linglit.mmc.type.LexicalChain(jcas);
			ArrayList<de.tudarmstadt.linglit.mmc.type.LexicalChainMember> membersList =
				new ArrayList<de.tudarmstadt.linglit.mmc.type.LexicalChainMember>();
			
			for (LexicalChainMember member : chain.getMembers()) {
				de.tudarmstadt.linglit.mmc.type.LexicalChainMember memberAnnotation =
					new de.tudarmstadt.linglit.mmc.type.LexicalChainMember(jcas);
				
				// The member spans from the start of its earlier token to the end of its later
				// one.
				memberAnnotation.setBegin(member.getFirst().getBegin());
				memberAnnotation.setEnd(member.getSecond().getEnd());
				memberAnnotation.setFirst(member.getFirst());
				memberAnnotation.setSecond(member.getSecond());
				memberAnnotation.setRelation(member.getRelation().toString());
				
				memberAnnotation.addToIndexes(jcas);
				
				membersList.add(memberAnnotation);
			}
			
			// The chain's span comes from the first and last members in insertion order, not from
			// the smallest and largest offsets.
			chainAnnotation.setFirst(membersList.get(0).getFirst());
			chainAnnotation.setLast(membersList.get(membersList.size()-1).getSecond());
			chainAnnotation.setBegin(chainAnnotation.getFirst().getBegin());
			chainAnnotation.setEnd(chainAnnotation.getLast().getEnd());
			FSArray membersArray = new FSArray(jcas, membersList.size());			
			membersArray.copyFromArray(
				membersList.toArray(new de.tudarmstadt.linglit.mmc.type.LexicalChainMember[0]), 0, 0, membersArray.size());
			chainAnnotation.setMembers(membersArray);
			chainAnnotation.addToIndexes(jcas);
		}
		
		// Consume
		this.consume();
	}
	
	/**
	 * A tagged word is a lowercased lemma together with its
	 * WordNet part-of-speech.
	 */
	private class TaggedWord {
		private final String word;
		private final POS tag;
		
		public TaggedWord(String word, POS tag) {
			// The lemma must not be null; lowercasing lets "Dog" and "dog" share one cache key.
			this.word = word.toLowerCase();
			this.tag = tag;
		}
		
		public String word() {
			return this.word;
		}
		
		public POS tag() {
			return this.tag;
		}
		
		/**
		 * Equality and hashCode need a non-null tag; Token-based words reach here only after
		 * hasWordNetPOS accepted the token.
		 */
		public boolean equals(Object obj) {
			if (obj instanceof TaggedWord) {
				if (((TaggedWord)obj).word().equals(this.word) &&
					((TaggedWord)obj).tag().equals(this.tag)) {
					return true;
				}
			}
			return false;
		}
		
		public int hashCode() {
			return this.word.hashCode() ^ this.tag.hashCode();
		}
		
		public String toString() {
			return this.word + "/" + this.tag.getLabel();
		}
	}
	
	/**
	 * Holds information about all lexical chains.
	 */
	private class LexicalChainManager {
		private LinkedList<LexicalChain> chains;
		
		public LexicalChainManager() {
			this.chains = new LinkedList<LexicalChain>();
		}
		
		/**
		 * Example: chain holds (A,B). Adding (A,C) is dropped because A is already a first token.
		 * Adding (B,C) joins, since B is not a first token and C is not a second token.
		 */
		public void addRelation(Token word0, Token word1, Relation relation) {
			// The first chain sharing a token with the new member decides:
			// the member joins it or is dropped. Otherwise a new chain starts.
			LexicalChainMember member = new LexicalChainMember(word0,word1, relation);
			LexicalChain chainToAdd = null;
			
			// Chains are scanned in creation order, and only the first one that shares a token is
			// considered.
			for (LexicalChain chain : this.chains) {
				if (chain.hasToken(member.getFirst()) ||
					chain.hasToken(member.getSecond())) {
					if ((!chain.hasFirstToken(member.getFirst())) &&
						(!chain.hasSecondToken(member.getSecond()))) {
						// If both tokens start at the same offset, the member is dropped even
						// though the chain matched.
						if (member.getFirst().getBegin() < member.getSecond().getBegin()) {
							chainToAdd = chain;
							chainToAdd.add(member);
						}
					}
					// Returns whether or not the member was added, so no later chain and no new
					// chain can take it.
					return;
				}
			}
			
			if (chainToAdd == null) {
				chainToAdd = new LexicalChain();
				this.chains.add(chainToAdd);
				chainToAdd.add(member);
			}				
		}
		
		/**
		 * Returns the live list; deleteChains clears the same list the caller iterates.
		 */
		public List<LexicalChain> getChains() {
			return this.chains;
		}
		
		public void deleteChains() {
			this.chains.clear();
		}
	}
	
	/**
	 * add is the only mutator, so firstTokens and secondTokens always mirror the members' tokens.
	 */
	private class LexicalChain {
		private LinkedList<LexicalChainMember> members;
		private HashSet<Token> firstTokens;
		private HashSet<Token> secondTokens;
		
		public LexicalChain() {
			this.members = new LinkedList<LexicalChainMember>();
			this.firstTokens = new HashSet<Token>();
			this.secondTokens = new HashSet<Token>();
		}
		
		public boolean hasToken(Token token) {
			if ((this.firstTokens.contains(token)) ||
				(this.secondTokens.contains(token))) {
				return true;
			}
			return false;
		}
		
		public boolean hasFirstToken(Token token) {
			return this.firstTokens.contains(token);
		}
		
		public boolean hasSecondToken(Token token) {
			return this.secondTokens.contains(token);
		}
		
		public void add(LexicalChainMember member) {
			this.members.add(member);
			this.firstTokens.add(member.getFirst());
			this.secondTokens.add(member.getSecond());
		}
		
		public List<LexicalChainMember> getMembers() {
			return this.members;
		}				
	}
	
	private class LexicalChainMember {
		private final Token first;
		private final Token second;
		private final Relation relation;
		
		public LexicalChainMember(Token first, Token second, Relation relation) {
			this.first = first;
			this.second = second;
			this.relation = relation;
		}
		
		public Token getFirst() {
			return this.first;
		}
		
		public Token getSecond() {
			return this.second;
		}
		
		public Relation getRelation() {
			return this.relation;
		}
	}
	
	/**
	 * Finds out if a POS tag is noun, verb, adjective or adverb.
	 * 
	 * @param pos The part-of-speech tag
	 * @return The simplified part-of-speech of <code>pos</code>, or null
	 */
	private POS toSimplePOS(String pos) {
		// Only the first character counts, and it is case-sensitive. For example, "NNS" gives
		// NOUN, "VBD" gives VERB, "JJ" gives ADJECTIVE and "RB" gives ADVERB. "DT", a lowercase
		// tag, null or "" give null.
		if ((pos != null) && (pos.length() > 0)) {
			if (pos.charAt(0) == 'N') {
				return POS.NOUN;
			} else if (pos.charAt(0) == 'V') {
				return POS.VERB;
			} else if (pos.charAt(0) == 'J') {
				return POS.ADJECTIVE;
			} else if (pos.charAt(0) == 'R') {
				return POS.ADVERB;
			}
		}
		return null;
	}

	/**
	 * Generate a <code>TaggedWord</code> from a <code>Token</code>.
	 * It is assumed that <code>token</code> has already a tagger
	 * and lemma.
	 * 
	 * @param token The Token
	 * @return The <code>TaggedWord</code>
	 */
	private TaggedWord makeTaggedWord(Token token) {
		return new TaggedWord(
			token.getTreeTaggerLemma(),
			this.toSimplePOS(this.getPOS(token)));	
	}

	/**
	 * Generate a <code>TaggedWord</code> from a <code>Word</code>.
	 * 
	 * @param word The Word
	 * @return The <code>TaggedWord</code>
	 */
	private TaggedWord makeTaggedWord(Word word) {
		return new TaggedWord(word.getLemma(), word.getPOS());
	}
	
	/**
	 * Checks if the token's part-of-speech (Stanford, else TreeTagger)
	 * is one covered by WordNet.
	 * 
	 * @param token The Token.
	 * @return <code>true</code> if WordNet covers the token's pos, <code>false</code> otherwise.
	 */
	private boolean hasWordNetPOS(Token token) {
		// Same preference as getPOS, so the tag tested here is the tag used for lookups later.
		String pos = token.getStanfordPOS();
		if (pos == null) {
			pos = token.getTreeTaggerPOS();			
		}
		// Only checked with assertions enabled; otherwise a null tag just yields false.
		assert pos!=null : "Part-of-speech is null for the specified token";
		if (this.toSimplePOS(pos) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Finds zero or one lexical relation between <code>word0</code>
	 * and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return The relation between the two words.
	 */
	private Relation getRelation(Token word0, Token word1) {
		// Identity check, so a token is never related to itself.
		if (word0 != word1) {
			String word0Text = word0.getTreeTaggerLemma();
			String word1Text = word1.getTreeTaggerLemma();
			
			// Lemma repetition is checked before any WordNet lookup and wins even if another
			// relation also holds.
			if (word0Text.equalsIgnoreCase(word1Text)) {
				return Relation.REPETITION;
			} else if (this.isHypernym(word0, word1)) {
				return Relation.HYPERNYM;
			} else if (this.isHyponym(word0, word1)) {
				return Relation.HYPONYM;
			} else if (this.isSynonym(word0, word1)) {
				return Relation.SYNONYM;
			} else if (this.isAntonym(word0, word1)) {
				return Relation.ANTONYM;
			} else if (this.isMeronym(word0, word1)) {
				return Relation.MERONYM;
			} else if (this.isHolonym(word0, word1)) {
				return Relation.HOLONYM;
			}
		}
		
		return Relation.NONE;
	}
	
	/**
	 * Checks for hypernymy between <code>word0</code> and <code>word1</code>
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isHypernym(Token word0, Token word1) {
		// The cache is keyed by word0's lemma and tag. The second word matches only if its
		// lowercased lemma and its tag both appear in the set.
		HashSet<TaggedWord> set = this.hypernyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.HYPERNYM, this.hypernyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
	
	/**
	 * Checks for hyponymy between <code>word0</code> and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isHyponym(Token word0, Token word1) {
		HashSet<TaggedWord> set = this.hyponyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.HYPONYM, this.hyponyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
	
	/**
	 * Checks for synonymy between <code>word0</code> and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isSynonym(Token word0, Token word1) {
		HashSet<TaggedWord> set = this.synonyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.SYNONYM, this.synonyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
	
	/**
	 * Checks for antonymy between <code>word0</code> and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isAntonym(Token word0, Token word1) {
		HashSet<TaggedWord> set = this.antonyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.ANTONYM, this.antonyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
	
	/**
	 * Checks for meronymy between <code>word0</code> and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isMeronym(Token word0, Token word1) {
		HashSet<TaggedWord> set = this.meronyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.MERONYM, this.meronyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
	
	/**
	 * Checks for holonymy between <code>word0</code> and <code>word1</code>.
	 * 
	 * @param word0 The first word.
	 * @param word1 The second word.
	 * @return <code>true</code> if this relation holds, else <code>false</code>.
	 */
	private boolean isHolonym(Token word0, Token word1) {
		HashSet<TaggedWord> set = this.holonyms.get(this.makeTaggedWord(word0));
		if (set == null) {
			set = this.updateCache(word0, Relation.HOLONYM, this.holonyms);
		}
		return set.contains(this.makeTaggedWord(word1));
	}
		
	/**
	 * Updates one of the caches.
	 * 
	 * @param token The Token to base on.
	 * @param relation The relation type.
	 * @param cache The cache to update.
	 * @return The hash set with the result.
	 */
	private HashSet<TaggedWord> updateCache(Token token,
		Relation relation,
		HashMap<TaggedWord, HashSet<TaggedWord>> cache) {
		final HashSet<TaggedWord> set = new HashSet<TaggedWord>();		
		TaggedWord taggedWord = this.makeTaggedWord(token);
		// The set is cached before the lookup, so unknown words and failed lookups leave an empty
		// or partial set that is never retried.
		cache.put(taggedWord, set);

		try {			
			// The lookup uses the lemma as tagged, while the cache key is lowercased.
			IndexWord iw = this.dict.getIndexWord(
				this.toSimplePOS(this.getPOS(token)),
				token.getTreeTaggerLemma());
			
			if (iw != null) {
				for (Synset synset : iw.getSenses()) {
					// The other words of a sense are its synonyms.
					if (relation == Relation.SYNONYM)
						for (Word word : synset.getWords())
							set.add(this.makeTaggedWord(word));
					// Only direct pointers from each sense are followed, not chains of them;
					// targets that are not synsets are skipped.
					for (PointerTarget target : synset.getTargets(this.relationToPointerType(relation))) {
						if (target instanceof Synset) {
							for (Word word : ((Synset)target).getWords()) {
								set.add(this.makeTaggedWord(word));
							}
						}
					}
				}
				return set;
			}			
		} catch (Exception e) {		
			this.logger.log(Level.WARNING, "Unable to fill hash set for tagged " +
				"word '" + taggedWord + "'");
		}
		return set;
	}
	
	/**
	 * Transforms a lexical relation into a JWNL pointer type.
	 * 
	 * @param relation The lexical relation.
	 * @return The JWNL pointer type.
	 */
	private PointerType relationToPointerType(Relation relation) {
		if (relation == Relation.HYPERNYM) {
			return PointerType.HYPERNYM;
		} else if (relation == Relation.HYPONYM) {
			return PointerType.HYPONYM;
		} else if (relation == Relation.SYNONYM) {
			// Besides the other words of the same synset, synonyms are taken from SIMILAR_TO
			// links.
			return PointerType.SIMILAR_TO;
		} else if (relation == Relation.ANTONYM) {
			return PointerType.ANTONYM;
		} else if (relation == Relation.MERONYM) {
			// Only member meronymy and holonymy are covered.
			return PointerType.MEMBER_MERONYM;			
		} else if (relation == Relation.HOLONYM) {
			return PointerType.MEMBER_HOLONYM;
		}
		// REPETITION and NONE have no pointer type.
		return null;
	}
	
	/**
	 * Gets a word's POS. If Stanford POS is set, returns it,
	 * else returns TreeTagger POS or null if neither Stanford
	 * POS nor TreeTagger POS is set.
	 * 
	 * @param token The word's Token.
	 * @return The word's POS.
	 */
	private String getPOS(Token token) {
		return ((token.getStanfordPOS() != null) ?
			token.getStanfordPOS() : token.getTreeTaggerPOS());
	}
    
    /**
     * Prints out a XML file containing the relations among words.
     */
    private void consume() throws AnalysisEngineProcessException {
	    // Without document metadata, the output is named after the current time in milliseconds.
	    String fullPath = (this.metaData != null) ?
	    	this.metaData.getDocumentUri() :
	    	System.currentTimeMillis() + ".xml";
	    String relativePath = Utils.getRelativePath(Utils.inputDirectory(),
	    	fullPath);
	    String outputUri = OUTPUT_PATH + File.separator + relativePath;
		File outputFile = new File(outputUri);

		/* XML instance example:
 		 * <?xml version="1.0" encoding=? >
		 * <cohesionChains>
		 *     <cohesionChain begin="1" end="5">
		 *         <cohesionChainLink begin="1" end="3" relation="SYNONYM"/> <!-- ... -->
		 *         <cohesionChainLink begin="3" end="5" relation="HYPERNYM"/> <!-- ... -->
		 *     </cohesionChain>
		 * </cohesionChains>
		 */
		OutputStream out = null;
		try {
			// An existing file is truncated by FileOutputStream and rewritten.
			if (!outputFile.exists()) {
				if (!outputFile.createNewFile()) {
					throw new Exception();
				}
			}
			out = new FileOutputStream(outputFile);
			
			// The declared encoding and the charset passed to getBytes must stay the same.
			out.write(("<?xml version=\"1.0\" encoding=\"" + ENCODING_NAME + "\"?>" + LB +
				"<cohesionChains>" + LB).getBytes(ENCODING));
			
			FSIterator<Annotation> chainIter =
				this.jCas.getAnnotationIndex(de.tudarmstadt.linglit.mmc.type.LexicalChain.type).iterator();
			while (chainIter.hasNext()) {
				de.tudarmstadt.linglit.mmc.type.LexicalChain chain =
					(de.tudarmstadt.linglit.mmc.type.LexicalChain)chainIter.next();
				// begin and end hold token ids, not character offsets.
				String beginTokenId = chain.getFirst().getId();
				String endTokenId = chain.getLast().getId();
				
				out.write(("\t<cohesionChain begin=\"" + beginTokenId + "\" " +
					"end=\"" + endTokenId + "\">" + LB).getBytes(ENCODING));
				
				for (int i=0; i<chain.getMembers().size(); i++) {
					de.tudarmstadt.linglit.mmc.type.LexicalChainMember member =
						chain.getMembers(i);
					beginTokenId = member.getFirst().getId();
					endTokenId = member.getSecond().getId();
					String relation = member.getRelation();
					// Covered text is document text, so it is escaped before going into the XML
					// comment.
					String beginTokenText = Utils.htmlEntities(member.getFirst().getCoveredText());
					String endTokenText = Utils.htmlEntities(member.getSecond().getCoveredText());
					String comment = "<!-- " + beginTokenText + " is a " + relation + " of " + endTokenText + " -->";
					out.write(("\t\t<cohesionChainLink begin=\"" + beginTokenId + "\" " +
						"end=\"" + endTokenId + "\" relation=\"" + relation + "\"/> " + comment +
						LB).getBytes(ENCODING));
				}
				
				out.write(("\t</cohesionChain>" + LB).getBytes(ENCODING));
			}
			
			out.write(("</cohesionChains>" + LB).getBytes(ENCODING));
			out.close();
		} catch (Exception e) {
			if (out != null)
				try { out.close(); } catch (Exception e2) {}
			// Any failure, including a createNewFile that returns false, is reported as IO_ERROR
			// and rethrown to the engine.
			ProcessingException pe = new ProcessingException("IO_ERROR", outputUri,
				this.getClass().getName());
			this.logger.log(Level.WARNING, "", pe);
			throw pe;
		}
    }
}
