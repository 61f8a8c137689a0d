/*
 * Opens and caches one H2-based JDBC connection for the application and prepares its schema.
 * getConnection reads db.properties from the classpath, falling back to built-in defaults, and
 * connects. When the REPOSITORY table exists and the "delete" property is false, it reconnects on
 * that schema and runs the numbered update scripts from the version stored in DB_VERSION;
 * otherwise it runs db.sql to create the schema. isCreated records that the creation script ran so
 * that loadFilters seeds the filters once afterwards. runScript and closeConnection work on the
 * cached connection, so getConnection must have succeeded first, and the synchronized public
 * methods share the static connection field.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.common.SearcherConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.h2.tools.RunScript;

/**
 *  A utility which responsible for db initialization.
 */
public final class JdbcUtility {
    
    /** Logger. */
    private static final Logger LOG = Logger.getLogger(JdbcUtility.class);
    
    /** Properties file. */
    private static final String PROPS_FILE = "/com/fendenor/searcher-service/"
                                                            + "db.properties";
    
    /** Scripts directory. */
    private static final String SCRIPT_PATH = "/com/fendenor/searcher-service/";
    
    /** Script file name. */
    private static final String SCRIPT_FILE = "db.sql";
    
    /** A cached connection object. */
    private static Connection connection = null;
    
    /**
     * A flag that indicates whether the db was created or not.
     */
    private static boolean isCreated = false;
    
    /**
     * Close JDBC connection.
     */
    public static synchronized void closeConnection() {
        
        try {

            // Closes only an open connection. Clearing the field afterwards makes the next
            // getConnection build a new connection.
            if (connection != null && !connection.isClosed()) {

                connection.close();
            }
            connection = null;

        } catch (SQLException e) {

            LOG.error(e);
            // The cached connection is dropped even when close fails, so a later getConnection
            // still reconnects.
            connection = null;
        }
    }
     
    /**
     * Create a JDBC {@link Connection} object.
     * 
     * @return A {@link Connection} object, null if failed.
     */
    public static synchronized Connection getConnection() {
        
        // The cached connection is returned as is, without checking whether it has been closed.
        if (connection != null) {
           
            return connection;
        }
        
        Properties prop = loadProperties();
        Reader reader = null;
        Connection con = null;
        
        try {
            
            // Loading the driver class registers it with DriverManager. If the class is missing,
            // null is returned and nothing is cached.
            String driver = prop.getProperty("driver", "org.h2.Driver");
            Class.forName(driver);    
        } catch (ClassNotFoundException e) {
            
            LOG.error(e);
            return null;
        }

        try {
            
            // With the defaults and a default path P, the connection URL becomes "jdbc:h2:" + P +
            // "db" + separator + "MV_SEARCHER_SERVICE".
            String url = prop.getProperty("url", "jdbc:h2:");
            url += SearcherConfigurator.getDefaultPath()  
                              + "db" + File.separator;
            String username = prop.getProperty("username", "sa");
            String password = prop.getProperty("password", "");
            String databaseName = 
                prop.getProperty("database_name", "MV_SEARCHER_SERVICE");
            
            con = DriverManager.
                                getConnection(url + databaseName, username,
                                        password);
            LOG.debug(url  + databaseName);
            
            // Check if database exists or not
            DatabaseMetaData meta = con.getMetaData();
            // The REPOSITORY table in the databaseName schema is the marker for an existing
            // database.
            ResultSet res = meta.getTables(null, databaseName, "REPOSITORY", 
                    new String[]{"TABLE"});
            
            // If the "delete" property is true, the db is recreated
            // on every run
            boolean isDelete = 
                Boolean.parseBoolean(prop.getProperty("delete", "true"));
            
            // "delete" defaults to "true", so without that property the create branch runs on
            // every start even when REPOSITORY exists.
            if (res.next() && !isDelete) {
                
                // Database exists
                LOG.debug("Db found, check the version");
                res.close();
                // Reconnects with ";schema=" so that the unqualified table names in the update
                // scripts and DAOs resolve inside databaseName.
                con.setCatalog(databaseName);
                con.close();
                // Set to false so that loadFilters does not seed filters into an existing
                // database.
                isCreated  = false;
                con = DriverManager.
                        getConnection(url + databaseName + ";schema=" 
                                + databaseName, username, password);
                // Any exception from the updates is caught by the generic catch below; connection
                // then stays null and con is closed in the finally block.
                checkForUpdates(databaseName, con);
                LOG.debug("Using db: " + databaseName);
            } else {
                
                res.close();
                LOG.debug("No db found, create");
                URL script = 
                    JdbcUtility.class.getResource(SCRIPT_PATH + SCRIPT_FILE);
                // If db.sql is not on the classpath, script is null, and the exception raised here
                // is caught below, leaving connection null.
                reader = new InputStreamReader(script.openStream());
                
                RunScript.execute(con, reader);
                LOG.debug("db created");
                // Makes the next loadFilters call fill the newly created database.
                isCreated = true;
            }
            
            LOG.debug("Db ready to use");
            // The connection is cached only after setup succeeds, which the finally block uses to
            // decide whether to close con.
            connection = con;
            
        } catch (SQLException e) {
            
            LOG.error(e);
        } catch (IOException e) {
            
            LOG.error(e);
        } catch (Exception e) {
            
            LOG.error(e);
        } finally {
            
            // Close resources
            if (connection == null && con != null) {
                
                try {
                    con.close();
                } catch (SQLException e) {
                    
                    LOG.error(e);
                }
            }
            if (reader != null) {
                
                try {
                    reader.close();
                } catch (IOException e) {
                   
                    LOG.error(e);
                }
            }
        }
        
        // Returns null after any failure, and a later call retries the whole setup.
        return connection;
    }
    
