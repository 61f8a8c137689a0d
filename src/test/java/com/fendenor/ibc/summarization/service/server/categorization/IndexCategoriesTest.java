package com.fendenor.ibc.summarization.service.server.categorization;

import static org.junit.Assert.assertEquals;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.resource.ResourceFieldContainer.BaseField;
import com.fendenor.searcher.search.IndexedData;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.SearchServiceFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Categories written while indexing with is.categories on: keruleset.xml's categories and title
 * rule for the file type, the best WordNet category of the text, and the title words the KE
 * thread adds after the run.
 */
public class IndexCategoriesTest {

    @ClassRule
    public static final TemporaryFolder TEMP = new TemporaryFolder();

    private static String categories(final File file) throws Exception {
        List<String> fields = new LinkedList<String>();
        fields.add(BaseField.CATEGORIES.name());
        List<SearchResource> resources = SearchServiceFactory.getFactory().createService()
            .getResources(file.getAbsolutePath(), fields);
        return resources.get(0).getString(BaseField.CATEGORIES, null);
    }

    /** Waits, up to 20 s, until the categories are set and hold no title entry. */
    private static String categoriesAfterTheKeThread(final File file) throws Exception {
        String categories = categories(file);
        long end = System.currentTimeMillis() + 20000;
        while ((categories == null || categories.isEmpty() || categories.contains("InTitle:"))
            && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            categories = categories(file);
        }
        return categories;
    }

    @Test
    public void htmlFileGetsItsRuleSetWordNetAndTitleCategories() throws Exception {
        IndexedData.start(TEMP.newFolder("data"));
        SearcherConfigurator.setProperty("is.categories", "true");
        SearcherConfigurator.setProperty("categories.size", "10");
        File folder = TEMP.newFolder("pages");
        File page = IndexedData.write(folder, "Roses.HTML", "<html><head><title>Roses</title></head><body>"
            + "<p>The garden has roses. The garden has a tree. Roses grow in the garden.</p></body></html>");
        IndexedData.add("pages", folder);

        // Indexing writes ",web page,internet,InTitle:Roses,garden"; when the run is done, the KE
        // thread turns the title word into a category in place of the title entry. It removes all
        // categories before it adds the new list, so the field is empty in between.
        assertEquals("web page,internet,garden,roses,", categoriesAfterTheKeThread(page));
    }

    @Test
    public void wordFileWithoutATitleKeepsItsCategories() throws Exception {
        IndexedData.start(TEMP.newFolder("words"));
        SearcherConfigurator.setProperty("is.categories", "true");
        File folder = TEMP.newFolder("memos");
        File memo = new File(folder, "memo.doc");
        try (InputStream in = getClass().getResourceAsStream("/com/fendenor/parser/service/memo.doc")) {
            Files.copy(in, memo.toPath());
        }
        IndexedData.add("memos", folder);

        // The rule set's category for Word files stays; the empty title adds none.
        assertEquals("document,", categoriesAfterTheKeThread(memo));
    }
}
