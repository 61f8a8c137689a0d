/*
 * Picks the concrete factory for a source type and declares the one operation each factory
 * provides: building an IndexResource from an indexer resource and a categories string.
 */
package com.fendenor.searcher.index.resource;

import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.filesystem.FileSystemIndexResourceFactory;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResourceFactory;
import com.fendenor.searcher.index.resource.plugin.PlugInIndexResourceFactory;

import org.apache.log4j.Logger;

public abstract class IndexResourceFactory {
	
	private static final Logger LOG = Logger.getLogger(IndexResourceFactory.class);
	
	/**
	 * Each known type maps to that subclass's own getFactory; a null type or an unmatched one logs
	 * an error and returns null, so callers must check the result.
	 */
	public static IndexResourceFactory getFactory(IndexResource.IndexResourceType type) {
        if(type == IndexResource.IndexResourceType.FILE_SYSTEM) {
            return FileSystemIndexResourceFactory.getFactory();
        } else if(type == IndexResource.IndexResourceType.OUTLOOK) {
            return OutlookIndexResourceFactory.getFactory();
        } else if(type == IndexResource.IndexResourceType.PLUG_IN) {
            return PlugInIndexResourceFactory.getFactory();
        }
		LOG.error("IndexResourceFactory not supported.");
		return null;
	}
	
	public abstract IndexResource createIndexResource(IndexerResource indexerResource, String categories);
}
