/*
 * Index-side document made of an EngineKey and named ResourceFields, keyed by field name. The
 * public constructors reject a null key and copy the given fields into a new map. The getValue and
 * getValues methods turn those fields into plain strings for the EngineDocument interface. A
 * protected constructor leaves both fields null for the NullEngineIndexDocument subclass, so
 * hashCode and equals handle null fields. isNullDocument lets callers tell that null object apart
 * without comparing to null.
 */
package com.fendenor.searcher.engine.index;

import com.fendenor.searcher.engine.EngineDocument;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.index.resource.ResourceField;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EngineIndexDocument implements EngineDocument {

    private final EngineKey key;

    /**
     * Keyed by ResourceField name, so at most one field per name is kept.
     */
    private final Map<String, ResourceField> resourceFields;

    /**
     * Leaves key and map null; reserved for subclasses, and NullEngineIndexDocument uses it.
     */
    protected EngineIndexDocument() {
        key = null;
        resourceFields = null;
    }

    public EngineIndexDocument(final EngineKey key) {
        this(key, null);
    }

    public EngineIndexDocument(final EngineKey key,
            final Collection<ResourceField> resourceFields) {
        super();

        checkEngineKey(key);

        this.key = key;
        // Later fields replace earlier ones with the same name. For example, fields title=A then
        // title=B leave only title=B; a null collection gives an empty map.
        this.resourceFields = new HashMap<String, ResourceField>();
        if (resourceFields != null) {
            for (final ResourceField f : resourceFields) {
                this.resourceFields.put(f.getName(), f);
            }
        }
    }

    private static void checkEngineKey(final EngineKey key) {
        if (key == null) {
            throw new IllegalArgumentException("EnginKey is null");
        }
    }

    public final EngineKey getEngineKey() {
        return key;
    }

    /**
     * Returns the map's live values view, so removals through it change this document's fields.
     */
    public final Collection<ResourceField> getResourceFields() {
        return resourceFields.values();
    }

    public final String getValue(final String name) {
        final ResourceField resourceField = getResourceField(name);
        if (resourceField == null) {
            return null;
        }
        return resourceField.getValue();
    }

    /**
     * Builds a fresh name-to-value map each call, so changing it does not touch the document.
     */
    public final Map<String, String> getValues() {
        final Map<String, String> values = new HashMap<String, String>();
        for (final ResourceField resourceField : resourceFields.values()) {
            values.put(resourceField.getName(), resourceField.getValue());
        }
        return values;
    }

    public final ResourceField getResourceField(final String name) {
        return resourceFields.get(name);
    }

    /**
     * Replaces any existing field with the same name.
     */
    public final void addResourceField(final ResourceField resourceField) {
        resourceFields.put(resourceField.getName(), resourceField);
    }

    public final ResourceField removeResourceField(final String name) {
        return resourceFields.remove(name);
    }

    /**
     * Combines key and field map with the 31 multiplier; null parts count as 0, matching the null
     * checks in equals.
     */
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result
                + ((resourceFields == null) ? 0 : resourceFields.hashCode());
        return result;
    }

    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison: a NullEngineIndexDocument never equals a plain
        // EngineIndexDocument, even when both have null parts.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final EngineIndexDocument other = (EngineIndexDocument) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        if (resourceFields == null) {
            if (other.resourceFields != null) {
                return false;
            }
        } else if (!resourceFields.equals(other.resourceFields)) {
            return false;
        }
        return true;
    }

    /**
     * Subclasses override this; plain documents are never the null document.
     */
    public boolean isNullDocument() {
        return false;
    }

    @Override
    public final String toString() {
        return "EngineIndexDocument [engineKey=" + key + ", resourceFields="
                + resourceFields + "]";
    }
}
