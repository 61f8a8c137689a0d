/*
 * Hands out one shared factory instance, which creates a new OutlookIndexResource for each indexer
 * resource and its text.
 */
package com.fendenor.searcher.index.resource.outlook;

import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;

public final class OutlookIndexResourceFactory
    extends IndexResourceFactory {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final OutlookIndexResourceFactory FACTORY =
        new OutlookIndexResourceFactory();


    private OutlookIndexResourceFactory() {
        // do nothing
    }


    public static OutlookIndexResourceFactory getFactory() {
        return FACTORY;
    }

    /**
     * Nothing is cached: each call builds a new resource, which runs all field extraction in its
     * constructor.
     */
    @Override
    public IndexResource createIndexResource(final IndexerResource resource,
            final String text) {
        return new OutlookIndexResource(resource, text);
    }

}
