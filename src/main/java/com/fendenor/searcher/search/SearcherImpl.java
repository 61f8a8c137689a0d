/*
 * Carries out searches, browses and single-document lookups by turning repositories into index
 * directories and driving a SearchEngine. Each repository maps to one directory path from
 * SearcherConfigurator, and disabled repositories are left out of browses and searches. Browse and
 * search pass the engine an EngineViewHandler. Its start receives totals and scores, and
 * handleDocument receives each hit, which is checked against file-type filters before being added
 * to a SearchResult. Its done records per-filter totals. Engine failures become SearcherException,
 * except in query validation and for a single failing hit, which is logged or reported while the
 * walk goes on.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.engine.EngineDocument;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.search.EngineBrowseProperties;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.EngineRetrieval;
import com.fendenor.searcher.engine.search.EngineSearchDocument;
import com.fendenor.searcher.engine.search.EngineSearchProperties;
import com.fendenor.searcher.engine.search.EngineViewHandler;
import com.fendenor.searcher.engine.search.RawHit;
import com.fendenor.searcher.engine.search.SearchEngine;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterAdder;
import com.fendenor.searcher.search.hit.HitDocumentHandler;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * final implementation of the <tt>Searcher</tt> contract, using a <tt>SearchEngine</tt> for heavy lifting operations.
 *
 */
public final class SearcherImpl implements Searcher {

    private static final Logger LOG = Logger.getLogger(SearcherImpl.class);

    /**
     * The only instance state; it is set once and shared by every call, so no per-request data is
     * kept on the instance.
     */
    private final SearchEngine searchEngine;

    private SearcherImpl() {
        this(null);
    }


    
    /**
     *
     * instantiate a <tt>SearcherImpl</tt> with a <tt>SearchEngine</tt> to do all heavy lifting.
     *
     *
     * @param searchEngine the engine by which to do the bulk of the work.
     */
    public SearcherImpl(SearchEngine searchEngine) {
        this.searchEngine = searchEngine;
    }



    /**
     *
     * get the <tt>File</tt> directory index for the indices in a <tt>Repository</tt>.
     *
     *
     * @param repository the <tt>Repository</tt> to return an index path for.
     *
     * @return the <tt>File</tt> index directory as specified by <code>repository</code>.
     */
    private File getIndexDirectory(Repository repository) {
        // The path comes entirely from SearcherConfigurator; this method neither creates nor
        // checks the directory.
        return new File(SearcherConfigurator.getIndexPath(repository));
    }

    /**
     *
     * get the index directories corresponding to a set of <tt>Repositor</tt>ies.  Any <tt>Repository</tt>s that
     * are disabled are skipped.
     *
     *
     * @param repositories the <tt>Repositor</tt>ies for which to aggregate <tt>File</tt> indexes.
     * 
     * @return a <tt>List</tt> aggregate of <tt>File</tt> <tt>Object</tt>s from a certain <tt>Repositor</tt>ies that indicate
     * index directories within the file system.
     */
    private List<File> getIndexDirectories(List<Repository> repositories) {
        List<File> indexDirectories = new LinkedList<>();
        for (Repository r : repositories) {
            // Disabled repositories contribute no directory, so their documents never appear in
            // browse or search hits, although callers still put them in the result's repository
            // list.
            if (r.isEnabled()) {
                indexDirectories.add(getIndexDirectory(r));
            } else {
                LOG.debug("Skipping disabled repo: " + r.getName());
            }
        }
        return indexDirectories;
    }


    /**
     *
     * create a <tt>SearchResource</tt> object from an <tt>EngineDocument</tt>.
     *
     *
     * @param document the <tt>EngineDocument</tt> to create a <tt>SearchResource</tt> from.
     * 
     * @return a <tt>SearchResource</tt> from a corresponding <tt>EngineDocument</tt>.
     */
    private SearchResource createSearchResource(EngineDocument document) {
        // Passing null through lets callers drop a missing document with a single null check.
        if (document == null) {
            return null;
        }

        return new SearchResource(document);
    }



    @Override
    public SearchResult getDocuments(List<Repository> repositories) throws SearcherException {
        // A browse of every document, with no filters, special folders or limit.
        return getDocuments(new SearchProperties(null, Integer.MAX_VALUE, false, false), repositories);
    }


