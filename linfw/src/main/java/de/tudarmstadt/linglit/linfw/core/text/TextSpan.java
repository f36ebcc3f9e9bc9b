package de.tudarmstadt.linglit.linfw.core.text;

/**
 * One contiguous run of characters of a text, from start up to, not including, end.
 */
public class TextSpan implements TextArea {

    private final CharSequence context;
    private final int start;
    private final int end;

    private TextSpan(CharSequence context, int start, int end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    /**
     * The span from first to last, both included.
     */
    public static TextSpan between(CharSequence context, int first, int last) {
        return new TextSpan(context, first, last + 1);
    }

    public static TextSpan allOf(CharSequence context) {
        return new TextSpan(context, 0, context.length());
    }

    public int start() {
        return start;
    }

    public int length() {
        return end - start;
    }

    @Override
    public CharSequence context() {
        return context;
    }

    @Override
    public CharSequence coveredText() {
        return context.subSequence(start, end);
    }

    @Override
    public TextSpan closure() {
        return this;
    }
}
