/*
 * Same two ids as AddToPoolRequest, forwarded unchanged to PoolRequest.
 */
package com.fendenor.searcher.repository.service.request;

public final class RemoveFromPoolRequest extends PoolRequest
{
	public RemoveFromPoolRequest(long parentId, long childId)
	{
		super(parentId, childId);
	}
}
