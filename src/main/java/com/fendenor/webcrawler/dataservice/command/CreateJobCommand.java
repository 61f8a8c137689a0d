package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

/**
 * Inserts one CrawlerJob through JdbcCrawlerJobDAO and keeps the DAO's success flag. Read
 * getInsertSuccess only after executeCommand.
 */
public class CreateJobCommand extends Command {
    /**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(CreateJobCommand.class);

	/**
	 *  Crawler Job Object to be inserted to storage. 
	 */
	private CrawlerJob inputJob;
	
	/**
	 * False until execute runs; each run overwrites it.
	 */
	private boolean insertSuccess;

	/**
	 * Create job command object.
	 * @param inputJob Crawler Job to be added
	 * @throws CrawlerDataServiceException Error exception
	 */
	public CreateJobCommand(CrawlerJob inputJob) throws CrawlerDataServiceException {
		super();
		this.inputJob = inputJob;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
            
            insertSuccess = dao.createJob(inputJob);
        } catch (DAOException daoe) {
        	daoe.printStackTrace();
            final String message = "Can not create job.";
            LOG.error(message);
            LOG.error(daoe.getMessage());

            // The DAO exception becomes the direct cause; the message logged above is not attached
            // to it.
            throw new CommandException(daoe);
        }
    }

    /**
     * Get Insert Success status.
     * @return Insert Success Boolean
     */
	public final boolean getInsertSuccess() {
		return insertSuccess;
	}

	/**
	 * Set Insert Success status.
	 * @param insertSuccess boolean
	 */
	public final void setInsertSuccess(boolean insertSuccess) {
		// Replaced again by the next execute call.
		this.insertSuccess = insertSuccess;
	}

}
