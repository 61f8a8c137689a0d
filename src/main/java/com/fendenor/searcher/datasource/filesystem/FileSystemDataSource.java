package com.fendenor.searcher.datasource.filesystem;

import com.fendenor.searcher.common.SearcherUtil;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorException;
import com.fendenor.searcher.index.extractor.ExtractorFactory;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.filesystem.FileSystemResource;
import com.fendenor.searcher.search.dataservice.filetype.FileType;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class represents a file system data source, i.e., start a search from a
 * given directory on down
 */
public final class FileSystemDataSource extends DataSource {

    private static final long serialVersionUID = 1L;
    
    private static final Logger LOG = Logger.getLogger(FileSystemDataSource.class);

    /**
     * The extractor for this data source
     */
    private static final Extractor EXTRACTOR = ExtractorFactory.getFactory(
            Extractor.ExtractorType.FILE_SYSTEM).createExtractor();

    /**
     * Default constructor
     */
    private FileSystemDataSource() {
        // Passes null for all three superclass arguments, so an instance built this way has no
        // paths, file types or configuration. Only this class can call it.
        super(null, null, null);
    }
    
    /**
     * @param dataSourcePaths a list of data source paths that we want to search
     */
    public FileSystemDataSource(List<DataSourcePath> dataSourcePaths) {
        super(dataSourcePaths);
    }

    /**
     * @param dataSourcePaths a list of data source paths that we want to search
     * @param fileTypes       the file types filter
     */
    public FileSystemDataSource(
            List<DataSourcePath> dataSourcePaths, List<FileType> fileTypes) {
        super(dataSourcePaths, fileTypes);
    }

    /**
     * @param dataSourcePaths         a list of data source paths that we want to 
     *                                search
     * @param dataSourceConfiguration the data source configuration parameters
     */
    public FileSystemDataSource(List<DataSourcePath> dataSourcePaths, 
            DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, dataSourceConfiguration);
    }

    /**
     * @param dataSourcePaths         a list of data source paths that we want to 
     *                                search
     * @param fileTypes               the file types filter
     * @param dataSourceConfiguration the data source configuration parameters
     */
    public FileSystemDataSource(
           List<DataSourcePath> dataSourcePaths, List<FileType> fileTypes,
           DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, fileTypes, dataSourceConfiguration);
    }

    /**
     * @param dataSourcePath the data source paths that we want to 
     *                       search
     */
    public FileSystemDataSource(DataSourcePath dataSourcePath) {
        super(dataSourcePath);
    }

    @Override
    public IndexResource createIndexResource(IndexerResource indexerResource) {

        // Starts empty so that a failed extraction still yields an index resource, just with no
        // text.
        String text = "";
        
        try {
           text = EXTRACTOR.extract(indexerResource.getResource());
        } catch (ExtractorException e) {
        	text = "";
        } catch (Throwable t) {
            LOG.error("Error in accessing document", t);
        }
        
        IndexResourceFactory factory = IndexResourceFactory.getFactory(
        		IndexResource.IndexResourceType.FILE_SYSTEM);

        return factory.createIndexResource(indexerResource, text);
    }

    @Override
    public Resource createResource(String uri) {
   
        // The string is wrapped in a File, so the File overload decides the name, uri and type.
        return createResource(new File(uri));
    }

    @Override
    public FileSystemResource createResource(Object object) {

        if (object instanceof File) {

            File file = (File) object;
            String name = file.getName();
            String uri = SearcherUtil.getPath(file);

            // A file whose path cannot be resolved produces no resource.
            if (uri == null) return null;

            // File.getName() is empty for a root such as C:\ or /. The resolved path is used as
            // the name instead, minus one trailing separator, so C:\ becomes C:.
            if (name == null || name.length() == 0) {
            	
            	if (uri.endsWith(File.separator)) {
            		
            		name = uri.substring(0, uri.length() - 1);
            	}
            	else {
                
            	    name = uri;
            	}
            }
            
            Resource.ResourceType type = null;

            // Anything that is not an existing directory, including a path that does not exist, is
            // typed as FILE.
            if (file.isDirectory()) {
                
            	type = Resource.ResourceType.DIRECTORY;
            }
            else {
                
            	type = Resource.ResourceType.FILE;
            }

            return new FileSystemResource(
                    name, uri, type, getDataSourceType(), file);
        }
        
        // Objects other than File produce no resource.
        return null;
    }

    @Override
    public DataSourceType getDataSourceType() {

        return DataSourceType.FILE_SYSTEM;
    }

    @Override
    protected boolean isValidSourceUri(String uri) {

        File file = new File(uri);

        // A source must be both readable and a directory. A readable plain file is rejected here,
        // although canRead below accepts it.
        return file.canRead() && file.isDirectory();
    }
    
    @Override
    protected DataSourcePath convert(DataSourcePath dataSourcePath) {
    	
    	// A null path is passed through as null.
    	if (dataSourcePath == null) return null;
    	
    	String sourcePath = dataSourcePath.getSourcePath();
    	
    	// With no source path there is nothing to normalise, so the original object is returned,
    	// not a copy.
    	if (sourcePath == null) return dataSourcePath;
    	
    	File file = new File(sourcePath);
    	
    	String newSourcePath = SearcherUtil.getPath(file);
    	
    	// The result always has a non-null excluded list, which is empty when the input had none.
    	List<String> newExcludedPaths = new LinkedList<String>();
    	
    	if (dataSourcePath.getExcludedPaths() != null) {
    		
    		for (String excludedPath: dataSourcePath.getExcludedPaths()) {
    			
    			File f = new File(excludedPath);
    			
    			// Excluded paths are resolved the same way as the source path, so the two can be
    			// compared as strings.
    			String newExcludedPath = SearcherUtil.getPath(f);
    			
    			newExcludedPaths.add(newExcludedPath != null ? newExcludedPath : excludedPath);
    		}
    	}
    	
    	// Ordinal and hierarchy root are carried over unchanged; only the paths are rewritten.
    	return new DataSourcePath(newSourcePath, newExcludedPaths, 
    								dataSourcePath.getOrdinal(),
    								dataSourcePath.getHierarchyRoot());
    }

    @Override
    protected boolean canRead(String uri) {
        
    	// Only readability is checked, so files and directories both pass.
    	return (new File(uri)).canRead();
    }
}
