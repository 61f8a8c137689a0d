/*
 * Writes an Outlook store as plain folders and files, indexes it once for the whole class, and
 * then drives the program's own services against it. The tests check search hits, saving an
 * attachment, the folder chooser tree, continuous triggers coming back after a schedule is
 * removed, stopping a crawl, and a crawl with no store. The store is found through the
 * outlook.store system property, and OutlookManager is a shared instance, so any test that changes
 * the store closes that instance and restores the property when it is done. The tests share the
 * repository and index built in indexStore.
 */
package com.fendenor.searcher.datasource.outlook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.gui.index.configuration.LazyMutableTreeNode;
import com.fendenor.irisd.gui.index.configuration.RootOutlookTreeNode;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.crawler.outlook.AttachmentsCrawler;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleFactory;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.repository.service.request.RemoveRepositoryRequest;
import com.fendenor.searcher.search.IndexedData;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.quartz.Scheduler;
import org.quartz.impl.SchedulerRepository;

/**
 * The Outlook jobs through the program's own services, on a stand-in Outlook store the test
 * writes: a mail with an attachment in Inbox and a contact in Contacts.
 */
public class OutlookDataSourceTest {

    /**
     * A class rule keeps one folder for the whole class, so the store and index made in indexStore
     * last across all tests.
     */
    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    /**
     * The repository indexed once in indexStore; the search, attachment and stop tests all work on
     * it.
     */
    private static Repository outlook;

    @BeforeClass
    public static void indexStore() throws Exception {
        // The folder names reappear as the mailbox and its folders in the chooser tree.
        final File store = TEMP.newFolder("Personal Folders");
        final File inbox = new File(store, "Inbox");
        final File contacts = new File(store, "Contacts");
        inbox.mkdir();
        contacts.mkdir();
        // Each item is a block of "Name: value" header lines, a blank line, then the body; the
        // Attachment header names a file kept beside the item in the same folder.
        IndexedData.write(inbox, "welcome.item", "Type: mail\nSubject: Lagoon survey\n"
            + "From: ann@example.com\nTo: bob@example.com\nSentOn: 2026-12-01 09:30\n"
            + "SenderName: Walter Quince\nSenderAddress: walter@quince.example\n"
            + "Attachment: counts.txt\n\nThe quarterly zebrafish numbers are in the attachment.\n");
        // The attachment named by the mail; its words appear nowhere else, so a search for
        // "walrus" finds only the attachment.
        IndexedData.write(inbox, "counts.txt", "Walrus population counts for the lagoon.");
        // The contact's company and body text appear in no other item, so searches for them find
        // the contact alone.
        IndexedData.write(contacts, "ann.item", "Type: contact\nSubject: Ann Smith\n"
            + "Email1Address: ann@example.com\nCompanyName: Lagoon Research\n\nMet at the harbour fair.\n");
        // Set before any indexing, because the data source finds the store through this property.
        System.setProperty("outlook.store", store.getAbsolutePath());

        // The index data gets its own folder before any repository is added.
        IndexedData.start(TEMP.newFolder("data"));
        // A NONE schedule means the repository is indexed only when asked, which happens on the
        // next line.
        outlook = RepositoryServiceFactory.getFactory().getService().addRepository(new AddRepositoryRequest(
            "Outlook Email", new ScheduleImpl(Schedule.ScheduleType.NONE), new OutlookDataSource()));
        IndexedData.index(outlook.getId());
    }

    @AfterClass
    public static void closeOutlook() {
        // Lets go of the store once every test has run.
        OutlookManager.getInstance().close();
    }

    private static List<SearchHit> search(final String query) throws Exception {
        // The query gets the full list of file-type filters from the filter data service.
        final SearchProperties properties = new SearchProperties(query, 100, true);
        properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
        // Only the first page of at most ten hits is returned.
        return SearchServiceFactory.getFactory().createService().searchAll(properties).getHits(0, 10);
    }

    @Test
    public void findsTheMailTheContactAndTheAttachmentByTheirText() throws Exception {
        // "zebrafish" is only in the mail body and not in the attachment, so exactly one hit is
        // expected.
        final List<SearchHit> mail = search("zebrafish");
        assertEquals(1, mail.size());
        assertTrue(mail.get(0).isMail());
        assertEquals("Lagoon survey", mail.get(0).getDisplayName());

        final List<SearchHit> contact = search("harbour");
        assertEquals(1, contact.size());
        assertTrue(contact.get(0).isContact());

        final List<SearchHit> attachment = search("walrus");
        assertEquals(1, attachment.size());
        assertTrue(attachment.get(0).isAttachment());
        assertEquals("counts.txt", attachment.get(0).getDisplayName());
    }