    @Override
    public SearchResult getDocuments(SearchProperties searchProperties, List<Repository> repositories) throws SearcherException {
        List<File> indexDirectories = getIndexDirectories(repositories);

        EngineBrowseProperties properties = new EngineBrowseProperties(0, true);
        // The result uses a low-score cutoff of 0 and is ordered by display name through the
        // comparator factory.
        SearchResult searchResult = new SearchResultImpl(false, true, searchProperties.getSpecialFolders(), 0, searchProperties);
        searchResult.setRepositories(repositories);
        searchResult.setSearchHitComparator(SearchHitComparatorFactory.getComparator(SearchHitComparatorFactory.SearchHitOption.DISPLAY_NAME));


        final List<FileTypeFilter> filters = searchProperties.getFilters();

        // One limit serves twice: each filter adder is capped at it, and isDone stops the browse
        // once the result holds that many documents. With the Integer.MAX_VALUE from the
        // one-argument overload, the browse runs to the end.
        final long limit = searchProperties.getMaxResults();
        final List<FileTypeFilterAdder> filterAdders = new ArrayList<>();

        boolean hasActiveFilter = false;
        final boolean hasFilters;
        if (filters != null) {
            hasFilters = filters.size() > 0;
            for (FileTypeFilter f : filters) {
                filterAdders.add(new FileTypeFilterAdder(f, limit));
                // hasActiveFilter latches true at the first activated filter; later filters cannot
                // reset it.
                if (!hasActiveFilter) {
                    hasActiveFilter = f.isActivated();
                }
            }
        } else {
            hasFilters = false;
        }
        // Copied into final locals so the anonymous handler can capture them.
        final boolean hasActivatedFilter = hasActiveFilter;

        final String fileTypeFieldName = FileTypeFilterAdder.getResourceField();

        final long totalAllowed = searchProperties.getMaxResults();

        try {
            searchEngine.browse(indexDirectories, properties, new EngineViewHandler() {
                @Override
                public boolean isDone() {
                    // For example a limit of 50 reports done once the result totals 50 documents.
                    return searchResult.getTotal() >= limit;
                }

                @Override
                public void handleDocument(RawHit rawHit, EngineRetrieval retrieval) {
                    try {
                        String value = retrieval.getValue(rawHit, fileTypeFieldName);
                        // Defaults to accepted so that, with no filters at all, every document
                        // passes.
                        boolean isFiltered = true;
                        FileType fileType = new FileTypeImpl(value);

                        if (hasFilters) {
                            // Lazy check: the first matching adder still under its limit ends the
                            // scan.
                            isFiltered = checkFileTypeFilters(filterAdders, fileType, true);
                        }

                        // if it's filtered OR no filter is activated, add it.
                        if (isFiltered || !hasActivatedFilter) {
                            // When filters exist but none is activated, every document is added
                            // whatever its type. For example, with two inactive filters for two
                            // types, a document of a third type is still added.
                            EngineDocument addedDocument = retrieval.getEngineDocument(rawHit);
                            SearchResource addedResource = createSearchResource(addedDocument);
                            if (addedResource != null) {
                                searchResult.addSearchResource(addedResource, rawHit);
                            }
                        }
                    } catch (EngineException e) {
                        // A failing document is logged and skipped, so one bad hit does not abort
                        // the browse.
                        LOG.error(e);
                    }
                }

                @Override
                public void done() {
                    LOG.debug("Done with browsing repositories");
                    // Per-filter totals are recorded once, after the last document, even when the
                    // adder list is empty.
                    searchResult.setFilterTotalsList(filterAdders);
                }

                @Override
                public void setEngineRetrieval(EngineRetrieval retrieval) {
                    searchResult.setEngineRetrieval(retrieval);
                }


                @Override
                public void start(int totalFound, float lowestScore, float highestScore) {
                    searchResult.setTotalBeforeCutoff(totalFound);
                    // The total before filtering is capped at the requested maximum. For example
                    // 500 found with a maximum of 100 records 500 before cutoff and 100 before
                    // filter. The int cast cannot overflow because the minimum never exceeds
                    // totalFound.
                    searchResult.setTotalBeforeFilter((int) Math.min(totalFound, totalAllowed));
                }
            });
        } catch (EngineException e) {
            // The failed result is never returned, so the index readers it holds are closed here.
            searchResult.close();
            throw new SearcherException(e);
        }

        return searchResult;
    }

