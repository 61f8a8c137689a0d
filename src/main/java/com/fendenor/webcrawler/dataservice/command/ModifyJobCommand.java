/*
 * Updates one stored crawler job through the JDBC job DAO, using the connection from the Command
 * base class, and keeps the job the DAO returns. Callers run execute first; getModifiedJob gives
 * null until a run succeeds.
 */
package com.fendenor.webcrawler.dataservice.command;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.dataservice.command.exception.CommandException;
import com.fendenor.webcrawler.dataservice.persistence.exception.DAOException;
import com.fendenor.webcrawler.dataservice.persistence.jdbc.dao.JdbcCrawlerJobDAO;

import org.apache.log4j.Logger;

public class ModifyJobCommand extends Command {

    private static final Logger LOG = Logger.getLogger(ModifyJobCommand.class);

    private CrawlerJob inputJob;

    private CrawlerJob outputJob;

    public ModifyJobCommand(CrawlerJob inputJob) throws CrawlerDataServiceException {
        super();
        this.inputJob = inputJob;
    }

    @Override
    public final void execute() throws CommandException {
        try {
            JdbcCrawlerJobDAO dao = new JdbcCrawlerJobDAO(super.getConnection());
            // The result is whatever job the DAO returns, not inputJob itself; on a DAOException
            // outputJob keeps its old value.
            outputJob = dao.modifyJob(inputJob);
        }
        catch (DAOException daoe) {
            String message = "Unable to modify the job.";
            LOG.error(message);
            LOG.error(daoe.getMessage());
            throw new CommandException(message, daoe);
        }
    }

    public final CrawlerJob getModifiedJob() {
        return outputJob;
    }
}
