package com.fendenor.searcher.search.hit;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.SearcherException;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.util.List;

/**
 * Handles hit documents: adding repositories and resources to them, as well as
 * receiving invalid queries and search errors
 * 
 */
public interface HitDocumentHandler {

	/**
	 * Adds the given repository to this hit document.
	 * 
	 * @param repository the repository to process and add
	 */
	public void addRepository(Repository repository);

	/**
	 * Adds a resource to the hit document.
	 * 
	 * @param resource the resource to add
	 * @param score the score of the resource
	 */
	public void addResource(SearchResource resource, float score);

	/**
	 * returns the current list of fields marked for search
	 * @return the fields marked for search
	 */
	public List<String> getFields();

	/**
	 * Reports an error that occurred while searching.
	 * 
	 * @param exception the error
	 */
	public void searchError(SearcherException exception);

	/**
	 * Reports that the query was invalid.
	 * 
	 * @param query the invalid query
	 */
	public void invalidQuery(SearcherQuery query);
}
