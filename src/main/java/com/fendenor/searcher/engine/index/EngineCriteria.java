/*
 * Predicate over index documents, with the field names it reads, for removeByCriteria.
 */
package com.fendenor.searcher.engine.index;

import java.util.Collection;

public interface EngineCriteria {
    
    public Collection<String> getFieldNames();

    public boolean isMatch(final EngineIndexDocument engineIndexDocument);

}
