/*
 * Resolves which repositories a request covers and hands them to a Searcher, turning searcher
 * failures into SearchServiceException. Each repository-wide method fetches the repository list
 * afresh from the RepositoryService obtained through RepositoryServiceFactory. It then narrows
 * that list by ids, includes or excludes and calls one Searcher method. The only state kept is the
 * Searcher given at construction. Repositories left out of a search are appended to the returned
 * SearchResult, so callers still see the whole repository list. Repository lookup failures are
 * handled per method: some return null or an empty value, others throw.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.GetAllRepositoriesRequest;
import com.fendenor.searcher.search.hit.HitDocumentHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * final implementation of the <tt>SearchService</tt>.
 *
 *
 */
public final class SearchServiceImpl implements SearchService {

    private static final Logger LOG = Logger.getLogger(SearchServiceImpl.class);
    /**
     * Set once by the constructor; every search, lookup and validity check below is delegated to
     * it.
     */
    private final Searcher searcher;

    /**
     *
     * instantiate a <tt>SearchServiceImpl</tt> with a <tt>Searcher</tt> to perform operations.
     *
     * @param searcher the <tt>Searcher</tt>.
     */
    public SearchServiceImpl(Searcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public SearchResult getDocuments(List<Long> repositoryIds) throws SearchServiceException {
        // A failure to list repositories is logged and turned into a null result rather than an
        // exception, so callers must handle null.
        RepositoryService repositoryService = RepositoryServiceFactory.getFactory().getService();
        List<Repository> repositories;
        try {
            repositories = repositoryService.getAllRepositories();
        } catch (RepositoryServiceException e) {
            LOG.error(e);
            return null;
        }

        List<Repository> viewedRepositories = new ArrayList<>();
        for (Repository repository : repositories) {
            // Keeps only repositories whose id is in repositoryIds, in repository-service order;
            // ids with no matching repository are ignored. For example ids [2, 9] over
            // repositories 1, 2, 3 keep only repository 2.
            boolean isViewed = repositoryIds.contains(repository.getId());
            if (isViewed) {
                viewedRepositories.add(repository);
            }
        }

        SearchResult searchResult = null;
        // The searcher is skipped, leaving the result null, only when the service returned no
        // repositories at all. A non-empty service list with no id matches still calls the
        // searcher, with an empty list.
        if (!repositories.isEmpty()) {
            try {
                searchResult = searcher.getDocuments(viewedRepositories);
            } catch (SearcherException e) {
                // Searcher failures are logged and thrown as a SearchServiceException.
                LOG.error(e);
                throw new SearchServiceException(e);
            }
        }
        return searchResult;
    }

    @Override
    public SearchResult getRepositoryDocuments(List<Repository> repositories) throws SearchServiceException {
        // Delegates with null properties, which the overload below maps to the searcher's
        // getDocuments without properties.
        return getRepositoryDocuments(repositories, null);
    }

    @Override
    public SearchResult getRepositoryDocuments(List<Repository> repositories, SearchProperties searchProperties) throws SearchServiceException {
        // Null or empty input yields null without touching the searcher.
        if (repositories == null || repositories.isEmpty()) {
            return null;
        }

        try {
            return searchProperties == null ? searcher.getDocuments(repositories)
                : searcher.getDocuments(searchProperties, repositories);
        } catch (SearcherException e) {
            throw new SearchServiceException(e);
        }
    }

    @Override
    public boolean isQueryValid(String query) {
        return searcher.isValid(query);
    }

    @Override
    public SearchResult searchAll(SearchProperties searchProperties) throws SearchServiceException {
        RepositoryService repositoryService = RepositoryServiceFactory.getFactory().getService();

        List<Repository> repositories = new LinkedList<>();
        List<Repository> unincludedRepositories = new LinkedList<>();

        // When includes is non-empty the excludes list is never read.
        List<Long> includes = searchProperties.getIncludes();

        GetAllRepositoriesRequest request = new GetAllRepositoriesRequest(searchProperties.getId(), searchProperties.getIds());

        try {
            List<Repository> allRepositories = repositoryService.getAllRepositories(request);

            // if we're not actually searching, break off here
            if (!searchProperties.isSearch()) {
                // With searching switched off the searcher is not called; the result carries the
                // fetched repositories and no hits.
                SearchResult searchResult = new SearchResultImpl(false, false, null, 0, searchProperties);
                searchResult.setRepositories(allRepositories);
                return searchResult;
            }

            if (!includes.isEmpty()) {
                for (Repository r : allRepositories) {
                    long id = r.getId();

                    // A child repository is judged by its parent's id alone: it is searched when
                    // the parent is included, and otherwise goes into neither list. A top-level
                    // repository is searched if its own id is included and is otherwise set aside
                    // as unincluded. For example includes [5] searches repository 5 and its
                    // children, sets aside top-level 6, and drops a child of 6.
                    if (r.hasParent()) {
                        long parentId = r.getParentId();
                        if (includes.contains(parentId)) {
                            repositories.add(r);
                        }
                    } else if (includes.contains(id)) {
                        repositories.add(r);
                    } else {
                        unincludedRepositories.add(r);
                    }
                }
            } else {
                repositories.addAll(allRepositories);

                List<Long> excludes = searchProperties.getExcludes();
                if (!excludes.isEmpty()) {
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // moving excluded repositories from the search list to the unincluded list.
                    for (Iterator<Repository> iterator = repositories.iterator(); iterator.hasNext();) {
                        Repository repository = iterator.next();
                        if (excludes.contains(repository.getId())) {
                            iterator.remove();
                            unincludedRepositories.add(repository);
                        }
                    }
                }
            }

            try {
                SearchResult searchResult = searcher.search(repositories, searchProperties);
                // Unsearched repositories are attached after the search, so the result lists them
                // alongside the searched ones.
                for (Repository r : unincludedRepositories) {
                    searchResult.addRepository(r);
                }
                return searchResult;
            } catch (SearcherException e) {
                throw new SearchServiceException(e);
            }
        } catch (RepositoryServiceException e) {
            throw new SearchServiceException("Couldn't get all repositories", e);
        }
    }

    @Override
    public void searchAll(SearchProperties searchProperties, HitDocumentHandler hitDocumentHandler) throws SearchServiceException {
        RepositoryService repositoryService = RepositoryServiceFactory.getFactory().getService();
        List<Repository> repositories = null;
        try {
            // This streaming variant applies no includes or excludes and searches every
            // repository; hits go to hitDocumentHandler instead of a returned result.
            repositories = repositoryService.getAllRepositories();
        } catch (RepositoryServiceException e) {
            throw new SearchServiceException(e);
        }
        try {
            searcher.search(repositories, searchProperties, hitDocumentHandler);
        } catch (SearcherException e) {
            throw new SearchServiceException(e);
        }
    }

    @Override
    public String getSnippet(String query, String id, long repositoryId) throws SearchServiceException {
        try {
            // Repository lookup problems are logged and end in the empty snippet below, while
            // searcher failures propagate as SearchServiceException.
            Repository repository = RepositoryServiceFactory.getFactory().getService().getRepositoryById(repositoryId);
            return searcher.getSnippet(id, query, repository);
        } catch (RepositoryServiceException e) {
            LOG.error("Error in accessing repository", e);
        } catch (RepositoryNotFoundException e) {
            LOG.error("Repository not found", e);
        } catch (SearcherException e) {
            throw new SearchServiceException(e);
        }

        return "";
    }

    @Override
    public SearchResource getResource(String id, List<String> fields, long repositoryId) throws SearchServiceException {
        try {
            Repository repository = RepositoryServiceFactory.getFactory().getService().getRepositoryById(repositoryId);
            SearchResource resource = searcher.getResource(id, fields, repository);
            // A null resource falls through to the exception below, as do the three logged
            // failures, so callers get either a document or an exception.
            if (resource != null) {
                return resource;
            }
        } catch (RepositoryServiceException e) {
            LOG.error("Error in accessing repository", e);
        } catch (RepositoryNotFoundException e) {
            LOG.error("Repository not found", e);
        } catch (SearcherException e) {
            LOG.error(e);
        }
        throw new SearchServiceException("Couldn't find repository or document");
    }

    @Override
    public List<SearchResource> getResources(String id, List<String> fields) throws SearchServiceException {
        List<SearchResource> resources = new LinkedList<>();

        try {
            // Failures are logged and leave the list empty, so an empty list can mean either no
            // matches or an error.
            List<Repository> repositories = RepositoryServiceFactory.getFactory().getService().getAllRepositories();
            resources.addAll(searcher.getResources(id, fields, repositories));
        } catch (RepositoryServiceException e) {
            LOG.error("Error in accessing repository", e);
        } catch (SearcherException e) {
            LOG.error(e);
        }

        return resources;
    }

    @Override
    public SearchResult getRepositoryDocuments(SearchProperties searchProperties) throws SearchServiceException {
        RepositoryService repositoryService = RepositoryServiceFactory.getFactory().getService();

        List<Repository> repositories = new LinkedList<>();
        List<Repository> unincludedRepositories = new LinkedList<>();

        List<Repository> allRepositories = null;
        try {
            allRepositories = repositoryService.getAllRepositories();
        } catch (RepositoryServiceException e) {
            throw new SearchServiceException(e);
        }


        // Only a repository's own id is matched here; parent ids are not consulted, unlike in
        // searchAll.
        List<Long> includedIds = searchProperties.getIncludes();
        for (Repository r : allRepositories) {
            if (includedIds.contains(r.getId())) {
                repositories.add(r);
            } else {
                unincludedRepositories.add(r);
            }
        }


        // An empty included list makes the overload return null; then the unincluded repositories
        // are not attached and null is returned.
        SearchResult searchResult = getRepositoryDocuments(repositories, searchProperties);
        if (searchResult != null) {
            for (Repository r : unincludedRepositories) {
                searchResult.addRepository(r);
            }
        }

        return searchResult;
    }
}
