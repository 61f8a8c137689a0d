package com.fendenor.searcher.common;

import com.fendenor.searcher.repository.Repository;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Utility class to do standard function, such as:
 * load properties file & get it, get os type, setting default path, etc. 
 */
public final class SearcherConfigurator {

	private static final Logger LOG = Logger
			.getLogger(SearcherConfigurator.class);

	private static final String DEFAULT_PROPS_FILE = "/com/fendenor/searcher-service/default/searcher.properties";
	private static final String CLIENT_PROPS_FILE = "/com/fendenor/searcher-service/searcher.properties";
	private static final String BOOST_PREFIX = "boost.";
	private static final String HIERARCHY_SPLITTER = "*";
	/**
	 * Wrapping "*" in a character class lets String.split treat it as a literal, not as a regex
	 * quantifier.
	 */
	private static final String SPLITTER_PATTERN = "["
			+ HIERARCHY_SPLITTER + "]";

	private static String osName = null;
	private static Properties properties = null;
	private static String defaultUserPath = null;
	private static String defaultPath = null;

    private SearcherConfigurator() {
	}

    /**
     * Get a boolean property value
     */
	public static boolean getBoolean(String name, boolean safety) {
		// if name is null this should fail
		String value = getProperties().getProperty(name);
		if (value == null) {
			return safety;
		}

		// if it fails to load, return false
		return Boolean.parseBoolean(value);
	}

	/*
	 * Get a user defined path for index stores If not set the path in settings
	 * is used. 
	 */
	private static synchronized String getUserDefaultPath() {
		return defaultUserPath;
	}

    /**
     * Get default path for index stores
     */
	public static synchronized String getDefaultPath() {
		String path = getUserDefaultPath();
		if (path != null) {
			return path;
		}

		if (defaultPath != null) {
			return defaultPath;
		}

		if (properties == null) {
			loadProperties();
		}

		String newPath = properties.getProperty("store_path", "./index/");
		File file = new File(newPath);
		// The path ends with File.separator so getIndexPath can append the id directly, e.g.
		// "/data/index/" + 42 gives "/data/index/42".
		defaultPath = SearcherUtil.getPath(null, file, File.separator);
		return defaultPath;
	}

	public static String getHierarchySplitter() {
		return HIERARCHY_SPLITTER;
	}

    /**
     * Get a path of where to store indecies for a Repository
     */
	public static String getIndexPath(Repository repository) {
		return getIndexPath(repository.getId());
	}

    /**
     * Get a path of where to store indexes for a repository
     */
	public static String getIndexPath(long repositoryId) {
		return getDefaultPath() + repositoryId;
	}

    /**
     * Get an integer property
     */
	public static int getInt(String name, int safety) {
		// if name is null this should fail
		String value = getProperties().getProperty(name);
		if (value == null) {
			return safety;
		}

		// if Integer.parseInt fails, a NumberFormatException is thrown
		// if the value isn't a valid int.
		return Integer.parseInt(value);
	}

    /**
     * Get Operating System Name
     */
	private static synchronized String getOs() {
		if (osName == null) {
			// A JVM without os.name is treated as Windows.
			osName = System.getProperty("os.name", "Windows");
		}

		return osName;
	}

	/**
	 * Retrieves properties from searcher
	 * 
	 * @return Properties object
	 */
	public static synchronized Properties getProperties() {
		if (properties == null) {
			loadProperties();
		}

		return properties;
	}

	/**
	 * Returns the String value, or null when the key is absent.
	 */
	public static Object getValue(String name) {
		// if name is null this should fail
		return getProperties().getProperty(name);
	}
	
	public static String getSplitterPattern() {
		return SPLITTER_PATTERN;
	}

    /**
     * Get a String property
     */
	public static String getString(String name, String safety) {
		String value = getProperties().getProperty(name);
		if (value == null) {
			return safety;
		}

		return value;
	}

	/**
	 * Get the Boost value for a field
	 */
	public static float getBoost(String name, float safety) {
		// Keys carry the "boost." prefix, e.g. getBoost("title", 1f) reads "boost.title". An
		// unparsable value falls back to safety instead of throwing.
		String value = getProperties().getProperty(BOOST_PREFIX + name);
		if (value == null) {
			return safety;
		}

		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			LOG.debug(e);
		}

