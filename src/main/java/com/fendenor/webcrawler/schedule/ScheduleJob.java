/*
 * Quartz job that reruns one stored crawl job when its trigger fires. The Quartz job name carries
 * the crawl job id. Before the crawl starts, the job's temporary crawled-URL table is dropped and
 * its running flag is cleared through one data service.
 */
package com.fendenor.webcrawler.schedule;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;
import com.fendenor.webcrawler.core.CrawlerServiceJob;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public final class ScheduleJob implements Job
{
    // Log4j Logger
    private static final Logger LOG = Logger.getLogger (ScheduleJob.class);
    
    @Override
    public void execute (final JobExecutionContext context)
            throws JobExecutionException
    {
        String name = context.getJobDetail ().getName ();
        String group = context.getJobDetail ().getGroup ();
        
        LOG.info ("Job name: " + name + "\t" + "Group: " + group);
        LOG.info ("Trigger name: " + context.getTrigger ().getName ());
        
        LOG.info ("Friring Time: " + context.getFireTime());
        
        // The name must be a decimal id, since WebCrawlerScheduleManager builds it from
        // CrawlerJob.getId(). Otherwise a NumberFormatException escapes execute.
        long jobId = Long.parseLong (name);
        
        // Drop the temp table 
        try
        {
            DataService service = 
                DataServiceFactory.getFactory().createService ();

            // For job 42 this drops CRAWLED_URLS_42. If either data call throws, the crawl below
            // is skipped.
            service.tempTableAction (jobId, "drop", "CRAWLED_URLS_" + jobId);
            service.setJobRunningStatus (Long.valueOf (jobId), false);
            
            service = null;
            
            CrawlerServiceJob crawJob = new CrawlerServiceJob ();
            crawJob.runCrawlerJob (jobId);   
            
        }
        catch (CrawlerDataServiceUnavailableException e)
        {
            // Errors are only printed, so execute returns normally to Quartz.
            e.printStackTrace ();
        }
        catch (CrawlerDataServiceException e)
        {
            e.printStackTrace ();
        }
    }
}
