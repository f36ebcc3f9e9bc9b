package de.tudarmstadt.linglit.mmc.util.grab;

/**
 * An implementation of the ProgressListener interface that forwards
 * the parsing progress to the small progress bar of the URLGrabber.
 *
 * @see ProgressListener
 */

public class ParsingProgressListener implements ProgressListener {

	private URLGrabber grabber;

	public ParsingProgressListener(URLGrabber grabber) {
		this.grabber = grabber;
	}

	/**
	 * Values are percentages of the current page, as computed by HTMLHandler.
	 */
	public void setProgress(int val) {
		this.grabber.setSmallProgress(val);
	}
}
