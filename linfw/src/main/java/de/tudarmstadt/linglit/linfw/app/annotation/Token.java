package de.tudarmstadt.linglit.linfw.app.annotation;

/**
 * The value of a token annotation: the word as written. Equal words give equal tokens.
 */
public class Token {

    private final String text;

    public Token(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Token && ((Token) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }
}
