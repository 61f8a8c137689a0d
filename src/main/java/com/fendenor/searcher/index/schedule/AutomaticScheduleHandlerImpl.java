/*
 * Keeps one index engine per registered repository, plus a per-repository count of changes made
 * since the last pass. update takes a batch of parsed change files and deletes each file. It sends
 * added, modified and new-name entries to updateModified and deleted and old-name entries to
 * updateRemoved. Each of those scans every registered repository whose data source includes the
 * path. updateIndexes then runs once per batch and resets the counts. The maps are plain HashMaps
 * with no locking of their own.
 */
package com.fendenor.searcher.index.schedule;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.EngineCriteria;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.IndexEngineFactory;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.handle.ResourceHandlerThread;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.filesystem.FileSystemResource;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A class which handles the actual automation for the AutomaticSchedule.  It keeps track
 * of the repository and writers.
 */
public final class AutomaticScheduleHandlerImpl implements AutomaticScheduleHandler {

   /** the logger. */
   private static final Logger LOG = Logger.getLogger(AutomaticScheduleHandlerImpl.class);

   /**
    * Registered repositories and their engines; only repositories whose engine was obtained appear
    * here, and update iterates this map.
    */
   private final Map<Repository, IndexEngine> repositoryWriters;

   /**
    * Reverse of repositoryWriters, kept in step by addRepository and removeRepository.
    */
   private final Map<IndexEngine, Repository> writerRepositories;

   /**
    * Pending change count per repository, incremented per document updated or removal attempted
    * and reset to 0 in updateIndexes.
    */
   private final Map<Repository, Integer> updateCounts;

   /**
    * Once set by stop() it is never cleared, so later calls to update skip every file.
    */
   private volatile boolean isStopped = false;

   private final IndexEngineFactory engineFactory;

   /** Default constructor without an engine factory. */
   private AutomaticScheduleHandlerImpl() {
      this(null);
   }

   /**
    * Constructor. Initializes the maps used by this class.
    * @param engineFactory The factory providing the index engines.
    */
   public AutomaticScheduleHandlerImpl(final IndexEngineFactory engineFactory) {
      this.repositoryWriters = new HashMap<Repository, IndexEngine>();
      this.writerRepositories = new HashMap<IndexEngine, Repository>();
      this.updateCounts = new HashMap<Repository, Integer>();
      // The factory is stored as given and is used for each later addRepository call.
      this.engineFactory = engineFactory;
   }

   /**
    * Returns the index directory of the repository.
    * @param repository The repository.
    * @return The index directory.
    */
   private static File getIndexDirectory(final Repository repository) {
      // The index location comes from the configuration for that repository.
      return new File(SearcherConfigurator.getIndexPath(repository));
   }

   /**
    * Adds a repository.
    * @see AutomaticSchedule#addRepository(Repository)
    */
   public void addRepository(final Repository repository) {
      LOG.debug("Add repository: " + repository);
      try {
         // If the engine cannot be obtained, the repository is not put in any map, so update
         // ignores it.
         final IndexEngine indexEngine = engineFactory.getIndexEngine(getIndexDirectory(repository));
         repositoryWriters.put(repository, indexEngine);
         writerRepositories.put(indexEngine, repository);
         // Adding a repository again replaces its engine and resets its pending count to 0.
         updateCounts.put(repository, 0);
      } catch (EngineException e) {
         LOG.error("Problem in getting the engine");
      }
   }

   /**
    * Returns the hierarchy from the parent path.
    * @param path the parent path.
    * @return the hierarchy from the path.
    */
   private String getFullHierarchy(final String path) {
      String parentPath = path;
      // A trailing separator is removed first so that no hierarchy ends with the splitter. For
      // example, with "/" as separator, "/a/b/" becomes "/a/b", and each "/" is then replaced by
      // the splitter.
      if (path.endsWith(File.separator)) {
         parentPath = parentPath.substring(0, parentPath.length() - File.separator.length());
      }
      // The separator is escaped because replaceAll treats its first argument as a regular
      // expression.
      return parentPath.replaceAll("\\" + File.separator, SearcherConfigurator.getHierarchySplitter());
   }

