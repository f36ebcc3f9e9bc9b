package de.tudarmstadt.linglit.linfw.core.annotator;

import de.tudarmstadt.linglit.linfw.core.layer.AppendableLayer;
import de.tudarmstadt.linglit.linfw.core.layer.Layer;
import de.tudarmstadt.linglit.linfw.core.layer.LayerProvider;
import de.tudarmstadt.linglit.linfw.core.layer.Layers;
import de.tudarmstadt.linglit.linfw.core.layer.ReadableLayer;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * An annotator that sees the whole text at once and appends its annotations in one go.
 */
public abstract class SerialAnnotator<T> {

    private final AnnotatorExecutor executor;
    private final Class<T> type;

    protected SerialAnnotator(AnnotatorExecutor executor, Class<T> type) {
        this.executor = executor;
        this.type = type;
    }

    protected abstract void process(CharSequence text, LayerProvider layers, AppendableLayer<T> layer);

    /**
     * Runs process on the executor, adds the produced layer to layers and returns it.
     */
    public ReadableLayer<T> annotate(final CharSequence text, final Layers layers) {
        final Layer<T> layer = new Layer<>();
        executor.runAll(Collections.<Callable<Void>>singletonList(new Callable<Void>() {
            @Override
            public Void call() {
                process(text, layers, layer);
                return null;
            }
        }));
        layers.put(type, layer);
        return layer;
    }
}
