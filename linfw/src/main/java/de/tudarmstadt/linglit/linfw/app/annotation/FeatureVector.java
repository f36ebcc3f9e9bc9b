package de.tudarmstadt.linglit.linfw.app.annotation;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * Named numeric features, in the order of the map it was made from.
 */
public class FeatureVector {

    private final Map<String, Double> features;

    private FeatureVector(Map<String, Double> features) {
        this.features = ImmutableMap.copyOf(features);
    }

    public static FeatureVector fromMap(Map<String, Double> features) {
        return new FeatureVector(features);
    }

    public Map<String, Double> features() {
        return features;
    }

    @Override
    public String toString() {
        return "FeatureVector " + features;
    }
}
