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
	 * The feature must be present in the map. An absent one makes get() return null, and unboxing
	 * it throws NullPointerException.
	 */
	public double score(BiberFeature feature) {
		double count = features.get(feature);
		return feature.normalize(count);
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
