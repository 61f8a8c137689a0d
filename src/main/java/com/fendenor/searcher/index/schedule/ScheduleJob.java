/*
 * Links a Quartz firing to IndexService: the repository id comes from the job data map filled in
 * by ScheduleFactory.addSchedule.
 */
package com.fendenor.searcher.index.schedule;

import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceException;
import com.fendenor.searcher.index.IndexServiceFactory;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Quartz job that starts indexing the repository whose id is stored in the
 * job data map, unless it is already being indexed.
 */
public final class ScheduleJob implements Job {

    private static final Logger LOG = Logger.getLogger(ScheduleJob.class);

    /**
     * The default Quartz job factory creates a new instance through this no-argument constructor
     * for each execution.
     */
    public ScheduleJob() {
        super();
    }

    /* (non-Javadoc)
     * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
     */
    public void execute(JobExecutionContext context) throws JobExecutionException {
        
        final IndexService indexService = IndexServiceFactory.getFactory().getService();
        final long id = context.getJobDetail().getJobDataMap().getLongValue("id");
        LOG.debug("Executing job from schedule: " + id);
        try {
            // A firing that arrives while the repository is already indexing is dropped, not
            // queued.
            if (!indexService.isIndexing(id)) {
                LOG.debug("Start index from schedule: " + id);
                indexService.index(id);
            } else {
                LOG.debug("Index already active: " + id);
            }
        } catch (IndexServiceException ex) {
            LOG.error(ex);
        }
    }
    
}
