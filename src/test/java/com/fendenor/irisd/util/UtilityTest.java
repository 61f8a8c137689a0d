/*
 * Exercises Utility and WindowsRegistry with user.home pointed at a temporary folder. The
 * application path must lie inside that home. On Linux the root drive is "/" and the home folder
 * is the only indexable root. isLocalDrive is checked both on real paths and on a drive
 * description. The registry test writes one value and reads it back through both lookup methods.
 * The two Linux tests are skipped through assumeTrue on other systems.
 */
package com.fendenor.irisd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Utility on Linux: the application directory, the first-run roots and the local-drive test that
 * the licence rule rests on; and the registry values kept for the program.
 */
public class UtilityTest {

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
	public void applicationDirectoryIsAbsoluteAndEndsWithSeparator() {
		String path = Utility.getPath();
		assertTrue(new File(path).isAbsolute());
		assertTrue(path.endsWith(File.separator));
		assertTrue(new File(path).isDirectory());
		// getPath follows user.home, so it must lie under the temporary folder set in setHome.
		assertTrue(path.startsWith(folder.getRoot().getAbsolutePath()));
		// The props folder must exist as well, because settings files are written into it.
		assertTrue(new File(Utility.getPropsFile()).isDirectory());
	}

	@Test
	public void linuxIndexesTheHomeFolder() {
		// assumeTrue skips the test on other systems rather than failing it.
		assumeTrue(System.getProperty("os.name").startsWith("Linux"));
		String homePath = folder.getRoot().getAbsolutePath();
		assertEquals("/", Utility.getRootDrive());
		// The home folder is the only indexable root, so "/" as a whole is never offered for
		// indexing.
		assertEquals(Collections.singletonList(homePath), Utility.getIndexableRoots());
		assertFalse(Utility.getIndexableRoots().contains("/"));
	}

	@Test
	public void localAndNetworkDrives() throws Exception {
		assumeTrue(System.getProperty("os.name").startsWith("Linux"));
		File file = folder.newFile("local.txt");
		// With a null description the path alone decides, and a file under the temporary folder
		// counts as local.
		assertTrue(Utility.isLocalDrive(file.getAbsolutePath(), null));
		// a path that does not exist yet is judged by the folder it would be in
		assertTrue(Utility.isLocalDrive(new File(folder.getRoot(), "gone/deeper").getAbsolutePath(), null));
		// With a description given, the text decides for a drive letter even on Linux: "Network
		// Drive" is refused and "Local Disk" is accepted.
		assertFalse(Utility.isLocalDrive("D:\\", "Network Drive"));
		assertTrue(Utility.isLocalDrive("C:\\", "Local Disk"));
	}

	@Test
	public void registryReturnsOnlyWhatWasWritten() throws Exception {
		// The int handle that the test pairs with the "HKEY_LOCAL_MACHINE" name used in the getKey
		// calls.
		final int hklm = -2147483646;
		// Nothing has been written yet, so both lookups return null.
		assertNull(WindowsRegistry.getKeySz(hklm, "SOFTWARE\\Desktop IRIS Search Tool\\", "Register"));
		assertNull(WindowsRegistry.getKey("HKEY_LOCAL_MACHINE", "SOFTWARE\\Desktop IRIS Search Tool", "Language"));

		WindowsRegistry.writeStringValue(hklm, "SOFTWARE\\Desktop IRIS Search Tool\\", "Register", "valid");
		assertEquals("valid", WindowsRegistry.getKeySz(hklm, "SOFTWARE\\Desktop IRIS Search Tool\\", "Register"));
		// getKey takes the root by its name and the path without the trailing backslash, yet finds
		// the value written through the int handle.
		assertEquals("valid", WindowsRegistry.getKey("HKEY_LOCAL_MACHINE", "SOFTWARE\\Desktop IRIS Search Tool", "Register"));
		// A different value name under the same key stays unset.
		assertNull(WindowsRegistry.getKeySz(hklm, "SOFTWARE\\Desktop IRIS Search Tool\\", "Language"));
		// The same path under another handle holds nothing, so values are kept apart by root.
		assertNull(WindowsRegistry.getKeySz(-2147483647, "SOFTWARE\\Desktop IRIS Search Tool\\", "Register"));
	}
}