    @Test
    public void findsItemsByTheirOutlookFields() throws Exception {
        // "research" occurs only in the contact's company field, so a hit shows that header fields
        // are indexed and not just the body.
        final List<SearchHit> contact = search("research");
        assertEquals(1, contact.size());
        assertTrue(contact.get(0).isContact());

        // The sender's surname and full address each occur only in the SenderName and
        // SenderAddress headers.
        for (String sender : Arrays.asList("quince", "walter@quince.example")) {
            final List<SearchHit> mail = search(sender);
            assertEquals(sender, 1, mail.size());
            assertTrue(mail.get(0).isMail());
        }
    }

    @Test
    public void savesTheAttachmentOfAHit() throws Exception {
        final SearchHit hit = search("walrus").get(0);

        final File file = OutlookManager.getInstance().getFile(hit, true).getFile();

        // The saved file must hold exactly the attachment text written in indexStore.
        assertEquals("Walrus population counts for the lagoon.",
            new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void savesNoFileWhenTheAttachmentCannotBeSaved() throws Exception {
        final SearchHit hit = search("walrus").get(0);
        final File attachment = new File(System.getProperty("outlook.store"), "Inbox/counts.txt");
        final byte[] content = Files.readAllBytes(attachment.toPath());
        // With the attachment gone from the store, saving it has nothing to read.
        attachment.delete();
        try {
            // getFile still returns a result, but that result holds no file.
            assertNull(OutlookManager.getInstance().getFile(hit, true).getFile());
        } finally {
            // Put back in finally, so later tests can still find the attachment.
            Files.write(attachment.toPath(), content);
        }
    }

    @Test
    public void listsTheFoldersInTheChooserTree() throws Exception {
        final JTree tree = new JTree();
        final RootOutlookTreeNode root = RootOutlookTreeNode.createRootOutlookTreeNode(tree);
        // The model is set on the event thread, as Swing needs.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                tree.setModel(new DefaultTreeModel(root));
            }
        });

        // The first child of the root is the mailbox; its children load lazily, so children waits
        // for them.
        final TreeNode mailbox = children(root).get(0);

