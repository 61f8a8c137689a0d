/*
 * Exercises the search service, the file type and filter data services, and tag annotations over a
 * "documents" repository indexed once in indexDocuments. IndexedData starts the services on a
 * temporary data directory and returns only after indexing has finished. Three of the four shared
 * files mention zebrafish (notes.txt, plan.txt and page.html) while other.txt does not, and most
 * assertions count on that split. Tests that change file contents index a folder of their own, so
 * the shared files stay as written. Searches made through search() turn on every file type filter,
 * which makes per-filter totals available.
 */
package com.fendenor.searcher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.resource.ResourceFieldContainer.BaseField;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeService;
import com.fendenor.searcher.search.dataservice.filter.Filter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The search jobs through the program's own services, over files indexed into a temporary data
 * directory.
 */
public class SearchServiceTest {

    /**
     * One temporary root holds both the data directory and the indexed folders, and it is removed
     * after the last test.
     */
    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    private static Repository documents;

    private static File documentsFolder;

    /**
     * The services must be started on the data directory before any folder is added.
     * IndexedData.add returns only after indexing is done, so every test sees the four files
     * already indexed.
     */
    @BeforeClass
    public static void indexDocuments() throws Exception {
        IndexedData.start(TEMP.newFolder("data"));
        final File folder = TEMP.newFolder("documents");
        documentsFolder = folder;
        IndexedData.write(folder, "notes.txt", "The quarterly zebrafish report is ready.");
        IndexedData.write(folder, "plan.txt", "Budget plan for the zebrafish farm next year.");
        IndexedData.write(folder, "page.html", "<html><body><p>Zebrafish pictures in a gallery.</p></body></html>");
        IndexedData.write(folder, "other.txt", "Nothing relevant here, only kiwis.");
        documents = IndexedData.add("documents", folder);
    }

    private static SearchService service() {
        return SearchServiceFactory.getFactory().createService();
    }

    private static SearchResult search(final String query) throws Exception {
        // Each search asks for at most 100 hits.
        final SearchProperties properties = new SearchProperties(query, 100, true);
        // All stored file type filters are attached so that the result can report a hit count for
        // each filter.
        properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
        return service().searchAll(properties);
    }

    /**
     * The names are sorted, so assertions compare sets of files regardless of score order.
     */
    private static List<String> names(final List<SearchHit> hits) {
        final List<String> names = new ArrayList<String>();
        for (SearchHit hit : hits) {
            names.add(hit.getDisplayName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void specialFolderIsFoundByItsPathEndingWithASeparator() throws Exception {
        // The folder tree's Desktop and My Documents nodes: Utility gives their paths in this form.
        final String path = documentsFolder.getAbsolutePath() + File.separator;
        final SearchProperties properties = new SearchProperties("zebrafish", 100, true);
        properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
        // The special folder key ends with the separator, and the result map is read with that
        // exact same string. The expected count of 3 is the three zebrafish files, all directly
        // inside the documents folder.
        properties.setSpecialFolders(new ArrayList<String>(Arrays.asList(path)));

        final Map<String, FolderHit> special = service().searchAll(properties).getSpecialFolderHits();

        assertEquals(3, special.get(path).getCount());
    }

    @Test
    public void findsIndexedFilesByBodyTextWithNormalisedScores() throws Exception {
        final SearchResult result = search("zebrafish");

        assertEquals(Arrays.asList("notes.txt", "page.html", "plan.txt"), names(result.getHits(0, 10)));
        float top = 0;
        // The scores are expected to be normalised, so no hit exceeds 100 and the best hit scores
        // exactly 100, within 0.001.
        for (SearchHit hit : result.getHits(0, 10)) {
            assertTrue(hit.getScore() <= 100f);
            top = Math.max(top, hit.getScore());
        }
        assertEquals(100f, top, 0.001f);
        assertEquals(0, search("walrus").getTotal());
    }

    @Test
    public void countsHitsPerFileTypeFilter() throws Exception {
        final Map<Filter, Integer> totals = search("zebrafish").getFilterTotals();

        // The totals start at -1, so a filter that is missing from the totals fails the assertion
        // instead of passing.
        int text = -1;
        int web = -1;
        for (Map.Entry<Filter, Integer> entry : totals.entrySet()) {
            final String name = ((FileTypeFilter) entry.getKey()).getName();
            if ("Filter.Text".equals(name)) {
                text = entry.getValue();
            } else if ("Filter.Web".equals(name)) {
                web = entry.getValue();
            }
        }
        // Text covers notes.txt and plan.txt, giving 2, and Web covers page.html, giving 1.
        assertEquals(2, text);
        assertEquals(1, web);
    }

    @Test
    public void browsesEveryDocumentAfterOneChanged() throws Exception {
        final File folder = TEMP.newFolder("browse");
        IndexedData.write(folder, "first.txt", "first walnut");
        IndexedData.write(folder, "second.txt", "second walnut");
        final Repository repository = IndexedData.add("browse", folder);
        final File changed = IndexedData.write(folder, "first.txt", "first walnut, now with almonds");
        // Moving the rewritten file 5 seconds ahead ensures that its modification time differs
        // from the one recorded by the first indexing.
        changed.setLastModified(System.currentTimeMillis() + 5000);
        IndexedData.index(repository.getId());

        // A null query with an include list of this repository browses its documents instead of
        // searching, and both files must still be listed after the re-index.
        final SearchProperties properties = new SearchProperties(null, 5000);
        properties.addInclude(repository.getId());
        final SearchResult result = service().getRepositoryDocuments(properties);

        assertEquals(Arrays.asList("first.txt", "second.txt"), names(result.getHits(0, 10)));
        assertEquals(Arrays.asList("first.txt"), names(search("almonds").getHits(0, 10)));
    }

    @Test
    public void browsesTheRepositoriesGivenByTheirIds() throws Exception {
        // Browsing by repository ids returns every document, including other.txt, which no
        // zebrafish search finds.
        final SearchResult result = service().getDocuments(Arrays.asList(documents.getId()));

        assertEquals(Arrays.asList("notes.txt", "other.txt", "page.html", "plan.txt"),
            names(result.getHits(0, 10)));
    }

    @Test
    public void searchLeavesNoIndexFileOpen() throws Exception {
        // One search runs before the baseline count, so files opened on first use are already
        // included. The three searches after it must not add any open files.
        search("zebrafish");
        final int open = openIndexFiles();
        for (int i = 0; i < 3; i++) {
            search("zebrafish");
        }
        assertEquals(open, openIndexFiles());
    }

    /** The files under the data directory that this process holds open. */
    private static int openIndexFiles() throws Exception {
        int count = 0;
        // Each entry under Linux's /proc/self/fd is a symbolic link to a file this process holds
        // open. Only targets under the temporary root are counted, which covers both the data
        // directory and the indexed folders.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).startsWith(TEMP.getRoot().toPath())) {
                    count++;
                }
            } catch (IOException e) {
                // the descriptor was closed while the list was read
            }
        }
        return count;
    }

