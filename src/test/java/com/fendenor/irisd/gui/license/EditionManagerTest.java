/*
 * Checks the edition gates of the EditionManager singleton, with user.home set to a temporary
 * folder for the whole class. With no licence the edition is Home: search is allowed and the
 * network server is not. The trial test steps the days-of-use count by rewriting the Trial record
 * through the JDBC DAO, then shows that network drives close after trial-days days. The
 * registration test runs answerDialogs on a daemon thread that fills in the register dialog and
 * closes other dialogs while register runs. It then checks the licence file, the registry value
 * and pro mode.
 */
package com.fendenor.irisd.gui.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.model.Trial;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.WindowsRegistry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The edition gates as the program runs them: no licence means Home, the network drives stay
 * open only for the days of the trial, and a key that fails the local check is never registered.
 */
public class EditionManagerTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeClass
	public static void useTemporaryHome() {
		// Set once, before any test runs, so every test sees the same temporary home.
		System.setProperty("user.home", home.getRoot().getAbsolutePath());
	}

	@Test
	public void withoutLicenceTheEditionIsHome() {
		final EditionManager manager = EditionManager.getInstance();
		assertFalse(manager.isProMode());
		// The edition name ends with the Home suffix taken from the message bundle.
		assertTrue(manager.getEditionName().endsWith(Messages.getString("EditionManager.2")));
		assertFalse(manager.isAllowed(EditionManager.Function.NETWORK_SERVER));
		assertTrue(manager.isAllowed(EditionManager.Function.SEARCH));
	}

	@Test
	public void trialCountsDaysOfUseAndEnds() throws Exception {
		final EditionManager manager = EditionManager.getInstance();
		final GenericDao<Trial, Long> dao = JdbcDaoFactory.getFactory().getTrialDao();
		// The trial length comes from the application properties and is 45 days when the property
		// is unset.
		final int days = ApplicationProperties.getInt("trial-days", 45);

		assertTrue(manager.isAllowed(EditionManager.Function.NETWORK_DRIVES));
		// After the first check, the single trial record counts 1 day of use.
		assertEquals(1, dao.findAll().get(0).getTimes());
		assertTrue(manager.isAllowed(EditionManager.Function.NETWORK_DRIVES));
		assertEquals("a second use on the same day is not counted", 1, dao.findAll().get(0).getTimes());

		// Backdating the last use by one day makes the next check fall on a new day, so the count
		// goes from 1 to 2.
		dao.update(new Trial(1, System.currentTimeMillis() - DAY));
		assertTrue(manager.isAllowed(EditionManager.Function.NETWORK_DRIVES));
		assertEquals(2, dao.findAll().get(0).getTimes());

		// With the count at trial-days minus 1 and the last use a day ago (for example 44 of 45),
		// the next check counts the final day and is still allowed; the one after, on the same
		// day, is refused.
		dao.update(new Trial(days - 1, System.currentTimeMillis() - DAY));
		assertTrue(manager.isAllowed(EditionManager.Function.NETWORK_DRIVES));
		assertEquals(days, dao.findAll().get(0).getTimes());
		assertFalse("the trial is over after trial-days days",
				manager.isAllowed(EditionManager.Function.NETWORK_DRIVES));
	}

	@Test
	public void keyFailingTheLocalCheckIsNotRegistered() throws Exception {
		final EditionManager manager = EditionManager.getInstance();
		// The dialogs are answered from a separate thread because the test thread stays inside
		// register until it returns.
		final Thread user = new Thread(new Runnable() {
			public void run() {
				answerDialogs();
			}
		});
		// As a daemon, a thread still polling cannot keep the JVM alive; it is also interrupted
		// once register returns.
		user.setDaemon(true);
		user.start();

		assertFalse(manager.register(true));
		user.interrupt();

		// The e-mail typed into the dialog is the first line of irisd.lic, even though the key was
		// rejected.
		final List<String> lic = Files.readAllLines(new File(Utility.getPath(), "irisd.lic").toPath(),
				StandardCharsets.UTF_8);
		assertEquals("user@example.org", lic.get(0));
		// The Register value under the tool's registry key must not read valid.
		assertNotEquals("valid", WindowsRegistry.getKeySz(-2147483646,
				"SOFTWARE\\Desktop IRIS Search Tool\\", "Register"));
		assertFalse(manager.isProMode());
	}

	/**
	 * Plays the user: types an e-mail and a made-up key into the register dialog and presses
	 * Register, then closes the error message.
	 */
	private static void answerDialogs() {
		try {
			// The register dialog is filled in only once; later passes leave it alone.
			boolean registered = false;
			while (!Thread.currentThread().isInterrupted()) {
				for (final Window window : Window.getWindows()) {
					// Only visible dialogs are handled; frames and hidden windows are skipped.
					if (!window.isShowing() || !(window instanceof JDialog)) {
						continue;
					}
					if (window instanceof CustomRegisterDialog && !registered) {
						registered = true;
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// The text fields are taken in component-tree order: the first
								// gets the e-mail and the second gets the key.
								final List<Component> all = components(window);
								final List<JTextField> fields = new ArrayList<JTextField>();
								for (final Component c : all) {
									if (c instanceof JTextField) {
										fields.add((JTextField) c);
									}
								}
								fields.get(0).setText("user@example.org");
								fields.get(1).setText("0123456789ABCDEF1110");
								for (final Component c : all) {
									// Clicks the button whose label matches message
									// CustomRegisterDialog.1.
									if (c instanceof JButton && Messages.getString("CustomRegisterDialog.1")
											.equals(((JButton) c).getText())) {
										((JButton) c).doClick();
									}
								}
							}
						});
					} else if (!(window instanceof CustomRegisterDialog)) {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								// Any other visible dialog, such as the error message after the
								// failed check, is closed.
								window.dispose();
							}
						});
					}
				}
				// Polls every 100 ms; an interrupt during the sleep ends the loop through the
				// catch below.
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// the test is over
		} catch (Exception e) {
			// Other failures are rethrown unchecked. On this daemon thread that ends the thread
			// rather than failing the test.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Collects every descendant depth first, each container ahead of its own children.
	 */
	private static List<Component> components(final Container container) {
		final List<Component> all = new ArrayList<Component>();
		for (final Component c : container.getComponents()) {
			all.add(c);
			if (c instanceof Container) {
				all.addAll(components((Container) c));
			}
		}
		return all;
	}
}
