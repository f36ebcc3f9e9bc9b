package de.tudarmstadt.linglit.linfw.linguistics.partofspeech;

/**
 * Word classes shared by all tag sets.
 */
public enum CoarsePartOfSpeech {
    NOUN,
    VERB,
    ADJECTIVE,
    ADVERB,
    PRONOUN,
    DETERMINER,
    PREPOSITION,
    CONJUNCTION,
    NUMERAL,
    PARTICLE,
    INTERJECTION,
    PUNCTUATION,
    OTHER
}
