/*
 * Stand-in for OpenNLP 1.4's English class of this name (not served by any registry): a thin class
 * over OpenNLP 1.5.3, which does the work.
 */
package opennlp.tools.lang.english;

import java.io.File;
import java.io.IOException;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

/**
 * Stand-in for OpenNLP 1.4's English tokenizer (outside code; OpenNLP 1.5 dropped it): an
 * OpenNLP 1.5.3 TokenizerME over the token model in the given file.
 */
public class Tokenizer extends TokenizerME {

    public Tokenizer(final String modelFile) throws IOException {
        super(new TokenizerModel(new File(modelFile)));
    }
}
