/*
 * Singleton factory that builds PlugInDataSource instances for the generic DataSourceFactory API.
 * Each createDataSource overload forwards its arguments unchanged to the PlugInDataSource
 * constructor with the same parameters. Every call returns a fresh data source; nothing is cached
 * or shared between the sources it creates. The only instance is created eagerly when the class
 * loads, and getFactory returns it.
 */
package com.fendenor.searcher.datasource.plugin;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourceFactory;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.util.List;

public final class PlugInDataSourceFactory extends DataSourceFactory {

    /**
     * Created eagerly at class load, so getFactory never returns null and needs no locking.
     */
    private static final PlugInDataSourceFactory instance = new PlugInDataSourceFactory();
    
    /**
     * Private so that the static instance stays the only factory object.
     */
    private PlugInDataSourceFactory(){
        
    }
    
    public static PlugInDataSourceFactory getFactory() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSourceFactory#createDataSource(java.util.List)
     */
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths) {
        // Builds from a list of paths only, leaving file types and configuration to the
        // PlugInDataSource and DataSource defaults.
        return new PlugInDataSource(dataSourcePaths);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSourceFactory#createDataSource(java.util.List, java.util.List)
     */
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes) {
        return new PlugInDataSource(dataSourcePaths, fileTypes);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSourceFactory#createDataSource(java.util.List, com.fendenor.searcher.datasource.DataSourceConfiguration)
     */
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            DataSourceConfiguration dataSourceConfiguration) {
        return new PlugInDataSource(dataSourcePaths, dataSourceConfiguration);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSourceFactory#createDataSource(java.util.List, java.util.List, com.fendenor.searcher.datasource.DataSourceConfiguration)
     */
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes,
            DataSourceConfiguration dataSourceConfiguration) {
        // Fullest overload: paths, file-type filter and configuration all reach DataSource through
        // the matching constructor.
        return new PlugInDataSource(dataSourcePaths, fileTypes, dataSourceConfiguration);
    }

    /* (non-Javadoc)
     * @see com.fendenor.searcher.datasource.DataSourceFactory#createDataSource(com.fendenor.searcher.datasource.DataSourcePath)
     */
    @Override
    public DataSource createDataSource(DataSourcePath dataSourcePath) {
        // Single-path variant; the path goes to the single-path DataSource constructor.
        return new PlugInDataSource(dataSourcePath);
    }

}
