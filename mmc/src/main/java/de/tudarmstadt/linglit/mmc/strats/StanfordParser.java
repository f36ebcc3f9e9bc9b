package de.tudarmstadt.linglit.mmc.strats;

import de.tudarmstadt.linglit.mmc.exception.PhraseChunkingException;
import de.tudarmstadt.linglit.mmc.util.Logging;

import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.parser.lexparser.LexicalizedParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

/**
 * Phrase chunker and POS tagger backed by one Stanford LexicalizedParser; chunk() keeps state in
 * oldTreeRoot, so one instance handles one sentence at a time.
 */
public class StanfordParser implements PhraseChunkingStrategy, TaggingStrategy, Logging {

	public static final String DEFAULT_TAG_SEPARATOR = "/";

	public static final String DEFAULT_TOKEN_SEPARATOR = " ";

	private LexicalizedParser lexParser;

	private Logger logger;

	/**
	 * Last parse from chunk(); copyTree measures every node's character edges against this root,
	 * so it must be assigned before copyTree runs.
	 */
	private edu.stanford.nlp.trees.Tree oldTreeRoot;

	private String tokenSeparator;

	/**
	 * One parser per model file for the whole program: the parser keeps global state, and a second
	 * one loaded later breaks the first one's handling of unknown words.
	 */
	private static final Map<String, LexicalizedParser> PARSERS = new HashMap<String, LexicalizedParser>();

	private static synchronized LexicalizedParser parserFor(String modelFile) {
		if (!PARSERS.containsKey(modelFile)) {
			PARSERS.put(modelFile, new LexicalizedParser(modelFile));
		}
		return PARSERS.get(modelFile);
	}

	public StanfordParser(String modelFile) {
		this.tokenSeparator = DEFAULT_TOKEN_SEPARATOR;
		this.lexParser = parserFor(modelFile);
		this.logger = null;
	}

	public StanfordParser(String modelFile, String tokenSep, int maxLength) {
		this.tokenSeparator = tokenSep;
		this.lexParser = parserFor(modelFile);
		// Passes the length limit to the parser as a "-maxLength" option flag.
		this.lexParser.setOptionFlags(new String[] { "-maxLength", String.valueOf(maxLength) });
		this.logger = null;
	}

	@Override
	public PhraseTree chunk(String[] tokens, String[] pos) throws PhraseChunkingException {
		// The tags are dropped and only the tokens are parsed.
		log(Level.WARNING, "Submitting POS along tokens for phrase chunking is not supported yet. Ignoring POS tags...");
		return this.chunk(tokens);
	}

	@Override
	public PhraseTree chunk(String[] tokens) throws PhraseChunkingException {
		log(Level.INFO, Arrays.toString(tokens));

		try {
			// Any UnsupportedOperationException raised from here on is wrapped in a
			// PhraseChunkingException.
			List<Word> words = new ArrayList<Word>();
			for (String token : tokens) {
				words.add(new Word(token));
			}
			this.oldTreeRoot  = this.lexParser.apply(words);

			StanfordPhraseTree newTreeRoot = new StanfordPhraseTree(null);

			copyTree(this.oldTreeRoot, newTreeRoot);

			// The leaf token positions order doesn't match the trees position order in the returned parse tree. Thus, we
			// need to fix them...
			this.shiftLeafs(newTreeRoot);
			// Order matters: spread the leaves, rebuild inner spans from them, then trim the
			// leaves. Example with "the"(0,3) and "dog"(3,6) and separator " ": shift gives (0,4)
			// and (4,8), fix gives the parent (0,7), unshift gives (0,3) and (4,7).
			this.fixTree(newTreeRoot);
			this.unshiftLeafs(newTreeRoot);

			return newTreeRoot;
		} catch (UnsupportedOperationException e) {
			throw new PhraseChunkingException(e);
		}

	}

	/**
	 * Copies the Stanford tree into newTree. Word leaves are not copied, so the POS nodes become
	 * the leaves of the new tree.
	 */
	private void copyTree(edu.stanford.nlp.trees.Tree oldTree, StanfordPhraseTree newTree) {

		// Recursive copy follows; the ROOT node itself is skipped and leaf words get no node of their own
		String oldTreeLabel = oldTree.value();

		if (!oldTreeLabel.equals("ROOT")) {

			newTree.setLabel(oldTreeLabel);
			// Character edges are taken relative to the whole parse, not to the subtree.
			newTree.setBegin(this.oldTreeRoot.leftCharEdge(oldTree));
			newTree.setEnd(this.oldTreeRoot.rightCharEdge(oldTree));
			newTree.setFixed(false);

			for (edu.stanford.nlp.trees.Tree oldTreeChild : oldTree.children()) {

				if (!oldTreeChild.isLeaf()) {
					// The constructor attaches the child through Tree.addChild, so children keep
					// the Stanford order.
					StanfordPhraseTree newTreeChild = new StanfordPhraseTree(newTree);
					this.copyTree(oldTreeChild, newTreeChild);
				}
			}
		} else {
			// ROOT gets no node of its own: its single child is copied into the same node.
			this.copyTree(oldTree.firstChild(), newTree);
		}
	}

