package de.tudarmstadt.linglit.linfw.core.layer;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

/**
 * The layer a serial annotator fills; it closes the layer when it is done.
 */
public interface AppendableLayer<T> {

    void appendAnnotation(Annotation<T> annotation);

    void close();
}
