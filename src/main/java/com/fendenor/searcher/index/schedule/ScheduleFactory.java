/*
 * Keeps one process-wide scheduler that turns each repository's Schedule into either a Quartz job
 * or an entry in the AutomaticSchedule. The private constructor loads the Quartz settings, starts
 * the Quartz scheduler and then the automatic schedule. After that, the public methods other than
 * shutdown first check that the scheduler exists. addSchedule clears any earlier scheduling
 * through the automatic schedule and removeSchedule, then builds a minutely, daily or weekly
 * trigger whose job, ScheduleJob, receives the repository id. The id list and the Outlook flag are
 * shared state, changed only inside the synchronized methods.
 */
package com.fendenor.searcher.index.schedule;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.quartz.impl.StdSchedulerFactory;

public final class ScheduleFactory {
    
    private static final Logger LOG = Logger.getLogger(ScheduleFactory.class);
    
    private static final String GROUP_NAME = "searcher-service";
    
    /**
     * Created eagerly when the class initialises, so the scheduler is started on the first use of
     * getFactory.
     */
    private static final ScheduleFactory FACTORY = new ScheduleFactory();
    
    /**
     * Ids that got a Quartz job from addSchedule; removeSchedule calls deleteJob only for ids
     * listed here.
     */
    private List<Long> repositoryIds = null;
    
    private Scheduler scheduler = null;
    
    private AutomaticSchedule automaticSchedule = null;
    
    /**
     * Set when the continuous Outlook trigger is scheduled and cleared when its job is removed.
     * While set, continuous Outlook repositories that are done are skipped.
     */
    private volatile boolean hasOutlookStarted = false;
    
    private ScheduleFactory() {
        // If the resource is absent or fails to load, the empty or partly read properties are
        // still passed to StdSchedulerFactory.
        Properties properties = new Properties();
        InputStream in = ScheduleFactory.class.
                getResourceAsStream("/org/quartz/properties/quartz.properties");
        if (in != null) {
            try {
                properties.load(in);
            } catch (IOException ex) {
                LOG.error(ex);
            } finally {
                try {
                    in.close();
                } catch (IOException ex) {
                    LOG.error(ex);
                }
            }
        }
        SchedulerFactory schedulerFactory = null;
        // If the properties are rejected, schedulerFactory stays null and the default
        // StdSchedulerFactory is used below instead.
        try {
            schedulerFactory = new StdSchedulerFactory(properties);
        } catch (SchedulerException ex) {
            LOG.error(ex);
        }
        
        repositoryIds = new ArrayList<Long>();
        try {
            if (schedulerFactory != null) {
                scheduler = schedulerFactory.getScheduler();
            } else {
                scheduler = new StdSchedulerFactory().getScheduler();
            }
            scheduler.start();
            LOG.debug("Starting automatic schedule");
            automaticSchedule = new AutomaticSchedule();
            automaticSchedule.start();
        } catch (SchedulerException ex) {
            LOG.error(ex);
        }
    }
    
    public static ScheduleFactory getFactory() {
        return FACTORY;
    }
    
    /**
     * Only refreshes a repository held by the automatic schedule; Quartz jobs are not touched.
     */
    public synchronized boolean updateSchedule(Repository repository) {
        if (scheduler == null) {
            LOG.debug("The scheduler is null");
            return false;
        }
        LOG.debug("Updating schedule: " + repository);
        automaticSchedule.updateRepository(repository);
        return true;
    }
    
