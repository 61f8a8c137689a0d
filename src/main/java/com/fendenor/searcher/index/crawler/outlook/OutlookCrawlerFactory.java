/*
 * Provides one shared factory whose createCrawler builds a new OutlookCrawler around the
 * OutlookManager instance; the method is synchronized, so concurrent calls create crawlers one at
 * a time.
 */
package com.fendenor.searcher.index.crawler.outlook;

import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.index.crawler.Crawler;
import com.fendenor.searcher.index.crawler.CrawlerFactory;

public final class OutlookCrawlerFactory extends CrawlerFactory {

	private static final OutlookCrawlerFactory FACTORY = new OutlookCrawlerFactory();
	
	private OutlookCrawlerFactory() {}
	
	public static OutlookCrawlerFactory getFactory() {
		return FACTORY;
	}

	@Override
	public synchronized Crawler createCrawler() {

		return new OutlookCrawler(OutlookManager.getInstance());
	}
}
