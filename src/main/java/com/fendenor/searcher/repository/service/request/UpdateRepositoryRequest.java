/*
 * Immutable values for updating an existing repository, keyed by its long id. The public
 * non-deprecated constructors chain into the eight-argument form, each shorter one passing null in
 * turn for data source, security and status, while the RepositoryProperties constructor copies
 * every value from that object. The URL is held only as a string path, and getUrl parses it on
 * demand, giving null when it is not a valid URL.
 */
package com.fendenor.searcher.repository.service.request;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.security.SecurityProperties;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Values for updating a repository. All constructors except the RepositoryProperties one leave
 * isEnabled null, which keeps the repository's own flag.
 */
public final class UpdateRepositoryRequest
{
	private final String name;
	private final long id;
	private final boolean isWebEnabled;
	private final String urlPath;
	private final Schedule schedule;
	private final SecurityProperties securityProperties;
	private final DataSource dataSource;
	private final RepositoryStatus repositoryStatus;
	/**
	 * Boxed so it can be null; callers of isEnabled must check for null before unboxing, or
	 * auto-unboxing throws NullPointerException.
	 */
	private final Boolean isEnabled;
	
	/**
	 * Sets every field to its zero value, with isEnabled false.
	 */
	private UpdateRepositoryRequest()
	{
		this.name = null;
		this.id = 0L;
		this.isWebEnabled = false;
		this.urlPath = null;
		this.schedule = null;
		this.securityProperties = null;
		this.dataSource = null;
		this.repositoryStatus = null;
		this.isEnabled = false;
	}
	
	public UpdateRepositoryRequest(long id, String name, boolean isWebEnabled, String urlPath, Schedule schedule)
	{
		// Leaves data source, security properties and status null.
		this(id, name, isWebEnabled, urlPath, schedule, null, null);
	}
	
	public UpdateRepositoryRequest(long id, String name, boolean isWebEnabled, String urlPath, Schedule schedule, 
			DataSource dataSource)
	{
		// Adds the data source; security and status stay null.
		this(id, name, isWebEnabled, urlPath, schedule, dataSource, null);
	}
	
	public UpdateRepositoryRequest(long id, String name, boolean isWebEnabled, String urlPath, Schedule schedule, 
			DataSource dataSource, SecurityProperties securityProperties)
	{
		// Adds security; status stays null.
		this(id, name, isWebEnabled, urlPath, schedule, dataSource, securityProperties, null);
	}
	
	public UpdateRepositoryRequest(long id, String name, boolean isWebEnabled, String urlPath, Schedule schedule, 
			DataSource dataSource, SecurityProperties securityProperties, RepositoryStatus repositoryStatus)
	{
		this.name = name;
		this.id = id;
		this.isWebEnabled = isWebEnabled;
		this.urlPath = urlPath;
		this.schedule = schedule;
		this.securityProperties = securityProperties;
		this.dataSource = dataSource;
		this.repositoryStatus = repositoryStatus;
		this.isEnabled = null;
	}
	
	public UpdateRepositoryRequest(long id, RepositoryProperties repositoryProperties)
	{
		// Every value comes from the properties object, so a null repositoryProperties throws
		// NullPointerException at this first call.
		this.name = repositoryProperties.getName();
		this.id = id;
		this.isWebEnabled = repositoryProperties.isWebEnabled();
		this.urlPath = repositoryProperties.getUrlPath();
		this.schedule = repositoryProperties.getSchedule();
		this.securityProperties = repositoryProperties.getSecurityProperties();
		this.dataSource = repositoryProperties.getDataSource();
		this.repositoryStatus = repositoryProperties.getStatus();
		this.isEnabled = repositoryProperties.isEnabled();
	}
	
	/**
	 * 
	 * @param id
	 * @param name
	 * @param isWebEnabled
	 * @param url
	 * @param schedule
	 * @deprecated Use the other constructors.
	 * @param securityProperties
	 */
	@Deprecated
	public UpdateRepositoryRequest(long id, String name, boolean isWebEnabled, URL url, Schedule schedule, 
			SecurityProperties securityProperties)
	{
		this.name = name;
		this.id = id;
		this.isWebEnabled = isWebEnabled;
		// Stores the URL in its external string form, keeping null as null; data source and status
		// are left null.
		if(url == null)
		{
			this.urlPath = null;
		}
		else
		{
			this.urlPath = url.toExternalForm();
		}	
		this.schedule = schedule;
		this.securityProperties = securityProperties;
		this.dataSource = null;
		this.repositoryStatus = null;
		this.isEnabled = null;
	}
		
	public long getId()
	{
		return id;
	}
	
	public String getName()
	{
		return name;
	}
	
	public Schedule getSchedule() 
	{
		return schedule;
	}		
	
	/**
	 * Parses the stored path on each call; a path the URL constructor rejects, such as docs/index
	 * with no scheme, gives null instead of an exception.
	 */
	public URL getUrl() 
	{
		try
		{
			return new URL(urlPath);
		}
		catch(MalformedURLException ex)
		{
			return null;
		}
	}
	
	public boolean isWebEnabled()
	{
		return isWebEnabled;
	}
	
	public String getUrlPath()
	{
		return urlPath;
	}
	
	public SecurityProperties getSecurityProperties()
	{
		return securityProperties;
	}
	
	public DataSource getDataSource()
	{
		return dataSource;
	}
	
	public RepositoryStatus getRepositoryStatus()
	{
		return repositoryStatus;
	}
	
	public Boolean isEnabled()
	{
		return isEnabled;
	}
	
	/**
	 * Lists id, name, URL path, security and schedule, for example 3, name: docs, url path: null,
	 * security: ..., schedule: ...; the web flag, data source, status and enabled flag are not
	 * printed.
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append(id)
			.append(", ")
			.append("name: ")
			.append(name)
			.append(", ")
			.append("url path: ")
			.append(urlPath)
			.append(", ")
			.append("security: ")
			.append(securityProperties)
			.append(", ")
			.append("schedule: ")
			.append(schedule);
		return builder.toString();
	}
}
