package de.tudarmstadt.linglit.mmc.util.grab;

/**
 * Handler for UI progress bars.
 *
 */
public interface ProgressListener {

	/**
	 * Receives a percentage, normally 0 to 100, called from the reading thread.
	 */
	public void setProgress(int progress);
}
