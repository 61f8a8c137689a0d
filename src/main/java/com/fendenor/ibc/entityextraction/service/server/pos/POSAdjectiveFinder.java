/*
 * Adds no behavior to POSFinder; POSFinderFactory supplies its JJ, JJS and JJR rules.
 */
package com.fendenor.ibc.entityextraction.service.server.pos;

import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;

public class POSAdjectiveFinder
extends POSFinder {
    public POSAdjectiveFinder(String[] rules) {
        super(rules);
    }
}