		return safety;
	}

	/**
	 * Get if OS is Linux, includes distributions such as: Ubuntu, Fedora, etc.
	 */
	public static boolean isLinux() {
		return getOs().contains("Linux");
	}

    /**
     * Get if OS is Mac
     */
	public static boolean isMac() {
		return getOs().contains("Mac");
	}

    /**
     * Get if OS is none of Mac, Linux or Windows
     */
	public static boolean isUnknown() {
		return !isMac() && !isLinux() && !isWindows();
	}

    /**
     * Get if OS is Window Vista
     */
	public static boolean isVista() {
		return getOs().contains("Vista");
	}

    /**
     * Get if OS is Windows (i.e. is Vista or Windows)
     */
	public static boolean isWindows() {
		return getOs().contains("Windows");
	}

	/**
	 * Load built-in properties file and set the store path for the current OS
	 * in the "store_path" property, then load the client properties file if
	 * present.
	 */
	private static void loadProperties() {
		// Callers hold the class lock. Order matters: defaults load first, then store_path is
		// computed, and the client file loads last so it can override store_path and any default.
		properties = new Properties();
		InputStream inputStream = SearcherConfigurator.class
				.getResourceAsStream(DEFAULT_PROPS_FILE);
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

		// A path set through setDefaultPath before the first load becomes store_path.
		String path = getUserDefaultPath();

		// If no user specified path use the default one.
		if (path == null) {
			path = "./index/";
			if (isWindows()) {
				// Vista is checked inside the Windows branch because its os.name also contains
				// "Windows".
				if (isVista()) {
					LOG.debug("Using Vista settings");
					path = properties.getProperty("store_vista", path);
				} else {
					LOG.debug("Using Windows settings");
					path = properties.getProperty("store_win", path);
				}
			} else if (isLinux()) {
				LOG.debug("Using Linux settings");
				path = properties.getProperty("store_linux", path);
			} else if (isMac()) {
				LOG.debug("Using Mac settings");
				path = properties.getProperty("store_mac", path);
			} else {
				LOG.debug("Using unknown OS settings");
				path = properties.getProperty("store_unix", path);
			}
		}

		properties.setProperty("store_path", path);

		inputStream = SearcherConfigurator.class
				.getResourceAsStream(CLIENT_PROPS_FILE);
		if (inputStream != null) {
			try {
				properties.load(inputStream);
				LOG.info("Using props file from client");
			} catch (FileNotFoundException e) {
				LOG.error("Could not find file", e);
			} catch (IOException e) {
				LOG.error(e);
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					LOG.error(e);
				}
			}
		} else {
			LOG.info("Using default props file");
		}

	}
	
	/**
	 * Before properties have been loaded, the value is not stored and false is returned.
	 */
	public static synchronized boolean setProperty(String name, String value) {
		if (properties == null) {
			return false;
		}
		
		properties.setProperty(name, value);
		return true;
	}

	/**
	 * Set a default path for index stores
	 */
	public static synchronized boolean setDefaultPath(File file) {
		// if file is invalid path
		if (file == null) {
			return false;
		}

		// if the path doesn't exist, try to create it.
		// if it fails, don't set the default path
		if (!file.exists()) {
			if (!file.mkdirs()) {
				LOG.debug("Couldn't create dirs");
				return false;
			}
		}

		// if path is valid set the store path,
		// if the path couldn't be set to the given path.
		// inform the user of the failure
		if (file.isDirectory() && file.canRead()) {
			defaultUserPath = SearcherUtil.getPath(null, file, File.separator);
			return true;
		} else {
			LOG.debug("Couldn't set default path");
		}

		return false;
	}

    /**
     * Set the log level for the root logger
     */
	public static synchronized void setLogLevel(int logLevel) {
		// The codes are not in severity order: 1 is INFO and 2 is DEBUG. Any other value,
		// including 0, turns logging off.
		Level level = null;
		switch (logLevel) {
		case 1:
			level = Level.INFO;
			break;
		case 2:
			level = Level.DEBUG;
			break;
		case 3:
			level = Level.WARN;
			break;
		case 4:
			level = Level.ERROR;
			break;
		case 5:
			level = Level.FATAL;
			break;
		default:
			level = Level.OFF;
			break;
		}

		Logger.getRootLogger().setLevel(level);
	}
}
