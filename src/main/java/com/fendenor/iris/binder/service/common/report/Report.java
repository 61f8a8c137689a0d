package com.fendenor.iris.binder.service.common.report;

import com.fendenor.iris.binder.service.common.core.BinderSummary;

import java.io.File;
import java.io.IOException;

/**
 * Report represents a summary statistical report.
 */
public interface Report {
	
	/**
	 * Generates a statistical report.
	 * 
	 * @param username The user whose binder space receives the file.
	 * @param summary The Summary to report on.
	 * @return Generates and returns a file containing a statistical report on a Summary object.
	 * @throws IOException
	 */
	public File generateReport(String username, BinderSummary summary) throws IOException;
	
}
