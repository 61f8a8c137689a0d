/*
 * Turns words into categories using WordNet. getRelatedWords collects, for each word, the tagged
 * word forms and derivationally related forms of all its synsets. The getCategories methods merge
 * those related words into a list of Category objects. Merging is by stem: a related word whose
 * stem is contained in an existing category name raises that category's frequency instead of
 * adding a new entry. getRelatedWords releases the WordNetDB singleton after every call, so each
 * call opens the database anew.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.ICategoryRetriever;
import com.fendenor.ibc.summarization.service.common.textutils.Stemmer;
import com.fendenor.ibc.summarization.service.server.miner.ParagraphParser;
import com.fendenor.ibc.summarization.service.server.miner.Paragraphs;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordNetDatabase;
import edu.smu.tspell.wordnet.WordSense;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Retrieves related words based on categories from WordNet.
 */
public class WordNetCategoryRetriever implements ICategoryRetriever{    
        
    /**
     * Only the constructor and accessors use this field; getCategories(File) works on its argument
     * instead.
     */
    private File file;
    
    public WordNetCategoryRetriever() {
    }
   
    public WordNetCategoryRetriever(File file) {
        this.file = file;        
    }
    
    public List<ICategory> getCategories(File file) throws Exception {
        Stopword.getInstance().setStopwordsFile(true, null);
        Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);  
        return getCategories(pars);
    }

    /**
     * Retrieves the categories related to a single word or text.
     */
    public List<ICategory> getCategories(String text, Integer relevance) throws Exception {
        Stopword.getInstance().setStopwordsFile(true, null);
        // The text is wrapped as a single FrequentedWord, with the relevance as its count, so it
        // can go through getRelatedWords.
        FrequentedWord fw = new FrequentedWord(text, relevance);
        List<FrequentedWord> fws = new LinkedList<FrequentedWord>();
        fws.add(fw);
        List<ICategory> categories = new LinkedList<ICategory>();
        
        Map<String, List<String>> cats = getRelatedWords(fws);
        Iterator<String> it = cats.keySet().iterator();
        while(it.hasNext()){            
            List<String> relatedWords = cats.get(it.next());         
            for(String relatedWord : relatedWords) {
                String stem = findStem(relatedWord, categories);
                // A related word that equals the input text and has no stem match reaches
                // incrementCount with null, which matches no category, so the input word itself is
                // never added.
                if(stem == null && !relatedWord.equals(text)) {                
                    categories.add(new Category(relatedWord));
                } else {
                    incrementCount(stem, categories);
                }
            }
        }
        return categories;
    }    
    
    /**
     * Retrieves a list of categories for a group of most frequently appearing
     * words in the text.  A category is either a synonym or derivationally
     * related form of the word.
     * @param mfWords
     * @return categories
     */
    public Map<String, List<String>> getRelatedWords(List<FrequentedWord> mfWords) {   
        // The map to hold the categories from WordNet.
        Map<String, List<String>> categoryMap = new HashMap<String, List<String>>();
        WordNetDatabase db = WordNetDB.getInstance().getDb();
        for(FrequentedWord fw : mfWords) {
            List<String> catSet = new LinkedList<String>();

            // Every synset of the word is used, not just the first, so forms from all senses are
            // gathered and the same form can appear more than once.
            Synset[] synsets = db.getSynsets(fw.getWord());
            for(Synset syn : synsets) {
               
                WordSense[] ws = syn.getDerivationallyRelatedForms(fw.getWord());
                String[] wordForms = syn.getWordForms();
                for(int i = 0;i<wordForms.length;i++){
                    // Only word forms with a positive tag count are kept.
                    int tagCount = syn.getTagCount(wordForms[i]);
                    if(tagCount > 0)
                        catSet.add(wordForms[i]);
                }
                for(WordSense wordSense : ws) {
                    String origStr = wordSense.toString();
                    // Takes the text between the first '[' and the first ']' of the sense's string
                    // form, splits it on commas, and adds each piece unchanged.
                    String catStr = origStr.substring(origStr.indexOf("[") + 1, origStr.indexOf("]"));
                    String[] catNames = catStr.split(",");
                    for(String catName : catNames)
                        catSet.add(catName);                     
                }
            }
            // The map is keyed by the word, so a word that appears twice in mfWords overwrites its
            // earlier entry.
            categoryMap.put(fw.getWord(), catSet);
        }
        // Dropping the singleton makes the next WordNetDB.getInstance build a new instance.
        WordNetDB.getInstance().destroyDB();
        db=null;
        return categoryMap;        
    }
    
    public File getFile() {
        return this.file;        
    }

    public void setFile(File file) {
        this.file = file;
    }
    
    /**
     * Retrieves the most frequent word and the root words of the 
     * most frequent words.
     * 
     * @return a list of categories for a document text.
     */    
    private List<ICategory> getCategories(Paragraphs pars) {
        List<ICategory> categories = new ArrayList<ICategory>();        
        // Only the ten most frequent words seed the list, each with its count as its frequency.
        // For example, a word seen 7 times starts at 7 and gains 1 for each related word whose
        // stem its name contains.
        List<FrequentedWord> mfwList = pars.getMostFrequentWords(10);
        for(FrequentedWord word : mfwList) {
            ICategory mfwCat = new Category(word.getWord());            
            mfwCat.setFrequeny(word.getNumTimesAppeared());
            categories.add(mfwCat);
        }    
        Map<String, List<String>> cats = getRelatedWords(mfwList);
        Iterator<String> it = cats.keySet().iterator();
        while(it.hasNext()){
            List<String> relatedWords = cats.get(it.next());
            for(String relatedWord : relatedWords) {
                String stem = findStem(relatedWord, categories);
                if(stem == null) {                
                    categories.add(new Category(relatedWord));
                }else {
                    incrementCount(stem, categories);
                }
            }
        }
        return categories;
    }    
        
    /**
     * Raises only the first category whose name equals the stem, ignoring case. findStem returns
     * an existing name, so a non-null stem always finds its category.
     */
    private void incrementCount(String stem, List<ICategory> categories) {
        for(ICategory catObj : categories) {
           String categoryName = catObj.getCategory();
           if(categoryName.equalsIgnoreCase(stem)) {
               catObj.setFrequeny(catObj.getFrequency() + 1);
               break;
           }
        }
        return;
    }    
    
    private String findStem(String term, List<ICategory> catList) {
        // Matching is by substring: the first category whose lowercased name contains the
        // lowercased stem is returned, so the order of the list decides which category gets the
        // credit.
        String stemStr = Stemmer.getInstance().strictStem(term).toLowerCase();
        for(ICategory cat : catList) {
            String categoryName = cat.getCategory();
            if(categoryName.toLowerCase().contains(stemStr)){
                return categoryName;
            }
        }
        return null;
    }    
}
