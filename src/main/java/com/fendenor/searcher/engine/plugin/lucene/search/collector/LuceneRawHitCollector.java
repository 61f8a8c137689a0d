package com.fendenor.searcher.engine.plugin.lucene.search.collector;

import com.fendenor.searcher.engine.search.RawHit;

import java.io.IOException;
import java.util.Arrays;
import java.util.PriorityQueue;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * Collection that stores {@link com.fendenor.searcher.engine.search.RawHit}s
 * sorted by score, only keeping the top hits. It makes sure that the
 * number of hits returned is no greater than {@link #getHitLimit()}.
 */
public final class LuceneRawHitCollector extends Collector implements RawHitCollector {

    private static final Logger LOG = Logger.getLogger(LuceneRawHitCollector.class);

    /**
     * Hit limit (i.e. how many hits to keep)
     */
    private long hitLimit = 0;
    /**
     * High scoring document
     */
    private float topScore = 0.0f;
    /**
     * Lowest value on the queue of raw hits
     */
    private float lowScore = 0.0f;
    /**
     * Number of hits found
     */
    private int totalFound = 0;
    /**
     * Document base
     */
    private int base = 0;
    /**
     * The current scorer
     */
    private Scorer scorer = null;
    /**
     * Queue of raw hits
     */
    private PriorityQueue<RawHit> rawHits = null;

    /**
     * Integer.MAX_VALUE acts as no limit, because the queue size is an int and can never go past
     * it.
     */
    public LuceneRawHitCollector() {
        this(Integer.MAX_VALUE);
    }

    public LuceneRawHitCollector(final long hitLimit) {
        this.hitLimit = hitLimit;
        rawHits = new PriorityQueue<RawHit>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void collect(final int relativeId) throws IOException {
        final int docId = base + relativeId;
        // Counts every matching document, including ones not kept, so getTotalFound can exceed the
        // number of hits returned.
        totalFound++;
        final float score = scorer.score();
        // The queue may hold one entry beyond hitLimit; only then is a new hit compared against
        // lowScore. lowScore stays 0.0 until the first trim, so until then no hit is turned away
        // by score.
        if (rawHits.size() > hitLimit) {
            if (score <= lowScore) {
                return;
            }

            // Drops the queue head (the least hit by RawHit ordering) and takes the new head's
            // score as the cutoff for later hits.
            rawHits.remove();
            lowScore = rawHits.peek().getScore();
        }

        if (score > topScore) {
            topScore = score;
        }

        final RawHit rawHit = new RawHit(docId, score);
        rawHits.add(rawHit);
    }

    /**
     * @return hit limit (i.e. how many documents to keep)
     */
    public long getHitLimit() {
        return hitLimit;
    }

    /**
     * {@inheritDoc}
     */
    public RawHit[] getHits() {
        // Trims the extra entry that collect allows, so at most hitLimit hits are returned.
        if (rawHits.size() > hitLimit) {
            LOG.debug("Raw hits has extra, remove it");
            // Removes the head of the queue
            rawHits.remove();
        }
        final RawHit[] hits = rawHits.toArray(new RawHit[rawHits.size()]);
        Arrays.sort(hits);
        // Releases the queue, so getHits must be called only once, after collection has finished.
        rawHits = null;
        return hits;
    }

    /**
     * @return top score seen by this collector.
     */
    public float getHighScore() {
        return topScore;
    }

    /**
     * @return total number of documents found in collection (can be different from
     *         collection size due to the {@link #getHitLimit()}).
     */
    public int getTotalFound() {
        return totalFound;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptsDocsOutOfOrder() {
        // Lucene then delivers documents in increasing id order within each reader.
        return false;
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
