package com.fendenor.searcher.engine.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineFactory;
import com.fendenor.searcher.engine.EngineType;
import com.fendenor.searcher.engine.plugin.lucene.search.LuceneSearchEngineFactory;

import java.util.Collection;

/**
 * Creates instances of {@link SearchEngine}. Implementations MUST be thread-safe.
 */
public abstract class SearchEngineFactory {

    /**
     * Protected so that only engine-specific subclasses can create factories.
     */
    protected SearchEngineFactory() {
        // Does nothing
    }

    /**
     * Get search engine using given field definitions. If no field definitions are given,
     * then a default set of fields should be used.
     *
     * @param fields User defined fields.
     * @return Search engine.
     */
    public abstract SearchEngine getSearchEngine(Collection<EngineSearchField> fields)
            throws EngineException;

    /**
     * @return Default factory.
     */
    public static SearchEngineFactory getDefaultEngineFactory() {
        return getEngineFactory(EngineFactory.getDefaultEngineType());
    }

    /**
     * @param engineType Engine type.
     * @return Factory
     */
    public static SearchEngineFactory getEngineFactory(final EngineType engineType) {
        // A null type falls back to the default engine type.
        if (engineType == null) {
            return getDefaultEngineFactory();
        }

        // Every engine type, including any not listed, currently resolves to the Lucene factory
        // singleton.
        switch (engineType) {
            case LUCENE:
                return LuceneSearchEngineFactory.getInstance();
            default:
                return LuceneSearchEngineFactory.getInstance();
        }
    }
}
