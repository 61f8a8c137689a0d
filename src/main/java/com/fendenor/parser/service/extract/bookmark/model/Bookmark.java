/*
 * Mutable holder pairing a URL with a title string and a hierarchy string; the constructor sets
 * all three and each setter replaces one field in place, so a shared instance changes for every
 * holder.
 */
package com.fendenor.parser.service.extract.bookmark.model;

import java.net.URL;

public class Bookmark {
    private URL url;
    private String titleText;
    private String hierarchy;

    public Bookmark(URL url, String titleText, String hierarchy) {
        this.url = url;
        this.titleText = titleText;
        this.hierarchy = hierarchy;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }
}
