package de.tudarmstadt.linglit.mmc.annotator;

import de.tudarmstadt.linglit.mmc.type.DocumentMetaData;
import de.tudarmstadt.linglit.mmc.util.Utils;

import org.apache.uima.UimaContext;
import org.apache.uima.analysis_component.JCasAnnotator_ImplBase;
import org.apache.uima.analysis_engine.AnalysisEngineProcessException;
import org.apache.uima.jcas.JCas;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.Logger;

/**
 * Base class for annotators.
 *
 */
public abstract class AnnotatorBase extends JCasAnnotator_ImplBase {
	
	/**
	 * If true the annotators will log their doing to help them
	 * identify bugs.
	 */
	private static final String PARAM_LOG = "Log";
	protected boolean pLog;
	
	protected JCas jCas; // document container. The important part
	protected Logger logger; // to log stuff
	protected DocumentMetaData metaData;
	
	/**
	 * @see org.apache.uima.analysis_component.AnalysisComponent#initialize(org.apache.uima.UimaContext)
	 */
	public void initialize(UimaContext aContext) throws ResourceInitializationException {
		// Log
		try {
			// An absent "Log" value unboxes null and throws NullPointerException, so logging
			// defaults to off.
			pLog = (Boolean)aContext.getConfigParameterValue(PARAM_LOG);
		} catch (NullPointerException e) {
			pLog = false;
		}

		// Subclasses use the logger in their own initialize, so they must call this first.
		this.logger = aContext.getLogger();
	}

	/**
	 * @see org.apache.uima.analysis_component.JCasAnnotator_ImplBase#process(org.apache.uima.jcas.JCas)
	 */
	public void process(JCas aJCas) throws AnalysisEngineProcessException {
		// Subclasses must call this before touching jCas or metaData, which are replaced for every
		// document.
		this.jCas = aJCas;
		this.metaData = Utils.getMetaData(this.jCas);
	}
}
