/*
 * Watches file-system repositories for changes reported by an outside watcher tool. Each add,
 * update or remove of a repository passes the change to the handler and rewrites a properties
 * file. That file tells the watcher which directories to watch, which to avoid and where to drop
 * change files. A low-priority thread sleeps, blocks while no repository is registered, then reads
 * every file in the update directory as an AutomaticFile and hands the list to the handler.
 * start() must be called once before any checks happen, and stop() stops the handler, then
 * interrupts and joins the thread.
 */
package com.fendenor.searcher.index.schedule;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.engine.index.IndexEngineFactory;
import com.fendenor.searcher.repository.Repository;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This provides the ability to automatically index or remove from the index depending on what
 * changes are made on the file system a watcher can watch.  This is true of file system sources.
 */
public class AutomaticSchedule implements Runnable {

   /** the logger. */
   private static final Logger LOG = Logger.getLogger(AutomaticSchedule.class);

   /**
    * These Windows system directories are added to the avoid list on every write, even when no
    * repository excludes them.
    */
   private static final String[] DIRECTORIES_TO_ALWAYS_AVOID =
   {"C:\\RECYCLER", "C:\\System Volume Information"};

   /**
    * This prefix starts the exclusion line, and it is also compared against the built line to tell
    * whether any path followed it.
    */
   private static final String WATCHER_EXCLUDES = "directoriesToAvoid=";

   /** The default path. */
   private String defaultPath = null;

   /** The wait time. */
   private int waitTime = 0;

   /**
    * Subdirectory under the default path that holds the watcher properties file.
    */
   private static final String WATCHER_PROPERTIES_PATH = "watcher";

   private static final String WATCHER_PROPERTIES_NAME = "watcher.properties";

   /**
    * Guarded by this object's monitor for changes and by lock while the worker waits for it to
    * become non-empty.
    */
   private volatile List<Repository> repositories = null;

   /**
    * Read by the worker thread between sleeps and between files, so a stop takes effect without
    * holding any lock.
    */
   private volatile boolean isStopped = false;

   /**
    * Both files stay null until writeProperties succeeds in creating their directories, and
    * checkChanges does nothing while updateFile is null.
    */
   private File watcherFile = null;

   private File updateFile = null;

   /**
    * Receives the parsed change files, so indexing work runs on this schedule's worker thread.
    */
   private AutomaticScheduleHandler handler = null;

   private final Thread thread;

   /**
    * A separate monitor used only to park the worker while the repository list is empty and to
    * wake it on add.
    */
   private final Object lock;

   /** Creates the schedule and its low priority worker thread. */
   public AutomaticSchedule() {
      // The default path is the root for both the update directory and the watcher directory
      // created in writeProperties.
      defaultPath = SearcherConfigurator.getDefaultPath();
      // the wait between checking the last time files were removed, updated, added.
      waitTime = SearcherConfigurator.getInt("automatic.delay", 1000);

      // The list may hold duplicates, because addRepository does not check contains first.
      repositories = new LinkedList<Repository>();
      final IndexEngineFactory factory = IndexEngineFactory.getDefaultEngineFactory();
      // The handler is built from the default engine factory and keeps one index engine per
      // registered repository.
      handler = new AutomaticScheduleHandlerImpl(factory);
      lock = new Object();
      // The thread runs this object's run method, but it is not started until start() is called.
      thread = new Thread(this);
      thread.setPriority(Thread.MIN_PRIORITY);
   }

   /**
    * Adds the repository to the updated schedule.
    * @param repository The config to use.
    */
   protected final synchronized void addRepository(final Repository repository) {
      // The order is list, then handler, then properties file, then notify, so the worker only
      // wakes once the handler can index the repository.
      LOG.debug("Adding repository to automatic schedule: " + repository.getName());
      repositories.add(repository);
      handler.addRepository(repository);
      this.writeProperties();
      // lock.notifyAll will allow the thread to start
      synchronized (lock) {
         // This wakes the worker if it is blocked in run because the list was empty.
         lock.notifyAll();
      }
   }

   /**
    * Updates the repository the updated schedule when something in the automatic schedules changes.  This must be called
    * when changing the properties of the automatic schedule or it is possible that the file watcher will have
    * outdated exclusion and inclusion information.
    * @param repository The config to update.
    */
   protected final synchronized void updateRepository(final Repository repository) {
      LOG.debug("Update the repository include and exclude schedule: " + repository.getName());
      // Removing and re-adding replaces the stored object with the one passed in (by equals) and
      // moves it to the end.
      repositories.remove(repository);
      repositories.add(repository);
      // Re-registering makes the handler fetch a fresh engine and reset this repository's pending
      // count to 0.
      handler.removeRepository(repository);
      handler.addRepository(repository);
      // Rewriting the file is what carries changed include and exclude paths to the watcher.
      this.writeProperties();
   }

