/*
 * Immutable holder of highlighting settings: the tags placed around matches, a highlight size, a
 * sanitize flag, the number of fragments, the text joining fragments, and a display-default flag.
 * The shorter constructors chain into the full one and fill in defaults for whatever they omit.
 */
package com.fendenor.searcher.engine.search;

/**
 * Class that holds properties for how to highlight the result.
 */
public final class EngineHighlightProperties {

    private final String preTag;
    private final String postTag;
    private final int highlightSize;
    private final boolean isSanitize;
    private final int numFragments;
    private final String fragmentSeparator;
    private final boolean isDisplayDefault;

    /**
     * Private, so it is only usable inside the class; it gives null tags and a zero size.
     */
    private EngineHighlightProperties() {
        this(null, null, 0);
    }

    public EngineHighlightProperties(final String preTag, final String postTag, final int
            highlightSize) {
        // Sanitizing defaults to off.
        this(preTag, postTag, highlightSize, false);
    }

    public EngineHighlightProperties(final String preTag, final String postTag, final int
            highlightSize, final boolean isSanitize) {
        // Defaults to a single fragment with a null separator.
        this(preTag, postTag, highlightSize, isSanitize, 1, null);
    }

    public EngineHighlightProperties(final String preTag, final String postTag, final int
            highlightSize, final boolean isSanitize, final int nFragments, final String
            fragmentSeparator) {
        // The display-default flag defaults to false.
        this(preTag, postTag, highlightSize, isSanitize, nFragments, fragmentSeparator, false);
    }

    public EngineHighlightProperties(final String preTag, final String postTag, final int
            highlightSize, final boolean isSanitize, final int nFragments, final String
            fragmentSeparator, final boolean isDisplayDefault) {
        this.preTag = preTag;
        this.postTag = postTag;
        this.highlightSize = highlightSize;
        this.isSanitize = isSanitize;
        this.numFragments = nFragments;
        this.fragmentSeparator = fragmentSeparator;
        this.isDisplayDefault = isDisplayDefault;
    }

    public String getPreTag() {
        return preTag;
    }

    public String getPostTag() {
        return postTag;
    }

    public int getHighlightSize() {
        return highlightSize;
    }

    public boolean isSanitize() {
        return isSanitize;
    }

    public int getNumFragments() {
        return numFragments;
    }

    public String getFragmentSeparator() {
        return fragmentSeparator;
    }

    public boolean isDisplayDefault() {
        return isDisplayDefault;
    }
}