    @Override
    public SearchResource getResource(String id, List<String> fields, Repository repository) throws SearcherException {
        try {
            // A key with no document yields null through createSearchResource rather than an
            // exception.
            EngineKey engineKey = new EngineKey(id);
            EngineSearchDocument document = searchEngine.findByKey(getIndexDirectory(repository), engineKey, fields);
            return createSearchResource(document);
        } catch (EngineException e) {
            throw new SearcherException(e);
        }
    }

    @Override
    public List<SearchResource> getResources(String id, List<String> fields, List<Repository> repositories) throws SearcherException {
        // Each repository is queried in turn; a failure in any one throws and discards the matches
        // already gathered.
        List<SearchResource> resources = new LinkedList<>();
        for (Repository repository : repositories) {
            SearchResource resource = getResource(id, fields, repository);
            if (resource != null) {
                resources.add(resource);
            }
        }
        return resources;
    }

    @Override
    public String getText(String id, Repository repository) throws SearcherException {
        // A null id or repository short-circuits to null without touching the engine.
        if (id == null || repository == null) {
            return null;
        }

        // Only the text field is requested, named by the enum constant's name; the same name reads
        // the value back.
        String textTag = ResourceFieldContainer.BaseField.RESOURCE_TEXT.name();
        try {
            EngineSearchDocument document = searchEngine.findByKey(getIndexDirectory(repository), new EngineKey(id), textTag);
            if (document == null) {
                return null;
            }
            return document.getValue(textTag);
        } catch (EngineException e) {
            throw new SearcherException(e);
        }
    }

    @Override
    public boolean isValid(String rawQuery) {
        // A null query counts as invalid; engine errors while validating are logged and also count
        // as invalid.
        if (rawQuery == null) {
            return false;
        }

        try {
            return searchEngine.isQueryValid(rawQuery);
        } catch (EngineException e) {
            LOG.error(e);
        }
        return false;
    }


    /**
     * 
     * check to see what filters may be applied for a certain <tt>FileType</tt>.
     *
     * @param filters the <tt>List</tt> of <tt>FileTypeFilterAdder</tt>s to check for matches.
     * @param fileType the <tt>FileType</tt> to check to see if it matches.
     * @param isLazy if <code>true</code> then the search will return at the first match.  If <code>false</code>
     * all <tt>FileTypeFilterAdder</tt>s will be checked.
     *
     * @return <code>true</code> if the <tt>FileType</tt> matches any of the <tt>FileTypeFilterAdder</tt>s.
     */
    private boolean checkFileTypeFilters(List<FileTypeFilterAdder> filters, FileType fileType, boolean isLazy) {
        // With isLazy false every adder under its limit is consulted even after a match, so a file
        // type matching two filters reaches both. Adders past their limit are skipped and cannot
        // produce a match.
        boolean hasMatch = false;
        for (FileTypeFilterAdder filter : filters) {
            if (filter.hasExceededLimit()) {
                continue;
            }

            if (filter.checkFileType(fileType)) {
                hasMatch = true;
                if (isLazy) {
                    break;
                }
            }
        }

        return hasMatch;
    }



    /**
     *
     * create highlight properties based upon the searcher configuration
     *
     * @return the <tt>EngineHighlightProperties</tt> to determine how highlighting gets displayed.
     */
    public static EngineHighlightProperties createHighlightProperties() {
        // Each setting falls back to a default when absent from configuration: bold tags, a
        // fragment size of 200, one fragment, a "..." separator and default display off.
        String preTag = SearcherConfigurator.getString("fragment_pre_tag", "<b>");
        String postTag = SearcherConfigurator.getString("fragment_post_tag", "</b>");
        int fragmentSize = SearcherConfigurator.getInt("fragment_size", 200);
        int nFragments = SearcherConfigurator.getInt("number_of_fragments", 1);
        String fragmentsSeparator = SearcherConfigurator.getString("fragment_separator", "...");
        boolean isDefaultDisplayed = SearcherConfigurator.getBoolean("fragment.display.default", false);

        return new EngineHighlightProperties(preTag, postTag, fragmentSize, false, nFragments, fragmentsSeparator, isDefaultDisplayed);
    }


