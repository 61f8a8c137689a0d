package com.fendenor.searcher.index;

/**
 * Provides base class for anything interested on listening to indexing events.
 * It allows over riding of various methods to catch different conditions
 * that might matter to what ever is reporting of indexing status
 */
public abstract class IndexServiceAdapter implements IndexServiceListener {

  /**
   * no op
   * 
   * @param id
   */
  public void finishedIndexing(long id) {
    // no op
  }

  /**
   * no op
   * 
   * @param id
   */
  public void startedIndexing(long id) {
    // no op
  }

  /**
   * no op
   * 
   * @param id
   */
  public void canceledIndexing(long id) {
    // no op
  }

  /**
   * no op
   */
  public void indexingNone() {
    // no op
  }

  /**
   * No op
   * 
   * @param id
   */
  public void pausedIndexing(long id) {
    // no op

  }

  /**
   * No op
   * 
   * @param id
   */
  public void resumedIndexing(long id) {
    // no op
  }

}
