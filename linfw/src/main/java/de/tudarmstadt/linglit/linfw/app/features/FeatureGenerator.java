package de.tudarmstadt.linglit.linfw.app.features;

import de.tudarmstadt.linglit.linfw.app.annotation.FeatureVector;

/**
 * Turns an annotation value into a feature vector; namespace tells whose features they are.
 */
public interface FeatureGenerator<T> {
    FeatureVector generate(String namespace, T object);
}
