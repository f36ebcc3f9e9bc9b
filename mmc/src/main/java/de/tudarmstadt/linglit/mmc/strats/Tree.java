package de.tudarmstadt.linglit.mmc.strats;

import java.util.LinkedList;
import java.util.List;

/**
 * Simple N-ary tree implementation
 * 
 */
public class Tree {

	/**
	 * Children are kept in insertion order.
	 */
	private Tree parent;
	private List<Tree> children;

	/**
	 * Create a new tree node with a given parent. If parent is not null, this node will be its child. If parent is
	 * null, this node is the root.
	 * @param parent
	 *            Parent Tree node.
	 */
	public Tree(Tree parent) {
		if (parent != null) {
			// Attaches this node to parent before its own child list exists. This works because
			// only the parent's list is touched.
			parent.addChild(this);
		}
		this.children = new LinkedList<Tree>();
	}

	/**
	 * Add a new child to this tree node.
	 * @param child
	 *            Tree node to be added.
	 */
	public void addChild(Tree child) {
		child.setParent(this);
		children.add(child);
	}

	/**
	 * Remove a child from this tree node.
	 * @param child
	 *            Tree node to be removed.
	 */
	public void removeChild(Tree child) {
		// Clears the child's parent link even when the child was not in this node's list.
		child.setParent(null);
		children.remove(child);
	}

	/**
	 * Set the parent of this tree node.
	 * @param parent
	 *            Tree node which will be set as parent.
	 */
	private void setParent(Tree parent) {
		this.parent = parent;
	}

	/**
	 * Get a reference to the parent tree node.
	 * @return Parent tree node.
	 */
	public Tree getParent() {
		return parent;
	}

	/**
	 * @return Array of children of this tree node.
	 */
	public Tree[] getChildren() {
		// Returns a new array each call, so changing it leaves the tree as it is.
		return children.toArray(new Tree[0]);
	}

}
