package com.fendenor.searcher.index.extractor;

import com.fendenor.searcher.resource.Resource;

/**
 * An Extractor extracts text based Resources to be stored in
 * a document.
 * 
 */
public interface Extractor {
    /**
     * The two repository types that are supported for extraction.
     */
    public enum ExtractorType {FILE_SYSTEM, OUTLOOK};

    /**
     * Extracts the text of a given resource.
     * 
     * @param resource
     *            The resource to extract text from
     * 
     * @return String of the resource contents
     * 
     * @throws ExtractorException
     *             if extraction fails 
     */
    public String extract(final Resource resource)
    throws ExtractorException;
}