    @Override
    public SearchResult search(List<Repository> repositories, SearchProperties searchProperties) throws SearcherException {
        final SearchResult searchResult = new SearchResultImpl(searchProperties.isNormalized(), searchProperties.isLazy(), searchProperties.getSpecialFolders(), searchProperties.getLowScore(), searchProperties);

        String rawQuery = searchProperties.getRawQuery();
        // Validation comes first: an invalid query returns an empty result whose SearcherQuery
        // records the query and its invalid flag, without reaching the engine.
        boolean isValid = isValid(rawQuery);

        searchResult.setSearcherQuery(new SearcherQuery(rawQuery, isValid));
        searchResult.setRepositories(repositories);

        if (!isValid) {
            LOG.debug("Not valid, returning empty result");
            return searchResult;
        }

        List<File> indexDirectories = getIndexDirectories(repositories);
        // The engine limit is the properties' maximum, and the highlight settings are rebuilt from
        // configuration on each search.
        EngineSearchProperties engineProperties = new EngineSearchProperties(searchProperties.getRawQuery(), searchProperties.getMaxResults(), 0, createHighlightProperties(), searchProperties.isLazy());

        List<FileTypeFilter> filters = searchProperties.getFilters();
        final List<FileTypeFilterAdder> filterAdders = new ArrayList<>();

        final String fileTypeFieldName = FileTypeFilterAdder.getResourceField();

        boolean hasActiveFilter = false;
        final long totalAllowed = searchProperties.getMaxResults();
        if (filters != null) {
            for (FileTypeFilter f : filters) {
                // Trace logging prints the whole filter; otherwise only its name is logged at
                // debug.
                if (LOG.isTraceEnabled()) {
                    LOG.trace("Creating filter adder: " + f);
                } else {
                    LOG.debug("Creating filter adder: " + f.getName());
                }
                if (!hasActiveFilter) {
                    hasActiveFilter = f.isActivated();
                }
                filterAdders.add(new FileTypeFilterAdder(f, totalAllowed));
            }
        }


        // Filters can exist without being applied: their totals are still attached at done, but no
        // hit is checked against them, so every hit is kept.
        final boolean isFiltersApplied = searchProperties.isFiltersApplied();
        final boolean hasFilters = !filterAdders.isEmpty();
        final boolean hasActivatedFilter = hasActiveFilter;

        LOG.debug("Is filters applied: " + isFiltersApplied + ", has filters: " + hasFilters + ", total allowed: " + totalAllowed + ", has active filter: " + hasActivatedFilter);
        Date d = new Date();

        try {
            searchEngine.search(indexDirectories, engineProperties, new EngineViewHandler() {
                @Override
                public void done() {
                    LOG.debug("Done searching");
                    // Totals are attached only when adders exist, whereas browse always sets them.
                    if (hasFilters) {
                        searchResult.setFilterTotalsList(filterAdders);
                    }
                }

                /**
                 * if this is true, we don't go any further.
                 */
                @Override
                public boolean isDone() {
                    // Always false, so the handler never cuts the search short; any limit comes
                    // from the maximum in the engine properties.
                    return false;
                }


                @Override
                public void handleDocument(RawHit rawHit, EngineRetrieval retrieval) {
                    try {
                        String value = retrieval.getValue(rawHit, fileTypeFieldName);
                        boolean isFiltered = true;
                        FileType fileType = new FileTypeImpl(value);

                        if (hasFilters && isFiltersApplied) {
                            // try checking the file type against the filters
                            isFiltered = checkFileTypeFilters(filterAdders, fileType, false);
                            if (LOG.isTraceEnabled()) {
                                LOG.trace("Is Filtered: " + isFiltered + retrieval.getValue(rawHit, ResourceFieldContainer.BaseField.DISPLAY_NAME.name()));
                            }
                        }



                        // With applied filters and at least one activated, only hits that matched
                        // are kept; with none activated, or filters not applied, every hit is
                        // kept. For example an activated filter for one type rejects a document of
                        // another type, but the same filter left inactive lets it in.
                        if (isFiltered || !hasActivatedFilter) {
                            EngineDocument addedDocument = retrieval.getEngineDocument(rawHit);
                            SearchResource addedResource = createSearchResource(addedDocument);
                            if (addedResource != null) {
                                searchResult.addSearchResource(addedResource, rawHit);
                            }
                        } else {
                            if (LOG.isTraceEnabled()) {
                                LOG.trace("Not adding: " + retrieval.getValue(rawHit, ResourceFieldContainer.BaseField.DISPLAY_NAME.name()));
                            }
                        }
                    } catch (EngineException e) {
                        LOG.error(e);
                    }
                }

                @Override
                public void start(int totalFound, float lowestScore, float highestScore) {
                    // Besides the totals, this also records the lowest and highest scores
                    // reported, which browse does not.
                    searchResult.setTotalBeforeCutoff(totalFound);
                    searchResult.setTotalBeforeFilter((int) Math.min(totalFound, totalAllowed));
                    searchResult.setMinScore(lowestScore);
                    searchResult.setMaxScore(highestScore);
                }

                @Override
                public void setEngineRetrieval(EngineRetrieval retrieval) {
                    searchResult.setEngineRetrieval(retrieval);
                }
            });
            
        } catch (EngineException e) {
            throw new SearcherException(e);
        }
        Date d2 = new Date();
        // The elapsed time covers the engine search plus filtering and is only logged at debug.
        long elapsed = d2.getTime() - d.getTime();
        LOG.debug("Search and filter took: " + elapsed + "ms with a final total of: " + searchResult.getTotal());

        return searchResult;
    }


