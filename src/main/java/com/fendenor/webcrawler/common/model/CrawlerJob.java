/*
 * Mutable bean holding one crawler job's settings, as DataService takes it in createJob, modifyJob
 * and deleteJob and returns it from getJobByID and getAllJobs. The single constructor takes every
 * field at once in alphabetical order of name, with cronString and lastRunDate appended last, so
 * callers must match that order rather than the field declaration order. The setters then change
 * single fields in place. No field is validated or defaulted, so the Long, String and Date fields
 * may hold null.
 */
package com.fendenor.webcrawler.common.model;

import java.sql.Date;

public class CrawlerJob {
    
    /**
     * Boxed, unlike the long jobID parameters of DataService's running-status and last-run
     * methods, so it can be null and passing it to those methods would then throw
     * NullPointerException on unboxing.
     */
    private Long id;
    private Long userId;
    private String dwnLoadToken;
    private String scanTokens;
    /**
     * fileMin and fileMax are independent boxed values; nothing here checks that fileMin is at
     * most fileMax or that either is set.
     */
    private Long fileMin;
    private Long fileMax;
    private boolean dwnlUnknown;
    /**
     * Plain ints, so threads, pause and domainDepth default to 0 only if a caller passes 0; any
     * negative value is kept as given.
     */
    private int threads;
    private int pause;
    private boolean respectRobots;
    private boolean traverseFolders;
    private int domainDepth;
    private String httpURL;
    private String outputDir;
    /**
     * Only a copy taken when the object was built; DataService reads and writes running status by
     * job ID through separate calls, and nothing here keeps the two in step.
     */
    private boolean running;
    private Date createdDate;
    private String jobDesc;
    private String cronString;
    /**
     * DataService.setLastRunDate takes only a job ID, so this field changes in a loaded object
     * only through setLastRunDate below.
     */
    private Date lastRunDate;
    
    /**
     * Both caps are boxed and may be null; the constructor takes them third and fourth, ahead of
     * most other fields.
     */
    private Long dwnLoadSizeMax;
    private Long dwnLoadCountMax;
    
    /**
     * Assigns each argument to the field of the same name without copying, so the two Date
     * arguments, which are mutable, stay shared with the caller.
     */
    public CrawlerJob(Date createdDate,
                      int domainDepth,
                      Long dwnLoadCountMax,
                      Long dwnLoadSizeMax,
                      String dwnLoadToken,
                      boolean dwnlUnknown,
                      Long fileMax,
                      Long fileMin,
                      String httpURL,
                      Long id,
                      String jobDesc,
                      String outputDir,
                      int pause,
                      boolean respectRobots,
                      boolean running,
                      String scanTokens,
                      int threads,
                      boolean traverseFolders,
                      Long userId,
                      String cronString,
                      Date lastRunDate)
    {
        super();
        this.createdDate    = createdDate;    
        this.domainDepth    = domainDepth;    
        this.dwnLoadCountMax= dwnLoadCountMax;
        this.dwnLoadSizeMax = dwnLoadSizeMax; 
        this.dwnLoadToken   = dwnLoadToken;   
        this.dwnlUnknown    = dwnlUnknown;    
        this.fileMax        = fileMax;        
        this.fileMin        = fileMin;        
        this.httpURL        = httpURL;        
        this.id             = id;             
        this.jobDesc        = jobDesc;        
        this.outputDir      = outputDir;      
        this.pause          = pause;          
        this.respectRobots  = respectRobots;  
        this.running        = running;        
        this.scanTokens     = scanTokens;     
        this.threads        = threads;        
        this.traverseFolders= traverseFolders;
        this.userId         = userId;
        this.cronString     = cronString;
        this.lastRunDate    = lastRunDate;
    }

    /**
     * Accessors are final, so a subclass cannot override them; each getter returns the stored
     * value or reference unchanged.
     */
    public final Long getId() {
        return id;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final Long getUserId() {
        return userId;
    }

    public final void setUserId(Long userId) {
        this.userId = userId;
    }

    public final String getDwnLoadToken() {
        return dwnLoadToken;
    }

    public final void setDwnLoadToken(String dwnLoadToken) {
        this.dwnLoadToken = dwnLoadToken;
    }

    public final String getScanTokens() {
        return scanTokens;
    }

    public final void setScanTokens(String scanTokens) {
        this.scanTokens = scanTokens;
    }

    public final Long getFileMin() {
        return fileMin;
    }

    public final void setFileMin(Long fileMin) {
        this.fileMin = fileMin;
    }

    public final Long getFileMax() {
        return fileMax;
    }

    public final void setFileMax(Long fileMax) {
        this.fileMax = fileMax;
    }

    public final boolean isDwnlUnknown() {
        return dwnlUnknown;
    }

    public final void setDwnlUnknown(boolean dwnlUnknown) {
        this.dwnlUnknown = dwnlUnknown;
    }

    public final int getThreads() {
        return threads;
    }

    public final void setThreads(int threads) {
        this.threads = threads;
    }

    public final int getPause() {
        return pause;
    }

    public final void setPause(int pause) {
        this.pause = pause;
    }

    public final boolean isRespectRobots() {
        return respectRobots;
    }

    public final void setRespectRobots(boolean respectRobots) {
        this.respectRobots = respectRobots;
    }

    public final boolean isTraverseFolders() {
        return traverseFolders;
    }

    public final void setTraverseFolders(boolean traverseFolders) {
        this.traverseFolders = traverseFolders;
    }

    public final int getDomainDepth() {
        return domainDepth;
    }

    public final void setDomainDepth(int domainDepth) {
        this.domainDepth = domainDepth;
    }

    public final String getHttpURL() {
        return httpURL;
    }

    public final void setHttpURL(String httpURL) {
        this.httpURL = httpURL;
    }

    public final String getOutputDir() {
        return outputDir;
    }

    public final void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Returns the internal Date itself, so calling setTime on the result also changes this job.
     */
    public final Date getCreatedDate() {
        return createdDate;
    }

    public final void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public final String getJobDesc() {
        return jobDesc;
    }

    public final void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public final Long getDwnLoadSizeMax() {
        return dwnLoadSizeMax;
    }

    public final void setDwnLoadSizeMax(Long dwnLoadSizeMax) {
        this.dwnLoadSizeMax = dwnLoadSizeMax;
    }

    public final Long getDwnLoadCountMax() {
        return dwnLoadCountMax;
    }

    public final void setDwnLoadCountMax(Long dwnLoadCountMax) {
        this.dwnLoadCountMax = dwnLoadCountMax;
    }

    public final String getCronString() {
        return cronString;
    }

    public final void setCronString(String cronString) {
        this.cronString = cronString;
    }

    public final Date getLastRunDate() {
        return lastRunDate;
    }

    /**
     * Stores the reference as given; a null clears the last run date.
     */
    public final void setLastRunDate(Date lastRunDate) {
        this.lastRunDate = lastRunDate;
    } 
    

}
