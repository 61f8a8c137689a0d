package com.fendenor.webcrawler.serviceapi;

import com.fendenor.webcrawler.serviceapi.exceptions.WebCrawlerServiceUnavailableException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Instantiates appropriate implementation of the WebCrawlerService
 * implementation.
 */
public final class WebCrawlerServiceFactory
{
    // Log4j Logger
    private static final Logger LOG =
        Logger.getLogger (WebCrawlerServiceFactory.class);
    
    // Static Instance
    private static WebCrawlerServiceFactory factory =
        new WebCrawlerServiceFactory ();

    // Properties
    private static Properties props;

    /**
     * Singleton access.
     * 
     * @return Instance of this WebCrawlerServiceFactory.
     */
    public static WebCrawlerServiceFactory getInstance ()
    {
        return factory;
    }

    /**
     * Private constructor.
     */
    private WebCrawlerServiceFactory ()
    {

    }

    /**
     * Returns an instance of a WebCrawlerService implementation based on the
     * <b>service.type</b> property in the following properties file:
     * webcrawler-service.properties
     * 
     * @return instance of a WebCrawlerService implementation
     */
    public WebCrawlerService createService ()
            throws WebCrawlerServiceUnavailableException
    {
        // The leading slash makes the path absolute, so it is looked up from the classpath root
        // rather than from this class's package.
        String propertiesFile =
            "/com/fendenor/webcrawler/webcrawler-service.properties";

        String serviceType = null;

        try
        {
            // load the properties
            serviceType =
                getProperties (propertiesFile).
                    getProperty("service.type");
        }
        catch (IOException e)
        {
            // On a read failure serviceType stays null, so the class name built below uses the
            // package segment null.
            e.printStackTrace ();
        }

        return createService (serviceType);
    }

    /**
     * Returns an instance of a WebCrawlerService based on the service.type
     * property in the webcrawler-service properties file.
     * 
     * @param serviceType
     *            package part of the implementation to create
     * @return instance of a WebCrawlerService based on the property configuration
     */
    private WebCrawlerService createService (String serviceType)
            throws WebCrawlerServiceUnavailableException
    {
        // The name is com.fendenor.webcrawler.<service.type>.CrawlerServiceImpl. For example,
        // service.type=local gives com.fendenor.webcrawler.local.CrawlerServiceImpl.
        StringBuffer buf = new StringBuffer ();
        buf.append ("com.fendenor.webcrawler.");
        buf.append (serviceType);
        buf.append (".CrawlerServiceImpl");

        WebCrawlerService webcrawlerService = null;

        try
        {
            Class<WebCrawlerService> serviceClass =
                (Class<WebCrawlerService>) Class.forName (buf.toString ());

            // newInstance needs an accessible no-argument constructor. Without one,
            // IllegalAccessException or InstantiationException is wrapped below.
            Object obj = serviceClass.newInstance ();

            // The cast above is unchecked, so a loaded class that does not implement
            // WebCrawlerService reaches this point and the method returns null instead of
            // throwing.
            if (obj instanceof WebCrawlerService)
            {
                webcrawlerService = (WebCrawlerService) obj;
            }
        }
        catch (ClassNotFoundException e)
        {
            LOG.error ("FAILURE TO CREATE SERVICE: " + buf.toString ());
            LOG.error ("ClassNotFoundException");
            throw new WebCrawlerServiceUnavailableException (e);
        }
        catch (IllegalAccessException e)
        {
            LOG.error ("FAILURE TO CREATE SERVICE: " + buf.toString ());
            LOG.error ("IllegalAccessException");
            throw new WebCrawlerServiceUnavailableException (e);
        }
        catch (InstantiationException e)
        {
            LOG.error ("FAILURE TO CREATE SERVICE: " + buf.toString ());
            LOG.error ("InstantiationException");
            throw new WebCrawlerServiceUnavailableException (e);
        }

        return webcrawlerService;
    }

    /**
     * Loads the Properties from the properties file or returns the cached
     * Properties if already loaded.
     * 
     * @param file
     *            path to the properties file to load
     * @return the loaded properties, empty if the file could not be found
     * @throws IOException
     *             if there is an error while loading the properties
     */
    private static Properties getProperties (String file) throws IOException
    {
        // The result is cached in a static field after the first call. A missing file gives an
        // empty Properties, on the first call as on later ones.
        if (props == null)
        {
            props = new Properties ();

            InputStream in =
                WebCrawlerServiceFactory.class.getResourceAsStream (file);

            if (in == null)
            {
                LOG.error ("Could not find properties file:"
                    + file + ".  Please make sure it is in the "
                    + "CLASSPATH.");
                return props;
            }

            try
            {
                props.load (in);
            }
            finally
            {
                in.close ();
            }
        }

        return props;
    }
}
