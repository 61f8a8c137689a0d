package com.fendenor.searcher.search;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.hit.HitDocumentHandler;

import java.util.List;

/**
 * Search and document access over repositories; failures are reported as SearchServiceException.
 */
public interface SearchService {

	/** The deprecated method to get documents. */
	@Deprecated
	public SearchResult getDocuments(List<Long> repositoryIds)
		throws SearchServiceException;
	
	/** Gets documents for the given repositories. */
	public SearchResult getRepositoryDocuments(List<Repository> repositories)
			throws SearchServiceException;
	
	/** Gets documents for the given repositories, filtered by the search properties. */
	public SearchResult getRepositoryDocuments(List<Repository> repositories, SearchProperties searchProperties)
			throws SearchServiceException;

	/** Gets documents for only given repositories. */
	public SearchResult getRepositoryDocuments(SearchProperties searchProperties)
			throws SearchServiceException;

	/** Returns true if the query is valid. */
	public boolean isQueryValid(String query) throws SearchServiceException;

	/** Searches using the given search properties. */
    public SearchResult searchAll(SearchProperties searchProperties)
            throws SearchServiceException;

    /**
     * Streams each hit to hitDocumentHandler instead of building a SearchResult.
     */
    public void searchAll(SearchProperties searchProperties, HitDocumentHandler hitDocumentHandler)
            throws SearchServiceException;

	/** Gets the snippet for uri of repository. */
	public String getSnippet(String uri, String resourceId, long repositoryId)
		throws SearchServiceException;

	/** Gets the resource. */
	public SearchResource getResource(String uri, List<String> resourceIds, long repositoryId)
		throws SearchServiceException;
	
	/** Gets all resources for the resource id and list of URIs. */
	public List<SearchResource> getResources(String resourceId, List<String> uris)
		throws SearchServiceException;
}
