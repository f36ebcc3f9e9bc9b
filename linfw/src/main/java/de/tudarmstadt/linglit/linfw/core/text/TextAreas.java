package de.tudarmstadt.linglit.linfw.core.text;

import java.util.Collections;
import java.util.List;

public class TextAreas {

    private TextAreas() {}

    /**
     * The spans an area is made of: a MultiTextSpan's own spans, else the area's closure.
     */
    public static List<TextSpan> splitSpans(TextArea area) {
        if (area instanceof MultiTextSpan) {
            return ((MultiTextSpan) area).spans();
        }
        return Collections.singletonList(area.closure());
    }
}
