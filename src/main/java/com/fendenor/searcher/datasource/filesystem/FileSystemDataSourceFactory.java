/*
 * Creates file system data sources through one shared factory object: callers get it from
 * getFactory and call a createDataSource overload, which passes its arguments unchanged to the
 * FileSystemDataSource constructor with the same parameters and returns a new instance on each
 * call. The factory keeps no state besides the singleton.
 */
package com.fendenor.searcher.datasource.filesystem;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourceFactory;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.util.List;

/**
 * This class represents a factory that is used to create a file system data 
 * source
 */
public final class FileSystemDataSourceFactory extends DataSourceFactory {

    /**
     * The singleton object for this class
     */
    private static final FileSystemDataSourceFactory FACTORY = 
    	                                       new FileSystemDataSourceFactory();
    
    /**
     * Default constructor so it cannot be instantiated externally
     */
    private FileSystemDataSourceFactory() {
    	
    }
    
    /**
     * @return the singleton instance for this class
     */
    public static FileSystemDataSourceFactory getFactory() {
    	
    	// The instance is created during class initialization, so every caller sees the same
    	// object without needing synchronization.
    	return FACTORY;
    }
    
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            DataSourceConfiguration dataSourceConfiguration) {
        
    	return new FileSystemDataSource(dataSourcePaths, dataSourceConfiguration);
    }
    
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes,
            DataSourceConfiguration dataSourceConfiguration) {
        
    	// Arguments pass through in order: paths, file types filter, configuration.
    	return new FileSystemDataSource(
    									dataSourcePaths, fileTypes, 
    									dataSourceConfiguration);
    }
    
    @Override
    public DataSource createDataSource(
    							List<DataSourcePath> dataSourcePaths, 
    							List<FileType> fileTypes) {
    	
    	// No configuration is passed, so only the paths and the file types filter reach the
    	// constructor.
    	return new FileSystemDataSource(dataSourcePaths, fileTypes);
    }
    
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths) {    
        
    	return new FileSystemDataSource(dataSourcePaths);
    }
    
    @Override
    public DataSource createDataSource(DataSourcePath dataSourcePath) {
    	
    	// A single path goes to the one-path constructor instead of being wrapped in a list here.
    	return new FileSystemDataSource(dataSourcePath);
    }
}
