/* Stand-in for OpenNLP 1.4's English sentence detector, which no registry serves: it hands on to OpenNLP 1.9's SentenceDetectorME. */
package opennlp.tools.lang.english;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

public class SentenceDetector {

    private final SentenceDetectorME detector;

    /** modelName is the path of an OpenNLP sentence model file such as en-sent.bin. */
    public SentenceDetector(String modelName) throws IOException {
        InputStream in = new FileInputStream(modelName);
        try {
            detector = new SentenceDetectorME(new SentenceModel(in));
        } finally {
            in.close();
        }
    }

    public String[] sentDetect(String text) {
        return detector.sentDetect(text);
    }
}
