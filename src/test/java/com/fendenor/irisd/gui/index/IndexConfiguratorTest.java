/*
 * Checks that the first-run setup creates two repositories, the user's home folder first and the
 * mail store second, and that indexing them finds a text file in home and a mail item in the
 * mailbox. The class setup points user.home at a temporary folder and outlook.store at a temporary
 * mailbox holding one item, and both are set before the index data starts. Both properties are
 * restored when the class is done.
 */
package com.fendenor.irisd.gui.index;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.search.IndexedData;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;

/**
 * First run: the initial repositories are the user's home and, where Outlook is available (here
 * the stand-in serving a mailbox), Outlook; what is in them gets indexed.
 */
public class IndexConfiguratorTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static String home;

	@BeforeClass
	public static void startServices() throws Exception {
		home = System.getProperty("user.home");
		// The first run registers this temporary folder in place of the real home.
		System.setProperty("user.home", TEMP.newFolder("home").getAbsolutePath());
		File inbox = new File(TEMP.newFolder("Mailbox"), "Inbox");
		inbox.mkdir();
		// The Subject of this one mail item becomes the display name the axolotl search expects.
		IndexedData.write(inbox, "note.item", "Type: mail\nSubject: Pond report\n\nThe axolotl tank is clean.\n");
		// The store root is the folder that holds Inbox.
		System.setProperty("outlook.store", inbox.getParent());
		IndexedData.start(TEMP.newFolder("data"));
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", home);
		System.clearProperty("outlook.store");
	}

	private static List<SearchHit> search(String query) throws Exception {
		// At most 10 hits, with every file type filter set on the query.
		SearchProperties properties = new SearchProperties(query, 10, true);
		properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
		SearchResult result = SearchServiceFactory.getFactory().createService().searchAll(properties);
		return result.getHits(0, 10);
	}

	@Test
	public void firstRunIndexesTheHomeFolderAndOutlook() throws Exception {
		File homeFolder = new File(System.getProperty("user.home"));
		IndexedData.write(homeFolder, "letter.txt", "A letter about the zebrafish farm.");

		// The repositories are indexed explicitly in the loop below before anything is searched.
		new IndexConfigurator().configureInitial();

		List<Repository> repositories = RepositoryServiceFactory.getFactory().getService().getAllRepositories();
		assertEquals(2, repositories.size());
		// The order is fixed: the home folder first, then the mail store.
		assertEquals(homeFolder.getAbsolutePath(), repositories.get(0).getName());
		assertEquals("Outlook Email", repositories.get(1).getName());
		for (Repository repository : repositories) {
			IndexedData.index(repository.getId());
		}

		List<SearchHit> hits = search("zebrafish");
		assertEquals(1, hits.size());
		assertEquals("letter.txt", hits.get(0).getDisplayName());
		hits = search("axolotl");
		assertEquals(1, hits.size());
		assertEquals("Pond report", hits.get(0).getDisplayName());
	}
}
