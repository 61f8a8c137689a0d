/*
 * Orders document categories by relevance, highest first, when passed to a sort.
 */
package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.Comparator;

public class SortCategoryList implements Comparator<DocumentCategory> {
	
	public int compare(DocumentCategory cat0, DocumentCategory cat1) {
		
		int count0 = cat0.getRelevance();
		int count1 = cat1.getRelevance();
		
		// Relevances 90 and 80 give -1, so the 90 sorts first.
		if (count0 < count1)
	        return 1;
	    else if (count0 > count1)
	        return -1;
	    return 0;
		
	}
}
