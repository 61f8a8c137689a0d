package com.fendenor.ibc.summarization.service.server.graph;

import com.fendenor.ibc.summarization.service.common.graph.GraphEntity;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphEntityFinder;
import com.fendenor.ibc.summarization.service.server.graph.entity.DateEntityFinder;
import com.fendenor.ibc.summarization.service.server.graph.entity.NounEntityFinder;
import com.fendenor.ibc.summarization.service.server.graph.entity.PersonEntityFinder;
import com.fendenor.ibc.summarization.service.server.graph.entity.VerbEntityFinder;

/**
 * Used to get an implementation of a GraphEntityFinder
 * for a particular entity.
 * 
 */
public class GraphEntityFinderFactory {

	//Finder to be returned to the caller.
	private GraphEntityFinder ge;
	
	/**
	 * Will initialize the GraphEntityFinder available to find the given requested
	 * entity type.
	 */
	public GraphEntityFinder getFinder(GraphEntity g) {
		// A new finder is built on every call, and the field holds only the latest one. A null g
		// throws from the switch.
		switch(g){
		case VERB:
			ge = new VerbEntityFinder();
			break;
		case DATE:
			ge = new DateEntityFinder();
			break;
		case PERSON:
			ge = new PersonEntityFinder();
			break;
		// Any entity type other than VERB, DATE or PERSON is searched as nouns.
		default: //Covers the nouns and any other entity.
			ge = new NounEntityFinder();
			break;
		}
		return ge;
	}
	
	
}
