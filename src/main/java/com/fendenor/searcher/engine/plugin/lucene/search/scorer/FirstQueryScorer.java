package com.fendenor.searcher.engine.plugin.lucene.search.scorer;

import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.TextFragment;

/**
 * Custom {@link QueryScorer} that keeps track of the scoring of the
 * first fragment and will return 0.0 for all ensuing fragments. This
 * is useful when you only want to highlight the beginning of a text
 * in the highlighter. If this is used, it means that the caller should
 * be holding an exclusive lock on this object, since the score takes
 * the first fragment.
 */
public final class FirstQueryScorer extends QueryScorer {

    /**
     * Set once a fragment scores above zero, and cleared only by reset.
     */
    private boolean isFirstMatch = false;

    public FirstQueryScorer(final Query query) {
        super(query);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getFragmentScore() {
        if (!isFirstMatch) {
            final float score = super.getFragmentScore();
            // A zero-scoring fragment does not count as the first match, so scoring goes on with
            // the next fragment.
            if (score > 0.0f) {
                isFirstMatch = true;
            }
            return score;
        }
        return 0.0f;
    }

    @Override
    public void startFragment(final TextFragment newFragment) {
        // After the first match, the parent no longer sees new fragments, so its state stays on
        // the matched fragment.
        if (!isFirstMatch) {
            super.startFragment(newFragment);
        }
    }

    /**
     * Call before usage of the scorer per query. NOT synchronized.
     */
    public void reset() {
        // Without this, a reused scorer returns 0.0 for every fragment of the next text.
        isFirstMatch = false;
    }
}
