/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet.impl.file.synset;

import edu.smu.tspell.wordnet.Synset;
import edu.smu.tspell.wordnet.SynsetType;
import edu.smu.tspell.wordnet.WordSense;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.data.Pointer;
import net.sf.extjwnl.data.PointerTarget;
import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a synset read from
 * the WordNet files, handing on to an extJWNL synset. Adjective and adverb synsets are of this
 * class; nouns and verbs of its two subclasses.
 */
public class ReferenceSynset implements Synset {

    private final net.sf.extjwnl.data.Synset synset;

    public ReferenceSynset(final net.sf.extjwnl.data.Synset synset) {
        this.synset = synset;
    }

    /**
     * Wraps an extJWNL synset: nouns as NounReferenceSynset, verbs as VerbReferenceSynset.
     */
    public static Synset wrap(final net.sf.extjwnl.data.Synset synset) {
        if (synset.getPOS() == POS.NOUN) {
            return new NounReferenceSynset(synset);
        } else if (synset.getPOS() == POS.VERB) {
            return new VerbReferenceSynset(synset);
        }
        return new ReferenceSynset(synset);
    }

    public SynsetType getType() {
        POS pos = synset.getPOS();
        if (pos == POS.NOUN) {
            return SynsetType.NOUN;
        } else if (pos == POS.VERB) {
            return SynsetType.VERB;
        } else if (pos == POS.ADVERB) {
            return SynsetType.ADVERB;
        }
        return SynsetType.ADJECTIVE;
    }

    public String[] getWordForms() {
        List<Word> words = synset.getWords();
        String[] forms = new String[words.size()];
        for (int i = 0; i < forms.length; i++) {
            forms[i] = words.get(i).getLemma();
        }
        return forms;
    }

    public int getTagCount(final String wordForm) {
        Word word = findWord(wordForm);
        return word == null ? 0 : word.getUseCount();
    }

    public WordSense[] getDerivationallyRelatedForms(final String wordForm) {
        return getLexicalTargets(wordForm, PointerType.DERIVATION);
    }

    public WordSense[] getAntonyms(final String wordForm) {
        return getLexicalTargets(wordForm, PointerType.ANTONYM);
    }

    /**
     * The synsets that this synset points at with the given pointer type.
     */
    protected List<net.sf.extjwnl.data.Synset> getTargetSynsets(final PointerType type) {
        List<net.sf.extjwnl.data.Synset> targets = new ArrayList<net.sf.extjwnl.data.Synset>();
        try {
            for (Pointer pointer : synset.getPointers()) {
                if (pointer.getType() == type) {
                    targets.add(pointer.getTargetSynset());
                }
            }
        } catch (JWNLException e) {
            throw new IllegalStateException("WordNet read failed at " + synset.getOffset(), e);
        }
        return targets;
    }

    /**
     * The word senses that the word form of this synset points at with the given lexical pointer
     * type.
     */
    private WordSense[] getLexicalTargets(final String wordForm, final PointerType type) {
        List<WordSense> senses = new ArrayList<WordSense>();
        Word word = findWord(wordForm);
        if (word != null) {
            try {
                for (Pointer pointer : word.getPointers()) {
                    PointerTarget target = pointer.getTarget();
                    if (pointer.getType() == type && target instanceof Word) {
                        Word targetWord = (Word) target;
                        senses.add(new WordSense(targetWord.getLemma(), wrap(targetWord.getSynset())));
                    }
                }
            } catch (JWNLException e) {
                throw new IllegalStateException("WordNet read failed at " + synset.getOffset(), e);
            }
        }
        return senses.toArray(new WordSense[senses.size()]);
    }

    private Word findWord(final String wordForm) {
        for (Word word : synset.getWords()) {
            if (word.getLemma().equalsIgnoreCase(wordForm)) {
                return word;
            }
        }
        return null;
    }

    /**
     * {@code Type@offset[form1,form2] - gloss}.
     */
    @Override
    public String toString() {
        return getType() + "@" + synset.getOffset() + "[" + String.join(",", getWordForms()) + "] - "
            + synset.getGloss();
    }
}
