/*
 * Runs local searches, repository browsing and remote network searches for the GUI, and reports
 * the results to registered SearchListeners. Query text is checked first. Repositories and file
 * type filters come from services supplied by the message handler, and the search itself runs on a
 * SwingWorker background thread whose done() fires the listener callbacks. A local search or
 * browse disables the message handler's UI. Any error notification enables it again, and so does a
 * finished browse. Network searches share the volatile networkQuery so that the result of an older
 * query is dropped, and the listener list is guarded by the instance lock.
 */
package com.fendenor.irisd.gui.search;

import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.rest.search.RemoteService;
import com.fendenor.searcher.rest.search.SearchClient;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceException;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * Handles searching within a local user's file system as well as remote
 * searching.
 */
public final class SearchHandler {
    private static final Logger LOG = Logger.getLogger(SearchHandler.class);
    /**
     * After trimming, this exact text selects browse mode instead of a scored search. It is also
     * set as the query on browse results.
     */
    private static final String BROWSE_QUERY = "*.*";
    /**
     * Result cap for scored searches only; browse builds its properties with its own limit of
     * 5000.
     */
    private static final int MAX_SEARCH_RESULTS = 2000;
    private static final int LOWEST_SEARCH_SCORE = 10;
    /**
     * Stays null until setSearchHitComparator is called, and is passed unchanged into each later
     * search's properties.
     */
    private Comparator<SearchHit> searchHitComparator = null;
    private final RepositoryService repositoryService;
    private final SearchService searchService;
    private final FileTypeFilterService filterService;
    private final List<SearchListener> listeners;
    private final IMessageHandler messageHandler;
    /**
     * Written on the caller's thread and read in a worker's done() on the event thread, hence
     * volatile; the last query written wins.
     */
    private volatile String networkQuery = null;

    /**
	 * Use the SearchHandler(IMessageHandler) constructor to initialize the
     * proper service objects.
	 */
    private SearchHandler() {
    	this(null);
    }

    /**
     * Constructor needed for gaining access to services.
     *
     * @param messageHandler
     */
    public SearchHandler(final IMessageHandler messageHandler) {
    	this.messageHandler = messageHandler;
    	repositoryService = messageHandler.getRepositoryService();
    	searchService = messageHandler.getSearchService();
    	filterService = messageHandler.getFileTypeFilterService();
        listeners = new LinkedList<>();
    }

