package com.fendenor.ibc.summarization.service.server.miner;

import java.util.HashMap;

/**
 * <code>BidiMap</code> is a bi-directional map. Unlike <code>HashMap</code>,
 * it maps an ID (a number) to a word and a word to an ID while using
 * HashMap(s) as an underlying data container.
 */
public final class BidiMap {
    // Initial capacity of the underlying maps.
    private static final int INIT_SIZE = 1000;

    /**
     * Both maps hold the same pairs in opposite directions. Every change has to update both, or
     * get and getByValue fall out of step.
     */
    private HashMap<String, Integer> mapTerms = null;
    private HashMap<Integer, String> mapIds = null;
    /**
     * This is the next ID to hand out. IDs run densely from 0 and equal the number of distinct
     * words added since the last clear.
     */
    private int size = 0;

    /**
     * Instantiates the map object.
     */
    public BidiMap() {
        mapTerms = new HashMap<String, Integer>(INIT_SIZE);
        mapIds = new HashMap<Integer, String>(INIT_SIZE);
    }

    /**
     * Returns the ID (key) for the specified word.
     *
     * The search is case sensitive.
     *
     * @param value The word to search.
     *
     * @return The ID for the specified word, or -1 if the word is not found.
     */
    public int get(String value) {
        Integer id = mapTerms.get(value);
        if (id == null) {
            // -1 never collides with a real ID because IDs start at 0. getByValue(-1) therefore
            // yields null.
            return -1;
        }

        return id;
    }

    /**
     * Returns the term (value) for the specified ID.
     *
     * @param id The ID of the term to return
     *
     * @return The term for the specified ID, or NULL if it does not exist
     */
    public String getByValue(int id) {
        return mapIds.get(id);
    }

    /**
     * Checks whether this map contains the specified word.
     *
     * The search is case sensitive.
     *
     * @param word
     *
     * @return <code>true</code> if the map contains the specified word.
     */
    public boolean containsKey(String word) {
        return mapTerms.containsKey(word);
    }

    /**
     * Adds a word to this map.
     *
     * If the pair already exists in this map, its ID is returned. If not, a new
     * unique ID is created and returned.
     *
     * @param word
     *
     * @return The ID (a newly created or already existing) for the specfied word.
     */
    public int put(String word) {
        Integer id = mapTerms.get(word);
        if (id != null) {
            return id;
        }

        // For example, putting "a", "b", "a" returns 0, 1, 0.
        mapTerms.put(word, size);
        mapIds.put(size, word);
        return size++;
    }

    /**
     * Clears this map of all its elements.
     */
    public void clear() {
        mapTerms.clear();
        mapIds.clear();
        // IDs restart at 0 after a clear, so any ID held from before now names a different word.
        size = 0;
    }
}
