/*
 * Adds no behavior to POSFinder; POSFinderFactory supplies its RB, RBR, RBS and WRB rules.
 */
package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;

public class POSAdverbFinder
extends POSFinder {
    public POSAdverbFinder(String[] rules) {
        super(rules);
    }
}
