/*
 * Writes each processed CAS to disk as an MMAX2 annotation project, in its own directory under the
 * output path. processCas checks that metadata exists and resets the per-document id state. It
 * then creates the directory tree and calls the writers in a fixed order: common paths, project
 * file, words, sentence markables, cohesion markables, and finally the copied scheme, style,
 * customization and DTD files. Every writer opens the shared out field and writes through println,
 * which encodes with the inherited charset. Word ids are cached per token, so markables reuse the
 * ids the words file assigned first.
 */
package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
import de.tudarmstadt.linglit.mmc.type.LexicalChain;
import de.tudarmstadt.linglit.mmc.type.LexicalChainMember;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;

public class MMAX2Writer
    extends ConsumerBase {

    private static final String NEWLINE = Utils.LB;
    private static final String BASEDATA_DIR = "basedata";
    private static final String SCHEMES_DIR = "schemes";
    private static final String STYLES_DIR = "styles";
    private static final String CUSTOMIZATIONS_DIR = "customizations";
    private static final String MARKABLES_DIR = "markables";
    /**
     * Root under which one project directory per document is created.
     */
    private static final String OUTPUT_PATH = Utils.outputDirectory() + File.separator + "mmax2";
    /**
     * Source directory of the static files that copyFiles puts into every project.
     */
    private static final String RESOURCE_PATH = Utils.resourcesDirectory() + File.separator + "mmax2";
    /**
     * Static, so every instance shares it and it holds the value set by the most recent initialize
     * call.
     */
    private static String xmlDeclaration;
    /**
     * Reused by all the create methods: each one reopens it on a new file and closes it in its
     * finally block, and print always writes to the most recently opened stream.
     */
    private OutputStream out;
    /**
     * Keyed by object identity rather than equals, so the same Token object always maps back to
     * its first id.
     */
    private IdentityHashMap<Token, String> wordIdCache;
    /**
     * Pre-incremented in getId, so the first id of each document is word_1.
     */
    private int wordIdCounter;
    private IdentityHashMap<Markup, String> markableIdCache;
    /**
     * Shared by the sentence and cohesion files, so markable ids are unique across both levels.
     * For example, three sentences take markable_1 to markable_3 and the first cohesion markable
     * becomes markable_4.
     */
    private int markableIdCounter;
    private String projectName;
    private String projectPath;

    /** {@inheritDoc} */
    @Override
    public void initialize() throws ResourceInitializationException {
        super.initialize();

        // Names the same charset that print uses to encode bytes, so the declared encoding matches
        // the written one.
        xmlDeclaration = "<?xml version=\"1.0\" encoding=\"" + charset.displayName() + "\"?>";
        // Only the shared root is created here; the per-document subdirectories are created in
        // processCas.
        Utils.createPath(OUTPUT_PATH);
        wordIdCache = new IdentityHashMap<Token, String>();
        markableIdCache = new IdentityHashMap<Markup, String>();
    }

    /** {@inheritDoc} */
    @Override
    public void processCas(CAS aCAS) throws ResourceProcessException {
        super.processCas(aCAS);

        // Without metadata there is no title to name the project, so the document is rejected: the
        // exception is logged and rethrown to the caller.
        if (metaData == null) {
            ProcessingException pe = new ProcessingException("ERROR", getClass().getName(), "No metadata for document");
            logger.log(Level.WARNING, "", pe);
            throw pe;
        }

        // The project name names the directory as well as the .mmax and words files, so two
        // documents that yield the same name write into one directory and overwrite each other's
        // files.
        projectName = Utils.withoutSuffix(metaData.getDocumentTitle());
        // Resetting here restarts word and markable numbering for each project.
        wordIdCache.clear();
        wordIdCounter = 0;
        markableIdCache.clear();
        markableIdCounter = 0;

        // The subdirectories created below match the relative paths written into common_paths.xml.
        projectPath = OUTPUT_PATH + File.separator + projectName;
        Utils.createPath(projectPath);

        Utils.createPath(projectPath + File.separator + BASEDATA_DIR);

        Utils.createPath(projectPath + File.separator + SCHEMES_DIR);

        Utils.createPath(projectPath + File.separator + STYLES_DIR);

        Utils.createPath(projectPath + File.separator + CUSTOMIZATIONS_DIR);

        Utils.createPath(projectPath + File.separator + MARKABLES_DIR);

        createCommonPathsFile();

        createProjectFile();

        createWordsFile();

        createSentenceMarkablesFile();

        createCohesionMarkablesFile();

        // The only step whose failure reaches the caller; the create methods just log a warning
        // and let processing continue.
        copyFiles();
    }

    /**
     * Declares the subdirectory paths, the stylesheet and five annotation levels. Of these levels,
     * this class writes only the Sentence and LexicalCohesion level files, although schemes and
     * customizations are copied for all five.
     */
    private void createCommonPathsFile() {
        try {
            out = new FileOutputStream(projectPath + File.separator + "common_paths.xml");
            println(xmlDeclaration);
            println("<!DOCTYPE common_paths>");
            println("<common_paths>");
            // File.separator is written into the XML, so these paths use the separator of the
            // platform that produced them.
            println("\t<basedata_path>" + BASEDATA_DIR + File.separator + "</basedata_path>");
            println("\t<scheme_path>" + SCHEMES_DIR + File.separator + "</scheme_path>");
            println("\t<style_path>" + STYLES_DIR + File.separator + "</style_path>");
            println("\t<customization_path>" + CUSTOMIZATIONS_DIR + File.separator + "</customization_path>");
            println("\t<markable_path>" + MARKABLES_DIR + File.separator + "</markable_path>");
            println("\t<views>");
            println("\t\t<stylesheet>default_style.xsl</stylesheet>");
            println("\t</views>");
            println("\t<annotations>");
            println("\t\t<level name=\"LexicalCohesion\" schemefile=\"LexicalCohesion_scheme.xml\"" +
                " customization_file=\"LexicalCohesion_customization.xml\">$_LexicalCohesion_level.xml" +
                "</level>");
            println("\t\t<level name=\"Reference\" schemefile=\"Reference_scheme.xml\"" +
                " customization_file=\"Reference_customization.xml\">$_Reference_level.xml</level>");
            println("\t\t<level name=\"Ellipsis_Substitution\" schemefile=\"Ellipsis_Substitution_scheme.xml\"" +
                " customization_file=\"Ellipsis_Substitution_customization.xml\">$_Ellipsis_Substitution_level.xml" +
                "</level>");
            println("\t\t<level name=\"Conjunction\" schemefile=\"Conjunction_scheme.xml\"" +
                " customization_file=\"Conjunction_customization.xml\">$_Conjunction_level.xml</level>");
            println("\t\t<level name=\"Sentence\" schemefile=\"Sentence_scheme.xml\"" +
                " customization_file=\"Sentence_customization.xml\">$_Sentence_level.xml</level>");
            println("\t</annotations>");
            println("</common_paths>");
        } catch (Exception e) {
            // A failure leaves a partial or missing file behind but does not stop the remaining
            // steps.
            logger.log(Level.WARNING, "Couldn't create common paths file for " + metaData.getDocumentTitle());
        } finally {
            // Any error from close is ignored, including when opening failed and out is still null
            // or still holds the previous stream.
            try { out.close(); } catch (Exception e) {}
        }
    }

    private void createProjectFile() {
        try {
            // The words entry is a bare file name, which MMAX2 resolves against the basedata path
            // from common_paths.xml.
            out = new FileOutputStream(projectPath + File.separator + projectName + ".mmax");
            println(xmlDeclaration);
            println("<mmax_project>");
            println("\t<words>" + projectName + "_words.xml</words>");
            println("\t<keywords></keywords>");
            println("\t<gestures></gestures>");
            println("</mmax_project>");
        } catch (Exception e) {
            logger.log(Level.WARNING, "Couldn't create project file for " + metaData.getDocumentTitle());
        } finally {
            try { out.close(); } catch (Exception e) {}
        }
    }

    private void createWordsFile() {
        try {
            out = new FileOutputStream(projectPath + File.separator + BASEDATA_DIR + File.separator +
                projectName + "_words.xml");
            println(xmlDeclaration);
            println("<!DOCTYPE words SYSTEM \"words.dtd\">");
            println("<words>");

            // This is the first pass over the tokens, so ids follow index order. A document with
            // five tokens gets word_1 to word_5, and the later markable files look up those cached
            // ids.
            FSIterator<Annotation> tokens = jCas.getAnnotationIndex(Token.type).iterator();
            Token token;
            while (tokens.hasNext()) {
                token = (Token) tokens.next();
                println("\t<word id=\"" + getId(token) + "\">" + Utils.htmlEntities(token.getCoveredText())+ "</word>");
            }
            println("</words>");
        } catch (Exception e) {
            logger.log(Level.WARNING, "Couldn't create words file for " + metaData.getDocumentTitle());
        } finally {
            try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * Each chain becomes one set, set_k, in index order. Every member contributes a markable for
     * its second token, typed by its lowercased relation, and the first member also contributes
     * one for its own first token, typed First. For example, members (A,B,"Synonym") and
     * (B,C,"Repetition") give A First, B synonym and C repetition, all in set_1.
     */
    private void createCohesionMarkablesFile() {
        try {
            out = new FileOutputStream(projectPath + File.separator + MARKABLES_DIR + File.separator +
                projectName + "_LexicalCohesion_level.xml");
            println(xmlDeclaration);
            println("<!DOCTYPE markables SYSTEM \"markables.dtd\">");
            println("<markables xmlns=\"www.eml.org/NameSpaces/LexicalCohesion\">");

            FSIterator<Annotation> chains = jCas.getAnnotationIndex(LexicalChain.type).iterator();
            LexicalChain chain;
            String chainId;
            int chainCounter = 0;
            while (chains.hasNext()) {
                chain = (LexicalChain) chains.next();
                // Numbering starts again at set_1 on each call, so set ids are per document.
                chainId = "set_" + ++chainCounter;

                for (int i = 0; i < chain.getMembers().size(); i++) {
                    LexicalChainMember member = chain.getMembers(i);
                    // For later members the first token is not written, since it is the second
                    // token of an earlier member in the chain example.
                    if (i == 0) { // first markable in the chain
                        println("\t<markable id=\"" + generateNewMarkableId() +
                            "\" span=\"" + getId(member.getFirst()) +
                            "\" distance=\"First\" mmax_level=\"lexicalcohesion\" lexical_chain=\"" +
                            chainId + "\" lexical_type=\"First\" distance_type=\"0-immediate\"/>");
                    }
                    println("\t<markable id=\"" + generateNewMarkableId() +
                        "\" span=\"" + getId(member.getSecond()) +
                        "\" distance=\"0\" mmax_level=\"lexicalcohesion\" lexical_chain=\"" +
                        chainId + "\" lexical_type=\"" +
                        member.getRelation().toLowerCase() + "\" distance_type=\"0-immediate\"/>");
                }
            }
            println("</markables>");
        } catch (Exception e) {
            logger.log(Level.WARNING, "Couldn't create lexical cohesion markables file for " +
                metaData.getDocumentTitle());
        } finally {
            try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * Writes one markable per sentence, spanning from its first to its last covered token.
     */
    private void createSentenceMarkablesFile() {
        try {
            out = new FileOutputStream(projectPath + File.separator + MARKABLES_DIR + File.separator +
                projectName + "_Sentence_level.xml");
            println(xmlDeclaration);
            println("<!DOCTYPE markables SYSTEM \"markables.dtd\">");
            println("<markables xmlns=\"www.eml.org/NameSpaces/Sentence\">");

            FSIterator<Annotation> sentences = jCas.getAnnotationIndex(Sentence.type).iterator();
            Sentence sentence;
            String span, sentenceNumber;
            int sentenceCounter = 0;
            while (sentences.hasNext()) {
                sentence = (Sentence) sentences.next();
                // The number is taken before the empty-sentence check, so a sentence skipped for
                // having no tokens leaves a gap in sentence_no.
                sentenceNumber = String.valueOf(++sentenceCounter);
                span = null;

                // The subiterator yields only the tokens inside the sentence's bounds. The loop
                // keeps the id of the first token in span and leaves token set to the last one.
                FSIterator<Annotation> tokens = jCas.getAnnotationIndex(Token.type).subiterator(sentence);
                Token token = null;
                boolean first = true;
                while (tokens.hasNext()) {
                    token = (Token) tokens.next();
                    if (first) {
                        span = getId(token) + "..";
                        first = false;
                    }
                }
                // A sentence without tokens has no span and gets no markable.
                if (token == null) continue;
                // For example, tokens word_4 to word_9 give "word_4..word_9", and a one-token
                // sentence gives "word_4..word_4".
                span += getId(token);
                println("\t<markable id=\"" + generateNewMarkableId() +
                    "\" span=\"" + span +
                    "\" mmax_level=\"sentence\" sentence_no=\"" +
                    sentenceNumber + "\"  no_of_ties=\"0\" imported_tag_type=\"eol\"/>");
            }
            println("</markables>");
        } catch (Exception e) {
            logger.log(Level.WARNING, "Couldn't create sentence markables file for " +
                metaData.getDocumentTitle());
        } finally {
            try { out.close(); } catch (Exception e) {}
        }
    }

    /**
     * The first IOException skips all remaining copies and becomes a ProcessingException, which
     * the method logs as severe and rethrows through processCas.
     */
    private void copyFiles() throws ProcessingException {
        try {
            Utils.copy(RESOURCE_PATH + File.separator + "words.dtd",
                projectPath + File.separator + BASEDATA_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "markables.dtd",
                projectPath + File.separator + MARKABLES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "default_style.xsl",
                projectPath + File.separator + STYLES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Conjunction_scheme.xml",
                projectPath + File.separator + SCHEMES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Ellipsis_Substitution_scheme.xml",
                projectPath + File.separator + SCHEMES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "LexicalCohesion_scheme.xml",
                projectPath + File.separator + SCHEMES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Reference_scheme.xml",
                projectPath + File.separator + SCHEMES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Sentence_scheme.xml",
                projectPath + File.separator + SCHEMES_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Conjunction_customization.xml",
                projectPath + File.separator + CUSTOMIZATIONS_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Ellipsis_Substitution_customization.xml",
                projectPath + File.separator + CUSTOMIZATIONS_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "LexicalCohesion_customization.xml",
                projectPath + File.separator + CUSTOMIZATIONS_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Reference_customization.xml",
                projectPath + File.separator + CUSTOMIZATIONS_DIR);
            Utils.copy(RESOURCE_PATH + File.separator + "Sentence_customization.xml",
                projectPath + File.separator + CUSTOMIZATIONS_DIR);
        } catch (IOException e) {
            ProcessingException pe = new ProcessingException("ERROR", getClass().getName(),
                "Couldn't copy files for " + metaData.getDocumentTitle());
            logger.log(Level.SEVERE, "", pe);
            throw pe;
        }
    }

    /**
     * Assigns the next word id the first time a token is seen and returns the cached id after
     * that, so every file refers to a token by the same id.
     */
    private String getId(Token token) {
        String id = wordIdCache.get(token);
        if (id == null) {
            id = "word_" + ++wordIdCounter;
            wordIdCache.put(token, id);
        }
        return id;
    }

    /**
     * Never cached: every call returns a new id, even for the same token or chain.
     */
    private String generateNewMarkableId() {
        return "markable_" + ++markableIdCounter;
    }

    private void print(String s) throws IOException {
        // Encodes with the same charset named in xmlDeclaration.
        out.write(s.getBytes(charset));
    }

    private void println(String s) throws IOException {
        // The line break comes from Utils.LB, not the platform's line separator.
        print(s + NEWLINE);
    }

}
