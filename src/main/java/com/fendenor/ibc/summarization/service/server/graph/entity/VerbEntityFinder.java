package com.fendenor.ibc.summarization.service.server.graph.entity;

import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;
import com.fendenor.ibc.summarization.service.common.model.graph.POSEntityFinder;

/**
 * Implementation of a GraphEntityFinder that is able to recognize
 * verbs.
 *
 */
public class VerbEntityFinder extends POSEntityFinder {

	/**
	 * Instantiated it as a POSEntityFinder instantiated with 
	 * constant values of POSTag.VERBS types.
	 */
	public VerbEntityFinder() {
		// The verb tag group is handed to POSEntityFinder, which does the actual matching.
		super(POSTag.VERBS);
	}

}
