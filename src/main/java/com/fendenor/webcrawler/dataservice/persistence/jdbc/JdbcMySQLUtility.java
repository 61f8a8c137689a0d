/*
 * Builds a new JDBC connection on each getConnection call from the driver, URL and credentials
 * read once from a classpath properties file when the singleton is built. Unlike the H2 utility it
 * keeps no shared connection and runs no scripts, so each caller owns and must close the
 * connection it gets.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc;

import com.fendenor.webcrawler.dataservice.persistence.exception.JdbcException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class JdbcMySQLUtility {
    private static final Logger LOG = Logger.getLogger(JdbcMySQLUtility.class);

    private String dbDriver;

    private String dbUrl;

    private String dbUsername;

    private String dbPassword;

    private static JdbcMySQLUtility instance = new JdbcMySQLUtility();

    private JdbcMySQLUtility() {
        String propertiesFile = "/com/fendenor/webcrawler/server/persistence/jdbc/jdbc.properties";

        Properties dbproperties = null;
        try {
            dbproperties = getProperties(propertiesFile);
        }
        catch (IOException e) {
            LOG.error("ERROR - Unable to load database properties.");
        }
        // If the file is missing or unreadable, an empty Properties is used and all four settings
        // become null.
        if (dbproperties == null) {
            dbproperties = new Properties();
        }

        dbDriver = dbproperties.getProperty("db.driver");
        dbUrl = dbproperties.getProperty("db.url");
        dbUsername = dbproperties.getProperty("db.username");
        dbPassword = dbproperties.getProperty("db.password");

        LOG.debug("Database Driver: " + dbDriver);
        LOG.debug("Database Url   : " + dbUrl);
    }

    public static JdbcMySQLUtility getInstance() {
        return instance;
    }

    public Connection getConnection() throws JdbcException {
        Connection connection = null;

        try {
            // The driver is instantiated and registered with DriverManager on every call, not
            // once; any load or connect failure is wrapped in JdbcException with its cause.
            Driver mDBDriver = (Driver) Class.forName(dbDriver).newInstance();
            DriverManager.registerDriver(mDBDriver);
            connection = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);
        }
        catch (InstantiationException e) {
            throw new JdbcException(e);
        }
        catch (IllegalAccessException e) {
            throw new JdbcException(e);
        }
        catch (ClassNotFoundException e) {
            throw new JdbcException(e);
        }
        catch (SQLException e) {
            throw new JdbcException(e);
        }

        return connection;
    }

    /**
     * Returns null when the resource is not on the classpath and throws IOException only if
     * reading fails; the stream is closed either way.
     */
    private static Properties getProperties(String file) throws IOException {
        LOG.debug("Loading properties from file: " + file);

        Properties props = new Properties();
        InputStream in = JdbcMySQLUtility.class.getResourceAsStream(file);
        if (in == null) {
            LOG.error("Could not find database properties file:" + file + ".  Please make sure it is in the CLASSPATH.");
            return null;
        }

        try {
            props.load(in);
        }
        finally {
            in.close();
        }

        return props;
    }

}
