package com.fendenor.searcher.engine.search;

import com.fendenor.searcher.engine.EngineDocument;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine document holding a copy of the field values it was created with.
 */
public final class EngineSearchDocument implements EngineDocument {

    /**
     * The map starts empty, so a document built from null has no fields and getValue returns null
     * for every field.
     */
    private final Map<String, String> values = new HashMap<String, String>();

    private EngineSearchDocument() {
        this(null);
    }

    public EngineSearchDocument(final Map<String, String> values) {
        if (values != null) {
            // The entries are copied, so later changes to the caller's map do not reach this
            // document.
            this.values.putAll(values);
        }
    }

    /**
     * @return Map of values keyed by field name.
     */
    public Map<String, String> getValues() {
        // Returns the internal map itself, so changes made through it change this document.
        return values;
    }

    /**
     * {@inheritDoc}
     */
    public String getValue(final String field) {
        return values.get(field);
    }
}
