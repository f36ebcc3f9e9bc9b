package de.tudarmstadt.linglit.linfw.linguistics;

import com.google.common.base.Optional;

import java.util.Locale;

public class Languages {

    private Languages() {}

    /**
     * The ISO 639-3 constant for a code such as "eng", absent for a code not in ISO6393.
     */
    public static Optional<ISO6393> forISO6393Code(String code) {
        try {
            return Optional.of(ISO6393.valueOf(code.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return Optional.absent();
        }
    }

    /**
     * The value of a language annotation: the language of the text it covers.
     */
    public static class Language {

        private final String iso6393code;

        public Language(String iso6393code) {
            this.iso6393code = iso6393code;
        }

        public String iso6393code() {
            return iso6393code;
        }
    }
}
