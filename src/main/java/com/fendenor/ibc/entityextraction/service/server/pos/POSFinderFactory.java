/*
 * Maps a POSTag category to a new POSFinder subclass holding the Penn Treebank tags for that
 * category; each call builds a fresh finder.
 */
package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;
import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;

public class POSFinderFactory {
    /**
     * Overwritten on every getFinder call, so it holds only the latest finder.
     */
    POSFinder finder;

    public POSFinder getFinder(POSTag type) {
        String[] rules;
        // A null type throws NullPointerException from the switch.
        switch (type) {
            case VERBS: {
                rules = new String[]{"VBN", "VB", "VBP", "VBZ", "VBG", "VBD"};
                this.finder = new POSVerbFinder(rules);
                break;
            }
            case PROPER_NOUNS: {
                rules = new String[]{"NNPS", "NNP"};
                this.finder = new POSProperNounFinder(rules);
                break;
            }
            case ADJECTIVES: {
                rules = new String[]{"JJ", "JJS", "JJR"};
                this.finder = new POSAdjectiveFinder(rules);
                break;
            }
            case ADVERBS: {
                rules = new String[]{"RB", "RBR", "RBS", "WRB"};
                this.finder = new POSAdverbFinder(rules);
                break;
            }
            // Every category not listed above lands here; the list includes NNP and NNPS, so
            // proper nouns also match.
            default: {
                rules = new String[]{"NN", "NNPS", "NNS", "NNP"};
                this.finder = new POSNounFinder(rules);
            }
        }
        return this.finder;
    }
}
