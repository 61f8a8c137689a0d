/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a set of word
 * forms that share one meaning. Only the members the project calls.
 */
public interface Synset {

    /**
     * The part of speech of this synset.
     */
    SynsetType getType();

    /**
     * The word forms of this synset, in WordNet's order.
     */
    String[] getWordForms();

    /**
     * How often the word form was tagged with this meaning in the semantic concordance (WordNet's
     * tag count), 0 when the form is not in this synset.
     */
    int getTagCount(String wordForm);

    /**
     * The word senses derivationally related to the word form in this synset.
     */
    WordSense[] getDerivationallyRelatedForms(String wordForm);

    /**
     * The antonyms of the word form in this synset.
     */
    WordSense[] getAntonyms(String wordForm);
}
