/*
 * Lazily creates one shared factory that opens a single database connection when it is built, then
 * hands out a new DAO per call, each wrapping that same connection. Because getFactory is
 * synchronized and the constructor is private, the factory and its connection are created at most
 * once per class loader, on the first getFactory call.
 */
package com.fendenor.irisd.persistence.jdbc.dao;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.model.Trial;
import com.fendenor.irisd.persistence.dao.DaoFactory;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.persistence.jdbc.JdbcUtility;

import java.sql.Connection;

/**
 * Singleton appliction {@link DaoFactory}
 * 
 * @see DaoFactory
 * 
 */
public final class JdbcDaoFactory implements DaoFactory {

	/**
	 * The {@link DaoFactory}
	 */
	private static JdbcDaoFactory factory = null;

	/**
	 * The database {@link Connection}
	 */
	private Connection connection = null;

	/**
	 * Private constructor
	 */
	private JdbcDaoFactory() {

		// The connection is fetched once here, so every DAO handed out later uses whatever this
		// call returned.
		this.connection = JdbcUtility.getConnection();


	}

	/**
	 * Gets the {@link DaoFactory}
	 * 
	 * @return the {@link DaoFactory}
	 */
	public static synchronized JdbcDaoFactory getFactory() {

		// The check runs under the class lock, so two threads calling at the same time still build
		// only one instance.
		if (factory == null) {
			factory = new JdbcDaoFactory();
		}
		return factory;

	}

	/**
	 * {@inheritDoc}
	 */
	public GenericDao<Binder, Long> getBinderDao() {

		// A new DAO object is built on every call; callers share the connection, not the DAO.
		return new JdbcBinderDao(connection);

	}

	/**
	 * {@inheritDoc}
	 */
	public GenericDao<BinderDocument, Long> getBinderDocumentDao() {

		return new JdbcBinderDocumentDao(connection);

	}
	/**
	 * {@inheritDoc}
	 */
	public GenericDao<BinderSummary, Long> getBinderSummaryDao() {

		return new JdbcBinderSummaryDao(connection);

	}
	
	/**
	 * {@inheritDoc}
	 */
	public GenericDao<Trial, Long> getTrialDao() {
		
		return new JdbcTrialDao(connection);
		
	}

}
