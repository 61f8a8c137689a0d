/*
 * Callbacks that ReportHandlerImpl fires for each indexing event, each receiving a Report copy
 * taken right after that event's counter change.
 */
package com.fendenor.searcher.index.report;

import java.util.EventListener;

public interface ReportListener extends EventListener {
	
	public void reportStarted(Report report);
	public void reportCompleted(Report report);
	public void reportAddedFile(Report report); 
	public void reportAddedDirectory(Report report);
	
	public void reportFileSkip(Report report);
	public void reportDirectorySkip(Report report);
	
	public void reportFileError(Report report);
	public void reportDirectoryError(Report report);
}
