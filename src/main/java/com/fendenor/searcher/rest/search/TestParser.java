/*
 * SAX handler that judges a reply to the search server's test call. startElement and endElement
 * track the nesting depth, characters gathers only the root's own text, and the verdict is fixed
 * when the root element closes.
 */
package com.fendenor.searcher.rest.search;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply of SearchWebService.test: valid when the root element is "search-server" and its
 * text is "true".
 */
public class TestParser extends DefaultHandler {

    private static final String ROOT = "search-server";
    private final StringBuilder text = new StringBuilder();
    private boolean isRoot = false;
    private boolean isValid = false;
    private int depth = 0;

    @Override
    public void startElement(final String uri, final String localName, final String qName,
        final Attributes attributes) {
        // Only the outermost element sets isRoot. Nested elements leave it as it is.
        if (depth == 0) {
            isRoot = ROOT.equals(qName);
        }
        depth++;
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        // Depth 1 means inside the root but not in a child. For example,
        // <search-server><a>no</a>true</search-server> gathers only "true".
        if (isRoot && depth == 1) {
            text.append(ch, start, length);
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        depth--;
        if (depth == 0) {
            // The text is trimmed, so " true " is valid but "TRUE" is not. isValid stays false
            // until a root element closes.
            isValid = isRoot && "true".equals(text.toString().trim());
        }
    }

    public boolean isValid() {
        return isValid;
    }
}
