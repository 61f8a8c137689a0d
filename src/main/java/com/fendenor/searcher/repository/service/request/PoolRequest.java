/*
 * Base for pool requests, holding a parent and a child id; the protected one-id constructor, used
 * by RemoveAllFromPoolRequest, sets childId to -1.
 */
package com.fendenor.searcher.repository.service.request;

public class PoolRequest 
{
	private final long parentId;
	private final long childId;
	
	protected PoolRequest(long parentId) 
	{
		this.parentId = parentId;
		this.childId = -1L;
	}
	
	public PoolRequest(long parentId, long childId) 
	{
		this.parentId = parentId;
		this.childId = childId;
	}
	
	public final long getParentId()
	{
		return this.parentId;
	}
	
	public final long getChildId()
	{
		return this.childId;
	}
}
