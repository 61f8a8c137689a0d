/*
 * Non-instantiable holder that names LUCENE as the default engine type.
 */
package com.fendenor.searcher.engine;

public abstract class EngineFactory {

    private EngineFactory() {

    }

    public static EngineType getDefaultEngineType() {
        return EngineType.LUCENE;
    }

}