   /**
    * Checks the updated directory for files that were changed.
    * @throws InterruptedException
    */
   private void checkChanges() throws InterruptedException {
      LOG.debug("Check changes");
      // The update directory exists only after writeProperties has run, which happens on the first
      // add, update or remove.
      if (updateFile != null && updateFile.canRead()) {
         // listFiles returns null when the path is not a directory or cannot be listed, and that
         // ends this pass.
         File[] files = updateFile.listFiles();
         if (files == null) {
            LOG.debug("Tried to update but the list of files was null");
            return;
         }
         LOG.debug("Number of possible file changes: " + files.length);
         final List<AutomaticFile> automaticFiles = new LinkedList<AutomaticFile>();
         for (final File f : files) {
            // The stop flag is checked per file, so a stop during a large batch ends the pass
            // without passing anything to the handler.
            if (isStopped) {
               LOG.debug("Got message to stop");
               return;
            }
            // createAutomaticFile deletes a file it cannot parse and returns null, so such files
            // are dropped rather than retried on the next pass.
            final AutomaticFile automaticFile = AutomaticFile.createAutomaticFile(f);
            if (automaticFile != null) {
               automaticFiles.add(automaticFile);
            } else {
               LOG.debug("The automatic file was null");
            }
         }
         LOG.debug("Number of auto files: " + automaticFiles.size());
         // The handler deletes each change file it processes, so a file is handed over once unless
         // its deletion fails.
         handler.update(automaticFiles);
      } else {
         LOG.debug("Tried to update but the updateFile was null or can't be read");
      }
   }

   /**
    * Returns true if the schedule includes, false otherwise.
    * @param repository The repository config to check for.
    * @return True if in the schedule, false otherwise.
    */
   protected final synchronized boolean containsRepository(final Repository repository) {
      // Synchronized with the list's other mutators, so it sees the repository list as of the last
      // add, update or remove.
      return repositories.contains(repository);
   }

   /**
    * The repository leaves both the list and the handler, and the rewritten file no longer lists
    * its directories; the worker keeps polling even when the list becomes empty here.
    */
   protected final synchronized void removeRepository(final Repository repository) {
      LOG.debug("Removing repository from automatic indexing: " + repository.getName());
      repositories.remove(repository);
      handler.removeRepository(repository);
      this.writeProperties();
   }

   /**
    * Periodically checks for changes while there are repositories to watch.
    */
   public final void run() {
      while (!isStopped) {
         try {
            // Sleeping first means each pass, the first included, waits waitTime milliseconds,
            // which defaults to 1000 from "automatic.delay".
            Thread.sleep(waitTime);
            synchronized (lock) {
               // The loop re-checks after each wake-up, so the worker only continues once at least
               // one repository is registered.
               while (repositories.isEmpty()) {
                  lock.wait();
               }
            }
            checkChanges();
         } catch (InterruptedException e) {
            LOG.debug("Automatic Schedule interrupted");
            isStopped = true;
            return;
         }
      }
   }

   /**
    * Starts the automatic scheudle.
    */
   protected final void start() {
      LOG.debug("Starting automatic indexing");
      isStopped = false;
      handler.start();
      // Thread.start throws if called twice, so this schedule can be started only once.
      thread.start();
   }

   /** Stops the automatic schedule. */
   protected final void stop() {
      LOG.debug("Stopping automatic indexing");
      isStopped = true;
      handler.stop();
      LOG.debug("Done stopping handler");
      // The interrupt wakes the worker from sleep or wait, and join then blocks until run has
      // returned.
      thread.interrupt();
      try {
         thread.join();
      } catch (InterruptedException e) {
         // The caller's interrupt status is restored, so stop returns without waiting any longer
         // for the worker.
         Thread.currentThread().interrupt();
      }
      LOG.debug("Done stopping automatic indexing");
   }

