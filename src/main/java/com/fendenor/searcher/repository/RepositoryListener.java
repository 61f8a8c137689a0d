package com.fendenor.searcher.repository;

/**
 * Callbacks for repository lifecycle events. Each receives the repository concerned, and
 * RepositoryAdapter supplies empty defaults.
 */
public interface RepositoryListener {
	/**
	 * Add a <tt>Repository</tt> to a Listener object
	 * @param indexToAdd
	 */
	public void repositoryAdded(Repository indexToAdd);
	/**
	 * Remove a repository to a Listener object
	 * @param indexToAdd
	 */
	public void repositoryRemoved(Repository indexToAdd);
	/**
	 * Update a Listener object report. This is used to send
	 * new values for file's indexed, file's processed, file's improcessable,
	 * file written and last indexation time date.
	 * @param indexToUpdate
	 */
	public void repositoryReportUpdated(Repository indexToUpdate);
	/**
	 * Update an <tt>IndexRepository</tt> index status
	 * @param indexToUpdate
	 */
	public void repositoryStatusUpdated(Repository indexToUpdate);
	/**
	 * Update an <tt>IndexRepository</tt> status
	 * @param indexToUpdate
	 */
	public void repositoryUpdated(Repository indexToUpdate);
}
