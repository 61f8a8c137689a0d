/*
 * Loads every statistics row for one crawl id through the job stat DAO, using the connection
 * opened when the command was built. Callers must run executeCommand before getJobStats, because
 * the list field stays null until execute assigns it. A DAO failure is logged and becomes a
 * CommandException carrying the same message text that the single job lookup uses.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobStatDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class GetAllJobStatsByCrawlIDCommand extends Command {
	/**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetAllJobStatsByCrawlIDCommand.class);

	/**
	 * Results of job stats.
	 */
	private List<CrawlerJobStat> jobStats;
	
	/**
	 * Crawler ID
	 */
	private Long jobId;
	
	/**
	 * Get all job stats command.
	 * @throws CrawlerDataServiceException error
	 */
	public GetAllJobStatsByCrawlIDCommand(Long id) throws CrawlerDataServiceException {
		super();
		this.jobId = id;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws CommandException {
        try {
            JdbcCrawlerJobStatDAO dao = new JdbcCrawlerJobStatDAO(super.getConnection());

            // A failed DAO call skips this assignment, so the field keeps its earlier value.
            jobStats = dao.findAllStatsByCrawlID(jobId);
        } catch (DAOException daoe) {
        	final String message = "Unable to find the existing job.";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
        } 
	}

	/**
	 * Get job stats for searched Crawl.
	 * @return List of job stats
	 */
	public final List<CrawlerJobStat> getJobStats() {
		// Returns the DAO's list reference directly, or null if execute has not completed.
		return jobStats;
	}


}
