/*
 * A SAX content handler that copies only the page-text part of each parsed HTML page to an output
 * stream as re-indented, lowercase HTML. startDocument opens a numbered page div. startElement
 * switches output on at a div with class pagetext or an img with id ProofReadImage. From then on,
 * tags and escaped text are written with one four-space indent per nesting level, until endElement
 * finds the level back at 1. Attributes are dropped, except an img src when an image handler is
 * set, which is passed to it and cut to a file name.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import de.tudarmstadt.linglit.mmc.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles and accordingly writes all parsed SAX elements.
 * Marks some portions of the Wikisource text that is being processed.
 *
 */

public class HTMLHandler extends DefaultHandler {

	/**
	 * These tags are closed with " />" on the same line and do not raise the indent level.
	 */
	private final static String[]	SELF_CLOSING_TAGS =
		new String[]{"br", "hr", "img", "area", "base", "basefont", "input", "link", "meta"};

	private OutputStream	out;
	private Charset			charset;

	private ProgressListener progressListener;
	private FileGrabber imageHandler;

	/**
	 * startDocument leaves this at 1, so a later return to 1 means the activating element has
	 * closed.
	 */
	private int		level;
	/**
	 * -1 means unknown; updateProgress then reports nothing. endDocument resets it for the next
	 * page.
	 */
	private int		contentLength;
	/**
	 * Running count of tag-name lengths plus text lengths, used as an estimate against
	 * contentLength.
	 */
	private int		currentLength;
	/**
	 * Never reset, so a reused handler numbers its pages page0, page1 and so on across documents.
	 */
	private int		pageNumber;
	private boolean	active;
	/**
	 * Set for the current tag in startElement and read by writeOpenTag, writeCloseTag and
	 * endElement. Void tags have no children, so the next endElement belongs to that tag.
	 */
	private boolean	selfClosing;

	/**
	 * With no image handler, img tags take the else branch in startElement and are written without
	 * any attributes.
	 */
	public HTMLHandler() {
		this(System.out, Charset.forName("UTF-8"), null);
	}

	public HTMLHandler(OutputStream out, Charset charset, FileGrabber imageHandler) {
		this.out			= out;
		this.charset		= charset;
		this.imageHandler	= imageHandler;
		this.level			= 0;
		this.active			= false;
		this.progressListener	= null;
		this.contentLength	= -1;
		this.currentLength	= 0;
		this.pageNumber		= 0;
		this.selfClosing	= false;
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener	= listener;
	}

	public void setOutputStream(OutputStream out) {
		this.out	= out;
	}

	public void setCharset(Charset charset) {
		this.charset	= charset;
	}

	public void setContentLength(int contentLength) {
		this.contentLength	= contentLength;
	}

	public void setImageHandler(FileGrabber imageHandler) {
		this.imageHandler	= imageHandler;
	}

