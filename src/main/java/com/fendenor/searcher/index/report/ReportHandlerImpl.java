/*
 * Tracks one indexing pass for a single repository by changing a private Report and telling
 * registered listeners about each event. Each add, skip or error call raises one counter, picked
 * by whether the resource is a directory, then gives each listener its own fresh copy.
 * incrementFileCount also persists a copy through the repository service every flushSize calls.
 * The add, skip, error, increment and listener-registration methods are synchronized on the
 * handler, so their counter updates and list changes share one lock.
 */
package com.fendenor.searcher.index.report;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryReportRequest;
import com.fendenor.searcher.resource.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public final class ReportHandlerImpl implements ReportHandler {
	
	private static final Logger LOG = Logger.getLogger(ReportHandlerImpl.class);
	
	/**
	 * Number of incrementFileCount calls between persists, read from the "flush_size" setting with
	 * a default of 2.
	 */
	private int flushSize = 0;
	/**
	 * Counts incrementFileCount calls, not files, and is compared modulo flushSize.
	 */
	private int flushCounter = 0;
	private final Report report;
	private List<ReportListener> reportListeners = null;
	
	/**
	 * The flush setting is read once here, so later configuration changes do not affect an
	 * existing handler.
	 */
	public ReportHandlerImpl(long repostoryId) {
		flushSize = SearcherConfigurator.getInt("flush_size", 2);
		this.report = new Report();
		this.report.setRepositoryId(repostoryId);
		this.reportListeners = new ArrayList<ReportListener>();
	}
	
	public synchronized void addReportListener(ReportListener reportListener) {
		this.reportListeners.add(reportListener);
	}
	
	public synchronized void addResource(Resource resource) {
		// Any resource type other than DIRECTORY is counted as a file.
		if(resource.getResourceType() == Resource.ResourceType.DIRECTORY) {
			long directoryCount = this.report.getDirectoryCount();
			this.report.setDirectoryCount(directoryCount+1);
			for(ReportListener r : this.reportListeners) {
				// Each listener gets a separate copy, so one listener changing its Report cannot
				// affect the others or the handler's counters; listeners run while the lock is
				// held, so a slow listener delays other threads recording events.
				r.reportAddedDirectory(new Report(this.report));
			}
		} else {
			long fileCount = this.report.getFileCount();
			this.report.setFileCount(fileCount+1);
			for(ReportListener r : this.reportListeners) {
				r.reportAddedFile(new Report(this.report));
			}
		}
	}
	
	
	public synchronized void errorResource(Resource resource) {
		if(resource.getResourceType() == Resource.ResourceType.DIRECTORY) {
			long directoryErrorCount = this.report.getDirectoryErrorCount();
			this.report.setDirectoryErrorCount(directoryErrorCount+1);
			for(ReportListener r : this.reportListeners) {
				r.reportDirectoryError(new Report(this.report));
			}
		} else {
			long fileErrorCount = this.report.getFileErrorCount();
			this.report.setFileErrorCount(fileErrorCount+1);
			for(ReportListener r : this.reportListeners) {
				r.reportFileError(new Report(this.report));
			}
		}
	}
	
	/**
	 * Returns a snapshot copy that callers may change freely without touching the tracked counts.
	 */
	public Report getReport() {
		return new Report(this.report);
	}
	
	/**
	 * These counter methods add any amount without notifying listeners and are not part of
	 * ReportHandler; only incrementFileCount also persists.
	 */
	public synchronized void incrementDirectoryCount(int increment) {
		this.report.setDirectoryCount(this.report.getDirectoryCount() + increment);
	}
	
	public synchronized void incrementDirectoryErrorCount(int increment) {
		this.report.setDirectoryErrorCount(this.report.getDirectoryErrorCount() + increment);
	}
	
	public synchronized void incrementDirectorySkipCount(int increment) {
		this.report.setDirectorySkipCount(this.report.getDirectorySkipCount() + increment);
	}
	
	public synchronized void incrementFileCount(int increment) {
		// With flushSize 2, calls 2, 4, 6 and so on persist; since calls are counted, one
		// increment of 10 weighs the same as one increment of 1.
		this.flushCounter++;
		this.report.setFileCount(this.report.getFileCount() + increment);
		// Persist the report every flushSize increments
		if(this.flushCounter % this.flushSize == 0) {
			LOG.debug("Incrementing file count: " + increment);
			try {
				// Persists a snapshot keyed by this report's repository id, so later increments do
				// not alter the object being saved.
				RepositoryServiceFactory.getFactory().getService().updateRepositoryReport(new UpdateRepositoryReportRequest(this.report.getRepositoryId(),new Report(this.report),true));
			}catch(RepositoryServiceException e) {
				LOG.error(e);
			}catch(RepositoryNotFoundException e) {
				LOG.error(e);
			}
		}
	}
	
	public synchronized void incrementFileErrorCount(int increment) {
		this.report.setFileErrorCount(this.report.getFileErrorCount() + increment);
	}
	
	public synchronized void incrementFileSkipCount(int increment) {
		this.report.setFileSkipCount(this.report.getFileSkipCount() + increment);
	}
	
	public synchronized void removeReportListener(ReportListener reportListener) {
		// The contains check makes removing an unregistered listener do nothing; a listener added
		// twice loses only one entry.
		if(this.reportListeners.contains(reportListener)) {
			this.reportListeners.remove(reportListener);
		}
	}

	/**
	 * Replaces the count outright, with no notification or persist, and leaves flushCounter
	 * unchanged.
	 */
	public void setFileCount(int count) {
		this.report.setFileCount(count);
	}

	public void setRepositoryId(long repositoryId) {
		this.report.setRepositoryId(repositoryId);
	}
	
	public synchronized void skipResource(Resource resource) {
		if(resource.getResourceType() == Resource.ResourceType.DIRECTORY) {
			long directorySkipCount = this.report.getDirectorySkipCount();
			this.report.setDirectorySkipCount(directorySkipCount+1);
			for(ReportListener r : this.reportListeners) {
				r.reportDirectorySkip(new Report(this.report));
			}
		} else {
			long fileSkipCount = this.report.getFileSkipCount();
			this.report.setFileSkipCount(fileSkipCount+1);
			for(ReportListener r : this.reportListeners) {
				r.reportFileSkip(new Report(this.report));
			}
		}
	}
	
	
	public void startIndex() {
		// Wall-clock time; stopIndex sets the end the same way, so the pass length in milliseconds
		// is endTime minus startTime.
		this.report.setStartTime(new Date().getTime());
		for(ReportListener r : this.reportListeners) {
			r.reportStarted(new Report(new Report(this.report)));
		}
	}
	
	public void stopIndex() {
		this.report.setEndTime(new Date().getTime());
		for(ReportListener r : this.reportListeners) {
			r.reportCompleted(new Report(new Report(this.report)));
		}
	}
}
