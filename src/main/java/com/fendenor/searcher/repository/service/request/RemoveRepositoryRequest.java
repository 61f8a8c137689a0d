/*
 * Immutable removal values: a repository id and an isDeleteIndex flag. toString gives for example
 * 42, is delete index: true, and the private no-argument constructor yields id 0 and false.
 */
package com.fendenor.searcher.repository.service.request;

public final class RemoveRepositoryRequest
{
	private final long id;
	private final boolean isDeleteIndex;
	
	private RemoveRepositoryRequest()
	{
		this.id = 0L;
		this.isDeleteIndex = false;
	}
	
	public RemoveRepositoryRequest(long id, boolean isDeleteIndex)
	{
		this.id = id;
		this.isDeleteIndex = isDeleteIndex;
	}
	
	public long getId()
	{
		return id;
	}
	
	public boolean isDeleteIndex()
	{
		return isDeleteIndex;
	}
	
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(id).append(", is delete index: ").append(isDeleteIndex);
		return builder.toString();
	}
}
