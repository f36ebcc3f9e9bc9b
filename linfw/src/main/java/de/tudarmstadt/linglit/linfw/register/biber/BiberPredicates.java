/*
 * Builds Guava predicates over part-of-speech annotations that flag lexical and grammatical
 * features of a text, each from a static factory that returns a new predicate on every call.
 * Single-token tests compare an annotation's tag with PennTreebank constants, check its coarse
 * form or aspect, or hand a word list to TextCoveragePredicate or TextStemPredicate. Multi-token
 * patterns pass an ordered list of element predicates to SequenceAnnotationPredicate, and many
 * factories reuse simpler ones such as be(), vbn(), adv() and punctuation() as those elements.
 * Alternatives and exclusions are composed with Predicates.or, and and not. The class keeps no
 * state, so the factories can be called in any order.
 */
package de.tudarmstadt.linglit.linfw.register.biber;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import de.tudarmstadt.linglit.linfw.basic.annotation.PennTreebank;
import de.tudarmstadt.linglit.linfw.core.annotation.Annotation;
import de.tudarmstadt.linglit.linfw.linguistics.partofspeech.CoarsePartOfSpeech;
import de.tudarmstadt.linglit.linfw.linguistics.partofspeech.GrammaticalCategory;
import de.tudarmstadt.linglit.linfw.linguistics.partofspeech.PartOfSpeech;

/**
 * Has no fields and only static members, so a returned predicate's answer depends only on the
 * annotation passed to it.
 */
public class BiberPredicates {

	/**
	 * Matches an annotation either by its tag or by its covered text; Guava's or tries the tag
	 * test first and only falls back to the text list when it fails.
	 */
	public static Predicate<Annotation<PartOfSpeech>> punctuation(){
		return Predicates.or(new Predicate<Annotation<PartOfSpeech>>() {

			@Override
			public boolean apply(Annotation<PartOfSpeech> value) {
				// Tags are compared with ==, so the annotation's value must be the very
				// PennTreebank constant, not an equal copy.
				if(value.value() == PennTreebank.SENTENCE_BOUNDARY ||
						value.value() == PennTreebank.SENTENCE_TERMINATOR){
					return true;
				}
				return false;
			}
		},new TextCoveragePredicate<PartOfSpeech>(true, 
				".", "!","?", ":", ";", "-")
		);
	}
	
