/*
 * Checks that AppData settings outlive a save and a reload under a temporary user.home. A first
 * AppData loads a missing file as a first run, has every setting changed and saves; a second
 * AppData loads the same file and must return each value. A truncated XML file must make loadData
 * report failure.
 */
package com.fendenor.irisd.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fendenor.irisd.util.Utility;

/**
 * Settings saved by AppData are read back by the next start through AppDataImporter.
 */
public class AppDataTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String home;

	@Before
	public void setHome() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", folder.getRoot().getAbsolutePath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", home);
	}

	@Test
	public void savedSettingsAreRestored() {
		AppData saved = new AppData();
		// There is no file yet, but loadData still returns true, and the data counts as a first
		// run.
		assertTrue(saved.loadData("irisd.xml"));
		assertTrue(saved.isFirstRun());
		saved.setWindowRootX(40);
		saved.setWindowRootY(50);
		saved.setWindowWidth(900);
		saved.setWindowHeight(700);
		saved.setDividerLocation(321);
		saved.setNetworkPath("http://server:8080/");
		saved.setAllowServer(true);
		saved.setShowMinAgain(false);
		saved.setPageSize(25);
		saved.setSort(1);
		saved.setStartup(false);
		saved.setLocale("es");
		saved.setThemeName("color.blue");
		saved.setTrackingIdle(true);
		saved.addSearch("first query");
		// The ampersand and angle brackets show that a search string goes through the XML and
		// comes back unchanged.
		saved.addSearch("second & <query>");
		saved.saveData("irisd.xml");

		AppData loaded = new AppData();
		assertTrue(loaded.loadData("irisd.xml"));
		assertEquals(new Point(40, 50), loaded.getWindowRoot());
		assertEquals(new Dimension(900, 700), loaded.getWindowSize());
		assertEquals(321, loaded.getDividerLocation());
		assertEquals("http://server:8080/", loaded.getNetworkPath());
		assertTrue(loaded.isAllowServer());
		assertFalse(loaded.isShowMinAgain());
		assertEquals(25, loaded.getPageSize());
		assertEquals(1, loaded.getSort());
		assertFalse(loaded.isStartup());
		// No setter cleared the first-run flag, so the saved file itself must mark the next load
		// as not a first run.
		assertFalse(loaded.isFirstRun());
		assertEquals("es", loaded.getLocale());
		assertEquals("color.blue", loaded.getThemeName());
		assertTrue(loaded.isTrackingIdle());
		// Searches come back in the order addSearch was called.
		assertEquals(Arrays.asList("first query", "second & <query>"), loaded.getSearches());
	}

	@Test
	public void brokenSettingsFileFailsTheLoad() throws Exception {
		// The file sits in the folder from getPropsFile under the temporary home, where loadData
		// reads it.
		FileWriter writer = new FileWriter(new File(Utility.getPropsFile(), "irisd.xml"));
		// The root element is never closed, so the XML can't be parsed and loadData must return
		// false.
		writer.write("<desktop-iris><rootx>12</rootx>");
		writer.close();
		assertFalse(new AppData().loadData("irisd.xml"));
	}
}
