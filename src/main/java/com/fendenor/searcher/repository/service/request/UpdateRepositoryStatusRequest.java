/*
 * Immutable pair of a repository id and the RepositoryStatus to set; toString prints them as, for
 * example, 5, status: followed by the status. The private no-argument constructor yields id 0 and
 * a null status.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.repository.RepositoryStatus;

public final class UpdateRepositoryStatusRequest
{
	private final long id;
	private final RepositoryStatus repositoryStatus;
	
	private UpdateRepositoryStatusRequest()
	{
		this.id = 0L;
		this.repositoryStatus = null;
	}

	public UpdateRepositoryStatusRequest(long id, RepositoryStatus repositoryStatus)
	{
		this.id = id;
		this.repositoryStatus = repositoryStatus;
	}

	public long getId()
	{
		return id;
	}

	public RepositoryStatus getRepositoryStatus()
	{
		return repositoryStatus;
	}
	
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(id).append(", ")
			.append("status: ")
			.append(repositoryStatus);
		return builder.toString();
	}
}
