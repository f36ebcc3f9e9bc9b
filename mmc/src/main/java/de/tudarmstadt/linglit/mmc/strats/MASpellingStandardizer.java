/*
 * Wraps a library spelling standardizer loaded with alternative spellings grouped by word class,
 * and offers lookups with or without a part-of-speech tag.
 */
package de.tudarmstadt.linglit.mmc.strats;

import edu.northwestern.at.utils.corpuslinguistics.spellingstandardizer.DefaultSpellingStandardizer;
import edu.northwestern.at.utils.corpuslinguistics.spellingstandardizer.SpellingStandardizer;

import java.net.URL;
import java.util.Arrays;

public class MASpellingStandardizer implements SpellingStandardizerStrategy {

    private final SpellingStandardizer standardizer;

    public MASpellingStandardizer(String spellings) throws Exception {
        standardizer = new DefaultSpellingStandardizer();
        // spellings is a URL string read as UTF-8. After loading, the count of alternates and one
        // sample lookup are printed to standard output.
        standardizer.loadAlternativeSpellingsByWordClass(new URL(spellings), "utf-8");
        System.out.println(standardizer.getNumberOfAlternateSpellings());
        System.out.println(Arrays.toString(standardizer.standardizeSpelling("svm")));
    }

    public static void main(String[] args) throws Exception {
        // Builds a file URL to the spellings list under the working directory, turning Windows
        // backslashes into forward slashes so the URL is well-formed.
        String userDir = System.getProperty("user.dir").replaceAll("\\\\", "/");
        String spellings = "file:///" + userDir + "/resources/spellings/spellingsbywordclass.txt";
        System.out.println(spellings);
        new MASpellingStandardizer(spellings);
    }

    @Override
    public String[] standardize(String word) {
        return standardizer.standardizeSpelling(word);
    }

    @Override
    public String standardize(String word, String pos) {
        return standardizer.standardizeSpelling(word, pos);
    }
}
