/*
 * Checked exception for phrase-chunking failures; its four constructors pass message and cause
 * straight through to Exception.
 */
package de.tudarmstadt.linglit.mmc.exception;

/**
 * Exception for errors while phrase chunking.
 * 
 *
 */
public class PhraseChunkingException extends Exception {

	private static final long serialVersionUID = -2552872331237508383L;

	public PhraseChunkingException() {
		super();
		
	}
	
	public PhraseChunkingException(String msg) {
		super(msg);
	}
	
	public PhraseChunkingException(Throwable cause) {
		super(cause);
	}
	
	public PhraseChunkingException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
