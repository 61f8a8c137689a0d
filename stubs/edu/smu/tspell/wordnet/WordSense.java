/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): one word form in
 * one synset.
 */
public class WordSense {

    private final String wordForm;
    private final Synset synset;

    public WordSense(final String wordForm, final Synset synset) {
        this.wordForm = wordForm;
        this.synset = synset;
    }

    public String getWordForm() {
        return wordForm;
    }

    /**
     * The form in quotes and its synset: {@code 'form' in Type@offset[form1,form2] - gloss}. The
     * word forms of the synset are the text between the first [ and the first ].
     */
    @Override
    public String toString() {
        return "'" + wordForm + "' in " + synset;
    }
}
