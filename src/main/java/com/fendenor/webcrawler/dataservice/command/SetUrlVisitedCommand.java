/*
 * Stores the visited flag for one URL of a crawler job, given by a URL hash and a table name, by
 * forwarding the four constructor values unchanged to the JDBC job DAO on the base class's
 * connection. Failures come back as a CommandException wrapping the DAOException.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class SetUrlVisitedCommand extends Command {
    private static final Logger LOG = Logger.getLogger(SetUrlVisitedCommand.class);

    private Long jobId;
    private boolean isVisited;
    private String tempTableName;
    private String urlHash;

    @Override
    protected final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
            dao.setUrlVisited(jobId, isVisited, tempTableName, urlHash);
        }
        catch (DAOException daoe) {
            String message = "Unable to set visited URL.";
            LOG.error(message);
            LOG.error(daoe.getMessage());
            throw new CommandException(message, daoe);
        }
    }

    /**
     * No value is checked for null or empty here; whatever is passed reaches the DAO as is.
     */
    public SetUrlVisitedCommand(Long jobId, boolean isVisited, String tempTableName, String urlHash) throws CrawlerDataServiceException {
        super();
        this.jobId = jobId;
        this.isVisited = isVisited;
        this.tempTableName = tempTableName;
        this.urlHash = urlHash;
    }
}
