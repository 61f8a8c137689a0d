package com.fendenor.searcher.repository;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.security.SecurityProperties;
import com.fendenor.searcher.security.SecurityPropertiesFactoryImpl;

import java.util.List;

/**
 * Represent a mutable set of repository properties
 *
 */
public final class RepositoryProperties {

    /**
     * Mutable builder handed to RepositoryImpl, which copies these values into an immutable
     * snapshot.
     */
    private String name = null;
    private RepositoryStatus status = null;
    private boolean isEnabled = false;
    private boolean isWebEnabled = false;
    private Schedule schedule = null;
    private SecurityProperties securityProperties = null;
    private DataSource dataSource = null;
    /**
     * The URL path is fixed at construction and has no setter.
     */
    private final String urlPath;
    /**
     * Defaults to true unless cleared with setValidated.
     */
    private boolean isValidated = true;
    /**
     * -1 means no parent, as tested by RepositoryImpl.hasParent().
     */
    private long parentId = -1;
    /**
     * When true, RepositoryImpl ignores dataSource and builds its own.
     */
    private boolean isParent = false;
    
    /**
     * Stays null until setRepositoryIds is called, and the list is stored by reference.
     */
    private List<Long> repositoryIds = null;
    
    /**
     * Constructor
     * @param name
     * @param repositoryStatus
     * @param isEnabled
     * @param isWebEnabled
     * @param url
     * @param schedule
     * @param dataSource
     * @param securityProperties
     */
    public RepositoryProperties(final String name, 
    		final RepositoryStatus repositoryStatus, 
    		final boolean isEnabled, 
    		final boolean isWebEnabled, 
    		final String url,     		
    		final Schedule schedule,
    		final DataSource dataSource,
    		final SecurityProperties securityProperties) {
    	
        // No argument is checked here. RepositoryImpl rejects a null data source only for
        // non-parent repositories.
        this.name = name;
        this.dataSource = dataSource;
        this.status = repositoryStatus;
        this.isEnabled = isEnabled;
        this.isWebEnabled = isWebEnabled;
        this.urlPath = url;
        this.schedule = schedule;
        this.securityProperties = securityProperties;
    }

    /**
     * Constructor using public security properties
     * @param name
     * @param repositoryStatus
     * @param isEnabled
     * @param isWebEnabled
     * @param url
     * @param schedule
     * @param dataSource
     */
    public RepositoryProperties(final String name, 
    		final RepositoryStatus repositoryStatus, 
    		final boolean isEnabled, 
    		final boolean isWebEnabled, 
    		final String url,     		
    		final Schedule schedule,
    		final DataSource dataSource) {
    	
    	// Uses the public security properties from SecurityPropertiesFactoryImpl.
    	this(name, 
    			repositoryStatus, 
    			isEnabled, 
    			isWebEnabled, 
    			url,     		
    			schedule,
    			dataSource,
    			SecurityPropertiesFactoryImpl.createPublic());
    }

    /**
     * Constructor
     * @param name
     * @param repositoryStatus
     * @param isEnabled
     * @param isWebEnabled
     * @param url
     * @param schedule
     * @param dataSource
     * @param securityProperties
     */    
    public RepositoryProperties(final String name, 
    		final String repositoryStatus, 
    		final boolean isEnabled, 
    		final boolean isWebEnabled, 
    		final String url,
    		final Schedule schedule,
    		final DataSource dataSource,
    		final SecurityProperties securityProperties) {
    	
    	// Parses the status name. An unknown name becomes CORRUPTED and a null name throws
    	// NullPointerException.
    	this(name, 
    			RepositoryStatus.getStatus(repositoryStatus), 
    			isEnabled, 
    			isWebEnabled, 
    			url, 
    			schedule,
    			dataSource,
    			securityProperties);
    }

    /**
     * @return repository's name
     */
    public String getName() {
        return name;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public RepositoryStatus getStatus() {
        return status;
    }

    /**
     * @return urlPath
     */
    public String getUrlPath() {
        return urlPath;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isWebEnabled() {
        return isWebEnabled;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public SecurityProperties getSecurityProperties() {
        return securityProperties;
    }
    
    public long getParentId() {
        return parentId;
    }
    
    /**
     * @param parentId
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }
    
    /**
     * Set a name to <tt>Repository</tt>
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Set a repository status to <tt>Repository</tt>
     *
     * @param status
     */
    public void setStatus(RepositoryStatus status) {
        this.status = status;
    }

    /**
     * Set an enable option to <tt>Repository</tt>
     *
     * @param isEnabled
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Set the web access option to <tt>Repository</tt>
     *
     * @param isWebEnabled
     */
    public void setWebEnabled(boolean isWebEnabled) {
        this.isWebEnabled = isWebEnabled;
    }

    /**
     * Set a schedule to <tt>Repository</tt>
     * @param schedule
     */
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * @param securityProperties
     */
    public void setSecurityProperties(SecurityProperties securityProperties) {
        this.securityProperties = securityProperties;
    }

    /**
     * Set a data source to <tt>Repository</tt>
     *
     * @param dataSource
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

	public boolean isValidated() {
		return isValidated;
	}

	public void setValidated(boolean isValidated) {
		this.isValidated = isValidated;
	}	
	
    /**
     * The caller's list is kept, not copied, so later changes to it show through.
     */
    public void setRepositoryIds(List<Long> repositoryIds) {
        this.repositoryIds = repositoryIds;
    }

	public boolean isParent() {
		return isParent;
	}

	public void setParent(boolean isParent) {
		this.isParent = isParent;
	} 	
	
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "name: " + this.name +
        "source path: " + this.dataSource +
        		" status: " + this.status + 
        		", is validated: " + this.isValidated;
    }
    
	public List<Long> getRepositoryIds() {
		return this.repositoryIds;
	}


}
