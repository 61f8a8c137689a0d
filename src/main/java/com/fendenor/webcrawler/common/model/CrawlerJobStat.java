/*
 * Mutable bean for one crawl run's statistics, which DataService returns as a list from
 * getJobStatByCrawlID and stores through createJobStat. Its one constructor sets every field in
 * alphabetical order of name rather than declaration order, and the final getters and setters
 * expose each field unchanged.
 */
package com.fendenor.webcrawler.common.model;

import java.sql.Timestamp;

public class CrawlerJobStat {
    
    
    private Long statId;
    /**
     * Boxed, so a stat may be built with no crawl id; nothing here checks it against a CrawlerJob
     * id.
     */
    private Long crawlId;
    private Long userId;
    private Timestamp lastRunDate;
    /**
     * runTime is stored on its own and not derived from startTime and endtime here, so the values
     * can disagree.
     */
    private Timestamp startTime;
    private Timestamp endtime;
    /**
     * Size is a Double while the document count is a Long.
     */
    private Double totalSize;
    private Long totalDocuments;
    private Long runTime;
    private String statusCode;
    
    /**
     * Stores references as given; Timestamp objects are mutable, so later changes by the caller
     * show up in this stat.
     */
    public CrawlerJobStat(Long crawlId,
                          Timestamp endtime,
                          Timestamp lastRunDate,
                          Long runTime,
                          Timestamp startTime,
                          Long statId,
                          String statusCode,
                          Long totalDocuments,
                          Double totalSize,
                          Long userId)
    {
        super();
        this.crawlId        = crawlId;
        this.endtime        = endtime;
        this.lastRunDate    = lastRunDate;
        this.runTime        = runTime;
        this.startTime      = startTime;
        this.statId         = statId;
        this.statusCode     = statusCode;
        this.totalDocuments = totalDocuments;
        this.totalSize      = totalSize;
        this.userId         = userId;
    }
    
    public final Long getStatId() {
        return statId;
    }

    public final void setStatId(Long statId) {
        this.statId = statId;
    }

    public final Long getCrawlId() {
        return crawlId;
    }

    public final void setCrawlId(Long crawlId) {
        this.crawlId = crawlId;
    }

    public final Long getUserId() {
        return userId;
    }

    public final void setUserId(Long userId) {
        this.userId = userId;
    }

    public final Timestamp getLastRunDate() {
        return lastRunDate;
    }

    public final void setLastRunDate(Timestamp lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    public final Timestamp getStartTime() {
        return startTime;
    }

    public final void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    public final Timestamp getEndtime() {
        return endtime;
    }

    public final void setEndtime(Timestamp endtime) {
        this.endtime = endtime;
    }

    public final Double getTotalSize() {
        return totalSize;
    }

    public final void setTotalSize(Double totalSize) {
        this.totalSize = totalSize;
    }

    public final Long getTotalDocuments() {
        return totalDocuments;
    }

    public final void setTotalDocuments(Long totalDocuments) {
        this.totalDocuments = totalDocuments;
    }

    public final Long getRunTime() {
        return runTime;
    }

    public final void setRunTime(Long runTime) {
        this.runTime = runTime;
    }

    public final String getStatusCode() {
        return statusCode;
    }

    public final void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

   
}
