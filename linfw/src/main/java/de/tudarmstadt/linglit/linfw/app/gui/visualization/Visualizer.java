package de.tudarmstadt.linglit.linfw.app.gui.visualization;

import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;

import java.util.List;

/**
 * Shows the annotations of type T to the user.
 */
public interface Visualizer<T> {

    List<Visualization> visualize(Annotation<? extends T> annotation);

    LayerVisualization visualizeLayer();

    Class<T> type();
}
