/*
 * Loads filter configuration from a classpath XML resource with SAX and saves it through the file
 * type and filter data services. read() opens the resource and makes this object the parser's
 * content handler. startElement resets per-element state, characters gathers text, and endElement
 * stores the trimmed text in file type or filter fields depending on the isFileType flag. Each
 * closed file-type is saved at once and kept in fileTypes, each closed filter is built from those
 * types and queued, and the queued filters are saved only when the enclosing filters element
 * closes. Service failures are logged and parsing continues.
 */
package com.fendenor.searcher.persistence.jdbc.dao;

import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceInvalidException;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeService;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

//This is not jdbc specific
public final class FiltersInitializer extends DefaultHandler {

    private static final Logger     LOG                   = Logger.getLogger
                                                              (FiltersInitializer.class);
    private static final String     XML_LOCATION          =
                                                                  "/com/fendenor/searcher-service/filters-configuration.xml";
    private FileTypeService         fileTypeService       = null;
    private FileTypeFilterService   filterService         = null;
    /**
     * Text of the current element; it is cleared at each start tag and trimmed at each end tag, so
     * only text after the most recent start tag is read.
     */
    private StringBuilder           builder               = null;
    /**
     * File types saved since the last file-types start tag, holding the entities returned by the
     * service rather than the parsed ones; each filter built is handed this list.
     */
    private final List<FileType>    fileTypes;
    /**
     * Filters waiting to be saved when the filters element ends.
     */
    private final List<FileTypeFilter> filters;

    private String fileTypeName                           = null;
    private String filterDescription                      = null;
    private String fileTypeDescription                    = null;
    private String filterName                             = null;
    private String filterIconUri                          = null;
    /**
     * True between a file-type start and end tag; it routes the shared name, description,
     * is-default and icon-uri elements to the file type fields instead of the filter fields.
     */
    private boolean isFileType                            = false;
    private boolean isFilterDefault                       = false;
    private boolean isFileTypeDefault                     = false;
    private String fileTypeIconUri                        = null;
    private boolean isFilterActivated                     = false;

    public FiltersInitializer() {
        super();
        builder = new StringBuilder();
        fileTypes = new ArrayList<FileType>();
        filters = new ArrayList<FileTypeFilter>();
        // Both services are fetched once per instance, and every parsed item is added through
        // them.
        fileTypeService = FileTypeDataServiceFactory.getFactory()
                .getDataService();
        filterService = FileTypeFilterDataServiceFactory.getFactory()
                .getDataService();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void characters(final char[] ch,
                           final int start,
                           final int length)
            throws
            SAXException {
        builder.append(ch, start, length);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endDocument()
            throws
            SAXException {
        LOG.debug("End document");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void endElement(final String uri,
                           final String localName,
                           final String name)
            throws
            SAXException {

        // Example: <name> Images </name> inside a file-type leaves " Images " in the builder,
        // which is trimmed to "Images" and stored in fileTypeName.
        String value = builder.toString().trim();

        if (name.equals("name")) {
            if (!isFileType) {
                filterName = value;
            } else {
                fileTypeName = value;
            }
        } else if (name.equals("description")) {
            if (isFileType) {
                fileTypeDescription = value;
            } else {
                filterDescription = value;
            }
        } else if (name.equals("is-default")) {
            // parseBoolean gives true only for "true" in any letter case, so any other text,
            // including an empty element, gives false.
            boolean isDef = Boolean.parseBoolean(value);
            if (!isFileType) {
                isFilterDefault = isDef;
            } else {
                isFileTypeDefault = isDef;
            }
        } else if (name.equals("is-activated")) {
            // is-activated inside a file-type is ignored, because file types have no such field.
            if (!isFileType) {
                isFilterActivated = Boolean.parseBoolean(value);
            }
        } else if (name.equals("icon-uri")) {
            if (!isFileType) {
                filterIconUri = value;
            } else {
                fileTypeIconUri = value;
            }
        } else if (name.equals("file-type")) {
            FileType fileType = new FileTypeImpl(fileTypeName,
                    isFileTypeDefault,
                    fileTypeIconUri,
                    fileTypeDescription);
            try {
                // The service's returned file type is kept, so filters refer to the stored entity;
                // if add throws, the error is logged and that type is left out of the list.
                fileTypes.add(fileTypeService.add(fileType));
            } catch (DataServiceException e) {
                LOG.error(e);
            } catch (DataServiceInvalidException e) {
                LOG.error(e);
            }
            // Clearing the flag here sends later name, description and similar elements back to
            // the current filter.
            isFileType = false;
        } else if (name.equals("filter")) {
            // Fields not set since the filter start tag keep their reset values: null strings,
            // default true and activated false.
            FileTypeFilter filter = new FileTypeFilterImpl(filterName,
                    fileTypes,
                    isFilterDefault,
                    filterIconUri,
                    filterDescription,
                    isFilterActivated);
            filters.add(filter);

        } else if (name.equals("filters")) { /* add filters only at the end. */
            // Saves every queued filter; a failure is logged and the loop goes on with the next
            // one. Without a closing filters element, nothing is saved.
            for (FileTypeFilter filter : filters) {
                try {
                    filterService.add(filter);
                } catch (DataServiceInvalidException e) {
                    LOG.error(e);
                } catch (DataServiceException e) {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * Read filters XML.
     */
    public void read() {

        try {
            InputStream inputStream = FiltersInitializer.class
                    .getResourceAsStream(XML_LOCATION);
            // A missing resource is not treated as an error, and initialization is skipped.
            if (inputStream == null) {
                LOG.debug("No file to initialize filters");
                return;
            }

            try {
                XMLReader reader = XMLReaderFactory.createXMLReader();
                // do not resolve external entities
                try {
                    // A parser that doesn't support these features throws SAXException, which is
                    // logged at debug level so parsing still proceeds.
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    LOG.debug(e);
                }
                reader.setContentHandler(this);
                // Parsing runs synchronously and calls back into this handler, so all saving
                // happens during this call.
                reader.parse(new InputSource(inputStream));
            } finally {
                // Closed whether or not parsing succeeded.
                inputStream.close();
            }

        } catch (SAXException e) {
            // Parse and IO failures are logged, not rethrown, so the caller can't tell whether
            // initialization ran.
            LOG.error(e);
        } catch (IOException e) {
            LOG.error(e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startDocument()
            throws
            SAXException {
        LOG.debug("Start document");
    } /* end startDocument() */

    /**
     * {@inheritDoc}
     */
    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String name,
                             final Attributes atts)
            throws
            SAXException {
        // Reset at every start tag so that text from before a child element doesn't leak into the
        // child's value.
        builder.setLength(0);

        if (name.equalsIgnoreCase("file-types")) {
            // Starting a new file-types block empties the list, so filters that follow are given
            // only the types of this block.
            fileTypes.clear();
        } else if (name.equals("file-type")) {
            isFileType = true;
            fileTypeDescription = null;
            fileTypeIconUri = null;
            fileTypeName = null;
            // A file type with no is-default element defaults to true.
            isFileTypeDefault = true;
        } else if (name.equals("filter")) {
            filterIconUri = null;
            filterName = null;
            // Likewise, a filter defaults to true unless is-default says otherwise, and stays
            // deactivated unless is-activated is true.
            isFilterDefault = true;
            isFilterActivated = false;
            filterDescription = null;
        }
    } /* end startElement() */
}
