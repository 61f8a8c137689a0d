package com.fendenor.irisd.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class that retrieves application properties
 * 
 *
 */
public class ApplicationProperties {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(ApplicationProperties.class);
	
	/**
	 * Path of the properties file
	 */
	private static final String PROPERTIES_PATH = "/properties/application.properties";

	/**
	 * Application {@link Properties}
	 */
	private static Properties properties = null;

	/**
	 * Private default constructor
	 */
	private ApplicationProperties() {
		
		
		
	}
	/**
	 * Get a String value from a {@link Properties} object
	 * 
	 * @param propertyName
	 *            - The name of the property to retrieve
	 * @param safety
	 *            - The "safety" value to use if the property name can not be
	 *            found
	 * 
	 * @return the value, or the safety value if it can not be found
	 */
	public static synchronized String getString(final String propertyName,
			final String safety) {

		// A null name returns the safety value without reading the file.
		if (propertyName == null) {
			return safety;
		}

		// The file is read only on the first call. If the resource is missing or fails to load,
		// the properties stay empty and are not read again, so every later lookup returns the
		// safety value.
		if (properties == null) {

			properties = new Properties();
			InputStream inputStream = ApplicationProperties.class
					.getResourceAsStream(PROPERTIES_PATH);

			if (inputStream != null) {

				try {
					properties.load(inputStream);
				} catch (IOException exception) {
					LOG.error(exception);
				} finally {
					try {
						inputStream.close();
					} catch (IOException exception) {
						LOG.error(exception);
					}
				}

			}

		}

		return properties.getProperty(propertyName, safety);

	}

	/**
	 * Get a boolean value from a {@link Properties} object
	 * 
	 * @param propertyName
	 *            - The name of the property to retrieve
	 * @param safety
	 *            - The "safety" value to use if the property name can not be
	 *            found
	 * 
	 * @return the boolean value
	 */
	public static boolean getBoolean(final String propertyName,
			final boolean safety) {

		// Passing null as the safety value lets a missing key be told apart from a key that is
		// present.
		String value = getString(propertyName, null);

		if (value == null) {
			return safety;
		} else {
			// A value other than "true" (in any case) gives false, not the safety value.
			return Boolean.parseBoolean(value);
		}

	}

	/**
	 * Get an integer value from a {@link Properties} object
	 * 
	 * @param propertyName
	 *            - The name of the property to retrieve
	 * @param safety
	 *            - The "safety" value to use if the property name can not be
	 *            found
	 * 
	 * @return the integer value
	 */
	public static int getInt(final String propertyName, final int
			safety) {

		String value = getString(propertyName, null);

		if (value == null) {
			return safety;
		} else {
			// A value that is present but not a number throws NumberFormatException instead of
			// falling back to the safety value.
			return Integer.parseInt(value);
		}

	}


}
