/*
 * Reads and writes Trial records, a TIMES count and a LAST_USE long, in the Trial table through
 * the connection handed to the GenericDao superclass. Each database method checks the connection,
 * prepares a statement, wraps any SQLException in a DaoException and releases resources through
 * the inherited close. Only add, findAll and update reach the database; findById and remove return
 * null, and removeByExample returns its argument unchanged.
 */
package com.fendenor.irisd.persistence.jdbc.dao;

import com.fendenor.irisd.model.Trial;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * JDBC implementation of {@link GenericDao} for {@link Trial} objects
 * 
 *
 */
public final class JdbcTrialDao extends GenericDao<Trial, Long> {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(JdbcTrialDao.class);

	/**
	 * Database table name
	 */
	private static final String TABLE_NAME = "Trial";

	/**
	 * Constructor
	 * 
	 * @param connection
	 *            - The database {@link Connection}
	 */
	public JdbcTrialDao(final Connection connection) {

		super(connection);

	}

	@Override
	public Trial add(final Trial trial) throws DaoException {

		checkConnection();

		// The insert supplies only TIMES and LAST_USE, so any key column is left to the database.
		String query = "insert into " + TABLE_NAME
				+ "(TIMES, LAST_USE) VALUES(?, ?);";
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		int times = trial.getTimes();
		long lastUse = trial.getLastUse();

		try {

			// Add trial to database

			statement = getConnection().prepareStatement(query,
					Statement.RETURN_GENERATED_KEYS);
			statement.setInt(1, times);
			statement.setLong(2, lastUse);

			statement.execute();

		} catch (SQLException exception) {
			throw new DaoException("Couldn't add file type", exception);
		} finally {
			close(resultSet, statement);
		}

		// The same object that was passed in is returned, with nothing read back from the
		// database.
		return trial;

	}

	/**
	 * Creates a {@link Trial} from a {@link ResultSet}
	 * 
	 * @param resultSet
	 *            - The {@link ResultSet} to use as a basis for the
	 *            {@link Trial} values
	 * 
	 * @return the {@link Trial}
	 * 
	 * @throws SQLException
	 */
	private Trial createTrial(final ResultSet resultSet) throws SQLException {

		// Columns are read by name, so the column order from the select * query does not matter.
		int times = resultSet.getInt("TIMES");
		long lastUse = resultSet.getLong("LAST_USE");

		return new Trial(times, lastUse);

	}

	@Override
	public List<Trial> findAll() throws DaoException {

		checkConnection();

		String query = "select * from " + TABLE_NAME + ";";
		PreparedStatement statement = null;
		ResultSet resultSet = null;

		List<Trial> trials = new ArrayList<Trial>();

		try {

			statement = getConnection().prepareStatement(query);
			resultSet = statement.executeQuery();

			// With no rows the loop never runs and the caller gets an empty list rather than null.
			if (resultSet != null) {
	

					while (resultSet.next()) {

						Trial trial = createTrial(resultSet);

						trials.add(trial);

					}

			}

		} catch (SQLException exception) {
			throw new DaoException("Couldn't find all", exception);
		} finally {
			close(resultSet, statement);
		}

		return trials;

	}

	@Override
	public Trial findById(final Long id) throws DaoException {

		return null;

	}

	@Override
	public Trial remove(Long id) throws DaoException {

		return null;

	}

	@Override
	public Trial removeByExample(final Trial trial) throws DaoException {

		return trial;

	}

	@Override
	public Trial update(final Trial trial) throws DaoException {

		checkConnection();

		// With no WHERE clause, every row in Trial gets the same values; for example, two stored
		// rows would both end up with TIMES 3 if trial.getTimes() returns 3.
		String query = "update " + TABLE_NAME
				+ " set TIMES = ?, LAST_USE = ?;";
		PreparedStatement statement = null;


		try {

			statement = getConnection().prepareStatement(query);

			statement.setInt(1, trial.getTimes());
			statement.setLong(2, trial.getLastUse());
		

			statement.execute();

		} catch (SQLException exception) {
			// Unlike add and findAll, update logs the exception before wrapping and rethrowing it.
			LOG.error(exception);
			throw new DaoException("Couldn't update binder", exception);
		} finally {
			// No result set is opened here, so only the statement is passed for release.
			close(null, statement);
		}

		return trial;

	}
}
