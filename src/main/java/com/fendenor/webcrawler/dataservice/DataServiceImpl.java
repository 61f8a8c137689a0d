/*
 * Exposes the crawler's data operations as one facade in which each method builds a single-use
 * command, runs it, and reads its result back from it. Each command takes a database connection
 * while it is being constructed, so building it can already fail, and its result getters only mean
 * something after executeCommand returns. Any exception from either step is caught and logged as a
 * fixed message plus the cause's message. It is then rethrown as a CrawlerDataServiceException
 * that keeps the cause. The class holds no state beyond its logger, so calls share nothing except
 * what the commands change in the database.
 */
package com.fendenor.webcrawler.dataservice;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.common.model.FileExt;
import com.fendenor.webcrawler.dataservice.command.CreateJobCommand;
import com.fendenor.webcrawler.dataservice.command.CreateJobStatCommand;
import com.fendenor.webcrawler.dataservice.command.CreateURLTrackingTableCommand;
import com.fendenor.webcrawler.dataservice.command.DeleteJobCommand;
import com.fendenor.webcrawler.dataservice.command.GetAllJobStatsByCrawlIDCommand;
import com.fendenor.webcrawler.dataservice.command.GetAllJobsCommand;
import com.fendenor.webcrawler.dataservice.command.GetFileExtCommand;
import com.fendenor.webcrawler.dataservice.command.GetJobByIDCommand;
import com.fendenor.webcrawler.dataservice.command.GetJobRunningStatusCommand;
import com.fendenor.webcrawler.dataservice.command.GetUrlVisitedCommand;
import com.fendenor.webcrawler.dataservice.command.ModifyJobCommand;
import com.fendenor.webcrawler.dataservice.command.SetJobRunningStatusCommand;
import com.fendenor.webcrawler.dataservice.command.SetLastRunDateCommand;
import com.fendenor.webcrawler.dataservice.command.SetUrlVisitedCommand;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Data Service methods to avoid having any business logic in Command
 * objects.  Command objects are the data access objects and simply
 * the interface between business logic and the persistence layer.
 *
 */
