package com.fendenor.searcher.engine.search;

/**
 * Field searched by default, with its boost.
 */
public class EngineSearchField {

    private final String name;

    private final float boost;

    /**
     * Constructor for the class.
     *
     * @param name  field name
     * @param boost boost of the field
     */
    public EngineSearchField(final String name, final float boost) {
        this.name = name;
        this.boost = boost;
    }

    public String getName() {
        return name;
    }

    public float getBoost() {
        return boost;
    }
}
