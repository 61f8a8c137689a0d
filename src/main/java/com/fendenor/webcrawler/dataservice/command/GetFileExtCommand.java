/*
 * Reads all file extension records through the file extension DAO on the connection taken at
 * construction and keeps them for getExtensions. The command has no input, and the stored list is
 * null until executeCommand succeeds. A DAO failure is logged with its own message and rethrown as
 * a CommandException, leaving the field unassigned.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.FileExt;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcFileExtDAO;

import java.util.List;

import org.apache.log4j.Logger;

public class GetFileExtCommand extends Command {
	/**
     *  Logging Framework 
     */
	private static final Logger LOG = Logger
			.getLogger(GetFileExtCommand.class);

	/**
	 * Results from DB
	 */
	private List<FileExt> extensions;
	
	/**
	 * Get all file extensions command.
	 * @throws CrawlerDataServiceException error
	 */
	public GetFileExtCommand() throws CrawlerDataServiceException {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void execute() throws CommandException {
        try {
            JdbcFileExtDAO dao = new JdbcFileExtDAO(super.getConnection());

            extensions = dao.findAll();
        } catch (DAOException daoe) {
        	final String message = "Unable to return any file extensions!";

            LOG.error(message);
            LOG.error(daoe.getMessage());

            throw new CommandException(message, daoe);
        } 
	}

	/**
	 * Get found list of extensions
	 * @return All file extensions
	 */
	public final List<FileExt> getExtensions() {
		// Returns the stored reference itself, or null if execute never completed.
		return extensions;
	}

}
