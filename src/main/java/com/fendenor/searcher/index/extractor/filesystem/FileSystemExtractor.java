package com.fendenor.searcher.index.extractor.filesystem;

import com.fendenor.parser.service.Parser;
import com.fendenor.parser.service.ParserFactory;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorException;
import com.fendenor.searcher.resource.Resource;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Concrete produce of an Extractor, this instance represents a 
 * File system extractor. File system extractors use file locations 
 * cached within resources to extract text for later indexing.
 * 
 */
public final class FileSystemExtractor implements Extractor {
    /** 
     * The logger for debugging logging. 
     */
    private static final Logger LOG = Logger.getLogger(FileSystemExtractor.class);
    
    private final boolean isFilter;
    private final boolean isSanitize;
    
    public FileSystemExtractor() {
        // Both settings are read once, when the extractor is built. Filtering is off and HTML
        // escaping is on unless configured.
        isFilter = SearcherConfigurator.getBoolean("is_filter", false);
        isSanitize = SearcherConfigurator.getBoolean("is_sanitize_html", true);
        LOG.debug("Is sanitizing text: " + isSanitize + ", is filtering: " 
            + isFilter);
    }
    
    /**
     * Given a resource, extract the text of its file.
     * @param resource The resource to extract text from.
     * @return The extracted text, or an empty string if none could be 
     *         extracted.
     */
    public String extract(final Resource resource) throws ExtractorException {
        File file = null;
        String text = "";
        // Every Throwable is logged at debug and swallowed, so this never throws despite its
        // signature. On failure it returns whatever text held at that point, normally "".
        try {
            file = resource.getFile();
            if (file == null) {
                LOG.debug("Null file, return empty string");
                return "";
            }
            
            ParserFactory parserFactory = ParserFactory.getInstance();
            if (!parserFactory.isSupported(file)) {
                LOG.debug("No supported filter: " + file);
                return "";
            }
            
            Parser parser = parserFactory.getParser(file, null);
            text = parser.getText(file, isFilter);
            if (text == null) {
                text = "";
            }
            else if (isSanitize) {
                // Only angle brackets are escaped, not ampersands: "a<b & c" becomes "a&lt;b & c".
                // Both characters are literal in a regex, so replaceAll matches them as typed.
                text = text.replaceAll("<", "&lt;");
                text = text.replaceAll(">", "&gt;");
            }
        } catch (final Throwable t) {
            LOG.debug("File: " + file, t);
            
        }
        return text;
    }
    
    @Override
    public String toString() {
        return "FileSystemExtractor";
    }
}