    /**
     * Run the numbered update scripts, starting at the given version,
     * until no further script is found.
     */
    private static void runUpdates(final int currentVersion, 
            final Connection con) throws Exception {
        
        String postName = ".sql";
        // For example, version 3 tries db3.sql, then db4.sql and so on, stopping at the first
        // missing resource. The script whose number equals the current version is run too.
        int version = currentVersion;
        String preName = SCRIPT_PATH + "db";
        URL script = 
            JdbcUtility.class.getResource(preName + (version) + postName);
        Reader reader = null;
        
        while (script != null) {
            
            try {
                
                reader = new InputStreamReader(script.openStream());
                RunScript.execute(con, reader);
            } catch (Exception e) {
                
                // The exception is rethrown after the finally block closes the reader, so the
                // remaining scripts are not run.
                throw e;
            } finally {
                
                if (reader != null) {
                    
                    reader.close();
                }
            }
            
            ++version;
            script = 
                JdbcUtility.class.getResource(preName 
                                                + (version) 
                                                + postName);
        }
    }
    
    /**
     * Check whether the version table exists.
     */
    private static boolean isVersion(final String databaseName, 
            final Connection con) throws SQLException {
        
        DatabaseMetaData meta = con.getMetaData();
        // Looks for DB_VERSION in the given schema only.
        ResultSet res = meta.getTables(null, databaseName, "DB_VERSION", 
                new String[]{"TABLE"});
        
        boolean found = res.next();
        res.close();
        return found;
    }
    
    /**
     * Read the current db version and run the pending updates.
     */
    private static void checkForUpdates(final String databaseName, 
            final Connection con) throws Exception {
        
        // Stays 0 when DB_VERSION is missing or empty, so the updates start from db0.sql.
        int currentVersion = 0;
        
        if (!isVersion(databaseName, con)) {
        
            LOG.debug("Version isn't set yet, run all updates");
        } else {
            
            LOG.debug("Version set, get version");
            PreparedStatement ps = 
                con.prepareStatement("select * from DB_VERSION");
            ResultSet res = ps.executeQuery();
            // Only the first row's VERSION value is used.
            if (res.next()) {
                
                LOG.debug("No version set");
                currentVersion = res.getInt("VERSION");
            }
            res.close();
            ps.close();
        }
       
        LOG.debug("Current version: " + currentVersion);
        runUpdates(currentVersion, con);
    }
    
   
    /**
     * Utility class cannot be instantiated.
     */
    private JdbcUtility() {
    }
    
    /**
     * Load the filters into the database.
     */
    public static synchronized void loadFilters() {
        
        // The flag is cleared before reading, so filters are loaded at most once per database
        // creation.
        if (isCreated) {
            
            isCreated = false;
            FiltersInitializer filtersInit = new FiltersInitializer();
            filtersInit.read();
        }
    }

    /**
     * Run a sql script.
     * 
     * @param scriptUrl The script url.
     * @return True if the script has been executed successfully, false
     *         otherwise.
     */
    public static synchronized boolean runScript(final URL scriptUrl) {

        // Uses only the cached connection and never opens one, so getConnection must have
        // succeeded first.
        if (connection == null) {

            return false;
        }

        // Create reader
        Reader reader = null;
        try {

            reader = new InputStreamReader(scriptUrl.openStream());
        } catch (Exception e) {

            LOG.error(e);
            return false;
        }

        // Run the script
        try {

            RunScript.execute(connection, reader);
        } catch (SQLException e) {

            LOG.error(e);
            return false;
        } finally {

            // Close reader
            try {

                // Reached only after the reader was opened, so reader is never null here.
                reader.close();
            } catch (Exception e) {

                LOG.error(e);
            }
        }

        
        return true;
    }

    /**
     * Load the properties file.
     * 
     * @return A {@link Properties} object
     */
    public static Properties loadProperties() {
        
        // A missing resource gives an empty Properties, which makes getConnection use all of its
        // defaults.
        InputStream is = 
            JdbcUtility.class.getResourceAsStream(PROPS_FILE);
        
        Properties prop = new Properties();
        
        if (is == null) {
            
            return prop;
        }
        
        try {
            
            // If loading fails partway, the keys read before the error are kept and returned.
            prop.load(is);
        } catch (IOException e) {
            
            LOG.error(e);
        } finally {
            
            try {
                
                is.close();
            } catch (IOException e) {
               
                LOG.error(e);
            }
        }
        
        return prop;
    }
}
