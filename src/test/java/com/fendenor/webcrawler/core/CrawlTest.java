package com.fendenor.webcrawler.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.common.model.CrawlerJobStat;
import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;
import com.fendenor.webcrawler.serviceapi.WebCrawlerServiceFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One crawl of a small site served on 127.0.0.1, launched through the crawl service the way the
 * crawler panel launches it.
 */
public class CrawlTest {

    /** The download tokens the crawler dialog stores for a new job. */
    static final String DOWNLOAD_TOKENS = ".htm .html .shtml .jsp .php .asp .xml "
            + ".xhtml .phtml .aspx .txt .cfm .aspx .pdf .ppt .doc .xls .pps .wpd .rtf .log .cgi "
            + ".wk1 .csv .css .dhtml .pom .jpg .jpeg .tiff .gif .bmp .png";

    static final String SCAN_TOKENS = ".htm .shtml .jsp .php .asp .html .xhtml "
            + ".phtml .aspx .cfm .aspx .cgi .dhtml";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final Set<String> requested = ConcurrentHashMap.newKeySet();

    /**
     * Starts a site on an ephemeral loopback port.
     */
    static HttpServer startSite(final Set<String> requested) throws Exception {
        final Map<String, String> pages = new HashMap<String, String>();
        pages.put("/robots.txt", "User-agent: *\nDisallow: /private\n");
        pages.put("/", "<html><body><h1>Harbour almanac</h1>"
                + "<a href=\"page2.html\">tides</a> <a href=\"docs/notes.txt\">notes</a> "
                + "<a href=\"data.csv\">data</a> <a href=\"private/secret.html\">secret</a>"
                + "</body></html>");
        pages.put("/page2.html", "<html><body><p>Tides of the northern harbour</p>"
                + "<a href=\"/\">home</a></body></html>");
        pages.put("/docs/notes.txt", "Lighthouse keeper notes");
        pages.put("/data.csv", "tide,height\nhigh,4\n");
        pages.put("/private/secret.html", "<html><body><a href=\"hidden.html\">hidden</a></body></html>");
        pages.put("/private/hidden.html", "<html><body>hidden</body></html>");

        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            requested.add(path);
            final String body = pages.get(path);
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                final String type = path.endsWith(".txt") ? "text/plain"
                        : path.endsWith(".csv") ? "text/csv" : "text/html";
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Stores a job as the crawler dialog does and returns its id.
     */
    static long createJob(final String url, final String description, final File outputDir,
                          final String cron) throws Exception {
        final DataService service = DataServiceFactory.getFactory().createService();
        service.createJob(new CrawlerJob(new Date(System.currentTimeMillis()), 1, 50000L,
                2147483648L, DOWNLOAD_TOKENS, true, -1L, -1L, url, 0L, description,
                outputDir.getAbsolutePath(), 50, true, false, SCAN_TOKENS, 2, true, 1L, cron,
                null));
        long id = 0L;
        for (CrawlerJob job : service.getAllJobs()) {
            if (description.equals(job.getJobDesc()) && job.getId() > id) {
                id = job.getId();
            }
        }
        return id;
    }

    @Before
    public void setUp() throws Exception {
        server = startSite(requested);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void crawlSavesTheSiteRespectsRobotsAndWritesStats() throws Exception {
        final int port = server.getAddress().getPort();
        final File out = tmp.newFolder("web_crawler");
        final long id = createJob("http://127.0.0.1:" + port + "/", "harbour" + port, out, "");

        final CountDownLatch done = new CountDownLatch(1);
        final WebCrawlerObserver observer = new WebCrawlerObserver() {
            @Override
            public void update(final long jobId) {
                if (jobId == id) {
                    done.countDown();
                }
            }
        };
        WebCrawlerServiceFactory.getInstance().createService()
                .launchCrawl(id, Collections.singletonList(observer));
        assertTrue("crawl did not end", done.await(60, TimeUnit.SECONDS));

        // Saved under the folder named after the site's authority, the folder that is indexed.
        final File site = new File(out, "127.0.0.1:" + port);
        assertTrue(new File(site, "index.html").isFile());
        assertTrue(new String(Files.readAllBytes(new File(site, "page2.html").toPath()),
                StandardCharsets.UTF_8).contains("Tides of the northern harbour"));
        assertEquals("Lighthouse keeper notes",
                new String(Files.readAllBytes(new File(site, "docs/notes.txt").toPath()),
                        StandardCharsets.UTF_8));
        assertTrue(new File(site, "data.csv").isFile());

        // robots.txt is read from the site's own port and its Disallow line is obeyed.
        assertTrue(requested.contains("/robots.txt"));
        assertFalse(new File(site, "private/secret.html").exists());
        assertFalse(requested.contains("/private/hidden.html"));

        final DataService service = DataServiceFactory.getFactory().createService();
        final List<CrawlerJobStat> stats = service.getJobStatByCrawlID(id);
        assertEquals(1, stats.size());
        assertEquals("COMPLETE", stats.get(0).getStatusCode());
        assertFalse(service.getJobRunningStatus(id));
    }
}
