/*
 * Holds the engine language setting as a process-wide singleton. The constructor runs once when
 * the class loads. It reads a language.properties file from the classpath if the file is present.
 * getLanguage falls back to English when there is no value. setLanguage changes only the in-memory
 * copy.
 */
package com.fendenor.searcher.engine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public final class EngineLanguage {
    
    private static final Logger LOG = Logger.getLogger(EngineLanguage.class);

    private static final String PROPERTY_NAME = "language";

    private static final String DEFAULT_LANGUAGE = "English";

    /**
     * Eager singleton: the properties file is read once per class loader, and later edits to the
     * file are not seen.
     */
    private static final EngineLanguage instance = new EngineLanguage();

    private final Properties properties = new Properties();

    private EngineLanguage() {

        // Uses an absolute classpath path; a null stream means the resource is absent, which is
        // not treated as an error.
        final InputStream inputStream = EngineLanguage.class
                .getResourceAsStream("/com/fendenor/searcher-service/language.properties");

        if (inputStream != null) {
            try {
                // A failed load is only logged, so properties may be empty or partly filled and
                // getLanguage still answers with the default for a missing key.
                properties.load(inputStream);
            } catch (final IOException e) {
                LOG.error(e);
            } finally {
                // The stream is closed whether loading succeeded or not, and a close failure is
                // logged rather than thrown.
                try {
                    inputStream.close();
                } catch (final IOException e) {
                    LOG.error(e);
                }
            }
        } else {
            LOG.debug("Using default language");
        }
    }

    public static EngineLanguage getInstance() {
        return instance;
    }

    public String getLanguage() {
        // Returns the stored language or English when no language key was loaded or set.
        return properties.getProperty(PROPERTY_NAME, DEFAULT_LANGUAGE);
    }

    public void setLanguage(final String language) {
        // Updates memory only; nothing is written back to the properties file.
        properties.setProperty(PROPERTY_NAME, language);
    }

}
