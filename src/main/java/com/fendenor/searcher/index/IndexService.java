package com.fendenor.searcher.index;

import com.fendenor.searcher.common.Service;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.error.IndexErrorListener;
import com.fendenor.searcher.index.report.ReportListener;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;

import java.util.List;

/**
 * The Index Service starts and controls the indexing of repositories.
 * Index requests are queued, and only a limited number of repositories
 * is indexed at the same time (see {@link #getNumberOfIndexesAllowed()}).
 * 
 * @see IndexEngine
 * @see IndexEngineFactory
 */
public interface IndexService extends Service {

  /**
   * Each constant names the index field that its annotations are stored under. The add and remove
   * annotation methods choose the target field from the type they are given.
   */
  enum AnnotationType {
    /**
     * Declaration order sets ordinal() and the order of values(), so reordering these constants
     * changes both.
     */
    CATEGORY(ResourceFieldContainer.BaseField.CATEGORIES),
    TAG(ResourceFieldContainer.BaseField.TAGS),
    /**
     * Category meta data has its own base field, separate from CATEGORIES, even though both relate
     * to categories.
     */
    CATEGORY_META_DATA(ResourceFieldContainer.BaseField.CATEGORY_META_DATA);

    /**
     * Enum constructors run once per constant, when the enum class is initialized.
     */
    AnnotationType(ResourceFieldContainer.BaseField baseField) {
      this.baseField = baseField;
    }

    /**
     * Assigned only in the constructor and no setter exists, so the pairing of constant and field
     * never changes at run time.
     */
    private ResourceFieldContainer.BaseField baseField;

    /**
     * Returns the field given to this constant. For example, TAG yields BaseField.TAGS.
     */
    public ResourceFieldContainer.BaseField getBaseField() {
      return baseField;
    }
  }

  /**
   * Initiate an indexing process for the indicated repository.
   * This will add the repository to the waiting queue. It may
   * also start indexing it right away if a slot is open.
   *
   * @param repoID
   * @throws IndexServiceException
   */
  void index(long repoID) throws IndexServiceException;

  /**
   * Initiate the indexing of a repository.
   * 
   * @see IndexService#index(long, IndexErrorListener)
   * 
   * @throws IndexServiceException
   */
  void index(Repository repo) throws IndexServiceException;

  /**
   * Initiate the indexing process in the Index Service. This will queue up the
   * Repository to be indexed, and if there are few Repositories already queued
   * the indexing will start shortly.
   * 
   * @param repoID
   * @throws IndexServiceException
   */
  void index(long repoID, IndexErrorListener indexErrorListener)
      throws IndexServiceException;

  /**
   * The indexing is not immediate, only place on queue threads start when can
   * 
   * @see IndexService#index(long, IndexErrorListener)
   * 
   * @throws IndexServiceException
   */
  void index(Repository repo, IndexErrorListener indexErrorListener)
      throws IndexServiceException;

  /**
   * Initiate the indexing process in the Index Service. This will queue up the
   * Repository to be indexed, and if there are few Repositories already queued
   * the indexing will start shortly.
   * 
   * @param repoID
   * @throws IndexServiceException
   */
  void index(long repoID, ReportListener reportListener)
      throws IndexServiceException;

  /**
   * The indexing is not immediate, only place on queue threads start when can
   * 
   * @see IndexService#index(long, ReportListener)
   * 
   * @throws IndexServiceException
   */
  void index(Repository repo, ReportListener reportListener)
      throws IndexServiceException;

  /**
   * Initiate the indexing process in the Index Service. This will queue up the
   * Repository to be indexed, and if there are few Repositories already queued
   * the indexing will start shortly.
   * 
   * @param repoID
   * @throws IndexServiceException
   */
  void index(long repoID, IndexErrorListener indexErrorListener,
      ReportListener reportListener) throws IndexServiceException;

  /**
   * The indexing is not immediate, only place on queue threads start when can
   * 
   * @see IndexService#index(long, IndexErrorListener, ReportListener)
   * 
   * @throws IndexServiceException
   */
  void index(Repository repo, IndexErrorListener indexErrorListener,
      ReportListener reportListener) throws IndexServiceException;

  /**
   * Switches the Index Service to use a new path to index in.
   * 
   * @param repository
   *          The repository to model it's data source.
   * @param dataSource
   */
  void updateDataSourcePath(Repository repository, DataSource dataSource);

  /**
   * Set the Index Service default error listener if one is not specified when
   * calling index the default listener will be used.
   */
  void setDefaultErrorListener(IndexErrorListener defaultErrorListener);

  /**
   * Set the Index Service default report listener if one is not specified when
   * calling index the default listener will be used.
   */
  void setDefaultReportListener(ReportListener defaultReportListener);

