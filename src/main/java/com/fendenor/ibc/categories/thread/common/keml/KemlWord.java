package com.fendenor.ibc.categories.thread.common.keml;

/**
 * A word taken from the titles or headers of indexed documents, with the number of times it was
 * seen. The count starts at 1, the first sighting.
 */
public class KemlWord {

    private String word;
    private int count;

    public KemlWord(final String word) {
        this.word = word;
        this.count = 1;
    }

    public String getWord() {
        return word;
    }

    public void setWord(final String word) {
        this.word = word;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
