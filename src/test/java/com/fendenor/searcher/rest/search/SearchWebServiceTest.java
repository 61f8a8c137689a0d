package com.fendenor.searcher.rest.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.searcher.search.FolderHit;
import com.fendenor.searcher.search.IndexedData;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResult;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Network search: the search web service started by SearchServer over a data directory indexed
 * here, called through SearchClient the way the search screen and the Options dialog's Test button
 * do.
 */
public class SearchWebServiceTest {

    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    private static HttpServer server;
    private static String networkPath;

    @BeforeClass
    public static void startService() throws Exception {
        final File data = TEMP.newFolder("data");
        IndexedData.start(data);
        final File folder = TEMP.newFolder("shared");
        IndexedData.write(folder, "minutes.txt", "Minutes of the lighthouse committee.");
        IndexedData.write(folder, "recipe.txt", "A recipe for plum cake.");
        IndexedData.add("shared", folder);

        server = SearchServer.start(data, "127.0.0.1", 0);
        networkPath = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopService() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static SearchResult searchWeb(final String path, final String query) {
        // The search screen joins the network path and these settings the same way (SearchHandler).
        final String url = path + ApplicationProperties.getString("network-server-url", "")
            + ApplicationProperties.getString("network-server-url.search", "");
        return new SearchClient().searchWeb(new RemoteService(url), query, new HashMap<String, String>());
    }

    /** Names of the hits, read from the folder tree as the search screen reads a network result. */
    private static Set<String> names(final SearchResult result) {
        final Set<String> names = new TreeSet<String>();
        for (FolderHit folderHit : result.getRootFolder().getFolderHits()) {
            for (SearchHit hit : folderHit.getAllSearchHits()) {
                names.add(hit.getDisplayName());
            }
        }
        return names;
    }

    @Test
    public void answersTheTest() {
        final String url = networkPath + ApplicationProperties.getString("network-server-url", "");
        assertTrue(new SearchClient().test(new RemoteService(url)));
    }

    @Test
    public void returnsTheFileThatHoldsTheWord() {
        assertEquals(Collections.singleton("minutes.txt"), names(searchWeb(networkPath, "lighthouse")));
    }

    @Test
    public void returnsNoHitsForAWordNoFileHolds() {
        assertEquals(Collections.emptySet(), names(searchWeb(networkPath, "submarine")));
    }

    @Test
    public void decodesTheQueryOnce() {
        // Both words are required, and no file holds both; a "%" in the query is a plain character.
        assertEquals(Collections.emptySet(), names(searchWeb(networkPath, "+lighthouse +plum")));
        assertEquals(Collections.singleton("recipe.txt"), names(searchWeb(networkPath, "plum%")));
    }

    @Test
    public void listensOnTheConfiguredHostOnly() {
        assertTrue(server.getAddress().getAddress().isLoopbackAddress());
    }

    @Test
    public void returnsNullWhenTheServiceIsUnreachable() throws Exception {
        final int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        assertNull(searchWeb("http://127.0.0.1:" + port + "/", "lighthouse"));
    }
}
