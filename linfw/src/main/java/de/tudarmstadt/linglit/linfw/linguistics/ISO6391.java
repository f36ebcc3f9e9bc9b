package de.tudarmstadt.linglit.linfw.linguistics;

/**
 * Two-letter language codes of ISO 639-1.
 */
public enum ISO6391 {
    ENGLISH,
    GERMAN,
    FRENCH
}
