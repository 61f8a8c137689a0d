/*
 * Exercises the binder service from BinderServiceFactory against a fresh temporary folder used as
 * the binder user space: binders and summaries written and read back, summaries attached to and
 * removed from a binder along with their image files, PDF export, summaries of a file and of a
 * string, and the categories of a text. setUp points BinderConfiguration.userSpace at the new
 * folder before it fetches the service. Each test that writes a binder lists the user's binders
 * first so the user's directory is in place. The PDF test makes that directory by hand instead.
 */
package com.fendenor.iris.binder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.BinderServiceFactory;
import com.fendenor.iris.binder.service.common.configuration.BinderConfiguration;
import com.fendenor.iris.binder.service.common.core.BinderSummary;
import com.fendenor.iris.binder.service.common.core.UserBinder;
import com.fendenor.iris.binder.service.common.exception.BinderServiceException;
import com.fendenor.iris.binder.service.common.model.Binder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * The binder service as BinderServiceFactory hands it out, on a temporary binder space.
 */
public class BinderServiceTest {

    /**
     * Every binder and summary here is stored under this user; the PDF test creates a directory of
     * this name under the temporary root.
     */
    private static final String USER = "ann";

    /**
     * A new root for each test, so binders and summaries written by one test are never seen by the
     * next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BinderService service;

    @Before
    public void setUp() throws Exception {
        // The user space is a static setting, so it is reset before every test to point at that
        // test's own fresh folder.
        BinderConfiguration.userSpace = tmp.getRoot().getAbsolutePath();
        service = BinderServiceFactory.getInstance().getService();
    }

    /**
     * Copies into a LinkedList, so whoever receives the list can add to it or remove from it,
     * which a bare Arrays.asList view does not allow.
     */
    private static List<String> list(final String... items) {
        return new LinkedList<String>(Arrays.asList(items));
    }

    /**
     * Only the id, the binder id and the image paths vary. Every other value is fixed, including
     * the text the tests compare against, the keyword "tide", the date string the PDF title shows
     * and one file reference. images may be null, as one test passes.
     */
    private BinderSummary summary(final long id, final long binderId, final List<String> images) {
        final List<FrequentedWord> words = new LinkedList<FrequentedWord>();
        return new BinderSummary(id, binderId, "The tide rises twice a day. Boats wait in the harbour.",
                11, 1, 2, 5.5, 11, 2, 3.1, 80.2, 0.6, words, true, list("tide"), "Thu 12-17-2026",
                list("/docs/a.txt"), images);
    }

    @Test
    public void binderWithTwoFilesIsWrittenAndReadBack() throws Exception {
        // Listing a user's binders creates the user's directory.
        assertTrue(service.getAllUserBinders(USER).isEmpty());
        // Binder id 3 holds two file references and no summaries, and it is read back by that id
        // below.
        service.writeBinder(USER, new UserBinder(3, "Harbour", "blue",
                list("/docs/a.txt", "/docs/b.txt"), new LinkedList<String>()));

        final Binder binder = service.getBinder(USER, 3);
        assertEquals("Harbour", binder.getName());
        assertEquals(list("/docs/a.txt", "/docs/b.txt"), binder.getFileReferences());
        // The binder just written is now the user's only one.
        assertEquals(1, service.getAllUserBinders(USER).size());
    }

    @Test
    public void summaryIsSavedAttachedAndRemovedWithItsImages() throws Exception {
        // A user never seen before yields an empty list rather than an error.
        assertTrue(service.getUserSummaries("newcomer").isEmpty());

        service.getAllUserBinders(USER);
        service.writeBinder(USER, new UserBinder(1, "Harbour", "blue", list("/docs/a.txt"),
                new LinkedList<String>()));
        final File image = tmp.newFile("graph.jpeg");
        // The summary carries the path of a real image file, so its deletion can be checked later.
        service.writeSummary(USER, summary(7, 1, list(image.getAbsolutePath())));
        assertEquals("The tide rises twice a day. Boats wait in the harbour.",
                service.getSummary(USER, 7).getSummaryText());

        // Attaching stores a reference string in the binder, and getSummaryFromBinder resolves
        // that string back to the summary with id 7.
        service.addSummariesToBinder(USER, 1, Collections.<Summary>singletonList(service.getSummary(USER, 7)));
        final String ref = service.getBinder(USER, 1).getSummaries().get(0);
        assertEquals(7, service.getSummaryFromBinder(USER, 1, ref).getId());

        // Removing by reference empties the binder and deletes both the summary file the reference
        // names and its image.
        service.removeSummariesFromBinder(USER, 1, list(ref));
        assertTrue(service.getBinder(USER, 1).getSummaries().isEmpty());
        assertFalse(new File(ref).exists());
        assertFalse(image.exists());
    }

