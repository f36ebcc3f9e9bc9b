/*
 * Turns a Register's Biber feature values into a FeatureVector whose keys are fixed names of the
 * form "f_NN_...". A static sorted table links each name to one BiberFeature. generate walks that
 * table and looks up each feature in the register. Every name in the table becomes a key in the
 * result, whether or not the register has a value for it.
 */
package de.tudarmstadt.linglit.linfw.register.features;

import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;

import de.tudarmstadt.linglit.linfw.app.annotation.FeatureVector;
import de.tudarmstadt.linglit.linfw.app.features.FeatureGenerator;
import de.tudarmstadt.linglit.linfw.register.biber.BiberFeature;
import de.tudarmstadt.linglit.linfw.register.biber.Register;

import java.util.Map;
import java.util.SortedMap;

public class GasthausFeatureGenerator implements FeatureGenerator<Register> {
    /**
     * Keys are ordered by natural String order, and the two-digit zero padding makes this match
     * the numeric order: "f_09_pronoun_it" sorts before "f_10_demonstrative_pronoun", where an
     * unpadded "f_9" would sort after "f_10". The builder throws on a duplicate key, so each name
     * appears only once. The immutable map is built once and shared by all instances.
     */
    private static final SortedMap<String, BiberFeature> featureMapping = ImmutableSortedMap.<String, BiberFeature>naturalOrder()
            .put("f_01_past_tense", BiberFeature.PAST_TENSE)
            .put("f_02_perfect_tense", BiberFeature.PERFECT_ASPECT_VERBS)
            .put("f_03_present_tense", BiberFeature.PRESENT_TENSE)
            .put("f_04_place_adverbials", BiberFeature.PLACE_ADVERBIALS)
            .put("f_05_time_adverbials", BiberFeature.TIME_ADVERBIALS)
            .put("f_06_first_person_pronouns", BiberFeature.FIRST_PERSON_PRONOUNS)
            .put("f_07_second_person_pronouns", BiberFeature.SECOND_PERSON_PRONOUNS)
            .put("f_08_third_person_pronouns", BiberFeature.THIRD_PERSON_PRONOUNS)
            .put("f_09_pronoun_it", BiberFeature.PRONOUN_IT)
            .put("f_10_demonstrative_pronoun", BiberFeature.DEMONSTRATIVE_PRONOUNS)
            .put("f_11_indefinite_pronoun", BiberFeature.INDEFINITE_PRONOUNS)
            .put("f_12_proverb_do", BiberFeature.DO_AS_PROVERB)
            .put("f_13_wh_question", BiberFeature.WH_QUESTIONS)
            .put("f_14_nominalization", BiberFeature.NOMINALIZATIONS)
            .put("f_15_gerunds", BiberFeature.GERUNDS)
            .put("f_16_other_nouns", BiberFeature.NOUNS)
            .put("f_17_agentless_passives", BiberFeature.AGENTLESS_PASSIVES)
            .put("f_18_by_passives", BiberFeature.BY_PASSIVES)
            .put("f_19_be_main_verb", BiberFeature.BE_AS_MAIN_VERB)
            .put("f_20_existential_there", BiberFeature.EXISTENTIAL_THERE)
            .put("f_21_that_verb_comp", BiberFeature.THAT_VERB_COMPLEMENTS)
            .put("f_22_that_adj_comp", BiberFeature.THAT_ADJECTIVE_COMPLEMENTS)
            .put("f_23_wh_clause", BiberFeature.WH_CLAUSES)
            .put("f_24_infinitives", BiberFeature.INFINITIVES)
            .put("f_25_present_participle", BiberFeature.PRESENT_PARTICIPIAL_CLAUSES)
            .put("f_26_past_participle", BiberFeature.PAST_PARTICIPIAL_CLAUSES)
            .put("f_27_past_participle_whiz", BiberFeature.PAST_PARTICIPIAL_WHIZ)
            .put("f_28_present_participle_whiz", BiberFeature.PRESENT_PARTICIPIAL_WHIZ)
            .put("f_29_that_subj", BiberFeature.THAT_SUBJECT)
            .put("f_30_that_obj", BiberFeature.THAT_OBJECT)
            .put("f_31_wh_subj", BiberFeature.WH_SUBJECT)
            .put("f_32_wh_obj", BiberFeature.WH_OBJECT)
            .put("f_33_pied_piping", BiberFeature.WH_PIED_PIPES)
            .put("f_34_sentence_relatives", BiberFeature.SENTENCE_RELATIVES)
            .put("f_35_because", BiberFeature.ADV_SUB_CAUSE)
            .put("f_36_though", BiberFeature.ADV_SUB_CONCESSION)
            .put("f_37_if", BiberFeature.ADV_SUB_CONDITION)
            .put("f_38_other_adv_sub", BiberFeature.ADV_SUB_OTHER)
            .put("f_39_prepositions", BiberFeature.PREPOSITIONS)
            .put("f_40_adj_attr", BiberFeature.ATTRIBUTATIVE_ADJECTIVES)
            .put("f_41_adj_pred", BiberFeature.PREDICATIVE_ADJECTIVES)
            .put("f_42_adverbs", BiberFeature.ADVERBS)
            .put("f_43_type_token", BiberFeature.TYPE_TOKEN_RATIO)
            .put("f_44_mean_word_length", BiberFeature.WORD_LENGTH)
            .put("f_45_conjuncts", BiberFeature.CONJUNCTS)
            .put("f_46_downtoners", BiberFeature.DOWNTONERS)
            .put("f_47_hedges", BiberFeature.HEDGES)
            .put("f_48_amplifiers", BiberFeature.AMPLIFIERS)
            .put("f_49_emphatics", BiberFeature.EMPHATICS)
            .put("f_50_discourse_particles", BiberFeature.DISCOURSE_PARTICLES)
            .put("f_51_demonstratives", BiberFeature.DEMONSTRATIVES)
            .put("f_52_modal_possibility", BiberFeature.POSSIBILITY_MODALS)
            .put("f_53_modal_necessity", BiberFeature.NECESSITY_MODALS)
            .put("f_54_modal_predictive", BiberFeature.PREDICTIVE_MODALS)
            .put("f_55_verb_public", BiberFeature.PUBLIC_VERBS)
            .put("f_56_verb_private", BiberFeature.PRIVATE_VERBS)
            .put("f_57_verb_suasive", BiberFeature.SUASIVE_VERBS)
            .put("f_58_verb_seem", BiberFeature.SEEM_APPEAR)
            .put("f_59_contractions", BiberFeature.CONTRACTIONS)
            .put("f_61_stranded_preposition", BiberFeature.STRANDED_PREPOSITIONS)
            .put("f_62_split_infinitve", BiberFeature.SPLIT_INFINITIVES)
            .put("f_63_split_auxiliary", BiberFeature.SPLIT_AUXILIARIES)
            .put("f_64_phrasal_coordination", BiberFeature.PHRASAL_COORDINATION)
            .put("f_66_neg_synthetic", BiberFeature.SYNTHETIC_NEGATION)
            .put("f_67_neg_analytic", BiberFeature.ANALYTIC_NEGATION)

            .build();

    @Override
    public FeatureVector generate(String namespace, Register object) {
        // A TreeMap keeps the output keys in the same sorted order as the table.
        Map<String, Double> data = Maps.newTreeMap();

        // The loop follows the table and not the register's own features, so register features
        // that have no name in the table are left out, and the output has exactly one entry per
        // table key.
        for (Map.Entry<String, BiberFeature> entry : featureMapping.entrySet()) {
            // A null from the register's feature map is taken to mean the feature was not recorded
            // for this text.
            Double value = object.features().get(entry.getValue());
            if (value != null) {
                data.put(entry.getKey(), value);
            } else {
                // A missing feature becomes 0.0 rather than an absent key; for example, a text
                // with no split infinitives still gets f_62_split_infinitve = 0.0, so vectors from
                // different texts share one key set.
                data.put(entry.getKey(), 0.0);
            }
        }

        return FeatureVector.fromMap(data);
    }

    /**
     * Reports Register as the input type this generator accepts.
     */
    public Class<Register> type() {
        return Register.class;
    }
}
