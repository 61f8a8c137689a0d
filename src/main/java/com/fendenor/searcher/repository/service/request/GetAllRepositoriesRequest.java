/*
 * Read filter holding one Security; the no-argument constructor leaves it null, and the user and
 * group constructor wraps those ids in a new Security.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.security.Security;

import java.util.List;

public final class GetAllRepositoriesRequest 
{
	private final Security security;
	
	public GetAllRepositoriesRequest()
	{
		this(null);
	}
	
	public GetAllRepositoriesRequest(String userId, List<String> groupIds)
	{
		this(new Security(userId, groupIds));
	}
	
	public GetAllRepositoriesRequest(Security security)
	{
		this.security = security;
	}
	
	public Security getSecurity()
	{
		return this.security;
	}
}
