package de.tudarmstadt.linglit.linfw.linguistics;

import com.google.common.base.Optional;

/**
 * Three-letter language codes of ISO 639-3. Some languages, such as Old English, have no ISO 639-1
 * code.
 */
public enum ISO6393 {
    ENG(ISO6391.ENGLISH),
    DEU(ISO6391.GERMAN),
    FRA(ISO6391.FRENCH),
    ANG(null);

    private final ISO6391 iso6391;

    private ISO6393(ISO6391 iso6391) {
        this.iso6391 = iso6391;
    }

    public Optional<ISO6391> iso6391Equivalent() {
        return Optional.fromNullable(iso6391);
    }
}
