/*
 * Defines seven fixed weightings over BiberFeature and exposes each as a Dimension in a public
 * static field. Class initialization runs in text order: the seven HashMaps are created, the
 * static block fills them with signed loadings, and only then is each Dimension built from its
 * map. Register.score(Dimension) hands the text's feature map to one of these fields, and
 * RegisterVisualizer reads all seven in its own display order.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import java.util.HashMap;
import java.util.Map;

/**
 * The seven dimensions and their feature loadings; a positive loading raises the score and a
 * negative one lowers it. A feature can load on several dimensions, e.g. ADVERBS on 1, 3 and 7.
 */
public class Dimensions {
	
	/**
	 * Each map is filled by the static block, which runs before the Dimension fields below because
	 * static initializers execute in textual order.
	 */
	private static Map<BiberFeature, Double> involvedFactors = new HashMap<>();
	/**
	 * Sizes after the static block: narrative 10, explicit 8, overt 7, abstraction 7, online 9 and
	 * academic 5, against 34 for involvedFactors.
	 */
	private static Map<BiberFeature, Double> narrativeFactors = new HashMap<>();
	private static Map<BiberFeature, Double> explicitFactors = new HashMap<>();
	private static Map<BiberFeature, Double> overtFactors = new HashMap<>();
	private static Map<BiberFeature, Double> abstractionFactors = new HashMap<>();
	private static Map<BiberFeature, Double> onlineFactors = new HashMap<>();
	private static Map<BiberFeature, Double> academicFactors = new HashMap<>();
	
