/*
 * Records a last run date for one crawler job by giving the job id from the constructor to the
 * JDBC job DAO on the base class's connection; no date is passed, so the DAO picks the value
 * written.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class SetLastRunDateCommand extends Command {
    private static final Logger LOG = Logger.getLogger(SetLastRunDateCommand.class);

    private Long jobId;

    @Override
    protected final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
            dao.setLastRunDate(jobId);
        }
        catch (DAOException daoe) {
            String message = "Unable to set job last run date.";
            LOG.error(message);
            LOG.error(daoe.getMessage());
            throw new CommandException(message, daoe);
        }
    }

    public SetLastRunDateCommand(Long jobId) throws CrawlerDataServiceException {
        super();
        this.jobId = jobId;
    }
}
