package com.fendenor.ibc.summarization.service.server.categorization.wordsense;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.impl.file.synset.NounReferenceSynset;

import java.util.LinkedList;
import java.util.List;

/**
 * The Hyponym class retrieves related words that are Hyponyms for the
 * actual text word (retrieved via the DocumentCategory.getWord() method).
 * The relevance of the category is increased each time a Hyponym
 * equal to the text word is encountered.
 *
 */
public class Hyponym extends WordSenseCategory {

    public Hyponym(WordSenseConstants sense) {

        super(sense);
    }

    @Override
    public List<String> getRelatedWords(DocumentCategory documentCategory) {

        String word = documentCategory.getWord();
        // Always a noun lookup, whatever sense was given to the constructor.
        SynsetType synsetType = SynsetType.NOUN;
        Synset[] synsets = getDb().getSynsets(word, synsetType, true);
        return getHyponyms(synsets, word, documentCategory);
    }

    private List<String> getHyponyms(Synset[] synsets, String origWord,
                                     DocumentCategory documentCategory) {

        // Hyponyms are kept in first-seen order. The contains check keeps the list free of
        // duplicates across all synsets.
        List<String> senses = new LinkedList<String>();
        for (Synset synset : synsets) {
            // The cast relies on the database returning NounReferenceSynset instances for noun
            // lookups. Any other Synset implementation throws ClassCastException.
            NounSynset hyps[] = ((NounReferenceSynset)synset).getHyponyms();
            for (NounSynset ns : hyps) {
                String[] wordForms = ns.getWordForms();
                for (String wordForm: wordForms) {
                    // If the hyponym exactly equals the text word, increase
                    // the relevance of the category by 1.
                    // Otherwise, if the the hyponym is not already found in the list,
                    // add it to the list of hyponyms to return.
                    if (!wordForm.equals(origWord)) {
                        if (!senses.contains(wordForm)) {
                            senses.add(wordForm);
                        }
                    } else {
                        // This adds 1 per match, so the word appearing in two hyponym synsets
                        // raises relevance by 2.
                        documentCategory.increaseRelevance(1);
                    }
                }
            }
        }
        return senses;
    }
}
