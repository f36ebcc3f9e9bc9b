package de.tudarmstadt.linglit.linfw.core.layer;

import java.util.HashMap;
import java.util.Map;

/**
 * The layers of one text: those a caller made itself and those the annotators produced.
 */
public class Layers implements LayerProvider {

    private final Map<Class<?>, ReadableLayer<?>> layers = new HashMap<>();

    public synchronized <T> void put(Class<T> type, ReadableLayer<T> layer) {
        layers.put(type, layer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> ReadableLayer<T> forType(Class<T> type) {
        return (ReadableLayer<T>) layers.get(type);
    }
}
