/*
 * A Runnable job that fetches a range of page URLs one after another, runs each through a NekoHTML
 * SAX parser feeding one shared HTMLHandler, and writes all output into one file between an HTML
 * header and footer. The constructor turns an index URL into a page base URL. run builds the list
 * of page numbers, waits DELAY ms before each fetch, checks the cancel flag, and reports per-page
 * progress back to the URLGrabber. Failures are shown through the grabber's error dialog, and the
 * output stream is closed in the outer finally.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.cyberneko.html.parsers.SAXParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Grabs all given pages and adds them to one document file.
 *
 */

public class PageReader implements Runnable {

	private final       String  url;
	private final       String  outputDir;
	private final       String  outputFile;
	private final		int[]	notPages;
	private final       int     fromPage;
	private final       int     toPage;

	private URLGrabber grabber;
	private SAXParser  parser;
	private HTMLHandler handler;

	/**
	 * Written by another thread through cancel() and read by the worker thread, hence volatile.
	 */
	private volatile boolean cancel;

	public PageReader(URLGrabber grabber, String url, String outputDir, String outputFile, int fromPage, int toPage, int[] notPages) {
		// E.g. ".../Index:Book.djvu" becomes ".../Page:Book.djvu/", to which run() appends each
		// page number.
		if (url.endsWith("/") == false) {
			url += "/";
		}
		url = url.replaceFirst("Index:", "Page:");
		this.grabber = grabber;
		this.url = url;
		this.outputDir = outputDir;
		this.outputFile = outputFile;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.notPages = notPages;
		this.parser = new SAXParser();
		this.handler = new HTMLHandler();
		this.parser.setContentHandler(handler);
		this.cancel = false;
	}

	public void run() {

		// A float, so the progress division below is not integer division. E.g. pages 1 to 10
		// without {3,4} gives 8 pages, and after the second page the big bar is 2/8*100 = 25.
		float pages = this.toPage - this.fromPage + 1 - notPages.length;
		File file = new File(this.outputDir + File.separator + this.outputFile);
		OutputStream out = null;
		String urlStr = null;

		try {

			file.createNewFile();

			// createNewFile returns false for an existing file, and FileOutputStream then
			// truncates it.
			out = new FileOutputStream(file);

			writeHeader(out);

			this.handler.setOutputStream(out);
			this.handler.setCharset(URLGrabber.CHARSET);
			this.handler.setProgressListener(new ParsingProgressListener(this.grabber));
			this.handler.setImageHandler(new FileGrabber(this.outputDir));

			List<Integer> pageList = new LinkedList<Integer>();
			// binarySearch needs a sorted array. This sorts the caller's array in place.
			Arrays.sort(notPages);
			for (int i = this.fromPage; i <= this.toPage; i++) {

				if (Arrays.binarySearch(notPages, i) < 0) {
					pageList.add(i);
				}
			}
			int p = 0;

			for (Integer pageNr : pageList) {

				// The page is parsed whether or not the delay was interrupted
				try {

					Thread.sleep(URLGrabber.DELAY);

				} catch (InterruptedException e) {

				} finally {

					// Checked after every wait and before the fetch, so a cancel takes effect
					// between pages.
					if (this.cancel) {
						this.grabber.showErrorMessage("Job aborted.");
						return;
					}

					urlStr = this.url + String.valueOf(pageNr);

					URL		url = new URL(urlStr);
					URLConnection conn	= url.openConnection();
					InputStream in		= conn.getInputStream();

					// getContentLength gives -1 when the server sends no length, and the handler
					// then skips small-bar updates.
					this.handler.setContentLength(conn.getContentLength());

					// The stream is closed even when parsing throws.
					try { this.parser.parse(new InputSource(in)); } finally { in.close(); }

					// setBigProgress also resets the small bar to 0 for the next page.
					this.grabber.setBigProgress((int) ((p + 1) / pages * 100));
					p++;
				}
			}

			writeFooter(out);

			this.grabber.setSmallProgress(100);
			this.grabber.showMessage("Job complete.");

		} catch (MalformedURLException mue) {

			this.grabber.showErrorMessage(mue.toString());

		} catch (IOException ioe) {

			this.grabber.showErrorMessage(ioe.toString());

		} catch (SAXException se) {

			this.grabber.showErrorMessage(se.toString());

		} finally {

			try {

				if (out != null) {
					out.close();
				}

			} catch (IOException ex) {

				this.grabber.showErrorMessage(ex.toString());
			}
		}
	}

	public void cancel() {
		this.cancel	= true;
	}

	private void writeHeader(OutputStream out) throws IOException {

		// Undoes the constructor's "Index:" to "Page:" replacement for the header comment.
		String oldURL = this.url.replaceFirst("Page:", "Index:");

		oldURL = oldURL.endsWith("/") ? oldURL : oldURL + "/";

		out.write(
			("<html>\r\n<head>\r\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + URLGrabber.CHARSET.displayName() + "\" />\r\n" +
			"<!-- Retrieved from " + oldURL + " with " + URLGrabber.APP_NAME + " (" + URLGrabber.APP_VERSION + "). -->\r\n" +
			"</head>\r\n<body>\r\n").getBytes(URLGrabber.CHARSET));
	}

	private void writeFooter(OutputStream out) throws IOException {
		out.write("</body>\r\n</html>\r\n".getBytes(URLGrabber.CHARSET));
	}
}
