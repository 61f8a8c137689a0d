/*
 * Shared null-object document with no key or fields; callers test isNullDocument instead of
 * comparing to null.
 */
package com.fendenor.searcher.engine.index;

public final class NullEngineIndexDocument extends EngineIndexDocument {

    private static final NullEngineIndexDocument instance = new NullEngineIndexDocument();

    private NullEngineIndexDocument() {
        super();
    }

    public static EngineIndexDocument getNullEngineIndexDocument() {
        return instance;
    }

    public boolean isNullDocument() {
        return true;
    }

}
