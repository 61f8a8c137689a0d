package com.fendenor.ibc.summarization.service.server.graph.entity;

import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;
import com.fendenor.ibc.summarization.service.common.model.graph.POSEntityFinder;

/**
 * This finder is capable of identifying POS Nouns
 */
public class NounEntityFinder extends POSEntityFinder {

	/**
	 * Will feed into the POSEntityFinder a constant parameter of POSTag types identifying nouns.
	 */
	public NounEntityFinder() {
		// The noun tag group is handed to POSEntityFinder, which does the actual matching.
		super(POSTag.NOUNS);
	}

}
