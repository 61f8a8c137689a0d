/*
 * Provides one shared H2 connection for the whole process, using settings read from a classpath
 * properties file when the singleton is built. getConnection opens it lazily: it picks the Unix or
 * Windows URL from os.name, runs the bundled creation script when the database has no tables,
 * otherwise reconnects with the configured schema, then runs an optional update script.
 * closeConnection commits and closes, and the next getConnection starts over.
 */
package com.fendenor.webcrawler.dataservice.persistence.jdbc;

import com.fendenor.webcrawler.dataservice.persistence.exception.JdbcException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.h2.tools.RunScript;

public final class JdbcH2Utility {
    private static final Logger LOG = Logger.getLogger(JdbcH2Utility.class);

    /**
     * Upper-cased once at class load so the checks in the constructor ignore case; "Linux" becomes
     * "LINUX", which contains "NUX".
     */
    private static final String OS = System.getProperty("os.name").toUpperCase();

    private String dbDriver;

    private String dbUrl;

    private String dbUsername;

    private String dbPassword;

    private String dbCreateScript;

    private String schemaName;

    private String updateFile;

    /**
     * Static and shared by all callers; reused while open, and set to null by closeConnection so
     * it is rebuilt.
     */
    private static Connection connection;

    private static JdbcH2Utility instance = new JdbcH2Utility();

    private JdbcH2Utility() {
        String propertiesFile = "/com/fendenor/webcrawler/server/persistence/jdbc/h2.properties";

        Properties dbproperties = null;
        try {
            dbproperties = getProperties(propertiesFile);
        }
        catch (IOException e) {
            LOG.error("ERROR - Unable to load database properties.");
        }
        // A missing file or a read error leaves dbproperties null; an empty Properties is used
        // instead, so every setting below is null rather than the constructor failing.
        if (dbproperties == null) {
            dbproperties = new Properties();
        }

        dbDriver = dbproperties.getProperty("db.driver");
        // The Windows URL is the default; only an os.name containing NUX or NIX switches to
        // db.unixurl, so a name like "MAC OS X" keeps the Windows URL.
        dbUrl = dbproperties.getProperty("db.windowsurl");

        // Detect OS and set URL
        if ((OS.contains("NUX") || (OS.contains("NIX")))) {
            dbUrl = dbproperties.getProperty("db.unixurl");
        }

        dbUsername = dbproperties.getProperty("db.username");
        dbPassword = dbproperties.getProperty("db.password");
        dbCreateScript = dbproperties.getProperty("db.sqlscript");
        schemaName = dbproperties.getProperty("db.schemaname");
        updateFile = dbproperties.getProperty("db.updatefile");

        LOG.debug("dbDriver: " + dbDriver);
        LOG.debug("dbUrl: " + dbUrl);
        LOG.debug("dbUsername: " + dbUsername);
        LOG.debug("dbCreateScript: " + dbCreateScript);
        LOG.debug("schemaName: " + schemaName);
        LOG.debug("updateFile: " + updateFile);
    }

    public static JdbcH2Utility getInstance() {
        return instance;
    }

    public Connection getConnection() throws JdbcException {
        try {
            // Setup runs only when there is no open connection; an open one is returned unchanged,
            // so the scripts below run once per fresh connection.
            if (connection == null || connection.isClosed()) {
                boolean isDbCreated = false;
                Class.forName(dbDriver).newInstance();
                connection = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);

                // Check whether any tables exist. If so, reconnect with the schema name
                // added to the connection line
                DatabaseMetaData dbmd = connection.getMetaData();
                String[] types = { "TABLE" };
                ResultSet resultSet = dbmd.getTables(null, null, "%", types);

                // Check for existing tables
                if (resultSet.next()) {
                    // Any existing table marks the database as already created; the first
                    // connection is closed and reopened with the schema appended, so for a schema
                    // name CRAWLER the URL becomes dbUrl + ";SCHEMA=CRAWLER".
                    resultSet.close();
                    resultSet = null;

                    // Database exist already
                    isDbCreated = true;
                    connection.close();
                    connection = DriverManager.getConnection(dbUrl + ";SCHEMA=" + schemaName,
                                                             dbUsername,
                                                             dbPassword);
                } else {
                    resultSet.close();
                }

                // Create the database
                if (!isDbCreated) {
                    // Only an empty database gets here; the creation script is a classpath
                    // resource, run on the first connection, which is not reopened with the schema
                    // suffix.
                    URL scriptURL = JdbcH2Utility.class.getResource(instance.dbCreateScript);
                    Reader scriptReader = new InputStreamReader(scriptURL.openStream());
                    RunScript.execute(connection, scriptReader);
                    scriptReader.close();
                }

                // If no filename set in properties then no database update is
                // performed
                if (updateFile != null && !updateFile.equalsIgnoreCase("")) {
                    // The update file is a file-system path read as UTF-8, not a classpath
                    // resource; it runs after either branch above, so it is applied again on each
                    // fresh connection.
                    FileInputStream fis = new FileInputStream(updateFile);
                    InputStreamReader isr = new InputStreamReader(fis, "UTF8");
                    try {
                        RunScript.execute(connection, isr);
                    } finally {
                        isr.close();
                    }
                }
            }
        }
        catch (InstantiationException e) {
            // Each failure is printed, logged with only its type name at debug level and rethrown
            // as JdbcException; the IOException case keeps just a fixed message without the cause.
            e.printStackTrace();
            LOG.debug("InstantiationException");
            throw new JdbcException(e);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
            LOG.debug("IllegalAccessException");
            throw new JdbcException(e);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
            LOG.debug("ClassNotFoundException");
            throw new JdbcException(e);
        }
        catch (SQLException e) {
            e.printStackTrace();
            LOG.debug("SQLException");
            throw new JdbcException(e);
        }
        catch (IOException e) {
            e.printStackTrace();
            LOG.debug("IOException");
            throw new JdbcException("Error reading the SQL creation script.");
        }

        return connection;
    }

    /**
     * Returns null when the resource is missing, which the constructor handles like a read error.
     */
    private static Properties getProperties(String file) throws IOException {
        Properties props = new Properties();
        InputStream in = JdbcH2Utility.class.getResourceAsStream(file);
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

    public void closeConnection() throws JdbcException {
        try {
            // Commits first so pending work is kept; clearing the field makes the next
            // getConnection reopen and redo the setup checks.
            connection.commit();
            connection.close();
            connection = null;
        }
        catch (SQLException e) {
            throw new JdbcException("Error closing DB connection.");
        }
    }
}
