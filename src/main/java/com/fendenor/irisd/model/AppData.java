package com.fendenor.irisd.model;

import com.fendenor.irisd.util.AppDataImporter;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.WindowsRegistry;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class maintains a persistent state of application settings that need to
 * be preserved from session to session.
 */
public final class AppData {
	/**
	 * Settings are held per instance; loadData fills them from the file and saveData writes them
	 * back under the same props directory.
	 */
	private static final Logger LOG = Logger.getLogger(AppData.class);
	/**
	 * Null until a position is loaded or set; null means no saved position, so saveData leaves out
	 * rootx and rooty.
	 */
	private Point windowRoot = null;
	/**
	 * Null until a size is loaded or set; null means saveData leaves out sizeheight and sizewidth.
	 */
	private Dimension windowSize = null;
	private int dividerLocation = 200;
	private String indexDir = "index";
	/**
	 * Null until loadData or setSearches runs; addSearch and saveData both need a list here.
	 */
	private List<String> searches = null;
	private int pageSize = 0;
	private int sort = 3;
	private String networkPath = null;
	/**
	 * Written on every save while non-null, so this default ends up in the file even if never
	 * changed.
	 */
	private String networkPost = "/iris/iris/jsp/search.jsp?query=";
	private boolean isShowMinAgain = true;
	private boolean isStartup = true;
	private boolean isFirstRun = true;
	private String themeName = null;
	private boolean isTrackingIdle = false;
	private String locale = "en";
	private boolean isAllowServer = false;

	/**
	 * Adds an item to the list of searches performed.
	 * 
	 * @param nSearch
	 *            the search to persist
	 */
	public void addSearch(final String nSearch) {
		// Appends without checking for duplicates; the order of calls is the order saved.
		searches.add(nSearch);
	}

	/**
	 * Creates the XML element.
	 * 
	 * @param document
	 *            XML document
	 * @param name
	 *            name of the element
	 * @param value
	 *            value of the element
	 * @param root
	 *            and root of the XMl document
	 * @return the created XML element
	 */
	private Element createElement(final Document document, final String name,
			final boolean value, final Element root) {
		return createElement(document, name, Boolean.toString(value), root);
	}

	/**
	 * Creates the XML element.
	 * 
	 * @param document
	 *            XML document
	 * @param name
	 *            name of the element
	 * @param value
	 *            value of the element
	 * @param root
	 *            and root of the XMl document
	 * @return the created XML element
	 */
	private Element createElement(final Document document, final String name,
			final int value, final Element root) {
		return createElement(document, name, Integer.toString(value), root);
	}

	/**
	 * Creates the XML element.
	 * 
	 * @param document
	 *            XML document
	 * @param name
	 *            name of the element
	 * @param value
	 *            value of the element
	 * @param root
	 *            and root of the XMl document
	 * @return the created XML element
	 */
	private Element createElement(final Document document, final String name,
			final String value, final Element root) {
		// Every overload ends here: the value becomes a single text node, and the element is
		// attached to root before it is returned.
		final Element element = document.createElement(name);
		final Node node = document.createTextNode(value);
		element.appendChild(node);
		root.appendChild(element);
		return element;
	}

	/**
	 * Creates a list of elements.
	 * 
	 * @param document
	 *            XML document
	 * @param name
	 *            name of the element
	 * @param values
	 *            values of the elements
	 * @param root
	 *            and root of the XMl document
	 * @return the created XML document
	 */
	private Element createElements(final Document document, final String name,
			final List<String> values, final Element root) {
		for (String value : values) {
			// createElement has already appended the element; appending it again to the same
			// parent moves it to the end, where it already is, so each value appears once, in list
			// order.
			root.appendChild(createElement(document, name, value, root));
		}
		// Returns the container passed in, not the last child.
		return root;
	}

	/**
	 * Return the location of the split pane divider
	 * 
	 * @return the location of the split pane divider
	 */
	public int getDividerLocation() {
		return dividerLocation;
	}

	/**
	 * Return the directory containing the index data.
	 * 
	 * @return the directory containing the index data.
	 */
	public String getIndexDirectory() {
		return indexDir;
	}

	/**
	 * Return the root directory of the network index data.
	 * 
	 * @return the root directory of the network index data.
	 */
	public String getNetworkPath() {
		return networkPath;
	}

	/**
	 * Return the target URL of the network index.
	 * 
	 * @return the target URL of the network index.
	 */
	public String getNetworkPost() {
		return networkPost;
	}

	/**
	 * Return the number of search results per page.
	 * 
	 * @return the number of search results per page.
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Returns the list of searches.
	 * 
	 * @return the list of searches.
	 */
	public List<String> getSearches() {
		return searches;
	}

	/**
	 * Returns the indicator of the field to sort on.
	 * 
	 * @return the indicator of the field to sort on.
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * Returns the window root point on the screen.
	 * 
	 * @return the window root point on the screen.
	 */
	public Point getWindowRoot() {
		return windowRoot;
	}

	/**
	 * Returns a Dimension object used for persisting the dimensions of the main
	 * Desktop Iris window.
	 * 
	 * @return the outer-dimensions of the desired size of the window main
	 *         component; same as getSize() for most components.
	 * 
	 */
	public Dimension getWindowSize() {
		return windowSize;
	}

