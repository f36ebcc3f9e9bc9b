/*
 * Matches runs of consecutive annotations. It keeps a sliding window of the most recent
 * annotations, as large as the chain. It returns true only when the window is full and each
 * buffered annotation passes the predicate at the same position. Calls must come in text order,
 * one per annotation. The match is reported on the last annotation of the run.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.base.Predicate;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SequenceAnnotationPredicate<A> implements Predicate<Annotation<A>> {
	
	private final List<Predicate<Annotation<A>>> chain;
	
	private final LinkedList<Annotation<A>> buffer = new LinkedList<>();
	
	private CharSequence lastText;

	@Override
	public boolean apply(Annotation<A> annotation) {
		CharSequence text = annotation.area().context();
		synchronized(buffer) {
			// Compares by identity: a different CharSequence object with equal content still
			// empties the window.
			if(text != lastText) {
				this.buffer.clear();
			}
			lastText = text;
			this.buffer.addLast(annotation);
			// With a chain of 3, the fourth call drops the oldest entry, so the window holds calls
			// 2 to 4.
			if(buffer.size() > chain.size()) {
				buffer.removeFirst();
			}
			// Until a new text has supplied as many annotations as the chain has predicates, the
			// answer is false.
			if(buffer.size() == chain.size()) {
				for(int i = 0; i < chain.size(); ++i) {
					if(!chain.get(i).apply(buffer.get(i))) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}
	
	public void reset() {
		synchronized(buffer) {
			this.buffer.clear();
		}
	}

	public SequenceAnnotationPredicate(List<Predicate<Annotation<A>>> chain) {
		super();
		this.chain = chain;
	}

	@SafeVarargs
	public SequenceAnnotationPredicate(Predicate<Annotation<A>>... chain) {
		this(Arrays.asList(chain));
	}
	
	public SequenceAnnotationPredicate(String... tokens) {
		List<Predicate<Annotation<A>>> chain = new ArrayList<Predicate<Annotation<A>>>();
		for(String token : tokens) {
			// Token matching from this constructor is case-sensitive.
			chain.add(new TextCoveragePredicate<A>(false, token));
		}
		this.chain = chain;
	}

}