        assertEquals(Arrays.asList("Personal Folders"), names(root));
        // Contacts comes before Inbox, though Inbox was created first.
        assertEquals(Arrays.asList("Contacts", "Inbox"), names(mailbox));
    }

    /** Loads a node's children as the tree does, and waits until the event thread adds them. */
    private static List<TreeNode> children(final TreeNode node) throws Exception {
        final List<TreeNode> children = new ArrayList<TreeNode>();
        // Polls every 50 ms for up to 20 s, reading the children on the event thread where they
        // are added; on timeout the list comes back empty and the assertions fail.
        final long end = System.currentTimeMillis() + 20000;
        while (children.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (int i = 0; i < node.getChildCount(); i++) {
                        children.add(node.getChildAt(i));
                    }
                }
            });
        }
        return children;
    }

    private static List<String> names(final TreeNode node) throws Exception {
        final List<String> names = new ArrayList<String>();
        for (TreeNode child : children(node)) {
            // The cast requires every child to be a LazyMutableTreeNode.
            names.add(((LazyMutableTreeNode) child).getName());
        }
        return names;
    }

    @Test
    public void continuousUpdatesComeBackAfterTheScheduleIsRemoved() throws Exception {
        final RepositoryService repositories = RepositoryServiceFactory.getFactory().getService();
        // A separate repository, so the shared one keeps its NONE schedule.
        final Repository repository = repositories.addRepository(new AddRepositoryRequest("Outlook Updates",
            new ScheduleImpl(Schedule.ScheduleType.CONTINUOUS, 0, 10), new OutlookDataSource()));
        try {
            IndexedData.index(repository.getId());
            // The Quartz job is named by the repository id in decimal and lives in the
            // "searcher-service" group, which is also the scheduler's name.
            final String job = Long.toString(repository.getId());
            final Scheduler scheduler = SchedulerRepository.getInstance().lookup("searcher-service");
            waitForTrigger(scheduler, job);

            // as a Save in the chooser does: the schedule is removed, then the repository is indexed again
            ScheduleFactory.getFactory().removeSchedule(repositories.getRepositoryById(repository.getId()));
            // Removing the schedule must drop every trigger of the job.
            assertEquals(0, scheduler.getTriggersOfJob(job, "searcher-service").length);
            // Indexing the repository again must register the trigger once more.
            IndexedData.index(repository.getId());
            waitForTrigger(scheduler, job);
        } finally {
            // Removed in finally, so its job doesn't stay behind for later tests.
            repositories.removeRepository(new RemoveRepositoryRequest(repository.getId(), true));
        }
    }

    private static void waitForTrigger(final Scheduler scheduler, final String job) throws Exception {
        // Polls every 50 ms for up to 20 s, then asserts exactly one trigger, so a timeout fails
        // with the count found.
        final long end = System.currentTimeMillis() + 20000;
        while (scheduler.getTriggersOfJob(job, "searcher-service").length == 0
            && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(1, scheduler.getTriggersOfJob(job, "searcher-service").length);
    }

    @Test
    public void stoppedCrawlLeavesNoAttachmentCrawlerRunning() throws Exception {
        final File inbox = new File(System.getProperty("outlook.store"), "Inbox");
        final List<File> mails = new ArrayList<File>();
        // Sixty extra mails keep the crawl running long enough to be stopped partway through.
        for (int i = 0; i < 60; i++) {
            mails.add(IndexedData.write(inbox, "note" + i + ".item", "Type: mail\nSubject: Note " + i
                + "\n\nA tern flies over the lagoon.\n"));
        }
        // a slow crawl with several consumers, so that the stop comes while they wait for items
        SearcherConfigurator.setProperty("crawl_throttle", "50");
        SearcherConfigurator.setProperty("attachment-crawlers", "4");
        try {
            final IndexService indexService = IndexServiceFactory.getFactory().getService();
            indexService.index(outlook.getId());
            // Gives the crawl a second to get going before it is stopped.
            Thread.sleep(1000);
            final long stop = System.currentTimeMillis();
            indexService.stop(outlook.getId());
            // the stop doesn't wait out the indexer's 30 s limit for the crawler thread
            assertTrue(System.currentTimeMillis() - stop < 10000);
            final long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 s for the repository to stop reporting indexing.
            while (indexService.isIndexing(outlook.getId()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            int running = attachmentCrawlers();
            // Up to 100 checks at 50 ms each give the crawler threads about 5 s to end.
            for (int i = 0; i < 100 && running > 0; i++) {
                Thread.sleep(50);
                running = attachmentCrawlers();
            }
            assertEquals(0, running);
        } finally {
            // The throttle and crawler count go back to 0 and 1, and the extra mails are deleted
            // so they don't reach other tests.
            SearcherConfigurator.setProperty("crawl_throttle", "0");
            SearcherConfigurator.setProperty("attachment-crawlers", "1");
            for (File mail : mails) {
                mail.delete();
            }
        }
    }

    private static int attachmentCrawlers() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                // A thread counts once as soon as any frame of its stack belongs to
                // AttachmentsCrawler; the break stops it being counted twice.
                if (element.getClassName().equals(AttachmentsCrawler.class.getName())) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void crawlWithoutAStoreEndsFailed() throws Exception {
        final RepositoryService repositories = RepositoryServiceFactory.getFactory().getService();
        final String store = System.getProperty("outlook.store");
        System.clearProperty("outlook.store");
        // Closes the shared manager so it doesn't keep the store it opened from the old property
        // value.
        OutlookManager.getInstance().close();
        try {
            final Repository repository = repositories.addRepository(new AddRepositoryRequest(
                "No Outlook", new ScheduleImpl(Schedule.ScheduleType.NONE), new OutlookDataSource()));
            IndexServiceFactory.getFactory().getService().index(repository.getId());
            final long end = System.currentTimeMillis() + 20000;
            while (IndexServiceFactory.getFactory().getService().isIndexing(repository.getId())
                && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }

            // Without a store, the crawl ends with a canceled status rather than an exception
            // reaching the test.
            assertTrue(repositories.getRepositoryById(repository.getId()).getStatus().isCanceled());
        } finally {
            // Puts the store back and closes the manager again, so the next use opens the store
            // anew.
            System.setProperty("outlook.store", store);
            OutlookManager.getInstance().close();
        }
    }
}
