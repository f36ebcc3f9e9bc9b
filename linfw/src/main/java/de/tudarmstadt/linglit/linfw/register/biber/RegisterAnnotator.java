/*
 * Computes a register profile for English text by applying a fixed set of per-token predicates to
 * every part-of-speech annotation in document order. The annotator counts matches per feature,
 * scales those counts to a rate per 1000 tokens, and adds an average word length and a type-token
 * ratio. It reads the language from the language layer, and only an English mapping leads to an
 * output. In that case it appends a single Register annotation spanning the whole text. The output
 * layer is closed whether or not anything was appended.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;

import de.tudarmstadt.linglit.linfw.app.annotation.Token;
import de.tudarmstadt.linglit.linfw.core.Consumer;
import de.tudarmstadt.linglit.linfw.core.Producer;
import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.core.annotator.AnnotatorExecutor;
import de.tudarmstadt.linglit.linfw.core.annotator.SerialAnnotator;
import de.tudarmstadt.linglit.linfw.core.layer.AppendableLayer;
import de.tudarmstadt.linglit.linfw.core.layer.LayerProvider;
import de.tudarmstadt.linglit.linfw.core.layer.ReadableLayer;
import de.tudarmstadt.linglit.linfw.core.text.TextAreas;
import de.tudarmstadt.linglit.linfw.core.text.TextSpan;
import de.tudarmstadt.linglit.linfw.linguistics.ISO6391;
import de.tudarmstadt.linglit.linfw.linguistics.ISO6393;
import de.tudarmstadt.linglit.linfw.linguistics.Languages;
import de.tudarmstadt.linglit.linfw.linguistics.partofspeech.CoarsePartOfSpeech;
import de.tudarmstadt.linglit.linfw.linguistics.partofspeech.PartOfSpeech;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Declares the token, part-of-speech and language layers this annotator reads and the Register
 * layer it fills; process looks up exactly these three input layers.
 */
@Consumer(types = {
        Token.class,
        PartOfSpeech.class,
        Languages.Language.class
})
@Producer(type = Register.class)
public class RegisterAnnotator extends SerialAnnotator<Register>
{
    // The executor is passed straight to the superclass together with the produced type, so the
    // output layer handed to process holds Register annotations.
    public RegisterAnnotator(AnnotatorExecutor executor)
    {
        super(executor, Register.class);

    }

