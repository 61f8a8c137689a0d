/*
 * Part-of-speech tags raw text or pre-split tokens with OpenNLP's English PosTagger and turns the
 * best tag sequence into PosTagEntity pairs. Raw text is split into sentences and tokens by
 * SentenceTokenizer, then tagged through the token overload. The tokens field carries the last
 * tagged tokens from getTags to returnTagsList, so the list methods rely on that call order within
 * one instance.
 */
package com.fendenor.ibc.entityextraction.service.server.postag;

import com.fendenor.ibc.entityextraction.service.common.OpenNLPExtractor;
import com.fendenor.ibc.entityextraction.service.common.configuration.EntityExtractionConfiguration;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.server.token.SentenceTokenizer;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import opennlp.tools.lang.english.PosTagger;
import opennlp.tools.postag.POSDictionary;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.util.InvalidFormatException;

public class EntityTagger
extends OpenNLPExtractor {
    private SentenceTokenizer st = new SentenceTokenizer();
    private String[] tokens;

    public String[][] getTags(String[] tokens, boolean caseSensitive, int numTaggings) throws IOException, InvalidFormatException {
        // The model and dictionary are loaded anew on every call; caseSensitive governs dictionary
        // lookups.
        POSTaggerME tagger = new PosTagger(EntityExtractionConfiguration.posTagModel, new POSDictionary(EntityExtractionConfiguration.posTagDict, caseSensitive));
        // Stored before tagging so returnTagsList can pair each tag with its token.
        this.setTokens(tokens);
        // Returns up to numTaggings candidate sequences, best first, each holding one tag per
        // token.
        return tagger.tag(numTaggings, tokens);
    }

    public String[][] getTags(String text, boolean caseSensitive, int numTaggings) throws IOException, InvalidFormatException {
        String[] tokens = this.st.tokenize(text);
        return this.getTags(tokens, caseSensitive, numTaggings);
    }

    public List<PosTagEntity> getTagsList(String text, boolean caseSensitive, int numTaggings) throws IOException, InvalidFormatException {
        String[][] tags = this.getTags(text, caseSensitive, numTaggings);
        return this.returnTagsList(tags);
    }

    public List<PosTagEntity> getTagsList(String[] tokens, boolean caseSensitive, int numTaggings) throws IOException, InvalidFormatException {
        String[][] tags = this.getTags(tokens, caseSensitive, numTaggings);
        return this.returnTagsList(tags);
    }

    public String[] getTokens() {
        return this.tokens;
    }

    public void setTokens(String[] tokens) {
        this.tokens = tokens;
    }

    /**
     * Pairs each token with its tag from the best tag sequence, the first row.
     */
    private List<PosTagEntity> returnTagsList(String[][] tags) {
        LinkedList<PosTagEntity> entities = new LinkedList<PosTagEntity>();
        String[] tokens = this.getTokens();
        // Math.min caps this loop at one pass, or none when no sequence came back, which yields an
        // empty list.
        for (int i = 0; i < Math.min(tags.length, 1); ++i) {
            // Walks the stored tokens, so a row shorter than them would throw; for example, tokens
            // [a, b] with rows [[DT, NN]] give a/DT and b/NN.
            for (int j = 0; j < tokens.length; ++j) {
                String token = tokens[j];
                String posTag = tags[i][j];
                entities.add(new PosTagEntity(token, posTag));
            }
        }
        return entities;
    }
}
