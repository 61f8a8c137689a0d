package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;

/**
 * Adds no behaviour; POSFinderFactory supplies its rules, the VB, VBD, VBG, VBN, VBP and VBZ tags.
 */
public class POSVerbFinder
extends POSFinder {
    public POSVerbFinder(String[] rules) {
        super(rules);
    }
}
