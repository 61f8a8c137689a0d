/*
 * Loads binder.properties from the classpath into static settings once, when the class
 * initializes: the user space picked by operating system name, the summary sentence and category
 * counts, and the cache name. A missing or unreadable file is only logged and yields empty
 * Properties.
 */
package com.fendenor.iris.binder.service.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Retrieves information from the binder.properties file, which configures a lot of binder settings
 */
public class BinderConfiguration {
	public static final Logger LOG = Logger.getLogger(BinderConfiguration.class);
	public static final String PROPS_FILE = "/com/fendenor/iris/binders/binder/binder.properties";
	public static String userSpace;
	public static int numCategories;
	public static int summarySentences;
	public static String cacheName;
	
	static {
		// getUserSpace also sets summarySentences and numCategories, so those two fields are
		// filled only through this call.
		userSpace = getUserSpace();
		cacheName = getCacheName();
	}

	private static String getUserSpace() {
		String userDir = "";
		Properties props = getProperties();
		switch(returnOs(System.getProperty("os.name").toLowerCase())) {
			case VISTA: 
						userDir = props.getProperty("VistaBinderSpace");
						break;
			case LINUX: 
						userDir = props.getProperty("UnixBinderSpace");
						break;
			default:
						userDir = props.getProperty("XPBinderSpace");
						break;
		}
		// Integer.parseInt throws NumberFormatException if a key is missing or not a number, which
		// aborts class initialization.
		summarySentences = Integer.parseInt(props.getProperty("numSummarySentences"));
		numCategories = Integer.parseInt(props.getProperty("numCategories"));
		// "${user.home}" in the setting stands for the user's home directory.
		return userDir.replace("${user.home}", System.getProperty("user.home"));
	}
	
	private static String getCacheName() {
		Properties p = getProperties();
		return p.getProperty("cacheName");
	}
	
	private static Properties getProperties() {
		Properties props = new Properties();
		InputStream in = null;
		
		try {
			in = BinderConfiguration.class.getResourceAsStream(PROPS_FILE);
			if (in == null)
				LOG.error("Could not find properties file:" + PROPS_FILE + " in the classpath.");
			else
				props.load(in);
		} catch (IOException e) {
			LOG.error("Error getting BinderConfiguration properties: " + e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				LOG.error("Error closing props file stream: " + e.getMessage());
			}
		}
		return props;
	}
	
	/**
	 * Tests the lower-cased os.name in order. Any name containing "vis", or both "nt" and
	 * "unknown", gives VISTA, and "nix" or "nux" gives LINUX. For example, "linux" gives LINUX,
	 * while "windows xp" matches neither and falls to XP.
	 */
	private static OperatingSystem returnOs(String osVar) {
		// Method to find out the user's operating system
		if (osVar.contains("vis") || (osVar.contains("nt") && osVar.contains("unknown")))
			return OperatingSystem.VISTA;
		
		if(osVar.contains("nix") || osVar.contains("nux"))
			return OperatingSystem.LINUX;
		else {return OperatingSystem.XP;}
	}

}