    @Test
    public void failedRemovalKeepsTheSummaryAndItsImages() throws Exception {
        service.getAllUserBinders(USER);
        service.writeBinder(USER, new UserBinder(1, "Harbour", "blue", list("/docs/a.txt"),
                new LinkedList<String>()));
        final File image = tmp.newFile("graph.jpeg");
        service.writeSummary(USER, summary(7, 1, list(image.getAbsolutePath())));
        service.addSummariesToBinder(USER, 1, Collections.<Summary>singletonList(service.getSummary(USER, 7)));
        final String ref = service.getBinder(USER, 1).getSummaries().get(0);

        // The second ref is not in the binder, so nothing is removed.
        try {
            // The second ref is made from the real one by renaming summary_7 to summary_8, so it
            // has the right form but matches nothing; fail() runs only if no
            // BinderServiceException is thrown.
            service.removeSummariesFromBinder(USER, 1, list(ref, ref.replace("summary_7", "summary_8")));
            fail();
        } catch (BinderServiceException e) {
        }
        assertEquals(list(ref), service.getBinder(USER, 1).getSummaries());
        assertTrue(image.exists());
    }

    @Test
    public void summaryWithoutGraphsIsRemovedWithTheOthers() throws Exception {
        service.getAllUserBinders(USER);
        service.writeBinder(USER, new UserBinder(1, "Harbour", "blue", list("/docs/a.txt"),
                new LinkedList<String>()));
        // Summary 8 has a null image list and summary 9 has one image, so removing both in one
        // call must cope with the missing list.
        service.writeSummary(USER, summary(8, 1, null));
        service.writeSummary(USER, summary(9, 1, list(tmp.newFile("graph.jpeg").getAbsolutePath())));
        service.addSummariesToBinder(USER, 1, Arrays.asList(service.getSummary(USER, 8), service.getSummary(USER, 9)));

        // The binder's own summary list is passed as the refs to remove.
        service.removeSummariesFromBinder(USER, 1, service.getBinder(USER, 1).getSummaries());
        assertTrue(service.getBinder(USER, 1).getSummaries().isEmpty());
    }

    @Test
    public void pdfReportHoldsTheTitleAndTheSummarySentences() throws Exception {
        // The user's directory is made by hand because this test never lists binders.
        new File(tmp.getRoot(), USER).mkdir();
        final File pdf = service.generatePDF(USER, summary(2, 1, new LinkedList<String>()));
        final InputStream in = new FileInputStream(pdf);
        final PDDocument doc = PDDocument.load(in);
        final String text = new PDFTextStripper().getText(doc);
        doc.close();
        in.close();
        // The title joins "Summary - " with the helper's date string, and each of the two summary
        // sentences must appear in the extracted text.
        assertTrue(text, text.contains("Summary - Thu 12-17-2026"));
        assertTrue(text, text.contains("The tide rises twice a day."));
        assertTrue(text, text.contains("Boats wait in the harbour."));
    }

    @Test
    public void fileSummaryIsServedFromTheCacheTheSecondTime() throws Exception {
        final File file = tmp.newFile("tides.txt");
        Files.write(file.toPath(), ("The tide rises twice a day in the northern harbour. "
                + "Fishing boats wait for the high tide before they sail. "
                + "The harbour master records every tide in a book.\n").getBytes(StandardCharsets.UTF_8));

        // The second call with the same arguments must return the very same object; assertSame
        // checks identity, not equal content.
        final Summary first = service.getSimpleSummary(file, list("tide"), false, false, 2, true);
        assertNotNull(first.getSummaryText());
        assertSame(first, service.getSimpleSummary(file, list("tide"), false, false, 2, true));
    }

    @Test
    public void textSummaryWithoutStatistics() throws Exception {
        // A plain string with no keywords; the test only requires that some summary text comes
        // back.
        final Summary summary = service.getSimpleSummary("The tide rises twice a day. "
                + "Boats wait in the harbour. The keeper writes it down.", null, false, false, 1);
        assertNotNull(summary.getSummaryText());
    }

    @Test
    public void categoriesOfATextComeFromWordNet() throws Exception {
        final List<DocumentCategory> categories = service.getCategoriesFromString(
                "The harbour master watched the fishing boats. The boats sailed from the harbour "
                + "at high tide. Fishing boats carry nets and fish. The tide rises twice a day.", "txt");
        final List<String> words = new ArrayList<String>();
        for (DocumentCategory category : categories) {
            words.add(category.getWord());
        }
        // Exactly the configured number of categories comes back for this text, and harbour must
        // be one of them.
        assertEquals(BinderConfiguration.numCategories, words.size());
        assertTrue(words.toString(), words.contains("harbour"));
    }
}
