/*
 * Drives the repository and index services end to end against real folders inside a JUnit
 * temporary folder, then checks each outcome through the search service. startServices points the
 * data store at a "store" subfolder and fetches the two services, which every test then shares.
 * Repositories from earlier tests therefore stay in the same store, so searches are filtered to
 * the test's own repository id. Indexing runs asynchronously: a test calls index and then polls
 * with waitForIndex or waitForHits before asserting. The helpers build folders of UTF-8 text files
 * and add them as repositories with a given schedule and data source.
 */
package com.fendenor.searcher.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.filesystem.FileSystemDataSource;
import com.fendenor.searcher.datasource.plugin.PlugInDataSource;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.filesystem.FileSystemIndexResource;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.AddRepositoryPoolRequest;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.repository.service.request.AddToPoolRequest;
import com.fendenor.searcher.repository.service.request.ExportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.ImportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.RemoveRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryReportRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryStatusRequest;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchServiceFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.impl.SchedulerRepository;

/**
 * Indexing jobs through IndexService and RepositoryService on a temporary data directory.
 */
public class IndexServiceTest {

    /**
     * Created once before startServices and removed after the last test, so the data store and
     * every test's files live under one root and each test must pick folder names no other test
     * uses.
     */
    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    /**
     * Static and shared by all tests, because they are obtained once in startServices rather than
     * per test.
     */
    private static IndexService indexService;

    private static RepositoryService repositoryService;

    /**
     * The data path is set before the services are fetched, so the services obtained next work in
     * the temporary store. A false return from setDefaultPath fails the class here, before any
     * test runs.
     */
    @BeforeClass
    public static void startServices() throws Exception {
        assertTrue(SearcherConfigurator.setDefaultPath(TEMP.newFolder("store")));
        repositoryService = RepositoryServiceFactory.getFactory().getService();
        indexService = IndexServiceFactory.getFactory().getService();
        indexService.startup();
    }

    /**
     * The varargs are read as name and text pairs. For example, folder("docs", "a.txt", "hi")
     * creates docs/a.txt holding "hi", and a name alone gives an empty folder. An odd count of
     * strings makes the last i + 1 index run past the array.
     */
    private static File folder(final String name, final String... nameAndText) throws IOException {
        final File dir = TEMP.newFolder(name);
        for (int i = 0; i < nameAndText.length; i += 2) {
            write(new File(dir, nameAndText[i]), nameAndText[i + 1]);
        }
        return dir;
    }

    private static void write(final File file, final String text) throws IOException {
        // Files.write with no options creates the file or truncates an existing one, so calling it
        // again on a path replaces the earlier text completely.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static Repository add(final String name, final Schedule schedule, final DataSource dataSource)
            throws Exception {
        // Every repository these tests add passes false and null for the two middle request
        // arguments.
        return repositoryService.addRepository(
            new AddRepositoryRequest(name, false, null, schedule, dataSource));
    }

    private static Repository addFolder(final String name, final Schedule schedule, final File dir)
            throws Exception {
        // Builds a single data source path from the folder's absolute path, with no excluded
        // subfolders.
        return add(name, schedule, new FileSystemDataSource(new DataSourcePath(dir.getAbsolutePath())));
    }

    /** Waits until the repository's indexing has ended. */
    private static Repository waitForIndex(final long id) throws Exception {
        // The deadline is 60 seconds, and the status is polled every 100 ms.
        final long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            final Repository r = repositoryService.getRepositoryById(id);
            // Both conditions must hold: the service reports no job for the id, and the stored
            // status is one of the two end states. A repository left in any other status runs into
            // the deadline.
            if (!indexService.isIndexing(id)
                && (r.getStatus() == RepositoryStatus.DONE || r.getStatus() == RepositoryStatus.CANCELED)) {
                return r;
            }
            Thread.sleep(100);
        }
        // The error is thrown as an AssertionError so that JUnit reports a timeout as a test
        // failure rather than as an error.
        throw new AssertionError("Indexing did not end: " + id);
    }

