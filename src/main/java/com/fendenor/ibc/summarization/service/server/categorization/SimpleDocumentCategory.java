/*
 * Represents a document word with its relevance and word sense, and answers each request with a
 * fresh lookup and no caching. Every getter asks WordSenseCategoryFactory or the
 * WordNetCategoryRetriever again, so repeated calls repeat the WordNet work. All four related-word
 * kinds are offered whatever the sense is.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategoryRetriever;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.server.WordSenseCategoryFactory;

import java.util.List;

import org.apache.log4j.Logger;

public class SimpleDocumentCategory implements DocumentCategory {
    private static final Logger LOG = Logger.getLogger(SimpleDocumentCategory.class);
    private String word;
    private Integer relevance;
    private WordSenseConstants wordSenseConstants;
    private ICategoryRetriever categoryRetriever;
    
    public SimpleDocumentCategory(String word, WordSenseConstants wsc, Integer relevance) {
        this.word = word;
        this.wordSenseConstants = wsc;
        this.relevance = relevance;
        categoryRetriever = new WordNetCategoryRetriever();
    }
    
    public List<String> getAntonyms() throws Exception {
        return WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.ANTONYM, wordSenseConstants).getRelatedWords(this);
    }
    
    public List<ICategory> getCategories() throws Exception {
        // Relevance is read at call time, so increaseRelevance changes what later lookups receive.
        return categoryRetriever.getCategories(word, relevance);
    }
    
    public List<String> getHyponyms() throws Exception {
        return WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.HYPONYM, wordSenseConstants).getRelatedWords(this);
    }
    
    public List<String> getSynonyms() throws Exception {
        return WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.SYNONYM, wordSenseConstants).getRelatedWords(this);
    }
    
    public List<String> getHypernyms() throws Exception {
        return WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.HYPERNYM, wordSenseConstants).getRelatedWords(this);
    }
    
    public String getWord() {
        return word;
    }
    
    public WordSenseConstants getSense(){
        return wordSenseConstants;
    }
    public Integer getRelevance() {        
        return relevance;
    }
    
    /**
     * Only used in complex doc type
     */
    public void refresh() {
        // There is no cached state to reset, so this only logs a warning.
        LOG.warn("Refresh called from SimpleDocumentCategory object.");        
    }

    /**
     * This method is only used in ComplexDocumentCategory
     */
    public void setCategories(List<ICategory> categories) {
        // The list passed in is ignored, because getCategories always performs a new lookup.
        LOG.warn("setCategories called from SimpleDocumentCategory object.");        
    }

    public void increaseRelevance(Integer increment) {
        // A null increment fails on unboxing, and the sum wraps past Integer.MAX_VALUE as int
        // arithmetic does.
        this.relevance += increment;
    }
}
