/*
 * Picks a concrete DataSourceFactory for a data source type or a repository type, and declares the
 * creation methods that each factory implements with the same argument combinations as the
 * DataSource constructors. The repository-type lookup is routed through the data-source-type
 * lookup, so both end in the same three subclass factories.
 */
package com.fendenor.searcher.datasource;

import com.fendenor.searcher.datasource.filesystem.FileSystemDataSourceFactory;
import com.fendenor.searcher.datasource.outlook.OutlookDataSourceFactory;
import com.fendenor.searcher.datasource.plugin.PlugInDataSourceFactory;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.util.List;

/**
 * This factory is responsible to return the most specific
 * data source consistent with the search source type
 */
public abstract class DataSourceFactory {

	/**
	 * FILE_SYSTEM, OUTLOOK and PLUG_IN each get their subclass factory; REPOSITORY and a null type
	 * both return null, so callers must check the result.
	 */
	public static DataSourceFactory getFactory(DataSource.DataSourceType dataSourceType) {
		
		if (dataSourceType == DataSource.DataSourceType.FILE_SYSTEM) {
			
			return FileSystemDataSourceFactory.getFactory();
			
		} else if (dataSourceType == DataSource.DataSourceType.OUTLOOK) {
			
			return OutlookDataSourceFactory.getFactory();
			
		} else if (dataSourceType == DataSource.DataSourceType.REPOSITORY) {
		
			return null;
			
		} else if (dataSourceType == DataSource.DataSourceType.PLUG_IN) {
		
			return PlugInDataSourceFactory.getFactory();
		}
	
		return null;
	}
	
	/**
	 * Reverses DataSourceType.getRepositoryType for three types; RepositoryType.REPOSITORY, any
	 * other value and null fall through to null.
	 */
	public static DataSourceFactory getFactory(Repository.RepositoryType repositoryType) {
	
		if (repositoryType == Repository.RepositoryType.FILE_SYSTEM) {
		
			return DataSourceFactory.getFactory(DataSource.DataSourceType.FILE_SYSTEM);
			
		} else if (repositoryType == Repository.RepositoryType.OUTLOOK) {
			
			return DataSourceFactory.getFactory(DataSource.DataSourceType.OUTLOOK);
		
		} else if (repositoryType == Repository.RepositoryType.PLUG_IN) {
			
			return DataSourceFactory.getFactory(DataSource.DataSourceType.PLUG_IN);
		}
		
		return null;
	}
	
	public abstract DataSource createDataSource(List<DataSourcePath> dataSourcePaths);

	public abstract DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
			List<FileType> fileTypes);
	
	public abstract DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
			DataSourceConfiguration dataSourceConfiguration);
	
	public abstract DataSource createDataSource(DataSourcePath dataSourcePath);
	
	public abstract DataSource createDataSource(List<DataSourcePath> dataSourcePaths,
			List<FileType> fileTypes, DataSourceConfiguration configuration);
	
}
