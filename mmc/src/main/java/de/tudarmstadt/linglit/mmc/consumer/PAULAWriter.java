/*
 * Writes each processed CAS as six PAULA XML files: text, tokens, structure, structure labels,
 * part of speech and lemmas. initialize copies the DTD files once into the output root. processCas
 * then calls createFile for each file in a fixed order; createFile opens the shared stream `out`,
 * writes the header and lets a ContentWriter add the body. The order matters because later passes
 * read state left by earlier ones. The .tok pass caches token and page-break ids that the .pos and
 * .lemma passes look up with cachedIds.get, and the .struct pass fills structLabels for the .label
 * pass.
 */
package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.exception.InitializationException;
import de.tudarmstadt.linglit.mmc.exception.ProcessingException;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.FSIterator;
import org.apache.uima.jcas.cas.FSArray;
import org.apache.uima.jcas.tcas.Annotation;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;

public class PAULAWriter extends ConsumerBase {

	/**
	 * DTDs are copied to this root. Each document's files go into a subdirectory that mirrors the
	 * document's location under the input directory.
	 */
	private static final String OUTPUT_DIR = Utils.outputDirectory()+File.separator+"paula"+File.separator+"mmc"+File.separator+"main";

	private static final String PREFIX = "mmc.";

	private static final String LB = Utils.LB;

	/* Helper classes for writing feature types */
	private final ContentWriter textWriter = new TextFileWriter();
	/**
	 * These are inner classes, so they all write through the enclosing instance's `out`,
	 * filePrefix and caches; a writer is only meaningful while createFile has a stream open.
	 */
	private final ContentWriter markWriter = new MarkablesFileWriter();
	private final ContentWriter structWriter = new StructureFileWriter();
	private final ContentWriter posWriter = new POSFeatureFileWriter();
	private final ContentWriter labelWriter = new LabelFeatureFileWriter();
	private final ContentWriter lemmaWriter = new LemmaFeatureFileWriter();

	/* DTDs */
	private static final String TEXT_DTD = "paula_text.dtd";
	private static final String FEAT_DTD = "paula_feat.dtd";
	private static final String MARK_DTD = "paula_mark.dtd";
	private static final String STRUCT_DTD = "paula_struct.dtd";

	private static final String DTD_PATH_PARAM = "DtdPath";
	/**
	 * Filled from the DtdPath configuration parameter in initialize.
	 */
	private String dtdPath = "";

