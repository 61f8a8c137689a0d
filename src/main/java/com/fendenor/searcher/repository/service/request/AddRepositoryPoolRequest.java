/*
 * Add request for a pool: it reuses AddRepositoryRequest with a NONE schedule and a null data
 * source, keeps member repository ids in its own list, and returns false from isCheckDataSource.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class AddRepositoryPoolRequest extends AddRepositoryRequest
{
	private final List<Long> repositoryIds = new LinkedList<Long>();
	
	private AddRepositoryPoolRequest()
	{
		this(null);
	}
	
	public AddRepositoryPoolRequest(String name)
	{
		this(name, Collections.<Long>emptyList());
	}
	
	private AddRepositoryPoolRequest(String name, List<Long> repositoryIds)
	{
		super(name, new ScheduleImpl(Schedule.ScheduleType.NONE), null);
		if(repositoryIds != null)
		{
			this.repositoryIds.addAll(repositoryIds);
		}
	}
	
	public List<Long> getRepositoryIds()
	{
		// Returns the live list; the public constructor starts it empty, so member ids are added
		// through this list.
		return repositoryIds;
	}

	@Override
	public boolean isCheckDataSource() 
	{
		return false;
	}
}
