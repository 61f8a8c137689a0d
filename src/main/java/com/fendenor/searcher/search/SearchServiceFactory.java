/*
 * Builds one search engine when the class loads and gives out search services that all share it.
 * The engine is configured with the regular searchable fields and their boosts, plus the Outlook
 * fields and boosts when the "is.outlook" setting is true. Each createService call wraps the same
 * engine in a new SearcherImpl and SearchServiceImpl.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.search.EngineSearchField;
import com.fendenor.searcher.engine.search.SearchEngine;
import com.fendenor.searcher.engine.search.SearchEngineFactory;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class SearchServiceFactory {
    private static final Logger LOG = Logger.getLogger(SearchServiceFactory.class);

    /**
     * Created eagerly during class initialization, so the engine is built once per class loader.
     */
    private static final SearchServiceFactory FACTORY = new SearchServiceFactory();

    /**
     * Null when engine creation failed; createService still wraps it.
     */
    private final SearchEngine searchEngine;

    private SearchServiceFactory() {
        searchEngine = createSearchEngine();
    }

    private static SearchEngine createSearchEngine() {
        List<EngineSearchField> searchFields = new LinkedList<EngineSearchField>();
        SearchEngineFactory engineFactory = SearchEngineFactory.getDefaultEngineFactory();

        // Copied into a LinkedList because the list from Arrays.asList has a fixed size and
        // Outlook fields may be appended.
        List<String> searchableFields = new LinkedList<String>(Arrays.asList(ResourceFieldContainer.getSearchableFields()));
        LOG.debug("Regular searchables: " + searchableFields);

        Map<String,Float> searchableBoosts = ResourceFieldContainer.getSearchableBoosts();
        LOG.debug("Regular searchable boosts: " + searchableBoosts);

        if(SearcherConfigurator.getBoolean("is.outlook", false)) {
            LOG.debug("Using outlook with search");
            searchableFields.addAll(Arrays.asList(OutlookIndexResource.getSearchableFields()));
            searchableBoosts.putAll(OutlookIndexResource.getSearchableBoosts());
            LOG.debug("Searchables after outlook add: " + searchableFields);
            LOG.debug("Searchable boosts after outlook add: " + searchableBoosts);
        } else {
            LOG.debug("Not using outlook with search");
        }

        // Each boosted field is added once with its boost.
        for(Map.Entry<String,Float> entry : searchableBoosts.entrySet()) {
            searchFields.add(new EngineSearchField(entry.getKey(), entry.getValue()));
        }

        for(String searchField : searchableFields) {
            // Fields without a boost get weight 1, and boosted ones are not added twice. Example:
            // fields a and b with boosts {a: 2} give (a, 2) and (b, 1).
            if(!searchableBoosts.containsKey(searchField)) {
                searchFields.add(new EngineSearchField(searchField, 1f));
            }
        }

        try {
            return engineFactory.getSearchEngine(searchFields);
        } catch (EngineException e) {
            LOG.error(e);
            // Engine creation errors are logged and yield null instead of failing class
            // initialization.
            return null;
        }
    }

    public static SearchServiceFactory getFactory() {
        return FACTORY;
    }

    public SearchService createService() {
        return new SearchServiceImpl(new SearcherImpl(searchEngine));
    }

}
