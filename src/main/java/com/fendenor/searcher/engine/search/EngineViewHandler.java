package com.fendenor.searcher.engine.search;

/**
 * Receives the results of a search or browse: start first, then one handleDocument per hit until
 * isDone is true, then done.
 */
public interface EngineViewHandler {

    /**
     * <p>Checks to see whether or not the current viewer is complete and if it
     * thinks that it needs more results for the search process.</p>
     * <p/>
     * <p>It is used in two cases. The first case being is that
     * some internal error occurred and the view cannot continue.
     * The second case is that some state of the viewer has been met
     * that would determine that it would not be possible to continue viewing
     * documents (example: limit of viewed documents met).</p>
     *
     * @return <tt>true</tt> if the viewer is done viewing documents, <tt>false</tt> otherwise.
     */
    boolean isDone();

    /**
     * Called once at the start iteration processing.
     *
     * @param totalFound Total number of documents found.
     * @param highScore High score for documents.
     * @param lowScore Low score for documents.
     */
    void start(int totalFound, float highScore, float lowScore);

    /**
     * Called once at the end of iteration processing.
     * This method is run regardless of if a {@link Throwable}
     * was thrown.
     */
    void done();

    /**
     * Handles an individual document.
     *
     * @param rawHit Raw hit data that generated this document.
     * @param searcher Engine retrieval data handler to retrieve other data.
     */
    void handleDocument(RawHit rawHit, EngineRetrieval searcher);

    /**
     * Supplies the retrieval used to fetch documents and highlight them for this handler.
     */
    void setEngineRetrieval(EngineRetrieval retrieval);
}
