package com.fendenor.ibc.summarization.service.common.model.graph;

import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;

/**
 * An entity found in the text of a graph's files, with its part of speech and the number of times
 * it was seen. The count starts at 1, the first sighting.
 */
public class ExtractedEntity {

	private String entity;
	private POSTag posTag;
	private int count;

	public ExtractedEntity(final String entity, final POSTag posTag){
		this.entity = entity;
		this.posTag = posTag;
		this.count = 1;
	}

	public String getEntity(){
		return entity;
	}

	public POSTag getPosTag(){
		return posTag;
	}

	public int getCount(){
		return count;
	}

	public void setCount(final int count){
		this.count = count;
	}
}
