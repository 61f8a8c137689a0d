/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet.impl.file.synset;

import edu.smu.tspell.wordnet.VerbSynset;

import net.sf.extjwnl.data.PointerType;
import net.sf.extjwnl.data.Synset;

import java.util.List;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): a verb synset
 * read from the WordNet files, with its hypernyms.
 */
public class VerbReferenceSynset extends ReferenceSynset implements VerbSynset {

    public VerbReferenceSynset(final Synset synset) {
        super(synset);
    }

    public VerbSynset[] getHypernyms() {
        List<Synset> synsets = getTargetSynsets(PointerType.HYPERNYM);
        VerbSynset[] verbs = new VerbSynset[synsets.size()];
        for (int i = 0; i < verbs.length; i++) {
            verbs[i] = new VerbReferenceSynset(synsets.get(i));
        }
        return verbs;
    }
}
