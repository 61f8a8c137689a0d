/*
 * Stand-in for OpenNLP 1.4's English class of this name (not served by any registry): a thin class
 * over OpenNLP 1.5.3, which does the work.
 */
package opennlp.tools.lang.english;

import java.io.File;
import java.io.IOException;

import opennlp.tools.postag.POSDictionary;
import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;

/**
 * Stand-in for OpenNLP 1.4's English part-of-speech tagger (outside code; OpenNLP 1.5 dropped
 * it): an OpenNLP 1.5.3 POSTaggerME over the POS model in the given file, limited to the tags of
 * the given dictionary.
 */
public class PosTagger extends POSTaggerME {

    public PosTagger(final String modelFile, final POSDictionary dictionary) throws IOException {
        super(new POSModel(new File(modelFile)).getPosModel(), dictionary);
    }
}
