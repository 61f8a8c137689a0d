/*
 * Repository data source that provides no readable content. Every hook rejects or returns nothing:
 * canRead and isValidSourceUri are always false. Both createResource overloads and
 * createIndexResource always return null. The only thing it supplies is its REPOSITORY type.
 */
package com.fendenor.searcher.datasource.repository;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.resource.Resource;

public class RepositoryDataSource extends DataSource {
    
    private static final long serialVersionUID = 6495104731003681728L;

    /**
     * The only constructor takes no arguments and passes one fixed path to DataSource, so callers
     * cannot choose the source location.
     */
    public RepositoryDataSource() {
        super(new DataSourcePath(""));
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#canRead(java.lang.String)
     */
    @Override
    protected boolean canRead(String uri) {
        // Always false, so no URI is reported readable by this source.
        return false;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#convert(com.fendenor.searcher.datasource.DataSourcePath)
     */
    @Override
    protected DataSourcePath convert(DataSourcePath dataSourcePath) {
        // Paths pass through unchanged.
        return dataSourcePath;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createIndexResource(com.fendenor.searcher.index.indexer.IndexerResource)
     */
    @Override
    public IndexResource createIndexResource(
            final IndexerResource indexerResource) {
        // Always null; callers that index through this source must cope with a missing index
        // resource.
        return null;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createResource(java.lang.Object)
     */
    @Override
    public Resource createResource(Object resourceUri) {
        // Ignores its argument and returns null for any object.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createResource(java.lang.String)
     */
    @Override
    public Resource createResource(String resourceUri) {
        return null;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#getDataSourceType()
     */
    @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.REPOSITORY;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#isValidSourceUri(java.lang.String)
     */
    @Override
    protected boolean isValidSourceUri(String sourceUri) {
        // Rejects every source URI regardless of its value.
        return false;
    }
    
}
