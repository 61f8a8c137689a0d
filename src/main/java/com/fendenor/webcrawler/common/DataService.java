package com.fendenor.webcrawler.common;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.common.model.FileExt;

import java.util.List;

/**
 * Operations on the backing store for crawler jobs, their run statistics, file extensions and
 * visited URLs. Every operation reports a store failure as CrawlerDataServiceException.
 * Implementations are obtained through DataServiceFactory, which loads them by class name. Some
 * methods take the job ID as a primitive long and others as a Long. Passing a null Long, such as
 * CrawlerJob.getId() on an unsaved job, to a long parameter throws NullPointerException during
 * unboxing, before the implementation runs.
 */
public interface DataService {
    
    /*
     * Get File Extensions
     */
    public List<FileExt> getFileExts() throws CrawlerDataServiceException;  
    
    /*
     * Get Job by ID
     */
    public CrawlerJob getJobByID(Long id) throws CrawlerDataServiceException;
    
    /*
     * Get Job Stats
     */
    public List<CrawlerJobStat> getJobStatByCrawlID(Long crawlID) throws CrawlerDataServiceException;

    /*
     * Create a CrawlerJobStat record in the database
     */
    public boolean createJobStat(CrawlerJobStat jobStat) throws CrawlerDataServiceException;
        
    /**
     * Get List of All Jobs in the system
     */
    public List<CrawlerJob> getAllJobs() throws CrawlerDataServiceException;
    
    /**
     * Create a Crawler Job in the database
     * @param job
     * @throws CrawlerDataServiceException 
     */
    public boolean createJob(CrawlerJob job) throws CrawlerDataServiceException;
    
    /**
     * Delete a Crawler Job in the database
     * @param job
     * @throws CrawlerDataServiceException 
     */
    public boolean deleteJob(CrawlerJob job) throws CrawlerDataServiceException;
    
    /**
     * Modify an Existing Crawler Job in the database
     * @param job
     * @throws CrawlerDataServiceException
     */
    public CrawlerJob modifyJob(CrawlerJob job) throws CrawlerDataServiceException;
        
    /**
     * Set the running status of a job
     * @param jobID
     * @param status
     * @throws CrawlerDataServiceException
     */
    public void setJobRunningStatus(long jobID,boolean status) throws CrawlerDataServiceException;
    
    /**
     * set the last run date of a crawl
     * @param jobID
     * @throws CrawlerDataServiceException
     */
    public void setLastRunDate(long jobID) throws CrawlerDataServiceException;
    
    /**
     * Get the running status of a Job
     * @param jobID
     * @throws CrawlerDataServiceException
     */
    public boolean getJobRunningStatus(long jobID) throws CrawlerDataServiceException;
    
    /**
     * set the visited flag on a url by job id
     * @param jobID
     * @param visited
     * @param tableName
     * @param urlHash
     * @throws CrawlerDataServiceException
     */
    public void setUrlVisited(Long jobID,boolean visited,String tableName,String urlHash) throws CrawlerDataServiceException;
       
    /**
     * Check a url to see if it has been visited or not and return the information
     * @param jobID
     * @param tableName
     * @param urlHash
     * @throws CrawlerDataServiceException
     */
    public boolean getUrlVisited(Long jobID,String tableName,String urlHash) throws CrawlerDataServiceException;
  
    /**
     * Perform an action on a temporary crawl table
     * 
     * @param jobId
     * @param tempAction
     * @param tempTableName
     * @throws CrawlerDataServiceException
     */
    public void tempTableAction(Long jobId,String tempAction,String tempTableName) throws CrawlerDataServiceException;
    
}
