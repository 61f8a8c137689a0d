/*
 * Runs one temp table operation for a crawler job by forwarding the job id, action string and
 * table name to the job DAO. The DAO is built on the connection taken in the base constructor. The
 * command stores no result, so success only means that no exception was thrown. A DAO failure is
 * logged and rethrown as a CommandException that carries a fixed message about the URL tracking
 * table, whatever the action was.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

/**
 * Performs the given action on the temporary URL tracking table of
 * the given Crawler Job ID.
 */
public class CreateURLTrackingTableCommand extends Command {

	/**
	 * Logging object.
	 */
	private static final Logger LOG = Logger
			.getLogger(CreateURLTrackingTableCommand.class);
	
	/**
	 * Crawler Job ID.
	 */
	private Long jobId;
	
	/**
	 * Temp table action.
	 */
	private String tempAction;

	/**
	 * Temp table name.
	 */
	private String tempTableName;
	
	public CreateURLTrackingTableCommand(Long id, String action, String name) 
			throws CrawlerDataServiceException {
		super();
		this.jobId = id;
		this.tempAction = action;
		this.tempTableName = name;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void execute() throws CommandException {
        JdbcCrawlerJobDAO dao;
		try {
			dao = new JdbcCrawlerJobDAO(super.getConnection());
			dao.tempTableAction(jobId, tempAction, tempTableName);			
		} catch (DAOException daoe) {
            final String message = "Unable to create URL tracking table.";
            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
		}		
	}
}
