/*
 * Holds a binder's id, name, theme and two string lists, file references and summary entries,
 * behind the Binder interface. Getters and setters read and replace these fields directly, and the
 * id never changes after construction.
 */
package com.fendenor.iris.binder.service.common.core;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.exception.SummaryUnavailableException;
import com.fendenor.iris.binder.service.common.model.Binder;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * A basic implementation of the Binder interface.
 */
public class UserBinder implements Binder {

	/**
	 * Set only by the constructor; there is no setter for it.
	 */
	private long id;
	
	private String name;
	
	private String theme;
	
	private List<String> fileReferences = new LinkedList<>();
	
	private List<String> binderSummaries = new LinkedList<>();
	
	/**
	 * The lists are kept as the given references, replacing the field initializers, so a null
	 * argument leaves that field null.
	 */
	public UserBinder(long id, String name, String theme, List<String> fileReferences, List<String> binderSummaries) {
		this.id = id;
		this.name = name;
		this.theme = theme;
		this.fileReferences = fileReferences;
		this.binderSummaries = binderSummaries;
	}

	@Override
	public void addFile(File fileToAdd) throws IOException {
		
	}

	@Override
	public void generateSummary() throws IOException {
		
	}

	@Override
	public List<String> getFileReferences() {
		// Returns the stored list itself, so a caller's changes to it change this binder.
		return fileReferences;
	}

	@Override
	public void setFileReferences(List<String> fileRefs) {
		// Replaces the whole list rather than merging into it.
		fileReferences = fileRefs;
	}

	@Override
	public List<String> getSummaries() {
		return binderSummaries;
	}

	@Override
	public void setSummaries(List<String> summaries) {
		binderSummaries = summaries;
	}

	@Override
	public Summary getSummary(long summaryId) throws SummaryUnavailableException {
		return null;
	}

	@Override
	public void removeFile(File fileToRemove) throws IOException {
		
	}

	@Override
	public void removeSummary(long summaryId) throws SummaryUnavailableException {
		
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getTheme() {
		return theme;
	}

	@Override
	public void setTheme(String theme) {
		this.theme = theme;
	}

	@Override
	public long getId() {
		return id;
	}

}
