package de.tudarmstadt.linglit.mmc.util;

/**
 * Three values, such as a token with its part of speech and lemma.
 */
public class Triple<A, B, C> {

	public A first;
	public B second;
	public C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