	static {	
		// Dimension holds these maps themselves, so a put after construction would change that
		// dimension's scores too. A second put for the same feature replaces the first loading.
		involvedFactors.put(BiberFeature.PRIVATE_VERBS, 0.98);
		involvedFactors.put(BiberFeature.THAT_DELETIONS, 0.91);
		involvedFactors.put(BiberFeature.CONTRACTIONS, 0.90);
		involvedFactors.put(BiberFeature.PRESENT_TENSE, 0.86);
		involvedFactors.put(BiberFeature.SECOND_PERSON_PRONOUNS, 0.86);
		involvedFactors.put(BiberFeature.DO_AS_PROVERB, 0.82);
		involvedFactors.put(BiberFeature.ANALYTIC_NEGATION, 0.78);
		involvedFactors.put(BiberFeature.DEMONSTRATIVE_PRONOUNS, 0.76);
		involvedFactors.put(BiberFeature.EMPHATICS, 0.74);
		involvedFactors.put(BiberFeature.FIRST_PERSON_PRONOUNS, 0.74);
		involvedFactors.put(BiberFeature.PRONOUN_IT, 0.71);
		involvedFactors.put(BiberFeature.BE_AS_MAIN_VERB, 0.71);
		involvedFactors.put(BiberFeature.ADV_SUB_CAUSE, 0.66);
		involvedFactors.put(BiberFeature.DISCOURSE_PARTICLES, 0.66);
		involvedFactors.put(BiberFeature.INDEFINITE_PRONOUNS, 0.62);
		involvedFactors.put(BiberFeature.HEDGES, 0.58);
		involvedFactors.put(BiberFeature.AMPLIFIERS, 0.56);
		involvedFactors.put(BiberFeature.SENTENCE_RELATIVES, 0.55);
		involvedFactors.put(BiberFeature.WH_QUESTIONS, 0.52);
		involvedFactors.put(BiberFeature.POSSIBILITY_MODALS, 0.50);
		involvedFactors.put(BiberFeature.NON_PHRASAL_COORDINATION, 0.48);
		involvedFactors.put(BiberFeature.WH_CLAUSES, 0.47);
		involvedFactors.put(BiberFeature.STRANDED_PREPOSITIONS, 0.43);
		involvedFactors.put(BiberFeature.ADVERBS, 0.42);
		involvedFactors.put(BiberFeature.ADV_SUB_CONDITION, 0.32);
		// Negative entries begin here; in every map the positive loadings come first in descending
		// order, then the negative ones by descending magnitude, an ordering that has no effect on
		// a HashMap.
		involvedFactors.put(BiberFeature.NOUNS, -0.80);
		involvedFactors.put(BiberFeature.WORD_LENGTH, -0.58);
		involvedFactors.put(BiberFeature.PREPOSITIONS, -0.54);
		involvedFactors.put(BiberFeature.TYPE_TOKEN_RATIO, -0.54);
		involvedFactors.put(BiberFeature.ATTRIBUTATIVE_ADJECTIVES, -0.47);
		involvedFactors.put(BiberFeature.PLACE_ADVERBIALS, -0.42);
		involvedFactors.put(BiberFeature.AGENTLESS_PASSIVES, -0.39);
		involvedFactors.put(BiberFeature.PAST_PARTICIPIAL_WHIZ, -0.38);
		involvedFactors.put(BiberFeature.PRESENT_PARTICIPIAL_WHIZ, -0.32);
		// PRESENT_TENSE carries +0.86 in involvedFactors but -0.47 here; each map is separate, so
		// the same feature can have opposite signs on different dimensions.
		narrativeFactors.put(BiberFeature.PAST_TENSE, 0.9);
		narrativeFactors.put(BiberFeature.THIRD_PERSON_PRONOUNS, 0.73);
		narrativeFactors.put(BiberFeature.PERFECT_ASPECT_VERBS, 0.48);
		narrativeFactors.put(BiberFeature.PUBLIC_VERBS, 0.43);
		narrativeFactors.put(BiberFeature.SYNTHETIC_NEGATION, 0.40);
		narrativeFactors.put(BiberFeature.PRESENT_PARTICIPIAL_CLAUSES, 0.39);
		narrativeFactors.put(BiberFeature.PRESENT_TENSE, -0.47);
		narrativeFactors.put(BiberFeature.ATTRIBUTATIVE_ADJECTIVES, -0.41);
		narrativeFactors.put(BiberFeature.PAST_PARTICIPIAL_WHIZ, -0.34);
		narrativeFactors.put(BiberFeature.WORD_LENGTH, -0.31);
		// WH_OBJECT appears here at 0.63 and again in onlineFactors at 0.30; the maps share keys
		// but not values.
		explicitFactors.put(BiberFeature.WH_OBJECT, 0.63);
		explicitFactors.put(BiberFeature.WH_PIED_PIPES, 0.61);
		explicitFactors.put(BiberFeature.WH_SUBJECT, 0.45);
		explicitFactors.put(BiberFeature.PHRASAL_COORDINATION, 0.36);
		explicitFactors.put(BiberFeature.NOMINALIZATIONS, 0.36);
		explicitFactors.put(BiberFeature.TIME_ADVERBIALS, -0.60);
		explicitFactors.put(BiberFeature.PLACE_ADVERBIALS, -0.49);
		explicitFactors.put(BiberFeature.ADVERBS, -0.46);
		// overtFactors, abstractionFactors and academicFactors hold only positive loadings.
		overtFactors.put(BiberFeature.INFINITIVES, 0.79);
		overtFactors.put(BiberFeature.PREDICTIVE_MODALS, 0.54);
		overtFactors.put(BiberFeature.SUASIVE_VERBS, 0.49);
		overtFactors.put(BiberFeature.ADV_SUB_CONDITION, 0.47);
		overtFactors.put(BiberFeature.NECESSITY_MODALS, 0.46);
		overtFactors.put(BiberFeature.SPLIT_AUXILIARIES, 0.44);
		overtFactors.put(BiberFeature.POSSIBILITY_MODALS, 0.37);
		abstractionFactors.put(BiberFeature.CONJUNCTS, 0.48);
		abstractionFactors.put(BiberFeature.AGENTLESS_PASSIVES, 0.43);
		abstractionFactors.put(BiberFeature.PAST_PARTICIPIAL_CLAUSES, 0.42);
		abstractionFactors.put(BiberFeature.BY_PASSIVES, 0.41);
		abstractionFactors.put(BiberFeature.PAST_PARTICIPIAL_WHIZ, 0.40);
		abstractionFactors.put(BiberFeature.ADV_SUB_OTHER, 0.39);
		abstractionFactors.put(BiberFeature.PREDICATIVE_ADJECTIVES, 0.31);
		onlineFactors.put(BiberFeature.THAT_VERB_COMPLEMENTS, 0.56);
		onlineFactors.put(BiberFeature.DEMONSTRATIVES, 0.55);
		onlineFactors.put(BiberFeature.THAT_OBJECT, 0.46);
		onlineFactors.put(BiberFeature.THAT_ADJECTIVE_COMPLEMENTS, 0.36);
		onlineFactors.put(BiberFeature.STRANDED_PREPOSITIONS, 0.34);
		onlineFactors.put(BiberFeature.EXISTENTIAL_THERE, 0.32);
		onlineFactors.put(BiberFeature.DEMONSTRATIVE_PRONOUNS, 0.31);
		onlineFactors.put(BiberFeature.WH_OBJECT, 0.30);
		// The single negative loading in onlineFactors; PHRASAL_COORDINATION is +0.36 in
		// explicitFactors.
		onlineFactors.put(BiberFeature.PHRASAL_COORDINATION, -0.32);
		academicFactors.put(BiberFeature.SEEM_APPEAR, 0.35);
		academicFactors.put(BiberFeature.DOWNTONERS, 0.33);
		academicFactors.put(BiberFeature.ADVERBS, 0.31);
		academicFactors.put(BiberFeature.ADV_SUB_CONCESSION, 0.30);
		// ATTRIBUTATIVE_ADJECTIVES ends up in three maps (-0.47 involved, -0.41 narrative, +0.30
		// academic), while GERUNDS, THAT_SUBJECT and SPLIT_INFINITIVES appear in none of the
		// seven.
		academicFactors.put(BiberFeature.ATTRIBUTATIVE_ADJECTIVES, 0.30);
	}

	/**
	 * Private and not called here, so Dimensions is used only through its static fields.
	 */
	private Dimensions() {}
	
	/**
	 * Field names and the labels in RegisterVisualizer are matched only by which constant is
	 * passed where. Renaming or reordering these needs the same change there.
	 */
	public static Dimension involved = new Dimension(involvedFactors);
	
	/**
	 * None of the seven fields is final, so any code can reassign one, and every later reader such
	 * as RegisterVisualizer sees the new value; declaration order here differs from the display
	 * order there and has no effect on it.
	 */
	public static Dimension online = new Dimension(onlineFactors);
	
	public static Dimension explicit = new Dimension(explicitFactors);
	
	public static Dimension overt = new Dimension(overtFactors);
	
	public static Dimension abstraction = new Dimension(abstractionFactors);
	
	public static Dimension narrative = new Dimension(narrativeFactors);
	
	/**
	 * The academic dimension rests on just five features, all with loadings between 0.30 and 0.35.
	 */
	public static Dimension academic = new Dimension(academicFactors);

}
