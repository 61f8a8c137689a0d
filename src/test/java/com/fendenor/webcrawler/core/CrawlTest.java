/*
 * Runs whole crawls against a small site served from memory on a loopback port, then checks the
 * files saved, the paths requested, the job's stats row and the search hits. Class setup moves
 * user.home into a temporary folder and starts the repository and index services once, and class
 * teardown stops them. Each test gets a fresh server from startSite, built on this instance's
 * requested set and pages map. Each test stores a job, takes the largest job id as the new job and
 * calls crawl, which blocks until an observer reports that id.
 */
package com.fendenor.webcrawler.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.gui.webcrawler.CrawlerDialog;
import com.fendenor.irisd.gui.webcrawler.CrawlerTableModel;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One crawl of a small site served on 127.0.0.1, stored and launched the way the crawler panel
 * does it, and the search that then finds the crawled pages.
 */
public class CrawlTest {

    /**
     * The rule is static so the folder exists before setUpHome runs and is removed only after
     * shutDownServices.
     */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private HttpServer server;
    /**
     * The server's handler threads write this set, so it is concurrent. JUnit makes a new instance
     * for each test, so the set starts empty in each one.
     */
    private final Set<String> requested = ConcurrentHashMap.newKeySet();
    /**
     * The handler reads a body from this map on every request. A test may replace an entry while
     * the server runs, as the second crawl does for the notes page.
     */
    private final Map<String, String> pages = new ConcurrentHashMap<String, String>();

