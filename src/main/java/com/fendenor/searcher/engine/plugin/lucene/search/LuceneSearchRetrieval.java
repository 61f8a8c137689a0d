package com.fendenor.searcher.engine.plugin.lucene.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.plugin.lucene.search.scorer.FirstQueryScorer;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.RawHit;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.highlight.Highlighter;

/**
 * <p>Implementation of {@link com.fendenor.searcher.engine.search.EngineRetrieval}.
 * Uses a Lucene {@link org.apache.lucene.search.Searcher} to construct
 * {@link com.fendenor.searcher.engine.search.EngineDocument}s from {@link RawHit}s.</p>
 * <p/>
 * <p>Do note that any lookups of this object should be closed if it has a non-null
 * searcher.</p>
 */
public final class LuceneSearchRetrieval extends LuceneEngineRetrieval {

    /**
     * These fields should never be reintialized.
     */
    private final Searcher searcher;
    private final Highlighter highlighter;
    private final FirstQueryScorer scorer;

    /**
     * Should never be directly called.
     */
    private LuceneSearchRetrieval() {
        // Builds an instance with no searcher, highlighter or scorer, so getDocument, highlight
        // and close cannot be used on it.
        this(null, null, null, null,
                false);
    }

    /**
     * The retrieval is meant to be closed after use, which closes this searcher; the highlighter
     * and scorer are shared by every highlight call on this instance.
     */
    public LuceneSearchRetrieval(final Searcher searcher, final Highlighter highlighter,
            final EngineHighlightProperties highlightProperties, final FirstQueryScorer scorer,
                                 final boolean isTextLazyLoaded) {
        super(isTextLazyLoaded, highlightProperties);
        this.searcher = searcher;
        this.highlighter = highlighter;
        this.scorer = scorer;
    }

    /**
     * Lookup the Lucene {@link Document} using the {@link #searcher}.
     *
     * @param rawHit Raw hit used to call document.
     * @param fieldSelector Lucene selector for getting fields. <tt>null</tt> gets all fields.
     * @return Lucene document obtained.
     * @throws EngineException Problems reading document (IOException) or corrupted index.
     */
    @Override
    protected Document getDocument(final RawHit rawHit, final FieldSelector fieldSelector)
            throws EngineException {
        // The id is the absolute document number that the collectors build from the reader's doc
        // base plus the relative id.
        final int id = rawHit.getId();

        try {
            // A null selector loads every stored field of the document.
            return searcher.doc(id, fieldSelector);
        } catch (final CorruptIndexException e) {
            // CorruptIndexException extends IOException, so this catch must stay ahead of the
            // general one or it is never reached.
            throw new EngineException("Corrupted index", e);
        } catch (final IOException e) {
            throw new EngineException(e);
        }
    }

    /**
     * {@inheritDoc}
     *
     * Highlight using current scorer.
     */
    @Override
    public String highlight(final String text, final EngineHighlightProperties properties)
            throws EngineException {
        // Null or empty text returns an empty string without touching the highlighter or changing
        // the scorer's state.
        if (text == null || text.length() == 0) {
            return "";
        }
        return LuceneSearchEngine.highlight(highlighter, text, properties, scorer);
    }

    /**
     * Close the underlying {@link Searcher}.
     *
     * @throws EngineException Error closing {@link Searcher} with
     *         an {@link IOException}.
     */
    public void close() throws EngineException {
        try {
            // After this the searcher is closed, so no more documents can be fetched through this
            // retrieval.
            searcher.close();
        } catch (final IOException e) {
            throw new EngineException(e);
        }
    }
}
