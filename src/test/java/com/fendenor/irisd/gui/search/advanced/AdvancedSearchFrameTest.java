/*
 * Checks the advanced search dialog's query against a fresh index in a temporary home. The
 * dialog's private fields are reached by reflection: field sets the search terms, the size choice
 * and the date bounds. names calls the private createAdvancedQuery, runs the query through the
 * search service as the search panel would, and returns the sorted hit names. One test steps the
 * size choices and date bounds over three files of different sizes and times. The other puts a
 * file type service that cannot list types into the factory, checks the dialog still opens and
 * searches, and restores the stored service afterwards.
 */
package com.fendenor.irisd.gui.search.advanced;

import static org.junit.Assert.assertEquals;

import com.fendenor.searcher.persistence.jdbc.dao.JdbcFileTypeDao;
import com.fendenor.searcher.search.IndexedData;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeService;
import com.toedter.calendar.JDateChooser;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The size and date choices of the advanced search dialog each restrict the hits, by number.
 */
public class AdvancedSearchFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String home;

    private JFrame owner;

    @Before
    public void setHome() throws Exception {
        home = System.getProperty("user.home");
        // Changed before the index data starts, so the index is set up under this test's folder.
        System.setProperty("user.home", folder.getRoot().getAbsolutePath());
        IndexedData.start(folder.newFolder("data"));
        owner = new JFrame();
    }

    @After
    public void restoreHome() {
        // Releases the owner frame made in setHome before the home is put back.
        owner.dispose();
        System.setProperty("user.home", home);
    }

    @Test
    public void sizeAndDatesRestrictTheHits() throws Exception {
        final File documents = folder.newFolder("documents");
        // Two modification times: tiny.txt gets the old one, and mid.txt and big.txt get the
        // recent one.
        final long old = new GregorianCalendar(1999, Calendar.MARCH, 1).getTimeInMillis();
        final long recent = new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis();
        // Sizes: tiny.txt is 12 characters, mid.txt is 11 x 300 = 3,300 and big.txt is 11 x 20,000
        // = 220,000, so each of size choices 1 to 3 selects exactly one file.
        IndexedData.write(documents, "tiny.txt", "quokka notes").setLastModified(old);
        IndexedData.write(documents, "mid.txt", repeat("quokka mid ", 300)).setLastModified(recent);
        IndexedData.write(documents, "big.txt", repeat("quokka big ", 20000)).setLastModified(recent);
        IndexedData.add("documents", documents);

        final AdvancedSearchFrame frame = new AdvancedSearchFrame(null, owner);
        this.<JTextField>field(frame, "searchTermsTextField").setText("quokka");
        // Choice 0 sets no size limit, as the date checks below rely on; choices 1 to 3 pick the
        // small, middle and large file in turn.
        final JComboBox<?> size = field(frame, "fileSizeComboBox");
        final JDateChooser from = field(frame, "jdcFrom");
        final JDateChooser to = field(frame, "jdcTo");

        size.setSelectedIndex(1);
        assertEquals(Arrays.asList("tiny.txt"), names(frame));
        size.setSelectedIndex(2);
        assertEquals(Arrays.asList("mid.txt"), names(frame));
        size.setSelectedIndex(3);
        assertEquals(Arrays.asList("big.txt"), names(frame));

        size.setSelectedIndex(0);
        // A from bound between the two modification times keeps the two recent files and drops
        // tiny.txt.
        from.setDate(new Date(new GregorianCalendar(2026, Calendar.JANUARY, 1).getTimeInMillis()));
        assertEquals(Arrays.asList("big.txt", "mid.txt"), names(frame));
        // The bounds given in the wrong order are swapped.
        to.setDate(new Date(new GregorianCalendar(1998, Calendar.JANUARY, 1).getTimeInMillis()));
        // The to bound lies before the old time, so after the swap the range runs from it up to
        // the from bound; that range holds tiny.txt but not the two recent files.
        assertEquals(Arrays.asList("tiny.txt"), names(frame));
        frame.dispose();
    }

    @Test
    public void dialogOpensWhenTheFileTypesCannotBeRead() throws Exception {
        final File notes = folder.newFolder("notes");
        IndexedData.write(notes, "notes.txt", "wombat notes");
        IndexedData.add("notes", notes);
        final FileTypeDataServiceFactory factory = FileTypeDataServiceFactory.getFactory();
        // The factory keeps its service in a private field, which is replaced by reflection and
        // restored in finally so later tests get the stored one back.
        final Field service = FileTypeDataServiceFactory.class.getDeclaredField("fileTypeService");
        service.setAccessible(true);
        final Object stored = service.get(factory);
        // A file type store without its database connection fails to list the types.
        service.set(factory, new FileTypeService(new JdbcFileTypeDao(null)));
        try {
            // The dialog must open, and its query must still find the file, even though listing
            // the file types fails.
            final AdvancedSearchFrame frame = new AdvancedSearchFrame(null, owner);
            this.<JTextField>field(frame, "searchTermsTextField").setText("wombat");
            assertEquals(Arrays.asList("notes.txt"), names(frame));
            frame.dispose();
        } finally {
            service.set(factory, stored);
        }
    }

    /**
     * Joins count copies of text; for example, 300 copies of an 11-character string give 3,300
     * characters.
     */
    private static String repeat(final String text, final int count) {
        return String.join("", Collections.nCopies(count, text));
    }

    /** Runs the dialog's query as the search panel does and returns the names of the hits. */
    private static List<String> names(final AdvancedSearchFrame frame) throws Exception {
        final Method method = AdvancedSearchFrame.class.getDeclaredMethod("createAdvancedQuery");
        method.setAccessible(true);
        // Up to 100 hits are requested but only the first 10 are read, which is more than any
        // expected list here.
        final SearchProperties properties = new SearchProperties((String) method.invoke(frame), 100, true);
        final SearchResult result = SearchServiceFactory.getFactory().createService().searchAll(properties);
        final List<String> names = new ArrayList<String>();
        for (SearchHit hit : result.getHits(0, 10)) {
            names.add(hit.getDisplayName());
        }
        // Sorted so the assertions do not depend on the order of the hits.
        Collections.sort(names);
        return names;
    }

    /**
     * Reads a private field of the dialog by name; because the cast is unchecked, a wrong type
     * argument fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T field(final AdvancedSearchFrame frame, final String name) throws Exception {
        final Field field = AdvancedSearchFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }
}
