package de.tudarmstadt.linglit.linfw.core.layer;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

/**
 * The layer a parallel annotator writes to from several threads.
 */
public interface WritableLayer<T> {
    void write(Annotation<T> annotation);
}
