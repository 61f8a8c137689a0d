package com.fendenor.searcher.index.indexer;

import com.fendenor.searcher.resource.Resource;

/**
 * A single resource which will be indexed by the search
 * indexer.
 */
public class IndexerResource {
    /**
     * Left null by the five-argument constructor, which IndexerImpl uses.
     */
    public enum IndexType {
        ADD, REMOVE, MODIFY
    }

    private long id = 0;
    private String hierarchy = null;
    private Resource resource = null;
    private long repositoryId = 0;
    private String url = null;
    private IndexType indexType = null;

    /**
     * A bean should not be created this way
     */
    protected IndexerResource() {
        // Do nothing
    }

    /**
     * This will create a resource which will then be indexed
     * by the index engine.
     * 
     * @param resource
     *            the resource itself
     * @param hierarchy
     *            the resource hierarchy
     * @param id
     *            the id to assign to the resource
     * @param repositoryId
     *            the repository id
     * @param url
     *            the url path for the file
     */
    public IndexerResource(final Resource resource, final String hierarchy,
            final long id, final long repositoryId, final String url) {
        // Leaves indexType null; use the six-argument form to set it.
        super();
        this.resource = resource;
        this.hierarchy = hierarchy;
        this.id = id;
        this.repositoryId = repositoryId;
        this.url = url;
    }

    public IndexerResource(final Resource resource, final String hierarchy,
            final long id, final long repositoryId, final String url,
            final IndexType indexType) {
        super();
        this.resource = resource;
        this.hierarchy = hierarchy;
        this.id = id;
        this.repositoryId = repositoryId;
        this.url = url;
        this.indexType = indexType;
    }

    /**
     * @return the hierarchy
     */
    public final String getHierarchy() {
        // Getters are final, so a subclass such as the end marker cannot change what they return.
        return hierarchy;
    }

    /**
     * @return the id
     */
    public final long getId() {
        return id;
    }

    /**
     * @return the indexType
     */
    public final IndexType getIndexType() {
        return indexType;
    }

    /**
     * @return the repositoryId
     */
    public final long getRepositoryId() {
        return repositoryId;
    }

    /**
     * @return the resource
     */
    public final Resource getResource() {
        return resource;
    }

    /**
     * @return the url
     */
    public final String getUrl() {
        return url;
    }

    /**
     * @param hierarchy
     *            the hierarchy to set
     */
    public final void setHierarchy(final String hierarchy) {
        this.hierarchy = hierarchy;
    }

    /**
     * @param id
     *            the id to set
     */
    public final void setId(final long id) {
        this.id = id;
    }

    /**
     * @param indexType
     *            the indexType to set
     */
    public final void setIndexType(final IndexType indexType) {
        this.indexType = indexType;
    }

    /**
     * @param repositoryId
     *            the repositoryId to set
     */
    public final void setRepositoryId(final long repositoryId) {
        this.repositoryId = repositoryId;
    }

    /**
     * @param resource
     *            the resource to set
     */
    public final void setResource(final Resource resource) {
        this.resource = resource;
    }

    /**
     * @param url
     *            the url to set
     */
    public final void setUrl(final String url) {
        this.url = url;
    }
}
