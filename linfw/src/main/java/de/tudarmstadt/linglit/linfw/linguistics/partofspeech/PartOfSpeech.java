package de.tudarmstadt.linglit.linfw.linguistics.partofspeech;

/**
 * A part-of-speech tag of some tag set.
 */
public interface PartOfSpeech {

    CoarsePartOfSpeech coarseForm();

    /** The aspect a verb form marks, null for a tag that marks none. */
    GrammaticalCategory.Aspect aspect();
}
