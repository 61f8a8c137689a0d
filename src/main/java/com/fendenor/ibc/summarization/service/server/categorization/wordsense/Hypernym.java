package com.fendenor.ibc.summarization.service.server.categorization.wordsense;

import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;

import edu.smu.tspell.wordnet.NounSynset;
import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.VerbSynset;
import edu.smu.tspell.wordnet.impl.file.synset.NounReferenceSynset;
import edu.smu.tspell.wordnet.impl.file.synset.VerbReferenceSynset;

import java.util.LinkedList;
import java.util.List;

/**
 * The Hypernym class retrieves related words that are Hypernyms for the
 * actual text word (retrieved via the DocumentCategory.getWord() method).
 * For nouns, the relevance of the category is increased each time a
 * Hypernym equal to the text word is encountered.
 *
 */
public class Hypernym extends WordSenseCategory {

    public Hypernym(WordSenseConstants sense) {

        super(sense);
    }

    /**
     * Get the Hypernyms of the word parsed.  This method is implemented
     * based on sense (noun or verb) of the given word.
     * @param documentCategory
     * @return hypernyms
     */
    @Override
    public List<String> getRelatedWords(DocumentCategory documentCategory) {

        String word = documentCategory.getWord();
        SynsetType synsetType = null;
        // Any sense other than NOUN is looked up as a verb.
        if (this.getSense() == WordSenseConstants.NOUN)
            synsetType = SynsetType.NOUN;
        else
            synsetType = SynsetType.VERB;
        Synset[] synsets = getDb().getSynsets(word, synsetType);
        return getHypernyms(synsets, synsetType, word, documentCategory);
    }

    /**
     * Collects the word forms of every hypernym of every synset, in first-seen order and without
     * duplicates. Only the noun branch raises relevance.
     */
    private List<String> getHypernyms(Synset[] synsets, SynsetType type, String origWord,
                                      DocumentCategory documentCategory) {

        List<String> senses = new LinkedList<String>();
        for (Synset synset : synsets) {
            if (type == SynsetType.NOUN) {
                // The cast relies on the database returning NounReferenceSynset instances for noun
                // lookups. Any other Synset implementation throws ClassCastException.
                NounSynset hyps[] = ((NounReferenceSynset)synset).getHypernyms();
                for (NounSynset ns : hyps) {
                    String[] wordForms = ns.getWordForms();
                    for (String wordForm : wordForms) {
                        // If the hypernym exactly equals the text word, increase
                        // the relevance of the category by 1.
                        // Otherwise, if the the hypernym is not already found in the list,
                        // add it to the list of hypernyms to return.
                        if (!wordForm.equals(origWord)) {
                            if (!senses.contains(wordForm)) {
                                senses.add(wordForm);
                            }
                        } else {
                            // This adds 1 per matching word form across all synsets, so two
                            // matches raise relevance by 2.
                            documentCategory.increaseRelevance(1);
                        }
                    }
                }
            } else {
                // The cast relies on the database returning VerbReferenceSynset instances for verb
                // lookups.
                VerbSynset hyps[] = ((VerbReferenceSynset)synset).getHypernyms();
                for (VerbSynset ns : hyps) {
                    String[] wordForms = ns.getWordForms();
                    for (String wordForm: wordForms) {
                        // For verbs, a form equal to the original word is skipped without changing
                        // relevance.
                        if (!wordForm.equals(origWord)) {
                            if (!senses.contains(wordForm))
                                senses.add(wordForm);
                        }
                    }
                }
            }
        }
        return senses;
    }

}
