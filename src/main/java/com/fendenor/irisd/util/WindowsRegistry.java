package com.fendenor.irisd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

import org.apache.log4j.Logger;

/**
 * Registry values of the program. The Windows registry is a facility of the host system that
 * this build has no access to, so the values are kept in a properties file in the application
 * directory (Utility.getPath()). A value reads back only once it has been written; there are no
 * preset values.
 */
public final class WindowsRegistry {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(WindowsRegistry.class);

	/**
	 * Name of the file that holds the values
	 */
	private static final String REGISTRY_FILE = "registry.properties";

	/**
	 * Handle of HKEY_LOCAL_MACHINE
	 */
	private static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Private default constructor
	 */
	private WindowsRegistry() {

	}

	/**
	 * Reads a string value.
	 * 
	 * @param hive
	 *            - the hive name, e.g. "HKEY_LOCAL_MACHINE"
	 * @param keyPath
	 *            - the key path
	 * @param valueName
	 *            - the value name
	 * @return the value, or null if none was written
	 */
	public static String getKey(final String hive, final String keyPath, final String valueName) {
		try {
			return load().getProperty(getName(hive, keyPath, valueName));
		} catch (IOException e) {
			LOG.error("Couldn't read the registry values", e);
			return null;
		}
	}

	/**
	 * Reads a string value.
	 * 
	 * @param hkey
	 *            - the hive handle, e.g. -2147483646 for HKEY_LOCAL_MACHINE
	 * @param keyPath
	 *            - the key path
	 * @param valueName
	 *            - the value name
	 * @return the value, or null if none was written
	 * @throws BackingStoreException
	 *             if the values can't be read
	 */
	public static String getKeySz(final int hkey, final String keyPath, final String valueName)
			throws BackingStoreException {
		try {
			return load().getProperty(getName(getHive(hkey), keyPath, valueName));
		} catch (IOException e) {
			throw new BackingStoreException(e);
		}
	}

	/**
	 * Writes a string value.
	 * 
	 * @param hkey
	 *            - the hive handle, e.g. -2147483646 for HKEY_LOCAL_MACHINE
	 * @param keyPath
	 *            - the key path
	 * @param valueName
	 *            - the value name
	 * @param value
	 *            - the value
	 * @throws BackingStoreException
	 *             if the value can't be stored
	 */
	public static synchronized void writeStringValue(final int hkey, final String keyPath,
			final String valueName, final String value) throws BackingStoreException {
		try {
			Properties properties = load();
			properties.setProperty(getName(getHive(hkey), keyPath, valueName), value);
			OutputStream out = new FileOutputStream(getFile());
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new BackingStoreException(e);
		}
	}

	private static String getHive(final int hkey) {
		if (hkey == HKEY_LOCAL_MACHINE) {
			return "HKEY_LOCAL_MACHINE";
		}
		return String.valueOf(hkey);
	}

	/**
	 * "HIVE\key\path\value"; a trailing separator of the key path is not part of the key.
	 */
	private static String getName(final String hive, final String keyPath, final String valueName) {
		String path = keyPath == null ? "" : keyPath;
		while (path.endsWith("\\")) {
			path = path.substring(0, path.length() - 1);
		}
		return hive + "\\" + path + "\\" + valueName;
	}

	private static File getFile() {
		return new File(Utility.getPath(), REGISTRY_FILE);
	}

	private static synchronized Properties load() throws IOException {
		Properties properties = new Properties();
		File file = getFile();
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		return properties;
	}
}
