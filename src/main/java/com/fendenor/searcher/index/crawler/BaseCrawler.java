package com.fendenor.searcher.index.crawler;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.repository.Repository;

import org.apache.log4j.Logger;

/**
 * Base class for Crawler items.
 * 
 * @see com.fendenor.searcher.index.crawler.filesystem.FileSystemCrawler
 * @see com.fendenor.searcher.index.crawler.outlook.OutlookCrawler
 */
public class BaseCrawler implements Crawler {

  /**
   * Logging utility.
   */
  private static final Logger LOG = Logger.getLogger(BaseCrawler.class);

  /**
   * Constant thats # of millisecs to wait for thread to join
   * before we consider it "missing"
   */
  private static final int MAX_WAIT = 30000;

  /**
   * Milliseconds the crawl thread sleeps in each state check once the
   * handler queue holds at least sleepDocuments resources.
   */
  private int crawlSleep = 0;

  /**
   * This is a number that specifies how many documents need to be in the 
   * queue for the crawl thread to sleep. By default it is zero.
   */
  private int sleepDocuments = 0;

  /**
   * The DataSource that is being crawled.
   */
  private volatile DataSource dataSource = null;

  /**
   * The CrawlerHandler that listens to what is being crawled.
   */
  private CrawlerHandler crawlerHandler = null;

  /**
   * The current CrawlState that the Crawler is in.
   */
  private volatile CrawlState crawlState = null;

  /**
   * The Runnable object that gives work for the Thread.
   */
  private Runnable runnable = null;

  /**
   * The Thread that does the crawling.
   */
  private volatile Thread thread = null;

    /**
     * The repository for this crawler.
     */
  private volatile Repository repository = null;
    /**
     * Indicate whether this is an update in the index that is launching this crawler.
     * By default this is set to false.
     */
  private boolean isUpdate = false;
    /**
     * Time when the last refresh is occurred. If zero that means no any previous refresh.
     */
  private long lastIndexTime = 0L;

  /**
   * Constructor for the class.
   */
  public BaseCrawler() {
    // A default of 0 makes every throttle sleep a zero-length sleep.
    crawlSleep = SearcherConfigurator.getInt("crawl_throttle", 0);
    // With crawl.sleep.documents=100 and crawl_throttle=50, each checkState sleeps 50 ms once the
    // handler queue holds 100 or more resources.
    sleepDocuments = SearcherConfigurator.getInt("crawl.sleep.documents", 0);
    //
    // Baseline for state management
    //
    crawlState = CrawlState.NEW;
  }

  /**
   * {@inheritDoc}
   */
  public final Thread getThread() {
    return thread;
  }

