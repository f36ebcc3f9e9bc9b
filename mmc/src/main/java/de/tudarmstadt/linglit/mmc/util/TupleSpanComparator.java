package de.tudarmstadt.linglit.mmc.util;

import java.util.Comparator;

/**
 * Orders spans by begin offset, then by end offset.
 */
public class TupleSpanComparator implements Comparator<Tuple<Integer, Integer>> {

	@Override
	public int compare(Tuple<Integer, Integer> a, Tuple<Integer, Integer> b) {
		int result = a.first.compareTo(b.first);
		return result != 0 ? result : a.second.compareTo(b.second);
	}
}