    /**
     * Uses the same lock as the fire methods, so the list cannot change while a notification loop
     * is iterating it.
     */
    public synchronized void addListener(final SearchListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(final SearchListener listener) {
        listeners.remove(listener);
    }

    /**
     * Builds a new list of the documents and desktop paths on each call; both search and browse
     * use it.
     */
    private List<String> createSpecialPaths() {
        final List<String> paths = new LinkedList<>();
        paths.add(Utility.getMyDocumentsPath());
        paths.add(Utility.getDesktopPath());
        return paths;
    }

    /**
     * Returns false for null or whitespace-only text such as "   ". It accepts a browse query
     * without consulting the search service and otherwise defers to the service. Error messages
     * are fired only when isDisplayMessage is true.
     */
    private boolean isQueryValid(final String query,
            final boolean isDisplayMessage) {
        if (query == null || query.trim().isEmpty()) {
            if (isDisplayMessage) {
                fireSearchError(Messages.getString("SearchHandler.0")); //$NON-NLS-1$
            }
            return false;
        } else if (isBrowseQuery(query)) {
            return true;
        }

        try {
            if (searchService.isQueryValid(query)) {
                return true;
            } else if (isDisplayMessage) {
                fireSearchError(Messages.getString("SearchHandler.1") //$NON-NLS-1$
                        + Messages.getString("SearchHandler.2")); //$NON-NLS-1$
                return false;
            }
        } catch (final SearchServiceException e1) {
            // Something went wrong during validation
            if (isDisplayMessage) {
                fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
            }
            return false;
        }
        // Invalid query without displaying a message
        return false;
    }

    /**
     * Validation here is silent, so an invalid query simply returns without firing any listener
     * event.
     */
    public void searchNetwork(final String query, final String networkPathQuery) {
        if (!isQueryValid(query, false)) {
            return;
        }

        /*
         * Fire off that we're searching the network so UI can take appropriate
         * action, such as disabling buttons.
         */
        fireNetworkSearchStarted(query);
        // Set before the worker starts, so a later call replaces it and any worker still running
        // for an older query discards its result.
        networkQuery = query;
        new SwingWorker<SearchResult, Void>() {
            @Override
            protected SearchResult doInBackground() throws Exception {
                // For example, a base of "srv" becomes "srv/" followed by the configured prefix
                // and the search suffix.
                final String serverPath = getNetworkPath(networkPathQuery,
                        "network-server-url.search");
                LOG.debug("Network Server URL: " + serverPath);
                final RemoteService remoteService = new RemoteService(
                        serverPath);
                return new SearchClient().searchWeb(remoteService, query,
                        new HashMap<String, String>());
            }

            @Override
            protected void done() {
                // Discard result if query doesn't match latest query
                if (!networkQuery.equalsIgnoreCase(query)) {
                    return;
                }
                // A failure completes the network search with no result.
                try {
                    fireSearchNetworkCompleted(query, get());
                } catch (final InterruptedException e) {
                    LOG.error(e);
                    fireSearchNetworkCompleted(query, null);
                } catch (final ExecutionException e) {
                    LOG.error(e);
                    fireSearchNetworkCompleted(query, null);
                }
            }
        }.execute();
    }

    /**
     * Appends a slash only when the base lacks one, so "srv" and "srv/" give the same URL. Missing
     * properties contribute empty strings.
     */
    private static String getNetworkPath(final String networkPathQuery,
            final String propertyKey) {
        final StringBuilder b = new StringBuilder(networkPathQuery);
        if (!networkPathQuery.endsWith("/")) {
            b.append("/");
        }
        final String preFix = ApplicationProperties.getString(
                "network-server-url", "");
        final String postFix = ApplicationProperties.getString(propertyKey, "");
        b.append(preFix).append(postFix);
        return b.toString();
    }

    /**
     * Runs synchronously on the caller's thread and turns any exception into false. It passes an
     * empty property key where a search passes the search suffix key.
     */
    public static boolean testNetwork(final String networkPathQuery) {
        final String serverPath = getNetworkPath(networkPathQuery, "");
        final RemoteService remoteService = new RemoteService(serverPath);
        try {
            return new SearchClient().test(remoteService);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * The UI is disabled first. Each early return below goes through fireSearchError, which
     * enables it again; with isDisplayMessage true, every false path of isQueryValid fires an
     * error.
     */
    public synchronized void search(final String query) {
        messageHandler.setEnabled(false);

        if (!isQueryValid(query, true)) {
            return;
        }

        List<Repository> repositories = null;
        try {
            repositories = repositoryService.getAllRepositories();
            // An empty repository list is reported as an error, like a failed lookup.
            if (repositories.isEmpty()) {
                fireSearchError(Messages.getString("SearchHandler.5")); //$NON-NLS-1$
                LOG.debug("There are no repositories to search"); //$NON-NLS-1$
                return;
            }
        } catch (final RepositoryServiceException e) {
            fireSearchError(Messages.getString("SearchHandler.7")); //$NON-NLS-1$
            LOG.error(e);
            return;
        }

        /*
         * A browse query means that a list of Repository documents should be
         * returned.
         */
        if (isBrowseQuery(query)) {
            LOG.debug("Browse query detected, browse");
            final List<Long> repositoryIds = new LinkedList<>();
            for (final Repository r : repositories) {
                repositoryIds.add(r.getId());
            }
            // The browse covers the id of every repository just fetched.
            browse(repositoryIds);
            return;
        }

        final SearchProperties searchProperties = new SearchProperties(query,
                MAX_SEARCH_RESULTS, true);
        searchProperties.setSpecialFolders(createSpecialPaths());
        searchProperties.setLowScore(LOWEST_SEARCH_SCORE);

        // The search is abandoned if the filters cannot be loaded, rather than run without them.
        List<FileTypeFilter> filters = null;
        try {
            filters = filterService.getAll();
        } catch (final DataServiceException e) {
            LOG.error(e);
            fireSearchError(Messages.getString("SearchHandler.8"));
            return;
        }

        searchProperties.setFilters(filters);
        // Read under this method's lock, which setSearchHitComparator also holds, so each search
        // sees a complete assignment; the value may be null.
        searchProperties.setSearchHitComparator(searchHitComparator);
        searchProperties.setLazy(true);

        // Only schedules the worker; this method returns before the search finishes, and results
        // arrive through the listeners.
        search(searchProperties);
    }

    /**
     * A SearchServiceException yields a null result, which is logged and fired as a search error.
     */
    private void search(final SearchProperties searchProperties) {
        new SwingWorker<SearchResult, Void>() {
            @Override
            protected SearchResult doInBackground() throws Exception {
                LOG.debug("Search for: " + searchProperties);
                SearchResult searchResult = null;
                try {
                    searchResult = SearchServiceFactory.getFactory()
                            .createService().searchAll(searchProperties);
                } catch (final SearchServiceException e) {
                    LOG.error(e);
                }
                LOG.debug(Messages.getString("SearchHandler.10") //$NON-NLS-1$
                        + searchProperties);
                return searchResult;
            }

            @Override
            protected void done() {
                try {
                    // done() runs on the event thread, where get() returns the worker's result or
                    // throws its failure. A successful search fires completion without enabling
                    // the UI here.
                    final SearchResult searchResult = get();
                    if (searchResult != null) {
                        fireSearchCompleted(searchResult);
                    } else {
                        fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                    }
                } catch (final InterruptedException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                } catch (final ExecutionException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                }
            }

        }.execute();
    }

    private synchronized void fireSearchNetworkCompleted(final String query,
            final SearchResult webResult) {
        for (final SearchListener l : listeners) {
            l.searchNetworkCompleted(query, webResult);
        }
    }

    private synchronized void fireNetworkSearchStarted(final String query) {
        for (final SearchListener l : listeners) {
            l.searchNetworkStarted(query);
        }
    }

    /**
     * The only shared path that enables the UI again after a failed local search; it does so
     * before notifying listeners.
     */
    private synchronized void fireSearchError(final String message) {
        // Enable the desktop and all the controls that
        // are common amongst all the panels
        messageHandler.setEnabled(true);
        for (final SearchListener l : listeners) {
            l.searchError(message);
        }
    }

    private synchronized void fireSearchCompleted(
            final SearchResult searchResult) {
        for (final SearchListener l : listeners) {
            l.searchCompleted(searchResult);
        }
    }

    /**
     * Populates the list with an empty search result object.
     */
    public void searchEmpty() {
        final SearchProperties searchProperties = new SearchProperties(null, 0,
                true, false);

        search(searchProperties);
    }

    /**
     * Affects only searches started after this call, because the comparator is copied into the
     * properties when a search is built.
     */
    public synchronized void setSearchHitComparator(
            final Comparator<SearchHit> searchHitComparator) {
        this.searchHitComparator = searchHitComparator;
    }

    /**
     * Disables the UI and includes each given repository id with a result limit of 5000. If
     * loading the filters or the search fails, the error is fired inside the worker and null is
     * returned, so done() fires no completion but still enables the UI.
     */
    public void browse(final List<Long> repositoryIds) {
        messageHandler.setEnabled(false);
        new SwingWorker<SearchResult, Void>() {
            @Override
            protected SearchResult doInBackground() throws Exception {
                LOG.debug("Browse repositories");
                SearchResult searchResult = null;

                final SearchProperties searchProperties = new SearchProperties(
                        null, 5000);
                searchProperties.setSpecialFolders(createSpecialPaths());

                for (final Long id : repositoryIds) {
                    searchProperties.addInclude(id);
                }

                List<FileTypeFilter> filters = null;
                try {
                    filters = filterService.getAll();
                } catch (final DataServiceException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.8"));
                    return null;
                }

                searchProperties.setFilters(filters);

                try {
                    searchResult = SearchServiceFactory.getFactory()
                            .createService()
                            .getRepositoryDocuments(searchProperties);
                    if (searchResult == null) {
                        fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                        return null;
                    }
                    // Setting the browse text as the query lets listeners see the result as a
                    // browse, the same test isBrowseQuery applies to input text.
                    searchResult.setSearcherQuery(new SearcherQuery(BROWSE_QUERY, true));
                } catch (final SearchServiceException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                }

                return searchResult;
            }

            @Override
            protected void done() {
                try {
                    final SearchResult searchResult = get();
                    if (searchResult != null) {
                        fireSearchCompleted(searchResult);
                    }

                    // The UI is re-enabled here after a null result too; when get() throws, the
                    // search error enables it.
                    messageHandler.setEnabled(true);
                } catch (final InterruptedException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                } catch (final ExecutionException e) {
                    LOG.error(e);
                    fireSearchError(Messages.getString("SearchHandler.3")); //$NON-NLS-1$
                }
            }

        }.execute();
    }

    /**
     * Leading and trailing spaces are ignored, so " *.* " matches but "*.* x" and null do not.
     */
    public static boolean isBrowseQuery(final String query) {
        return query != null ? query.trim().equals(BROWSE_QUERY) : false;
    }
}
