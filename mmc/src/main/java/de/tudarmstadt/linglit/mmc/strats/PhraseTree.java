package de.tudarmstadt.linglit.mmc.strats;

/**
 * A node of a phrase structure tree: its label and the character span it covers in the sentence.
 */
public class PhraseTree extends Tree {

	private int begin;
	private int end;
	private String label;

	public PhraseTree(PhraseTree parent) {
		super(parent);
	}

	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
