package com.fendenor.iris.binder.service.common;

import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.SummaryWrapper;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.exception.BinderServiceException;
import com.fendenor.iris.binder.service.common.model.Binder;

import java.io.File;
import java.util.List;

/**
 * Contract for binder and summary operations. Most calls are scoped by username plus a numeric
 * binder id; all but the category methods wrap failures in BinderServiceException.
 */
public interface BinderService {
	
	/**
	 * @param username- the unique username tied to a binder
	 * @return a List of all of the user's binders
	 * @throws BinderServiceException
	 */
	public abstract List<Binder> getAllUserBinders(String username) throws BinderServiceException;
	
	/**
	 * Get a list of all of the binders
	 * @return a List of all of the binders
	 * @throws BinderServiceException
	 */
	public abstract List<String> getAllBinders() throws BinderServiceException;

	/**
	 * Retrieves a single binder given an id
	 * @param id- a unique id which identifies the binder
	 * @return a Binder object representing that binder
	 * @throws BinderServiceException
	 */
	public abstract Binder getBinder(String username, long id) throws BinderServiceException;
	
	/**
	 * Returns the space reserved on the filesystem for user binders
	 * @throws BinderServiceException
	 */
	public abstract String getUserSpace(String username) throws BinderServiceException;
	
	/**
	 * Writes out a binder to disk
	 * @param b- The binder object to be written out
	 * @throws BinderServiceException
	 */
	public abstract void writeBinder(String username, Binder b) throws BinderServiceException;
	
	/**
	 * Get a summary from a binder
	 * @param summaryId- identifies the summary
	 * @return Summary object
	 * @throws BinderServiceException
	 */
	public abstract Summary getSummary(String username, long summaryId) throws BinderServiceException;
	
	/**
	 * Get a simple summary object for a text.
	 * @param text- the text to be summarized
	 * @param keywords- the words to be bolded in the summary text
	 * @param includeStats- if set to true, statistics are gathered with the summary
	 * @param boldKeywords- if set to true, the keywords are bolded in the summary text
	 * @param numSentences- the number of sentences in the summary
	 * @throws BinderServiceException
	 */
	public abstract Summary getSimpleSummary(String text, List<String> keywords, boolean includeStats, 
			boolean boldKeywords, int numSentences) throws BinderServiceException;
	
	/**
	 * Stores a summary under the given user.
	 */
	public abstract void writeSummary(String username, Summary summary) throws BinderServiceException;
	
	/**
	 * Get all of the summaries for a user
	 * @param username- the unique username tied to a user
	 * @throws BinderServiceException
	 */
	public abstract List<Summary> getUserSummaries(String username) throws BinderServiceException;
	
	/**
	 * Overload of getSimpleSummary that takes a File instead of a text, a formatForXML flag in place
	 * of includeStats, and adds a useCache flag.
	 */
	public abstract Summary getSimpleSummary(File f, List<String> keywords, boolean formatForXML,
			boolean boldKeywords, int numOfSentences, boolean useCache) throws BinderServiceException;
	
	/**
	 * Takes only file paths and a word list, with no username and no flags.
	 */
	public abstract Summary getCommonSummary(List<String> fileNames, List<String> summaryWords) throws BinderServiceException;
	
	/**
	 * Takes its input from a SummaryWrapper and uses the same formatForXML and boldKeywords flags
	 * as the File form of getSimpleSummary.
	 */
	public abstract Summary getComplexSummary(SummaryWrapper sw, boolean formatForXML, boolean boldKeywords) throws BinderServiceException;
	
	/**
	 * Adds files to a binder
	 * @param binderID- a unique id which identifies the binder
	 * @param files- a list of files to be added
	 * @throws BinderServiceException
	 */
	public abstract void addFilesToBinder(String username, long binderID, List<String> files) throws BinderServiceException;
	
	/**
	 * Removes files from a binder
	 * @param binderID- a unique id which identifies the binder
	 * @param files- a list of files to be removed
	 * @throws BinderServiceException
	 */
	public abstract void removeFilesFromBinder(String username, long binderID, List<String> files) throws BinderServiceException;
	
	/**
	 * Adds summaries to a binder
	 * @param binderID- a unique id which identifies the binder
	 * @param summaries- a list of summaries to be added
	 * @throws BinderServiceException
	 */
	public abstract void addSummariesToBinder(String username, long binderID, List<Summary> summaries) throws BinderServiceException;
	
	/**
	 * Removes summaries from a binder
	 * @param binderID- a unique id which identifies the binder
	 * @param summaries- a list of summaries to be removed
	 * @throws BinderServiceException
	 */
	public abstract void removeSummariesFromBinder(String username, long binderID, List<String> summaries) throws BinderServiceException;
	
	/**
	 * Deletes an entire binder
	 * @param id- a unique id which identifies the binder
	 * @throws BinderServiceException
	 */
	public abstract void deleteBinder(String username, long id)
			throws BinderServiceException;
	
	/**
	 * Get a binder-specific version of a Summary object
	 * @param summary- the original Summary object
	 * @param id- the id of the binder
	 * @param keywords- the keywords kept with the binder summary
	 * @param username- the user who owns the binder
	 * @return BinderSummary object representing the binder version of the summary
	 * @throws BinderServiceException
	 */
	public abstract BinderSummary convertSummary(Summary summary, long id, List<String> keywords, String username) throws BinderServiceException;

	/**
	 * Looks up one summary by name within a binder, unlike getSummary, which takes only the summary
	 * id.
	 */
	public abstract Summary getSummaryFromBinder(String username, long id, String summaryName)
			throws BinderServiceException;
	
	/**
	 * Produces a PDF for a binder-specific summary and returns it as a File.
	 */
	public abstract File generatePDF(String username, BinderSummary bs) throws BinderServiceException;
	
	/**
	 * numWords is the number of most frequent words listed; see the String overload for raw text.
	 */
	public abstract Statistics getStatisticsFromFile(File f, int numWords) throws BinderServiceException;
	
	/**
	 * Same as getStatisticsFromFile, but works on text already in memory.
	 */
	public abstract Statistics getStatisticsFromString(String text, int numWords) throws BinderServiceException;
	
	/**
	 * Declares no BinderServiceException, so failures here cannot reach callers as checked
	 * exceptions.
	 */
	public abstract List<DocumentCategory> getCategoriesFromFile(File f);
	
	/**
	 * The fileType goes with the text; like the File variant, this declares no checked exception.
	 */
	public abstract List<DocumentCategory> getCategoriesFromString(String text, String fileType);
}