	// Recomputes the spans of inner nodes from the spans of their first and last children
	private void fixTree(StanfordPhraseTree tree) {

		Tree[] children = tree.getChildren();

		if (children.length > 0) {

			for (int i = 0; i < children.length; i++) {
				StanfordPhraseTree child = (StanfordPhraseTree) children[i];
				this.fixTree(child);
			}

			// Children are fixed first (post-order), so their spans are final when read here.
			tree.setBegin(((StanfordPhraseTree) children[0]).getBegin());
			int endModifier = 0;

			// A leaf's end still contains the separator added by shiftLeafs; inner nodes were
			// trimmed already. Like unshiftLeafs, this takes back the separator's length.
			if (children[children.length - 1].getChildren().length == 0) {
				endModifier = this.tokenSeparator.length();
			}

			tree.setEnd(((StanfordPhraseTree) children[children.length - 1]).getEnd() - endModifier);
		}
	}

	// Lays the leaves out one after another, each one extended by the length of the token separator
	private void shiftLeafs(StanfordPhraseTree root) {

		int sepLen = this.tokenSeparator.length();

		List<StanfordPhraseTree> leafs = new LinkedList<StanfordPhraseTree>();
		this.getLeafs(root, leafs);

		StanfordPhraseTree leftLeaf = null;

		for (StanfordPhraseTree leaf : leafs) {

			// Span is taken before begin is moved, so each leaf keeps its own length.
			int span = leaf.getEnd() - leaf.getBegin();

			if (leftLeaf != null) {
				// Each leaf after the first starts where the previous one ended, so leaf spans are
				// contiguous.
				leaf.setBegin(leftLeaf.getEnd());
			}

			leaf.setEnd(leaf.getBegin() + span + sepLen);
			leftLeaf = leaf;
		}
	}

	/**
	 * Removes the trailing separator from every leaf.
	 */
	private void unshiftLeafs(StanfordPhraseTree root) {

		List<StanfordPhraseTree> leafs = new LinkedList<StanfordPhraseTree>();
		this.getLeafs(root, leafs);

		for (StanfordPhraseTree leaf : leafs) {

			leaf.setEnd(leaf.getEnd() - this.tokenSeparator.length());
		}
	}

	/**
	 * Collects the leaves depth-first, in child order, which is left-to-right sentence order.
	 */
	private void getLeafs(StanfordPhraseTree tree, List<StanfordPhraseTree> leafs) {

		Tree[] children = tree.getChildren();

		if (children.length != 0) {

			for (int i = 0; i < children.length; i++) {
				this.getLeafs((StanfordPhraseTree) children[i], leafs);
			}
		} else {
			leafs.add(tree);
		}
	}

	@Override
	public void setLogger(Logger aLogger) {
		this.logger = aLogger;
	}

	/**
	 * Does nothing until setLogger has been given a logger.
	 */
	private void log(Level level, String message) {
		if (this.logger != null) {
			this.logger.log(level, message);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see de.tudarmstadt.linglit.mmc.strats.TaggingStrategy#tag(java.lang.String[])
	 */
	@Override
	public String[] tag(String[] tokens) {
		List<Word> words = new ArrayList<Word>();
		for (String token : tokens) {
			words.add(new Word(token));
		}
		if (lexParser.parse(words)) {
			// Expects the best parse to have exactly one leaf per input token.
			String[] tags = new String[tokens.length];
			edu.stanford.nlp.trees.Tree tree = lexParser.getBestParse();
			List<edu.stanford.nlp.trees.Tree> leaves = tree.getLeaves();
			int i = 0;
			for (edu.stanford.nlp.trees.Tree l : leaves) {
				edu.stanford.nlp.trees.Tree parent = l.parent(tree);
				// The parent of a word leaf is its preterminal, whose label is the POS tag.
				tags[i++] = parent.value();
			}
			lexParser.getBestParse();

			log(Level.INFO, new StringBuilder("Tagged ").append(Arrays.toString(tokens)).append(" with ")
					.append(Arrays.toString(tags)).toString());
			return tags;
		}
		log(Level.INFO, new StringBuilder("Unable to tag sentence ").append(Arrays.toString(tokens)).toString());
		// Returns null when the parser finds no parse.
		return null;
	}

}
