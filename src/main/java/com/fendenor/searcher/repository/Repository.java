package com.fendenor.searcher.repository;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.security.SecurityProperties;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The interface represents a set of documents composed by<br>
 * repository id<br>
 * name<br>
 * source path<br>
 * <br>
 */
public interface Repository extends Serializable {
	/**
	 * Maps a stored type name to a constant. Surrounding whitespace is trimmed, but the match is
	 * case-sensitive. Any unknown name falls back to FILE_SYSTEM, and a null name throws
	 * NullPointerException from trim().
	 */
	public enum RepositoryType{
		FILE_SYSTEM,OUTLOOK, REPOSITORY, PLUG_IN;

		public static RepositoryType getType(String repositoryType) {
			RepositoryType t = null;
			try {
				t = valueOf(repositoryType.trim());
			} catch (IllegalArgumentException e) {
				t = FILE_SYSTEM;
			}

			return t;
		}
	}

	/**
	 * Parent repositories in RepositoryImpl get a fresh RepositoryDataSource rather than one from
	 * their properties.
	 */
	public DataSource getDataSource();

	/**
	 * @return it's repository identifier
	 */
	public long getId();
	/**
	 * @return it's name
	 */
	public String getName();
	
	public Report getReport();
	
	/**
	 * RepositoryImpl always returns null here.
	 */
	public Object getResourceObject(String host, String token);
	
	/**
	 * @return the indexing schedule of this repository
	 */
	public Schedule getSchedule();
	/**
	 * @return <code>RepositoryStatus</code> repository's status 
	 */
	public RepositoryStatus getStatus();
	/**
	 * @return the <tt>RepositoryType</tt> of this repository
	 */
	public RepositoryType getType();
	/**
	 * @return a path virtual to access files from the Web
	 */
	public String getUrlPath();
	/**
	 * @return true if the repository is enabled
	 */
	public boolean isEnabled();
	/**
	 * @return <tt>true</tt> if repository is enabled and the status from
	 * {@link #getStatus()} returns true from
	 * {@link com.fendenor.searcher.repository.RepositoryStatus#isSearchable()}
	 */
	public boolean isSearchable();
	/**
	 * In RepositoryImpl this is true exactly when the type is REPOSITORY.
	 */
	public boolean isParent();
	
	/**
	 * @return <tt>true</tt> if the repository's files can be accessed from the Web.
	 */
	public boolean isWebEnabled();
	public SecurityProperties getSecurityProperties();
	/**
	 * get a new RepositoryProperties with informations from this object
	 * @return a new RepositoryProperties with informations from this object
	 */
	public RepositoryProperties createProperties();
	/**
	 * True when getParentId() is not -1.
	 */
	public boolean hasParent();
	
	public List<Long> getRepositoryIds();
	/**
	 * -1 means the repository has no parent.
	 */
	public long getParentId();
	
	public void export(File file) throws IOException;
	public String toXml() throws IOException;
	/**
	 * @return first rootPath 
	 * @deprecated The <tt>DataSource</tt> interface 
	 * offers new methods to obtain this infomation!
	 */
	@Deprecated
	public String getSourcePath();
	public boolean isValidated();
	
}
