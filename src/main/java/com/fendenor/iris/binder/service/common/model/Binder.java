package com.fendenor.iris.binder.service.common.model;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.exception.SummaryUnavailableException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Binder represents a collection of shared files that one or more IBC users will work with.
 * The interface methods operate on files contained in the binder and summaries associated
 * with the Binder.
 */
public interface Binder {
	
	/**
	 * Sets the theme for this binder.
	 * 
	 * @param theme The theme for this binder.
	 */
	public void setTheme(String theme);
	
	/**
	 * Set the name for this Binder.
	 * 
	 * @param name The Name for this Binder.
	 */
	public void setName(String name);

	/**
	 * Add a file to this Binder.
	 * 
	 * @param fileToAdd The file to be added to the Binder.
	 * @throws IOException
	 */
	public void addFile(File fileToAdd) throws IOException;
	
	/**
	 * Remove a file from this Binder.
	 * 
	 * @param fileToRemove The file to remove from the Binder.
	 * @throws IOException
	 */
	public void removeFile(File fileToRemove) throws IOException;
	
	/**
	 * Generates a Summary object for this binder.
	 * @throws IOException
	 */
	public void generateSummary() throws IOException;
	
	/**
	 * Removes a summary from this binder given a summary id.
	 * @param summaryId The id of the summary to remove.
	 * @throws SummaryUnavailableException
	 */
	public void removeSummary(long summaryId) throws SummaryUnavailableException;
	
	/**
	 * Retrieve the id of this binder.
	 * 
	 * @return The id of this binder.
	 */
	public long getId();
	
	/**
	 * Retrieve the name of this Binder.
	 * 
	 * @return The name of this Binder.
	 */
	public String getName();
	
	/**
	 * Retrieve the theme of this binder.
	 * 
	 * @return The theme of this binder.
	 */
	public String getTheme();
	
	/**
	 * Returns the list of file references contained in this Binder.
	 * 
	 * @return The list of file references contained in this Binder.
	 */
	public List<String> getFileReferences();
	
	/**
	 * Returns the list of summaries that have been generated for this Binder.
	 * 
	 * @return The list of summaries that have been generated for this Binder.
	 */
	public List<String> getSummaries();
	
	/**
	 * Retrieve a Summary object by its summary identifier.
	 * 
	 * @param summaryId The identifier of the Summary object to retrieve.
	 * @return The Summary object with the specified identifier.
	 * @throws SummaryUnavailableException
	 */
	public Summary getSummary(long summaryId) throws SummaryUnavailableException;
	
	/**
	 * Set the list of file references associated with this binder.
	 * 
	 * @param fileRefs The list of file references associated with this binder.
	 */
	public void setFileReferences(List<String> fileRefs);
	
	/**
	 * Set the list of summaries associated with this Binder.
	 * @param summaries
	 */
	public void setSummaries(List<String> summaries);
}
