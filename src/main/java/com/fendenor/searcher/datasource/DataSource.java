package com.fendenor.searcher.datasource;

import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * A data source is a list of {@link DataSourcePath}s, a list of
 * accepted {@link FileType extensions}, max directory depth, min and
 * max file size and flags stating if hidden resources are accepted
 * or if links should be followed<br>
 * A directory is accepted if it is in the paths and passes the link
 * and hidden checks, a file must also satisfy the size and extension
 * criteria<br>
 */
public abstract class DataSource implements Serializable {
	
	/**
	 * Kind of data source; each kind maps to a repository type through getRepositoryType.
	 */
	public enum DataSourceType {

		OUTLOOK, 
		FILE_SYSTEM,
		
		PLUG_IN,
		
		REPOSITORY;
		
		/**
		 * Only OUTLOOK, REPOSITORY and PLUG_IN have their own case. Every other constant falls to
		 * the default and maps to FILE_SYSTEM, so a new constant needs its own case unless
		 * FILE_SYSTEM is meant.
		 */
		public Repository.RepositoryType getRepositoryType() {
			switch (this) {
			case OUTLOOK:
				return Repository.RepositoryType.OUTLOOK;
			case REPOSITORY:
				return Repository.RepositoryType.REPOSITORY;
			case PLUG_IN:
				return Repository.RepositoryType.PLUG_IN;
			default:
				return Repository.RepositoryType.FILE_SYSTEM;
		}
	
		}
	}
	
	private static final long serialVersionUID = 3525562286070375928L;
	
	private static final Logger LOG = Logger.getLogger(DataSource.class);

	private final DataSourceConfiguration dataSourceConfiguration;

	private final List<FileType> fileTypes;

	private final FileTypeFilter filter;

	private final List<DataSourcePath> dataSourcePaths;
	
	/**
	 * Gives no paths, no file types and the default configuration, so isPathIncluded rejects every
	 * uri.
	 */
	protected DataSource() {

		this(null, null, null);

	}
	
	
	/**
	 * convert is called here, inside the superclass constructor, so subclass implementations run
	 * before their own instance fields are set.
	 */
	public DataSource(DataSourcePath dataSourcePath) {
	
		this.dataSourcePaths = new LinkedList<DataSourcePath> ();
		this.dataSourcePaths.add(convert(dataSourcePath));
		this.fileTypes = new LinkedList<FileType>();
		this.filter = new FileTypeFilterImpl(fileTypes);
		
		this.dataSourceConfiguration = new DataSourceConfiguration();
	}
	
	public DataSource(List<DataSourcePath> dataSourcePaths) {
		
		this(dataSourcePaths, null, null);
 	}
	
	public DataSource(List<DataSourcePath> dataSourcePaths, List<FileType> fileTypes) {
		
		this(dataSourcePaths, fileTypes, null);
	}
	
	public DataSource(List<DataSourcePath> dataSourcePaths, DataSourceConfiguration dataSourceConfiguration) {
		
		this(dataSourcePaths, null, dataSourceConfiguration);
	}
	
