package com.fendenor.searcher.engine;

/**
 * Key of a document in the engine: the URI of the resource it was built from. Two keys are equal
 * when their values are equal.
 */
public class EngineKey {

    private final String key;

    /**
     * Constructor for the class.
     *
     * @param key the resource URI
     */
    public EngineKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final EngineKey other = (EngineKey) obj;
        return key == null ? other.key == null : key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
