/*
 * Sets one crawler job's running flag by passing the id and flag given at construction to the JDBC
 * job DAO, on the Command base class's connection.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class SetJobRunningStatusCommand extends Command {
    private static final Logger LOG = Logger.getLogger(SetJobRunningStatusCommand.class);

    private Long jobId;
    private boolean running;

    @Override
    protected final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
            dao.setJobRunningStatus(jobId, running);
        }
        catch (DAOException daoe) {
            String message = "Unable to set job running statuss.";
            LOG.error(message);
            LOG.error(daoe.getMessage());
            throw new CommandException(message, daoe);
        }
    }

    public SetJobRunningStatusCommand(Long jobId, boolean running) throws CrawlerDataServiceException {
        super();
        this.jobId = jobId;
        this.running = running;
    }
}
