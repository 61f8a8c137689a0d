package com.fendenor.ibc.summarization.service.common.model.categorization;

/**
 * The type of categorization Per Meeting, the server can retrieve the categories for a particular 
 * meeting from the global kemlCategories list that contains a list of all categories for the entire
 * meeting guide, or traverse the wordnet tree
 *
 */
public enum CategorySet {
	/** Global KEML list of categories */
	KEML,
	/** WordNet tree of categories */
	WORDNET
}
