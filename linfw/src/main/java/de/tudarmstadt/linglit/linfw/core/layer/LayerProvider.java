package de.tudarmstadt.linglit.linfw.core.layer;

/**
 * Hands an annotator the layers of the text it works on, one per annotation type.
 */
public interface LayerProvider {
    <T> ReadableLayer<T> forType(Class<T> type);
}
