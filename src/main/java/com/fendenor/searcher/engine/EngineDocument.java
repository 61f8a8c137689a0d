/*
 * Read-only access to a document's string values, either one by name or all at once.
 */
package com.fendenor.searcher.engine;

import java.util.Map;

public interface EngineDocument {

    public abstract String getValue(final String name);

    public abstract Map<String, String> getValues();

}
