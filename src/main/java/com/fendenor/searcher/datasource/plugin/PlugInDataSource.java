/*
 * Adapts plug-in files to the data source framework so they can be indexed. createResource wraps a
 * PlugInFile in a PlugInResource. createIndexResource then pulls text out of that resource's file
 * with a shared file-system extractor and passes it to the PLUG_IN index resource factory. canRead
 * and isValidSourceUri accept every URI, and convert passes paths through unchanged. So this class
 * does no filtering of its own; it accepts whatever paths and file types the constructors hand to
 * DataSource.
 */
package com.fendenor.searcher.datasource.plugin;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.crawler.plugin.PlugInFile;
import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorFactory;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.plugin.PlugInResource;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.io.File;
import java.util.List;

public final class PlugInDataSource extends DataSource {

    private static final long serialVersionUID = 1826857576924494394L;
    
    /**
     * Built once when the class loads and shared by every instance; because it is static, it is
     * also outside serialized state.
     */
    private static final Extractor EXTRACTOR = ExtractorFactory.getFactory(Extractor.ExtractorType.FILE_SYSTEM).createExtractor();
    
    public PlugInDataSource() {
        
    }
    
    public PlugInDataSource(DataSourcePath dataSourcePath) {
        super(dataSourcePath);
    }

    public PlugInDataSource(List<DataSourcePath> dataSourcePaths) {
        super(dataSourcePaths);
    }

    public PlugInDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes) {
        super(dataSourcePaths, fileTypes);
    }

    public PlugInDataSource(List<DataSourcePath> dataSourcePaths,
            DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, dataSourceConfiguration);
    }

    public PlugInDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes,
            DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, fileTypes, dataSourceConfiguration);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#canRead(java.lang.String)
     */
    @Override
    protected boolean canRead(String uri) {
        // Accepts every URI, so no URI is filtered out at this step.
        return true;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#convert(com.fendenor.searcher.datasource.DataSourcePath)
     */
    @Override
    protected DataSourcePath convert(DataSourcePath dataSourcePath) {
        // Identity conversion: the path handed in is the path used.
        return dataSourcePath;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createIndexResource(com.fendenor.searcher.index.indexer.IndexerResource)
     */
    @Override
    public IndexResource createIndexResource(final IndexerResource indexerResource) {
        
        // Text starts empty and stays empty when there is no file, the file is unreadable, or
        // extraction throws. Any Throwable is caught, so an index resource is still built, for
        // example with "" as text when getFile returns null.
        final Resource resource = indexerResource.getResource();
        String extractedText = "";
        try{
            final File file = resource.getFile();
            if (file != null && resource.getFile().canRead()) {
                extractedText = EXTRACTOR.extract(resource);
            }
        }catch(Throwable t){
            // extraction failures leave the text empty
        }
        
        return IndexResourceFactory.getFactory(IndexResource.IndexResourceType.PLUG_IN)
            .createIndexResource(indexerResource, extractedText);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createResource(java.lang.Object)
     */
    @Override
    public Resource createResource(Object object){
        
        // Only PlugInFile objects become resources; any other object, including null, fails the
        // instanceof test and yields null.
        if (object instanceof PlugInFile) {
            final PlugInFile plugInFile = (PlugInFile) object;
            return new PlugInResource(plugInFile);
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#createResource(java.lang.String)
     */
    @Override
    public Resource createResource(String uri){
        // String URIs cannot produce a plug-in resource here; callers always get null.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#getDataSourceType()
     */
    @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.PLUG_IN;
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSource#isValidSourceUri(java.lang.String)
     */
    @Override
    protected boolean isValidSourceUri(String sourceUri) {
        return true;
    }
}
