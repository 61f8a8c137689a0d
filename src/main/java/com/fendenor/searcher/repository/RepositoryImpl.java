/*
 * Builds a repository whose fields are set once, from an id, a report and a mutable
 * RepositoryProperties, and can turn it back into a fresh RepositoryProperties through
 * createProperties. Parent repositories get the REPOSITORY type and their own
 * RepositoryDataSource, while other repositories take both type and data source from the
 * properties. Identity rests on the id alone. Instances are written to a file or string as XML
 * with XStream, and fromXml reads them back with a type allow-list in place.
 */
package com.fendenor.searcher.repository;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.repository.RepositoryDataSource;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.security.SecurityProperties;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

/**
 * Represent an immutable repository's object
 * and have utility methods to export and
 * incapsulate this information into a XML String
 */
public final class RepositoryImpl implements Repository {

	private static final long serialVersionUID = -5263227250417113335L;
	/**
	 * For a parent this is a new RepositoryDataSource; otherwise it is the properties' data
	 * source, which the constructor requires to be non-null.
	 */
	private final DataSource dataSource;
	
	private final long id;
	private final String name;
	
	private final Report report;
	private final Schedule schedule;
	
	private final RepositoryStatus status;
	private final boolean isEnabled;
	private final String urlPath;
	private final boolean isWebEnabled;
	private final RepositoryType type;
	private final SecurityProperties securityProperties;
	private final boolean isValidated;
	
	/**
	 * A value of -1 marks "no parent"; hasParent tests exactly this value, and
	 * RepositoryProperties starts with it.
	 */
	private final long parentId;
	private final List<Long> repositoryIds;
	
	/**
	 * Copied from the properties flag; createProperties instead derives the parent flag from the
	 * type.
	 */
	private boolean isParent;
	
	
	private RepositoryImpl(){
		this(-1, null, null);
	}
	
