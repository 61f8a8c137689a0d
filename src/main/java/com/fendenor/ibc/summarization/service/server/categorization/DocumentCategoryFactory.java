/*
 * Builds DocumentCategory objects for a word, choosing the complex or simple kind from the
 * requested constant and the word sense from WordNet. getDocumentCategory looks up the sense
 * first, so a word that WordNet does not know raises InvalidSenseException before any object is
 * made.
 */
package com.fendenor.ibc.summarization.service.server.categorization;

import com.fendenor.ibc.summarization.service.common.exceptions.InvalidSenseException;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategoryConstants;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordNetDatabase;

public class DocumentCategoryFactory {

    private static final DocumentCategoryFactory uniqueInstance = new DocumentCategoryFactory();    
    /**
     * Holds the last object built; every call overwrites it, and it is shared by all callers of
     * the singleton.
     */
    private DocumentCategory dc;
    
    private DocumentCategoryFactory() {
        
    }
        
    public static DocumentCategoryFactory getInstance(){
        return uniqueInstance;
    }

    /**
     * COMPLEX gives a ComplexDocumentCategory, and every other constant falls to the default and
     * gives a SimpleDocumentCategory. A null relevance with COMPLEX fails when it is unboxed for
     * the constructor's int.
     */
    public DocumentCategory getDocumentCategory(DocumentCategoryConstants doc, String word, Integer relevance) throws InvalidSenseException {
        switch(doc){
            case COMPLEX:
                dc = new ComplexDocumentCategory(word, relevance, getWordSense(word));
                break;
            default:
                dc = new SimpleDocumentCategory(word, getWordSense(word), relevance);                
                break;
        }
        return dc;
    }
    
    /**
     * Only the first synset that WordNet returns decides the sense: NOUN, VERB and ADVERB map
     * directly, and any other synset type becomes ADJECTIVE.
     */
    private WordSenseConstants getWordSense(String word) throws InvalidSenseException{
        WordSenseConstants wsc = null;
        WordNetDatabase db = WordNetDB.getInstance().getDb();
        Synset[] synsets = db.getSynsets(word);
        Synset synset = null;
        if(synsets.length > 0) {
            synset = synsets[0];
            SynsetType type = synset.getType();
            if(type == SynsetType.NOUN)
                wsc = WordSenseConstants.NOUN;
            else if(type == SynsetType.VERB)
                wsc = WordSenseConstants.VERB;
            else if(type == SynsetType.ADVERB)
                wsc = WordSenseConstants.ADVERB;
            else
                wsc = WordSenseConstants.ADJECTIVE;
        }else {
            throw new InvalidSenseException("The word: " + word + " does not contain a valid word sense");            
        }
        return wsc;
    }
}
