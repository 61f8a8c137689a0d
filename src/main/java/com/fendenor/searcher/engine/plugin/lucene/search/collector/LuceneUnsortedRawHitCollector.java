/*
 * Collects every matching document as a RawHit made of its index-wide id and its score, with no
 * limit on how many are kept. The list is sorted into RawHit's natural order lazily, the first
 * time the sorted list or a score bound is requested. Lucene calls setNextReader and setScorer
 * before collect, which joins the segment base to the relative id.
 */
package com.fendenor.searcher.engine.plugin.lucene.search.collector;

import com.fendenor.searcher.engine.search.RawHit;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * Collection of {@link RawHit}s that keeps every hit and sorts them
 * only when they are requested.
 */
public final class LuceneUnsortedRawHitCollector extends Collector implements RawHitCollector {

    /**
     * Document base
     */
    private int base = 0;
    /**
     * The current scorer
     */
    private Scorer scorer = null;
    private final List<RawHit> rawHits;
    private boolean isSorted = false;

    public LuceneUnsortedRawHitCollector() {
        this.rawHits = new LinkedList<RawHit>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collect(final int relativeId) throws IOException {
        // Lucene passes ids relative to the current segment, so adding the base from setNextReader
        // gives the index-wide id; for example, base 1000 plus relative 5 gives 1005.
        final int docId = base + relativeId;
        final float score = scorer.score();
        rawHits.add(new RawHit(docId, score));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RawHit[] getHits() {
        return null;
    }

    /**
     * The flag means repeated calls from the score getters sort the list only once.
     */
    private void sort() {
        if (!isSorted) {
            Collections.sort(rawHits);
            isSorted = true;
        }
    }

    public List<RawHit> getRawHits() {
        sort();
        return rawHits;
    }

    /**
     * @return total number of documents collected.
     */
    public int getTotalFound() {
        return rawHits.size();
    }

    /**
     * @return top scoring
     */
    public float getHighScore() {
        // An empty list yields 0.0 instead of failing on get(0).
        if (rawHits.isEmpty()) {
            return 0.0f;
        }
        sort();
        return rawHits.get(0).getScore();
    }

    /**
     * @return lowest scoring
     */
    public float getLowScore() {
        if (rawHits.isEmpty()) {
            return 0.0f;
        }
        sort();
        return rawHits.get(rawHits.size() - 1).getScore();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptsDocsOutOfOrder() {
        // Arrival order does not matter here because the hits are only ordered later, when sorted.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNextReader(final IndexReader reader, final int docBase) throws IOException {
        this.base = docBase;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setScorer(final Scorer scorer) throws IOException {
        this.scorer = scorer;
    }
}