    // Builds a fresh feature-to-predicate table on each call; each predicate is tested against
    // every part-of-speech annotation, so one token can count toward several features. The EnumMap
    // iterates in the enum's declaration order, and features with no entry here (such as word
    // length and type-token ratio) are computed separately in process.
    private Map<BiberFeature, Predicate<Annotation<PartOfSpeech>>> bindBooleanAnnotationFeature()
    {
        final Map<BiberFeature, Predicate<Annotation<PartOfSpeech>>> result = new EnumMap<>(BiberFeature.class);
        result.put(BiberFeature.PAST_TENSE, BiberPredicates.pastTense());
        result.put(BiberFeature.PERFECT_ASPECT_VERBS, BiberPredicates.perfect());
        result.put(BiberFeature.PRESENT_TENSE, BiberPredicates.present());
        result.put(BiberFeature.PLACE_ADVERBIALS, BiberPredicates.placeAdverbials());
        result.put(BiberFeature.TIME_ADVERBIALS, BiberPredicates.timeAdverbials());
        result.put(BiberFeature.FIRST_PERSON_PRONOUNS, BiberPredicates.firstPersonPronouns());
        result.put(BiberFeature.SECOND_PERSON_PRONOUNS, BiberPredicates.secondPersonPronouns());
        result.put(BiberFeature.THIRD_PERSON_PRONOUNS, BiberPredicates.thirdPersonPronouns());
        result.put(BiberFeature.PRONOUN_IT, BiberPredicates.itPronoun());
        result.put(BiberFeature.DEMONSTRATIVE_PRONOUNS, BiberPredicates.demonstrativePronouns());
        result.put(BiberFeature.INDEFINITE_PRONOUNS, BiberPredicates.indefinitePronouns());
        result.put(BiberFeature.NOMINALIZATIONS, BiberPredicates.nominalizations());
        result.put(BiberFeature.GERUNDS, BiberPredicates.gerund());
        result.put(BiberFeature.NOUNS, BiberPredicates.otherNouns());
        result.put(BiberFeature.AGENTLESS_PASSIVES, BiberPredicates.agentlessPassive());
        result.put(BiberFeature.BY_PASSIVES, BiberPredicates.byPassive());
        result.put(BiberFeature.BE_AS_MAIN_VERB, BiberPredicates.beAsMainVerb());
        result.put(BiberFeature.EXISTENTIAL_THERE, BiberPredicates.existentialThere());
        result.put(BiberFeature.THAT_ADJECTIVE_COMPLEMENTS, BiberPredicates.thatAdjectiveComplements());
        result.put(BiberFeature.INFINITIVES, BiberPredicates.infinitives());
        result.put(BiberFeature.PRESENT_PARTICIPIAL_CLAUSES, BiberPredicates.presentParticipialClauses());
        result.put(BiberFeature.PAST_PARTICIPIAL_CLAUSES, BiberPredicates.pastParticipialClauses());
        result.put(BiberFeature.PAST_PARTICIPIAL_WHIZ, BiberPredicates.pastParticipialWhiz());
        result.put(BiberFeature.THAT_SUBJECT, BiberPredicates.thatSubject());
        result.put(BiberFeature.THAT_OBJECT, BiberPredicates.thatObject());
        result.put(BiberFeature.WH_SUBJECT, BiberPredicates.whSubject());
        result.put(BiberFeature.WH_OBJECT, BiberPredicates.whObject());
        result.put(BiberFeature.WH_PIED_PIPES, BiberPredicates.piedPipes());
        result.put(BiberFeature.ADV_SUB_CAUSE, BiberPredicates.advSubCause());
        result.put(BiberFeature.ADV_SUB_CONCESSION, BiberPredicates.advSubConcessive());
        result.put(BiberFeature.ADV_SUB_CONDITION, BiberPredicates.advSubCondition());
        result.put(BiberFeature.ADV_SUB_OTHER, BiberPredicates.advSubOther());
        result.put(BiberFeature.PREPOSITIONS, BiberPredicates.prepositions());
        result.put(BiberFeature.ATTRIBUTATIVE_ADJECTIVES, BiberPredicates.attributiveAdj());
        result.put(BiberFeature.PREDICATIVE_ADJECTIVES, BiberPredicates.predicativeAdj());
        result.put(BiberFeature.ADVERBS, BiberPredicates.adv());
        result.put(BiberFeature.DOWNTONERS, BiberPredicates.downtoners());
        result.put(BiberFeature.HEDGES, BiberPredicates.hedges());
        result.put(BiberFeature.PRIVATE_VERBS, BiberPredicates.privateVerbs());
        result.put(BiberFeature.SUASIVE_VERBS, BiberPredicates.suasiveVerbs());
        result.put(BiberFeature.PUBLIC_VERBS, BiberPredicates.publicVerbs());
        result.put(BiberFeature.AMPLIFIERS, BiberPredicates.amplifiers());
        result.put(BiberFeature.DISCOURSE_PARTICLES, BiberPredicates.discourseParticles());
        result.put(BiberFeature.DEMONSTRATIVES, BiberPredicates.demonstratives());
        result.put(BiberFeature.POSSIBILITY_MODALS, BiberPredicates.possibilityModals());
        result.put(BiberFeature.NECESSITY_MODALS, BiberPredicates.necessityModals());
        result.put(BiberFeature.PREDICTIVE_MODALS, BiberPredicates.predictiveModals());
        result.put(BiberFeature.SEEM_APPEAR, BiberPredicates.seemAppears());
        result.put(BiberFeature.STRANDED_PREPOSITIONS, BiberPredicates.strandedPrepositions());
        result.put(BiberFeature.SPLIT_INFINITIVES, BiberPredicates.splitInfinitive());
        result.put(BiberFeature.SPLIT_AUXILIARIES, BiberPredicates.splitAux());
        result.put(BiberFeature.PHRASAL_COORDINATION, BiberPredicates.phrasalCoordination());
        result.put(BiberFeature.SYNTHETIC_NEGATION, BiberPredicates.syntheticNegation());
        result.put(BiberFeature.ANALYTIC_NEGATION, BiberPredicates.negation());
        return result;
    }

