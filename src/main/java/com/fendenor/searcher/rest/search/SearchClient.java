/*
 * Calls a remote search server over HTTP with a Jersey client. test fetches the server's "/test"
 * path and runs the XML through a SAX TestParser, returning false on any parse or I/O failure.
 * searchWeb appends the URL-encoded query to the base URL, adds optional query parameters and
 * unmarshals the XML reply into a SearchResultImpl with JAXB, returning null on any failure. Both
 * parsers are set to refuse DTDs.
 */
package com.fendenor.searcher.rest.search;

import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.SearchResultImpl;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.core.util.MultivaluedMapImpl;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

import javax.ws.rs.core.MultivaluedMap;
import javax.xml.bind.JAXBContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SearchClient {

    private static final Logger LOG = Logger.getLogger(SearchClient.class);

    /**
     * Shared by all searchWeb calls. Its connect timeout comes from the "timeout" property, 20000
     * ms if unset.
     */
    private final Client client;

    public SearchClient() {
        client = Client.create();
        client.setConnectTimeout(RestProperties.getInt("timeout", 20000));
    }

    public boolean test(RemoteService remoteService) {

        String baseUrl = remoteService.getBaseUrl() + "/test";

        Client testClient = Client.create();
        WebResource webResource = testClient.resource(baseUrl);

        // This GET is outside the try below, so its exceptions reach the caller instead of
        // producing false.
        String registerXml = webResource.get(String.class);

        SAXParserFactory factory = SAXParserFactory.newInstance();

        LOG.debug("Downloaded register XML: " + registerXml);

        try {
            // Remote XML: refuse DTDs so external entities cannot be resolved.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            TestParser testParser = new TestParser();
            parser.parse(new InputSource(new StringReader(registerXml)), testParser);

            return testParser.isValid();
        } catch (ParserConfigurationException e) {
            LOG.error(e);
        } catch (SAXException e) {
            LOG.error(e);
        } catch (IOException e) {
            LOG.error(e);
        }

        return false;
    }

    public SearchResult searchWeb(RemoteService remoteService, String query, Map<String, String> params) {
        URI uri = null;
        try {
            // URLEncoder turns spaces into "+", so "red car" becomes "red+car", and the server's
            // URLDecoder turns them back. The string is appended directly, so the base URL must
            // end where the query segment belongs.
            String encodedQuery = URLEncoder.encode(query, "UTF-8");
            String baseUrl = remoteService.getBaseUrl();
            uri = new URI(baseUrl + encodedQuery);
        } catch (URISyntaxException e) {
            LOG.error(e, e);
            return null;
        } catch (UnsupportedEncodingException e) {
            LOG.error(e, e);
            return null;
        }

        try {
            WebResource webResource = client.resource(uri);
            MultivaluedMap<String, String> queryParams = new MultivaluedMapImpl();

            // A null map sends no extra parameters, and putSingle keeps exactly one value per
            // name.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    queryParams.putSingle(entry.getKey(), entry.getValue());
                }
            }

            String xml = webResource.queryParams(queryParams).get(String.class);

            JAXBContext context = JAXBContext.newInstance(SearchResultImpl.class);
            // Remote XML: disable DTDs and external entities before unmarshalling.
            XMLInputFactory inputFactory = XMLInputFactory.newFactory();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            XMLStreamReader xmlReader = inputFactory.createXMLStreamReader(new StringReader(xml));
            return (SearchResultImpl)context.createUnmarshaller().unmarshal(xmlReader);
        } catch (Throwable t) {
            LOG.error("Error in searching web", t);
        }

        return null;
    }
}
