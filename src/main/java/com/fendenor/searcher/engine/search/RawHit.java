package com.fendenor.searcher.engine.search;

/**
 * Engine document id with its score. Hits are ordered by ascending score, so the lowest hit is at
 * the head of a priority queue and at index 0 of a sorted array.
 */
public class RawHit implements Comparable<RawHit> {

    private final int id;

    private final float score;

    /**
     * Constructor for the class.
     *
     * @param id    engine document id
     * @param score score of the document
     */
    public RawHit(final int id, final float score) {
        this.id = id;
        this.score = score;
    }

    public int getId() {
        return id;
    }

    public float getScore() {
        return score;
    }

    @Override
    public int compareTo(final RawHit other) {
        return Float.compare(score, other.score);
    }
}
