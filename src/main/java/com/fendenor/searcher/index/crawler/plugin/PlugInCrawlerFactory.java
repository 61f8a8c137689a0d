package com.fendenor.searcher.index.crawler.plugin;

import com.fendenor.searcher.index.crawler.Crawler;
import com.fendenor.searcher.index.crawler.CrawlerFactory;

/**
 * Creates PlugInCrawler objects for crawling plugin sources.
 */
public final class PlugInCrawlerFactory extends CrawlerFactory {
    /**
     * The singleton reference to this plugin crawler factory.
     */
    private static final PlugInCrawlerFactory FACTORY;
    static {
        // The single shared instance is created when the class loads. The private constructor
        // prevents any other.
        FACTORY = new PlugInCrawlerFactory();
    }
    
    /**
     * The private constructor to create a single instance of this 
     * factory.
     */
    private PlugInCrawlerFactory() {
        
    }
    
    /**
     * Returns the singleton reference to this factory.
     * 
     * @return The PlugInCrawlerFactory reference.
     */
    public static CrawlerFactory getFactory() {
        return FACTORY;
    }
    
    @Override
    public Crawler createCrawler() {
        // Each call returns a new crawler. A crawler keeps its own flags and base directory, so
        // instances must not be shared.
        return new PlugInCrawler();        
    }
}
