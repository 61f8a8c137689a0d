package com.fendenor.iris.binder.service.server.persistence;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.exception.SummaryUnavailableException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Stores Summary objects per user, addressed by Summary.getId(). In the XML implementation,
 * writing a second summary with an existing id replaces the earlier file.
 */
public interface SummaryDAO {

	/**
	 * add a Summary object to disk
	 * @param username			user name to use
	 * @param summary			summary object to write
	 * @throws IOException
	 */
	public void writeSummary(String username, Summary summary) throws IOException;
	
	/**
	 * Get Summary object given its id
	 * @param username
	 * @param summaryId
	 * @return
	 * @throws SummaryUnavailableException
	 * @throws FileNotFoundException
	 */
	public Summary getSummary(String username, long summaryId) throws SummaryUnavailableException, FileNotFoundException;
	
	/**
	 * Get all summaries stored in the user's directory
	 * @param username
	 * @return
	 * @throws FileNotFoundException 
	 */
	public List<Summary> getUserSummaries(String username) throws FileNotFoundException;
}
