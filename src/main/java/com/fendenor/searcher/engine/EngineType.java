/*
 * Engine kinds; IndexEngineFactory maps both LUCENE and DEFAULT to Lucene.
 */
package com.fendenor.searcher.engine;

public enum EngineType {

    LUCENE,

    DEFAULT

}
