package com.fendenor.ibc.categories.thread.common.keml;

/**
 * One indexed document found by a KE search: its path, its tag or category meta data string, its
 * text (may be null) and the tokens taken from the tags.
 */
public class KemlFileResource {

    private String path;
    private String tags;
    private String text;
    private String[] tokens;

    public KemlFileResource(final String path, final String tags, final String text) {
        this.path = path;
        this.tags = tags;
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public String getTags() {
        return tags;
    }

    public String[] getTokens() {
        return tokens;
    }

    public void setTokens(final String[] tokens) {
        this.tokens = tokens;
    }
}
