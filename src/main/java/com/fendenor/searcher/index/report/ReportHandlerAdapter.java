/*
 * Implements ReportHandler with empty bodies, so code that needs a handler but no tracking can be
 * given one without any side effects.
 */
package com.fendenor.searcher.index.report;

import com.fendenor.searcher.resource.Resource;

public class ReportHandlerAdapter implements ReportHandler {

	public void addReportListener(ReportListener reportListener) {

	}

	public void addResource(Resource resource) {

	}

	public void errorResource(Resource resource) {
		
	}

	/**
	 * Returns null rather than an empty Report, so callers holding this adapter must check for
	 * null.
	 */
	public Report getReport() {
		return null;
	}

	public void incrementFileCount(int count) {
		
	}

	public void removeReportListener(ReportListener reportListener) {

	}

	public void setFileCount(int count) {
		
	}

	public void setRepositoryId(long repositoryId) {
		
	}

	public void skipResource(Resource resource) {
		
	}

	public void startIndex() {

	}

	public void stopIndex() {
		
	}

}
