/*
 * Fetches every crawler job through the job DAO on the base class connection and keeps the list
 * for getJobs. The list is null until executeCommand succeeds. A failed run leaves it unset
 * because the assignment never happens, and the DAO failure is logged and rethrown as a
 * CommandException.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class GetAllJobsCommand extends Command {
	/**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetAllJobsCommand.class);

	/**
	 * Results from DB
	 */
	private List<CrawlerJob> jobs;
	
	/**
	 * Get all jobs command.
	 * @throws CrawlerDataServiceException error
	 */
	public GetAllJobsCommand() throws CrawlerDataServiceException {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());

            jobs = dao.findAll();
        } catch (DAOException daoe) {
        	final String message = "Unable to find the existing job.";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
        } 
	}

	/**
	 * Get jobs.
	 * @return List of CrawlerJob records
	 */
	public final List<CrawlerJob> getJobs() {
		// Hands back the same list the DAO returned, so changes made by the caller also affect
		// this command's field.
		return jobs;
	}

}