    /**
     * Returns true when the repository ends up handled, including the manual case and the
     * not-yet-indexed continuous case. Returns false when it is disabled, has no matching schedule
     * type, or Quartz refuses the job.
     */
    public synchronized boolean addSchedule(Repository repository) {
        if (scheduler == null) {
            LOG.debug("The sheduler is null");
            return false;
        }
        LOG.debug("Adding schedule: " + repository);
        final Schedule schedule = repository.getSchedule();
        final RepositoryStatus status = repository.getStatus();
        
        if (!repository.isEnabled()) {
            LOG.debug("The repository isn't enabled, can't add to schedule");
            return false;
        }
        
        // If the repository was set to auto, and is still
        // set to auto with a done status, perform just an
        // update on the repository
        if (automaticSchedule.containsRepository(repository)) {
            LOG.debug("Repository was set to automatic indexing");
            if (schedule.isContinuous() && status.isDone()) {
                LOG.debug("Schedule has not changed, so update the contents");
                automaticSchedule.updateRepository(repository);
                return true;
            }
            // Dropping it here also matters because removeSchedule returns early for repositories
            // in the automatic schedule, and would then skip deleting a recorded Quartz job.
            automaticSchedule.removeRepository(repository);
        }
        
        // Outlook supports continuous schedules.
        // If the Outlook auto-scheduler has already started, don't
        // perform anything.
        if (hasOutlookStarted
                && repository.getType() == Repository.RepositoryType.OUTLOOK
                && schedule.isContinuous()
                && status.isDone()) {
            LOG.debug("The automatic Outlook scheduler has already started, "
                    + "don't do anything");
            return true;
        }
        
        // Remove any of the regular schedules
        removeSchedule(repository);
        
        if (schedule.isNone()) {
            LOG.debug("Schedule is set to manual");
            return true;
        }
        
        Trigger trigger = null;
        // Auto schedule
        if (schedule.isContinuous()) {
            // A continuous schedule waits for a finished first index; addSchedule must be called
            // again once the status is done.
            if (!status.isDone()) {
                LOG.debug("Repository schedule is continuous, but can't "
                        + "start continous indexing until the first index "
                        + "is done");
                return true;
            }

            // This repository will be updated continuously
            // Add it to the automatic schedule
            if (repository.getType() == Repository.RepositoryType.FILE_SYSTEM) {
                LOG.debug("Adding to automatic schedule");
                automaticSchedule.addRepository(repository);
                return true;
            }

            // This is the Outlook scheduler
            hasOutlookStarted = true;

            // Every continuous, done repository other than FILE_SYSTEM reaches this point with the
            // flag set. The interval is the minute value with a floor of one, so minute 0 gives a
            // run every minute and minute 15 one every fifteen minutes.
            int minutes = Math.max(1,
                    schedule.getMinute());
            LOG.debug("Set the Outlook schedule to: " + minutes);
            trigger = TriggerUtils.makeMinutelyTrigger(minutes);
            // Sets the first fire time to the current moment.
            trigger.setStartTime(new Date());
        } else if (schedule.isDaily()) {
            LOG.debug("Schedule is daily");
            trigger = TriggerUtils.makeDailyTrigger(schedule.getHour(),
                    schedule.getMinute());
        } else if (schedule.isWeekly()) {
            LOG.debug("Schedule is weekly");
            // Quartz counts weekdays from 1, so the enum ordinal is shifted by one: ordinal 0
            // becomes day 1 and ordinal 6 becomes day 7.
            trigger = TriggerUtils.makeWeeklyTrigger(
                    schedule.getDay().ordinal() + 1, schedule.getHour(),
                    schedule.getMinute());
        }
        
        try {
            if (trigger != null) {
                // Trigger and job are both named after the repository id, for example id 42 gives
                // "42", which is how removeSchedule finds the job again.
                trigger.setName(getName(repository));
                JobDetail job = new JobDetail(getName(repository),
                        GROUP_NAME, ScheduleJob.class);
                // ScheduleJob reads this entry with getLongValue to learn which repository to
                // index.
                job.getJobDataMap().put("id", repository.getId());
                Date date = scheduler.scheduleJob(job, trigger);
                LOG.debug("Scheduled for: " + date);
                repositoryIds.add(repository.getId());
            } else {
                // Reached when the schedule type matches no branch, for example a type left null
                // by ScheduleImpl's string constructor.
                LOG.error("Trigger is null");
                return false;
            }
        } catch (SchedulerException ex) {
            LOG.error(ex);
            return false;
        }
        return true;
    }
    
    private String getName(Repository repository) {
        return Long.toString(repository.getId());
    }
    
    /**
     * A repository in the automatic schedule is only taken out of it. Otherwise a recorded Quartz
     * job is deleted, and an OUTLOOK repository also clears the flag so its next continuous
     * addSchedule schedules a job again. Ids stay in repositoryIds after deletion.
     */
    public synchronized boolean removeSchedule(Repository repository) {
        if (scheduler == null) {
            LOG.debug("The sheduler is null");
            return false;
        }
        if (automaticSchedule.containsRepository(repository)) {
            automaticSchedule.removeRepository(repository);
            return true;
        }
        try {
            if (repositoryIds.contains(repository.getId())) {
                scheduler.deleteJob(getName(repository), GROUP_NAME);
                if (repository.getType() == Repository.RepositoryType.OUTLOOK) {
                    hasOutlookStarted = false;
                }
            }
        } catch (SchedulerException ex) {
            LOG.error(ex);
            return false;
        }
        return true;
    }
    
    /**
     * Not synchronized; if the Quartz shutdown fails it returns false before the automatic
     * schedule is stopped.
     */
    public boolean shutdown() {
        if (scheduler != null) {
            try {
                scheduler.shutdown();
            } catch (SchedulerException ex) {
                LOG.error(ex);
                return false;
            }
        }
        if (automaticSchedule != null) {
            automaticSchedule.stop();
        }
        return true;
    }
    
}
