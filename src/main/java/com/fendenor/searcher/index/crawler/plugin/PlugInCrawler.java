package com.fendenor.searcher.index.crawler.plugin;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.crawler.BaseCrawler;
import com.fendenor.searcher.index.crawler.CrawlerHandler;
import com.fendenor.searcher.resource.Resource;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Crawls a plugin directory for plugin files to index.
 */
public final class PlugInCrawler extends BaseCrawler implements Runnable {
    /** 
     * The logger for debugging logging.
     */
    private static final Logger LOG = Logger.getLogger(PlugInCrawler.class);
    
    /**
     * Flag for whether or not the crawling has completed.
     */
    private boolean hasCompleted = false;
    
    /**
     * Flag for whether or not the crawler has error and can't start.
     */
    private boolean hasError = false;
    
    /**
     * The base directory that the plugin crawler will search for files in.
     */
    private File baseDirectory = null;
    
    /**
     * Constructor setting the runnable object to this class.
     */
    public PlugInCrawler() {
        // Hands this object to BaseCrawler as the task, so run() below is the crawl loop.
        setRunnable(this);
    }
    
    /**
     * @return <code>true</code> once the crawler has completed or failed.
     */
    private boolean hasCompleted() {
        // An error also ends the loop. run() still reports failure in that case, because
        // afterwards it tests hasCompleted alone.
        return hasCompleted || hasError;
    }
    
    /**
     * Indexes the file information contained in the plugin file.
     * 
     * @param file The plugin file to read in.
     */
    private void index(final File file) {
        // Marker files are deleted and never indexed. The error marker is checked first, so a file
        // named "error.txt" is never mistaken for the done marker.
        if (isErrorFile(file)) return;
        if (isDoneFile(file)) return;
        
        PlugInFile plugInFile = PlugInFile.create(file);
        DataSource dataSource = getDataSource();
        Resource resource = dataSource.createResource(plugInFile);
        
        CrawlerHandler crawlerHandler = getCrawlerHandler();
        // A null resource is only logged. It is still passed to the handler on the next line.
        if (resource == null) LOG.debug("Resource is null");
        crawlerHandler.crawlResourceFound(resource, "");
    }
    
    /**
     * Determines if the <code>file</code> is the error file 
     * "error.txt".
     * 
     * @param file The file to check against.
     * @return <code>true</code> if the file is the error file.
     */
    private boolean isErrorFile(final File file) {
        if (file.getName().equalsIgnoreCase("error.txt")) {
            LOG.debug("Got error file");
            if (!file.delete()) LOG.debug("Couldn't delete done file");
            // Setting this stops the loop only before the next pass. Files listed after the marker
            // in this pass are still indexed.
            hasError = true;
            return true;
        }
        return false;
    }
    
    /**
     * Determines if the <code>file</code> is the done file "done.txt".
     * <p>
     * The done file is used to indicate that the crawling is complete 
     * and that the plugin crawler should stop.
     * 
     * @param file The file to check against.
     * @return <code>true</code> if the file is the done file.
     */
    private boolean isDoneFile(final File file) {
        if (file.getName().equalsIgnoreCase("done.txt")) {
            LOG.debug("Read in done file, now exiting crawler");
            if (!file.delete()) LOG.debug("Couldn't delete done file");
            // Same as the error marker: the rest of this pass's listing is still indexed before
            // run() exits.
            hasCompleted = true;
            return true;
        }
        return false;
    }
    
    /**
     * Checks the files for data to index.  This method determines 
     * whether or not the base directory has been set, and if not, 
     * loads the base directory and loads up all the actual plugin 
     * files to begin the crawling.
     */
    private void checkFiles() {
        if (baseDirectory == null) {
            LOG.debug("Base directory not set yet");
            DataSource dataSource = getDataSource();
            List<DataSourcePath> dataSourcePaths = dataSource.getDataSourcePaths();
            String path = null;
            if (!dataSourcePaths.isEmpty()) {
                // With exactly two data source paths the second one is used. With one, or three or
                // more, the first is used.
                if (dataSourcePaths.size() == 2) {
                    path = dataSourcePaths.get(1).getSourcePath();
                }
                else {
                    path = dataSourcePaths.get(0).getSourcePath();
                }
                
                LOG.debug("Path from data source: " + path);
            }
            
            // An empty path list or a null source path both fail the crawler.
            if (path == null) {
                LOG.debug("Path not good for crawling plugin");
                hasError = true;
                return;
            }
            
            File parent = new File(path);
            // Resolved once and reused on later passes. The repository name is a subdirectory,
            // e.g. path "/data" and repository "mail" give "/data/mail".
            baseDirectory = new File(parent, getRepository().getName());
            LOG.debug("Using path: " + baseDirectory.getPath());
        }
        
        // Checked on every pass, so a directory that becomes unreadable later also fails the
        // crawler.
        if (!baseDirectory.canRead()) {
            hasError = true;
            LOG.debug("Can't read base directory for "
                +"plug in crawler: " + baseDirectory.getPath());
            return;
        }
        
        // listFiles gives null on an I/O error or if the path is not a directory. That pass then
        // indexes nothing and the loop carries on. Subdirectories are skipped.
        File[] files = baseDirectory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    index(f);
                }
            }
        }
    }
    
    /**
     * The runnable task that does all the actual crawling and indexing.
     * This method runs in a loop, waiting on a timed interval between 
     * checks of the plugin directory.
     */
    public void run() {
        // Read as an int and widened to long. The default is 2000 ms between passes.
        long sleepTime = SearcherConfigurator.getInt(
            "plug.in.sleep", 2000);
        LOG.debug("Start plugin crawling with sleep time of: " 
            + sleepTime);
        
        try {
            // The sleep comes after the scan, so the first scan runs immediately.
            while(!hasCompleted()) {
                checkState();
                checkFiles();
                Thread.sleep(sleepTime);
            }
        }
        
        // Interrupted exceptions are a normal way to get out of the 
        // crawling loop.
        catch (InterruptedException e) {
            LOG.debug(e);
        }
        catch (Throwable t) {
            LOG.error("Error with crawling plugin", t);
        }
        
        // Interruption or an unexpected throwable leaves hasCompleted false, so those end as
        // failures. Only a done file gives completion, even if an error file was also seen.
        if (hasCompleted) {
            LOG.debug("The plugin crawler has completed");
            crawlerCompleted();
        }
        else {
            LOG.debug("The plugin crawler has failed");
            crawlerFailed();            
        }
    }
}
