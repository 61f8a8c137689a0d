/*
 * Comparator that orders ExtractedEntity values ascending by the natural compareTo order of their
 * getEntity() values.
 */
package com.fendenor.ibc.summarization.service.common.graph.util;

import com.fendenor.ibc.summarization.service.common.model.graph.ExtractedEntity;

import java.util.Comparator;

public class AlphanumericEntitySorter
    implements Comparator<ExtractedEntity>
{
    @Override
    public int compare( ExtractedEntity e1, ExtractedEntity e2 )
    {
        // A null e1 or a null e1.getEntity() throws NullPointerException. There is no tie-break.
        return e1.getEntity().compareTo( e2.getEntity() );
    }
}
