package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.type.Division;
import de.tudarmstadt.linglit.mmc.type.Document;
import de.tudarmstadt.linglit.mmc.type.Figure;
import de.tudarmstadt.linglit.mmc.type.Graphic;
import de.tudarmstadt.linglit.mmc.type.Heading;
import de.tudarmstadt.linglit.mmc.type.List;
import de.tudarmstadt.linglit.mmc.type.ListItem;
import de.tudarmstadt.linglit.mmc.type.ListLabel;
import de.tudarmstadt.linglit.mmc.type.Markup;
import de.tudarmstadt.linglit.mmc.type.PageBreak;
import de.tudarmstadt.linglit.mmc.type.Paragraph;
import de.tudarmstadt.linglit.mmc.type.Phrase;
import de.tudarmstadt.linglit.mmc.type.Sentence;
import de.tudarmstadt.linglit.mmc.type.Table;
import de.tudarmstadt.linglit.mmc.type.TableCell;
import de.tudarmstadt.linglit.mmc.type.TableRow;
import de.tudarmstadt.linglit.mmc.type.Token;
import de.tudarmstadt.linglit.mmc.util.Mnemonic;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.uima.cas.CAS;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;

/**
 *     TEIWriter
 * 
 *     TEI header content is loaded from a template file and
 *     injected into any output file's header, with the title set
 *     to the document title. Then, the annotation tree is written
 *     as XML into a TEI file. Path of the output file matches path
 *     of the input file relative to the input directory, but
 *     beginning by the program-specified output directory as per
 *     Utils class.
 * 
 */
public class TEIWriter extends ConsumerBase {

	// UIMA parameters keys
	private static final String PARAM_TEMPLATE = "TemplateFile";
	private static final String PARAM_ENABLE_LONG_IDS = "EnableLongIds";
	private static final String PARAM_ENABLE_SHORT_IDS = "EnableShortIds";
	
	// processed annotations level counter
	private int level;
	
	// XML output file stream
	private FileOutputStream out;
	
	// TEI template content
	private String template;
	
	// base output directory
	private final String outputDirectory = Utils.outputDirectory() + File.separator + "tei";
	
	// TEI ID map for annotations
	private Map<Markup, String> ids;
	
	// map for TEI tag name corresponding to an annotation
	private Map<Class<?>, String> names; 
	
	// whether TEI long and short IDs should be generated
	private boolean pEnableLongIds;
	private boolean pEnableShortIds;

    /**
     * initialize()
     *
     * Sets processing level zero, new output directory is created,
     * TEI template is read into the memory (and reformatted) and
     * UIMA parameters are obtained.
     *
	 * @return void
	 */
	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		
		// Depth 0 lies outside the TEI body; processCas raises it to 1 around the document
		// content.
		this.level = 0;
		
		// prepare output directory
		Utils.createPath(this.outputDirectory);
		
		// read in template content
		try {
			File file = new File((String) getConfigParameterValue(PARAM_TEMPLATE));
			this.template = Utils.fileAsString(file, Utils.defaultCharset());
			// The tab indents the first template line one level inside <TEI>.
			this.template = "\t" + this.template;
			// Only CRLF breaks get a following tab, so lines ending in a bare LF stay unindented.
			this.template = this.template.replaceAll("\\r\\n", "\r\n\t");
		} catch (NullPointerException npe) {
			// Reached when TemplateFile is absent: new File(null) throws NullPointerException, and
			// the header is then left empty.
			this.template = "";
			logger.log(Level.WARNING, "No template file");
		}
		
		// obtain parameters
		try {
			// A missing parameter yields null, and unboxing it throws, which is caught here.
			this.pEnableLongIds = (Boolean) getConfigParameterValue(PARAM_ENABLE_LONG_IDS);
		} catch (Exception ex) {
			this.pEnableLongIds = false;
			logger.log(Level.WARNING, "Disabling long IDs by default.");
		}
		try {
			this.pEnableShortIds = (Boolean) getConfigParameterValue(PARAM_ENABLE_SHORT_IDS);
		} catch (Exception ex) {
			this.pEnableShortIds = false;
			logger.log(Level.WARNING, "Disabling short IDs by default.");
		}
		
