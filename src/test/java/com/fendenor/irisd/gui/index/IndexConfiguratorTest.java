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
 * First run: the initial repository is the user's home, and what is in it gets indexed.
 */
public class IndexConfiguratorTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static String home;

	@BeforeClass
	public static void startServices() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", TEMP.newFolder("home").getAbsolutePath());
		IndexedData.start(TEMP.newFolder("data"));
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", home);
	}

	@Test
	public void firstRunIndexesTheHomeFolder() throws Exception {
		File homeFolder = new File(System.getProperty("user.home"));
		IndexedData.write(homeFolder, "letter.txt", "A letter about the zebrafish farm.");

		new IndexConfigurator().configureInitial();

		List<Repository> repositories = RepositoryServiceFactory.getFactory().getService().getAllRepositories();
		assertEquals(1, repositories.size());
		assertEquals(homeFolder.getAbsolutePath(), repositories.get(0).getName());
		IndexedData.index(repositories.get(0).getId());

		SearchProperties properties = new SearchProperties("zebrafish", 10, true);
		properties.setFilters(FileTypeFilterDataServiceFactory.getFactory().getDataService().getAll());
		SearchResult result = SearchServiceFactory.getFactory().createService().searchAll(properties);
		List<SearchHit> hits = result.getHits(0, 10);
		assertEquals(1, hits.size());
		assertEquals("letter.txt", hits.get(0).getDisplayName());
	}
}