    @Override
    public void search(List<Repository> repositories, SearchProperties searchProperties, final HitDocumentHandler hitDocumentHandler) throws SearcherException {
        // Every requested repository, disabled ones included, is registered with the handler
        // before validation, so the handler receives them even for an invalid query.
        for (Repository r : repositories) {
            hitDocumentHandler.addRepository(r);
        }
        
        List<File> indexDirectories = getIndexDirectories(repositories);

        EngineSearchProperties engineProperties = new EngineSearchProperties(searchProperties.getRawQuery(), searchProperties.getMaxResults(), 0, createHighlightProperties(), searchProperties.isLazy());


        String rawQuery = searchProperties.getRawQuery();
        boolean isValid = isValid(rawQuery);

        // An invalid query is reported through the handler; nothing is searched or thrown.
        if (!isValid) {
            hitDocumentHandler.invalidQuery(new SearcherQuery(rawQuery, false));
            return;
        }

        try {
            searchEngine.search(indexDirectories, engineProperties, new EngineViewHandler() {

                // No totals or scores are tracked in streaming mode; each hit goes straight to the
                // handler.
                @Override
                public void start(int totalFound, float lowestScore, float highestScore) {
                }

                @Override
                public boolean isDone() {
                    return false;
                }

                @Override
                public void handleDocument(RawHit rawHit, EngineRetrieval retrieval) {
                    try {
                        EngineDocument document = retrieval.getEngineDocument(rawHit);
                        SearchResource searchResource = createSearchResource(document);
                        if (searchResource != null) {
                            hitDocumentHandler.addResource(searchResource, rawHit.getScore());
                        }
                    } catch (EngineException e) {
                        // A per-hit failure goes to the handler as a SearcherException, and the
                        // search carries on with later hits.
                        hitDocumentHandler.searchError(new SearcherException(e));
                    }
                }

                @Override
                public void done() {
                }

                @Override
                public void setEngineRetrieval(EngineRetrieval retrieval) {
                }
            });
        } catch (EngineException e) {
            throw new SearcherException(e);
        }
    }

    @Override
    public String getSnippet(String text, String query) throws SearcherException {
        try {
            // Highlight settings are read from configuration on every call.
            return searchEngine.highlight(text, query, createHighlightProperties());
        } catch (EngineException e) {
            throw new SearcherException(e);
        }
    }


    @Override
    public String getSnippet(String id, String query, Repository repository) throws SearcherException {
        // getText yields null when the id or repository is null or the document is missing, and
        // that null is passed on as the text to highlight.
        return getSnippet(getText(id, repository), query);
    }
}
