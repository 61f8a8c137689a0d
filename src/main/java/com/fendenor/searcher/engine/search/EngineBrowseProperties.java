package com.fendenor.searcher.engine.search;

public class EngineBrowseProperties {

    /** Start result */
    private final int startResult;
    /** Whether the entire text field should be be lazy loaded */
    private final boolean isTextLazyLoaded;

    /**
     * Defaults to starting at result 0 with text not lazy-loaded.
     */
    public EngineBrowseProperties() {
        this(0);
    }

    public EngineBrowseProperties(final int startResult) {
        this(startResult, false);
    }

    /**
     * startResult is stored as given; it is not checked against zero or the number of hits.
     */
    public EngineBrowseProperties(final int startResult, final boolean isTextLazyLoaded) {
        this.startResult = startResult;
        this.isTextLazyLoaded = isTextLazyLoaded;
    }

    /**
     * @return Start-offset for results.
     */
    public final int getStartResult() {
        return startResult;
    }

    /**
     * @return <tt>true</tt> if text should be lazy-loaded.
     */
    public final boolean isTextLazyLoaded() {
        return isTextLazyLoaded;
    }
}
