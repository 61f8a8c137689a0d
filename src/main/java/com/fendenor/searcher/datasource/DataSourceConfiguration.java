/*
 * Holds the immutable filter limits that a DataSource consults when it accepts resources: depth,
 * file size bounds, a files limit and the link and hidden flags. Every field is final and set once
 * through the full constructor, and the no-argument constructor fills it with values that impose
 * no limit. Equality and hashing cover all six fields, so two configurations built with the same
 * values are interchangeable in DataSource.equals and as map keys.
 */
package com.fendenor.searcher.datasource;

import java.io.Serializable;

/**
 * Encapsulates the parameters that act as filters for a
 * data source search
 */
public final class DataSourceConfiguration implements Serializable {


	private static final long serialVersionUID = -7220240659292790973L;

	private final int maxDepth;
	
	private final long maxFileSize;
	
	private final long filesLimit;
	
	private final long minFileSize;
	
	private final boolean isFollowLinks;
	
	private final boolean isIncludeHidden;
	
	
	/**
	 * Defaults allow any depth, any size up to Long.MAX_VALUE and any number of files, with a
	 * minimum size of 0, while links and hidden resources are left out.
	 */
	public DataSourceConfiguration() {
		
		this(Integer.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 0L, false, false); 
	}
	
	/**
	 * Values are stored as given with no range checks; a minFileSize above maxFileSize makes
	 * DataSource.isResourceIncluded reject every non-directory resource.
	 */
	public DataSourceConfiguration(int maxDepth, long maxFileSize, long filesLimit, 
			long minFileSize, boolean isFollowLinks, boolean isIncludeHidden) {
		
		this.maxDepth = maxDepth;
		this.maxFileSize = maxFileSize;
		this.filesLimit = filesLimit;
		this.minFileSize = minFileSize;
		this.isFollowLinks = isFollowLinks;
		this.isIncludeHidden = isIncludeHidden;
	}
	
	public long getFilesLimit() {
		return filesLimit;
	}
	
	public int getMaxDepth() {
		
		return maxDepth;
	}
	
	public long getMaxFileSize() {
		
		return maxFileSize;
	}
	
	public long getMinFileSize() {
		
		return minFileSize;
	}
	
	public boolean isFollowLinks() {
		
		return isFollowLinks;
	}

	public boolean isIncludeHidden() {
		
		return isIncludeHidden;
	}
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("Files limit: ").append(filesLimit).append(", ");
		sb.append(", hidden? ");
		sb.append(isIncludeHidden).append(", follow links? ");  
		sb.append(isFollowLinks).append(", ");
		sb.append("max depth: ").append(maxDepth).append(", ");
		sb.append("max file size: ").append(maxFileSize).append(", ");
		sb.append("min file size: ").append(minFileSize);
		
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded to an int by XOR of its high and low 32 bits, and booleans map to
		// 1231 or 1237, the same values Boolean.hashCode uses.
		result = prime * result + (int) (filesLimit ^ (filesLimit >>> 32));
		result = prime * result + (isFollowLinks ? 1231 : 1237);
		result = prime * result + (isIncludeHidden ? 1231 : 1237);
		result = prime * result + maxDepth;
		result = prime * result + (int) (maxFileSize ^ (maxFileSize >>> 32));
		result = prime * result + (int) (minFileSize ^ (minFileSize >>> 32));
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
		DataSourceConfiguration other = (DataSourceConfiguration) obj;
		if (filesLimit != other.filesLimit) {
			return false;
		}
		if (isFollowLinks != other.isFollowLinks) {
			return false;
		}
		if (isIncludeHidden != other.isIncludeHidden) {
			return false;
		}
		if (maxDepth != other.maxDepth) {
			return false;
		}
		if (maxFileSize != other.maxFileSize) {
			return false;
		}
		if (minFileSize != other.minFileSize) {
			return false;
		}
		return true;
	}
}
