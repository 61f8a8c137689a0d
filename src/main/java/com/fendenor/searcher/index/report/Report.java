/*
 * Holds the running counters and timing of one indexing pass over a repository: how many files and
 * directories were added, skipped or failed, plus start and end instants in epoch milliseconds. It
 * is a plain mutable holder, and the copy constructor is what lets a handler hand out snapshots
 * that later changes do not touch. The deprecated start and end accessors read and write the same
 * two fields as the *Time accessors, so the two pairs are interchangeable.
 */
package com.fendenor.searcher.index.report;

import java.io.Serializable;
import java.util.Date;

public final class Report implements Serializable {
	
	private static final long serialVersionUID = -7717972986181022491L;
	private long fileCount = 0;
	private long directoryCount = 0;
	private long fileSkipCount = 0;
	private long fileErrorCount = 0;
	private long directorySkipCount = 0;
	private long directoryErrorCount = 0;
	/**
	 * Epoch milliseconds, left at 0 until set, which toString then prints as the epoch origin.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private long repositoryId = 0;


	
	public Report() {
		
	}
	
	/**
	 * Copies every field, all of them primitives, so the new instance shares no state with the
	 * source; a null argument throws NullPointerException.
	 */
	public Report(Report report) {
		this.fileCount = report.fileCount;
		this.directoryCount = report.directoryCount;
		
		this.fileSkipCount = report.fileSkipCount;
		this.directorySkipCount = report.directorySkipCount;
		
		this.fileErrorCount = report.fileErrorCount;
		this.directoryErrorCount = report.directoryErrorCount;
		
		this.repositoryId = report.repositoryId;
		
		this.startTime = report.startTime;
		this.endTime = report.endTime;
	}
	public long getDirectoryCount() {
		return this.directoryCount;
	}

	public long getDirectoryErrorCount() {
		return this.directoryErrorCount;
	}

	public long getDirectorySkipCount() {
		return this.directorySkipCount;
	}
	
	@Deprecated
	public long getEnd() {
		return this.endTime;
	}

	public long getEndTime() {
		return this.endTime;
	}

	public long getFileCount() {
		return this.fileCount;
	}

	public long getFileErrorCount() {
		return this.fileErrorCount;
	}

	public long getFileSkipCount() {
		return this.fileSkipCount;
	}

	public long getRepositoryId() {
		return this.repositoryId;
	}
	
	@Deprecated
	public long getStart() {
		return this.startTime;
	}

	public long getStartTime() {
		return this.startTime;
	}

	public void setDirectoryCount(long directoryCount) {
		this.directoryCount = directoryCount;
	}
	
	public void setDirectoryErrorCount(long directoryErrorCount) {
		this.directoryErrorCount = directoryErrorCount;
	}
	
	public void setDirectorySkipCount(long directorySkipCount) {
		this.directorySkipCount = directorySkipCount;
	}
	
	@Deprecated
	public void setEnd(long end) {
		this.endTime = end;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setFileCount(long fileCount) {
		this.fileCount = fileCount;
	}
	
	public void setFileErrorCount(long fileErrorCount) {
		this.fileErrorCount = fileErrorCount;
	}
	
	public void setFileSkipCount(long fileSkipCount) {
		this.fileSkipCount = fileSkipCount;
	}
	
	public void setRepositoryId(long repositoryId) {
		this.repositoryId = repositoryId;
	}

	@Deprecated
	public void setStart(long start) {
		this.startTime = start;
	}
	
	public void setStartTime(long startTime)  {
		this.startTime = startTime;
	}

	/**
	 * Prints only the file and directory counts and the two times; skip, error and repository
	 * values are left out, and the dates use the JVM default time zone through Date.toString.
	 */
	@Override
	public String toString() {
		return "files: " + this.fileCount +
			   ", dir: " + this.directoryCount +
			   ", start: " + new Date(this.startTime) +
			   ", end: " + new Date(this.endTime);
	}
}
