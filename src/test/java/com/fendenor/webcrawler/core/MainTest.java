/*
 * Runs the scheduled crawler end to end. A job is saved against the loopback test site and given a
 * cron string a few seconds ahead, and Main is started so that Quartz fires it. The test then
 * polls for the job's stats row, checks that the crawl completed and saved a page, and stops the
 * scheduler and the server in nested finally blocks.
 */
package com.fendenor.webcrawler.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.gui.webcrawler.CrawlerDialog;
import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.schedule.WebCrawlerScheduleManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scheduled crawler program: Main hands the jobs that have a cron string to Quartz, and a
 * firing crawls the job's site and writes its stats row.
 */
public class MainTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    @Test
    public void jobWithACronStringIsCrawledWhenItFires() throws Exception {
        System.setProperty("user.home", home.getRoot().getAbsolutePath());
        // Quartz's default settings would look for a newer Quartz release on the network.
        System.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
        final Set<String> requested = ConcurrentHashMap.newKeySet();
        // An empty map is passed; startSite fills it with the usual pages.
        final HttpServer server = CrawlTest.startSite(requested, new ConcurrentHashMap<String, String>());
        try {
            final int port = server.getAddress().getPort();
            CrawlerDialog.addCrawlerJob("http://127.0.0.1:" + port + "/", "scheduled", true, 1, true);
            final DataService service = DataServiceFactory.getFactory().createService();
            // The first job listed is taken as the one just saved in this new home.
            final CrawlerJob job = service.getAllJobs().get(0);
            // Fires once, five seconds from now.
            final Calendar at = Calendar.getInstance();
            at.add(Calendar.SECOND, 5);
            // The fields are seconds, minutes, hours, day of month, month and day of week. For
            // example, 14:30:58 plus five seconds gives "3 31 14 * * ?", which fires once during
            // the test.
            job.setCronString(at.get(Calendar.SECOND) + " " + at.get(Calendar.MINUTE) + " "
                    + at.get(Calendar.HOUR_OF_DAY) + " * * ?");
            // The cron string must be stored before Main starts, since Main schedules the jobs
            // that have one.
            service.modifyJob(job);

            Main.main(new String[0]);
            try {
                List<CrawlerJobStat> stats = service.getJobStatByCrawlID(job.getId());
                // Polls every 100 ms, up to 600 times (about a minute), which covers the
                // five-second delay plus the crawl.
                for (int i = 0; i < 600 && stats.isEmpty(); i++) {
                    Thread.sleep(100);
                    stats = service.getJobStatByCrawlID(job.getId());
                }
                assertEquals(1, stats.size());
                assertEquals("COMPLETE", stats.get(0).getStatusCode());
                assertFalse(service.getJobRunningStatus(job.getId()));
                assertTrue(new File(job.getOutputDir(), "127.0.0.1:" + port + "/docs/notes.txt").isFile());
            } finally {
                // The scheduler is shut down even when an assertion fails.
                WebCrawlerScheduleManager.getScheduler().shutdown();
            }
        } finally {
            server.stop(0);
        }
    }
}
