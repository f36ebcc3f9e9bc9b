/*
 * A phrase-tree node that adds a fixed flag and links to its siblings and first child on top of
 * PhraseTree. These links and isFirstChild change only inside addChildren, which wires the new
 * node to the current last child and then hands it to addChild; a node attached any other way
 * keeps null siblings and reports itself as a first child.
 */
package de.tudarmstadt.linglit.mmc.strats;

public class StanfordPhraseTree extends PhraseTree {

	private boolean fixed = false;

	private StanfordPhraseTree rightSibling = null;
	private StanfordPhraseTree leftSibling = null;
	private StanfordPhraseTree firstChild = null;

	/**
	 * Starts as true and is switched off only for the second and later nodes passed to
	 * addChildren.
	 */
	private boolean isFirstChild = true;

	/**
	 * Create a new tree node with a given parent. If parent is not null, this node will be its child. If parent is
	 * null, this node is the root.
	 */
	public StanfordPhraseTree(StanfordPhraseTree parent) {
		super(parent);
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isFixed() {
		return this.fixed;
	}

	public void addChildren(StanfordPhraseTree child) {

		// The children are read before the new node is added, so an empty array means it becomes
		// firstChild; adding A and then B sets A's right sibling to B, B's left sibling to A, and
		// B's isFirstChild to false.
		Tree[] children = this.getChildren();

		if (children.length > 0) {
			child.setIsFirstChild(false);
			StanfordPhraseTree lastChild = (StanfordPhraseTree) children[children.length - 1];
			lastChild.setRightSibling(child);
			child.setLeftSibling(lastChild);
		} else {
			this.firstChild = child;
		}

		super.addChild(child);
	}

	private void setRightSibling(StanfordPhraseTree rightSibling) {
		this.rightSibling = rightSibling;
	}

	public StanfordPhraseTree getRightSibling() {
		return this.rightSibling;
	}

	private void setLeftSibling(StanfordPhraseTree leftSibling) {
		this.leftSibling = leftSibling;
	}

	public StanfordPhraseTree getLeftSibling() {
		return this.leftSibling;
	}

	public StanfordPhraseTree getFirstChild() {
		return this.firstChild;
	}

	private void setIsFirstChild(boolean isFirstChild) {
		this.isFirstChild  = isFirstChild;
	}

	public boolean isFirstChild() {
		return this.isFirstChild;
	}
}
