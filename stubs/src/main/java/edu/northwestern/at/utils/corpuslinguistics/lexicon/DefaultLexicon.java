/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.lexicon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultLexicon implements Lexicon {

    private final Map<String, String> partsOfSpeech = new HashMap<String, String>();

    /** Reads one entry a line: the word, a tab, its part of speech; other lines are skipped. */
    @Override
    public void loadLexicon(URL url, String encoding) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), encoding));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (fields.length == 2) {
                    partsOfSpeech.put(fields[0], fields[1]);
                }
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public String getPartOfSpeech(String word) {
        return partsOfSpeech.get(word);
    }
}
