package com.fendenor.searcher.engine.plugin.lucene.search.collector;

import com.fendenor.searcher.engine.search.RawHit;

/**
 * Interface for all {@link RawHit} collectors to follow.
 */
public interface RawHitCollector {

    /**
     * Outputs the engine dependent {@link com.fendenor.searcher.engine.search.RawHit}s.
     * The returned array should be sorted in the {@link RawHit#compareTo(Object)} ordering.
     *
     * @return Engine hits.
     */
    RawHit[] getHits();

    /**
     * @return Total number of hits that the query generated.
     */
    int getTotalFound();

    /**
     * @return Highest score that the query generated.
     */
    float getHighScore();
}
