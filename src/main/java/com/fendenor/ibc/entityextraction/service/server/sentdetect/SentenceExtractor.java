/*
 * Splits text into sentences with OpenNLP's English SentenceDetector, loading the configured model
 * anew on each call and keeping the latest detector in sdme.
 */
package com.fendenor.ibc.entityextraction.service.server.sentdetect;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;

import java.io.IOException;

import opennlp.tools.lang.english.SentenceDetector;
import opennlp.tools.sentdetect.SentenceDetectorME;

public class SentenceExtractor
extends OpenNLPExtractor {
    SentenceDetectorME sdme;

    public String[] getSentences(String text) throws IOException {
        String[] sentences = null;
        // Model loading failures surface as IOException.
        this.sdme = new SentenceDetector(EntityExtractionConfiguration.sentdetectModel);
        sentences = this.sdme.sentDetect(text);
        return sentences;
    }
}
