package com.fendenor.ibc.entityextraction.service.common.pos;

import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * Selects tokens whose POS tag exactly equals one of the configured rule strings.
 */
public class POSFinder {

    protected String[] rules;

    public POSFinder(String[] rules) {
        this.rules = rules;
    }


    public void setRules(String[] rules) {
        this.rules = rules;
    }

    public String[] getRules() {
        return rules;
    }

    /**
     * returns the tokens whose POS tag is one of the rules and that are
     * longer than two characters
     * @param posTags
     * @return List<String>
     */
    public List<String> findPosWords(List<PosTagEntity> posTags) {

        List<String> tokens = new LinkedList<String>();

        for (PosTagEntity pte : posTags) {
            // Tokens of one or two characters are dropped even when their tag matches.
            if (isRule(rules, pte.getPosTag()) && pte.getToken().length() > 2) {
                tokens.add(pte.getToken());
            }
        }
        return tokens;
    }

    /**
     * checks whether the POS tag is one of the rules
     * @param rules
     * @param posTag
     * @return boolean
     */
    protected boolean isRule(String rules[], String posTag) {
        boolean isrule = false;
        // Comparison is exact and case-sensitive. A null rules array throws here, and a null tag
        // never matches.
        for (String s : rules) {
            if (s.equals(posTag)) {
                isrule = true;
                break;
            }
        }
        return isrule;
    }
}
