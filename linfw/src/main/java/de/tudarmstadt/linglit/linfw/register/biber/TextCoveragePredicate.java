/*
 * Accepts an annotation when its covered text equals one of a fixed set of strings. Matching is
 * case-sensitive through a hash set, or case-insensitive through a tree set ordered by
 * String.CASE_INSENSITIVE_ORDER.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.base.Predicate;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class TextCoveragePredicate<A> implements Predicate<Annotation<A>> {
	
	private final Set<String> coverages;

	@Override
	public boolean apply(Annotation<A> annotation) {
		// toString is needed because CharSequence types such as StringBuilder do not compare by
		// content.
		return coverages.contains(annotation.area().coveredText().toString());
	}

	public TextCoveragePredicate(boolean caseInsensitive, String... coverages) {
		if(caseInsensitive) {
			this.coverages = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		} else {
			this.coverages = new HashSet<>();
		}
		// Duplicates collapse; when case is ignored, "The" and "the" are kept as one entry.
		this.coverages.addAll(Arrays.asList(coverages));
	}

}