    /** @return the uris of the hits of the query in the repository. */
    private static List<String> search(final String query, final long id) throws Exception {
        final List<String> uris = new ArrayList<String>();
        // For file-system repositories the resource URI is the file's absolute path, which is what
        // the tests compare it with.
        for (SearchHit hit : hits(query, id)) {
            uris.add(hit.getSearchResource().getString(ResourceFieldContainer.BaseField.RESOURCE_URI, null));
        }
        return uris;
    }

    /** @return the hits of the query in the repository. */
    private static List<SearchHit> hits(final String query, final long id) throws Exception {
        // The query runs over every repository in the shared store, capped at 1000 hits.
        final SearchResult result = SearchServiceFactory.getFactory().createService().searchAll(
            new SearchProperties(query, 1000, false, true));
        final List<SearchHit> hits = new ArrayList<SearchHit>();
        // Reading from 0 to getTotal() takes every hit the result holds.
        for (SearchHit hit : result.getHits(0, result.getTotal())) {
            // Hits are kept only for the asked repository. "numbat" occurs both in the exclusion
            // test's folder and in the plug-in test's content, so without this filter the plug-in
            // test could see two hits instead of one.
            if (hit.getRepository().getId() == id) {
                hits.add(hit);
            }
        }
        return hits;
    }

    /**
     * Polls every 200 ms for up to 20 seconds until exactly count URIs match. When the count is
     * never reached, it returns the last list instead of failing, so the caller's assertEquals
     * shows the URIs actually found.
     */
    private static List<String> waitForHits(final String query, final long id, final int count) throws Exception {
        final long end = System.currentTimeMillis() + 20000;
        List<String> uris = search(query, id);
        while (uris.size() != count && System.currentTimeMillis() < end) {
            Thread.sleep(200);
            uris = search(query, id);
        }
        return uris;
    }

    @Test
    public void indexedFolderIsSearchableAndFollowsChangesOnReindex() throws Exception {
        // Three files with distinct words let each assertion tell an updated file, a deleted file
        // and an untouched file apart.
        final File dir = folder("docs", "a.txt", "the quokka hops", "b.txt", "a wombat digs",
            "c.txt", "an echidna sleeps");
        final File a = new File(dir, "a.txt");
        final File b = new File(dir, "b.txt");
        final Repository r = addFolder("Docs", new ScheduleImpl(Schedule.ScheduleType.NONE), dir);
        indexService.index(r.getId());
        assertEquals(RepositoryStatus.DONE, waitForIndex(r.getId()).getStatus());
        assertEquals(Arrays.asList(a.getAbsolutePath()), search("quokka", r.getId()));

        write(a, "the platypus swims");
        // Moving the modification time a minute into the future guarantees that a's timestamp
        // differs from the one recorded by the first run, even if the rewrite lands within the
        // file system's time resolution.
        assertTrue(a.setLastModified(System.currentTimeMillis() + 60000));
        assertTrue(b.delete());
        indexService.index(r.getId());
        waitForIndex(r.getId());
        assertEquals(Arrays.asList(a.getAbsolutePath()), search("platypus", r.getId()));
        // "quokka" is gone because a's old text was replaced, and "wombat" is gone because b was
        // deleted.
        assertEquals(0, search("quokka", r.getId()).size());
        assertEquals(0, search("wombat", r.getId()).size());
        // the unchanged file keeps its text
        assertEquals(1, search("echidna", r.getId()).size());
    }

    @Test
    public void linkToASiblingFolderIsNotFollowed() throws Exception {
        final File dir = folder("linked", "in.txt", "a lyrebird mimics");
        final File sibling = folder("linkedmore", "out.txt", "a lyrebird sings");
        // The link inside the repository points at a sibling folder outside it. The sibling's name
        // begins with "linked", so its path string starts with the repository's path, yet only
        // in.txt is expected.
        Files.createSymbolicLink(new File(dir, "link").toPath(), sibling.toPath());
        final Repository r = addFolder("Linked", new ScheduleImpl(Schedule.ScheduleType.NONE), dir);
        indexService.index(r.getId());
        waitForIndex(r.getId());
        assertEquals(Arrays.asList(new File(dir, "in.txt").getAbsolutePath()), search("lyrebird", r.getId()));
    }

