/*
 * Declares the persistence operations for crawler jobs: lookup by id, listing, create, modify and
 * delete, plus per-job running status, last run date, per-URL visited flags tied to a table name,
 * and an action on that table. Every method reports storage failures as DAOException.
 */
package com.fendenor.webcrawler.dataservice.persistence.dao;

import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;

import java.util.List;

public interface CrawlerJobDAO {

    public CrawlerJob findById(final Long id) throws DAOException;

    public List<CrawlerJob> findAll() throws DAOException;

    public boolean createJob(final CrawlerJob jobPropsDTO) throws DAOException;

    /**
     * Returns a CrawlerJob, which ModifyJobCommand hands out as its result instead of the job it
     * sent in.
     */
    public CrawlerJob modifyJob(final CrawlerJob newJobModification) throws DAOException;

    public boolean delete(final CrawlerJob jobPropsDTO) throws DAOException;

    public void setJobRunningStatus(final Long jobId, final boolean isRunning) throws DAOException;

    public void setLastRunDate(final Long jobId) throws DAOException;

    public void setUrlVisited(Long jobId, boolean isVisited, String tempTableName, String urlHash) throws DAOException;

    public boolean getUrlVisited(Long jobId, String tempTableName, String urlHash) throws DAOException;

    public boolean getJobRunningStatus(final Long jobId) throws DAOException;

    public void tempTableAction(Long jobId,  String tempAction,  String tempTableName) throws DAOException;
}
