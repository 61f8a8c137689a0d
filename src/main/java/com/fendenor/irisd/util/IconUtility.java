package com.fendenor.irisd.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Class for locating icon files relative to the current {@link ClassLoader}
 * 
 * 
 */
public final class IconUtility {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(IconUtility.class);

	/**
	 * Location of the icon properties file
	 */
	private static final String PROPERTIES_FILE = "/properties/icons.properties";

	/**
	 * Location of the icon folder
	 */
	private static final String IMAGE_FOLDER = "images";

	/**
	 * The application {@link Properties}
	 */
	private static Properties properties = null;

	/**
	 * Main application image
	 */
	private static Image appImage = null;

	/**
	 * Private constructor
	 */
	private IconUtility() {

		// Private constructor
	}


	/**
	 * Gets the application {@link Image}
	 * 
	 * @return the application {@link Image}
	 */
	public static synchronized Image getApplicationImage() {

		// Only a loaded image is cached. A failed load leaves this null, so the next call tries
		// again.
		if (appImage == null) {
			// The "application.icon" key is looked up in icons.properties, and "icon.png" under
			// images/ is used if the key is absent.
			appImage = getImage("application.icon", "icon.png");
			if(appImage == null) {
				LOG.debug("Couldn't load application image");
			}
		}

		return appImage;

	}

	/**
	 * Gets an {@link ImageIcon} from a subfolder
	 * 
	 * @param directory
	 *            - The directory relative to the class path root
	 * @param name
	 *            - The file name
	 * 
	 * @return the {@link ImageIcon} or null if it can not be loaded
	 */
	public static Icon getIconFromDirectory(final String directory,
			final String name) {

		// The path is resolved from the classpath root as given, with no images/ prefix and no
		// property lookup. For example, "flags" and "de.png" give "/flags/de.png".
		URL url = IconUtility.class.getResource("/" + directory + "/" + name);

		if (url == null) {
			return null;
		}

		return new ImageIcon(url);

	}

	/**
	 * Gets an {@link ImageIcon}
	 * 
	 * @param name
	 *            - The name of the icon to retrieve
	 * @param safety
	 *            - The safety icon file name
	 * 
	 * @return the {@link ImageIcon} or null if it can not be loaded
	 */
	public static Icon getIcon(final String name, final String safety) {

		URL iconUrl = getUrl(name, safety, true);

		if (iconUrl == null) {
			LOG.debug("Couldn't find image for: " + name + ", safety: " + safety);
			return null;
		}

		return new ImageIcon(iconUrl);

	}

	/**
	 * Gets a {@link Map} of {@link Icon} objects within a directory
	 * 
	 * @param name
	 *            - The name of the icon to retrieve
	 * @param safety
	 *            - The safety icon file name
	 * @param type
	 *            - The file name ending to match, or null for any file
	 * 
	 * @return the {@link Map} of {@link Icon} and {@link String} icon name
	 *         objects
	 */
	public static Map<Icon, String> getIconsFromDirectory(final String name,
			final String safety, final String type) {

		Map<Icon, String> icons = new HashMap<Icon, String>();

		// When packaged this is the jar file; otherwise it is a directory of classes.
		URL codeUrl = IconUtility.class.getProtectionDomain().getCodeSource()
				.getLocation();

		// If running as a .jar, there is no folder for the images, iterate over
		// all files in the jar

		try {

			File codeFile = new File(codeUrl.toURI());

			if (codeFile.isFile()) {

				LOG.debug("Running from jar");

				JarFile jarFile = new JarFile(codeFile);
				Enumeration<JarEntry> entries = jarFile.entries();

				// Here the safety value is used directly as the folder name and is never looked up
				// as a property key.
				String folderName = getProperty(name);
				if (folderName == null) {

					if (safety == null) {
						jarFile.close();
						return icons;
					} else {
						folderName = safety;
					}

				}

				while (entries.hasMoreElements()) {

					JarEntry entry = entries.nextElement();
					String entryName = entry.getName();

					// Entries are matched on a name prefix, so folder "images/flag" also matches
					// "images/flags/de.png".
					if (entryName.startsWith(folderName)
							&& (type == null || entryName.endsWith(type))) {

						URL url = IconUtility.class.getResource("/" + entryName);

						if (url != null) {

							LOG.debug("Added: " + entryName);

							// The icon name is the part after the last slash. An entry ending in
							// "/" keeps its full name, so "images/flags/de.png" gives "de.png" but
							// "images/flags/" stays "images/flags/".
							int index = entryName.lastIndexOf("/");
							String iconName = (index < (entryName.length() - 1)) ? entryName
									.substring(index + 1, entryName.length())
									: entryName;

							LOG.debug("Icon name: " + iconName);
							// Icons are the keys. ImageIcon keeps identity equality, so two files
							// with the same name are both kept.
							icons.put(new ImageIcon(url), iconName);

						}

					}

				}

				jarFile.close();

			} else {

				// Not running from a jar, but running some other way, either
				// the IDE or just as a set of classes

				LOG.debug("Not running from jar");

				// Outside a jar the folder is resolved from the classpath root without the images/
				// prefix. It uses the same lookup order as the icon methods: property value first,
				// then the safety value.
				URL url = getUrl(name, safety, false);

				if (url == null) {
					LOG.debug("The url is null");
					return icons;
				}

				File file = new File(url.toURI());

				if (file.canRead()) {

					// listFiles returns null when the path is not a directory. Subdirectories
					// whose names match the type are included as well.
					File[] files = file.listFiles();

					if (files != null) {

						for (File f : files) {

							if (type == null || f.getName().endsWith(type)) {

								Icon icon = new ImageIcon(f.toURI().toURL());

								icons.put(icon, f.getName());

							}

						}

					}

				}

			}

		} catch (URISyntaxException exception) {
			LOG.error(exception);
		} catch (IOException exception) {
			LOG.error(exception);
		}

		// Errors are only logged. The caller gets whatever was collected before the failure, which
		// may be an empty map.
		LOG.debug("Found: " + icons.size() + " for directory icons");

		return icons;

	}