	/**
	 * Returns true if the console is being opened for the first time.
	 * 
	 * @return true if the console is being opened for the first time.
	 */
	public boolean isFirstRun() {
		return isFirstRun;
	}

	/**
	 * Returns true if this is a network search.
	 * 
	 * @return true if this is a network search.
	 */
	public boolean isNetworkSearch() {
		// A null, empty or "-1" path all mean a local search; any other value counts as a network
		// path.
		return networkPath != null && !(networkPath.equals("-1"))
				&& !(networkPath.isEmpty());
	}

	/**
	 * Returns whether to warn the user that the application is minimized.
	 * 
	 * @return true if warning required.
	 */
	public boolean isShowMinAgain() {
		return isShowMinAgain;
	}

	/**
	 * Returns whether or not to create the index property when the console is
	 * started.
	 * 
	 * @return whether or not to create the index property when the console is
	 *         started.
	 */
	public boolean isStartup() {
		return isStartup;
	}

	/**
	 * Loads the application data. Returns true if successful.
	 * 
	 * @param fileName
	 *            name of the file holding the persistent application data
	 * @return true if loaded successfully.
	 */
	public boolean loadData(final String fileName) {
		// Reset before anything is read, so every load starts from an empty list, and a missing
		// file still leaves a list to add to.
		searches = new ArrayList<String>(20);
		final File propsFile = new File(Utility.getPropsFile(), fileName);
		// An absent or unreadable file is not an error: the defaults stay in place and true is
		// returned.
		if (!propsFile.canRead()) {
			if (Utility.isWindows()) {
				// No settings file yet: take the language chosen at
				// installation from the registry.
				final String language = WindowsRegistry.getKey(
						"HKEY_LOCAL_MACHINE",
						"SOFTWARE\\Desktop IRIS Search Tool", "Language");
				// The registry value is used as a key into the application properties to get the
				// locale code, with "en" passed as the fallback.
				final String localeCode = ApplicationProperties.getString(
						language, "en");
				setLocale(localeCode);
			}
			return true;
		} else {
			// The importer takes the same file name and fills this object; its parse result is
			// returned as is.
			final AppDataImporter importer = new AppDataImporter(fileName, this);
			return importer.parseXmlFile();
		}
	}

