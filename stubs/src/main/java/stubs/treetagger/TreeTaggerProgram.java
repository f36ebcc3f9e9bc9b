/* Stand-in for the TreeTagger program, which no registry serves: it tags with Stanford's MaxentTagger and lemmatizes with Stanford's Morphology. */
package stubs.treetagger;

import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one token a line from standard input and writes "token TAB pos TAB lemma" lines. The last
 * argument is the parameter file: here a Stanford tagger model. Lines in angle brackets are SGML
 * markers: the tokens read before one are written, then the marker is echoed and the output
 * flushed. Other options are accepted and ignored.
 */
public class TreeTaggerProgram {

    public static void main(String[] args) throws Exception {
        MaxentTagger tagger = new MaxentTagger(args[args.length - 1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        PrintWriter out = new PrintWriter(new OutputStreamWriter(System.out, "UTF-8"));
        List<Word> tokens = new ArrayList<Word>();
        String line;
        while ((line = in.readLine()) != null) {
            if (line.startsWith("<") && line.endsWith(">")) {
                write(tagger, tokens, out);
                out.println(line);
                out.flush();
            } else if (!line.isEmpty()) {
                tokens.add(new Word(line));
            }
        }
        write(tagger, tokens, out);
        out.flush();
    }

    private static void write(MaxentTagger tagger, List<Word> tokens, PrintWriter out) {
        if (tokens.isEmpty()) {
            return;
        }
        for (TaggedWord word : tagger.tagSentence(tokens)) {
            out.println(word.word() + "\t" + word.tag() + "\t" + Morphology.stemStatic(word.word(), word.tag()).word());
        }
        tokens.clear();
    }
}
