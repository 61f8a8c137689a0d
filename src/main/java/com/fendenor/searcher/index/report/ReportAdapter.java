package com.fendenor.searcher.index.report;

/**
 * Implements every ReportListener callback as an empty body, so a listener can extend it and
 * override only the events it needs.
 */
public class ReportAdapter implements ReportListener {

	public void reportAddedDirectory(Report report) {

	}

	public void reportAddedFile(Report report) {

	}

	public void reportCompleted(Report report) {

	}

	public void reportDirectoryError(Report report) {

	}

	public void reportDirectorySkip(Report report) {

	}

	public void reportFileError(Report report) {

	}

	public void reportFileSkip(Report report) {

	}

	public void reportStarted(Report report) {
		
	}

}