	/**
	 * Lists the inflected forms of the copula plus the split contractions "'m" and "'re"; this is
	 * the first element of every passive and predicative-adjective pattern below.
	 */
	public static Predicate<Annotation<PartOfSpeech>> be(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"am", "is", "are" , "was", "were" , "being" ,  "been" , "'m", 
				"'re");
	}
	
	/**
	 * Holds wh-words and their -ever forms; presentParticipialClauses() uses it as one of the
	 * allowed words after the -ing form.
	 */
	public static Predicate<Annotation<PartOfSpeech>> who(){
		return new TextCoveragePredicate<PartOfSpeech>(true, "what" ,"where", "when" ,"how" ,  "whether",
				"why","whoever" ,"whomever", "whichever", "wherever", "whenever" ,"whatever" , "however");
	}
	
	public static Predicate<Annotation<PartOfSpeech>> doPredicate(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"do", "does", "did" , "doing", "done" );
	}
	
	/**
	 * "'ve" and "'d" cover contracted forms that appear as separate tokens.
	 */
	public static Predicate<Annotation<PartOfSpeech>> have(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"have" , "has", "had" , "having", "'ve", "'d");
	}
	
	/**
	 * "'ll" and "wo" cover the tokens left when contractions such as "we'll" and "won't" are
	 * split; "wo" matches only as a whole token.
	 */
	public static Predicate<Annotation<PartOfSpeech>> modal(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"can" , "may", "shall", "will", "'ll","could", "might" , 
				"should", "would", "must", "wo");
	}
	
	/**
	 * Holds only subject-form personal pronouns; thatObject() uses it to accept a pronoun right
	 * after "that".
	 */
	public static Predicate<Annotation<PartOfSpeech>> subpro(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"I", "we", "he", "she", "they" );
	}
	
	/**
	 * Guava's or checks do, have, be and modal in that order and stops at the first match, so the
	 * result is the union of the four word lists.
	 */
	public static Predicate<Annotation<PartOfSpeech>> aux(){
		return Predicates.or(doPredicate() , have(), be(), modal());
	}
	
	public static Predicate<Annotation<PartOfSpeech>> that(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"that"
		);
	}
	
	/**
	 * Accepts both the past-tense and the past-participle tag, so "was taken" and a form tagged as
	 * simple past both satisfy the passive and participle patterns that use this.
	 */
	public static Predicate<Annotation<PartOfSpeech>> vbn(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value() == PennTreebank.VERB_PAST_TENSE || in.value() == PennTreebank.VERB_PAST_PARTICIPLE){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Tests the aspect reported by the tag rather than the tag itself; any of the three
	 * progressive aspect values counts, so a tag whose aspect is null or non-progressive fails.
	 */
	public static Predicate<Annotation<PartOfSpeech>> vbg(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value().aspect() == GrammaticalCategory.Aspect.PROGRESSIVE
						||
					in.value().aspect() == GrammaticalCategory.Aspect.PROGRESSIVE_NON_PERFECT
					||
					in.value().aspect() == GrammaticalCategory.Aspect.PROGRESSIVE_PERFECT){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * adv(), noun(), verb() and adj() differ only in the coarse category they compare with, so any
	 * fine tag that maps to that coarse form is accepted.
	 */
	public static Predicate<Annotation<PartOfSpeech>> adv(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value().coarseForm() == CoarsePartOfSpeech.ADVERB){
					return true;
				}
				return false;
			}
		};
	}
	
	public static Predicate<Annotation<PartOfSpeech>> noun(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value().coarseForm() == CoarsePartOfSpeech.NOUN){
					return true;
				}
				return false;
			}
		};
	}
	
	public static Predicate<Annotation<PartOfSpeech>> verb(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value().coarseForm() == CoarsePartOfSpeech.VERB){
					return true;
				}
				return false;
			}
		};
	}
	
	public static Predicate<Annotation<PartOfSpeech>> adj(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value().coarseForm() == CoarsePartOfSpeech.ADJECTIVE){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Used negated in agentlessPassive() and as-is in byPassive(), so the two patterns split
	 * passives by whether "by" follows the participle.
	 */
	public static Predicate<Annotation<PartOfSpeech>> by(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"by"
		);
	}
	

	
	/**
	 * Narrower than vbn(): only the past-tense tag matches, not the past participle.
	 */
	public static Predicate<Annotation<PartOfSpeech>> pastTense(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value() == PennTreebank.VERB_PAST_TENSE){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * PROGRESSIVE_PERFECT appears here and in vbg(), so a form with that aspect satisfies both
	 * predicates.
	 */
	public static Predicate<Annotation<PartOfSpeech>> perfect(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				GrammaticalCategory.Aspect aspectTag = in.value().aspect();
				if(	aspectTag == GrammaticalCategory.Aspect.PERFECT ||
					aspectTag == GrammaticalCategory.Aspect.NON_PROGRESSIVE_PERFECT ||
					aspectTag == GrammaticalCategory.Aspect.PROGRESSIVE_PERFECT){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Accepts both present-tense verb tags, third-person and non-third-person, but not the base
	 * form used by infinitives().
	 */
	public static Predicate<Annotation<PartOfSpeech>> present(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> in) {
				if(in.value() == PennTreebank.VERB_NON_3RD_PERSON ||
						in.value() == PennTreebank.VERB_3RD_PERSON){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Plain word list with no tag check, so any token with one of these texts matches regardless
	 * of how it was tagged.
	 */
	public static Predicate<Annotation<PartOfSpeech>> placeAdverbials(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				 "aboard", "above", "abroad", "across", "ahead", "alongside", 
				 "around", "ashore", "astern", "away", "behind", "below", 
				 "beneath" , "beside", "downhill", "downstairs",
				 "downstream", "east" ,"far", "hereabouts" ,"indoors" ,"inland",
				 "inshore" ,"inside", "locally" ,"near"  ,"nearby" ,"north",
				 "nowhere",   "outdoors", "outside", "overboard", "overland" ,
				 "overseas", "south" ,"underfoot" ,"underground" ,"underneath" ,
				 "uphill", "upstairs" ,"upstream", "west"
		);
	}
	
	/**
	 * Like placeAdverbials(), this matches by text alone; "now" also appears in
	 * discourseParticles(), where it must follow punctuation.
	 */
	public static Predicate<Annotation<PartOfSpeech>> timeAdverbials(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"afterwards", "again", "earlier", "early", "eventually",
				"formerly", "immediately", "initially", "instantly", "late",
				"lately", "later", "momentarily", "now", "nowadays",
				"once", "originally", "presently","previously", "recently",
				"shortly", "simultaneously", "soon", "subsequently", "today",
				"tomorrow", "tonight", "yesterday"
		);
	}
	
	/**
	 * firstPersonPronouns(), secondPersonPronouns() and thirdPersonPronouns() cover subject,
	 * object, possessive and reflexive forms, unlike subpro(), which lists subject forms only.
	 */
	public static Predicate<Annotation<PartOfSpeech>> firstPersonPronouns(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"I", "me", "we", "us", "my", "our", "myself", "ourselves"
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> secondPersonPronouns(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"you", "your", "yourself", "yourselves"
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> thirdPersonPronouns(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"she", "he", "they", "her", "him", "them", "his", "their", "himself", "herself", "themselves"
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> itPronoun(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"it"
		);
	}
	
	/**
	 * Shared with demonstrativePronouns(), which narrows it by excluding the WH_DETERMINER tag and
	 * requiring a suitable next token.
	 */
	public static Predicate<Annotation<PartOfSpeech>> demonstratives(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"that", "this", "these", "those"
		);
	}
	
	/**
	 * One of the demonstrative words that does not carry the WH_DETERMINER (relative "that") tag,
	 * followed by a verb, "and", a WH_PRONOUN or punctuation.
	 */
	public static Predicate<Annotation<PartOfSpeech>> demonstrativePronouns(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
			Predicates.and(demonstratives(),
			new Predicate<Annotation<PartOfSpeech>>() {
				@Override
				public boolean apply(Annotation<PartOfSpeech> input) {
					// Rejects the WH_DETERMINER tag so that "that" used as a relative word does
					// not count; any other tag, including none of the demonstrative tags, passes.
					if(input.value() != PennTreebank.WH_DETERMINER){
						return true;
					}
					return false;
				}
			}),
			Predicates.or(new Predicate<Annotation<PartOfSpeech>>() {
				@Override
				public boolean apply(Annotation<PartOfSpeech> input) {
					// The second token passes if it is any verb, the word "and", or a WH_PRONOUN;
					// if all three fail, the or falls through to punctuation().
					if(input.value().coarseForm() == CoarsePartOfSpeech.VERB ||
							input.area().coveredText().equals("and") ||/*Biber-Definition*/
							input.value() == PennTreebank.WH_PRONOUN){
						return true;
					}
					return false;
				}
			} , BiberPredicates.punctuation())
		);
	}
	
	/**
	 * "nowhere" is also in placeAdverbials(), so a single token can satisfy both predicates.
	 */
	public static Predicate<Annotation<PartOfSpeech>> indefinitePronouns(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"anybody", "anyone", "anything", "everybody", "everyone",
				"everything", "nobody", "none", "nothing", "nowhere",
				"somebody", "someone", "something"
				);
	}
	
	/**
	 * Decides from the surface text only, with a case-sensitive suffix test, so "Nation" and
	 * "city" match while "NATION" does not; the tag is not consulted.
	 */
	public static Predicate<Annotation<PartOfSpeech>> nominalizations(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> input){
				String word = input.area().coveredText().toString();
				// Plural suffixes are listed separately because, for example, "nations" does not
				// end with "tion" and "cities" does not end with "ity".
				if(word.endsWith("tion") ||
					word.endsWith("tions") ||
					word.endsWith("ment") ||
					word.endsWith("ments") ||
					word.endsWith("ness") ||
					word.endsWith("nesses") ||
					word.endsWith("ity") ||
					word.endsWith("ities")
				){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Only the VERB_GERUND tag counts here, whereas vbg() goes by progressive aspect.
	 */
	public static Predicate<Annotation<PartOfSpeech>> gerund(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> input) {
				if(input.value() == PennTreebank.VERB_GERUND){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * A noun by coarse form whose text lacks every nominalization suffix; for example "dog"
	 * passes, while "nation" is excluded by the negated nominalizations().
	 */
	public static Predicate<Annotation<PartOfSpeech>> otherNouns(){
		return Predicates.and(
			new Predicate<Annotation<PartOfSpeech>>() {
				public boolean apply(Annotation<PartOfSpeech> input) {
					if(input.value().coarseForm() == CoarsePartOfSpeech.NOUN){
						return true;
					}
					return false;
				}
			},
			Predicates.not(nominalizations())
		);
	}
	
	/**
	 * The three sequences allow zero, one or two adverbs between the form of "be" and the
	 * participle, and all end with a token that is not "by", e.g. "was quickly taken away".
	 */
	public static Predicate<Annotation<PartOfSpeech>> agentlessPassive(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					vbn(),
					Predicates.not(by())
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adv(),
					vbn(),
					Predicates.not(by())
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adv(),
					adv(),
					vbn(),
					Predicates.not(by())
			)
		);	
	}
	
	/**
	 * Mirrors agentlessPassive() with by() as the last element instead of its negation, e.g. "is
	 * often written by".
	 */
	public static Predicate<Annotation<PartOfSpeech>> byPassive(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					vbn(),
					by()
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adv(),
					vbn(),
					by()
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adv(),
					adv(),
					vbn(),
					by()
			)
		);	
	}
	
	/**
	 * Requires a form of "be" followed by a determiner, possessive pronoun or the plain ADJECTIVE
	 * tag, as in "is the" or "was happy".
	 */
	public static Predicate<Annotation<PartOfSpeech>> beAsMainVerb(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				be(),
				new Predicate<Annotation<PartOfSpeech>>() {
					@Override
					public boolean apply(Annotation<PartOfSpeech> input) {
						// The comparison uses fine tags, so only PennTreebank.ADJECTIVE itself
						// counts here, unlike adj(), which takes any tag whose coarse form is
						// adjective.
						if(
							input.value() == PennTreebank.DETERMINER
							||
							input.value() == PennTreebank.POSSESSIVE_PRONOUN
							||
							input.value() == PennTreebank.ADJECTIVE
						){
							return true;
						}
						return false;
					}
				}
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> existentialThere(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> input) {
				if(input.value() == PennTreebank.EXISTENTIAL_THERE){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * An adjective of any fine tag followed by the word "that", as in "glad that".
	 */
	public static Predicate<Annotation<PartOfSpeech>> thatAdjectiveComplements(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				adj(),
				that()
		);
	}
	
	/**
	 * Identifies infinitives purely by the VERB_BASE_FORM tag; splitInfinitive() and splitAux()
	 * use it as the last element of their patterns.
	 */
	public static Predicate<Annotation<PartOfSpeech>> infinitives(){
		return new Predicate<Annotation<PartOfSpeech>>() {
			public boolean apply(Annotation<PartOfSpeech> input) {
				if(input.value() == PennTreebank.VERB_BASE_FORM){
					return true;
				}
				return false;
			}
		};
	}
	
	/**
	 * Punctuation, then a progressive-aspect form, then a third token drawn from the tags or words
	 * checked below, as in ", seeing the".
	 */
	public static Predicate<Annotation<PartOfSpeech>> presentParticipialClauses(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				vbg(),
				new Predicate<Annotation<PartOfSpeech>>() {
					@Override
					public boolean apply(Annotation<PartOfSpeech> input) {
						// The who() list is checked by text alongside the tag tests, so a wh-word
						// counts here even if it is not tagged WH_PRONOUN.
						if(
							input.value() == PennTreebank.DETERMINER ||
							input.value() == PennTreebank.WH_PRONOUN ||
							BiberPredicates.who().apply(input) ||/*Bibertag*/
							input.value() == PennTreebank.PERSONAL_PRONOUN ||
							input.value() == PennTreebank.POSSESSIVE_PRONOUN ||
							input.value() == PennTreebank.ADVERB
						){
							return true;
						}
						return false;
					}
				}
		);
	}
	
	/**
	 * Punctuation, then a past-tense or past-participle form, then an adverb, e.g. ", written
	 * quickly".
	 */
	public static Predicate<Annotation<PartOfSpeech>> pastParticipialClauses(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				vbn(),// Bibertag approved
				adv()
		);
	}
	
	/**
	 * A noun followed by a form accepted by vbn() and then an adverb or a form of "be".
	 */
	public static Predicate<Annotation<PartOfSpeech>> pastParticipialWhiz(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				noun(),
				vbn(),//Bibertag approved
				new Predicate<Annotation<PartOfSpeech>>() {
					@Override
					public boolean apply(Annotation<PartOfSpeech> input) {
						// Uses be() as a plain predicate on this single annotation, so only its
						// word list is tested here.
						if(input.value().coarseForm() == CoarsePartOfSpeech.ADVERB
								||
								be().apply(input)){//Bibertag
							return true;
						}
						return false;
					}
				}
				
		);
	}
	
	
	/**
	 * The second sequence allows one adverb between "that" and the verb; both alternatives start
	 * with a noun followed by "that".
	 */
	public static Predicate<Annotation<PartOfSpeech>> thatSubject(){
		return Predicates.or(new SequenceAnnotationPredicate<PartOfSpeech>(
				noun(),
				that(),
				Predicates.or(aux(),verb())
		),
		new SequenceAnnotationPredicate<PartOfSpeech>(// cautious heuristic
				noun(),
				that(),
				adv(),
				Predicates.or(aux(),verb())
		));
	}
	
	
	/**
	 * A noun, then "that", then a token that opens a new subject or noun phrase, as in "the book
	 * that she".
	 */
	public static Predicate<Annotation<PartOfSpeech>> thatObject(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				noun(),
				that(),
				new Predicate<Annotation<PartOfSpeech>>() {
					public boolean apply(Annotation<PartOfSpeech> in) {
						// The branches only ever return true, so their order changes nothing in
						// the result; a token passes if any one test holds.
						if(in.value() == PennTreebank.DETERMINER){
							return true;
						}else if(subpro().apply(in)){
							return true;
						}else if(in.value() == PennTreebank.POSSESSIVE_PRONOUN){
							return true;
						}else if(in.area().coveredText().equals("it")){
							return true;
						}else if(in.value().coarseForm() == CoarsePartOfSpeech.ADJECTIVE){
							return true;
						}else if(noun().apply(in)){
							return true;
						}else{
							return false;
						}
					}
				}
		);
	}
	
	/**
	 * Unlike most word lists here, this passes false as the first argument; the negated form is
	 * the first element of whSubject() and whObject().
	 */
	public static Predicate<Annotation<PartOfSpeech>> askTell(){
		return new TextCoveragePredicate<PartOfSpeech>(false,
				"ask", "asks", "asked", "asking",
				"tell", "tells", "told", "telling"
		);
	}
	
	/**
	 * Also built with false as the first argument; used as the first element of piedPipes() and
	 * strandedPrepositions().
	 */
	public static Predicate<Annotation<PartOfSpeech>> prepositions(){
		return new TextCoveragePredicate<PartOfSpeech>(false,
			"against",
			"amid",
			"amidst",
			"among",
			"at",
			"besides",
			"between",
			"by",
			"despite",
			"during",
			"except",
			"for",
			"from",
			"in",
			"into",
			"minus",
			"notwithstanding",
			"of",
			"off",
			"on",
			"onto",
			"opposite",
			"out",
			"per",
			"plus",
			"pro",
			"re",
			"than",
			"through",
			"throughout",
			"thru",
			"to",
			"toward",
			"upon",
			"versus",
			"via", 
			"with",
			"within",
			"without"
		);
	}
	

	/**
	 * advSubCause(), advSubConcessive(), advSubCondition() and advSubOther() each match single
	 * words only, with the same false flag as askTell().
	 */
	public static Predicate<Annotation<PartOfSpeech>> advSubCause(){
		return new TextCoveragePredicate<PartOfSpeech>(false, 
				"because");
	}
	
	public static Predicate<Annotation<PartOfSpeech>> advSubConcessive(){
		return new TextCoveragePredicate<PartOfSpeech>(false, 
				"although", "though"
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> advSubCondition(){
		return new TextCoveragePredicate<PartOfSpeech>(false, 
				"if", "unless"
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> advSubOther(){
		return new TextCoveragePredicate<PartOfSpeech>(false, 
				"since",
				"while",
				"whilst",
				"whereupon",
				"whereas",
				"whereby"
		);
	}
	
	/**
	 * A punctuation token, then a progressive-aspect form, then a WH_PRONOUN; whSubject(),
	 * whObject() and piedPipes() embed this whole sequence as one of their elements.
	 */
	public static Predicate<Annotation<PartOfSpeech>> whp(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				vbg(),/*Bibertag*/
				new Predicate<Annotation<PartOfSpeech>>() {
					@Override
					public boolean apply(Annotation<PartOfSpeech> input) {
						if(input.value() == PennTreebank.WH_PRONOUN){
							return true;
						}
						return false;
					}
				}
		);
	}
	
	/**
	 * Both alternatives start with a token that is not ask/tell, then any token (alwaysTrue), then
	 * a noun and the whp() sequence; they differ by an optional adverb before the closing
	 * auxiliary or verb.
	 */
	public static Predicate<Annotation<PartOfSpeech>> whSubject(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
				Predicates.not(askTell()),
				Predicates.alwaysTrue(),
				noun(),
				whp(),
				Predicates.or(
						aux(),
						verb()
				)
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(//heuristics
				Predicates.not(askTell()),
				Predicates.alwaysTrue(),
				noun(),
				whp(),
				adv(),
				Predicates.or(
						aux(),
						verb()
				)
			)
		);
	}
	
	/**
	 * Shares its first four elements with whSubject() but requires that the last token be none of
	 * auxiliary, adverb or verb, so the two patterns cannot both match with the same final token.
	 */
	public static Predicate<Annotation<PartOfSpeech>> whObject(){
		/*Bibertag*/
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				Predicates.not(askTell()),
				Predicates.alwaysTrue(),
				noun(),
			    whp(),
			    Predicates.not(
			    		Predicates.or(
			    			aux(),
			    			Predicates.or(
			    				adv(),
			    				verb()
			    			)
			    		)
			    )
		);
	}
	
	/**
	 * A preposition followed by the whp() sequence.
	 */
	public static Predicate<Annotation<PartOfSpeech>> piedPipes(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				prepositions(),
				whp()
		);
	}
	
	/**
	 * An adjective followed by another adjective or a noun, e.g. "big red" or "red car"; both
	 * tests go by coarse form.
	 */
	public static Predicate<Annotation<PartOfSpeech>> attributiveAdj(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				adj(),
				Predicates.or(
					adj(),
					noun()
				)
		);
	}
	
	/**
	 * True for any token whose coarse form is neither adjective nor noun, including punctuation.
	 */
	public static Predicate<Annotation<PartOfSpeech>> notAdjNouns(){
		return Predicates.not(
				Predicates.or(adj(), noun())
		);
	}
	
	/**
	 * A form of "be", an adjective, an optional adverb, then a token that is not an adjective or
	 * noun, so "is happy." matches but "is happy people" does not.
	 */
	public static Predicate<Annotation<PartOfSpeech>> predicativeAdj(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adj(),
					notAdjNouns()
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
					be(),
					adj(),
					adv(),
					notAdjNouns()
			)
		);
	}
	
	/**
	 * Plain word list; "almost" also appears in hedges(), which adds a non-noun check.
	 */
	public static Predicate<Annotation<PartOfSpeech>> downtoners(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"almost",
				"barely",
				"hardly",
				"merely",
				"mildly",
				"nearly",
				"only",
				"partially",
				"partly",
				"practically",
				"scarcely",
				"slightly",
				"somewhat"
		);
	}
	
	/**
	 * The outer and applies not(noun()) to the same annotation handed to every alternative, so a
	 * token tagged as a noun is rejected before the word list or any phrase is tried; the phrase
	 * alternatives are sequence predicates built directly from word strings.
	 */
	public static Predicate<Annotation<PartOfSpeech>> hedges(){
		return Predicates.and(
			Predicates.not(noun()),
			Predicates.or(
					new TextCoveragePredicate<PartOfSpeech>(
							true, 
							"almost",
							"maybe"	
					),
					Predicates.or(
							new SequenceAnnotationPredicate<PartOfSpeech>(
								"at",
								"about"
							),
							Predicates.or(
								new SequenceAnnotationPredicate<PartOfSpeech>(
										"something",
										"like"
								),
								Predicates.or(
										new SequenceAnnotationPredicate<PartOfSpeech>(
												"more",
												"or",
												"less"
										),
										Predicates.or(
												new SequenceAnnotationPredicate<PartOfSpeech>(
														"sort",
														"of"
												),
												new SequenceAnnotationPredicate<PartOfSpeech>(
														"kind",
														"of"
												)
										)
								)
							)
					)
			)
		);
		
	}
	
	/**
	 * Matching is by text only, so the listed words count as amplifiers whatever they modify.
	 */
	public static Predicate<Annotation<PartOfSpeech>> amplifiers(){
		return new TextCoveragePredicate<PartOfSpeech>(true, 
				"absolutely",
				"altogether",
				"completely",
				"enormously",
				"entirely",
				"extremely",
				"fully",
				"greatly",
				"highly",
				"intensely",
				"perfectly",
				"strongly",
				"throughly",
				"totally",
				"utterly",
				"very"
		);		
	}
	
	/**
	 * The particle must follow a punctuation token, e.g. ". Well"; the same word mid-clause does
	 * not match.
	 */
	public static Predicate<Annotation<PartOfSpeech>> discourseParticles(){
		return new SequenceAnnotationPredicate<PartOfSpeech> (
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, 
						"well",
						"now",
						"anyway",
						"anyhow",
						"anyways"
				)
		);
		
	}
	
	/**
	 * possibilityModals(), necessityModals(), predictiveModals() and seemAppears() all share this
	 * shape: punctuation followed by one word from a short list.
	 */
	public static Predicate<Annotation<PartOfSpeech>> possibilityModals(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, 
						"can",
						"may",
						"might",
						"could"
				)
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> necessityModals(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, 
						"ought",
						"should",
						"must"
				)
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> predictiveModals(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, 
						"will",
						"would",
						"shall"
				)
		);
	}
	
	public static Predicate<Annotation<PartOfSpeech>> seemAppears(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, 
						"seem",
						"seems",
						"appear",
						"appears"
				)
		);
	}
	
	/**
	 * A coarse verb whose text satisfies the stem list; irregular forms such as "knew", "felt" and
	 * "thought" are listed as separate entries alongside the stems.
	 */
	public static Predicate<Annotation<PartOfSpeech>> privateVerbs(){
		return Predicates.and(
			new Predicate<Annotation<PartOfSpeech>>() {
				@Override
				public boolean apply(Annotation<PartOfSpeech> input) {
					if(input.value().coarseForm() == CoarsePartOfSpeech.VERB){
						return true;
					}
					return false;
				}
			},
			new TextStemPredicate<PartOfSpeech>(true, 
				"anticip",
				"assume",
				"assum",
				"believ",
				"conclud",
				"decid",
				"demonstr",
				"determin",
				"discov",
				"doubt",
				"estim",
				"fear",
				"feel",
				"forget",
				"forgot",
				"forgotten",
				"felt",
				"guess",
				"hear",
				"heard",
				"hope",
				"imagin",
				"impli",
				"indic",
				"infer",
				"know",
				"knew",
				"learn", 
				"mean",
				"notic",
				"prove",
				"realiz",
				"realis",
				"recogn",
				"rememb",
				"reveal",
				"show",
				"suppos",
				"think",
				"thought",
				"understand",
				"understood"
			)
		);
	}
	
	/**
	 * Built like privateVerbs(): the verb test and the stem list must both hold; "decid" appears
	 * in both lists, so such a verb satisfies both predicates.
	 */
	public static Predicate<Annotation<PartOfSpeech>> suasiveVerbs(){
		return Predicates.and(
			new Predicate<Annotation<PartOfSpeech>>() {
				@Override
				public boolean apply(Annotation<PartOfSpeech> input) {
					if(input.value().coarseForm() == CoarsePartOfSpeech.VERB){
						return true;
					}
					return false;
				}
			},
			new TextStemPredicate<PartOfSpeech>(true, 
				"agre",
				"arrang",
				"ask",
				"beg",
				"command",
				"decid",
				"demand",
				"grant",
				"insist",
				"instruct",
				"ordain",
				"pledg",
				"pronounc",
				"propos",
				"recommend",
				"request",
				"stipul",
				"suggest",
				"urg"
			)
		);
	}
	
	/**
	 * Same verb-plus-stem shape as privateVerbs(); "suggest" and "insist" also appear in
	 * suasiveVerbs().
	 */
	public static Predicate<Annotation<PartOfSpeech>> publicVerbs(){
		return Predicates.and(
			new Predicate<Annotation<PartOfSpeech>>() {
				@Override
				public boolean apply(Annotation<PartOfSpeech> input) {
					if(input.value().coarseForm() == CoarsePartOfSpeech.VERB){
						return true;
					}
					return false;
				}
			},
			new TextStemPredicate<PartOfSpeech>(true, 
				"acknowledg",
				"admit",
				"agree",
				"assert",
				"claim",
				"complain",
				"declar",
				"deni",
				"explain",
				"hint",
				"insist",
				"mention",
				"proclaim",
				"promis",
				"protest",
				"remark",
				"repli",
				"report",
				"say",
				"said",
				"suggest",
				"swear",
				"write",
				"wrote",
				"written"
			)
		);
	}
	
	/**
	 * Punctuation followed by the word "to"; splitInfinitive() uses this whole sequence as its
	 * first element.
	 */
	public static Predicate<Annotation<PartOfSpeech>> to(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				punctuation(),
				new TextCoveragePredicate<PartOfSpeech>(true, "to")
		);
	}
	 
	/**
	 * A preposition immediately followed by punctuation, as in "about." at the end of a clause.
	 */
	public static Predicate<Annotation<PartOfSpeech>> strandedPrepositions(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
			prepositions(),
			punctuation()
		);
	}
	
	/**
	 * "to" after punctuation, one or two adverbs, then a base-form verb, e.g. ". to really
	 * understand".
	 */
	public static Predicate<Annotation<PartOfSpeech>> splitInfinitive(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
				to(),
				adv(),
				infinitives()
			),
			new SequenceAnnotationPredicate<PartOfSpeech>(
				to(),
				adv(),
				adv(),
				infinitives()
			)
		);
	}
	
	/**
	 * Like splitInfinitive() but opening with any auxiliary from aux(), e.g. "can really go" or
	 * "will not quite finish" if both words are tagged as adverbs.
	 */
	public static Predicate<Annotation<PartOfSpeech>> splitAux(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
				aux(),
				adv(),
				infinitives()
		    ),
			new SequenceAnnotationPredicate<PartOfSpeech>(
				aux(),
				adv(),
				adv(),
				infinitives()
			)
		);
	}
	
	/**
	 * Both sides accept any of adverb, adjective, verb or noun, so the two words around "and" need
	 * not share a category; "quick and dog" matches as well as "cats and dogs".
	 */
	public static Predicate<Annotation<PartOfSpeech>> phrasalCoordination(){
		return new SequenceAnnotationPredicate<PartOfSpeech>(
				Predicates.or(
					adv(),
					Predicates.or(
						adj(),
						Predicates.or(
							verb(),
							noun()	
						)
					)
				),
				new TextCoveragePredicate<PartOfSpeech>(
						true,
						"and"
				),
				Predicates.or(
					adv(),
					Predicates.or(
						adj(),
						Predicates.or(
							verb(),
							noun()	
						)
					)
				)
		);
	}
	
	/**
	 * Either "no" followed by an adjective or noun, as in "no time", or a lone "neither" or "nor"
	 * with nothing required after it.
	 */
	public static Predicate<Annotation<PartOfSpeech>> syntheticNegation(){
		return Predicates.or(
			new SequenceAnnotationPredicate<PartOfSpeech>(
					new TextCoveragePredicate<PartOfSpeech>(true,
							"no"
					),
					Predicates.or(
							adj(),
							noun()
					)
			),
			new TextCoveragePredicate<PartOfSpeech>(
					true,
					"neither", "nor"
			)
		);
	}
	
	/**
	 * "n't" is listed because contractions such as "don't" appear as separate tokens, while "not"
	 * covers the full form.
	 */
	public static Predicate<Annotation<PartOfSpeech>> negation(){
		return new TextCoveragePredicate<PartOfSpeech>(
				true,
				"not", "n't"
		);
	}
}