		// create new ID mapping
		this.ids = new HashMap<Markup, String>();
		this.names = new HashMap<Class<?>, String>();
	}

    /**
     * processCas()
     *
     * When a CAS data object arrives, metadata is checked and then
     * processing hierarchy is traversed starting from the Document
     * object recursively generating XML output.
     *
	 * @return void
	 * @throws ResourceProcessException 
	 */
	@Override
	public void processCas(CAS aCAS) throws ResourceProcessException {
		super.processCas(aCAS);
		
		// check metadata
		String outputUri = null;
		try {
			// The ResourceProcessException thrown here is not an IOException, so it passes the
			// catch blocks below unchanged.
			if (this.metaData == null) {
				String text = this.jCas.getDocumentText();
				// The warning quotes at most the first 20 characters of the text.
				String snippet = "No document metadata for \"" + text.substring(0, Math.min(20, text.length())) + " (...)\"";
				logger.log(Level.WARNING, snippet);
				throw new ResourceProcessException();
			}
			
			// compose output file path
			outputUri = this.outputDirectory + File.separator
					  + Utils.getRelativePath(Utils.inputDirectory(), this.metaData.getDocumentUri());
			outputUri = Utils.withoutSuffix(outputUri) + ".xml";
			// The parent directories are created first because FileOutputStream does not create
			// missing directories.
			Utils.createPath(new File(outputUri).getParent());
			
			// open output file stream
			this.out = new FileOutputStream(new File(outputUri));
			
			// name the document; the title is escaped for XML and taken literally by replaceAll
			String customTemplate = this.template.replaceAll("<title>.*</title>",
															 Matcher.quoteReplacement("<title>" + Utils.htmlEntities(this.metaData.getDocumentTitle()) + "</title>"));
			
			// write out the XML prefix
			outWrite("<?xml version=\"1.0\" encoding=\"" + charset.displayName() + "\"?>" + Utils.LB);
			// The XML declaration names the same charset that outWrite encodes with, so the
			// declared and actual encodings agree. The <title> regex matches within one line only,
			// since . excludes line breaks.
			outWrite("<TEI>" + Utils.LB + customTemplate + Utils.LB);
			
			// write out all contents recursively through all document's children; ids are this
			// document's own
			this.ids.clear();
			++this.level;
			// At level 1 the body is indented one tab inside <TEI>. Level drops back afterwards so
			// </TEI> starts at column 0.
			write(Utils.getDocumentRoot(this.jCas));
			--this.level;

			// complete XML file and close the stream
			outWrite("</TEI>");
			out.close();
			
		} catch (FileNotFoundException fnfe) {
			logger.log(Level.WARNING, fnfe.getClass().getSimpleName() + " for " + outputUri + " (" + fnfe.getMessage() + ")");
			throw new ResourceProcessException(fnfe);
		} catch (IOException ioe) {
			logger.log(Level.WARNING, ioe.getClass().getSimpleName() + " for " + outputUri + " (" + ioe.getMessage() + ")");
			throw new ResourceProcessException(ioe);
		} finally {
			try { out.close(); } catch (Exception e) {}
		}
	}
	
    /**
     * write()
     *
     * From the current annotation, generates an XML snippet
     * wrapping its contents including meta information.
     *
     * @param markup Annotation to process
     * @throws IOException 
     */
	private void write(Markup markup) throws IOException {
		
		// An element with children closes on its own indented line. A leaf gets its escaped text
		// and closing tag on the same line, e.g. <w>Haus</w>.
		indent();
		
		// open markup tag
		outWrite(openTag(markup));
		
		// recursively write contents
		if (hasChildren(markup)) {
			outWriteLn();
			level++;
			for (int i = 0; i < markup.getChildren().size(); ++i) {
				write(markup.getChildren(i));
			}
			level--;
			indent();
		} else {
			// text (or tokens)
			outWrite(Utils.htmlEntities(markup.getCoveredText()));
		}
				
		// close markup tag
		outWriteLn("</" + getTeiName(markup) + ">");
	}
	
    /**
     * indent()
     *
     * Writes indentation tabs corresponding to the recursion
     * traversal level.
     *
     * @throws IOException
     */
	private void indent() throws IOException {
		// Writes one tab per level; level 0 writes nothing.
		String s = "";
		for (int i = 0; i < level; ++i) s += "\t";
		outWrite(s);
	}
	
    /**
     * outWriteLn()
     *
     * Writes a newline character into output.
     *
     * @throws IOException  
     */
	private void outWriteLn() throws IOException {
		outWrite(Utils.LB);
	}

    /**
     * outWrite()
     *
     * Writes strings to the file.
     *
     * @throws IOException  
     */
	private void outWrite(String s) throws IOException {
		this.out.write(s.getBytes(charset));
	}

    /**
     * outWriteLn()
     *
     * Writes strings to the file with a trailing newline character.
     *
     * @throws IOException  
     */
	private void outWriteLn(String s) throws IOException {
		outWrite(s + Utils.LB);
	}
	
    /**
     * openTag()
     *
     * Reads XML tag name and additional information based on
     * the model assignment from a Markup annotation.
     *
     * @param annotation Markup annotation to be translated into a XML tag
     * @return           XML tag encoding meta information and TEI name
     */
	private String openTag(Markup annotation) {
		// Unused attributes stay empty strings and vanish from the concatenated tag.
		String id = "", sPOS = "", type = "", url = "", ttPOS = "", ttLemma = "";
		
		// Long IDs go to every annotation except Document, Token and Sentence. Those last two take
		// short IDs from their own getId instead.
		if (!(annotation instanceof Document) && !(annotation instanceof Token) && !(annotation instanceof Sentence) && this.pEnableLongIds) {
			id = " id=\"" + Utils.htmlEntities(getTeiId(annotation)) + "\"";
		}
		
		if (annotation instanceof Token) {
			// token
			Token token = (Token) annotation;
			if (token.getStanfordPOS() != null) sPOS = " sPOS=\"" + Utils.htmlEntities(token.getStanfordPOS()) + "\"";
			if (token.getTreeTaggerPOS() != null) ttPOS = " ttPOS=\"" + Utils.htmlEntities(token.getTreeTaggerPOS()) + "\"";
			if (token.getTreeTaggerLemma() != null) ttLemma = " ttLemma=\"" + Utils.htmlEntities(token.getTreeTaggerLemma()) + "\"";
			// When short IDs are on, a token's own ID replaces any earlier value.
			if (token.getId() != null && this.pEnableShortIds) id = " id=\"" + token.getId() + "\"";
		} else if (this.pEnableShortIds && annotation instanceof Sentence) {
			// sentence
			id = ((Sentence) annotation).getId();
			if (id != null) id = " id=\"" + id + "\"";
			else id = "";
		} else if (annotation instanceof Division) {
			// division
			if (annotation.getSubtype() != null) type = " type=\"" + Utils.htmlEntities(annotation.getSubtype()) + "\"";
		} else if (annotation instanceof Phrase) {
			// phrase
			type = " type=\"" + Utils.htmlEntities(((Phrase) annotation).getLabel()) + "\"";
		} else if (annotation instanceof Graphic) {
			// graphic
			url = " url=\"" + Utils.htmlEntities(((Graphic) annotation).getUrl()) + "\"";
		} else if (annotation instanceof PageBreak) {
			// page break
			type = " pageNumber=\"" + ((PageBreak) annotation).getPageNumber() + "\"";
		}
		// Attribute order is fixed: id, then type or pageNumber (both held in type), then sPOS,
		// ttPOS, ttLemma and url.
		return "<" + getTeiName(annotation) + id + type + sPOS + ttPOS + ttLemma + url + ">";
	}
	
    /**
     * getTeiName()
     *
     * Translates Markup class type into TEI names.
     *
     * @param aMarkup  Mark-up annotation
     * @return         A TEI-defined name
     */
	private String getTeiName(Markup aMarkup) {
		// The lookup uses the exact runtime class, so a subclass of a listed type gets span.
		Class<?> cls = aMarkup.getClass();
		String teiName = this.names.get(cls);
		
		if (teiName == null) {
			if (cls.equals(Sentence.class)) {
				teiName = "s";
			} else if (cls.equals(Paragraph.class)) {
				teiName = "p";
			} else if (cls.equals(Token.class)) {
				teiName = "w";
			} else if (cls.equals(Division.class)) {
				teiName = "div";
			} else if (cls.equals(Figure.class)) {
				teiName = "figure";
			} else if (cls.equals(Graphic.class)) {
				teiName = "graphic";
			} else if (cls.equals(Table.class)) {
				teiName = "table";
			} else if (cls.equals(TableRow.class)) {
				teiName = "row";
			} else if (cls.equals(TableCell.class)) {
				teiName = "cell";
			} else if (cls.equals(Heading.class)) {
				teiName = "head";
			} else if (cls.equals(List.class)) {
				teiName = "list";
			} else if (cls.equals(ListItem.class)) {
				teiName = "item";
			} else if (cls.equals(ListLabel.class)) {
				teiName = "label";
			} else if (cls.equals(Document.class)) {
				teiName = "body";
			} else if (cls.equals(Phrase.class)) {
				teiName = "phrase";
			} else if (cls.equals(PageBreak.class)) {
				teiName = "pageBreak";
			} else teiName = "span";
			// Each class is resolved once; later lookups come from the cache.
			this.names.put(cls, teiName);
		}
		
		return teiName;
	}
	
    /**
     * getTeiId()
     *
     * Loads syntactically correct TEI ID for the given annotation and preserves
     * it in the internal ID map.
     *
     * @param annotation  Annotation to obtain a TEI ID for
     * @return            String with a TEI ID
     */
	private String getTeiId(Markup annotation) {
		String idPart;
		
		// IDs are memoized, so each ancestor chain is built once. The Document maps to "" and adds
		// nothing to its descendants' IDs.
		if (!this.ids.containsKey(annotation)) {
			if (annotation instanceof Document) {
				this.ids.put(annotation, "");
			} else {
				if (annotation instanceof Phrase) {
					idPart = ((Phrase) annotation).getLabel();
				} else {
					idPart = Mnemonic.forMarkup(annotation);
				}
				// The ID is the parent's ID, then the part, then Utils.getNumber's value. For
				// example, a Phrase labelled NP with number 3 under a parent with ID P1 gets
				// P1NP3.
				this.ids.put(annotation, getTeiId(annotation.getParent()) + idPart + Utils.getNumber(annotation));
			}
		}
		
		return this.ids.get(annotation);
	}
	
    /**
     * hasChildren()
     *
     * Reports whether Markup annotation has valid children list.
     *
     * @param annotation  Annotation to be checked
     * @return            True if there is at least one child, false otherwise
     */
	private boolean hasChildren(Markup annotation) {
		// A null or empty children list makes the annotation a leaf, written with its covered
		// text.
		return annotation.getChildren() != null && annotation.getChildren().size() != 0;
	}
	
}
