package de.tudarmstadt.linglit.linfw.core.text;

import java.util.List;

/**
 * An area made of several spans of one text, in text order. Its covered text joins the spans with
 * a space.
 */
public class MultiTextSpan implements TextArea {

    private final List<TextSpan> spans;

    public MultiTextSpan(List<TextSpan> spans) {
        this.spans = spans;
    }

    List<TextSpan> spans() {
        return spans;
    }

    @Override
    public CharSequence context() {
        return spans.get(0).context();
    }

    @Override
    public CharSequence coveredText() {
        StringBuilder result = new StringBuilder();
        for (TextSpan span : spans) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(span.coveredText());
        }
        return result;
    }

    @Override
    public TextSpan closure() {
        TextSpan last = spans.get(spans.size() - 1);
        return TextSpan.between(context(), spans.get(0).start(), last.start() + last.length() - 1);
    }
}
