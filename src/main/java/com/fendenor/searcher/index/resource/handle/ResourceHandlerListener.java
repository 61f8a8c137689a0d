/*
 * Callback reporting that a resource handler hit a fatal error.
 */
package com.fendenor.searcher.index.resource.handle;

public interface ResourceHandlerListener {
	public void resourceHandlerFatalError();
}
