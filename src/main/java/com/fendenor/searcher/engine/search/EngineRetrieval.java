package com.fendenor.searcher.engine.search;

import com.fendenor.searcher.engine.EngineDocument;
import com.fendenor.searcher.engine.EngineException;

import java.util.Collection;

/**
 * Interface that creates {@link EngineDocument} objects given a {@link RawHit}.
 */
public interface EngineRetrieval {

    /**
     * Retrieve the string value of a given field (the ID is used to call
     * the raw hit inside the implementation).
     *
     * @param rawHit RawHit object with document ID.
     * @param field Field name.
     * @return String value of the field, <tt>null</tt> if none found.
     * @throws com.fendenor.searcher.engine.EngineException Error retrieving field (usually IOException).
     */
    String getValue(RawHit rawHit, String field) throws EngineException;

    /**
     * This is a much more efficient document retrieval method that takes in a list of
     * fields to retrieve. Whatever is requested should be used. If <tt>null</tt> is given,
     * ALL fields should be returned.
     *
     * @param rawHit Raw hit that contains the ID used to lookup the document.
     * @param fields Fields requested of the document. Or <tt>null</tt> to get all fields.
     * @return Engine document containing the given fields.
     * @throws EngineException Error obtaining more documents (like existence or IOError).
     */
    EngineDocument getEngineDocument(RawHit rawHit, Collection<String> fields)
            throws EngineException;

    /**
     * This is a separate get method that removes the need to create a ArrayList with one element
     * and something that can be optimized versus the <tt>getDocument</tt> method when a user wants
     * all fields.
     *
     * @param rawHit Raw hit that contains the ID used to lookup the document.
     * @return An {@link EngineDocument} containing all fields.
     * @throws EngineException Error obtaining document (like existence or IOError).
     */
    EngineDocument getEngineDocument(RawHit rawHit) throws EngineException;

    /**
     * This is a separate close method used to close any data readers you may have.
     * Primarily used by the Search Engine to close {@link org.apache.lucene.search.Searcher}
     * objects.
     *
     * @throws EngineException Error releasing data readers.
     */
    void close() throws EngineException;

    /**
     * Data retriever for the implementation must know whether the underlying
     * text should be all retrieved or only get particular parts of it using highlighting. This
     * message is used to ask the {@link EngineRetrieval} to determine that.
     *
     * @return <tt>true</tt> if full text retrieval is on, <tt>false</tt> if otherwise.
     */
    boolean isTextLazyLoaded();

    /**
     * Highlight engine using implementation's stored highlighter data.
     *
     * @param text Text to highlight.
     * @return Text highlighted.
     * @throws EngineException On error (internal engine cause).
     */
    String highlight(String text) throws EngineException;

    /**
     * Same as {@link #highlight(String)} but allows for selection of highlighting per query.
     *
     * @param text Text to highlight.
     * @param properties Properties to use when scoring and passing to highlighter.
     * @return Text highlighted.
     * @throws EngineException On error (internal engine cause).
     */
    String highlight(String text, EngineHighlightProperties properties)
            throws EngineException;
}
