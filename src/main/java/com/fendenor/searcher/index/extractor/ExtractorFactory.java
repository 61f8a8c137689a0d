package com.fendenor.searcher.index.extractor;

import com.fendenor.searcher.index.extractor.filesystem.FileSystemExtractorFactory;
import com.fendenor.searcher.index.extractor.outlook.OutlookExtractorFactory;

import org.apache.log4j.Logger;

/**
 * Generates a concrete instance of an extractor using 
 * the AbstractFactory pattern.
 * 
 */

public abstract class ExtractorFactory {
    /** 
     * The logger for debugging logging. 
     */
    private static final Logger LOG = Logger.getLogger(ExtractorFactory.class);

    public abstract Extractor createExtractor();
    
    /**
     * Returns the applicable Factory to the passed in Extractor type.
     * @param type The type of extractor wanted.
     * @return The matching factory, or <code>null</code> if the type is 
     *         not supported.
     */
    public static ExtractorFactory getFactory(final Extractor.ExtractorType type) {
        // Maps each ExtractorType to its singleton factory. A new enum constant without a branch
        // here falls through to null.
        if (type == Extractor.ExtractorType.FILE_SYSTEM) {
            return FileSystemExtractorFactory.getFactory();
        }
        else if (type == Extractor.ExtractorType.OUTLOOK) {
            return OutlookExtractorFactory.getFactory();
        }
        else {
            // With both constants covered, only a null type reaches this. Callers must check the
            // result for null.
            LOG.error("ExtractorFactory not supported.");
            return null;
        }
    }
}
