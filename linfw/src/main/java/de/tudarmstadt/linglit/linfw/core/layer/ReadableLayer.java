package de.tudarmstadt.linglit.linfw.core.layer;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

import java.util.Iterator;

public interface ReadableLayer<T> {

    /** The annotations in no particular order. */
    Iterator<Annotation<T>> arbitrary();

    /** The annotations in text order: by start, then by length. */
    Iterator<Annotation<T>> sequential();
}