	public DataSource(List<DataSourcePath> dataSourcePaths, List<FileType> fileTypes, DataSourceConfiguration dataSourceConfiguration) {
	
		if (dataSourceConfiguration == null) {
			
			this.dataSourceConfiguration = new DataSourceConfiguration();
			
		} else {
			
			this.dataSourceConfiguration = dataSourceConfiguration;
		}
		
		if (fileTypes == null) {
			
			this.fileTypes = new LinkedList<FileType>();
			
		} else {
			
			// Copied so that later changes to the caller's list affect neither this source nor its
			// filter.
			this.fileTypes = new LinkedList<FileType>(fileTypes);
		}

		// The filter is built over this instance's own list, so the filter and getFileTypes always
		// see the same entries.
		this.filter = new FileTypeFilterImpl(this.fileTypes);
		
		this.dataSourcePaths = new LinkedList<DataSourcePath> ();
		
		// A null list leaves no paths, and then every uri is rejected by path.
		if (dataSourcePaths != null) {
		
			for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
				this.dataSourcePaths.add(convert(dataSourcePath));
			}
		}
	}
	
	
	/**
	 * A data source path has a different implementation
	 * based on which data source is using it, the creation
	 * is delegated to sub classes.
	 * @param dataSourcePath the original data source path required
	 * @return a sub class specific data source path for the provided one
	 */
	protected abstract DataSourcePath convert(DataSourcePath dataSourcePath);
	
	
	
	
	public final int getMaxDepth() {
		
		return dataSourceConfiguration.getMaxDepth();
		
	}

	public final long getMaxFileSize() {
		
		return dataSourceConfiguration.getMaxFileSize();
	
	}
	
	public final long getMinFileSize() {
		
		return dataSourceConfiguration.getMinFileSize();
	}
	
	public final boolean isFollowLinks() {
		
		return dataSourceConfiguration.isFollowLinks();
	}

	public final boolean isIncludeHidden() {
		
		return dataSourceConfiguration.isIncludeHidden();
	}
	
	public final long getFilesLimit() {
		
		return dataSourceConfiguration.getFilesLimit();
	}
	
	/**
	 * Returns a copy; changing it does not change the types used for filtering.
	 */
	public final List<FileType> getFileTypes() {
		
		return new LinkedList<FileType> (fileTypes);
	}
	
	public final List<DataSourcePath> getDataSourcePaths() {
		
		return new LinkedList<DataSourcePath> (dataSourcePaths);
	}
	
	/**
	 * Returns the file extension.
	 * 
	 * @param fileName the fully qualified file name
	 * @return the lower case extension, e.g. "java" or "html", or an
	 * empty string if there is none or <code>fileName == null</code>
	 */
	public static String getExtension(String fileName) {
	
		if (fileName == null) {
			
			return "";
		}
		
		// Examples: "a.TXT" gives "txt". ".bashrc" gives "" because the dot is at index 0. "file."
		// gives "" because the dot is last. "noext" gives "" because the index is -1.
		int extIndex = fileName.lastIndexOf(".");
		
		if (extIndex < 1 || extIndex == fileName.length() - 1) {
		
			return "";
		}
		
		return fileName.substring(extIndex + 1).toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Returns <code>true</code> if a given uri is included in one of
	 * the paths of this data source, <code>false</code> otherwise.
	 * @param uri the uri to check
	 * @return <code>true</code> if a given uri is included in one of
	 * the paths of this data source, <code>false</code> otherwise
	 */
	public final boolean isPathIncluded(String uri) {
		
		// Needed because DataSourcePath.isResourceIncluded calls startsWith on the uri and would
		// throw on null.
		if (uri == null) {
			
			return false;
		}

		for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
			if (dataSourcePath.isResourceIncluded(uri)) {
				
				return true;
			}
		}
		
		return false;	
	}
	
	/**
	 * Unlike isPathIncluded, this checks only the source path prefix and ignores excluded paths.
	 */
	public final boolean hasPath(String uri) {
		
		if (uri == null) {
			
			return false;
		}

		for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
			if (dataSourcePath.hasResource(uri)) {
				
				return true;
			}
		}
		
		return false;
	}
	
	public final boolean hasResource(Resource resource) {
		
		if (resource == null) {
			
			return false;
		}
		
		String uri = resource.getUri();
		
		return hasPath(uri);
	}
	
	/**
	 * Returns false when there are no paths at all.
	 */
	public final boolean hasResources() {
		
		for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
			if (dataSourcePath.hasResources()) {
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * uri must not be null, since it is passed unchecked to DataSourcePath.isResourceIncluded.
	 * Matches are returned in stored path order and include every matching path, not just the
	 * first.
	 */
	public final List<DataSourcePath> getParentDataSourcePaths(String uri) {
		
		List<DataSourcePath> dataSourcePathParents = new LinkedList<DataSourcePath> ();
		
		for (DataSourcePath dataSourcePath : dataSourcePaths) {
			
			if (dataSourcePath.isResourceIncluded(uri)) {
				
				dataSourcePathParents.add(dataSourcePath);
			}
		}
		
		return dataSourcePathParents;
	}
	
	/**
	 * Returns <code>true</code> if a resource is included in this data source, <code>false</code>
	 * otherwise<br>
	 * A resource is included if its path is in one of the included paths and it
	 * passes the link and hidden checks; a non directory resource must also have
	 * a size within the allowed boundaries and match one of the file types, if any
	 * @param resource the resource to check
	 * @param isCheckingHidden true if hidden attributes should be checked 
	 * @return true if a resource is included in this data source, <code>false</code>
	 * otherwise
	 */
	public final boolean isResourceIncluded(Resource resource, boolean isCheckingHidden) {
		
		if (resource == null) {
			
			LOG.debug("Resource is null, rejected");
			
			return false;
		}
		
		String uri = resource.getUri();
		
		// Checks run in a fixed order, and only the first failing one is logged as the reason for
		// rejection.
		boolean isIncludedInPaths = isPathIncluded(uri);
		
		if (!isIncludedInPaths) {
			
			LOG.debug(resource.getName() + " rejected by source paths: " + uri);
			
			return false;
		}

		if (!isFollowLinks() && resource.isLink()) {
	
			LOG.debug(resource.getName() + " rejected by link");
			
			return false;
		}
		
		// The hidden attribute is checked only on request; the one-argument overload never rejects
		// hidden resources.
		if (isCheckingHidden && !isIncludeHidden() && resource.isHidden()) {
	
			LOG.debug(resource.getName() + " rejected by hidden");

			return false;
		}
			
		// Directories skip the size and file type checks, so traversal can still descend into
		// them.
		if (resource.getResourceType() != Resource.ResourceType.DIRECTORY) {
		
			long size = resource.getSize();
		
			// Both bounds are inclusive: with min 10 and max 100, sizes 10 and 100 pass, while 9
			// and 101 are rejected. The defaults, 0 to Long.MAX_VALUE, accept every non-negative
			// size.
			if (size < getMinFileSize() || size > getMaxFileSize()) {
			
				LOG.debug(resource.getName() + " rejected by size: " + size);
				
				return false;
			}
			
			// An empty type list accepts any extension. Once at least one type is set, a file with
			// no extension is always rejected.
			if (!filter.getFileTypes().isEmpty()) {
			
				String ext = getExtension(resource.getName());
			
				if (ext == null || ext.length() == 0 || !filter.hasFileType(new FileTypeImpl(ext))) {
				
					LOG.debug(resource.getName() + " rejected by file types: " + ext);
					
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Same as {@link #isResourceIncluded(Resource, boolean)} without
	 * checking hidden attributes
	 * @param resource the resource to check
	 * @return true if a resource is included in this data source, <code>false</code>
	 * otherwise
	 */	
	public final boolean isResourceIncluded(Resource resource)  {
	
		return isResourceIncluded(resource, false);
		
	}
	
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((dataSourceConfiguration == null) ? 0
						: dataSourceConfiguration.hashCode());
		result = prime
				* result
				+ ((dataSourcePaths == null) ? 0 : new HashSet<DataSourcePath>(dataSourcePaths).hashCode());
		result = prime * result
				+ ((fileTypes == null) ? 0 : fileTypes.hashCode());
		return result;
	}
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Instances of different subclasses are never equal, even with identical fields.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DataSource other = (DataSource) obj;
		if (dataSourceConfiguration == null) {
			if (other.dataSourceConfiguration != null) {
				return false;
			}
		} else if (!dataSourceConfiguration
				.equals(other.dataSourceConfiguration)) {
			return false;
		}
		
		if (dataSourcePaths == null) {
			
			if (other.dataSourcePaths != null) {
				
				return false;
			}
			
		} else if (other.dataSourcePaths == null) {
				
			return false;
		
		} else if (dataSourcePaths.size() != other.dataSourcePaths.size()) {
				
			return false;
		
		} else {
			
			// Paths are compared as a same-size collection regardless of order; file types are
			// compared in list order.
			for (DataSourcePath dataSourcePath : dataSourcePaths) {
				
				if (!other.dataSourcePaths.contains(dataSourcePath)) {
					
					return false;
				}
			}
		}
		
		if (fileTypes == null) {
			if (other.fileTypes != null) {
				return false;
			}
		} else if (!fileTypes.equals(other.fileTypes)) {
			return false;
		}
		return true;
	}


	/**
	 * Iterates over a copy of the paths. Returns false at the first null path, null source path or
	 * source uri rejected by the subclass. Returns true when there are no paths.
	 */
	public final boolean hasValidSources() {
	
		for (DataSourcePath dataSourcePath : getDataSourcePaths()) {

			
			if (dataSourcePath == null || dataSourcePath.getSourcePath() == null) {
			
				LOG.debug("DataSourcePath is null or source path");
				
				return false;
			
			} else if (!isValidSourceUri(dataSourcePath.getSourcePath())) {
				
				return false;
				
			} else {
				
				LOG.debug("DataSourcePath: " + dataSourcePath + ", is a valid source");
			}
		}
		
		return true;
	}
	
	@Override
	public final String toString() {
		
		return "Configuration: " + dataSourceConfiguration;
	}
	
	public abstract DataSourceType getDataSourceType();
	
	protected abstract boolean isValidSourceUri(String uri);
	
	protected abstract boolean canRead(String path);
	
	public abstract IndexResource createIndexResource(IndexerResource indexerResource);
	
	public abstract Resource createResource(Object uri);
	
	public abstract Resource createResource(String uri);
}
