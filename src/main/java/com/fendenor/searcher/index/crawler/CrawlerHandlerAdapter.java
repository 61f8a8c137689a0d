package com.fendenor.searcher.index.crawler;

import com.fendenor.searcher.resource.Resource;

/**
 * No op implementation of the crawler listener.
 */
public class CrawlerHandlerAdapter implements CrawlerHandler {

  /**
   * No op
   */
  public void crawlCompleted() {
    //
    // Crawler has indicated that it is done, do whatever
    // we want.
    //
  }

  /**
   * No op
   */
  public void crawlPaused() {
    //
    // Crawler wants to pause.
    //
  }

  /**
   * No op
   * @param resource Instance of the Resource that had an error.
  */
  public void crawlResourceError(Resource resource) {
    //
    //No op
    //
  }

  /**
   * No op
   * @param resouce instance
   * @param categoryFullName Full name of the category.
   */
  public void crawlResourceFound(Resource resouce, String categoryFullName) {
    //
    //No op
    //
  }

  /**
   * No op
   * @param resource Instance of resource that was skipped.
   */
  public void crawlResourceSkipped(Resource resource) {
    //
    //No op
    //
  }
/**
 * No op
 */
  public void crawlResumed() {
    //
    //No op
    //
  }
   /**
 * No op
 */
  public void crawlStarted() {
    //
    //No op
    //
  }
/**
 * No op
 */
  public void crawlStopped() {
    //
    //No op
    //
  }
 /**
 * No op
 */
  public void resourceError(Resource resource) {
    //
    //No op, resource has had an error.
    //
  }
/**
 * No op
 */
  public void resourceFound(Resource resource, String categoryFullName) {
    //
    //No op if to find something.
    //
  }
   /**
   * No op
   */
  public void resourceSkip(Resource resource) {
    //
    //No op if something should be skipped.
    //
  }

    /**
   {@inheritDoc}
   */
  public int getQueueSize() {
	  // Always reporting an empty queue decides BaseCrawler throttling. With crawl.sleep.documents
	  // at 0, 0 <= 0 holds and every check sleeps crawl_throttle ms. A positive threshold never
	  // triggers a sleep.
	  return 0;	  
  }
  
}