    @Test
    public void excludedFolderLeavesASiblingWithALongerName() throws Exception {
        // tmp2's path, for example ".../excluding/tmp2/out.txt", begins with tmp's path as a plain
        // string. The expected result keeps tmp2's file and drops the one in the excluded tmp.
        final File dir = folder("excluding");
        final File tmp = new File(dir, "tmp");
        final File tmp2 = new File(dir, "tmp2");
        assertTrue(tmp.mkdir() && tmp2.mkdir());
        write(new File(tmp, "in.txt"), "a numbat hides");
        write(new File(tmp2, "out.txt"), "a numbat forages");
        // The second DataSourcePath argument lists the excluded folders, given here as absolute
        // paths.
        final Repository r = add("Excluding", new ScheduleImpl(Schedule.ScheduleType.NONE), new FileSystemDataSource(
            new DataSourcePath(dir.getAbsolutePath(), Arrays.asList(tmp.getAbsolutePath()))));
        indexService.index(r.getId());
        waitForIndex(r.getId());
        assertEquals(Arrays.asList(new File(tmp2, "out.txt").getAbsolutePath()), search("numbat", r.getId()));
    }

    @Test
    public void dailyScheduleIsRegisteredWithQuartz() throws Exception {
        final File dir = folder("daily", "d.txt", "daily text");
        // No index call is made: adding the repository with a daily 03:25 schedule is enough for
        // the job to appear in the scheduler.
        final Repository r = addFolder("Daily", new ScheduleImpl(Schedule.ScheduleType.DAILY, 3, 25), dir);
        final Scheduler scheduler = SchedulerRepository.getInstance().lookup("searcher-service");
        assertNotNull(scheduler);
        // The job is looked up by the repository id in the "searcher-service" group, and exactly
        // one trigger is expected.
        final Trigger[] triggers = scheduler.getTriggersOfJob(Long.toString(r.getId()), "searcher-service");
        assertEquals(1, triggers.length);
        // The default Calendar uses the local time zone, so 3 and 25 are checked as the local hour
        // and minute of the next firing.
        final java.util.Calendar next = java.util.Calendar.getInstance();
        next.setTime(triggers[0].getNextFireTime());
        assertEquals(3, next.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(25, next.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void changeFilesAreAppliedByTheAutomaticSchedule() throws Exception {
        final File dir = folder("auto", "old.txt", "a kookaburra laughs");
        // The continuous schedule is what moves the repository into the watched set, as the
        // following lines check.
        final Repository r = addFolder("Auto", new ScheduleImpl(Schedule.ScheduleType.CONTINUOUS), dir);
        indexService.index(r.getId());
        waitForIndex(r.getId());
        final File store = new File(SearcherConfigurator.getDefaultPath());
        // the repository goes to the automatic schedule just after its status is done
        final File properties = new File(store, "watcher/watcher.properties");
        // The watcher file is polled for up to 100 times 100 ms, that is 10 seconds, before its
        // text must name the repository folder.
        for (int i = 0; i < 100 && !properties.exists(); i++) {
            Thread.sleep(100);
        }
        final String watcher = new String(Files.readAllBytes(properties.toPath()), StandardCharsets.UTF_8);
        assertTrue(watcher, watcher.contains(dir.getAbsolutePath()));

        final File added = new File(dir, "new.txt");
        write(added, "a cassowary runs");
        final File update = new File(store, "update");
        // Each change is a file in the store's "update" folder holding "kind,absolute path".
        // Files.write does not create parent folders, so this step relies on the "update" folder
        // already existing.
        write(new File(update, "1.txt"), "created," + added.getAbsolutePath());
        assertEquals(Arrays.asList(added.getAbsolutePath()), waitForHits("cassowary", r.getId(), 1));

        // a full re-index, as after a Save in the chooser, keeps the file the schedule added
        repositoryService.updateRepositoryStatus(new UpdateRepositoryStatusRequest(r.getId(), RepositoryStatus.NEW));
        indexService.index(r.getId());
        waitForIndex(r.getId());
        assertEquals(Arrays.asList(added.getAbsolutePath()), search("cassowary", r.getId()));

        final File old = new File(dir, "old.txt");
        assertTrue(old.delete());
        write(new File(update, "2.txt"), "deleted," + old.getAbsolutePath());
        assertEquals(0, waitForHits("kookaburra", r.getId(), 0).size());
        // By the time the deletion shows in search, both change files must have been removed from
        // the update folder.
        assertEquals(0, update.list().length);

        // a rename reports the old name and the new one; only the new name stays searchable
        final File renamed = new File(dir, "renamed.txt");
        assertTrue(added.renameTo(renamed));
        // A rename is reported as two change files, first the old path and then the new one,
        // numbered after the earlier 1.txt and 2.txt.
        write(new File(update, "3.txt"), "renamedoldname," + added.getAbsolutePath());
        write(new File(update, "4.txt"), "renamednewname," + renamed.getAbsolutePath());
        final List<String> expected = Arrays.asList(renamed.getAbsolutePath());
        // The loop polls for up to 100 times 200 ms, that is 20 seconds, until the only hit is the
        // renamed path.
        for (int i = 0; i < 100 && !expected.equals(search("cassowary", r.getId())); i++) {
            Thread.sleep(200);
        }
        assertEquals(expected, search("cassowary", r.getId()));
    }

    @Test
    public void plugInDescriptorIsIndexedWithItsUrl() throws Exception {
        final File base = TEMP.newFolder("plugins");
        // The plug-in data source is given the base folder, and the descriptor and an empty
        // done.txt go into its "Feed" subfolder.
        final File drop = new File(base, "Feed");
        assertTrue(drop.mkdir());
        final File content = TEMP.newFile("item.txt");
        write(content, "a numbat forages");
        final File descriptor = new File(drop, "item.properties");
        // The descriptor is in properties format, which treats a backslash as an escape character,
        // so Windows path separators are doubled to survive loading.
        write(descriptor, "name=Numbat\nuri=feed:item/1\nurl=http://example.invalid/item/1\ncontent="
            + content.getAbsolutePath().replace("\\", "\\\\") + "\n");
        write(new File(drop, "done.txt"), "");
        final Repository r = add("Feed", new ScheduleImpl(Schedule.ScheduleType.NONE),
            new PlugInDataSource(new DataSourcePath(base.getAbsolutePath())));
        indexService.index(r.getId());
        assertEquals(RepositoryStatus.DONE, waitForIndex(r.getId()).getStatus());
        final List<SearchHit> hits = hits("numbat", r.getId());
        assertEquals(1, hits.size());
        final SearchHit hit = hits.get(0);
        // The hit carries the descriptor's uri as its resource URI, and the url is stored
        // separately in the file-system URL field.
        assertEquals("feed:item/1", hit.getSearchResource().getString(ResourceFieldContainer.BaseField.RESOURCE_URI, null));
        assertEquals("http://example.invalid/item/1",
            hit.getSearchResource().getString(FileSystemIndexResource.FileSystemField.RESOURCE_URL, null));
        // After indexing, both the descriptor and the content file it pointed at must no longer
        // exist.
        assertFalse(descriptor.exists());
        assertFalse(content.exists());
    }

    @Test
    public void updatesKeepTheEnabledFlagAndThePool() throws Exception {
        final File dir = folder("disabled", "e.txt", "text");
        final Repository r = addFolder("Disabled", new ScheduleImpl(Schedule.ScheduleType.NONE), dir);
        final Repository pool = repositoryService.addRepository(new AddRepositoryPoolRequest("Pool"));
        assertTrue(repositoryService.addToPool(new AddToPoolRequest(pool.getId(), r.getId())));
        final RepositoryProperties properties = repositoryService.getRepositoryById(r.getId()).createProperties();
        properties.setEnabled(false);
        // The repository is disabled through a full properties update after joining the pool. Each
        // later kind of update must leave that flag, and the status update must also leave the
        // pool parent, unchanged.
        repositoryService.updateRepository(new UpdateRepositoryRequest(r.getId(), properties));

        // a schedule change, as the menu makes it
        Repository updated = repositoryService.updateRepository(new UpdateRepositoryRequest(r.getId(),
            r.getName(), r.isWebEnabled(), r.getUrlPath(), new ScheduleImpl(Schedule.ScheduleType.DAILY, 1, 0)));
        // The schedule-change request carries no enabled flag, yet the stored false must survive
        // it.
        assertFalse(updated.isEnabled());
        // a report update, as indexing makes it
        updated = repositoryService.updateRepositoryReport(new UpdateRepositoryReportRequest(r.getId(), r.getReport()));
        assertFalse(updated.isEnabled());
        assertFalse(repositoryService.getRepositoryById(r.getId()).isEnabled());
        // a status update, as indexing makes it
        updated = repositoryService.updateRepositoryStatus(
            new UpdateRepositoryStatusRequest(r.getId(), RepositoryStatus.INDEXING));
        assertFalse(updated.isEnabled());
        // The parent id must still be the pool that addToPool set.
        assertEquals(pool.getId(), updated.getParentId());
    }

    @Test
    public void cancelKeepsTheDocumentsNotReached() throws Exception {
        final File dir = TEMP.newFolder("many");
        // 200 files make a run long enough for the stop request to arrive before the second run
        // finishes.
        for (int i = 0; i < 200; i++) {
            write(new File(dir, "f" + i + ".txt"), "a bilby burrows " + i);
        }
        final Repository r = addFolder("Many", new ScheduleImpl(Schedule.ScheduleType.NONE), dir);
        indexService.index(r.getId());
        waitForIndex(r.getId());
        assertEquals(200, search("bilby", r.getId()).size());

        indexService.index(r.getId());
        // Stopping right after starting the second run must end it as CANCELED. All 200 documents
        // from the first run must remain searchable, including files the cancelled run never
        // reached.
        indexService.stop(r.getId());
        assertEquals(RepositoryStatus.CANCELED, waitForIndex(r.getId()).getStatus());
        assertEquals(200, search("bilby", r.getId()).size());
    }

    @Test
    public void exportedRepositoryImportsBack() throws Exception {
        final File dir = folder("exported", "x.txt", "a dingo howls");
        // A weekly Monday 02:00 schedule is used so that the check after import can tell the
        // schedule was carried over.
        final Repository r = addFolder("Exported", new ScheduleImpl(Schedule.Day.MONDAY, 2, 0, Schedule.ScheduleType.WEEKLY), dir);
        indexService.index(r.getId());
        waitForIndex(r.getId());
        final File zip = new File(TEMP.getRoot(), "export.zip");
        repositoryService.exportRepositories(
            new ExportRepositoriesRequest(zip, null, Collections.singletonList(r.getId())));
        // The repository is removed before the import, so the only repository named "Exported"
        // afterwards is the imported one.
        repositoryService.removeRepository(new RemoveRepositoryRequest(r.getId(), false));

        repositoryService.importRepositories(new ImportRepositoriesRequest(zip, true));
        Repository imported = null;
        // The loop keeps the last repository named "Exported", which is unique in the shared
        // store.
        for (Repository each : repositoryService.getAllRepositories()) {
            if (each.getName().equals("Exported")) {
                imported = each;
            }
        }
        assertNotNull(imported);
        assertEquals(dir.getAbsolutePath(), imported.getDataSource().getDataSourcePaths().get(0).getSourcePath());
        assertTrue(imported.getSchedule().isWeekly());
        // The search uses the imported repository's id and runs without another index call, so the
        // hit must already be there right after the import.
        assertEquals(Arrays.asList(new File(dir, "x.txt").getAbsolutePath()), search("dingo", imported.getId()));
    }
}
