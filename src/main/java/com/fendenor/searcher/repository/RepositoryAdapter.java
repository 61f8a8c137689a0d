/*
 * Supplies empty bodies for all five RepositoryListener callbacks, so a subclass overrides only
 * the events it needs and inherits no-ops for the rest.
 */
package com.fendenor.searcher.repository;

/**
 * Abstract although no method is abstract, so it is only used through a subclass; a subclass that
 * overrides nothing ignores every event.
 */
public abstract class RepositoryAdapter implements RepositoryListener {

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.RepositoryListener#repositoryAdded(com.fendenor.searcher.repository.Repository)
	 */
	public void repositoryAdded(Repository repo) {
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.RepositoryListener#repositoryRemoved(com.fendenor.searcher.repository.Repository)
	 */
	public void repositoryRemoved(Repository repo) {
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.RepositoryListener#repositoryReportUpdated(com.fendenor.searcher.repository.Repository)
	 */
	public void repositoryReportUpdated(Repository repo) {
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.RepositoryListener#repositoryStatusUpdated(com.fendenor.searcher.repository.Repository)
	 */
	public void repositoryStatusUpdated(Repository repo) {
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.RepositoryListener#repositoryUpdated(com.fendenor.searcher.repository.Repository)
	 */
	public void repositoryUpdated(Repository repo) {
	}

}