	public void startDocument() throws SAXException {
		write("<div class=\"page\" id=\"page" + (pageNumber++) + "\">");
		level++;
		newline();
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Counted before the active check, so progress covers the whole page and not only the
		// copied part.
		currentLength	+= qName.length();

		// Activation is tested on every element, so the activating element itself is also written.
		if (activate(qName, attributes)) {
			active	= true;
		} if (active) {

			qName	= qName.toLowerCase();
			selfClosing	= isSelfClosing(qName);

			// Process embedded images
			if (qName.equals("img") && imageHandler != null && attributes.getValue("src") != null) {

				String value = "";

				try {

					value	= attributes.getValue("src");
					imageHandler.grab(value);
					// Keeps the text after the last '/', e.g. "a/b/scan.jpg" becomes "scan.jpg" in
					// the written src.
					value	= value.substring(value.lastIndexOf('/') + 1);

				} catch (Exception e) {

					// Grabbing failed; the finally block still writes the img tag
					return;

				} finally {

					indent();
					writeOpenTag(qName, new String[]{"src"}, new String[]{value});
					if (!selfClosing) {
						level++;
					}
				}

			} else {
				indent();
				// Level is raised before writing, so the text and children of this tag are
				// indented one step deeper than the tag.
				if (!selfClosing) {
					level++;
				}
				writeOpenTag(qName);
				if (!selfClosing) {
					newline();
				}
			}
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {

		assert !selfClosing : "Self closing elements cannot have characters inside";

		currentLength	+= length;

		// Progress is updated only on text events, not on tags.
		updateProgress();

		if (active) {

			char[] chars	= new char[length];

			System.arraycopy(ch, start, chars, 0, length);

			// Text made only of CR/LF is skipped. Other line breaks become spaces, so the words
			// around them stay apart; other whitespace is kept and escaped.
			String text	= String.valueOf(chars).replaceAll("\\r", "").replaceAll("\\n", " ");

			// The test runs on the raw characters: "\r\n" alone is skipped, while "a\r\nb" is
			// written as "a b".
			if (!String.valueOf(chars).matches("[\\r\\n]*")) {
				indent();
				text	= Utils.htmlEntities(text);
				write(text);
				newline();
			}
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {

		currentLength	+= qName.length();

		if (active) {

			// For a void tag the level was never raised, and " />" continues the open tag's line,
			// so there is neither a decrement nor an indent.
			if (!selfClosing) {
				level--;
				indent();
			}

			writeCloseTag(qName.toLowerCase());

			newline();

			// Reset so that the enclosing element's endElement and the next characters call do not
			// see a void tag.
			selfClosing	= false;
		}

		if (level == 1) {
			active	= false;
		}
	}

	public void endDocument() throws SAXException {

		try {

			out.write("</div>".getBytes(charset));
			newline();

			// Per-page counters are reset here, while pageNumber keeps counting.
			contentLength	= -1;
			currentLength	= 0;
			level = 0;

		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	private void write(String s) throws SAXException {

		try {
			out.write(s.getBytes(charset));
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	private void indent() throws SAXException {

		try {
			for (int i = 0; i < level; i++) {
				out.write("    ".getBytes(charset));
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	private boolean activate(String qn, Attributes attrs) {

		if ((qn.equalsIgnoreCase("div") &&
				attrs.getValue("class") != null &&
				attrs.getValue("class").equalsIgnoreCase("pagetext")) ||
				(qn.equalsIgnoreCase("img") &&
						attrs.getValue("id") != null &&
						attrs.getValue("id").equalsIgnoreCase("ProofReadImage"))) {

			return true;
		}

		return false;
	}

	private void newline() throws SAXException {

		try {

			out.write("\r\n".getBytes(charset));

		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Updates the progress of parsing the current page.
	 */
	private void updateProgress() {

		if (progressListener != null && contentLength > 0) {
			// Integer percent, e.g. 500 counted characters of a 2000-byte page gives 500*100/2000
			// = 25.
			progressListener.setProgress((currentLength * 100) / contentLength);
		}
	}

	private boolean isSelfClosing(String tagName) {

		tagName	= tagName.toLowerCase();

		for (String tag : SELF_CLOSING_TAGS) {
			if (tag.equals(tagName)) {
				return true;
			}
		}

		return false;
	}

	private void writeOpenTag(String tagName) throws SAXException {
		writeOpenTag(tagName, null, null);
	}

	/**
	 * keys and values are parallel arrays of equal length. For void tags the closing ">" is left
	 * out, because writeCloseTag appends " />" later.
	 */
	private void writeOpenTag(String tagName, String[] keys, String[] values) throws SAXException {

		String attrs	= "";

		if (keys != null) {

			assert values != null && keys.length == values.length : "Invalid arrays specified";

			for (int i = 0; i < keys.length; i++) {
				attrs	= attrs + " " + keys[i] + "=\"" + values[i] + "\"";
			}
		}

		write("<" + tagName + attrs);

		if (!selfClosing) {
			write(">");
		}
	}

	private void writeCloseTag(String tagName) throws SAXException {

		if (!selfClosing) {
			write("</" + tagName + ">");
		} else {
			write(" />");
		}
	}
}
