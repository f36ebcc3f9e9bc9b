/*
 * Stores four fixed statistics per feature (mean, min, max, sd) and turns a raw rate into a
 * z-score using only mean and sd. Register.score(BiberFeature) calls normalize on the stored rate
 * or on 0 when the feature is absent, and Dimensions keys its loading maps by these constants.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

/**
 * Each constant takes (mean, min, max, sd) in that order. The constructor assigns them
 * positionally, so swapping two numbers silently changes every score that uses the feature.
 */
public enum BiberFeature {
	
	PAST_TENSE(40.1, 0, 119, 30.4),
	PERFECT_ASPECT_VERBS(8.6, 0, 40, 5.2),
	/**
	 * PRESENT_TENSE has a nonzero min of 12, yet Register.score scores an absent feature as rate
	 * 0, giving (0 - 77.7) / 34.3 ≈ -2.27, below anything observed.
	 */
	PRESENT_TENSE(77.7, 12, 182, 34.3),
	PLACE_ADVERBIALS(3.1, 0, 24, 3.4),
	TIME_ADVERBIALS(5.2, 0, 24, 3.5),
	FIRST_PERSON_PRONOUNS(27.2, 0, 122, 26.1),
	SECOND_PERSON_PRONOUNS(9.9, 0, 72, 13.8),
	THIRD_PERSON_PRONOUNS(29.9, 0, 124, 22.5),
	PRONOUN_IT(10.3, 0, 47, 7.1),
	DEMONSTRATIVE_PRONOUNS(4.6, 0, 30, 4.8),
	INDEFINITE_PRONOUNS(1.4, 0, 13, 2.0),
	DO_AS_PROVERB(3.0, 0, 22, 3.5),
	WH_QUESTIONS(0.2, 0, 4, 0.6),
	NOMINALIZATIONS(19.9, 0, 71, 14.4),
	GERUNDS(7.0, 0, 23, 3.8),
	NOUNS(180.5, 84, 298, 35.6),
	AGENTLESS_PASSIVES(9.6, 0, 38, 6.6),
	BY_PASSIVES(0.8, 0, 8, 1.3),
	BE_AS_MAIN_VERB(28.3, 7, 72, 9.5),
	EXISTENTIAL_THERE(2.2, 0, 11, 1.8),
	THAT_VERB_COMPLEMENTS(3.3, 0, 20, 2.9),
	THAT_ADJECTIVE_COMPLEMENTS(0.3, 0, 3, 0.6),
	WH_CLAUSES(0.6, 0, 7, 1),
	INFINITIVES(14.9, 1, 36, 5.6),
	PRESENT_PARTICIPIAL_CLAUSES(1, 0, 11, 1.8),
	PAST_PARTICIPIAL_CLAUSES(0.1, 0, 3, 0.4),
	PAST_PARTICIPIAL_WHIZ(2.5, 0, 21, 3.1),
	PRESENT_PARTICIPIAL_WHIZ(1.6, 0, 11, 1.8),
	THAT_SUBJECT(0.4, 0, 7, 0.8),
	THAT_OBJECT(0.8, 0, 7, 1.1),
	WH_SUBJECT(2.1, 0, 15, 2),
	WH_OBJECT(1.4, 0, 9, 1.7),
	WH_PIED_PIPES(0.7, 0, 7, 1.1),
	SENTENCE_RELATIVES(0.1, 0, 3, 0.4),
	ADV_SUB_CAUSE(1.1, 0, 11, 1.7),
	ADV_SUB_CONCESSION(0.5, 0, 5, 0.8),
	ADV_SUB_CONDITION(2.5, 0, 13, 2.2),
	ADV_SUB_OTHER(1, 0, 6, 1.1),
	PREPOSITIONS(110.5, 50, 209, 25.4),
	ATTRIBUTATIVE_ADJECTIVES(60.7, 16, 115, 18.8),
	PREDICATIVE_ADJECTIVES(4.7, 0, 19, 2.6),
	ADVERBS(65.6, 22, 125, 17.6),
	TYPE_TOKEN_RATIO(51.1, 35, 64, 5.2),
	/**
	 * These bounds are fractional and the sd is small, so normalize(4.9) = (4.9 - 4.5) / 0.4 =
	 * 1.0: a raw difference of 0.4 already moves the z-score by one.
	 */
	WORD_LENGTH(4.5, 3.7, 5.3, 0.4),
	CONJUNCTS(1.2, 0, 12, 1.6),
	DOWNTONERS(2, 0, 10, 1.6),
	HEDGES(0.6, 0, 10, 1.3),
	AMPLIFIERS(2.7, 0, 14, 2.6),
	EMPHATICS(6.3, 0, 22, 4.2),
	DISCOURSE_PARTICLES(1.2, 0, 15, 2.3),
	DEMONSTRATIVES(9.9, 0, 22, 4.2),
	POSSIBILITY_MODALS(5.8, 0, 21, 3.5),
	NECESSITY_MODALS(2.1, 0, 13, 2.1),
	PREDICTIVE_MODALS(5.6, 0, 30, 4.2),
	PUBLIC_VERBS(7.7, 0, 40, 5.4),
	PRIVATE_VERBS(18, 1, 54, 10.4),
	SUASIVE_VERBS(2.9, 0, 36, 3.1),
	SEEM_APPEAR(0.8, 0, 6, 1.0),
	CONTRACTIONS(13.5, 0, 89, 18.6),
	THAT_DELETIONS(3.1, 0, 24, 4.1),
	STRANDED_PREPOSITIONS(2, 0, 23, 2.7),
	/**
	 * The only constant with sd 0, so normalize divides by zero for this feature.
	 */
	SPLIT_INFINITIVES(0, 0, 1, 0),
	SPLIT_AUXILIARIES(5.5, 0, 15, 2.5),
	PHRASAL_COORDINATION(3.4, 0, 12, 2.7),
	NON_PHRASAL_COORDINATION(4.5, 0, 44, 4.8),
	SYNTHETIC_NEGATION(1.7, 0, 8, 1.6),
	ANALYTIC_NEGATION(8.5, 0, 32, 6.1);
	
	
    private final double mean;
    private final double min;
    private final double max;
    private final double sd;

    /**
     * min and max do not enter normalize; within this enum only range() reads them.
     */
    public double mean() {
        return mean;
    }

    public double min() {
        return min;
    }

    public double max() {
        return max;
    }

    /**
     * Spread of the observed values, e.g. NOUNS: 298 - 84 = 214.
     */
    public double range() {
        return max - min;
    }

    public double sd() {
        return sd;
    }
	
	/**
	 * Turns a per-1000-words rate into a z-score. For example, PAST_TENSE at 70.5 gives (70.5 -
	 * 40.1) / 30.4 = 1.0, and the mean itself gives 0.
	 */
	public double normalize(double value) {
		// Plain double division, so with sd 0 a value equal to the mean gives NaN and any other
		// value gives positive or negative infinity rather than an exception.
		return (value - mean) / sd;
	}

    /**
     * Runs once per constant while the enum class initializes; all four fields are final, so the
     * statistics cannot change afterwards.
     */
    private BiberFeature(double mean, double min, double max, double sd) {
        this.mean = mean;
        this.min = min;
        this.max = max;
        this.sd = sd;
    }

}
