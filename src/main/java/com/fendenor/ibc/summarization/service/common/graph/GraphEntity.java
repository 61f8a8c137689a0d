package com.fendenor.ibc.summarization.service.common.graph;

/**
 * Enumerates the entity being graphed.
 */
public enum GraphEntity
{
	/**
	 * Noun entity.
	 */
	NOUN,
	
	/**
	 * Person entity.
	 */
	PERSON,
	
	/**
	 * Verb entity.
	 */
	VERB,
	
	/**
	 * Date entity.
	 */
	DATE;
}
