/*
 * Base for CAS consumers that sets up state shared with subclasses. Initialization resolves the
 * output charset from the Encoding parameter. Each processCas call stores the CAS as a JCas and
 * loads its document metadata into protected fields that subclasses read. These fields hold only
 * the most recently processed CAS.
 */
package de.tudarmstadt.linglit.mmc.consumer;

import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.util.Utils;

import java.nio.charset.Charset;

import org.apache.uima.cas.CAS;
import org.apache.uima.cas.CASException;
import org.apache.uima.collection.CasConsumer_ImplBase;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.resource.ResourceProcessException;
import org.apache.uima.util.Level;
import org.apache.uima.util.Logger;

public class ConsumerBase extends CasConsumer_ImplBase{	
	private static final String PARAM_ENCODING = "Encoding";
		
	protected JCas jCas;
	protected DocumentMetaData metaData;
	protected Logger logger;
	protected Charset charset;
	
	@Override
	public void initialize() throws ResourceInitializationException {
		super.initialize();
		logger = getUimaContext().getLogger();
		String charsetName = null;
		// Any failure here, such as a missing parameter or an unknown charset name, falls back to
		// Utils.defaultCharset(). The message then shows whatever name was read, possibly null.
		try{		
			charsetName = (String) getConfigParameterValue(PARAM_ENCODING);
			charset = Charset.forName(charsetName);			
		}catch(Exception ex){
			logger.log(Level.WARNING, "Illegal encoding '"+charsetName+"'. Using default encoding '"+"UTF-8"+"'.");
			charset = Utils.defaultCharset();
		}
	}	
	
	@Override
	public void processCas(CAS aCAS) throws ResourceProcessException {
		try {
			jCas = aCAS.getJCas();
		} catch (CASException e) {
			logger.log(Level.WARNING, "Couldn't get JCas from CAS");
			// The CASException is rethrown wrapped so the failure reaches the framework instead of
			// leaving jCas unset.
			throw new ResourceProcessException(e);
		}		
		// This overwrites the previous document's metadata on each call.
		metaData = Utils.getMetaData(jCas);
	}
}
