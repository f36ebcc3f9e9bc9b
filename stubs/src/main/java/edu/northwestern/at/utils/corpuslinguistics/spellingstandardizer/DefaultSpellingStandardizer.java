/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.spellingstandardizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class DefaultSpellingStandardizer implements SpellingStandardizer {

    /** Alternate spelling, then word class, then standard spelling. */
    private final Map<String, Map<String, String>> spellings = new LinkedHashMap<String, Map<String, String>>();
    private int count;

    /**
     * Reads one entry a line: the alternate spelling, its word class and its standard spelling,
     * separated by tabs; other lines are skipped.
     */
    @Override
    public void loadAlternativeSpellingsByWordClass(URL url, String encoding) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), encoding));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (fields.length == 3) {
                    if (!spellings.containsKey(fields[0])) {
                        spellings.put(fields[0], new LinkedHashMap<String, String>());
                    }
                    spellings.get(fields[0]).put(fields[1], fields[2]);
                    count++;
                }
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public int getNumberOfAlternateSpellings() {
        return count;
    }

    @Override
    public String[] standardizeSpelling(String spelling) {
        Map<String, String> byWordClass = spellings.get(spelling);
        if (byWordClass == null) {
            return new String[] {spelling};
        }
        return new LinkedHashSet<String>(byWordClass.values()).toArray(new String[0]);
    }

    @Override
    public String standardizeSpelling(String spelling, String wordClass) {
        Map<String, String> byWordClass = spellings.get(spelling);
        String standard = byWordClass == null ? null : byWordClass.get(wordClass);
        return standard == null ? spelling : standard;
    }
}
