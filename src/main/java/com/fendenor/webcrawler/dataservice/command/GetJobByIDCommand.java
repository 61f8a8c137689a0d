/*
 * Looks up one crawler job by id through the job DAO on the connection taken at construction and
 * stores the result for getJob. The field stays null until executeCommand runs. A DAO failure is
 * logged and becomes a CommandException.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class GetJobByIDCommand extends Command {
	/**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetJobByIDCommand.class);

	/**
	 * Results of job search.
	 */
	private CrawlerJob job;
	
	/**
	 * Crawler ID
	 */
	private Long jobId;
	
	/**
	 * Get job by ID command.
	 * @throws CrawlerDataServiceException error
	 */
	public GetJobByIDCommand(Long id) throws CrawlerDataServiceException {
		super();
		this.jobId = id;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());

            // The id is forwarded unchanged, so a null id reaches findById as it is, and whatever
            // that call returns is stored without a check.
            job = dao.findById(jobId);
        } catch (DAOException daoe) {
        	final String message = "Unable to find the existing job.";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
        } 
	}

	/**
	 * Get the job found by ID.
	 * @return Found job
	 */
	public final CrawlerJob getJob() {
		// Gives the stored lookup result as it is, with no not-found handling.
		return job;
	}

}
