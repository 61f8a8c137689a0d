package com.fendenor.searcher.index;

import java.util.EventListener;

/**
 * Listener to the Index Service, this is how the controller can
 * keep track of what is going on in the indexer.
 */
public interface IndexServiceListener extends EventListener {
  /**
   * Called when a Repository has begun indexing.
   * @param repositoryID ID of the Repository that has begun indexing.
   */
  void startedIndexing(long repositoryID);

  /**
   * Called when a Repository indexing is canceled.
   *
   * @param dataSourceID ID of the Repository that indexing is canceled.
   */
  void canceledIndexing(long dataSourceID);

  /**
   * Called when a Repository indexing is paused.
   *
   * @param dataSourceID ID of the Repository that indexing is paused.
   */
  void pausedIndexing(long dataSourceID);

  /**
   * Called when the Repository is finished with indexing.
   *
   * @param repositoryID ID of the Repository that has finished indexing.
   */
  void finishedIndexing(long repositoryID);
  
  /**
   * Called when a Repository indexing is resumed.
   *
   * @param dataSourceID ID of the Repository that indexing is resumed.
   */
  void resumedIndexing(long dataSourceID);

  /**
   * Called when no Repositories are being indexed.
   */
  void indexingNone();
}
