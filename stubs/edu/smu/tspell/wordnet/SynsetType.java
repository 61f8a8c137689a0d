/*
 * Stand-in for the JAWS WordNet API (not served by any registry): only the members the program
 * calls, reading WordNet 3.0 from "wordnet.database.dir" through extJWNL, which does the work.
 */
package edu.smu.tspell.wordnet;

import net.sf.extjwnl.data.POS;

/**
 * Stand-in for the JAWS WordNet API (outside code, not served by any registry): the four kinds of
 * synset, one instance each so that callers compare them with ==. Hands on to extJWNL's POS.
 */
public final class SynsetType {

    public static final SynsetType NOUN = new SynsetType(POS.NOUN);
    public static final SynsetType VERB = new SynsetType(POS.VERB);
    public static final SynsetType ADJECTIVE = new SynsetType(POS.ADJECTIVE);
    public static final SynsetType ADVERB = new SynsetType(POS.ADVERB);

    private final POS pos;

    private SynsetType(final POS pos) {
        this.pos = pos;
    }

    /**
     * The extJWNL part of speech of this type.
     */
    POS getPOS() {
        return pos;
    }

    @Override
    public String toString() {
        String label = pos.getLabel();
        return Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }
}
