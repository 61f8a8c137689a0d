/*
 * Shutdown marker for the attachment queue; carries no item or hierarchy.
 */
package com.fendenor.searcher.index.crawler.outlook;

/**
 * A "Null" Object. 
 *
 */
public final class NullOutlookContainerResource extends OutlookContainerResource {
	
	public NullOutlookContainerResource() {
		
		super(null, null);
	}
	
}
