package de.tudarmstadt.linglit.linfw.app.gui.visualization;

/**
 * A view of a whole layer. EMPTY stands for a visualizer that has none.
 */
public final class LayerVisualization {

    public static final LayerVisualization EMPTY = new LayerVisualization();

    private LayerVisualization() {}
}
