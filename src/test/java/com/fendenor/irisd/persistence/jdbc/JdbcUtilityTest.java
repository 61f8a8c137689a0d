package com.fendenor.irisd.persistence.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fendenor.irisd.model.Trial;
import com.fendenor.irisd.persistence.jdbc.dao.JdbcTrialDao;

/**
 * The program's database is built on the first start and kept by the next one, so the trial
 * counter is not reset by a restart.
 */
public class JdbcUtilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String home;

	@Before
	public void setHome() throws Exception {
		home = System.getProperty("user.home");
		System.setProperty("user.home", folder.getRoot().getAbsolutePath());
		forgetConnection();
	}

	@After
	public void restoreHome() throws Exception {
		forgetConnection();
		System.setProperty("user.home", home);
	}

	/** What a new start of the program sees: no cached connection. */
	private static void forgetConnection() throws Exception {
		Field field = JdbcUtility.class.getDeclaredField("connection");
		field.setAccessible(true);
		Connection connection = (Connection) field.get(null);
		if (connection != null) {
			connection.close();
		}
		field.set(null, null);
	}

	@Test
	public void trialCounterSurvivesARestart() throws Exception {
		Connection first = JdbcUtility.getConnection();
		assertNotNull(first);
		new JdbcTrialDao(first).add(new Trial(3, 1234L));

		forgetConnection();
		Connection second = JdbcUtility.getConnection();
		assertNotNull(second);
		List<Trial> trials = new JdbcTrialDao(second).findAll();
		assertEquals(1, trials.size());
		assertEquals(3, trials.get(0).getTimes());
		assertEquals(1234L, trials.get(0).getLastUse());
	}
}
