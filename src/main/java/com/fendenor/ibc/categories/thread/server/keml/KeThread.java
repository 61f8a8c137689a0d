/*
 * Derives new categories for every indexed file tagged with metaDataTag, in one pass on a
 * minimum-priority thread that the constructor starts. run gathers matching files through
 * getFileResources and splits each file's tag text after the first colon into tokens. It counts
 * each kept token across the whole collection and keeps the words whose count divided by the
 * number of files exceeds inclusionRatio. For each file it merges the existing categories with the
 * kept words found among that file's tokens and replaces its CATEGORY annotations with the result.
 * quickSleep pauses sleepTime milliseconds between steps.
 */
package com.fendenor.ibc.categories.thread.server.keml;

import com.fendenor.ibc.categories.thread.common.keml.KemlFileResource;
import com.fendenor.ibc.categories.thread.common.keml.KemlWord;
import com.fendenor.ibc.categories.thread.common.keml.utils.KemlWordSorter;
import com.fendenor.ibc.summarization.service.common.textutils.Stemmer;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceException;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.SearcherException;
import com.fendenor.searcher.search.hit.HitDocumentHandler;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

@SuppressWarnings("UnusedDeclaration")
public class KeThread implements Runnable {
    private static final Logger LOG = Logger.getLogger(KeThread.class);

    private Thread thread;
    private SearchService ss;
    private String metaDataTag;
    /**
     * Fraction that a word's count divided by the number of found files must strictly exceed for
     * the word to be kept.
     */
    private final double inclusionRatio;
    
    private int sleepTime = 0;
    
