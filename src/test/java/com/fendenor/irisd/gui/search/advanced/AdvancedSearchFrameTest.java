package com.fendenor.irisd.gui.search.advanced;

import static org.junit.Assert.assertEquals;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.toedter.calendar.JDateChooser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The size and date choices of the advanced search dialog each add a clause that every hit must
 * match.
 */
public class AdvancedSearchFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String home;

    private JFrame owner;

    @Before
    public void setHome() throws Exception {
        home = System.getProperty("user.home");
        System.setProperty("user.home", folder.getRoot().getAbsolutePath());
        SearcherConfigurator.setDefaultPath(folder.newFolder("index"));
        owner = new JFrame();
    }

    @After
    public void restoreHome() {
        owner.dispose();
        System.setProperty("user.home", home);
    }

    @Test
    public void sizeAndDatesAreRequiredClauses() throws Exception {
        final AdvancedSearchFrame frame = new AdvancedSearchFrame(null, owner);
        this.<JTextField>field(frame, "searchTermsTextField").setText("annual  report");
        this.<JComboBox<?>>field(frame, "fileSizeComboBox").setSelectedIndex(1);
        final long from = new GregorianCalendar(2026, Calendar.JANUARY, 1).getTimeInMillis();
        final long to = new GregorianCalendar(2026, Calendar.JUNE, 30).getTimeInMillis();
        this.<JDateChooser>field(frame, "jdcFrom").setDate(new java.util.Date(from));
        this.<JDateChooser>field(frame, "jdcTo").setDate(new java.util.Date(to));

        assertEquals("(annual report) AND RESOURCE_SIZE:[0 TO 1024] AND LAST_MODIFIED_DATE:[" + from
                + " TO " + to + "]", query(frame));

        this.<JTextField>field(frame, "searchTermsTextField").setText("");
        this.<JComboBox<?>>field(frame, "fileSizeComboBox").setSelectedIndex(3);
        this.<JDateChooser>field(frame, "jdcFrom").setDate(null);
        assertEquals(" RESOURCE_SIZE:[5121 TO 99999999] AND LAST_MODIFIED_DATE:[0 TO " + to + "]",
                query(frame));
        frame.dispose();
    }

    private static String query(final AdvancedSearchFrame frame) throws Exception {
        final Method method = AdvancedSearchFrame.class.getDeclaredMethod("createAdvancedQuery");
        method.setAccessible(true);
        return (String) method.invoke(frame);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(final AdvancedSearchFrame frame, final String name) throws Exception {
        final Field field = AdvancedSearchFrame.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(frame);
    }
}
