/* Stand-in for MorphAdorner, which no registry serves: a small working replacement built on Stanford CoreNLP. */
package edu.northwestern.at.utils.corpuslinguistics.postagger;

import edu.northwestern.at.utils.corpuslinguistics.adornedword.AdornedWord;
import edu.northwestern.at.utils.corpuslinguistics.lexicon.Lexicon;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.ling.Word;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags with Stanford's maximum entropy tagger (Penn Treebank tags); a word the lexicon lists takes
 * the lexicon's part of speech instead.
 */
public class DefaultPartOfSpeechTagger implements PartOfSpeechTagger {

    private static final String MODEL = "edu/stanford/nlp/models/pos-tagger/wsj3t0-18-left3words/left3words-distsim-wsj-0-18.tagger";

    private final MaxentTagger tagger;
    private Lexicon lexicon;

    public DefaultPartOfSpeechTagger() throws Exception {
        tagger = new MaxentTagger(MODEL);
    }

    @Override
    public void setLexicon(Lexicon lexicon) {
        this.lexicon = lexicon;
    }

    @Override
    public List<AdornedWord> tagSentence(List<String> sentence) {
        List<Word> words = new ArrayList<Word>();
        for (String word : sentence) {
            words.add(new Word(word));
        }
        List<TaggedWord> tagged = tagger.tagSentence(words);
        List<AdornedWord> result = new ArrayList<AdornedWord>();
        for (int i = 0; i < sentence.size(); i++) {
            String partOfSpeech = lexicon != null ? lexicon.getPartOfSpeech(sentence.get(i)) : null;
            result.add(new AdornedWord(partOfSpeech != null ? partOfSpeech : tagged.get(i).tag()));
        }
        return result;
    }
}