    public KeThread(final String metaDataTag, final int sleepTime, final double inclusionRatio){
        this.metaDataTag = metaDataTag;
        this.sleepTime = sleepTime;
        this.inclusionRatio = inclusionRatio;
        ss = SearchServiceFactory.getFactory().createService();
        LOG.debug("Initializing KeThread: " + this.getClass().getName());
        thread = new Thread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    @Override
    public synchronized void run() {

        Thread currentThread = Thread.currentThread();
        while(this.thread == currentThread){

            List<KemlFileResource> res = this.getFileResources(this.metaDataTag);
            quickSleep();

            List<KemlWord> titleTokens = new LinkedList<KemlWord>();
            for(KemlFileResource k : res){
                // Keeps only the text after the first colon; with no colon, indexOf gives -1, so
                // the whole string is kept. For "x: Data, mining" the result is " Data, mining".
                String subTags = k.getTags().substring((k.getTags().indexOf(':')+1), k.getTags().length());
                // Splits on runs of whitespace and commas; the leading space in " Data, mining"
                // yields an empty first token, which the length check below drops.
                String[] tokens = subTags.split("[\\s,]+");
                k.setTokens(tokens);
                // Set the number of times this token has been seen
                for(String token : tokens){
                    // Drops null, single-character, stopword and literal "null" tokens; the
                    // stopword check runs on the token as written, before lower-casing.
                    if(token != null &&
                       token.length() > 1 &&
                       !Stopword.getInstance().containsWord(token) &&
                       !token.equals("null")){

                        // Lookup ignores case and new words are stored lower-cased, so "Data" and
                        // "data" share one count. Every occurrence counts, including repeats
                        // within one file, so a count can exceed the number of files.
                        if(!this.hasToken(titleTokens, token)){
                            KemlWord kw = new KemlWord(token.toLowerCase());
                            titleTokens.add(kw);
                        }
                        else{
                            KemlWord kw = getWord(titleTokens, token);
                            kw.incrementCount();
                        }
                    }
                }
            }
            // Sort the words by count
            Collections.sort(titleTokens, new KemlWordSorter());
            // Is the word contained in greater than x-% of the collection
            List<KemlWord> includedWords = new LinkedList<KemlWord>();
            // We convert size to double in order to force float division
            double collSize = res.size()*1.0;
            for(KemlWord kw : titleTokens){
                // Example: with 10 files and inclusionRatio 0.3, a count of 4 gives 0.4 and is
                // kept, while a count of 3 gives exactly 0.3 and is not. An empty result leaves
                // titleTokens empty, so the division by zero never runs.
                if(((kw.getCount()*1.0)/collSize) > this.inclusionRatio){
                    // Strip non-word characters left over from tokenizing
                    String cleanedWord = kw.getWord().replaceAll("\\W","");
                    // Skip words whose stem is already included
                    if(!this.stemExists(cleanedWord, includedWords) && !Stopword.getInstance().containsWord(cleanedWord)){
                        // Explicitly lower case
                        kw.setWord(cleanedWord.toLowerCase());
                        LOG.debug("Including: " + cleanedWord);
                        includedWords.add(kw);
                    }
                }
            }
            
            for(KemlFileResource kfr : res){
                String[] categories = this.getCategories(kfr.getPath());
                // Merges the file's current categories with the kept words that occur among its
                // own tokens; entries containing InTitle or InHeader are dropped and duplicates
                // removed.
                List<String> catsToAdd = this.getFinalCategories(categories, this.getNewCategories(kfr.getTokens(), includedWords));
                if(catsToAdd != null && catsToAdd.size() > 0){
                    IndexService is = IndexServiceFactory.getFactory().getService();
                    LOG.debug("Removing categories if existing.");
                    String[] catsToRemoveArray = this.getCategories(kfr.getPath());
                    List<String> catsToRemove = new LinkedList<String>();
                    // A null array means the category lookup threw or found no resource; the file
                    // then keeps its annotations unchanged.
                    if(catsToRemoveArray != null){
                        for(int x = 0; x < catsToRemoveArray.length; x ++){
                            catsToRemove.add(catsToRemoveArray[x]);
                        }
                        // All current categories are removed before the merged list is added, so
                        // the merged list replaces the old set; reversing the two calls would
                        // strip the new categories.
                        is.removeAnnotations(kfr.getPath(),catsToRemove, IndexService.AnnotationType.CATEGORY);
                        LOG.debug("Adding new categories to document.");
                        is.addAnnotations(kfr.getPath(), catsToAdd, IndexService.AnnotationType.CATEGORY);
                    }
                    else{
                        LOG.warn("Could not locate categories for this file due to an unknown error condition.");
                    }
                }
                quickSleep();
            }
            // Stop the thread after a single pass
            this.close();
        }
    }
    
    public void close(){
        LOG.debug("Closing KeThread: " + this.getClass().getName());
        this.thread = null;
    }
    
    /**
     * Collects one KemlFileResource per search hit whose category text mentions the tag. The tag
     * itself is the query, with Integer.MAX_VALUE as the result limit. The list is read right
     * after searchAll returns, so hits must reach the handler before then. A
     * SearchServiceException is logged, and whatever was collected is returned, possibly an empty
     * list.
     */
    private synchronized List<KemlFileResource> getFileResources(final String documentTag){

        LOG.debug("Searching indexes for tag: " + documentTag);
        final List<KemlFileResource> resources = new LinkedList<KemlFileResource>();
        
        final SearchProperties sp = new SearchProperties(documentTag, Integer.MAX_VALUE);

        List<String> fields = new LinkedList<String>();

        final ResourceFieldContainer.BaseField catMetatData  = ResourceFieldContainer.BaseField.CATEGORY_META_DATA;
        final ResourceFieldContainer.BaseField catsField = ResourceFieldContainer.BaseField.CATEGORIES;
        final ResourceFieldContainer.BaseField filePath  = ResourceFieldContainer.BaseField.RESOURCE_URI;

        fields.add(catMetatData.name());
        fields.add(catsField.name());
        fields.add(filePath.name());
        try {
            ss.searchAll(sp, new HitDocumentHandler() {
                @Override
                public void invalidQuery(SearcherQuery query) {}

                @Override
                public void searchError(SearcherException err) {
                    LOG.error("Error searching for document: ", err);
                }

                @Override
                public void addRepository(Repository repository) {}

                @Override
                public void addResource(SearchResource resource, float score) {
                    
                    // Prefers the CATEGORY_META_DATA field; when it is absent, the first
                    // comma-separated category containing the tag is used instead.
                    String categoryMetaData = resource.getString(catMetatData, null);
                    LOG.debug("CategoryMetaData: " + categoryMetaData);
                    if(categoryMetaData == null){
                        String categories = resource.getString(catsField, "");
                        String[] catsArray = categories.split(",");
                        for(String str : catsArray){
                            if(str.contains(documentTag)){
                                categoryMetaData = str;
                                LOG.debug("CATEGORY META DATA STRING: " + categoryMetaData);
                                break;
                            }
                        }
                    }
                    String path = resource.getString(filePath, null);
                    // Empty and one-character values are dropped; the path is stored as read and
                    // may be null.
                    if(categoryMetaData != null && categoryMetaData.length() > 1){
                        resources.add(new KemlFileResource(path, categoryMetaData, null));
                    }
                }
                
                @Override
                public List<String> getFields() {
                    return fields;
                }
            });
        } catch (SearchServiceException e) {
            LOG.error("Error searching for document: ", e);
        }
        LOG.debug("Size of returned found resources: " + resources.size());
        return resources;
    }
    
    /**
     * Returns the file's categories split on commas, or null when the lookup throws or returns
     * null or an empty list. If several resources come back, the last one wins; an empty field
     * yields one empty string, which getFinalCategories discards.
     */
    private String[] getCategories(final String filePath){
        String[] catsArray = null;
        final String field = ResourceFieldContainer.BaseField.CATEGORIES.name();
        List<String> fields = new LinkedList<String>();
        fields.add(field);
        try {
            List<SearchResource> srs = ss.getResources(filePath, fields);
            if(srs != null){
                for(SearchResource sr : srs){
                    catsArray = sr.getString(ResourceFieldContainer.BaseField.CATEGORIES, "").split(",");
                }
            }
        } catch (SearchServiceException e) {
            LOG.warn("No categories were found in the index for: " + filePath);
            LOG.error(e.getMessage());
        }
        return catsArray;
    }
    
    private boolean hasToken(final List<KemlWord> tokens, final String token){
        boolean tokenExists = false;
        for(KemlWord kw : tokens){
            if(kw.getWord().equalsIgnoreCase(token)){
                tokenExists = true;
                break;
            }
        }
        return tokenExists;
    }

    /**
     * Returns the first word equal to token ignoring case, or null; run calls it only after
     * hasToken has found a match.
     */
    private KemlWord getWord(final List<KemlWord> titleTokens, final String token) {
        KemlWord word = null;
        for(KemlWord kw : titleTokens){
            if(kw.getWord().equalsIgnoreCase(token)){
                word = kw;
                break;
            }
        }
        return word;
    }

    /**
     * For each kept word, adds every file token equal to it ignoring case, lower-cased; a word
     * repeated in the file appears repeatedly here, and getFinalCategories later removes the
     * duplicates.
     */
    private List<String> getNewCategories(final String[] tokens, final List<KemlWord> includedWords) {
        List<String> cats = new LinkedList<String>();
        for(KemlWord kw : includedWords){
            for(String s : tokens){
                if(s.equalsIgnoreCase(kw.getWord())){
                    cats.add(s.toLowerCase());
                }
            }
        }
        return cats;
    }

    /**
     * Builds an ordered, duplicate-free list with existing non-empty categories first and new ones
     * after, excluding any entry containing InTitle or InHeader. Existing entries are not trimmed,
     * so " data" and "data" stay distinct.
     */
    private List<String> getFinalCategories(final String[] categories, final List<String> newCats) {
        Set<String> set = new LinkedHashSet<String>();
        if(categories != null){
            for(String s : categories){
                if(!s.isEmpty() && !s.contains("InTitle") && !s.contains("InHeader")){
                    set.add(s);
                }
            }
        }
        for(String s : newCats){
            if(!s.contains("InTitle") && !s.contains("InHeader")){
                set.add(s);
            }
        }
        List<String> cats = new LinkedList<String>();
        cats.addAll(set);
        return cats;
    }
    
    /**
     * Strict-stems the word, lower-cases the stem and reports whether any kept word contains it as
     * a substring.
     */
    private boolean stemExists(final String cleanedWord, final List<KemlWord> includedWords) {
        boolean exists = false;
        final String stem = Stemmer.getInstance().strictStem(cleanedWord).toLowerCase();
        for(KemlWord kw : includedWords){
            if(kw.getWord().toLowerCase().contains(stem)){
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * An interrupt is logged and swallowed, and the caller carries on; Thread.sleep clears the
     * interrupt flag when it throws.
     */
    private void quickSleep() {
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            LOG.error("Thread sleep error");
            e.printStackTrace();
        }
    }
}
