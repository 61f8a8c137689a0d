/*
 * Immutable values for replacing a repository's report: the id, the Report and an isOnlyCache
 * flag. The two-argument constructor defaults isOnlyCache to false. toString shows only id and
 * report, for example 7, report: null, leaving the flag out.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.index.report.Report;

public final class UpdateRepositoryReportRequest
{
	private final long id;
	private final Report report;
	private final boolean isOnlyCache;
	
	private UpdateRepositoryReportRequest()
	{
		this.id = 0L;
		this.report = null;
		this.isOnlyCache = false;
	}

	public UpdateRepositoryReportRequest(long id, Report report)
	{
		this(id, report, false);
	}
	
	public UpdateRepositoryReportRequest(long id, Report report, boolean isOnlyCache)
	{
		this.id = id;
		this.report = report;
		this.isOnlyCache = isOnlyCache;
	}

	public long getId()
	{
		return id;
	}

	public Report getReport()
	{
		return report;
	}
	
	public boolean isOnlyCache()
	{
		return isOnlyCache;
	}
	
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(id)
			.append(", ")
			.append("report: ")	
			.append(report);
		return builder.toString();
	}
}
