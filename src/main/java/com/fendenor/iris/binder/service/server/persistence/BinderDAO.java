package com.fendenor.iris.binder.service.server.persistence;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.model.Binder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Persistence contract for binders. Every method except getAllBinders is scoped to one username,
 * and a binder is addressed by that username plus its numeric id. File references and summary
 * references are plain strings compared by equality, so the same file written in a different path
 * form counts as a separate entry. Methods that change a binder read it, modify its lists and then
 * write the whole binder back.
 */
public interface BinderDAO {

	/**
	 * Get the binder object
	 * @param username			Username to use in order to filter the assessable Binders
	 * @param binderId			id of binder to retrieve
	 * @return
	 * @throws FileNotFoundException
	 */
	public Binder getBinder(String username, long binderId) throws FileNotFoundException;
	
	/**
	 * 	Get the summary within a Binder
	 * @param username			Username to use in order to filter the assessable Binders
	 * @param binderId			Binder id containing the summary to get
	 * @param summaryFileRef	file reference of summary to retrieve
	 * @return
	 * @throws IOException
	 */
	public Summary getSummaryFromBinder(String username, long binderId, String summaryFileRef) throws IOException;
	
	/**
	 * Write a Binder object to disk
	 * @param username		Username to use in order to filter the assessable Binders
	 * @param binder		Binder to write to disk
	 */
	public void writeBinder(String username, Binder binder) throws IOException;
	
	/**
	 * 	Get a list of all Binders file references on disk
	 * @return
	 */
	public List<String> getAllBinders();
	
	/**
	 * 	Get the user's binders
	 * @param username
	 * @return
	 * @throws FileNotFoundException 
	 */
	public List<Binder> getAllUserBinders(String username) throws FileNotFoundException;
	
	/**
	 * Add files to a Binder given a username and binder id
	 * @param username				user id
	 * @param binderId				binder id to add files for
	 * @param fileRefs				list of file references to add
	 * @throws IOException
	 */
	public void addFilesToBinder(String username, long binderId, List<String> fileRefs) throws IOException;
	
	/**
	 * Remove files from a Binder given a username and binder id
	 * @param username				user id
	 * @param binderId				binder id to remove files from
	 * @param fileRefs				list of file references to remove
	 * @throws IOException
	 */
	public void removeFilesFromBinder(String username, long binderId, List<String> fileRefs) throws IOException;
	
	/**
	 * Add Summary file references to a Binder
	 * @param username				user id
	 * @param binderId				binder id to add summaries to
	 * @param summaries				list of summaries to add references to Binder
	 * @throws IOException
	 */
	public void addSummariesToBinder(String username, long binderId, List<Summary> summaries) throws IOException;
	
	/**
	 * Remove Summary file references from a Binder
	 * @param username				user id
	 * @param binderId				binder id to remove summaries from
	 * @param summaries				list of summaries to remove references from Binder
	 * @throws IOException
	 */
	public void removeSummariesFromBinder(String username, long binderId, List<String> summaries) throws IOException;

	/**
	 * 
	 * Delete the requested binder from disk
	 * @param username
	 * @param binderId
	 * @throws IOException
	 */
	public void deleteBinder(String username, long binderId) throws IOException;
}
