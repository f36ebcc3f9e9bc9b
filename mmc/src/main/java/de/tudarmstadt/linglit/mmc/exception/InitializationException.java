package de.tudarmstadt.linglit.mmc.exception;

import org.apache.uima.resource.ResourceInitializationException;

/**
 * 
 * Exception for analysis engines throwing an exception with
 * keyed messages on initialization.
 * 
 *
 */
public class InitializationException extends ResourceInitializationException {

	private static final long serialVersionUID = -2354046261763173995L;

	/**
	 * The key is looked up in the Messages_en_US bundle, and args fill its placeholders.
	 */
	public InitializationException(String key, Object... args) {
		super(
				"de.tudarmstadt.linglit.mmc.Messages_en_US", 
				key, 
				args);
	}

}
