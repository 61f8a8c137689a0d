/*
 * Comparator that sorts ExtractedEntity values by getCount() in descending order, so the most
 * frequent entity comes first.
 */
package com.fendenor.ibc.summarization.service.common.graph.util;

import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;

import java.util.Comparator;

public class EntityFinderSorter 
	implements Comparator<ExtractedEntity>
{
	@Override
	public int compare( ExtractedEntity e1, ExtractedEntity e2 ) 
	{
		// Counts 3 against 7 return 1, so the entity with 7 sorts ahead. Equal counts return 0 and
		// leave ordering to the sort.
		if( e1.getCount() < e2.getCount() )
			return 1;
		else if( e1.getCount() > e2.getCount() )
			return -1;
		else
			return 0;
	}
}
