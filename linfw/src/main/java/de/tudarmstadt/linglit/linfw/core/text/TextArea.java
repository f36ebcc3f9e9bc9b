package de.tudarmstadt.linglit.linfw.core.text;

/**
 * A part of a text, made of one or more spans.
 */
public interface TextArea {

    /** The whole text the area lies in. */
    CharSequence context();

    CharSequence coveredText();

    /** The smallest span holding the whole area. */
    TextSpan closure();
}
