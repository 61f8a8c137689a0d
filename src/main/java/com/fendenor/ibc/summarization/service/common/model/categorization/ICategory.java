package com.fendenor.ibc.summarization.service.common.model.categorization;

/**
 * The <code>ICategory</code> interface is the main concept behind the Category
 * classes, by implementing this interface, developers can easily add multiple
 * engines for categorization.  The implementing class must retrieve and implement
 * the getCategory() and getFrequency() methods.
 *
 */
public interface ICategory {
	
	/**
	 * RelevancySorter orders categories by this value, highest first.
	 */
	public int getFrequency();
	public void setFrequeny(int frequency);
	public String getCategory();
}