	/**
	 * Saves the application data.
	 * 
	 * @param fileName
	 *            name of the file.
	 */
	public void saveData(final String fileName) {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder documentBuilder = null;
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			LOG.error(e);
		}
		// Elements go under desktop-iris in a fixed order. Optional values are written only when
		// non-null, so a null field leaves its element out rather than writing an empty one.
		final Document document = documentBuilder.newDocument();
		final Element root = document.createElement("desktop-iris");
		document.appendChild(root);
		if (windowRoot != null) {
			// Both coordinates are written together, so the file holds either both or neither.
			createElement(document, "rootx", windowRoot.x, root);
			createElement(document, "rooty", windowRoot.y, root);
		}
		if (networkPath != null) {
			createElement(document, "network-path", networkPath, root);
		}
		createElement(document, "is-allow-server", isAllowServer, root);
		createElement(document, "divider", dividerLocation, root);
		if (networkPost != null) {
			createElement(document, "network-post", networkPost, root);
		}
		createElement(document, "show-min-again", isShowMinAgain, root);
		if (windowSize != null) {
			// Dimension reports doubles; the int cast drops any fraction, so 600.0 is written as
			// 600.
			createElement(document, "sizeheight", (int) windowSize.getHeight(),
					root);
			createElement(document, "sizewidth", (int) windowSize.getWidth(),
					root);
		}
		if (indexDir != null) {
			createElement(document, "indexdir", indexDir, root);
		}
		createElement(document, "page-size", pageSize, root);
		createElement(document, "sort", sort, root);
		createElement(document, "startup", isStartup, root);
		// first-run is always saved as false, whatever isFirstRun holds.
		createElement(document, "first-run", false, root);
		createElement(document, "locale", locale, root);
		if (themeName != null) {
			createElement(document, "theme", themeName, root);
		}
		createElement(document, "is-tracking-idle", isTrackingIdle, root);
		final Element searchesElement = document.createElement("searches");
		// The searches container is appended last, with one search child per entry, in list order.
		root.appendChild(createElements(document, "search", searches,
				searchesElement));
		// set up a transformer
		final TransformerFactory transformerFactory = TransformerFactory
				.newInstance();
		try {
			final Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			final DOMSource source = new DOMSource(document);
			// Written to the same directory loadData reads from; an existing file is overwritten.
			final BufferedWriter writer = new BufferedWriter(new FileWriter(
					new File(Utility.getPropsFile(), fileName)));
			try {
				final StreamResult result = new StreamResult(writer);
				transformer.transform(source, result);
			} finally {
				writer.close();
			}
		} catch (TransformerConfigurationException e) {
			// Failures are only logged, so the caller gets no sign that the settings were not
			// saved.
			LOG.error(e);
		} catch (IOException e) {
			LOG.error(e);
		} catch (TransformerException e) {
			LOG.error(e);
		}
	}

	public boolean isAllowServer() {
		return isAllowServer;
	}

	public void setAllowServer(boolean isAllowServer) {
		this.isAllowServer = isAllowServer;
	}

	/**
	 * Sets the divider location so it can be restored next time the console is
	 * opened.
	 * 
	 * @param nLoc
	 *            the restore location.
	 */
	public void setDividerLocation(final int nLoc) {
		this.dividerLocation = nLoc;
	}

	/**
	 * @param nFirstRun
	 *            the isFirstRun to set
	 */
	public void setFirstRun(final boolean nFirstRun) {
		isFirstRun = nFirstRun;
	}

	/**
	 * Sets the root directory of the network index data.
	 * 
	 * @param nIndexDirectory
	 *            the root directory of the network index data.
	 */
	public void setNetworkPath(final String nIndexDirectory) {
		this.networkPath = nIndexDirectory;
	}

	/**
	 * Sets the target URL of the network index search.
	 * 
	 * @param nURL
	 *            the target URL of the network index.
	 */
	public void setNetworkPost(final String nURL) {
		this.networkPost = nURL;
	}

	/**
	 * Sets the number of paged results per page.
	 * 
	 * @param nPageSize
	 *            the number of paged results per page.
	 */
	public void setPageSize(final int nPageSize) {
		this.pageSize = nPageSize;
	}

	/**
	 * Sets the list of searches so that it can be persisted.
	 * 
	 * @param nSearches
	 *            the list of search to set.
	 */
	public void setSearches(final List<String> nSearches) {
		this.searches = nSearches;
	}

	/**
	 * Sets whether to warn the user that the application is minimized.
	 * 
	 * @param nShowMinAgain
	 *            warn the user.
	 */
	public void setShowMinAgain(final boolean nShowMinAgain) {
		this.isShowMinAgain = nShowMinAgain;
	}

	/**
	 * Sets the value of the "sort" property.
	 * 
	 * @param nSort
	 *            the search sort field.
	 */
	public void setSort(final int nSort) {
		sort = nSort;
	}

	/**
	 * Sets whether or not to create the index property when the console is
	 * started.
	 * 
	 * @param nStartup
	 *            whether or not to create the index property when the console
	 *            is started.
	 */
	public void setStartup(final boolean nStartup) {
		this.isStartup = nStartup;
	}

	/**
	 * Sets the height of the window in terms of the outer-dimension.
	 * 
	 * @param nHeight
	 *            the height of the desired window.
	 */
	public void setWindowHeight(final int nHeight) {
		// Created lazily, so setting only the height leaves the width at 0 until setWindowWidth
		// runs.
		if (windowSize == null) {
			windowSize = new Dimension();
		}
		windowSize.height = nHeight;
	}

	/**
	 * @return the locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * @param nLocale
	 *            the locale to set
	 */
	public void setLocale(final String nLocale) {
		this.locale = nLocale;
	}

	/**
	 * Sets the window root point on the screen.
	 * 
	 * @param nWindowRoot
	 *            the window root point on the screen.
	 */
	public void setWindowRoot(final Point nWindowRoot) {
		this.windowRoot = nWindowRoot;
	}

	/**
	 * Sets the x component of the window root point on the screen.
	 * 
	 * @param nRootX
	 *            the x-value of the desired root point.
	 */
	public void setWindowRootX(final int nRootX) {
		// Created lazily at (0, 0), so setting only x leaves y at 0 until setWindowRootY runs.
		if (windowRoot == null) {
			windowRoot = new Point();
		}
		windowRoot.x = nRootX;
	}

	/**
	 * Sets the y component of the window root point on the screen.
	 * 
	 * @param nRootY
	 *            the y-value of the desired root point.
	 */
	public void setWindowRootY(final int nRootY) {
		if (windowRoot == null) {
			windowRoot = new Point();
		}
		windowRoot.y = nRootY;
	}

	/**
	 * Sets the Dimension object used for persisting the dimensions of the main
	 * Desktop Iris window.
	 * 
	 * @param nWindowSize
	 *            the desired outer-dimensions of the desired size of the window
	 *            main component.
	 * 
	 */
	public void setWindowSize(final Dimension nWindowSize) {
		this.windowSize = nWindowSize;
	}

	/**
	 * Sets the width of the window in terms of the outer-dimension.
	 * 
	 * @param nWidth
	 *            the width of the desired window.
	 */
	public void setWindowWidth(final int nWidth) {
		if (windowSize == null) {
			windowSize = new Dimension();
		}
		windowSize.width = nWidth;
	}

	/**
	 * True only when both a position and a size are known.
	 */
	public boolean shouldCenter() {
		return windowRoot != null && windowSize != null;
	}

	public void setThemeName(final String themeName) {
		this.themeName = themeName;
	}

	public String getThemeName() {
		return themeName;
	}

	public boolean isTrackingIdle() {
		return isTrackingIdle;
	}

	public void setTrackingIdle(boolean isTrackingIdle) {
		this.isTrackingIdle = isTrackingIdle;
	}
}
