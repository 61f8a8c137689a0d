/*
 * Asks a registration server whether an email and key pair is valid by downloading an XML reply
 * and parsing it with the instance itself as the SAX handler. The URL joins three configured
 * prefixes with the URL-encoded email and key. The handler collects the text of each element and
 * takes the result from an element named isValid, matched case-insensitively. The result stays in
 * the instance, so reusing one would keep an earlier true if a later reply lacks that element.
 */
package com.fendenor.irisd.gui.license;

import com.fendenor.irisd.util.ApplicationProperties;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class ServerRegisterChecker extends DefaultHandler {
	private static final Logger LOG = Logger.getLogger(ServerRegisterChecker.class);

	private final StringBuilder xmlBuilder;
	private boolean isValid = false;

	public ServerRegisterChecker() {
		this.xmlBuilder = new StringBuilder();
	}

	private String getUrl(String email, String key) throws Exception {
		String base = ApplicationProperties.getString("server.register.base", null);
		// The parts are joined with no separators added, so the configured email and key prefixes
		// must carry their own query syntax.
		String emailUrl = ApplicationProperties.getString("server.register.email", null) + URLEncoder.encode(email, "UTF-8");
		String keyUrl = ApplicationProperties.getString("server.register.key", null) + URLEncoder.encode(key, "UTF-8");

		String url = base + emailUrl + keyUrl;
		// the key part is left out of the log
		LOG.debug("Register URL: " + base + emailUrl);
		return url;
	}

	public String getXml(String email, String key) throws Exception {
		InputStream is = null;
		try {
			URL url = new URL(getUrl(email, key));

			is = url.openStream();
			// Lines are joined with nothing between them, so line breaks in the reply are dropped,
			// and bytes are decoded with the platform default charset.
			DataInputStream dis = new DataInputStream(new BufferedInputStream(is));
			InputStreamReader isr = new InputStreamReader(dis);
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder text = new StringBuilder();
			String line = reader.readLine();
			while (line != null) {
				text.append(line);
				line = reader.readLine();
			}

			return text.toString();
		}
		finally {
			// Closing the underlying stream in finally also covers a failed read.
			if (is != null) {
				is.close();
			}
		}
	}

	public boolean isValid(String email, String key) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// external entities are not resolved in the server response
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();

		String xmlText = getXml(email, key);
		LOG.debug("Downloaded register XML: " + xmlText);
		parser.parse(new InputSource(new StringReader(xmlText)), this);
		LOG.debug("Done parsing: " + this.isValid);
		return isValid;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		this.xmlBuilder.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equalsIgnoreCase("isValid")) {
			// parseBoolean returns true only for "true" in any letter case, so surrounding
			// whitespace or any other text gives false.
			this.isValid = Boolean.parseBoolean(xmlBuilder.toString());
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Resetting at every opening tag leaves the buffer with only the text after the most
		// recent one.
		this.xmlBuilder.setLength(0);
	}
}
