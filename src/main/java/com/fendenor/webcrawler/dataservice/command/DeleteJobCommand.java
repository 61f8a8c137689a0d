package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

/**
 * Deletes one job through JdbcCrawlerJobDAO. jobDeleted reports the DAO's answer and stays false
 * if execute has not run.
 */
public class DeleteJobCommand extends Command {
	/**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(DeleteJobCommand.class);

	/**
	 *  Flag if job is deleted.
	 */
	private boolean jobDeleted;
	
	/**
	 * Job to be deleted.
	 */
	private CrawlerJob job;
	
	/**
	 * Job delete command object.
	 * @param job Crawler Job
	 * @throws CrawlerDataServiceException Exception
	 */
	public DeleteJobCommand(CrawlerJob job) throws CrawlerDataServiceException {
		super();
		this.job = job;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws CommandException {
		// Reset first, so a repeated run that fails cannot leave the previous run's true behind.
		// execute is public here, so calling it directly skips the extra wrapping from
		// executeCommand.
		jobDeleted = false;
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());

            jobDeleted = dao.delete(job);
        } catch (DAOException daoe) {
        	final String message = "Unable to delete exisintg job ID.";
        	daoe.printStackTrace();

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
        } 
	}
	
	/**
	 * Job deleted boolean.
	 * @return true | false for job deleted or not
	 */
	public final boolean jobDeleted() {
		return jobDeleted;
	}

}
