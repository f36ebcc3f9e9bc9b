/*
 * Computes one dimension score as a weighted sum of normalized feature values, using a fixed map
 * of weights per feature. Raw counts can first be turned into rates per 1000 words and are then
 * scored the same way.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.collect.Multiset;

import java.util.HashMap;
import java.util.Map;

public class Dimension {
	
	private final Map<BiberFeature, Double> factors;
	
	public double score(Map<BiberFeature, Double> scores) {
		double result = 0.0;
		for(Map.Entry<BiberFeature, Double> score : scores.entrySet()) {
			if(this.factors.containsKey(score.getKey())) {
				// Features without a weight add nothing; for example, weight 0.5 and a normalized
				// value of 2.0 add 1.0.
				result += this.factors.get(score.getKey()) * score.getKey().normalize(score.getValue());
			}
		}
		return result;
	}
	
	public double score(Multiset<BiberFeature> occurrences, int numWords) {
		// occurrences per 1000 words; score(Map) normalizes them
		Map<BiberFeature, Double> normalized = new HashMap<BiberFeature, Double>();
		
		for(Multiset.Entry<BiberFeature> occurrence : occurrences.entrySet()) {
			// For example, 3 hits in 1500 words give 2.0; a numWords of zero gives Infinity for
			// every counted feature.
			normalized.put(occurrence.getElement(), (occurrence.getCount()*1000d)/numWords);
		}
		
		return this.score(normalized);
	}

	public Dimension(Map<BiberFeature, Double> factors) {
		// The map reference is stored as given, so later changes to it change the scores.
		this.factors = factors;
	}

	@Override
	public String toString() {
		return "Dimension [factors=" + factors + "]";
	}

}
