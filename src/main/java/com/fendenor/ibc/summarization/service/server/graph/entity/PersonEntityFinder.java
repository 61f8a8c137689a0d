/*
 * Gathers the person names found in each text file stored in the shared GraphData instance and
 * counts how often each name appears. Names come from the entity-extraction service, short names
 * and stopwords are dropped, and the tallies are sorted and trimmed to maxReturned. GraphManager
 * loads the stopword list before this runs, and it needs that list loaded first.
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
 * Implementation of GraphEntityFinder that scours input of a graph for names of people.
 */
public class PersonEntityFinder extends GraphEntityFinder {

	/**
	 * Will iterate through the entire input to pick out the possible names of persons.
	 * Returns them in uniform fashion.
	 */
	@Override
	public List<ExtractedEntity> getExtractedEntities(boolean caseSensitive,
			int numTaggings, int maxReturned) throws EntityExtractionException {
		List<ExtractedEntity> ents = new LinkedList<ExtractedEntity>();
		EntityExtractionDataService eeds = new EntityExtractionDataServiceImpl();
		for(TextFile tf: GraphData.getInstance().getDataFiles()){
			List<NameEntity> persons = eeds.getPersonNames(tf.getFileText());
			for(NameEntity person: persons){
				String token = person.getName();
				// A name must be longer than two characters and not in the stopword list; for
				// example, "Al" is skipped while "Ana" is kept.
				if(token.length()>2&&!Stopword.getInstance().containsWord(token)){
					// The same name string seen again, in this file or a later one, increases its
					// existing count instead of adding a second entry.
					ExtractedEntity ee = findEntity(ents,token);
					if(ee==null){
						ee = new ExtractedEntity(token, POSTag.NAME);
						ents.add(ee);
					}
					else
						ee.setCount(ee.getCount()+1);
				}
			}
		}
		Collections.sort(ents, new EntityFinderSorter());
		// When more names were found than maxReturned, only the top of the sorted list is
		// returned, as a view backed by that list; a maxReturned of zero yields an empty list.
		return (ents.size()>maxReturned)?ents.subList(0, maxReturned):ents;
	}

}
