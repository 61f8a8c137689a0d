/*
 * Base class for finders that collect ExtractedEntity lists for graphs. Its constructor makes sure
 * stop words are loaded, and it offers an exact lookup and a stem-based lookup over an entity
 * list.
 */
package com.fendenor.ibc.summarization.service.common.model.graph;

import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.summarization.service.common.textutils.Stemmer;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import java.util.List;

public abstract class GraphEntityFinder {
	
	/**
	 * The presence of "the" is the test for whether stop words are already loaded, so building
	 * many finders does not reload the list each time.
	 */
	public GraphEntityFinder(){
		if(!Stopword.getInstance().containsWord("the")){
			Stopword.getInstance().setStopwordsFile(true, null);
		}
	}
	
	public abstract List<ExtractedEntity> getExtractedEntities(boolean caseSensitive, int numTaggings, int maxReturned) throws EntityExtractionException;
	
	/**
	 * Matches the whole entity text with the name, ignoring case; an empty list gives false.
	 */
	protected boolean entityExists(List<ExtractedEntity> entities, String entityName){
		boolean exists = false;
		for(ExtractedEntity ee : entities){
			if(ee.getEntity().equalsIgnoreCase(entityName)){
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Matches by substring, case-sensitively, and the first hit wins. For example, "running" stems
	 * to "run", which is found inside an entity "runner". Returns null when nothing contains the
	 * stem.
	 */
	protected ExtractedEntity findEntity(List<ExtractedEntity> entities, String entityName){
		ExtractedEntity ee = null;
		for(ExtractedEntity entity : entities){
			// if an entity contains the stem of the name, then grab it
			if(entity.getEntity().contains(Stemmer.getInstance().strictStem(entityName))){
				ee = entity;
				break;
			}
		}
		return ee;
	}
}
