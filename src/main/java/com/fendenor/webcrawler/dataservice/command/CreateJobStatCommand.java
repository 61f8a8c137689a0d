package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobStatDAO;

/**
 * Inserts one CrawlerJobStat through JdbcCrawlerJobStatDAO; getInsertSuccess is meaningful only
 * after executeCommand.
 */
public class CreateJobStatCommand extends Command {
	/**
	 *  Crawler Job Stat Object to be inserted to storage. 
	 */
	private CrawlerJobStat inputStat;
	
	/**
	 * False until execute runs; each run overwrites it.
	 */
	private boolean insertSuccess;

	/**
	 * Create job stat command object.
	 * @param inputStat Crawler Job Stat to be added
	 * @throws CrawlerDataServiceException Error exception
	 */
	public CreateJobStatCommand(CrawlerJobStat inputStat) throws CrawlerDataServiceException {
		super();
		this.inputStat = inputStat;
	}

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected final void execute() throws CommandException {
        try {
        	JdbcCrawlerJobStatDAO dao = new JdbcCrawlerJobStatDAO(super.getConnection());
            
        	insertSuccess = dao.createJobStat(inputStat);
        } catch (DAOException daoe) {

            // Nothing is logged here. DataServiceImpl.createJobStat logs the failure when it wraps
            // this exception.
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
