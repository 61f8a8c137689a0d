/*
 * Singleton factory for OutlookDataSource. Each createDataSource overload forwards its arguments
 * to the matching OutlookDataSource constructor and returns a new instance per call. The private
 * constructor and the eagerly created instance mean getFactory returns the same object every time.
 */
package com.fendenor.searcher.datasource.outlook;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourceFactory;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.util.List;

/**
 * Creates the outlook data sources.
 */
public final class OutlookDataSourceFactory extends DataSourceFactory {

    /**
     * Created when the class is initialised, so getFactory needs no locking or null check.
     */
    private static final OutlookDataSourceFactory instance = new OutlookDataSourceFactory();
    
    private OutlookDataSourceFactory(){
    }
    
    public static OutlookDataSourceFactory getFactory() {
        return instance;
    }
    
    /**
     * No overload uses the no-argument constructor, so the OutlookUtil root path only applies when
     * a data source is constructed directly.
     */
    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths) {
        return new OutlookDataSource(dataSourcePaths);
    }

    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes) {
        return new OutlookDataSource(dataSourcePaths, fileTypes);
    }

    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            DataSourceConfiguration dataSourceConfiguration) {
        return new OutlookDataSource(dataSourcePaths, dataSourceConfiguration);
    }

    @Override
    public DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes,
            DataSourceConfiguration dataSourceConfiguration) {
        return new OutlookDataSource(dataSourcePaths, fileTypes, dataSourceConfiguration);
    }

    @Override
    public DataSource createDataSource(DataSourcePath dataSourcePath) {
        return new OutlookDataSource(dataSourcePath);
    }
}
