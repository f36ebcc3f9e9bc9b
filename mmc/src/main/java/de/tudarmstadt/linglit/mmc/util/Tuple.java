package de.tudarmstadt.linglit.mmc.util;

/**
 * A pair of values, such as the begin and end offsets of a span.
 */
public class Tuple<A, B> {

	public A first;
	public B second;

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
