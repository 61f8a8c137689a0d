package com.fendenor.searcher.rest.search;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Settings of the search web service and its client, read once from the classpath file
 * /com/fendenor/searcher-service/rest.properties. Keys: "max" (hit cap of a search), "timeout"
 * (client connect timeout in ms), "host" and "port" (where SearchServer listens).
 */
public final class RestProperties {

    private static final Logger LOG = Logger.getLogger(RestProperties.class);
    private static final String PROPS_FILE = "/com/fendenor/searcher-service/rest.properties";
    private static Properties properties = null;

    private RestProperties() {
    }

    private static synchronized Properties getProperties() {
        if (properties == null) {
            properties = new Properties();
            InputStream inputStream = RestProperties.class.getResourceAsStream(PROPS_FILE);
            if (inputStream != null) {
                try {
                    properties.load(inputStream);
                } catch (IOException e) {
                    LOG.error(e);
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        LOG.error(e);
                    }
                }
            }
        }
        return properties;
    }

    /**
     * Gets an integer property, or safety when it is not set.
     */
    public static int getInt(final String key, final int safety) {
        final String value = getString(key, null);
        if (value == null) {
            return safety;
        }
        return Integer.parseInt(value.trim());
    }

    /**
     * Gets a property, or safety when it is not set. A system property of the same name wins.
     */
    public static String getString(final String key, final String safety) {
        return System.getProperty("rest." + key, getProperties().getProperty(key, safety));
    }
}
