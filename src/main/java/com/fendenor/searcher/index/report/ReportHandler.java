/*
 * Contract for tracking one indexing pass: register listeners, bracket the pass with startIndex
 * and stopIndex, record each resource as added, skipped or failed, and read the accumulated
 * counters through getReport.
 */
package com.fendenor.searcher.index.report;

import com.fendenor.searcher.resource.Resource;

public interface ReportHandler {
	
	public void addReportListener(ReportListener reportListener);
	
	public void startIndex();
	
	public void stopIndex();
	
	public void setRepositoryId(long repositoryId);
	
	public void setFileCount(int count);
	
	public void incrementFileCount(int count);
	
	public void addResource(Resource resource);
	
	public void skipResource(Resource resource);
	
	public void errorResource(Resource resource);
	
	public Report getReport();
	
	public void removeReportListener(ReportListener reportListener);
}
