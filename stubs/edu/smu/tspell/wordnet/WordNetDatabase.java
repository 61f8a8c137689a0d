/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet;

import edu.smu.tspell.wordnet.impl.file.synset.ReferenceSynset;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.dictionary.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): looks up the
 * synsets of a word in the WordNet 3.0 files of the directory named by the system property
 * {@code wordnet.database.dir}. Hands on to extJWNL's file-backed dictionary, whose morphology
 * (exception lists and suffix rules) finds the base forms of inflected words.
 */
public final class WordNetDatabase {

    private static final SynsetType[] ALL_TYPES = {
        SynsetType.NOUN, SynsetType.VERB, SynsetType.ADJECTIVE, SynsetType.ADVERB };

    private static WordNetDatabase instance;

    private final String dir;
    private final Dictionary dictionary;

    private WordNetDatabase(final String dir) throws JWNLException {
        this.dir = dir;
        this.dictionary = Dictionary.getFileBackedInstance(dir);
    }

    /**
     * The database over the files in {@code wordnet.database.dir}; opened again when the property
     * names another directory.
     */
    public static synchronized WordNetDatabase getFileInstance() {
        String dir = System.getProperty("wordnet.database.dir");
        if (dir == null) {
            throw new IllegalStateException("The system property wordnet.database.dir is not set");
        }
        if (instance == null || !instance.dir.equals(dir)) {
            try {
                instance = new WordNetDatabase(dir);
            } catch (JWNLException e) {
                throw new IllegalStateException("Cannot open WordNet in " + dir, e);
            }
        }
        return instance;
    }

    /**
     * The synsets of the word of every type (nouns first, then verbs, adjectives, adverbs), using
     * morphology.
     */
    public Synset[] getSynsets(final String wordForm) {
        List<Synset> synsets = new ArrayList<Synset>();
        for (SynsetType type : ALL_TYPES) {
            addSynsets(synsets, wordForm, type, true);
        }
        return synsets.toArray(new Synset[synsets.size()]);
    }

    /**
     * The synsets of the word of one type, using morphology.
     */
    public Synset[] getSynsets(final String wordForm, final SynsetType type) {
        return getSynsets(wordForm, type, true);
    }

    /**
     * The synsets of the word of one type; without morphology only the exact form is looked up.
     */
    public Synset[] getSynsets(final String wordForm, final SynsetType type,
            final boolean useMorphology) {
        List<Synset> synsets = new ArrayList<Synset>();
        addSynsets(synsets, wordForm, type, useMorphology);
        return synsets.toArray(new Synset[synsets.size()]);
    }

    private void addSynsets(final List<Synset> synsets, final String wordForm,
            final SynsetType type, final boolean useMorphology) {
        try {
            IndexWord indexWord = useMorphology
                ? dictionary.lookupIndexWord(type.getPOS(), wordForm)
                : dictionary.getIndexWord(type.getPOS(), wordForm);
            if (indexWord == null) {
                return;
            }
            for (net.sf.extjwnl.data.Synset synset : indexWord.getSenses()) {
                synsets.add(ReferenceSynset.wrap(synset));
            }
        } catch (JWNLException e) {
            throw new IllegalStateException("WordNet lookup failed for " + wordForm, e);
        }
    }

}
