/*
 * Lifecycle contract for a service: start, stop, and report its state.
 */
package com.fendenor.searcher.common;

public interface Service {

	public boolean isShutdown();

	public boolean isStartup();

	public void shutdown() throws ServiceException;

	public void startup() throws ServiceException;

}
