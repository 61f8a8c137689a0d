/*
 * Pool request with both a parent and a child id, passed unchanged to PoolRequest.
 */
package com.fendenor.searcher.repository.service.request;

public final class AddToPoolRequest extends PoolRequest
{
	public AddToPoolRequest(long parentId, long childId)
	{
		super(parentId, childId);
	}
}