	/* I/O info */
	private Map<Markup, String> cachedIds;
	/**
	 * Maps struct id to category label (for example "S" or "DIV"); recreated for every CAS, filled
	 * by the .struct pass and emptied into the .label file.
	 */
	private Map<String, String> structLabels;
	private String outputRootUri, filePrefix;
	/**
	 * Points at the file currently being written and is replaced by each createFile call.
	 */
	private OutputStream out;
	private String encoding;

	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		// The same charset encodes every write, so the encoding named in each XML declaration
		// matches the bytes.
		encoding = charset.displayName();
		Utils.createPath(OUTPUT_DIR);
		try {
			/* Copy DTDs */
			dtdPath = (String) getConfigParameterValue(DTD_PATH_PARAM);
			File dtdDir = new File(dtdPath);
			FileChannel in, out;
			// listFiles returns null when dtdPath is not a directory; the resulting exception
			// lands in the catch below and becomes an InitializationException.
			for (File dtd : dtdDir.listFiles())
				if (dtd.isFile() && dtd.getName().endsWith(".dtd")) {
					in = new FileInputStream(dtd).getChannel();
					File copiedDTD = new File(OUTPUT_DIR+File.separator+dtd.getName());
					if (!copiedDTD.exists()) copiedDTD.createNewFile();
					// FileOutputStream truncates an existing file, so each initialization
					// overwrites earlier copies.
					out = new FileOutputStream(copiedDTD).getChannel();
					out.transferFrom(in, 0, in.size());
					in.close();
					out.close();
				}
		} catch (Exception e) {
			// Every failure while copying is logged and rethrown with the DTD path as its detail.
			InitializationException ie =
					new InitializationException("IO_ERROR", dtdPath, getClass().getName());
			logger.log(Level.SEVERE, "", ie);
			throw ie;
		}
	}

	@Override
	public void processCas(CAS cas) throws ResourceProcessException {
		super.processCas(cas);

		/* Set subdirectory path and filename prefix */
		outputRootUri = new File(OUTPUT_DIR+File.separator+Utils.getRelativePath(
				Utils.inputDirectory(), metaData.getDocumentUri())).getParent();
		// outputRootUri is the parent directory of the document's input-relative path, re-rooted
		// under OUTPUT_DIR; every file name below is this directory plus "mmc.", the
		// suffix-stripped title and a type such as ".tok.xml".
		filePrefix = PREFIX + Utils.withoutSuffix(metaData.getDocumentTitle());

		// Keys are compared by identity, so each markup object gets its own cached id even if two
		// of them compare equal.
		cachedIds = new IdentityHashMap<Markup, String>();
		structLabels = new HashMap<String, String>();
		// Declared outside the try so the error can name the file that was being written when it
		// failed.
		String filename = null;
		try {
			String fileId;

			/* .text.xml */
			fileId = filePrefix+".text";
			filename = outputRootUri+File.separator+fileId+".xml";
			createFile(filename, TEXT_DTD, fileId, textWriter);

			/* .tok.xml */
			fileId = filePrefix+".tok";
			filename = outputRootUri+File.separator+fileId+".xml";
			// Must run before .pos and .lemma, which read token ids only from the cache this pass
			// fills.
			createFile(filename, MARK_DTD, fileId, markWriter);

			/* .struct.xml */
			fileId = filePrefix+".struct";
			filename = outputRootUri+File.separator+fileId+".xml";
			createFile(filename, STRUCT_DTD, fileId, structWriter);

			/* .label.xml */
			fileId = filePrefix+".label";
			filename = outputRootUri+File.separator+fileId+".xml";
			// Must run after .struct, whose pass fills the structLabels map written here.
			createFile(filename, FEAT_DTD, fileId, labelWriter);

			/* .pos.xml */
			fileId = filePrefix+".pos";
			filename = outputRootUri+File.separator+fileId+".xml";
			createFile(filename, FEAT_DTD, fileId, posWriter);

			/* .lemma.xml */
			fileId = filePrefix+".lemma";
			filename = outputRootUri+File.separator+fileId+".xml";
			createFile(filename, FEAT_DTD, fileId, lemmaWriter);
		} catch (IOException e) {
			// The first IOException stops the remaining files for this document.
			ProcessingException pe =
					new ProcessingException("IO_ERROR", filename, getClass().getSimpleName());
			logger.log(Level.SEVERE, "", pe);
			throw pe;
		}
	}

	/**
	 * Builds the id once as the markup's mnemonic, an underscore and its hash code (hash 42 gives
	 * mnemonic plus "_42") and caches it, so every file refers to a markup by the same string.
	 */
	private String getId(Markup annotation) {
		if (! cachedIds.containsKey(annotation))
			cachedIds.put(annotation, Mnemonic.forMarkup(annotation)+"_"+annotation.hashCode());
		return cachedIds.get(annotation);
	}

	private void write(String s) throws IOException {
		out.write(s.getBytes(charset));
	}

	/**
	 * Truncates or creates the file and writes the PAULA header with paulaId, then the body from
	 * the given writer, then the closing tag.
	 */
	private void createFile(String filename, String dtd, String paulaId, ContentWriter writer)
			throws IOException {
		out = new FileOutputStream(filename);
		write("<?xml version=\"1.0\" encoding=\""+encoding+"\" standalone=\"no\"?>"+LB
				+"<!DOCTYPE paula SYSTEM \""+dtd+"\">"+LB
				+"<paula version=\"1.0\">"+LB
				+"<header paula_id=\""+paulaId+"\"/>"+LB);
		writer.writeContents();
		write("</paula>");
		out.close();
	}

	/**
	 * Walks the subtree depth-first and is true as soon as a node whose class is exactly Token is
	 * found; a node with null or empty children and no Token class gives false.
	 */
	private boolean hasTokens(Markup annotation) {
		Class<?> cls = annotation.getClass();
		if (cls.equals(Token.class)) return true;
		FSArray children = annotation.getChildren();
		if (children == null || children.size() <= 0) return false;
		for (int i = 0; i < children.size(); i++)
			if (hasTokens((Markup) children.get(i))) return true;
		return false;
	}

	/**
	 * Picks the label by exact class, so subclasses fall through to "SPAN". A Phrase carries its
	 * own label.
	 */
	private void storeStructLabel(Markup struct, String structId) {
		String structLabel = "";
		Class<?> cls = struct.getClass();
		if (cls.equals(Sentence.class))         structLabel = "S";
		else if (cls.equals(Paragraph.class))   structLabel = "P";
		else if (cls.equals(Division.class))    structLabel = "DIV";
		else if (cls.equals(Figure.class)) 		structLabel = "FIG";
		else if (cls.equals(Graphic.class)) 	structLabel = "GRA";
		else if (cls.equals(Table.class))       structLabel = "TBL";
		else if (cls.equals(TableRow.class))    structLabel = "TR";
		else if (cls.equals(TableCell.class))   structLabel = "TC";
		else if (cls.equals(Heading.class))     structLabel = "H";
		else if (cls.equals(List.class)) 		structLabel = "L";
		else if (cls.equals(ListItem.class))    structLabel = "LI";
		else if (cls.equals(ListLabel.class))   structLabel = "LB";
		else if (cls.equals(Document.class))    structLabel = "DOC";
		else if (cls.equals(Phrase.class))      structLabel = ((Phrase) struct).getLabel();
		else                                    structLabel = "SPAN";
		structLabels.put(structId, structLabel);
	}

	/*
	 * ContentWriter interface and implementations.
	 * These classes divide the work of writing PAULA files to support
	 * different feature types more effectively.
	 * */

	private interface ContentWriter {
		public void writeContents() throws IOException;
	}

	/**
	 * The body holds the entity-escaped document text; the string ranges in the .tok file point
	 * into it.
	 */
	private class TextFileWriter implements ContentWriter {
		@Override
		public void writeContents() throws IOException {
			write("<body>"+Utils.htmlEntities(jCas.getDocumentText())+"</body>"+LB);
		}
	}

	private class MarkablesFileWriter implements ContentWriter {
		@Override
		public void writeContents() throws IOException {
			write("<markList xmlns:xlink=\"http://www.w3.org/1999/xlink\" type=\"tok\" xml:base=\""+filePrefix+".text.xml\">"+LB);

			// PAULA string-range offsets start at 1, so begin gets 1 added, and the length is end
			// minus begin. A token spanning 4 to 9 gives string-range(//body,'',5,5).
			for (FSIterator<Annotation> i = jCas.getAnnotationIndex(Token.type).iterator();
					i.hasNext();) {
				Token token = (Token)i.next();
				write("\t<mark id=\""+getId(token)
						+"\" xlink:href=\"#xpointer(string-range(//body,'',"+(token.getBegin() + 1)
						+","+(token.getEnd() - token.getBegin())+"))\"/>"+LB);
			}

			// Page breaks
			for (FSIterator<Annotation> i = jCas.getAnnotationIndex(PageBreak.type).iterator();
					i.hasNext();){
				// Page breaks are written as marks in the same list, so a zero-width break gets
				// length 0.
				PageBreak pageBreak = (PageBreak)i.next();
				write("\t<mark id=\""+getId(pageBreak)
						+"\" xlink:href=\"#xpointer(string-range(//body,'',"+(pageBreak.getBegin() + 1)
						+","+(pageBreak.getEnd() - pageBreak.getBegin())+"))\"/>"+LB);
			}

			write("</markList>"+LB);
		}
	}

	private class StructureFileWriter implements ContentWriter {
		/**
		 * Lives on a writer reused for every CAS and is never reset, so rel ids keep rising across
		 * documents in one run.
		 */
		int relCounter = 0;

		@Override
		public void writeContents() throws IOException {
			write("<structList xmlns:xlink=\"http://www.w3.org/1999/xlink\" type=\"struct\">"+LB);
			createStructureMarkup(Utils.getDocumentRoot(jCas));
			write("</structList>"+LB);
		}

		/**
		 * Writes this node's struct with edges to its token-bearing children first, then recurses
		 * into the children in order, giving a pre-order listing. Tokens and token-free subtrees
		 * produce no struct.
		 */
		private void createStructureMarkup(Markup annotation) throws IOException {
			/* Skip over structures that don't contain any tokens, and tokens themselves */
			if (! hasTokens(annotation)) return;
			if (annotation.getClass().equals(Token.class)) return;

			String structId = getId(annotation);
			storeStructLabel(annotation, structId);

			write("\t<struct id=\""+structId+"\">"+LB);

			if (annotation.getChildren() != null)
				for (int i = 0; i < annotation.getChildren().size(); i++) {
					Markup child = annotation.getChildren(i);
					if (hasTokens(child)) {
						// Ids of tokens and page breaks are defined in the .tok file, so their
						// href gets that file's name; other children are structs in this file.
						String xlinkHref = "#" + getId(child);
						/* Append .tok.xml file name to href if the target annotation is
						 * token or page break */
						if (child.getClass().equals(Token.class) ||
								child.getClass().equals(PageBreak.class))
							xlinkHref = filePrefix+".tok.xml"+xlinkHref;
						// Pre-increment makes the first edge rel_1.
						write("\t\t<rel id=\"rel_"+(++relCounter)+"\" type=\"edge\" xlink:href=\""+xlinkHref + "\" />"+LB);
					}
				}

			write("\t</struct>"+LB);

			if (annotation.getChildren() != null)
				for (int i = 0; i < annotation.getChildren().size(); i++)
					createStructureMarkup(annotation.getChildren(i));
		}
	}

	private class POSFeatureFileWriter implements ContentWriter {
		@Override
		public void writeContents() throws IOException {
			write("<featList xmlns:xlink=\"http://www.w3.org/1999/xlink\" type=\"pos\" xml:base=\""+filePrefix+".tok.xml\">"+LB);
			for (FSIterator<Annotation> i = jCas.getAnnotationIndex(Token.type).iterator();
					i.hasNext();) {
				Token token = (Token) i.next();
				String value = token.getStanfordPOS();
				// Tokens without a tag are left out. The regex puts a space after each hyphen that
				// another hyphen follows, so "---" becomes "- - -".
				if (value == null) continue;
				// Relies on the id cached by the .tok pass. A comment may not hold "--".
				write("\t<feat xlink:href=\"#"+cachedIds.get(token)+"\" value=\""+value+"\" />" +
						"<!-- "+Utils.htmlEntities(token.getCoveredText()).replaceAll("-(?=-)", "- ")+" -->"+LB);
			}

			// Page breaks
			for (FSIterator<Annotation> i = jCas.getAnnotationIndex(PageBreak.type).iterator();
					i.hasNext();){
				PageBreak pageBreak = (PageBreak)i.next();
				// Every page break gets the fixed value PAGEBREAK, using the id cached during the
				// .tok pass.
				write("\t<feat xlink:href=\"#"+cachedIds.get(pageBreak)+"\" value=\"PAGEBREAK\" />"+LB);
			}

			write("</featList>"+LB);
		}
	}

	private class LabelFeatureFileWriter implements ContentWriter {
		@Override
		public void writeContents() throws IOException {
			write("<featList xmlns:xlink=\"http://www.w3.org/1999/xlink\" type=\"cat\" xml:base=\""+filePrefix+".struct.xml\">"+LB);
			// Entries come out in HashMap iteration order, not document order.
			for (Map.Entry<String, String> entry : structLabels.entrySet()) {
				String structId = entry.getKey(), structLabel = entry.getValue();
				write("\t<feat xlink:href=\"#"+structId+"\" value=\""+structLabel+"\" />"+LB);
			}
			write("</featList>"+LB);
		}
	}

	private class LemmaFeatureFileWriter implements ContentWriter {
		@Override
		public void writeContents() throws IOException {
			write("<featList xmlns:xlink=\"http://www.w3.org/1999/xlink\" type=\"lemma\" xml:base=\""+filePrefix+".tok.xml\">"+LB);
			for (FSIterator<Annotation> i = jCas.getAnnotationIndex(Token.type).iterator();
					i.hasNext();) {
				Token token = (Token)i.next();
				String value = token.getTreeTaggerLemma();
				// Tokens without a lemma are skipped; the lemma is entity-escaped before it goes
				// into the attribute.
				if (value == null) continue;
				write("\t<feat xlink:href=\"#"+cachedIds.get(token)+"\" value=\""+Utils.htmlEntities(value)+"\" />" +
						"<!-- "+Utils.htmlEntities(token.getCoveredText()).replaceAll("-(?=-)", "- ")+" -->"+LB);
			}
			write("</featList>"+LB);
		}
	}
}
