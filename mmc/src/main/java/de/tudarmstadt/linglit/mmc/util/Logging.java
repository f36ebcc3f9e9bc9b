package de.tudarmstadt.linglit.mmc.util;

import org.apache.uima.util.Logger;

/**
 * A strategy that logs what it does once it is given a logger.
 */
public interface Logging {

	public void setLogger(Logger logger);
}
