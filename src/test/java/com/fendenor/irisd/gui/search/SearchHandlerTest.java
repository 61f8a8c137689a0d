/*
 * Drives SearchHandler through Host, an IMessageHandler that hands out the program's search,
 * repository and file type filter services and records every setEnabled call in enabled. Before
 * each test, user.home and the index path move to a temporary folder and the repository service is
 * started; afterwards user.home is restored. One test browses a repository id that does not exist,
 * waits for the listener's searchError, then checks that the last setEnabled call enabled the
 * window. The other renames the text filter to Notes and feeds a search result to a
 * FilterButtonPanel. It then checks that the tab shows the new name, before and after a click.
 */
package com.fendenor.irisd.gui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.gui.DesktopIris;
import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.filter.FilterButtonPanel;
import com.fendenor.irisd.model.AppData;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A search that fails gives the window back to the user; the filter buttons follow the searches.
 */
public class SearchHandlerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String home;

    /** Every setEnabled call of the handler, in order. */
    private final List<Boolean> enabled = new CopyOnWriteArrayList<>();

    @Before
    public void setHome() throws Exception {
        // Saved so restoreHome can put it back, since user.home is a JVM-wide property.
        home = System.getProperty("user.home");
        System.setProperty("user.home", folder.getRoot().getAbsolutePath());
        // The index path is set before startup is called, so the repository service starts on this
        // test's empty folder.
        SearcherConfigurator.setDefaultPath(folder.newFolder("index"));
        RepositoryServiceFactory.getFactory().getService().startup();
    }

    @After
    public void restoreHome() {
        System.setProperty("user.home", home);
    }

    @Test
    public void failedBrowseEnablesTheWindow() throws Exception {
        // Host appends each setEnabled call to enabled, so the handler's changes to the window
        // state can be read back afterwards.
        final SearchHandler searchHandler = new SearchHandler(new Host());
        // Counted down only by searchError; the other callbacks do nothing.
        final CountDownLatch error = new CountDownLatch(1);
        searchHandler.addListener(new SearchListener() {
            @Override
            public void searchCompleted(final SearchResult searchResult) { }

            @Override
            public void searchNetworkStarted(final String query) { }

            @Override
            public void searchNetworkCompleted(final String query, final SearchResult webResult) { }

            @Override
            public void searchError(final String message) {
                error.countDown();
            }
        });
        // No repository has this id, so the service has no documents to list.
        searchHandler.browse(Collections.singletonList(Long.valueOf(4242L)));

        // Waits up to 30 s for the error from the browse.
        assertTrue(error.await(30, TimeUnit.SECONDS));
        // Only the final call is checked: any disabling during the browse must be followed by
        // enabling.
        assertEquals(Boolean.TRUE, enabled.get(enabled.size() - 1));
    }

    /** The main window as the search handler sees it, with the program's services. */
    @Test
    public void renamedFilterKeepsItsNameAfterASearch() throws Exception {
        // The panel is given its own handler, but its results are fed directly through
        // searchCompleted below.
        final FilterButtonPanel panel = new FilterButtonPanel(new SearchHandler(new Host()));
        final FileTypeFilterService filters = FileTypeFilterDataServiceFactory.getFactory().getDataService();
        for (FileTypeFilter filter : filters.getAll()) {
            // Filter.Text is the stored name of the text filter; it is replaced with a copy that
            // differs only in its name.
            if (filter.getName().equals("Filter.Text")) {
                // as the filter dialog saves a rename
                filters.update(new FileTypeFilterImpl(filter.getId(), "Notes", filter.getFileTypes(),
                    filter.isDefault(), filter.getIconUri(), filter.isActivated()));
            }
        }
        // Any query will do, because the result only has to reach the panel; the expected tab
        // label carries a count of 0.
        final SearchProperties properties = new SearchProperties("anything", 10, true);
        properties.setFilters(filters.getAll());
        // Called directly on the test thread, in place of the handler notifying its listeners.
        panel.searchCompleted(SearchServiceFactory.getFactory().createService().searchAll(properties));

        final List<String> names = new ArrayList<String>();
        JToggleButton notes = null;
        for (JToggleButton button : filterButtons(panel)) {
            names.add(button.getText().trim());
            // The label joins the filter name and the hit count in parentheses, and it is trimmed
            // before comparing.
            if (button.getText().trim().equals("Notes (0)")) {
                notes = button;
            }
        }
        assertTrue(names.toString(), names.contains("Notes (0)"));

        // a click on the renamed tab toggles the renamed filter
        notes.doClick();
        // The click toggles the filter without bringing back its old label.
        assertEquals("Notes (0)", notes.getText().trim());
        // After the click, no stored filter has gone back to the old name.
        for (FileTypeFilter filter : filters.getAll()) {
            assertTrue(filter.getName(), !filter.getName().equals("Filter.Text"));
        }
    }

    /**
     * Collects toggle buttons depth first; since a toggle button is itself matched, its own
     * children are never searched.
     */
    private static List<JToggleButton> filterButtons(final Container container) {
        final List<JToggleButton> buttons = new ArrayList<JToggleButton>();
        for (Component component : container.getComponents()) {
            if (component instanceof JToggleButton) {
                buttons.add((JToggleButton) component);
            } else if (component instanceof Container) {
                buttons.addAll(filterButtons((Container) component));
            }
        }
        return buttons;
    }

    /**
     * Apart from the three service getters and setEnabled, each method returns null or 0, or does
     * nothing.
     */
    private final class Host implements IMessageHandler {
        @Override
        public void exitApp(final boolean closeTray, final boolean push) { }

        @Override
        public void reload() { }

        @Override
        public AppData getAppData() {
            return null;
        }

        @Override
        public int getDividerLocation() {
            return 0;
        }

        @Override
        public void saveApplicationData() { }

        @Override
        public void setFrameIndex(final DesktopIris.FrameIndex index) { }

        @Override
        public Window getWindow() {
            return null;
        }

        @Override
        public void setDefaultButton(final JButton button) { }

        @Override
        public void setStatusBarMessage(final String message) { }

        @Override
        public void setIndexStatusBarMessage(final String message) { }

        @Override
        public void displayMinimizeMessage() { }

        @Override
        public IndexService getIndexService() {
            return null;
        }

        @Override
        public SearchService getSearchService() {
            // Each call asks the factory for the search service.
            return SearchServiceFactory.getFactory().createService();
        }

        @Override
        public RepositoryService getRepositoryService() {
            return RepositoryServiceFactory.getFactory().getService();
        }

        @Override
        public FileTypeFilterService getFileTypeFilterService() {
            return FileTypeFilterDataServiceFactory.getFactory().getDataService();
        }

        @Override
        public void setEnabled(final boolean isEnabled) {
            enabled.add(Boolean.valueOf(isEnabled));
        }
    }
}
