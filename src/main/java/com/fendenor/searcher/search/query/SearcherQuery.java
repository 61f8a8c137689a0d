package com.fendenor.searcher.search.query;

import java.util.List;
import java.util.Map;

/**
 * No setters: the raw query and its validity are fixed at construction.
 */
public final class SearcherQuery {

	private boolean isValid;
	private String rawQuery;
	
	/**
	 * The first two assignments are overwritten at once, so the arguments are stored as given,
	 * including a null rawQuery.
	 */
	public SearcherQuery(String rawQuery, boolean isValid) {
		this.isValid = false;
		this.rawQuery = null;
		this.isValid = isValid;
		this.rawQuery = rawQuery;
	}
	
	/**
	 * Spelling candidates for any token in the query. Should only be generated if there's validity
	 * 
	 * @return Null
	 */
	public Map<String,String> getSpellingSuggestions() {
		//TODO: implement
		return null;
	}
	
	/**
	 * The raw parsed tokens from the query, should only be generated if there's validity
	 * @return Null
	 */
	public List<String> getTokens() {
		//TODO: implement
		return null;
	}
	
	/**
	 * Stems of the original tokens, should only be generated if there's validity
	 * @return Null
	 */
	public List<String> getStems() {
		//TODO: implement
		return null;
	}

	/**
	 * Returns the raw query string
	 * 
	 * @return the raw query string
	 */
	public String getRawQuery() {
		return this.rawQuery;
	}
	
	/**
	 * Returns validity
	 * @return true if the query is valid, false if invalid
	 */
	public boolean isValid() {
		return this.isValid;
	}
	
}
