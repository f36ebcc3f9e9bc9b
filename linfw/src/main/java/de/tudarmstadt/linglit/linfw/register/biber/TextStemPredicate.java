/*
 * Accepts an annotation when the Snowball English stem of its covered text is one of the strings
 * given at construction, compared optionally without regard to case.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.base.Predicate;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.tartarus.snowball.ext.englishStemmer;

public class TextStemPredicate<A> implements Predicate<Annotation<A>> {

    private final Set<String> coverages;

    @Override
    public boolean apply(Annotation<A> annotation) {
        // A new stemmer is made on each call, so calls share no stemmer state; only the covered
        // text is stemmed, so the given strings match only if they are already in stemmed form.
        englishStemmer stemmer = new englishStemmer();
        stemmer.setCurrent(annotation.area().coveredText().toString());
        stemmer.stem();
        String stem = stemmer.getCurrent();
        return coverages.contains(stem);
    }

    public TextStemPredicate(boolean caseInsensitive, String... coverages) {
        if (caseInsensitive) {
            this.coverages = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        } else {
            this.coverages = new HashSet<>();
        }
        this.coverages.addAll(Arrays.asList(coverages));
    }
}