  /**
   * Tells the Index Service to stop indexing a Repository and do not fully
   * index it.
   * 
   * @param repositoryID
   *          The Object ID of the Repository to stop indexing.
   * @see IndexService#stopAll()
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void stop(long repositoryID) throws IndexServiceException;

  /**
   * Tells the Index Service to pause the indexing of a Repository.
   * 
   * @param repositoryID
   *          The Object ID of the Repository to pause indexing.
   * @see IndexService#pauseAll()
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void pause(long repositoryID) throws IndexServiceException;

  /**
   * Tells the Index Service to resume the indexing of a Repository.
   * 
   * @param repositoryID
   *          The Object ID of the Repository to resume indexing.
   * @see IndexService#resumeAll()
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void resume(long repositoryID) throws IndexServiceException;

  /**
   * Tells the Index Service to index all of the Repositories.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void indexAll() throws IndexServiceException;

  /**
   * Tells the Index Service to stop the indexing process in its entirety. To
   * start it again a new call must be made to one of the index methods in the
   * {@link IndexService IndexService}.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void stopAll() throws IndexServiceException;

  /**
   * Tells the Index Service to pause the indexing process.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   * @param clearQueue
   *          Whether to clear queue of Repository objects or to resume with the
   *          queue after resuming.
   */
  void pauseAll(boolean clearQueue) throws IndexServiceException;

  /**
   * Tells the Index Service to pause indexing.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   * @see IndexService#pauseAll(boolean)
   */
  void pauseAll() throws IndexServiceException;

  /**
   * Tells the Index Service to continue indexing absent the pause state.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  void resumeAll() throws IndexServiceException;

  /**
   * Returns true or false based on whether the indexer is indexing the
   * Repository that was passed into it.
   * 
   * @param repoID
   *          The id of the Repository to check.
   * @return True or false depending on the state.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  boolean isIndexing(long repoID) throws IndexServiceException;

  /**
   * Returns true if the Index Service is indexing any Repository.
   * 
   * @return True if indexing, or false if stopped.
   * @throws IndexServiceException
   *           Thrown if there is an error communicating with the Index Service.
   */
  boolean isIndexingAny() throws IndexServiceException;

  /**
   * Sets the RAM size to the specified size in megabytes.
   * 
   * @param ramSize
   *          The number of megabytes to set the RAM size at.
   */
  void setRamSize(int ramSize);

  /**
   * Returns the number of indexes that can be running at once.
   */
  int getNumberOfIndexesAllowed();

  /**
   * 
   * Sets the number of indexes allowed to run concurrently
   */
  void setNumberOfIndexesAllowed(int numberOfIndexesAllowed);

  /**
   * Adds the set of annotations (tags, categories,...) to a set of resources
   * 
   * @param dataSourceName
   *          name of data source where resources are located
   * @param uuids
   *          ids of the resources
   * @param repositoryID
   *          the repository id which should have resource in it under the
   *          dataSourceName
   * @param annotationType
   *          is it a tag, a category or category meta data
   * 
   */
  boolean addAnnotations(String dataSourceName, List<String> uuids,
      long repositoryID, AnnotationType annotationType);

  /**
   * Overload that takes no repository id, so the resources are named only by data source name and
   * uuids.
   */
  boolean addAnnotations(String dataSourceName, List<String> uuids,
      AnnotationType annotationType);

  /**
   * Removes the set of annotations (tags, categories,...) from a set of resources
   * 
   * @param dataSourceName
   *          name of data source which has resources whose annotations are removed
   * @param uuids
   *          uuids of resources
   * @param repositoryID
   * @param annotationType
   *          type of the annotation
   */
  boolean removeAnnotations(String dataSourceName, List<String> uuids,
      long repositoryID, AnnotationType annotationType);

  /**
   * Removal counterpart of the overload without a repository id. It picks resources the same way
   * as the add form.
   */
  boolean removeAnnotations(String dataSourceName, List<String> uuids,
      AnnotationType annotationType);

  // remove all the references to the annotation type
  boolean removeAllAnnotations(String indexName, long repositoryId,
      AnnotationType annotationType);

  /**
   * Adds an IndexServiceListener to the Index Service. This handles the status
   * of the indexing process.
   * 
   * @param indexServiceListener
   *          Instance of IndexServiceListener to respond to events from the
   *          Index Service.
   */
  void addIndexServiceListener(IndexServiceListener indexServiceListener);

  /**
   * Removes an IndexServiceListener from the Index Service.
   * 
   * @param indexServiceListener
   *          Instance of IndexServiceListener to remove.
   */
  void removeIndexServiceListener(IndexServiceListener indexServiceListener);

  /**
   * Sets the number of threads.
   */
  void setThreadCount(int count);

}
