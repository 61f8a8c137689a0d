package com.fendenor.searcher.index.extractor.filesystem;

import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorFactory;

/**
 * Factory for creating Extractor instances.
 */

public final class FileSystemExtractorFactory extends ExtractorFactory {
    /**
     * The singleton factory instance.
     */
    private static final FileSystemExtractorFactory FACTORY;
    static {
        // The single instance is created when the class loads. The private constructor prevents
        // any other.
        FACTORY = new FileSystemExtractorFactory();
    }
    
    /**
     * The hidden constructor.
     */
    private FileSystemExtractorFactory() { }
    
    /**
     * Returns a reference to the private instance.
     * @return FileSystemExtractorFactory
     */
    public static FileSystemExtractorFactory getFactory() {
        return FACTORY;
    }

    
    @Override
    public Extractor createExtractor() {
        // A new extractor is built on every call. Each reads the configuration in its constructor,
        // so setting changes only reach extractors created afterwards.
        return new FileSystemExtractor();
    }
}
