package com.fendenor.irisd.util;

import com.fendenor.irisd.model.AppData;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the settings file that AppData.saveData writes (root element desktop-iris) back into an
 * AppData object.
 */
public final class AppDataImporter {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(AppDataImporter.class);

	/**
	 * Name of the settings file in the properties directory
	 */
	private final String fileName;

	/**
	 * The object that receives the settings
	 */
	private final AppData appData;

	/**
	 * @param fileName
	 *            - name of the settings file in Utility.getPropsFile()
	 * @param appData
	 *            - the object that receives the settings
	 */
	public AppDataImporter(final String fileName, final AppData appData) {
		this.fileName = fileName;
		this.appData = appData;
	}

	/**
	 * Parses the file and hands every setting it holds to the AppData object. Elements that are
	 * missing leave their setting unchanged.
	 * 
	 * @return true if the file was parsed, false on an error
	 */
	public boolean parseXmlFile() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new File(Utility.getPropsFile(), fileName));
			Element root = document.getDocumentElement();
			NodeList children = root.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					setValue(node.getNodeName(), node);
				}
			}
			return true;
		} catch (Exception e) {
			LOG.error("Couldn't read the settings file " + fileName, e);
			return false;
		}
	}

	private void setValue(final String name, final Node node) {
		String value = node.getTextContent().trim();
		if ("rootx".equals(name)) {
			appData.setWindowRootX(Integer.parseInt(value));
		} else if ("rooty".equals(name)) {
			appData.setWindowRootY(Integer.parseInt(value));
		} else if ("network-path".equals(name)) {
			appData.setNetworkPath(value);
		} else if ("is-allow-server".equals(name)) {
			appData.setAllowServer(Boolean.parseBoolean(value));
		} else if ("divider".equals(name)) {
			appData.setDividerLocation(Integer.parseInt(value));
		} else if ("network-post".equals(name)) {
			appData.setNetworkPost(value);
		} else if ("show-min-again".equals(name)) {
			appData.setShowMinAgain(Boolean.parseBoolean(value));
		} else if ("sizeheight".equals(name)) {
			appData.setWindowHeight(Integer.parseInt(value));
		} else if ("sizewidth".equals(name)) {
			appData.setWindowWidth(Integer.parseInt(value));
		} else if ("page-size".equals(name)) {
			appData.setPageSize(Integer.parseInt(value));
		} else if ("sort".equals(name)) {
			appData.setSort(Integer.parseInt(value));
		} else if ("startup".equals(name)) {
			appData.setStartup(Boolean.parseBoolean(value));
		} else if ("first-run".equals(name)) {
			appData.setFirstRun(Boolean.parseBoolean(value));
		} else if ("locale".equals(name)) {
			appData.setLocale(value);
		} else if ("theme".equals(name)) {
			appData.setThemeName(value);
		} else if ("is-tracking-idle".equals(name)) {
			appData.setTrackingIdle(Boolean.parseBoolean(value));
		} else if ("searches".equals(name)) {
			NodeList searches = ((Element) node).getElementsByTagName("search");
			for (int i = 0; i < searches.getLength(); i++) {
				appData.addSearch(searches.item(i).getTextContent());
			}
		}
	}
}
