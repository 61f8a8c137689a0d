/*
 * Stand-in for OpenNLP 1.4's English class of this name (not served by any registry): a thin class
 * over OpenNLP 1.5.3, which does the work.
 */
package opennlp.tools.lang.english;

import java.io.File;
import java.io.IOException;

import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;

/**
 * Stand-in for OpenNLP 1.4's English sentence detector (outside code; OpenNLP 1.5 dropped it):
 * an OpenNLP 1.5.3 SentenceDetectorME over the sentence model in the given file.
 */
public class SentenceDetector extends SentenceDetectorME {

    public SentenceDetector(final String modelFile) throws IOException {
        super(new SentenceModel(new File(modelFile)));
    }
}
