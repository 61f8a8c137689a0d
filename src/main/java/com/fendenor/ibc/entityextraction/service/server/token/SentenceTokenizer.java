/*
 * Turns text into one flat token array: SentenceExtractor splits it into sentences, then OpenNLP's
 * English Tokenizer splits each sentence, and the tokens are concatenated in sentence order.
 */
package com.fendenor.ibc.entityextraction.service.server.token;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.server.sentdetect.SentenceExtractor;

import java.io.IOException;
import java.util.ArrayList;

import opennlp.tools.lang.english.Tokenizer;

public class SentenceTokenizer
extends OpenNLPExtractor {
    private SentenceExtractor se = new SentenceExtractor();

    public String[] tokenize(String[] sentences) throws IOException {
        ArrayList<String> tokens = new ArrayList<String>();
        // Loaded once per call and reused across all sentences.
        Tokenizer tokenizer = new Tokenizer(EntityExtractionConfiguration.tokModel);
        for (int i = 0; i < sentences.length; ++i) {
            String[] tokensArray = tokenizer.tokenize(sentences[i]);
            for (int j = 0; j < tokensArray.length; ++j) {
                tokens.add(tokensArray[j]);
            }
        }
        // An empty sentence array yields an empty token array.
        return tokens.toArray(new String[tokens.size()]);
    }

    public String[] tokenize(String text) throws IOException {
        // Sentence splitting comes first so the tokenizer sees one sentence at a time.
        String[] sentences = this.se.getSentences(text);
        return this.tokenize(sentences);
    }
}
