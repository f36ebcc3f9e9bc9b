package de.tudarmstadt.linglit.mmc.exception;

import org.apache.uima.collection.CollectionException;

/**
 * 
 * Exception for readers throwing an exception with
 * keyed messages.
 * 
 *
 */
public class ReaderProcessingException extends CollectionException {

	private static final long serialVersionUID = -2724756917667248795L;
	
	/**
	 * The key is resolved in Messages_en_US, with args filling the message placeholders.
	 */
	public ReaderProcessingException(String key, Object... args) {
		super(
				"de.tudarmstadt.linglit.mmc.Messages_en_US", 
				key, 
				args);
	}

}
