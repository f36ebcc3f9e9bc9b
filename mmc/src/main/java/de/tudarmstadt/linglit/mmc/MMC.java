package de.tudarmstadt.linglit.mmc;

import java.io.File;
import java.io.IOException;

import org.apache.uima.UIMAFramework;
import org.apache.uima.collection.CollectionProcessingEngine;
import org.apache.uima.collection.metadata.CpeDescription;
import org.apache.uima.resource.ResourceInitializationException;
import org.apache.uima.util.InvalidXMLException;
import org.apache.uima.util.XMLInputSource;

/**
 * Main class for the MMC project.
 * 
 */
public class MMC {
	public static final String COLLECTION_ID = "MMC";

	/**
	 * Default descriptor, resolved against the working directory.
	 */
	private static final String DEFAULT_CPE_DESC = "desc"
			+ File.separator + "CPE" +
			File.separator + "error.xml";

	/**
	 * The main function
	 * 
	 * @throws InvalidXMLException
	 * @throws ResourceInitializationException
	 * @throws IOException
	 */
	public static void main(String[] args) throws InvalidXMLException,
			ResourceInitializationException, IOException {
		MMC mmc = new MMC();
		try {
			// Any exception here, including a missing argument, falls back to the default
			// descriptor; a failure in that second run leaves main.
			mmc.run(args[0]);
		} catch (Exception e) {
			mmc.run(DEFAULT_CPE_DESC);
		}
	}

	/**
	 * Run the collection processing engine
	 * 
	 * @throws InvalidXMLException
	 * @throws ResourceInitializationException
	 * @throws IOException
	 */
	public void run(String descriptor) throws IOException,
			InvalidXMLException, ResourceInitializationException {
		// read CPE configuration
		File descriptorFile = new File(descriptor);
		XMLInputSource xmlInput = new XMLInputSource(descriptorFile);
		CpeDescription cpeDesc = UIMAFramework.getXMLParser()
				.parseCpeDescription(xmlInput);

		// create CPE
		CollectionProcessingEngine cpe = UIMAFramework
				.produceCollectionProcessingEngine(cpeDesc, null, null);

		// run CPE
		cpe.process();
	}
}