    @Override
    protected void process(CharSequence text, LayerProvider layerprovider, AppendableLayer<Register> layer)
    {
        final ReadableLayer<PartOfSpeech> partOfSpeechLayer = layerprovider.forType(PartOfSpeech.class);
        final ReadableLayer<Token> tokenLayer = layerprovider.forType(Token.class);
        final ReadableLayer<Languages.Language> languageLayer = layerprovider.forType(Languages.Language.class);
        // Only one arbitrary language annotation is read, so the whole text is treated as a single
        // language; at least one language annotation must exist for next() to return.
        final Languages.Language language = languageLayer.arbitrary().next().value();
        final Map<BiberFeature, Predicate<Annotation<PartOfSpeech>>> binding = bindBooleanAnnotationFeature();
        // Both lookups return Optionals: an unknown ISO 639-3 code, or one without an ISO 639-1
        // equivalent, skips straight to closing the layer with no annotation appended.
        final Optional<ISO6393> iso6393 = Languages.forISO6393Code(language.iso6393code());
        if(iso6393.isPresent()){
            final Optional<ISO6391> iso6391 = iso6393.get().iso6391Equivalent();
            if(iso6391.isPresent()){
                // Only ENGLISH has a case, so text in any other language also ends with an empty,
                // closed layer.
                switch(iso6391.get()){
                    case ENGLISH:
                        // Sequential iteration visits the part-of-speech annotations in text
                        // order, which is the order the predicates receive them.
                        Iterator<Annotation<PartOfSpeech>> iterator = partOfSpeechLayer.sequential();
                        // wordLength and numWordExclPunctuation cover non-punctuation tokens only,
                        // while numWords counts every token and is the base for the per-1000
                        // rates.
                        int wordLength = 0;
                        int numWords = 0;
                        int numWordExclPunctuation = 0;
                        // Count each feature
                        HashMultiset<BiberFeature> setOfFeatures = HashMultiset.create();
                        while(iterator.hasNext()){
                            final Annotation<PartOfSpeech> scan = iterator.next();
                            for(Map.Entry<BiberFeature, Predicate<Annotation<PartOfSpeech>>> e : binding.entrySet()){
                                if(e.getValue().apply(scan)){
                                    setOfFeatures.add(e.getKey());
                                }
                            }
                            // only non-punctuation tokens count towards the word length
                            if(scan.value().coarseForm() != CoarsePartOfSpeech.PUNCTUATION){
                                // A token's area may consist of several spans, so their lengths
                                // are summed. For example, "the", "cat" and "." give wordLength 6
                                // over 2 words, an average of 3.0, while numWords is 3.
                                for(TextSpan span : TextAreas.splitSpans(scan.area())){
                                    wordLength += span.length();
                                }
                                numWordExclPunctuation++;
                            }
                            numWords++;
                        }
                        // Only features that matched at least once get an entry, so a feature that
                        // never occurs is absent from the map rather than present as zero.
                        final Map<BiberFeature, Double> map = Maps.newEnumMap(BiberFeature.class);
                        for(Multiset.Entry<BiberFeature> e : setOfFeatures.entrySet()){
                            // Normalize the result to the amount of features per 1000 words
                            map.put(e.getElement(), e.getCount() * 1000.0 / numWords);
                        }
                        // If every token is punctuation, or there are no tokens at all, the
                        // numerator and denominator are both zero and the floating-point division
                        // yields NaN.
                        map.put(BiberFeature.WORD_LENGTH, (double)wordLength / numWordExclPunctuation);

                        // Compute the type-token ratio
                        final HashMultiset<Token> distinct = HashMultiset.create();
                        Iterator<Annotation<Token>> tokenIterator = tokenLayer.arbitrary();
                        while(tokenIterator.hasNext()){
                            distinct.add(tokenIterator.next().value());
                        }

                        // For example, 80 distinct types among 200 tokens give 80 / 200 * 100.0 =
                        // 40.0; with no tokens this is 0.0 / 0 and yields NaN.
                        map.put(BiberFeature.TYPE_TOKEN_RATIO, (double)distinct.elementSet().size() / distinct.size() * 100.0);
                        // The raw token count is stored alongside the rates, and the annotation
                        // covers the full input text.
                        layer.appendAnnotation(new Annotation<>(TextSpan.allOf(text), new Register(map, numWords), Register.class));
                        break;
                }
            }
        }
        // Placed after the language checks so the layer is closed on every normal path, including
        // those that appended nothing.
        layer.close();
    }
}
