/*
 * Singleton factory that turns a queued IndexerResource and its extracted text into a
 * FileSystemIndexResource. It passes the resource's id, repository id, URI, hierarchy and URL
 * through unchanged, and getFactory returns the one instance created when the class loads.
 */
package com.fendenor.searcher.index.resource.filesystem;

import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;

public final class FileSystemIndexResourceFactory extends IndexResourceFactory {
	private static final FileSystemIndexResourceFactory FACTORY = new FileSystemIndexResourceFactory();
	
	private FileSystemIndexResourceFactory() {
		super();
	}
	
	public static FileSystemIndexResourceFactory getFactory() {
		return FACTORY;
	}
	
	@Override
	public IndexResource createIndexResource(IndexerResource resource, String text) {
		return new FileSystemIndexResource(resource.getId(), resource.getRepositoryId(),
				resource.getResource().getUri(), text, resource.getHierarchy(), resource.getUrl());
	}
}
