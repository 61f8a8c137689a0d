package com.fendenor.searcher.index.crawler;

import com.fendenor.searcher.resource.Resource;

/**
 * Listener to the crawler.  The crawler notifies this
 * object of the resources it finds and of changes in its state.
 */
public interface CrawlerHandler {

  /**
   * A resource has been found, this is cue to add the resource
   * to the instance.  For instance for the Index Engine the
   * resource would be indexed. 
   * 
   * @param resource Instance of the Resource that has been found.
   * @param categoryFullName Name of the category, this is dotted version.
 * @deprecated
 * NOTE: Use {@link #crawlResourceFound}.
   */
  @Deprecated
  void resourceFound(Resource resource, String categoryFullName);

   /**
   * A resource has been found, this is cue to add the resource
   * to the instance.  For instance for the Index Engine the
   * resource would be indexed.
   *
   * @param resource Instance of the Resource that has been found.
   * @param categoryFullName Name of the category, this is dotted version.
   */
  void crawlResourceFound(Resource resource, String categoryFullName);

  /**
   * The resource was skipped for some reason, this does
   * not imply an error but rather the resource was not indexed
   * because of some condition that was set.
   * @param resource Instance of the resource that was skipped.
* @deprecated
 * NOTE: Use {@link #crawlResourceSkipped}.
   */
  @Deprecated
  void resourceSkip(Resource resource);

    /**
   * The resource was skipped for some reason, this does
   * not imply an error but rather the resource was not indexed
   * because of some condition that was set.
   * @param resource Instance of the resource that was skipped.
   */
    void crawlResourceSkipped(Resource resource);

  /**
   * Logs the error of a resource, this happens when
   *  some resource fails for some reason.  The fail is
   * such that the crawler still wants to keep crawling.
   *
   * @param resource Instance of the resource that the failed.
   * @deprecated
 * NOTE: Use {@link #crawlResourceError(Resource resource)}.
   */
  @Deprecated
  void resourceError(Resource resource);

  /**
   * Logs the error of a resource, this happens when
   *  some resource fails for some reason.  The fail is
   * such that the crawler still wants to keep crawling.
   *
   * @param resource Instance of the resource that the failed.
   */
  void crawlResourceError(Resource resource);

  /**
   * The crawler has started the crawling process.
   */
  void crawlStarted();

  /**
   * The crawler is completed, the crawler indicates that it
   * is done.  The crawler wants clean up.
   */
  void crawlCompleted();

  /**
   * The crawler has stopped the crawling process.  This is
   * an abnormal completion, and may imply a failure
   * has occurred.
   */
  void crawlStopped();

  /**
   * The crawler has paused the crawling process.
   */
  void crawlPaused();

  /**
   * The crawler has resumed the crawling process.
   */
  void crawlResumed();
  
  /**
   * Returns the size of the crawl queue, where the resources
   * that are found are held.
   * 
   * @return Size of the crawler queue.
   */
  int getQueueSize();
  
}