   /**
    * Removes the repository.
    * @see AutomaticSchedule#removeRepository(Repository)
    */
   public void removeRepository(final Repository repository) {
      LOG.debug("Removing repository: " + repository);
      // The count and both map entries are dropped, so a removed repository is neither scanned nor
      // reported by updateIndexes.
      updateCounts.remove(repository);
      final IndexEngine indexEngine = repositoryWriters.remove(repository);
      if (indexEngine != null) {
         writerRepositories.remove(indexEngine);
      }
   }

   /**
    * Starts the automatic schedule.
    * @see AutomaticSchedule#start()
    */
   public void start() {
      LOG.debug("Start automatic handler");
   }

   /**
    * Stops the automatic schedule.
    * @see AutomaticSchedule#stop()
    */
   public void stop() {
      LOG.debug("Stop automatic handler");
      // The flag is volatile, so the worker thread running update sees it between files.
      isStopped = true;
   }

   /**
    * Updates or removes (with details in the changed Automatic files)
    * the index for the given repository.
    * @see AutomaticSchedule#checkChanges()
    */
   public void update(final List<AutomaticFile> automaticFiles) {
      LOG.debug("update indexes");
      for (final AutomaticFile automaticFile : automaticFiles) {
         // A stop ends the loop between files, but the files already handled are still counted and
         // finished below.
         if (isStopped) {
            LOG.debug("Got message to stop updates");
            break;
         }
         // A null type means the file's action text matched no AutomaticType code name.
         if (automaticFile == null || automaticFile.getType() == null) {
            LOG.debug("An automatic file is null");
            continue;
         }
         final File file = automaticFile.getFile();
         // The change file is deleted before indexing, so a failed index update is not retried
         // from the same file.
         if (!file.delete()) {
            LOG.debug("Couldn't delete file: " + automaticFile);
         }
         switch (automaticFile.getType()) {
            // A new name takes the modify path; an old name takes the delete path.
            case ADDED:
               // intended fall through

            case RENAMEDNEWNAME:
               // intended fall through

            case MODIFIED:
               LOG.debug("Modify: " + automaticFile);
               updateModified(automaticFile);
               break;

            // An old name after a rename is removed from the index, while the new name is indexed
            // like a modified file.
            case RENAMEDOLDNAME:
               // intended fall through

            case DELETED:
               LOG.debug("Delete: " + automaticFile);
               updateRemoved(automaticFile);
               break;

            default:
               LOG.debug("Can't handle type");
               continue;
         }
      }

      if (isStopped) {
         LOG.debug("Event though it has been stopped, this must continue");
      }
      // This runs even after a stop, so the counts for files already handled in the loop are
      // reported and reset.
      updateIndexes();
      LOG.debug("Done with updating");
   }

   /**
    * Updates the indexes if there were any changes.
    */
   private void updateIndexes() {
      for (final Repository repository : updateCounts.keySet()) {
         // The count is read from the map for keys taken from the same map, so it is never null
         // here.
         final int count = updateCounts.get(repository);
         if (count > 0) {
            LOG.debug("Changed: " + repository.getName() + ", count: " + count);
            final IndexEngine writer = repositoryWriters.get(repository);
            if (writer == null) {
               LOG.error("Writer is null for updating: " + repository.getName());
            } else {
               LOG.debug("Updating repository: " + repository.getName());
            }
            // Only repositories with changes are reset, and each one logs an error if its engine
            // entry is missing.
            updateCounts.put(repository, 0);
         }
      }
   }

