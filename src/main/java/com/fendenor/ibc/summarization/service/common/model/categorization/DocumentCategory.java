package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.List;

/**
 * The <code>DocumentCategory</code> represents the basic objects in a category tree structure.
 * The branches of the tree are the most basic member of the tree.  So as one traverses the 
 * tree the resource's relevance increases.
 *
 */
public interface DocumentCategory {
	/**
	 * SortCategoryList unboxes this value to an int, so a null relevance fails there.
	 */
	public String getWord();
	public Integer getRelevance();
	public WordSenseConstants getSense();
	
	/**
	 * These lookups may throw any Exception, so every caller must catch or rethrow it.
	 */
	public List<ICategory> getCategories() throws Exception;
	public List<String> getSynonyms() throws Exception;
	public List<String> getAntonyms() throws Exception;
	public List<String> getHyponyms() throws Exception;
	public List<String> getHypernyms() throws Exception;
	
	public void refresh();
	public void increaseRelevance(Integer relevance);
	public void setCategories(List<ICategory> categories);
}
