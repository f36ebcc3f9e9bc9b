/*
 * Checked exception for tokenization failures that also prints its message to standard error when
 * constructed.
 */
package de.tudarmstadt.linglit.mmc.exception;

/**
 * Exceptions for tokeninsation errors.
 * 
 *
 */
public class UntokenizableException extends Exception {

	private static final long serialVersionUID = -1825108210194578764L;

	public UntokenizableException(String msg) {
		super(msg);
        System.err.println(msg);
	}
	
}
