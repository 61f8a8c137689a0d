/*
 * Something that can be indexed, exposed as a collection of named fields, together with the kinds
 * of source it can come from.
 */
package com.fendenor.searcher.index.resource;

import java.util.Collection;

public interface IndexResource {
	
    public enum IndexResourceType {FILE_SYSTEM, OUTLOOK, PLUG_IN}
	
	public Collection<ResourceField> getResourceFields();
}
