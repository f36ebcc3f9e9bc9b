/*
 * The entry point and controller: main builds the GUI and fills it from saved preferences. grab
 * reads the form, checks every field, and collects all errors, then either shows them in one
 * dialog or starts a PageReader on a new thread. The reader calls back through the message and
 * progress methods, which forward to the GUI. save and load copy form fields to and from the
 * "url_grabber" user preferences node, and shutdown asks the last started reader to stop.
 */
package de.tudarmstadt.linglit.mmc.util.grab;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Application central handler for URLGrabber.
 * Provides the Graphical User Interface, handles PageReader.
 *
 */

public class URLGrabber {

	public final static String APP_NAME    = "Wikisource URL Grabber";
	public final static String APP_VERSION = "beta-0.31";
	public final static String APP_AUTHOR  = "author@mail.example";

	public final static Charset CHARSET = Charset.forName("UTF-8");
	/**
	 * Milliseconds PageReader waits before each page request.
	 */
	public final static int		DELAY	= 200;

	private URLGrabberGUI gui;
	/**
	 * Only the most recently started reader is kept, so shutdown cancels only that one.
	 */
	private PageReader pageReader;

	public URLGrabber() {
		this.gui = new URLGrabberGUI(this);
		// Must run after the GUI exists, since load() passes the stored values into it.
		this.load();
	}

	public static void main(String[] args) {
		new URLGrabber();
	}

	private void readPages(String url, String outputDir, String outputFile, int fromPage, int toPage, int[] notPages) {
		pageReader = new PageReader(this, url, outputDir, outputFile, fromPage, toPage, notPages);
		// The reader runs on its own thread, so the GUI stays responsive while pages download.
		Thread thread = new Thread(this.pageReader);
		thread.start();
	}

	public void grab() {

		FormState formState = this.gui.getFormState();
		List<String> errors = new LinkedList<String>();

		this.gui.setBigProgressBar(0);

		// URL for volume and pages

		String url	= formState.get(URLGrabberGUI.FORM_VOLUME_URL);

		try {
			// Constructed only to check the URL syntax; no connection is opened.
			@SuppressWarnings("unused") URL test	= new URL(url);
		} catch (MalformedURLException mue) {
			errors.add("Volume URL is malformed.");
		}

		// Page range

		int fromPage	= 0;
		// Stays 0 when parsing fails, and the error is already recorded for the dialog.
		int toPage		= 0;

		try {
			fromPage	= formState.getInteger(URLGrabberGUI.FORM_FROM_PAGE);
		} catch (NumberFormatException nfe) {
			errors.add("From Page is not an integer.");
		}

		try {
			toPage	= formState.getInteger(URLGrabberGUI.FORM_TO_PAGE);
		} catch (NumberFormatException nfe) {
			errors.add("To Page is not an integer.");
		}

		// Which pages not to process

		int[] notPages	= new int[0];

		try {

			// Spaces are removed, then the text is split on commas, e.g. "3, 5,,7" gives
			// "3","5","","7". Empty entries are skipped, so an empty field excludes no pages.
			String[] notPagesStrings	= formState.get(URLGrabberGUI.FORM_NOT_PAGES).replaceAll(" ", "").split(",");

			List<Integer> tempList	= new ArrayList<Integer>();

			for (int i = 0; i < notPagesStrings.length; i++) {

				notPagesStrings[i]	= notPagesStrings[i].trim();

				if (!notPagesStrings[i].equals("")) {
					tempList.add(Integer.parseInt(notPagesStrings[i]));
				}
			}

			if (tempList.size() > 0) {

				notPages	= new int[tempList.size()];	

				for (int i = 0; i < tempList.size(); i++) {
					notPages[i]	= tempList.get(i);
				}
			}

		} catch (NumberFormatException nfe) {
			errors.add("Note Pages has no valid input.");
		}

		// Check page numbers

		if (fromPage <= toPage) {

			for (int notPage : notPages) {
				// Entries equal to 0 skip the range check.
				if (notPage != 0 && (notPage < fromPage || notPage > toPage)) {
					errors.add("A page in Not Pages in not within the span of From Pages and To Pages.");
					break;
				}
			}

			// E.g. pages 1 to 5 give a span of 4, so at most four excluded pages are accepted,
			// leaving at least one page when the entries are distinct and in range.
			int span	= toPage - fromPage;
			if (span < notPages.length) {
				errors.add("More pages in Not Pages than in the span of From Pages and To Pages");
			}

		} else {
			errors.add("From Page must be smaller than To Page.");
		}

		// Path of output dir and file

		String outputDir = formState.get(URLGrabberGUI.FORM_OUTPUT_DIR);
		if (outputDir == null || outputDir.equals("")) {
			errors.add("Illegal path for Output Directory.");
		}

		String outputFile = formState.get(URLGrabberGUI.FORM_OUTPUT_FILE);
		// A name with the platform separator is refused, so the file is created directly in
		// outputDir.
		if (outputFile == null || outputFile.equals("") || outputFile.indexOf(File.separatorChar) != -1) {
			errors.add("Illegal name for Output File.");
		}

		if (errors.size() != 0) {

			String errorText = "Please check your input:\n\n";
			for (String error : errors) {
				errorText += error + "\n";
			}

			// All collected errors are shown together, and no reader is started.
			this.showErrorMessage(errorText + "\n");

		} else {

			this.readPages(url, outputDir, outputFile, fromPage, toPage, notPages);
		}
	}

	public void showErrorMessage(String error) {
		this.gui.showErrorDialog(error);
	}

	public void showMessage(String message) {
		this.gui.showMessageDialog(message);
	}

	public void setBigProgress(int val) {
		this.gui.setBigProgressBar(val);
		// The small bar tracks the page that starts next, so it restarts at 0.
		this.setSmallProgress(0);
	}

	public void setSmallProgress(int val) {
		this.gui.setSmallProgressBar(val);
	}

	public void shutdown() {
		if (pageReader != null) {
			pageReader.cancel();
		}
	}

	public void save() {
		Preferences preferences = Preferences.userRoot().node("url_grabber");
		FormState formState = this.gui.getFormState();
		// Only keys present in the current form state are written; other stored keys stay
		// untouched.
		for (String key : formState.keys()) {
			preferences.put(key, formState.get(key));
		}
	}

	public void load() {
		try {
		
			Preferences preferences = Preferences.userRoot().node("url_grabber");

			FormState state = new FormState();

			// preferences.keys() may throw BackingStoreException, which is shown as an error
			// dialog.
			for (String key : preferences.keys()) {
				state.set(key, preferences.get(key, ""));
			}

			this.gui.setFormState(state);
		
		} catch (BackingStoreException bse) {
		
			this.showErrorMessage(bse.toString());
		}
	}
}
