package com.fendenor.searcher.index.crawler;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.repository.Repository;

/**
 * The base point for crawlers.  This interface defines the basic attributes for
 * a <code>Crawler</code> instance.  The Crawler is the discovery object and is used
 * to feed the Index Engine.
 *
 * @see com.fendenor.searcher.index.crawler.CrawlerFactory
 * @see com.fendenor.searcher.index.crawler.filesystem.FileSystemCrawler
 * @see com.fendenor.searcher.index.crawler.outlook.OutlookCrawler
 * @see com.fendenor.searcher.index.crawler.plugin.PlugInCrawler
 */
public interface Crawler {

  /**
   * Basically an enumerated type, for the state this
   * crawler can be in.  The state is used to control
   * the crawling process.  The valid states are:
   * NEW, <code>RUNNING</code>, <code>PAUSED</code>,
   * <code>STOPPED</code>, <code>DONE</code>.
   */
  enum CrawlState {
    //
    // What various states the crawler can be at...
    //
	  NEW, RUNNING, PAUSED, STOPPED, DONE
  }
  
  /**
   * Starts the crawler, this should allocate threads
   * and reset any threaded counters.
   */
  void start();

  /**
   * Stops the crawler, this will interrupt
   * the thread and attempt to join it with
   * the current thread if running.
   */
  void stop();

  /**
   * Pauses the crawler's thread, so that it waits
   * until it gets resumed or stopped.
   */
  void pause();

  /**
   * Resumes the crawler if it was paused, and starts
   * the crawling from where it left off.
   */
  void resume();

  /**
   * Sets the CrawlerHandler into the instance.
   * Each crawler should have it's own handler because some
   * action can either be super globals or crawler specific
   * in nature.
   *
   * The CrawlerHandler can call multiple methods.
   *
   * @param crawlerHandler The <code>CrawlerHandler</code> object.
   * @see com.fendenor.searcher.index.crawler.CrawlerHandler
   */
  void setCrawlerHandler(CrawlerHandler crawlerHandler);
  
  /**
   * Each crawler instance has a CrawlerHandler object
   * which it uses to call back of actions.
   * @return CrawlerHandler which is called back from this object.
   */
  CrawlerHandler getCrawlerHandler();

  /**
   * Checks to see the state of the crawler is currently.
   *
   * @return The current CrawlState.
   */
  CrawlState getCrawlState();

  /**
   * Sets the DataSource instance into the <code>Crawler</code> to be read.
   *
   * @param dataSource The DataSource itself, can not be null.
   */
  void setDataSource(DataSource dataSource);

  /**
   * Retrieve the DataSource that this crawler uses to read from.
   * @return Instance of the DataSource that is being read by the crawler.
   */
  DataSource getDataSource();

  /**
   * Checks to see if the <code>Crawler</code> is done.
   *
   * @return Whether the crawler is done or not, done in this case
   * means the crawl has completed or was stopped.
   */
  boolean isDone();
    /**
   * Sets the Repository instance into the <code>Crawler</code>.
   *
   * @param repository The Repository itself, can not be null.
   */
  void setRepository(Repository repository);
    /**
   * Sets the last index time.
   *
   * @param lastIndexInMillSec The Last index time that will be set to the crawler.
   */
  void setLastIndexTime(long lastIndexInMillSec);
    /**
   * Set the update operation.
   *
   * @param update The value to be set.
   */
  void setUpdate(boolean update); 
    /**
   * To check if it is an update operation.
   * @return whether this is an update operation.
   */
  boolean isUpdate();   
  /**
   * Wait until the thread is joined.
   */
  void join();
}
