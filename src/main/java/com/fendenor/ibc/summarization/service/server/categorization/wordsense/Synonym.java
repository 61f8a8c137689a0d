package com.fendenor.ibc.summarization.service.server.categorization.wordsense;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;

import java.util.LinkedList;
import java.util.List;

/**
 * The Synonym class retrieves related words that are synonyms for the
 * actual text word (retrieved via the DocumentCategory.getWord() method):
 * the other word forms of every synset of the word in its sense.
 * The text word itself is in each of its synsets, so it is skipped and
 * does not change the relevance of the category.
 *
 */
public class Synonym extends WordSenseCategory {

    public Synonym(WordSenseConstants sense) {

        super(sense);
    }

    /**
     * Synonyms are returned in first-seen order without duplicates.
     */
    @Override
    public List<String> getRelatedWords(DocumentCategory documentCategory) {

        String word = documentCategory.getWord();
        SynsetType synsetType = null;
        if (this.getSense() == WordSenseConstants.NOUN)
            synsetType = SynsetType.NOUN;
        else if (this.getSense() == WordSenseConstants.VERB)
            synsetType = SynsetType.VERB;
        else if (this.getSense() == WordSenseConstants.ADVERB)
            synsetType = SynsetType.ADVERB;
        else
            synsetType = SynsetType.ADJECTIVE;
        List<String> synonyms = new LinkedList<String>();
        Synset[] synsets = getDb().getSynsets(word, synsetType);
        for (Synset synset : synsets) {
            for (String wordForm : synset.getWordForms()) {
                if (!wordForm.equals(word) && !synonyms.contains(wordForm))
                    synonyms.add(wordForm);
            }
        }
        return synonyms;
    }
}