    /**
     * Starts a site on an ephemeral loopback port.
     */
    static HttpServer startSite(final Set<String> requested, final Map<String, String> pages)
            throws Exception {
        // Disallow /private covers every path below it, so secret.html and the hidden.html it
        // links to should never be fetched.
        pages.put("/robots.txt", "User-agent: *\nDisallow: /private\n");
        // startSite overwrites these entries. A test that changes "/" must therefore do so after
        // setUp, as pageUnderAFolderWithADotInItsNameIsCrawled does.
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

        // Port 0 lets the system pick a free port. Tests read the chosen port back through
        // getAddress().
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            final String path = exchange.getRequestURI().getPath();
            // The path is recorded before the lookup, so a request for an unknown path still
            // counts as requested.
            requested.add(path);
            final String body = pages.get(path);
            if (body == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The type comes from the extension alone: /docs/notes.txt is text/plain,
                // /data.csv is text/csv, and both / and /v1.2/guide are text/html.
                final String type = path.endsWith(".txt") ? "text/plain"
                        : path.endsWith(".csv") ? "text/csv" : "text/html";
                exchange.getResponseHeaders().set("Content-Type", type);
                // The length is the UTF-8 byte count, which is what the body stream writes.
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            // Runs on both branches; the 404 branch never opens the body stream.
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * The program's data (crawler and searcher databases, crawl output) goes under a temporary
     * home, set before any of it is opened; the searcher is pointed there as the program does.
     */
    @BeforeClass
    public static void setUpHome() throws Exception {
        System.setProperty("user.home", home.getRoot().getAbsolutePath());
        SearcherConfigurator.setDefaultPath(new File(Utility.getPath()));
        // Both services start here, after the home has moved, and are stopped in reverse order in
        // shutDownServices.
        RepositoryServiceFactory.getFactory().getService().startup();
        IndexServiceFactory.getFactory().getService().startup();
    }

    @AfterClass
    public static void shutDownServices() throws Exception {
        IndexServiceFactory.getFactory().getService().shutdown();
        RepositoryServiceFactory.getFactory().getService().shutdown();
    }

    @Before
    public void setUp() throws Exception {
        server = startSite(requested, pages);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Searches all repositories as the search screen does.
     */
    private static List<SearchHit> search(final String query) throws Exception {
        final SearchProperties properties = new SearchProperties(query, 100, true);
        // Every file-type filter the data service holds is set on the search.
        properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
        final SearchResult result = SearchServiceFactory.getFactory().createService().searchAll(properties);
        // A null result becomes an empty list so callers can poll with isEmpty(). Otherwise every
        // hit from 0 up to the total is returned.
        return result == null ? new ArrayList<SearchHit>() : result.getHits(0, result.getTotal());
    }

    @Test
    public void crawledSiteIsSavedAndFoundBySearchWithItsWebUrl() throws Exception {
        final int port = server.getAddress().getPort();
        final String seed = "http://127.0.0.1:" + port + "/";

        // Stored as the crawler dialog's Save does, then launched with the table model as the
        // observer, as the crawler panel does.
        CrawlerDialog.addCrawlerJob(seed, "harbour", true, 2, true);
        final DataService service = DataServiceFactory.getFactory().createService();
        // The saved job is found as the one with the largest id, because addCrawlerJob returns
        // nothing.
        long id = 0L;
        for (CrawlerJob job : service.getAllJobs()) {
            id = Math.max(id, job.getId());
        }
        final long jobId = id;
        // The same model observes both crawls.
        final CrawlerTableModel model = new CrawlerTableModel(null);
        crawl(jobId, model);

        // Saved under the folder named after the site's authority, the folder that is indexed.
        final File site = new File(service.getJobByID(jobId).getOutputDir(), "127.0.0.1:" + port);
        // The root path is saved as index.html, and the other pages keep their URL paths below the
        // authority folder.
        assertTrue(new File(site, "index.html").isFile());
        assertTrue(new File(site, "page2.html").isFile());
        assertEquals("Lighthouse keeper notes",
                new String(Files.readAllBytes(new File(site, "docs/notes.txt").toPath()),
                        StandardCharsets.UTF_8));
        // The CSV link is followed and saved even though the file is not HTML.
        assertTrue(new File(site, "data.csv").isFile());

        // robots.txt is read from the site's own port and its Disallow line is obeyed: a
        // disallowed page is not even requested.
        assertTrue(requested.contains("/robots.txt"));
        assertFalse(new File(site, "private/secret.html").exists());
        assertFalse(requested.contains("/private/secret.html"));

        final List<CrawlerJobStat> stats = service.getJobStatByCrawlID(jobId);
        // One crawl gives exactly one stats row, it ends as COMPLETE, and the job is no longer
        // marked running.
        assertEquals(1, stats.size());
        assertEquals("COMPLETE", stats.get(0).getStatusCode());
        assertFalse(service.getJobRunningStatus(jobId));

        // The site is indexed as a web repository: its pages are found and map to their web URL.
        List<SearchHit> hits = search("lighthouse");
        // Indexing may finish after the observer fires, so the search is retried every 500 ms, up
        // to 60 times (about 30 seconds), until a hit appears.
        for (int i = 0; i < 60 && hits.isEmpty(); i++) {
            Thread.sleep(500);
            hits = search("lighthouse");
        }
        // Only the notes page holds the word, and its hit carries the web address rather than the
        // saved file path.
        assertEquals(1, hits.size());
        assertEquals(seed + "docs/notes.txt", hits.get(0).getUrl());

        // A second crawl of the job indexes its repository again.
        pages.put("/docs/notes.txt", "Foghorn keeper notes");
        // The notes body changed before this crawl, so finding "foghorn" shows that the new
        // content reached the index.
        crawl(jobId, model);
        hits = search("foghorn");
        for (int i = 0; i < 60 && hits.isEmpty(); i++) {
            Thread.sleep(500);
            hits = search("foghorn");
        }
        // The changed page still gives one hit under the same URL.
        assertEquals(1, hits.size());
        assertEquals(seed + "docs/notes.txt", hits.get(0).getUrl());
    }

    @Test
    public void pageUnderAFolderWithADotInItsNameIsCrawled() throws Exception {
        // This replaces the home page that startSite wrote, so the only link leads into a folder
        // whose name contains a dot.
        pages.put("/", "<html><body><a href=\"v1.2/guide\">guide</a></body></html>");
        pages.put("/v1.2/guide", "<html><body>Release guide</body></html>");
        CrawlerDialog.addCrawlerJob("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                "versions", true, 1, true);
        long id = 0L;
        for (CrawlerJob job : DataServiceFactory.getFactory().createService().getAllJobs()) {
            id = Math.max(id, job.getId());
        }
        crawl(id, new CrawlerTableModel(null));
        // The check uses the request log, not the saved files.
        assertTrue(requested.contains("/v1.2/guide"));
    }

    /**
     * Launches the job with the table model as observer, as the crawler panel does, and waits for
     * the crawl to end.
     */
    private static void crawl(final long jobId, final CrawlerTableModel model) throws Exception {
        // A count of 1 means the first update for this job releases the wait; later updates reach
        // only the model.
        final CountDownLatch done = new CountDownLatch(1);
        final List<WebCrawlerObserver> observers = new ArrayList<WebCrawlerObserver>();
        observers.add(model);
        observers.add(new WebCrawlerObserver() {
            @Override
            public void update(final long crawlId) {
                // Updates for other crawl ids leave the latch untouched.
                if (crawlId == jobId) {
                    done.countDown();
                }
            }
        });
        WebCrawlerServiceFactory.getInstance().createService().launchCrawl(jobId, observers);
        // await returns false on timeout, which fails the test if no update for the job arrives
        // within 60 seconds.
        assertTrue("crawl did not end", done.await(60, TimeUnit.SECONDS));
    }
}
