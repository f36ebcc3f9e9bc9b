/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.spellingstandardizer;

import java.io.IOException;
import java.net.URL;

public interface SpellingStandardizer {

    void loadAlternativeSpellingsByWordClass(URL url, String encoding) throws IOException;

    int getNumberOfAlternateSpellings();

    /** The standard spellings of a spelling, the spelling itself when none is known. */
    String[] standardizeSpelling(String spelling);

    /** The standard spelling for that word class, the spelling itself when none is known. */
    String standardizeSpelling(String spelling, String wordClass);
}