	/**
	 * Constructor
	 * @param repoId
	 * @param properties
	 * @param report
	 */
	public RepositoryImpl(long repoId, RepositoryProperties properties, Report report) {
		super();
		// Checked first because every field below is read from the properties.
		if(properties == null){
			String message = "Properties can't be null";
			throw new IllegalArgumentException(message);
		}
		
		this.report = report;
		this.id = repoId;
		
		this.name = properties.getName();
		this.schedule = properties.getSchedule();
		
		this.status = properties.getStatus();
		this.isEnabled = properties.isEnabled();
		this.isWebEnabled = properties.isWebEnabled();
		
		this.urlPath = properties.getUrlPath();
		this.isValidated = properties.isValidated();
		
		this.isParent = properties.isParent();
		
		// A parent ignores any data source in the properties, so only the non-parent branch needs
		// one.
		if(properties.isParent()){
			this.type = RepositoryType.REPOSITORY;
			this.dataSource = new RepositoryDataSource();
		}else{
			this.dataSource = properties.getDataSource();
		
			if(this.dataSource == null){
				String message = "DataSource can't be null";
				throw new IllegalArgumentException(message);
			}
		
			// The type is whatever the data source's type maps to, so type and data source cannot
			// disagree for a non-parent repository.
			this.type = dataSource.getDataSourceType().getRepositoryType();
		}
		
		this.securityProperties = properties.getSecurityProperties();
		
		this.parentId = properties.getParentId();
		// The list reference is stored as given and is null when the properties never had ids set.
		this.repositoryIds = properties.getRepositoryIds();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Only the id is compared, matching hashCode: two instances with the same id but different
		// names or statuses are equal. The getClass test keeps other Repository implementations
		// unequal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RepositoryImpl other = (RepositoryImpl) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getId()
	 */
	public long getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getName()
	 */
	public String getName() {
		return name;
	}

	public Report getReport() {
		return report;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getSchedule()
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getStatus()
	 */
	public RepositoryStatus getStatus() {
		return status;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getType()
	 */
	public RepositoryType getType() {
		return type;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into 32 bits by XOR of its halves. For example, id 5 gives 31 * 1 +
		// 5 = 36, and id -1 gives 31 + 0 = 31.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#isEnabled()
	 */
	public boolean isEnabled() {
		return this.isEnabled;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#isSearchable()
	 */
	public boolean isSearchable() {
		// Both conditions must hold: enabled with DONE gives true, while enabled with WAITING or
		// NEW gives false. The status must be non-null here.
		return (this.isEnabled && this.status.isSearchable());
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#isWebEnabled()
	 */
	public boolean isWebEnabled() {
		return this.isWebEnabled;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getSecurityProperties()
	 */
	public SecurityProperties getSecurityProperties() {
		return securityProperties;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getUrlPath()
	 */
	public String getUrlPath() {
		return urlPath;
	}
	
	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#createProperties()
	 */
	public RepositoryProperties createProperties() {
		// The id, the report and the validated flag are not carried into the copy, so its
		// isValidated is back at the RepositoryProperties default of true.
		RepositoryProperties properties = new 
			RepositoryProperties( name, 
										status, 
										isEnabled, 
										isWebEnabled,
										urlPath,
									    schedule,
									    dataSource,
										securityProperties);

		properties.setParentId(this.parentId);
		properties.setRepositoryIds(repositoryIds);
		// A parent is recognised by the REPOSITORY type that the constructor assigns, not by the
		// isParent field.
		properties.setParent(this.type == RepositoryType.REPOSITORY);
		return properties;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Repository(" + id + ") - " +
						"name: " + name + ", " +
						"status: " + status + ", " +
						report + ", " + dataSource + ", " +
						isWebEnabled + ", " + 
						urlPath + ", " +
						isEnabled;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getResourceObject(java.lang.String, java.lang.String)
	 */
	public Object getResourceObject(String host, String token) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#getSourcePath()
	 */
	@Deprecated
	public String getSourcePath() {
		// Returns the first path's source path. It returns null when there is no data source or
		// when the path list is null or empty.
		if(dataSource == null){
			return null;
		}
		
		List<DataSourcePath> paths = this.dataSource.getDataSourcePaths();
		
		if(paths != null && paths.size() > 0){
			return paths.get(0).getSourcePath();
		}
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#export(java.io.File)
	 */
	public void export(File file) throws IOException{
		// Any failure, runtime errors included, is rethrown as an IOException carrying only the
		// message. The stream is closed in the finally block whether or not writing succeeded.
		XStream xStream = new XStream();
		OutputStream outputStream = null;
		
		try {
			outputStream = new FileOutputStream(file);
			xStream.toXML(this, outputStream);	
		} catch (Throwable t) {
			throw new IOException(t.getMessage());
		}finally{
			if(outputStream != null){
				outputStream.close();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.fendenor.searcher.repository.Repository#toXml()
	 */
	public String toXml() throws IOException{
		// Same scheme as export, but the XML goes into a StringWriter. Closing a StringWriter
		// keeps its buffer, so toString after close still returns the text.
		XStream xStream = new XStream();
		Writer writer = new StringWriter();
		
		try {
			xStream.toXML(this, writer);
			writer.flush();
		} catch (Throwable t) {
			throw new IOException(t.getMessage());
		}finally{
			writer.close();
		}
		
		return 	writer.toString();
	}
	
	/**
	 * Reads a repository from its XML representation.
	 * @param inputStream
	 * @return the deserialized repository
	 * @throws IOException
	 */
	public static Repository fromXml(InputStream inputStream) throws IOException {
		Repository repository = null;
		XStream xStream = new XStream();
		// The XStream security defaults are applied first. Then only types under
		// com.fendenor.searcher are allowed, and anything else is refused during parsing.
		XStream.setupDefaultSecurity(xStream);
		xStream.allowTypesByWildcard(new String[] { "com.fendenor.searcher.**" });
		// If the root element is an allowed type that is not a Repository, the cast throws
		// ClassCastException.
		repository = (Repository) xStream.fromXML(inputStream);
		
		return repository;
	}

	public boolean isValidated() {
		return this.isValidated;
	}

	public long getParentId() {
		return this.parentId;
	}
	
	public boolean hasParent() {
		// Only -1 means "no parent"; any other value, including 0, counts as a parent id.
		return this.parentId != -1;
	}

	/**
	 * Returns the stored reference itself, so callers share the list that came from the
	 * properties.
	 */
	public List<Long> getRepositoryIds() {
		return this.repositoryIds;
	}

	@Override
	public boolean isParent() {
		return isParent;
	}

}