	/**
	 * Gets a {@link BufferedImage}
	 * 
	 * @param name
	 *            - The name of the image to retrieve
	 * @param safety
	 *            - The safety image file name
	 * 
	 * @return the {@link BufferedImage} or null if it can not be loaded
	 */
	public static BufferedImage getBufferedImage(final String name,
			final String safety) {

		URL imageUrl = getUrl(name, safety, true);

		if (imageUrl == null) {
			LOG.debug("Couldn't find buffered image for: " + name + ", safety: " + safety);
			return null;
		}

		try {
			// ImageIO.read returns null when no installed reader handles the format, so null can
			// come from here as well as from a missing URL.
			return ImageIO.read(imageUrl);
		} catch (IOException exception) {
			LOG.error(exception);
			return null;
		}

	}

	/**
	 * Gets an {@link Image}
	 * 
	 * @param name
	 *            - The name of the image to retrieve
	 * @param safety
	 *            - The safety image file name
	 * 
	 * @return the {@link Image} or null if it can not be loaded
	 */
	public static Image getImage(final String name, final String safety) {

		return getBufferedImage(name, safety);

	}


	/**
	 * Gets a property
	 * 
	 * @param name
	 *            - The name of the property to retrieve
	 * 
	 * @return the value, assumes that safety is all ready in use
	 */
	private static synchronized String getProperty(final String name) {

		if (name == null) {
			return null;
		}

		// Loaded once. A missing file leaves an empty set of properties that is never reloaded.
		if (properties == null) {
			loadProperties();
		}

		return properties.getProperty(name);

	}

	/**
	 * Gets the {@link URL} for an icon
	 * 
	 * @param name
	 *            - The property name
	 * @param safety
	 *            - The file name
	 * @param isAppendImagesFolder
	 *            - True if appending a static folder (that is /images), if
	 *            trying a different folder use false
	 * 
	 * 
	 * @return the {@link URL} for the image, if it can be found
	 */
	private static synchronized URL getUrl(final String name,
			final String safety, boolean isAppendImagesFolder) {

		// Try the properties file first, then the safety file, then blow up
		// (return null)

		String fileName = null;

		// With no name, the safety value is first tried as a property key and then as a literal
		// file name. For example, safety "x.png" with no such key gives "/images/x.png".
		if (name == null) {

			if (safety == null) {
				fileName = null;
			} else {

				fileName = getProperty(safety);

				if (fileName == null) {
					fileName = safety;
				}

			}

		} else {

			// With a name given, the safety value is used only as a literal file name and is never
			// looked up.
			fileName = getProperty(name);

			if (fileName == null) {
				LOG.debug("Property: " + name + " not found, using: " + safety);
				fileName = safety;
			}

		}

		if (fileName == null) {
			LOG.debug("No URL for: " + name +" and not using safety");
			return null;
		}


		String prefix = null;

		if (isAppendImagesFolder) {
			prefix = IMAGE_FOLDER + "/";
		} else {
			prefix = "";
		}
		
		// For example, name "a" with property a=b.png gives "/images/b.png" when appending and
		// "/b.png" when not.
		return IconUtility.class.getResource("/" + prefix + fileName);

	}

	/**
	 * Loads the properties file
	 */
	private static void loadProperties() {

		// Called only from getProperty, so it always runs under the class lock.
		properties = new Properties();
		InputStream inputStream = IconUtility.class
				.getResourceAsStream(PROPERTIES_FILE);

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

		} else {
			LOG.error("No " + PROPERTIES_FILE + " found");
		}

	}

}
