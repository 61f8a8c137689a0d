/*
 * Collects the dates named in each text file held by the shared GraphData instance and ranks them
 * by how often they occur. Each file's text goes through the entity-extraction service, and the
 * date strings that pass the filter are tallied in one list, which is then sorted and cut to at
 * most maxReturned entries. The stopword list must be loaded first, as GraphManager does before it
 * calls a finder.
 */
package com.fendenor.ibc.summarization.service.server.graph.entity;

import com.fendenor.ibc.entityextraction.service.common.EntityExtractionDataService;
import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.namefind.NameEntity;
import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;
import com.fendenor.ibc.entityextraction.service.server.EntityExtractionDataServiceImpl;
import com.fendenor.ibc.summarization.service.common.graph.util.EntityFinderSorter;
import com.fendenor.ibc.summarization.service.common.model.TextFile;
import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;
import com.fendenor.ibc.summarization.service.common.model.graph.GraphEntityFinder;
import com.fendenor.ibc.summarization.service.server.graph.data.GraphData;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Implementation class of a GraphEntityFinder that scours the given
 * input for dates.
 *
 */
public class DateEntityFinder extends GraphEntityFinder{

	/**
	 * Will iterate through the entire data and return the dates found.
	 */
	@Override
	public List<ExtractedEntity> getExtractedEntities(boolean caseSensitive,
			int numTaggings, int maxReturned) throws EntityExtractionException {
		List<ExtractedEntity> ents = new LinkedList<ExtractedEntity>();
		EntityExtractionDataService eeds = new EntityExtractionDataServiceImpl();
		for(TextFile tf: GraphData.getInstance().getDataFiles()){
			List<NameEntity> dates = eeds.getDates(tf.getFileText());
			for(NameEntity date: dates){
				String token = date.getName();
				// Strings of two characters or fewer, and stopwords, are not counted.
				if(token.length()>2&&!Stopword.getInstance().containsWord(token)){
					// A date already in the list has its count raised by one; a new date is added
					// once, with whatever starting count the constructor gives it.
					ExtractedEntity ee = findEntity(ents,token);
					if(ee==null){
						ee = new ExtractedEntity(token, POSTag.DATE);
						ents.add(ee);
					}
					else
						ee.setCount(ee.getCount()+1);
				}
			}
		}
		Collections.sort(ents, new EntityFinderSorter());
		// The order comes from EntityFinderSorter; with 15 dates and maxReturned 10, the first 10
		// are returned as a view of the list. maxReturned must not be negative, since subList
		// would then throw.
		return (ents.size()>maxReturned)?ents.subList(0, maxReturned):ents;
	}

}
