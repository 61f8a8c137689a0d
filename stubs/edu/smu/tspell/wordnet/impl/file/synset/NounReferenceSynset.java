/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet.impl.file.synset;

import edu.smu.tspell.wordnet.NounSynset;

import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;

import java.util.List;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a noun synset
 * read from the WordNet files, with its hypernyms and hyponyms.
 */
public class NounReferenceSynset extends ReferenceSynset implements NounSynset {

    public NounReferenceSynset(final Synset synset) {
        super(synset);
    }

    public NounSynset[] getHypernyms() {
        return toNouns(getTargetSynsets(PointerType.HYPERNYM));
    }

    public NounSynset[] getHyponyms() {
        return toNouns(getTargetSynsets(PointerType.HYPONYM));
    }

    private static NounSynset[] toNouns(final List<Synset> synsets) {
        NounSynset[] nouns = new NounSynset[synsets.size()];
        for (int i = 0; i < nouns.length; i++) {
            nouns[i] = new NounReferenceSynset(synsets.get(i));
        }
        return nouns;
    }
}
