package com.fendenor.searcher.datasource.outlook;

import com.fendenor.searcher.common.SearcherConfigurator;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Utilities for the outlook data source
 */
public final class OutlookUtil {
	
    /**
     * The logger for this class
     */
    private static final Logger LOG = Logger.getLogger(OutlookUtil.class);
	
    /**
     * The temp directory where all of the outlook files exist
     */
    private static File tempDirectory = null;
    
    /**
     * Default constructor to prevent external instantiation
     */
    private OutlookUtil(){}
    
    /**
     * @return the temp directory where the outlook files exist, or null if it
     * couldn't be created
     */
    public static synchronized File getTempDirectory() {
        
        // The directory is resolved once and then cached.
        if (tempDirectory == null) {
            
            String path = SearcherConfigurator.getDefaultPath();
            
            File pathDirectory = new File(path);
            
            // The temp directory is a "temp" subdirectory of the configured default path.
            tempDirectory = new File(pathDirectory, "temp");
            
            if (!tempDirectory.exists() && !tempDirectory.mkdirs()) {
                
                LOG.error("Couldn't make temp directory");
                
                // On failure the cache is cleared, so the next call tries to create the directory
                // again.
                tempDirectory = null;
                
                return null;
            }
        }
        
        return tempDirectory;
    }
    
    /**
     * @return the root uri for outlook files
     */
    public static String getRootRootUri() {
        
        // The Java literal is two backslashes, the prefix of a Windows UNC path.
        return "\\\\";
    }
}
