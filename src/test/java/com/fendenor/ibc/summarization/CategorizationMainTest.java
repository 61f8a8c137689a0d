/*
 * Runs CategorizationMain.main with standard output captured and checks what it prints. The tests
 * cover categories with scores and WordNet senses, a missing file reported without stopping the
 * run, and usage text with exit status 0 when no path is given.
 */
package com.fendenor.ibc.summarization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line categorizer over WordNet 3.0 (Debian's wordnet-base and wordnet-sense-index,
 * found through categories.properties).
 */
public class CategorizationMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Swaps System.out for an autoflushing buffer and restores it in finally even if main throws.
     * The buffer is then decoded as UTF-8.
     */
    private static String run(final String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            CategorizationMain.main(args);
        } finally {
            System.setOut(out);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void printsCategoriesWithWordSenses() throws Exception {
        File file = tmp.newFile("garden.txt");
        Files.write(file.toPath(), ("The garden has a tree. The tree grows in the garden. "
            + "A happy dog runs in the garden near the tree. The dog is happy.\n").getBytes(StandardCharsets.UTF_8));
        String out = run(file.getAbsolutePath());
        assertTrue(out, out.startsWith("Generating category data for: " + file.getAbsolutePath()));
        // garden appears three times and happy twice in the text, which matches relevancy scores 3
        // and 2.
        assertTrue(out, out.contains("Category: garden\n\tRelevancy Score: 3\n\tWord Sense: NOUN\n\tChild-Categories:"));
        assertTrue(out, out.contains("Category: happy\n\tRelevancy Score: 2\n\tWord Sense: ADJECTIVE"));
        // WordNet's synonyms of the noun dog and the antonym of the adjective happy.
        assertTrue(out, out.contains("\n\t\tdomestic dog\n"));
        assertTrue(out, out.contains("\tAntonyms:\n\t\tunhappy"));
    }

    @Test
    public void missingFilePrintsTheMessageAndGoesOn() throws Exception {
        File file = tmp.newFile("tree.txt");
        Files.write(file.toPath(), "The tree is a tree.\n".getBytes(StandardCharsets.UTF_8));
        String missing = new File(tmp.getRoot(), "missing.txt").getAbsolutePath();
        // The missing path comes first, so the check on "tree" shows that later files are still
        // processed.
        String out = run(missing, file.getAbsolutePath());
        assertTrue(out, out.contains("Generating category data for: " + missing));
        assertTrue(out, out.contains("Category: tree"));
    }

    @Test
    public void noArgumentPrintsUsageAndExitsWithZero() {
        SecurityManager before = System.getSecurityManager();
        // Starts at -1, so the final assertion fails if exit is never called.
        final int[] status = { -1 };
        // Permits everything except exit. An exit call records its code in status and turns into a
        // SecurityException, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(final Permission perm) {
            }

            @Override
            public void checkExit(final int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        String out;
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            CategorizationMain.main(new String[0]);
        } catch (SecurityException e) {
            // System.exit was called.
        } finally {
            System.setOut(stdout);
            // The real output stream and the former security manager are both restored before the
            // asserts, so a failed assert does not leave them replaced for later tests.
            System.setSecurityManager(before);
        }
        out = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        assertEquals("You must supply at least 1 file path string.  Exiting application.\n", out);
        assertEquals(0, status[0]);
    }
}