  /**
   * {@inheritDoc}
   */
  public final void join() {
    try {
      // Must follow start(), because thread is assigned only there.
      thread.join();
    } catch (InterruptedException ioe) {
      LOG.debug(ioe);
      // Restores the interrupt flag so the caller can still see the interruption.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Checks the state of the Crawler, should be called in the implementing Runnable class.
   *
   * @throws InterruptedException Thrown if the Crawler is told to stop.
   * @see Runnable
   */
  public final void checkState() throws InterruptedException {
    // Needs the handler to be set before the first check. With the default threshold of 0 and a
    // non-negative queue size, this test always passes.
    if (sleepDocuments <= crawlerHandler.getQueueSize()) {
      //
      // Throttle the crawl so that the indexer is not overwhelmed
      // by new content.
      //
    	Thread.sleep(crawlSleep);
    }
    // Checked after the sleep, so a stop issued during the throttle still ends the crawl.
    if (crawlState == CrawlState.STOPPED) {
      //
      // Make sure to trash the thread
      //
      throw new InterruptedException("The crawler has stopped");
    } else if (crawlState == CrawlState.PAUSED) {
      // Same monitor that resume() notifies on; wait() must hold it. The loop re-checks the state,
      // so a spurious wakeup or a pause right after a resume waits again.
      synchronized (thread) { //see resume method
        while (crawlState == CrawlState.PAUSED) {
          LOG.debug("The crawler is paused");
          thread.wait();
        }
        //
        // Wait was just done therefore crawl state might need updating
        // if on purpose we got here again we'll wait again
        //
      }
    }
  }

  /**
   * Notifies the Handler that the crawler has failed.
   */
  protected final void crawlerFailed() {
    // State becomes STOPPED before the handler is told, so isDone() is already true inside
    // crawlStopped().
    LOG.debug("Crawler failed");
    //
    // Used by crawlers when they fail, a fail is a stop from the crawler
    // point of view.
    //
    crawlState = CrawlState.STOPPED;
    crawlerHandler.crawlStopped();
  }

  /**
   * Notifies the Handler that the crawler has completed all work.
   */
  protected final void crawlerCompleted() {
    // Requires setRepository() first, since getName() is called on the repository.
    LOG.debug("Crawler completed: " + repository.getName());
    crawlState = CrawlState.DONE;
    crawlerHandler.crawlCompleted();
    LOG.debug("Done completing crawler: " + repository.getName());
  }

  /**
   * Retrieve the crawler handler that is called from this object.
   *
   * @return CrawlerHandler implementation, listening to this crawler.
   */
  public final CrawlerHandler getCrawlerHandler() {
    return crawlerHandler;
  }

  /**
   * Retrieves the state of the crawler currently.
   *
   * @return CrawlState identifying the state that the crawler is in.
   */
  public final CrawlState getCrawlState() {
    return crawlState;
  }

  /**
   * Retrieve the DataSource being crawled.
   * @return DataSource that this crawler reads from.
   */
  public final DataSource getDataSource() {
    return dataSource;
  }

  /**
   * Checks to see if the crawler is done.
   *
   * @return boolean indicating whether the crawler is done.
   * True if the crawler is done, false if it is still running.
   */
  public final boolean isDone() {
    // Reads the volatile field once, so both comparisons test the same state.
    final CrawlState localCS = crawlState;
    return localCS == CrawlState.DONE || localCS == CrawlState.STOPPED;
  }

  /**
   * {@inheritDoc}
   */
  public final void pause() {
    LOG.debug("Pausing crawler: " + repository);
    // Only a RUNNING crawler can pause. NEW, PAUSED, STOPPED and DONE are ignored and the handler
    // is not called.
    if (crawlState != CrawlState.RUNNING) {
      LOG.debug("Trying to pause a crawler which is not running: " + crawlState.name() +
          ", " + repository);
      return;
    }
    // The crawl thread blocks only at its next checkState(), after the handler has already been
    // told.
    crawlState = CrawlState.PAUSED;
    crawlerHandler.crawlPaused();
    LOG.debug("Crawler paused: " + repository);
  }

  /**
   * {@inheritDoc}
   */
  public final void resume() {
    LOG.debug("Resuming crawler: " + repository);
    // Only a PAUSED crawler resumes. Any other state is a logged no-op.
    if (crawlState != CrawlState.PAUSED) {
      LOG.debug("Trying to resume a crawler which is not paused: " + crawlState.name() +
          ", " + repository);
      return;
    }
    // Must change before notifyAll(); otherwise the woken thread sees PAUSED again and goes back
    // to waiting.
    crawlState = CrawlState.RUNNING;
    // notifyAll() needs the thread's monitor, which checkState() waits on.
    synchronized (thread) {
      thread.notifyAll();
    }
    crawlerHandler.crawlResumed();
    LOG.debug("Crawler resumed: " + repository);
  }

  /**
   * Sets the CrawlerHandler into this Crawler.
   * This should be a <code>CrawlerHandler</code> implementation for the Index engine in use.
   *
   * @param crawlerHandler CrawlerHandler implementation of the listener.
   */
  public final void setCrawlerHandler(final CrawlerHandler crawlerHandler) {
    this.crawlerHandler = crawlerHandler;
  }

  /**
   * Sets the DataSource that this Crawler will be reading from.
   * @param dataSource The DataSource instance for this crawler instance.
   */
  public final void setDataSource(final DataSource dataSource) {
    //
    // Object of data source for the crawler
    //
    this.dataSource = dataSource;
  }
  /**
   * Sets the Repository that this Crawler will be reading from.
   * @param repository The Repository instance for this crawler instance.
   */
  public final void setRepository(final Repository repository) {
    //
    // Object of repository for the crawler
    //
    this.repository = repository;
  }

  /**
   * This is what the implementation class will call once
   * it has one of its own.  The runnable instance
   * holds the code that defines how the entire
   * crawl logic will work.
   * @param runnable The implementation class instance.
   */
  protected final void setRunnable(Runnable runnable) {
    this.runnable = runnable;
  }

  /**
   * Starts the Crawler.
   */
  public final void start() {
    LOG.debug("Starting crawler: " + repository);
    // thread is null before the first start. A thread that has ended may be replaced, so a done or
    // stopped crawler can start again.
    if (thread != null) {
      //
      // Check the existing thread under its lock so that a
      // running crawler is not started a second time.
      //
      synchronized (thread) {
        if (thread.isAlive()) {
          LOG.debug("Trying to start a crawler which is already running" + repository);
          return;
        }
      }
    }
    // Reset before the new thread runs, so a restart after a stop does not have its first
    // checkState() throw.
    crawlState = CrawlState.RUNNING;
    // The runnable must be set through setRunnable() first. A null runnable gives a thread that
    // does nothing.
    thread = new Thread(runnable);
    thread.setPriority(Thread.MIN_PRIORITY);
    // A daemon crawl thread does not keep the JVM alive.
    thread.setDaemon(true);
    thread.start();
    crawlerHandler.crawlStarted();
    LOG.debug("Crawler started: " + repository);
  }

  /**
   * Stops the Crawler.
   */
  public final void stop() {
    LOG.debug("Stopping crawler: " + repository);
    // DONE or STOPPED crawlers are left alone, so crawlStopped() is not sent twice. Stopping
    // assumes start() has run, since thread is set only there.
    if (isDone()) {
      LOG.debug("Trying to stop a crawler which is already done: " + repository);
      return;
    }
    // Set before the interrupt, so checkState() throws even if the interrupt itself is swallowed.
    crawlState = CrawlState.STOPPED;
    synchronized (thread) {
      //
      // Interrupt and join while holding the lock so that the
      // implementing runnable has handled the interrupt before
      // the crawler can be resumed again.
      //
      LOG.debug("Interrupt the crawler: " + repository);
      thread.interrupt();
      try {
        // Waits at most MAX_WAIT (30 s). The handler is notified afterwards even if the thread is
        // still alive.
        thread.join(MAX_WAIT);
      } catch (InterruptedException ie) {
        //
        // Restore the interrupt flag of the calling thread.
        //
        Thread.currentThread().interrupt();
      }
      LOG.debug("Done interrupting the crawler: " + repository);
    }
    crawlerHandler.crawlStopped();
    LOG.debug("Crawler stopped: " + repository);
  }

  /**
   * Used for retrieving the repository that was set into the Crawler.
   * @return The Repository instance.
   */
  protected final Repository getRepository() {
    return repository;
  }
   /**
   * Sets the last index time.
   * @param lastIndexInMillSec The last index time to set into the crawler.
   */
  public final void setLastIndexTime(long lastIndexInMillSec) {
    this.lastIndexTime = lastIndexInMillSec;
  }       
    /**
   * Is it an update operation.
   * @param isUpdate An update value to be set.
   */
  public final void setUpdate(boolean isUpdate) {
	  this.isUpdate = isUpdate;
  }               
	/**
   * Check if it is an update operation.
   * @return The value of update field.
   */
  public boolean isUpdate() {
      return isUpdate;
  }
  /**
   * Get the last index time.
   * @return Last indexed time in millisecond.
   */
  protected final long getLastIndexTime() {
      return lastIndexTime;
  }
   
}
