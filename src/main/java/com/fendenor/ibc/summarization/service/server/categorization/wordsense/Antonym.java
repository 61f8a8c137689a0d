package com.fendenor.ibc.summarization.service.server.categorization.wordsense;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.WordSense;

import java.util.LinkedList;
import java.util.List;

/**
 * The Antonym class retrieves related words that are antonyms for the
 * actual text word (retrieved via the DocumentCategory.getWord() method).
 * The relevance of the category is increased each time an antonym
 * equal to the text word is encountered.
 *
 */
public class Antonym extends WordSenseCategory {

    public Antonym(WordSenseConstants sense) {

        super(sense);
    }

    /**
     * Antonyms are returned in first-seen order without duplicates. The contains check scans the
     * list, so each addition costs time linear in its length.
     */
    @Override
    public List<String> getRelatedWords(DocumentCategory documentCategory) {

        String word = documentCategory.getWord();
        List<String> antonyms = new LinkedList<String>();

        // No synset type is passed here, unlike Hypernym and Hyponym.
        Synset[] synsets = getDb().getSynsets(word);
        for(Synset syn : synsets){
            WordSense[] wordSenses = syn.getAntonyms(word);
            // Populate the antonym List with each un-encountered
            // antonym found.
            for(WordSense wordSense : wordSenses){
                String antonym = wordSense.getWordForm();
                // If the antonym exactly equals the text word, increase
                // the relevance of the category by 1.
                // Otherwise, if the the antonym is not already found in the list,
                // add it to the list of antonyms to return.
                if (!antonym.equals(word)) {
                    if(!antonyms.contains(antonym))
                        antonyms.add(antonym);
                } else {
                    // This adds 1 per match, so a word that is its own antonym in two synsets
                    // raises relevance by 2.
                    documentCategory.increaseRelevance(1);
                }
            }
        }

        return antonyms;
    }
}