   /**
    * Writes the properties used by the watcher tool.
    */
   private void writeProperties() {
      LOG.debug("Write the properties file");

      // The directories are created on the first call only; if creating them fails the method
      // returns, the field stays null and the next call tries again.
      if (watcherFile == null) {
         if (updateFile == null) {
            final File update = new File(defaultPath + File.separator + "update");
            if (!update.canRead()) {
               if (!update.mkdirs()) {
                  LOG.error("Couldn't create directories for automatic schedule");
                  return;
               }
            }
            // updateFile is kept even if the watcher directory below fails, so the worker can
            // already read change files.
            this.updateFile = update;
         }

         final File watcherPath = new File(defaultPath, WATCHER_PROPERTIES_PATH);
         if (!watcherPath.canRead()) {
            if (!watcherPath.mkdirs()) {
               LOG.error("Couldn't create the watcher path: " + watcherPath.getAbsolutePath());
               return;
            }
         }
         this.watcherFile = new File(watcherPath, WATCHER_PROPERTIES_NAME);
      }

      BufferedWriter writer = null;
      try {
         // FileWriter truncates the file, so each call rewrites the full state from the current
         // repository list.
         writer = new BufferedWriter(new FileWriter(watcherFile));
         final StringBuilder directoryBuilder = new StringBuilder("directories=");
         final StringBuilder excludeBuilder = new StringBuilder(WATCHER_EXCLUDES);
         final List<String> directoriesToWatch = new LinkedList<String>();
         final List<String> directoriesToAvoid = new LinkedList<String>();
         for (Repository r : repositories) {
            // Only file-system repositories contribute paths; other repository types are left out
            // of the watcher file.
            if (r.getType() == Repository.RepositoryType.FILE_SYSTEM) {
               final DataSource dataSource = r.getDataSource();
               for (final DataSourcePath dataSourcePath : dataSource.getDataSourcePaths()) {
                  directoriesToWatch.add(dataSourcePath.getSourcePath());
                  final List<String> excludePaths = dataSourcePath.getExcludedPaths();
                  if (excludePaths != null) {
                     for (String path : excludePaths) {
                        if (path != null && path.length() != 0) {
                           directoriesToAvoid.add(path);
                        }
                     }
                  }
               }
            }
         }
         final List<String> removedPaths = new LinkedList<String>();
         for (String p : directoriesToAvoid) {
            // A path that is both a source path and an exclusion is dropped from both lists. For
            // example, a source path D:\docs that another repository excludes ends up neither
            // watched nor avoided.
            if (directoriesToWatch.contains(p)) {
               removedPaths.add(p);
            }
         }
         for (String r : removedPaths) {
            // List.remove removes only the first equal entry, so a path listed twice keeps its
            // second copy.
            directoriesToAvoid.remove(r);
            directoriesToWatch.remove(r);
         }

         boolean hasAdded = false;
         // CHECKSTYLE:OFF
         for (String p : directoriesToWatch) {
            if (hasAdded) {
               directoryBuilder.append(",");
            }
            hasAdded = true;
            // Any escaped colon written as backslash-colon is turned into a plain colon before the
            // path is written.
            directoryBuilder.append(p.replace("\\:", ":"));
         }
         // CHECKSTYLE:ON

         hasAdded = false;
         for (String p : DIRECTORIES_TO_ALWAYS_AVOID) {
            if (!directoriesToAvoid.contains(p)) {
               directoriesToAvoid.add(p);
            }
         }
         // The searcher's own default path, which holds the update and watcher directories created
         // above, is always avoided as well.
         final String searcherPath = SearcherConfigurator.getDefaultPath();
         if (!directoriesToAvoid.contains(searcherPath)) {
            directoriesToAvoid.add(searcherPath);
         }

         // CHECKSTYLE:OFF
         for (String p : directoriesToAvoid) {
            if (hasAdded) {
               excludeBuilder.append(",");
            }
            hasAdded = true;
            excludeBuilder.append(p.replace("\\:", ":"));
         }
         // CHECKSTYLE:ON
         writer.write(directoryBuilder.toString());
         writer.newLine();
         // The update directory is written with a trailing separator.
         writer.write("updateDirectory=" + updateFile.getAbsolutePath() + File.separator);
         writer.newLine();
         // Because the always-avoid paths are added above, the avoid list is never empty here, so
         // the exclusion line is always written; it ends without a newline.
         if (hasAdded) {
            if (!excludeBuilder.toString().equals(WATCHER_EXCLUDES)) {
               writer.write(excludeBuilder.toString());
            }
         }
         LOG.debug("Watcher file: " + directoryBuilder.toString() + ", " + excludeBuilder.toString());
      } catch (IOException e) {
         LOG.error(e);
      } finally {
         if (writer != null) {
            try {
               writer.close();
            } catch (IOException e) {
               LOG.error(e);
            }
         }
      }
   }

}
