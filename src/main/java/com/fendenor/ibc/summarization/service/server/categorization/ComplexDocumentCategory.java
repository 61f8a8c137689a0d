/*
 * Represents a document word with its relevance, its WordNet word sense and lists of related words
 * and categories that are fetched lazily. Every list getter first calls createCategories. On the
 * first access, or the first one after refresh, it asks WordNetCategoryRetriever for categories
 * and WordSenseCategoryFactory for the related-word lists that suit the sense, then marks the
 * object created. Later accesses return the cached lists until refresh clears the flag.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategoryRetriever;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.server.WordSenseCategoryFactory;

import java.util.List;

public class ComplexDocumentCategory implements DocumentCategory {
    private String word;
    private Integer relevance;
    private List<String> antonyms;
    private List<String> synonyms;
    private List<String> hypernyms;
    private List<String> hyponyms;
    private List<ICategory> categories;
    private ICategoryRetriever categoryRetriever;
    private WordSenseConstants wordSenseConstants;
    /**
     * Set only after every lookup in createCategories succeeds, so an exception leaves it false
     * and the next getter retries the whole lookup.
     */
    private boolean created;
    
    public ComplexDocumentCategory(final String word, final int relevance, final WordSenseConstants wsc){
        categoryRetriever = new WordNetCategoryRetriever();
        this.word = word;
        this.relevance = relevance;
        this.wordSenseConstants = wsc;
        created = false;
    }
    
    /**
     * Returns null for every sense but ADJECTIVE, because createCategories fills antonyms only in
     * that branch.
     */
    public List<String> getAntonyms() throws Exception{
        createCategories();
        return antonyms;
    }
    
    public List<String> getHypernyms() throws Exception{
        createCategories();
        return hypernyms;
    } 
    
    /**
     * Hyponyms are filled only for the NOUN sense, so other senses get null.
     */
    public List<String> getHyponyms() throws Exception{
        createCategories();
        return hyponyms;
    }
    
    public List<String> getSynonyms() throws Exception{
        createCategories();
        return synonyms;
    }
    
    /**
     * The categories were computed with the relevance held at the first access; after
     * increaseRelevance they stay unchanged until refresh forces a new lookup.
     */
    public List<ICategory> getCategories() throws Exception{
        createCategories();
        return categories;
    }

    public String getWord() {
        return word;
    }
    
    public Integer getRelevance() {        
        return relevance;
    }
    
    /**
     * Returns the word sense assigned to this DocumentCategory object
     * when it was created.
     */
    public WordSenseConstants getSense(){
        return wordSenseConstants;
    }
    
    /**
     * Turns the created boolean off.  Once it is false, 
     * categories will be created again on the next access.
     */
    public void refresh() {
        created = false;
    }
    
    /**
     * The sense decides which lists are fetched: NOUN gets synonyms, hypernyms and hyponyms; VERB
     * gets synonyms and hypernyms; ADJECTIVE gets synonyms and antonyms. Any other value,
     * including null, falls to the last branch and gets synonyms only.
     */
    private void createCategories() throws Exception{
        if(!created) {
            categories = categoryRetriever.getCategories(word, relevance);
            if(wordSenseConstants == WordSenseConstants.NOUN){
                synonyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.SYNONYM, wordSenseConstants).getRelatedWords(this);
                hypernyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.HYPERNYM, wordSenseConstants).getRelatedWords(this);
                hyponyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.HYPONYM, wordSenseConstants).getRelatedWords(this);                 
            }else if(wordSenseConstants == WordSenseConstants.VERB) {
                synonyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.SYNONYM, wordSenseConstants).getRelatedWords(this);
                hypernyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.HYPERNYM, wordSenseConstants).getRelatedWords(this);
            } else if(wordSenseConstants == WordSenseConstants.ADJECTIVE) {
                synonyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.SYNONYM, wordSenseConstants).getRelatedWords(this);
                antonyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.ANTONYM, wordSenseConstants).getRelatedWords(this);
            } else { //ADVERB
                synonyms = WordSenseCategoryFactory.getInstance().getWordSenseCategory(WordSenseConstants.SYNONYM, wordSenseConstants).getRelatedWords(this);
            }
            created = true;
        }
    }

    /**
     * Changes only the stored relevance; categories already created keep the old value until
     * refresh. A null increment fails on unboxing.
     */
    public void increaseRelevance(Integer increment) {
        this.relevance += increment;
    }

    /**
     * Replaces the categories of this object.
     */
    public void setCategories(List<ICategory> categories) {
        // The replacement lasts only while created is true; before the first access or after
        // refresh, the next getter overwrites it with a new lookup.
        this.categories = categories;
    }
}
