/*
 * Carries only the parent id; PoolRequest fills childId with -1.
 */
package com.fendenor.searcher.repository.service.request;

public class RemoveAllFromPoolRequest extends PoolRequest 
{
	public RemoveAllFromPoolRequest(long parentId)
	{
		super(parentId);
	}
}
