package com.fendenor.searcher.engine.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;

import java.io.File;
import java.util.Collection;

/**
 * Operations over one or more index directories, with results pushed to an EngineViewHandler
 * rather than returned.
 */
public interface SearchEngine {

    /**
     * Runs the query in the properties over all given directories, passing each hit to the view
     * handler.
     */
    void search(Collection<File> indexDirectories, EngineSearchProperties properties,
            EngineViewHandler viewHandler)
            throws EngineException;

    /**
     * Walks the documents without a query, starting at the properties' start result.
     */
    void browse(Collection<File> indexDirectories, EngineBrowseProperties properties,
            EngineViewHandler viewHandler)
            throws EngineException;

    /**
     * Once a specific key is given, we don't need to do anything more that retrieve the document.
     * Used for viewing a specific document once another hit is selected.
     *
     * @param indexDirectory Index directory containing the key.
     * @param id Key that should be populated by the result document.
     * @param fields Fields to return with the document.
     * @return {@link EngineSearchDocument} containing the key requested.
     * @throws com.fendenor.searcher.engine.EngineException Error trying to retrieve document from key.
     */
    EngineSearchDocument findByKey(File indexDirectory, EngineKey id, Collection<String> fields)
            throws EngineException;

    /**
     * Once a specific key is given, we don't need to do anything more that retrieve the document.
     * Used for viewing a specific document once another hit is selected.
     *
     * @param indexDirectory Index directory containing the key.
     * @param id Key that should be populated by the result document.
     * @param field Field to return with the document.
     * @return {@link EngineSearchDocument} containing the key requested.
     * @throws com.fendenor.searcher.engine.EngineException Error trying to retrieve document from key.
     */
    EngineSearchDocument findByKey(File indexDirectory, EngineKey id, String field)
            throws EngineException;

    /**
     * Reports whether the query string can be parsed; errors inside the engine are thrown rather
     * than returned as false.
     */
    boolean isQueryValid(String queryString) throws EngineException;

    /**
     * Highlights input using the document found by key in that index.
     */
    String highlight(File indexDir, EngineKey key, String field, String input,
            EngineHighlightProperties properties)
            throws EngineException;

    /**
     * Highlights input against a query string alone, with no index lookup.
     */
    String highlight(String queryString, String input, EngineHighlightProperties properties)
            throws EngineException;
}
