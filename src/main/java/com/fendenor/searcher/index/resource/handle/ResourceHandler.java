/*
 * Contract for an indexing component driven in order: start, optionally pause and resume, then
 * stop. Callers use waitToComplete to block until the work ends and postProcess to finalize the
 * index.
 */
package com.fendenor.searcher.index.resource.handle;

import com.fendenor.searcher.index.resource.IndexResource;

public interface ResourceHandler {
	public int getCount();
	
	public int getNumberOfHandlers();	
	
	public boolean indexResource(IndexResource resource);

	public boolean isCorrupted();

	public void pause();
	
	public boolean postProcess(boolean isUpdate);
	
	public void resume();
	
	public void start(long indexStartTime, long lastIndexStartTime, boolean isIgnore);
	
	public void stop(boolean done);
	
	public void waitToComplete() throws InterruptedException;
}
