/*
 * Provides one shared factory whose createCrawler returns a new FileSystemCrawler on each call;
 * the private constructor keeps FACTORY the only instance.
 */
package com.fendenor.searcher.index.crawler.filesystem;

import com.fendenor.searcher.index.crawler.Crawler;
import com.fendenor.searcher.index.crawler.CrawlerFactory;

/**
 * 
 * Factory for creating file system crawlers.
 *
 */
public final class FileSystemCrawlerFactory extends CrawlerFactory {
	
	private static final FileSystemCrawlerFactory FACTORY = new FileSystemCrawlerFactory();
	
	private FileSystemCrawlerFactory() {}
	
	public static FileSystemCrawlerFactory getFactory() {
		
		return FACTORY;
	}
	
	@Override
	public Crawler createCrawler() {
		
		return new FileSystemCrawler();
	}
}
