package com.fendenor.license.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start-up licence check: without a valid licence file the program is the Home edition, and
 * a damaged file is refused without an exception escaping.
 */
public class LicenseManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private LicenseManager manager() {
		final LicenseManager manager = new LicenseManager(null, Software.Applications.IRISD, false);
		manager.setDirectory(tmp.getRoot().getAbsolutePath());
		return manager;
	}

	@Test
	public void damagedLicenceFilesAreRefused() throws Exception {
		final File lic = new File(tmp.getRoot(), "irisd.lic");
		final String[] contents = {
			"",
			"ABCDEFGHIJKLMNOPQRST",                              // no e-mail line
			"user@example.org\nshort",                           // wrong length
			"user@example.org\nZZZZZZZZZZZZZZZZxyzw",            // letters where the digits go
			"user@example.org\n0123456789ABCDEF1110",            // well formed, bad checksum
		};
		for (final String content : contents) {
			Files.write(lic.toPath(), content.getBytes(StandardCharsets.UTF_8));
			final LicenseManager manager = manager();
			assertFalse(content, manager.hasLicenseFile(false));
			assertEquals(content, Software.Edition.HOME, manager.getEdition());
			assertTrue("a refused file stays in place", lic.exists());
		}
	}
}
