/*
 * Serves the search server's REST side under "/search-service". The "test" path returns a small
 * XML document that SearchClient.test parses. "search/{query}" decodes the query, caps the result
 * count from the optional range parameter, searches through a new SearchService from the shared
 * factory and returns the result as XML. A SearchServiceException becomes HTTP 500.
 */
package com.fendenor.searcher.rest.search;

import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResultImpl;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceException;
import com.fendenor.searcher.search.SearchServiceFactory;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.ws.rs.Encoded;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Path("/search-service")
public class SearchWebService {

    private static final Logger LOG = Logger.getLogger(SearchWebService.class);
    private final SearchServiceFactory factory = SearchServiceFactory.getFactory();

    /**
     * Only a "low:high" value made of digits is honoured, and only its high part is used: "0:50"
     * gives 50 and "10:20" gives 20. Null or any other form falls back to the "max" property, 500
     * if unset. A high part beyond int range, such as "0:9999999999", makes parseInt throw
     * NumberFormatException.
     */
    private int parseRangeHigh(String rangeParam) {
        if (rangeParam != null && rangeParam.matches("[0-9]+\\:[0-9]+")) {
            return Integer.parseInt(rangeParam.substring(rangeParam.indexOf(":") + 1));
        }

        return RestProperties.getInt("max", 500);
    }

    @Path("test")
    @GET
    @Produces("text/xml")
    public Response test() {
        LOG.debug("Test");
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.newDocument();
            // The body is <search-server>true</search-server>.
            Element root = document.createElement("search-server");
            root.appendChild(document.createTextNode("true"));
            document.appendChild(root);

            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            // ISO-8859-1 is the encoding declared in the serialized XML header.
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");

            StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            transformer.transform(new DOMSource(document), sr);

            return Response.ok(sw.toString(), "text/xml").build();
        } catch (ParserConfigurationException e) {
            LOG.error(e);
        } catch (TransformerException e) {
            LOG.error(e);
        }

        // If building or serializing fails, an empty 200 body is sent. The client's SAX parser
        // rejects empty input, so its test returns false.
        return Response.ok("", "text/xml").build();
    }

    @Path("search/{query}")
    @GET
    @Produces("application/xml")
    public Response search(@Encoded @PathParam("query") String query, @QueryParam("fields") String fields,
        @QueryParam("range") String range) {
        LOG.debug("Fields: " + fields + ", range: " + range);

        int max = parseRangeHigh(range);
        SearchService searchService = factory.createService();
        SearchResultImpl result = null;

        try {
            String decodedQuery = null;
            try {
                // The parameter arrives encoded (@Encoded); this is its only decode, which also
                // turns the client's "+" back into spaces.
                decodedQuery = URLDecoder.decode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LOG.error(e);
                // If decoding fails, the raw encoded text is searched unchanged.
                decodedQuery = query;
            }

            SearchProperties searchProperties = new SearchProperties(decodedQuery, max);
            searchProperties.setLazy(false);
            result = (SearchResultImpl)searchService.searchAll(searchProperties);

            return Response.ok(result, MediaType.APPLICATION_XML_TYPE).build();
        } catch (SearchServiceException e) {
            LOG.error(e);
        }

        // Exceptions other than SearchServiceException are not caught here and pass on to the
        // framework.
        return Response.serverError().build();
    }
}
