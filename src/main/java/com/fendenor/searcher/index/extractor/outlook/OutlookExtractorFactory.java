package com.fendenor.searcher.index.extractor.outlook;

import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorFactory;

/**
 * An implementatio of ExtractorFactory, following the singleton pattern.
 */
public final class OutlookExtractorFactory extends ExtractorFactory {
    /**
     * The singleton factory instance.
     */
    private static final OutlookExtractorFactory FACTORY;
    static {
        // The single instance is created when the class loads. The private constructor prevents
        // any other.
        FACTORY = new OutlookExtractorFactory();
    }
    
    /**
     * The hidden constructor.
     */
    private OutlookExtractorFactory() { }
    
    /**
     * Returns a reference to the private instance.
     * @return OutlookExtractorFactory
     */
    public static OutlookExtractorFactory getFactory() {
        return FACTORY;
    }
    @Override
    public Extractor createExtractor() {
        // A new extractor is built on every call. It has no instance fields, so any two are
        // interchangeable.
        return new OutlookExtractor();
    }
}
