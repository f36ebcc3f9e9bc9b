package de.tudarmstadt.linglit.mmc.exception;

import org.apache.uima.analysis_engine.AnalysisEngineProcessException;

/**
 * 
 * Exception for engines throwing an exception with
 * keyed messages.
 * 
 *
 */
public class ProcessingException extends AnalysisEngineProcessException {

	private static final long serialVersionUID = -2724756917667248795L;

	/**
	 * The key is resolved in Messages_en_US; WordsWriter passes IO_ERROR and the output path.
	 */
	public ProcessingException(String key, Object... args) {
		super(
				"de.tudarmstadt.linglit.mmc.Messages_en_US", 
				key, 
				args);
	}

}