    @Test
    public void browsingARemovedRepositoryGivesNoResult() throws Exception {
        final SearchProperties properties = new SearchProperties(null, 5000);
        // No repository has the id 4242, and browsing it must give null rather than an empty
        // result.
        properties.addInclude(4242L);

        assertNull(service().getRepositoryDocuments(properties));
    }

    @Test
    public void validatesQueries() throws Exception {
        // A query that ends in an operator with no right-hand term is rejected, while the same
        // operator between two words is accepted.
        assertFalse(service().isQueryValid("search AND"));
        assertTrue(service().isQueryValid("zebrafish AND report"));
    }

    @Test
    public void highlightsTheQueryInTheSnippet() throws Exception {
        // Only notes.txt contains "quarterly". The snippet must wrap the match in bold tags, and
        // the full text must still hold the original body.
        final List<SearchHit> hits = search("quarterly").getHits(0, 10);

        assertEquals(1, hits.size());
        assertTrue(hits.get(0).getSnippet(), hits.get(0).getSnippet().contains("<b>quarterly</b>"));
        assertTrue(hits.get(0).getText().contains("zebrafish report"));
    }

    @Test
    public void addsUpdatesAndRemovesFiltersAndFileTypes() throws Exception {
        final FileTypeService fileTypes = FileTypeDataServiceFactory.getFactory().getDataService();
        final FileTypeFilterService filters = FileTypeFilterDataServiceFactory.getFactory().getDataService();

        final FileType added = fileTypes.add(new FileTypeImpl("abc", false, null, "ABC file"));
        // An added file type must come back with a real id, not the -1 used as the no-id value.
        assertNotEquals(-1L, added.getId().longValue());
        final FileType renamed = fileTypes.update(new FileTypeImpl(added.getId(), "abd", false, null, "ABD file"));
        assertEquals("abd", fileTypes.getById(added.getId()).getName());

        final FileTypeFilter filter = filters.add(new FileTypeFilterImpl("Mine", Arrays.asList(renamed), false, null, "mine"));
        assertEquals("abd", filters.getById(filter.getId()).getFileTypes().get(0).getName());
        // The updated filter is read back by its id with the new name and with its activated flag
        // set.
        filters.update(new FileTypeFilterImpl(filter.getId(), "Ours", Arrays.asList(renamed), false, null, true, "ours"));
        assertEquals("Ours", filters.getById(filter.getId()).getName());
        assertTrue(filters.getById(filter.getId()).isActivated());

        // The filter that uses the file type is removed first, and then the file type itself is
        // removed.
        filters.remove(filter.getId());
        assertFalse(filters.getAll().contains(filter));
        fileTypes.remove(added.getId());
        for (FileType fileType : fileTypes.getAll()) {
            assertNotEquals("abd", fileType.getName());
        }
    }

    @Test
    public void keepsBodyTextSearchableAfterTagging() throws Exception {
        // Only plan.txt contains "budget", so the first hit identifies that file, and its URI is
        // what the annotation is attached to.
        final SearchHit hit = search("budget").getHits(0, 1).get(0);
        final String uri = hit.getSearchResource().getString(BaseField.RESOURCE_URI, null);
        final IndexService indexService = IndexServiceFactory.getFactory().getService();

        assertTrue(indexService.addAnnotations(uri, Arrays.asList("urgent"), documents.getId(),
            IndexService.AnnotationType.TAG));

        // After tagging, the body text must still find the file, and the hit must carry exactly
        // the one new tag.
        assertEquals(Arrays.asList("plan.txt"), names(search("budget").getHits(0, 10)));
        assertEquals(Arrays.asList("urgent"), search("budget").getHits(0, 1).get(0).getTags());
    }
}
