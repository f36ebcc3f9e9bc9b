package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Per-1000-words feature rates for one text, scored per feature or per Dimension.
 */
public class Register {

	private final Map<BiberFeature, Double> features;

	public Map<BiberFeature, Double> features() {
		return features;
	}

	/**
	 * A feature absent from the map never occurred in the text and is scored as a zero rate.
	 */
	public double score(BiberFeature feature) {
		Double count = features.get(feature);
		return feature.normalize(count == null ? 0.0 : count);
	}

	public double score(Dimension dimension) {
		return dimension.score(this.features);
	}

	public Register(Map<BiberFeature, Double> features, int numWords) {
		// Guava copies into an immutable EnumMap, so later changes to the caller's map are not
		// seen.
		this.features = Maps.immutableEnumMap(features);
	}

	@Override
	public String toString() {
		return "Register [features=" + features + "]";
	}

}
