package com.fendenor.searcher.index.schedule;

import com.fendenor.searcher.repository.Repository;

import java.util.List;

/**
 * Provides the ability to automatically index or remove from the index depending on what
 * changes are made on the file system a watcher can watch.  This is true of file system sources.
 */
public interface AutomaticScheduleHandler {

   /**
    * Adds a repository to the schedule.  It will continuously look for changes to the repository.
    * @param repository The repository to add.
    */
   void addRepository(final Repository repository);

   /**
    * Removes a repository from the schedule.
    * @param repository The repository to remove.
    */
   void removeRepository(final Repository repository);

   /**
    * Starts the automatic schedule.
    */
   void start();

   /** Stops the automatic schedule. */
   void stop();

   /**
    * Updates or removes (with details in the changed Automatic files)
    * the index for the given repository.
    * @param automaticFiles The automatically changed files.
    */
   void update(List<AutomaticFile> automaticFiles);

}
