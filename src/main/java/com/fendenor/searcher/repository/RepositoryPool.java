/*
 * Holds one repository, a list of related repositories and a parent flag chosen by the caller.
 * addRepository appends to that same list, so the list passed in must be mutable and non-null, and
 * it stays shared with its creator and with getRepositories callers.
 */
package com.fendenor.searcher.repository;

import java.util.List;

/**
 * Groups a repository together with its child repositories.
 */
public final class RepositoryPool {

	private final boolean isParent;
	private final Repository repository;
	private final List<Repository> repositories;
	
	/**
	 * Constructor
	 * @param repository 
	 * @param repositories
	 * @param isParent 
	 */
	public RepositoryPool(Repository repository, List<Repository> repositories, boolean isParent) {
		super();
		this.isParent = isParent;
		this.repositories = repositories;
		this.repository = repository;
	}
	
	public boolean isParent() {
		return this.isParent;
	}

	public Repository getRepository() {
		return this.repository;
	}
	
	public List<Repository> getRepositories() {
		return this.repositories;
	}
	
	public void addRepository(Repository childRepository) {
		this.repositories.add(childRepository);
	}
}
