/*
 * Singleton that builds a Quartz scheduler and gives a cron trigger to each stored crawl job that
 * has a schedule. It also adds a fixed shutdown job, then starts the scheduler. Each crawl trigger
 * fires ScheduleJob, keyed by the crawl job id. shutdown does nothing until start has set the
 * scheduler.
 */
package com.fendenor.webcrawler.schedule;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;
import com.fendenor.webcrawler.common.model.CrawlerJob;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class WebCrawlerScheduleManager 
{
    // Log4j Logger
    private static final Logger LOG = 
        Logger.getLogger (WebCrawlerScheduleManager.class);
    
    /**
     * Created eagerly at class load. The constructor is private, so getScheduler is the only way
     * to reach the instance.
     */
    private static WebCrawlerScheduleManager webCrawlerScheduleManager =
        new WebCrawlerScheduleManager ();
    
    private Scheduler sched = null;
    
    // Need a SchedulerFactory instantiation. 
    private final static SchedulerFactory sf = 
        new StdSchedulerFactory ();
    
    public static WebCrawlerScheduleManager getScheduler ()
    {
        return webCrawlerScheduleManager;
    }
    
    private WebCrawlerScheduleManager ()
    {
    }
    
    public void start () throws Exception
    {
        LOG.info ("Starting WebCrawler Schedule Manager...");
        
        // Assigned before the data calls, so sched.start below still runs when loading jobs fails.
        sched = sf.getScheduler ();
        
        try
        {
            DataService service = 
                DataServiceFactory.getFactory().createService ();
            
            List <CrawlerJob> jobs = service.getAllJobs ();

            Iterator <CrawlerJob> it = jobs.iterator ();
            
            while (it.hasNext ())
            {
                CrawlerJob curJob = it.next ();
                
                // Make sure we actually have a scheduling string, or else just 
                // pass
                if (curJob.getCronString () != null 
                    && !curJob.getCronString ().equals ("") 
                    && !curJob.getCronString ().equalsIgnoreCase ("NONE")) 
                {
                    // Null, empty, and NONE (any case) cron strings were filtered out above. The
                    // job name is the id text that ScheduleJob parses back to a long.
                    JobDetail jd = new JobDetail (curJob.getId ().toString (), 
                            "webCrawlGroup", ScheduleJob.class);
                    
                    CronTrigger ct = 
                        new CronTrigger (curJob.getId ().toString (), 
                            "jobGroup", curJob.getCronString ());
                    
                    // An invalid cron string throws from the CronTrigger constructor. The silent
                    // catch-all below receives it, and registration of the remaining jobs ends
                    // there.
                    sched.scheduleJob (jd, ct);
                }
            }
            
            // The shutdown schedule given an name, group and default run every 
            // 13 minutes
            JobDetail jd = new JobDetail ("shutdown",
                    "shutDownGroup", ScheduleHandler.class);
            
            CronTrigger ct = 
                new CronTrigger ("shutdown", 
                    "shutDownGroup", "0 0/13 * * * ?");
            
            // The shutdown job fires at minutes 0, 13, 26, 39 and 52 of each hour.
            sched.scheduleJob (jd, ct);
        }
        catch (CrawlerDataServiceUnavailableException e)
        {
            e.printStackTrace ();
            LOG.error (e.getMessage ());
        }
        catch (CrawlerDataServiceException e)
        {
            e.printStackTrace ();
            LOG.error (e.getMessage ());
        }
        catch (Exception e)
        {
        }
        
        // Starts whatever triggers were registered before any failure. A failure in
        // sf.getScheduler itself propagates before this point.
        sched.start ();
    }

    public boolean shutdown ()
    {
        // Calling shutdown without start, or a second time, just returns true.
        if (sched != null)
        {
            try
            {
                LOG.info ("Stoping WebCrawler Schedule Manager...");
                sched.shutdown ();
                sched = null;
            }
            catch (SchedulerException e)
            {
                LOG.error (e);
                // On failure the field keeps the scheduler, so a later call tries again.
                return false;
            }
        }
        
        return true;
    }
}
