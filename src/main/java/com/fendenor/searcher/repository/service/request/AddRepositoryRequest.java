/*
 * Immutable values for creating a repository: name, web flag and URL path, schedule, data source
 * and security properties, plus a validated flag, status and report. The non-deprecated
 * constructors either chain down to the six-argument form, which fixes the last three, or take all
 * nine values at once; the two deprecated forms instead build the data source from a repository
 * type and root path through DataSourceFactory.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourceFactory;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.security.SecurityProperties;
import com.fendenor.searcher.security.SecurityPropertiesFactoryImpl;

import java.net.URL;
import java.util.Arrays;

public class AddRepositoryRequest
{
	private final String name;
	private final boolean isWebEnabled;
	private final String urlPath;
	private final Schedule schedule;
	private final DataSource dataSource;
	private final SecurityProperties securityProperties;
	private final boolean isValidated;
	private final RepositoryStatus status;
	private final Report report;
	
	/**
	 * For subclasses; chains down with a null name, so schedule and data source are null, security
	 * is public and the request counts as validated.
	 */
	protected AddRepositoryRequest()
	{
		this(null);
	}
	
	
	protected AddRepositoryRequest(String name)
	{
		this(name, null, null);		
	}
	
	
	/**
	 * Defaults to not web-enabled with a null URL path.
	 */
	public AddRepositoryRequest(String name, Schedule schedule, DataSource dataSource)
	{
		this(name, false, null, schedule, dataSource);
	}
	

	public AddRepositoryRequest(String name, boolean isWebEnabled, String urlPath, Schedule schedule,
			DataSource dataSource)
	{
		// Fills in public security properties from SecurityPropertiesFactoryImpl.createPublic().
		this(name, isWebEnabled, urlPath, schedule, dataSource, SecurityPropertiesFactoryImpl.createPublic());
	}


	public AddRepositoryRequest(String name, boolean isWebEnabled, String urlPath, Schedule schedule, 
			DataSource dataSource, SecurityProperties securityProperties) 
	{
		this.name = name;
		this.isWebEnabled = isWebEnabled;
		this.urlPath = urlPath;
		this.schedule = schedule;	
		this.dataSource = dataSource;
		this.securityProperties = securityProperties;
		
		// Counts as validated with no status or report; only the nine-argument constructor takes
		// these from the caller.
		this.isValidated = true;
		this.status = null;
		this.report = null;
	}
	
	public AddRepositoryRequest(String name, boolean isWebEnabled, String urlPath, Schedule schedule, 
			DataSource dataSource, SecurityProperties securityProperties, boolean isValidated, 
			RepositoryStatus status, Report report) 
	{
		this.name = name;
		this.isWebEnabled = isWebEnabled;
		this.urlPath = urlPath;
		this.schedule = schedule;	
		this.dataSource = dataSource;
		this.securityProperties = securityProperties;
		this.isValidated = isValidated;
		this.status = status;
		this.report = report;
	}
	
	
	/**
	 * @param name
	 * @param repositoryType
	 * @param isWebEnabled
	 * @param url
	 * @param schedule
	 * @deprecated Use one of the other constructors
	 */
	@Deprecated
	public AddRepositoryRequest(String name, Repository.RepositoryType repositoryType, boolean isWebEnabled, URL url, 
			Schedule schedule, String repositoryRoot)
	{
		this.name = name;
		this.isWebEnabled = isWebEnabled;
		// A null url gives a null url path, as in the next constructor.
		this.urlPath = url == null ? null : url.toExternalForm();
		this.schedule = schedule;
		
		// The factory is chosen by repository type, and the root path becomes a single
		// DataSourcePath.
		DataSourceFactory sourceFactory = DataSourceFactory.getFactory(repositoryType);
		this.dataSource = sourceFactory.createDataSource(new DataSourcePath(repositoryRoot));
		// Unlike the shorter non-deprecated constructors, which default to public, this form
		// leaves security properties null.
		this.securityProperties = null;
		
		this.isValidated = true;
		this.status = null;
		this.report = null;
	}

	@Deprecated
	public AddRepositoryRequest(String name, Repository.RepositoryType repositoryType, boolean isWebEnabled, URL url, 
			Schedule schedule, String repositoryRoot, DataSourceConfiguration configuration, 
			SecurityProperties securityProperties)
	{
		this.name = name;
		this.isWebEnabled = isWebEnabled;
		if(url == null)
		{
			this.urlPath = null;
		}
		else
		{
			this.urlPath = url.toExternalForm();
		}
		this.schedule = schedule;
		
		DataSourceFactory sourceFactory = DataSourceFactory.getFactory(repositoryType);
		// Here the root path goes in a one-element list together with the configuration, using the
		// list-taking createDataSource.
		this.dataSource = sourceFactory.createDataSource(Arrays.asList(new DataSourcePath(repositoryRoot)),
				configuration);
		this.securityProperties = securityProperties;
		
		this.isValidated = true;
		this.status = null;
		this.report = null;
	}
	
	
	public String getName() 
	{
		return name;
	}
	
	public Schedule getSchedule() 
	{
		return schedule;
	}	
	
	public String getUrlPath()
	{
		return urlPath;
	}
	
	public boolean isWebEnabled()
	{
		return isWebEnabled;
	}
	
	public SecurityProperties getSecurityProperties()
	{
		return securityProperties;
	}
		
	public DataSource getDataSource()
	{
		return dataSource;
	}
	
	public boolean isValidated()
	{
		return isValidated;
	}
	
	public RepositoryStatus getStatus()
	{
		return this.status;
	}
	
	public Report getReport()
	{
		return this.report;
	}
	
	/**
	 * Summarises name, data source, URL path and schedule, for example docs, path: ..., url path:
	 * null, schedule: ...; null fields print as null, and the other fields are left out.
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(name)
			.append(", ")
			.append("path: ")
			.append(dataSource)
			.append(", ")
			.append("url path: ")
			.append(urlPath)
			.append(", ")
			.append("schedule: ")
			.append(schedule);
		return builder.toString();
	}
	
	/**
	 * True for plain add requests; AddRepositoryPoolRequest, which has a null data source,
	 * overrides this to false.
	 */
	public boolean isCheckDataSource()
	{
		return true;
	}
}
