package com.fendenor.webcrawler.common;

import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;

import org.apache.log4j.Logger;

/**
 * Stateless singleton that builds DataService implementations through reflection, so this package
 * needs no compile-time dependency on them.
 */
public final class DataServiceFactory {

    private static final Logger LOG = Logger
            .getLogger(DataServiceFactory.class);

    /**
     * Created eagerly when the class loads, so getFactory never returns null.
     */
    private static DataServiceFactory factory = new DataServiceFactory();

    public static DataServiceFactory getFactory() {
        return factory;
    }

    // Don't allow instantiation
    private DataServiceFactory() {
    }
 
    /**
     * Creates a specific implementation of the DataService (i.e. one
     * that uses a database or some other data source).
     * 
     * @return A DataService that can access some type of backing store.
     */    
    public DataService createService()
            throws CrawlerDataServiceUnavailableException {
        // Builds the class name com.fendenor.webcrawler.dataservice.DataServiceImpl.
        String serviceType = "dataservice";
        return createService(serviceType);
    }

    /**
     * Creates a specific implementation of the DataService (i.e. one
     * that uses a database or some other data source).
     * 
     * @param serviceType
     *            The package name of the DataService implementation
     * @return A DataService that can access some type of backing store,
     *         or null if the loaded class is not a DataService.
     */
    private DataService createService(String serviceType)
            throws CrawlerDataServiceUnavailableException {
        StringBuffer buf = new StringBuffer();
        buf.append("com.fendenor.webcrawler." + serviceType + ".DataServiceImpl");

        DataService dataService = null;

        try {
            // The cast is unchecked and performs no runtime check, which is why the instanceof
            // test below is needed.
            Class<DataService> serviceClass = (Class<DataService>)Class.forName(buf.toString());
            // Requires an accessible no-argument constructor. Missing access or an abstract class
            // lands in the catch blocks below.
            Object obj = serviceClass.newInstance();
            // A loaded class that is not a DataService produces null rather than an exception, so
            // callers must check for null.
            if (obj instanceof DataService) { 
                dataService = (DataService)obj;
            }
        } catch (ClassNotFoundException e) {
            LOG.error("FAILURE TO CREATE SERVICE: " + buf.toString());
            LOG.error("ClassNotFoundException");
            throw new CrawlerDataServiceUnavailableException(e);
        } catch (IllegalAccessException e) {
            LOG.error("FAILURE TO CREATE SERVICE: " + buf.toString());
            LOG.error("IllegalAccessException");
            throw new CrawlerDataServiceUnavailableException(e);
        } catch (InstantiationException e) {
            LOG.error("FAILURE TO CREATE SERVICE: " + buf.toString());
            LOG.error("InstantiationException");
            throw new CrawlerDataServiceUnavailableException(e);
        }
        return dataService;
    }
}
