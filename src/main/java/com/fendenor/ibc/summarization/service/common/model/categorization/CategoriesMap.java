package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>CategoriesMap</code> class is a helper class that holds a <code>Map</code> of all categories,
 * the "Key" element is a <code>String</code>, and the "Value" element is a 
 * <code>List</code> of <code>DocumentCategory</code>ies.
 *
 */
public class CategoriesMap {
	private Map<String, List<DocumentCategory>> kemlMap;
	
	
	public CategoriesMap() {
		kemlMap = new HashMap<String, List<DocumentCategory>>();
	}
	
	/**
	 * Returns the categoriesMap
	 * @return
	 */
	public Map<String, List<DocumentCategory>> getMap() {
		// This is the backing map itself, not a copy, so changes made through it show up in this
		// object.
		return kemlMap;
	}
	/**
	 * Adds a <code>List</code> of <code>DocumentCategory</code>ies to the 
	 * <code>Map</code> by <code>String</code> "Key"
	 * @param key - The resource category
	 * @param categories - The categories that the key represents
	 */
	public void add(String key, List<DocumentCategory> categories) {
		// A second add with the same key replaces the list stored there. The list is stored as
		// given.
		kemlMap.put(key, categories);
	}
	
	public void remove(String key) {
		kemlMap.remove(key);
	}
	
	public void clear() {
		kemlMap.clear();
	}
	
	public int size() {
		return kemlMap.size();
	}
	
	public Iterator<String> getKeySetIterator() {
		return kemlMap.keySet().iterator();
	}
	
	public boolean isEmpty() {
		return kemlMap.isEmpty();
	}
	
	/**
	 * Gets the categories that are represented by the resource key
	 * @param key - The key for the resource category
	 * @return List of categories represented by the current resource
	 */
	public List<DocumentCategory> get(String key) {
		// Returns null when no list is stored under the key.
		return kemlMap.get(key);
	}
}
