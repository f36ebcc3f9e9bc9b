package de.tudarmstadt.linglit.linfw.core.annotator;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.core.layer.Layer;
import de.tudarmstadt.linglit.linfw.core.layer.LayerProvider;
import de.tudarmstadt.linglit.linfw.core.layer.Layers;
import de.tudarmstadt.linglit.linfw.core.layer.ReadableLayer;
import de.tudarmstadt.linglit.linfw.core.layer.WritableLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An annotator that works on each annotation of the consumed type S on its own; those calls run
 * side by side on the executor's threads.
 */
public abstract class ParallelAnnotator<T, S> {

    private final Class<S> consumed;
    private final AnnotatorExecutor executor;
    private final Class<T> type;

    protected ParallelAnnotator(Class<S> consumed, AnnotatorExecutor executor, Class<T> type) {
        this.consumed = consumed;
        this.executor = executor;
        this.type = type;
    }

    protected abstract void process(CharSequence text, LayerProvider layers, Annotation<S> annotation,
            WritableLayer<T> layer);

    /**
     * Runs process once per annotation of the consumed layer, adds the produced layer to layers
     * and returns it.
     */
    public ReadableLayer<T> annotate(final CharSequence text, final Layers layers) {
        final Layer<T> layer = new Layer<>();
        List<Callable<Void>> tasks = new ArrayList<>();
        for (Iterator<Annotation<S>> it = layers.forType(consumed).sequential(); it.hasNext();) {
            final Annotation<S> annotation = it.next();
            tasks.add(new Callable<Void>() {
                @Override
                public Void call() {
                    process(text, layers, annotation, layer);
                    return null;
                }
            });
        }
        executor.runAll(tasks);
        layers.put(type, layer);
        return layer;
    }
}
