package com.fendenor.webcrawler.schedule;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that WebCrawlerScheduleManager registers as "shutdown" and fires every 13 minutes.
 * It only records the firing: the scheduler and the crawls keep running, and the process is
 * stopped from outside.
 */
public final class ScheduleHandler implements Job
{
    // Log4j Logger
    private static final Logger LOG = Logger.getLogger (ScheduleHandler.class);

    @Override
    public void execute (final JobExecutionContext context)
            throws JobExecutionException
    {
        LOG.info ("Job name: " + context.getJobDetail ().getName () + "\t"
            + "Group: " + context.getJobDetail ().getGroup ());
        LOG.info ("Firing Time: " + context.getFireTime ());
    }
}