public class DataServiceImpl implements DataService {
    /** Object for logging */
	private static final Logger LOG = Logger
			.getLogger(DataServiceImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean createJob(final CrawlerJob job)
    		throws CrawlerDataServiceException {
        // The variable lives outside the try only by pattern; nothing after the catch uses it, so
        // a local inside the try would behave the same.
        CreateJobCommand command = null;
        try {
            // Constructing the command already takes a connection from the JDBC utility, so a
            // connection failure surfaces here as a CrawlerDataServiceException and is wrapped a
            // second time by the catch below.
            command = new CreateJobCommand(job);
            command.executeCommand();
            
            // Must be read only after executeCommand; before that the flag still holds its default
            // of false.
            return command.getInsertSuccess();
        } catch (Exception e) {
        	final String message = "Error creating crawler job.";
            LOG.error(message);
            LOG.error(e.getMessage());

            // Passing the exception as cause keeps the original stack trace for callers, while the
            // log only receives the fixed message and the cause's message.
            throw new CrawlerDataServiceException(message, e);
        } 
    }

	/**
	 * Follows the same construct, execute, read sequence as createJob, here for a job statistics
	 * row.
	 */
	@Override
	public final boolean createJobStat(final CrawlerJobStat stat) throws CrawlerDataServiceException {
		CreateJobStatCommand command = null;
		try {
			command = new CreateJobStatCommand(stat);
			command.executeCommand();
			
			return command.getInsertSuccess();
		} catch (Exception e) {
			String message = "Unable to insert crawler job status!";
            LOG.error(message);
            LOG.error(e.getMessage());
			throw new CrawlerDataServiceException(message, e);
		}
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean deleteJob(final CrawlerJob job) 
    		throws CrawlerDataServiceException {
        // The delete command resets its flag to false before calling the DAO, so a false result
        // means the DAO reported that nothing was deleted, while a database failure throws
        // instead.
        DeleteJobCommand command = null;
        try {
            command = new DeleteJobCommand(job);
            command.executeCommand();

            // return boolean based on method that 
            // determines whether or not the job was deleted.
            return command.jobDeleted();
        } catch (Exception e) {
        	final String message = "Error deleting crawler job.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
    }
    
	/**
	 * Takes no input; the list handed back is the same reference the command stored from its DAO
	 * call.
	 */
	@Override
	public final List<FileExt> getFileExts() throws CrawlerDataServiceException {
		GetFileExtCommand command = null;
		try {
			command = new GetFileExtCommand();
			command.executeCommand();
			
			return command.getExtensions();
		} catch (Exception e) {
			final String message = "Can not find the file extensions.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
		}
	}

	/**
	 * No not-found check happens in this layer; the caller gets exactly what the DAO lookup
	 * returned.
	 */
	@Override
	public final CrawlerJob getJobByID(final Long id) throws CrawlerDataServiceException {
		GetJobByIDCommand command = null;
        try {
            command = new GetJobByIDCommand(id);
            command.executeCommand();

            return command.getJob();
        } catch (Exception e) {
        	final String message = "Unable to find the existing job.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
	}

	/**
	 * The boxed id is forwarded unchecked, so a null id reaches the DAO as it is.
	 */
	@Override
	public final List<CrawlerJobStat> getJobStatByCrawlID(Long id) throws CrawlerDataServiceException {
		GetAllJobStatsByCrawlIDCommand command = null;
        try {
            command = new GetAllJobStatsByCrawlIDCommand(id);
            command.executeCommand();

            return command.getJobStats();
        } catch (Exception e) {
        	final String message = "Unable to retreive any stats for CRAWL id.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
	}

	/**
	 * Returns every job the DAO found, passing the command's list reference straight through.
	 */
	@Override
	public final List<CrawlerJob> getAllJobs() throws CrawlerDataServiceException {
		GetAllJobsCommand command = null;
        try {
            command = new GetAllJobsCommand();
            command.executeCommand();

            return command.getJobs();
        } catch (Exception e) {
        	final String message = "Unable to find all existing jobs.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
	}
	
	/**
	 * Void operations like this one report success only by not throwing; the explicit return
	 * statement changes nothing.
	 */
	@Override
	public final void setJobRunningStatus(final long jobId, final boolean isRunning)
			throws CrawlerDataServiceException{
	    SetJobRunningStatusCommand command = null;
        try {
        	command = new SetJobRunningStatusCommand(jobId, isRunning);
        	command.executeCommand();
        	
        	return;
        	
        } catch (Exception e) {
        	// This path prints the stack trace to standard error as well as writing the two log
        	// lines.
        	e.printStackTrace();
        	final String message = "Unable to update running status.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        }
	}
	
	/**
	 * Only the job id is passed; the caller supplies no date value.
	 */
	@Override
	public final void setLastRunDate(final long jobId)
			throws CrawlerDataServiceException{
		SetLastRunDateCommand command = null;
        try {
        	command = new SetLastRunDateCommand(jobId);
        	command.executeCommand();
        	
        	return;   	
        } catch (Exception e) {
        	e.printStackTrace();
        	final String message = "Unable to update last run date.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 		
	}
	
	@Override
	public final void setUrlVisited(Long id, boolean isVisited, String tableName, String urlHash) 
			throws CrawlerDataServiceException {
        SetUrlVisitedCommand command = null;
        try {
        	// The table name and URL hash go to the command unchanged; this class does no
        	// validation of either.
        	command = new SetUrlVisitedCommand(id, isVisited, tableName, urlHash);
        	command.executeCommand();
        	
        	return;        	
        } catch (Exception e) {
        	final String message = "Unable to insert visited URL.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
    }
	
	/**
	 * A database failure never comes back as false here; it throws, so false always comes from the
	 * DAO's answer.
	 */
	@Override
	public final boolean getJobRunningStatus(long jobId) 
			throws CrawlerDataServiceException {
        GetJobRunningStatusCommand command = null;
        try {
        	command = new GetJobRunningStatusCommand(jobId);
        	command.executeCommand();

            return command.isRunning();
        } catch (Exception e) {
        	final String message = "Unable to get job status.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
    }
	
	/**
	 * Separates an unvisited URL from a failed lookup: false means the DAO answered false, and any
	 * failure throws instead.
	 */
	@Override
	public final boolean getUrlVisited(Long jobId, String tempTableName, String urlHash) 
			throws CrawlerDataServiceException {
        GetUrlVisitedCommand command = null;
        try {
        	command = new GetUrlVisitedCommand(jobId, tempTableName, urlHash);
        	command.executeCommand();
        	
        	return command.isVisited(); 
        } catch (Exception e) {
        	final String message = "Unable to get visited URL.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
    }
	
	/**
	 * One method serves every temp table action because the action string is forwarded untouched
	 * to the command.
	 */
	@Override
	public final void tempTableAction(Long jobId, String tempAction, String tempTableName) 
			throws CrawlerDataServiceException {
        CreateURLTrackingTableCommand command = null;
        try {
        	command = new CreateURLTrackingTableCommand(jobId, tempAction, tempTableName);
        	command.executeCommand();
        	return;
        } catch (Exception e) {
        	e.printStackTrace();
        	// String concatenation includes the action as given, so a null action produces the
        	// message "Unable to perform temp table null.".
        	final String message = "Unable to perform temp table " + tempAction + ".";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
        } 
    }
	
	@Override
	public final CrawlerJob modifyJob(final CrawlerJob job) 
			throws CrawlerDataServiceException {
		ModifyJobCommand command = null;
		
		try {
			command = new ModifyJobCommand(job);
			command.executeCommand();
			
			// The job returned is whatever the command's getModifiedJob yields, not the argument,
			// so callers should use this value rather than their input.
			return command.getModifiedJob();
		} catch (Exception e) {
			final String message = "Unable to modify the given job.";
            LOG.error(message);
            LOG.error(e.getMessage());

            throw new CrawlerDataServiceException(message, e);
		}
	}
}
