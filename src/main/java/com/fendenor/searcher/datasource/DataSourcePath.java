/*
 * Describes one root of a data source as a source path prefix with a list of excluded sub-paths,
 * an ordinal used for ordering and an optional hierarchy root. Inclusion tests compare uri strings
 * by prefix through isUnder, which also requires a '/' or '\' at the boundary so sibling names
 * sharing a prefix do not match. DataSource asks each of its paths through isResourceIncluded and
 * hasResource, and equality treats the exclusions as an unordered collection.
 */
package com.fendenor.searcher.datasource;

import com.fendenor.searcher.resource.Resource;

import java.io.Serializable;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public final class DataSourcePath implements Comparator<DataSourcePath>, Comparable<DataSourcePath>, Serializable {
	
	private static final long serialVersionUID = -3575860620711019448L;

	private final String sourcePath;
	
	private final List<String> excludedPaths;

	private final int ordinal;
	
	private final String hierarchyRoot;
	
	private DataSourcePath() {
		
		this(null);
		
	}
	
	public DataSourcePath(String sourcePath) {
	
		this(sourcePath, null);
		
	}
	
	public DataSourcePath(String sourcePath, List<String> excludedPaths) {
		
		// Integer.MAX_VALUE as the default ordinal places paths without an explicit ordinal after
		// every path given a smaller one when sorted.
		this(sourcePath, excludedPaths, Integer.MAX_VALUE);
	}
	
	public DataSourcePath(String sourcePath, List<String> excludedPaths, int ordinal) {
		
		this(sourcePath, excludedPaths, ordinal, null);
	}
	
	
	public DataSourcePath(String sourcePath, List<String> excludedPaths, int ordinal, String hierarchyRoot) {
	
		this.ordinal = ordinal;
		this.sourcePath = sourcePath;
		
		// The exclusions are copied into a new list, so later changes to the caller's list do not
		// alter this path.
		if (excludedPaths == null) {
		
			this.excludedPaths = new LinkedList<String> ();
			
		} else {

			this.excludedPaths = new LinkedList<String> (excludedPaths);
		}
		
		this.hierarchyRoot = hierarchyRoot;
	}
	
	/**
	 * uri and sourcePath must not be null. Example: with source "/data" and exclusion "/data/tmp",
	 * "/data/x" and "/data/tmp2/y" are included and "/data/tmp/y" is rejected.
	 */
	public boolean isResourceIncluded(String uri) {
		
		if (!isUnder(uri, sourcePath)) {
			
			return false;
		}
		
		for (String path : excludedPaths) {
			
			if (isUnder(uri, path)) {
			
				return false;
			}
		}
		
		return true;
	}

	public final String getSourcePath() {
		return sourcePath;
	}

	public final List<String> getExcludedPaths() {
		return new LinkedList<String> (excludedPaths);
	}

	public final int getOrdinal() {
		return ordinal;
	}

	public String getHierarchyRoot() {
		return hierarchyRoot;
	}

	public boolean hasResource(Resource resource) {
	
		if (sourcePath == null || resource == null || resource.getUri() == null) {
		
			return false;
		}
		
		return hasResource(resource.getUri());

	}
	
	/**
	 * Null-safe test against the source path only; exclusions are ignored.
	 */
	public boolean hasResource(String uri) {
		
		if (sourcePath == null || uri == null) {
			
			return false;
		}
		
		return isUnder(uri, sourcePath);
	}

	/**
	 * True when uri is path itself or lies below it: "/data/a/x" is under "/data/a", while
	 * "/data/ab" is not.
	 */
	private static boolean isUnder(String uri, String path) {

		if (!uri.startsWith(path)) {

			return false;
		}

		if (uri.length() == path.length() || path.isEmpty()) {

			return true;
		}

		// Trace: uri "/data/ab" with path "/data/a" matches the prefix and differs in length, last
		// is 'a' and next is 'b', so false; with path "/data/" last is '/', so "/data/x" gives
		// true.
		char last = path.charAt(path.length() - 1);
		char next = uri.charAt(path.length());

		return last == '/' || last == '\\' || next == '/' || next == '\\';
	}
	
	@Override
	public String toString() {
		return "Ordinal: " + ordinal + ", source path: " + sourcePath 
				+ ", excludes: " + excludedPaths;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the number of exclusions is hashed, which keeps the hash the same for equal objects
		// whose exclusion lists differ in order; hierarchyRoot takes part in neither hashCode nor
		// equals.
		result = prime * result
				+ ((excludedPaths == null) ? 0 : excludedPaths.size());
		result = prime * result + ordinal;
		result = prime * result
				+ ((sourcePath == null) ? 0 : sourcePath.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DataSourcePath other = (DataSourcePath) obj;
		if (excludedPaths == null) {
			if (other.excludedPaths != null) {
				return false;
			}
		} else if (other.excludedPaths == null) {
			
			return false;
			
		} else if (excludedPaths.size() != other.excludedPaths.size()) {
			
			return false;
			
		} else {
			
			// Equal size plus containment of every element makes exclusion order irrelevant to
			// equality.
			for (String excludedPath : excludedPaths) {
				
				if (!other.excludedPaths.contains(excludedPath)) {
				
					return false;
				}
			}
		}
		if (ordinal != other.ordinal) {
			return false;
		}
		if (sourcePath == null) {
			if (other.sourcePath != null) {
				return false;
			}
		} else if (!sourcePath.equals(other.sourcePath)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Ordering looks at the ordinal alone, so two unequal paths with the same ordinal compare as
	 * 0.
	 */
	public int compare(DataSourcePath dataSourcePath, DataSourcePath other) {
		
		return Integer.valueOf(dataSourcePath.ordinal).compareTo(other.ordinal);	
	}

	public int compareTo(DataSourcePath dataSourcePath) {
	
		return compare(this, dataSourcePath);
	}

	/**
	 * Reports false only when every exclusion equals the source path, since such an exclusion
	 * removes the whole tree in isResourceIncluded; no exclusions at all means true.
	 */
	public boolean hasResources() {
		
		if (!excludedPaths.isEmpty()) {
			
			//check if at least one of the excluded paths is
			//not equal to the source path
			for (String path : excludedPaths) { 
			
				if (!path.equals(sourcePath)) {
				
					return true;
				}
			}
			
			return false;
			
		} else {
			
			return true;
		}
	}
}
