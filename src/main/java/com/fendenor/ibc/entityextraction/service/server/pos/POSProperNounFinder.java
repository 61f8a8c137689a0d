package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;

/**
 * Adds no behaviour; POSFinderFactory supplies its rules, the tags NNP and NNPS.
 */
public class POSProperNounFinder
extends POSFinder {
    public POSProperNounFinder(String[] rules) {
        super(rules);
    }
}
