/*
 * Pairs an Outlook item with the hierarchy string it was found under, so the two travel together
 * through the attachment queue; toString returns only the hierarchy.
 */
package com.fendenor.searcher.index.crawler.outlook;

import com.garrelio.connector.ms.outlook.item.OutlookItem;

/**
 * Holds an Outlook item together with its hierarchy.
 *
 */
public class OutlookContainerResource {

	private final OutlookItem item;
	private final String hierarchy;
	
	@SuppressWarnings("unused")
	private OutlookContainerResource() {
		this(null, null);
	}
	
	public OutlookContainerResource(OutlookItem item, String hierarchy) {
		
		this.item = item;
		this.hierarchy = hierarchy;
	}
	
	public final String getHierarchy() {
		return hierarchy;
	}
	
	public final OutlookItem getItem() {
		
		return item;
	}
	
	@Override
	public final String toString() {
		return hierarchy;
	}
	
}
