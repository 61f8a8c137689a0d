package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.JdbcException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.JdbcH2Utility;

import java.sql.Connection;

/**
 * Command objects are the data access objects and simply
 * the interface between business logic and the persistence layer.
 *
 */
public abstract class Command {
    /**
     * Assigned once in the constructor; every DAO a subclass creates in execute uses this same
     * connection.
     */
    private Connection connection = null;

    /**
     * Command Constructor.
     * @throws CrawlerDataServiceException error exception
     */
    public Command() throws CrawlerDataServiceException {
        // The connection is obtained at construction, before execute runs, so a command cannot
        // exist without one.
        try {
            connection = JdbcH2Utility.getInstance().getConnection();
        } catch (JdbcException jdbce) {
            final String message = "Can not create connetion.";
            throw new CrawlerDataServiceException(message, jdbce);
        }
    }

    /**
     * {@code execute} command object.
     * @throws CommandException
     */
    protected abstract void execute() throws CommandException;

    /**
     * {@code Connection}.
     * @return connection connection object to database
     */
    public final Connection getConnection() {
        return connection;
    }
    
    /**
     * Execute command.
     *
     * @throws CommandException
     */
    public final void executeCommand() throws CommandException {
        try {
            execute();
        } catch (CommandException ce) {
            // Each CommandException is wrapped once more, so the original sits one level deeper in
            // the cause chain. Unchecked exceptions pass through unwrapped.
            throw new CommandException(ce);
        }
    }  
}
