package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;

/**
 * Adds no behaviour; POSFinderFactory supplies its rules, the tags NN, NNS, NNP and NNPS.
 */
public class POSNounFinder
extends POSFinder {
    public POSNounFinder(String[] rules) {
        super(rules);
    }
}
