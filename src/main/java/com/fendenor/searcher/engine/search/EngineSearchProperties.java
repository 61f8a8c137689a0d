/*
 * Search settings that add a query string, a hit limit and optional highlight properties to the
 * start offset and lazy-load flag inherited from EngineBrowseProperties.
 */
package com.fendenor.searcher.engine.search;

public final class EngineSearchProperties extends EngineBrowseProperties {

    private final String query;
    private final long hitLimit;

    private final EngineHighlightProperties highlightProperties;

    private EngineSearchProperties() {
        this(null, 0);
    }

    public EngineSearchProperties(final String query, final long hitLimit) {
        super();
        this.query = query;
        this.hitLimit = hitLimit;
        // This form leaves highlighting unset, so getHighlightProperties returns null; the start
        // offset is 0 and text is not lazy loaded.
        this.highlightProperties = null;
    }

    public EngineSearchProperties(final String query, final long hitLimit, final int startResult,
            final EngineHighlightProperties highlightProperties, final boolean isTextLazyLoaded) {
        super(startResult, isTextLazyLoaded);
        this.query = query;
        this.hitLimit = hitLimit;
        this.highlightProperties = highlightProperties;
    }

    /**
     * @return User entered query string.
     */
    public String getQuery() {
        return query;
    }

    /**
     * @return Limit of results to keep.
     */
    public long getHitLimit() {
        return hitLimit;
    }

    public EngineHighlightProperties getHighlightProperties() {
        return highlightProperties;
    }
}
