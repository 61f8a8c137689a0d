/*
 * Opens and caches one H2 connection for the whole application, reading driver, url, credentials,
 * database name and a delete flag from a bundled properties file. getConnection reuses the
 * existing schema when a BINDER table is found and deletion is off; otherwise it runs the bundled
 * SQL script on the new connection. The cached connection is stored only after these steps
 * succeed, so a failure returns null and a later call tries again.
 */
package com.fendenor.irisd.persistence.jdbc;

import com.fendenor.irisd.util.Utility;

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

public final class JdbcUtility
{
    
    private static final Logger LOG = Logger.getLogger(JdbcUtility.class);
    
    private static final String PROPS_FILE = "/com/fendenor/irisd/db/diris-db.properties";
    
    private static final String SCRIPT_FILE = "/com/fendenor/irisd/db/diris-db.sql";
    
    /**
     * Null until a connection has been fully set up; after that each call returns this same
     * instance.
     */
    private static Connection connection = null;
    
    private JdbcUtility()
    {
        
    }
    
    /**
     * Synchronized so that two concurrent first calls cannot both open and initialize the
     * database.
     */
    public static synchronized Connection getConnection()
    {
        
        LOG.debug("Get the connection");
        
        if (connection != null)
        {
            return connection;
        }
        
        Properties properties = loadProperties();
        Reader readerP = null;
        
        try
        {
            String driver = properties.getProperty("driver", "org.h2.Driver");
            Class.forName(driver);
        }
        catch (ClassNotFoundException cnfe)
        {
            LOG.debug(cnfe);
            // A missing driver class yields null rather than an exception, so callers must check
            // the result.
            return null;
        }
        
        try
        {
            // With default properties this is "jdbc:h2:" + the application path + "/diris-db/",
            // and the database name is appended when connecting, e.g.
            // jdbc:h2:<path>/diris-db/MV_DESKTOP_IRIS.
            String url = properties.getProperty("url", "jdbc:h2:") + Utility.getPath() + "/diris-db/";
            String username = properties.getProperty("username", "sa");
            String password = properties.getProperty("password", "");
            String databaseName = properties.getProperty("database_name", "MV_DESKTOP_IRIS");
            LOG.debug(url + databaseName);
            
            Connection conn = DriverManager.getConnection(url + databaseName, username, password);
            DatabaseMetaData metaData = conn.getMetaData();
            ResultSet resultSet = metaData.getTables(null, databaseName, "BINDER", new String[] { "TABLE" });
            // Defaults to true, so unless the properties set delete=false the script branch runs
            // on the first connection even when the table already exists.
            boolean isDelete = Boolean.parseBoolean(properties.getProperty("delete", "true"));
            
            // Reuse needs both a BINDER table in the schema named after the database and deletion
            // switched off.
            if (resultSet.next() && !isDelete)
            {
                LOG.debug("Db found and set, start using");
                resultSet.close();
                conn.setCatalog(databaseName);
                conn.close();
                // Reopened with a schema parameter so later statements that use unqualified table
                // names such as Binder resolve inside that schema.
                conn = DriverManager.getConnection(url + databaseName + ";schema=" + databaseName, username, password);
                
                LOG.debug("Using db: " + databaseName);
            }
            else
            {
                resultSet.close();
                LOG.debug("No db found, create: " + isDelete);
                
                URL url2 = JdbcUtility.class.getResource(SCRIPT_FILE);
                readerP = new InputStreamReader(url2.openStream());
                // The reader is closed in the finally block whether or not the script succeeds.
                RunScript.execute(conn, readerP);
                
                LOG.debug("db created");
            }
            
            LOG.debug("Check for db updates");
            
            LOG.debug("Db ready to use");
            
            connection = conn;
        }
        catch (SQLException sqle)
        {
            LOG.error(sqle);
        }
        catch (IOException ioe)
        {
            LOG.error(ioe);
        }
        finally
        {
            if (readerP != null)
            {
                try
                {
                    readerP.close();
                }
                catch (IOException ioe)
                {
                    LOG.error(ioe);
                }
            }
        }
        
        return connection;
        
    }
    
    /**
     * Returns an empty Properties when the resource is missing, so each getProperty call in
     * getConnection falls back to its default; a read error is only logged and whatever was loaded
     * is returned.
     */
    public static Properties loadProperties()
    {
        
        InputStream inputStream = JdbcUtility.class.getResourceAsStream(PROPS_FILE);
        Properties properties = new Properties();
        
        if (inputStream == null)
        {
            LOG.error("Couldn't find properties file, using defaults");
            return properties;
        }
        
        try
        {
            properties.load(inputStream);
        }
        catch (IOException ioe)
        {
            LOG.error(ioe);
        }
        finally
        {
            try
            {
                inputStream.close();
            }
            catch (IOException ioe)
            {
                LOG.error(ioe);
            }
        }
        
        return properties;
        
    }
    
}