   /**
    * Updates the index based on the modified file.
    * @param automaticFile The modified file.
    */
   private void updateModified(final AutomaticFile automaticFile) {
      final String path = automaticFile.getPath();
      // An empty or null path means there is nothing to index, and the entry is skipped.
      if (path == null || path.length() == 0) {
         LOG.debug("The path is null: " + automaticFile);
         return;
      }
      // This resource is used only for each data source's inclusion test; the indexed resource
      // comes from createResource below.
      final FileSystemResource fileResource = new FileSystemResource(new File(path));
      for (final Map.Entry<Repository, IndexEngine> entry : repositoryWriters.entrySet()) {
         final Repository repository = entry.getKey();
         final DataSource dataSource = repository.getDataSource();
         if (dataSource.isResourceIncluded(fileResource)) {
            LOG.debug("Modify: " + path);
            final IndexEngine indexEngine = entry.getValue();
            try {
               LOG.debug("Removing modified document");
               // CHECKSTYLE:OFF
               // check that it isn't a directory and if it can't be read - add nothing
               final File file = new File(path);
               // Unreadable paths and directories end the whole call, so no document is produced
               // for them in any repository.
               if ((!file.canRead()) || (!file.isFile())) {
                  LOG.debug("The file can't be read or isn't a file");
                  return;
               }

               final String parentPath = file.getParent();
               // The data source builds the resource itself, and a null result skips only this
               // repository.
               final Resource resource = dataSource.createResource(file);
               if (resource == null) {
                  LOG.error("Couldn't create resource from file");
                  continue;
               }
               // Repositories whose data source paths do not contain the file are skipped, even
               // when the inclusion test passed.
               final List<DataSourcePath> parent = dataSource.getParentDataSourcePaths(path);
               // skip repositories without a data source path containing the file
               if (parent.isEmpty()) {
                  continue;
               }
               // The hierarchy comes from the parent directory through getFullHierarchy, and the
               // resource id is 0.
               final IndexerResource indexerResource = new IndexerResource(
                  resource, this.getFullHierarchy(parentPath), 0L, repository.getId(), repository.getUrlPath());

               if (indexerResource == null) {
                  LOG.debug("Indexer is null");
                  return;
               }
               final IndexResource indexResource = dataSource.createIndexResource(indexerResource);
               if (indexResource != null) {
                  final String uri = resource.getUri();
                  // The document key is the resource URI, the same value updateRemoved later
                  // matches against.
                  final EngineKey engineKey = new EngineKey(uri);
                  final EngineIndexDocument document = new EngineIndexDocument(engineKey);
                  // The document is filled from the index resource and stamped with the current
                  // time in milliseconds.
                  ResourceHandlerThread.createDocument(document, indexResource, new Date().getTime());
                  if (document != null) {
                     LOG.debug("Adding modified document");
                     indexEngine.update(document);
                     final int count = updateCounts.get(repository);
                     // Each document sent to the engine adds 1 to the repository's pending count.
                     updateCounts.put(repository, count + 1);
                  }
               } else {
                  LOG.debug("Index resource is null");
                  continue;
               }
               // CHECKSTYLE:ON
            } catch (EngineException e) {
               LOG.error(e);
            }
         }
      }
   }

   /**
    * Removes the deleted file from the index.
    * @param automaticFile The deleted file.
    */
   private void updateRemoved(final AutomaticFile automaticFile) {
      final String path = automaticFile.getPath();
      if (path == null || path.length() == 0) {
         return;
      }
      // As in updateModified, this resource only drives the inclusion test for each repository.
      final FileSystemResource fileResource = new FileSystemResource(new File(path));
      for (final Map.Entry<Repository, IndexEngine> entry : repositoryWriters.entrySet()) {
         final Repository repository = entry.getKey();
         final DataSource dataSource = repository.getDataSource();
         if (dataSource.isResourceIncluded(fileResource)) {
            LOG.debug("Remove: " + path);
            final IndexEngine indexEngine = entry.getValue();
            // Removal matches on the stored RESOURCE_URI field, so the watcher's path must equal
            // the URI string the document was indexed with.
            final String fieldName = ResourceFieldContainer.BaseField.RESOURCE_URI.name();
            try {
               indexEngine.removeByCriteria(
                  new EngineCriteria() {
                    // getFieldNames names the only field isMatch reads, RESOURCE_URI.
                    public Collection<String> getFieldNames() {
                       return Arrays.asList(fieldName);
                    }
                    public boolean isMatch(final EngineIndexDocument engineIndexDocument) {
                       final String documentPath = engineIndexDocument.getValue(fieldName);
                       // This is an exact string comparison, so a path that differs only in case
                       // or separator style does not match.
                       return path.equals(documentPath);
                    };
                 }
               );
               // The count goes up whenever removeByCriteria returns, whether or not any document
               // matched.
               final int count = updateCounts.get(repository);
               updateCounts.put(repository, count + 1);
            } catch (EngineException e) {
               LOG.error(e);
            }
         }
      }
   }

}
