package com.fendenor.searcher.index.crawler;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.crawler.filesystem.FileSystemCrawlerFactory;
import com.fendenor.searcher.index.crawler.outlook.OutlookCrawlerFactory;
import com.fendenor.searcher.index.crawler.plugin.PlugInCrawlerFactory;

import org.apache.log4j.Logger;

/**
 * Creates a new instance of the Crawler.
 */
public abstract class CrawlerFactory {

  /**
   * Logging helper utility
   */
  private static final Logger LOG = Logger.getLogger(CrawlerFactory.class);

  /**
   * Returns the CrawlerFactory for the given DataSource type.
   *
   * @param dataSourceType Type of the DataSource.
   * @return The CrawlerFactory, or null if the type is not supported.
   */
  public static CrawlerFactory getCrawlerFactory(final DataSource.DataSourceType dataSourceType) {
    // Any other type, including null, falls through to the else branch and returns null. Callers
    // must check before calling createCrawler().
    if (dataSourceType == DataSource.DataSourceType.FILE_SYSTEM) {
      return FileSystemCrawlerFactory.getFactory();
    } else if (dataSourceType == DataSource.DataSourceType.OUTLOOK) {
      return OutlookCrawlerFactory.getFactory();
    } else if (dataSourceType == DataSource.DataSourceType.PLUG_IN) {
      return PlugInCrawlerFactory.getFactory();
    } else {
      LOG.error("CrawlerFactory not supported.");
      return null;
    }
  }

  /**
   * Creates a new instance of a Crawler for the implementor
   * of this crawler factory.
   * @return A new instance of a Crawler
   */
  public abstract Crawler createCrawler();
}
