package com.fendenor.searcher.repository.service;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.common.SearcherUtil;
import com.fendenor.searcher.common.ServiceException;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.EngineCriteria;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.IndexEngineFactory;
import com.fendenor.searcher.index.report.Report;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.persistence.dao.DaoFactory;
import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.persistence.exceptions.DaoException;
import com.fendenor.searcher.persistence.jdbc.dao.JdbcDaoFactory;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.Repository.RepositoryType;
import com.fendenor.searcher.repository.RepositoryImpl;
import com.fendenor.searcher.repository.RepositoryListener;
import com.fendenor.searcher.repository.RepositoryPool;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.repository.exceptions.DataSourceErrorException;
import com.fendenor.searcher.repository.exceptions.DuplicateNameException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.repository.service.request.AddToPoolRequest;
import com.fendenor.searcher.repository.service.request.ExportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.GetAllRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.ImportRepositoriesRequest;
import com.fendenor.searcher.repository.service.request.RemoveAllFromPoolRequest;
import com.fendenor.searcher.repository.service.request.RemoveFromPoolRequest;
import com.fendenor.searcher.repository.service.request.RemoveRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryReportRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryStatusRequest;
import com.fendenor.searcher.security.Security;
import com.fendenor.searcher.security.SecurityProperties;
import com.fendenor.searcher.security.SecurityPropertiesFactoryImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * RepositoryServiceImpl is the default implementation of the
 * RepositoryService. This service has been developed to manage repositories.
 * This implementation of the RepositoryService interface communicates directly
 * with the local cache before relaying any data to and from the RepositoryDao.
 */
public final class RepositoryServiceImpl implements RepositoryService {

    /** The logger. */
    private static final Logger LOG =
        Logger.getLogger(RepositoryServiceImpl.class);

    /**
     * Storage for our repositories map. Stores a long id, and Repository
     * object pair for identification purposes.
     */
    private Map<Long, Repository> repositories = null;

    /** Storage for our list of repository listeners. */
    private List<RepositoryListener> repositoryListeners = null;

    /** Storage for our list of system listeners. */
    private List<RepositoryServiceListener> repositoryServiceListeners = null;

    /** This value is used to determine if the system has started up. */
    private boolean isStartup = false;

    /** This value is used to determine if the system has been shutdown. */
    private boolean isShutdown = false;

    /**
     * The RepositoryDao is used to providing a persistence connection to our
     * repository DAO.
     */
    private final GenericDao<Repository, Long> repositoryDao;

    /**
     * Begin a new instance of our repository service. During the
     * initialization sequence we begin a new RepositoryDao via the
     * DaoFactory, begin our Repository map, and start our lists to
     * hold listeners.
     */
    public RepositoryServiceImpl() {

        DaoFactory daoFactory = JdbcDaoFactory.getFactory();
        this.repositoryDao = daoFactory.getRepositoryDao();

        // Each collection is wrapped so that single calls synchronize on the wrapper itself.
        // Compound steps, such as containsKey followed by get or any iteration, lock the wrapper
        // explicitly, which blocks every other call on it for that time.
        this.repositories = Collections.synchronizedMap(
            new HashMap<Long, Repository>()
        );
        this.repositoryListeners = Collections.synchronizedList(
            new ArrayList<RepositoryListener>()
        );
        this.repositoryServiceListeners = Collections.synchronizedList(
            new ArrayList<RepositoryServiceListener>()
        );
    }

    /**
     * The addRepository method is used to add a new repository to the
     * persistent store and then to the local cache.
     * @param   addRequest  Add request containing information about a new
     *                      repository.
     * @return  The Repository created by the addRequest.
     * @throws  com.fendenor.searcher.repository.service
     *          .exceptions.RepositoryServiceException Anytime an error occurs
     * @throws  DuplicateNameException If this method is called with a name
     *          that has been previously used by another repository.
     * @throws  DataSourceErrorException If this method can not verify the
     *          data source.
     */
    public synchronized Repository addRepository(
            final AddRepositoryRequest addRequest
    ) throws RepositoryServiceException, DuplicateNameException,
             DataSourceErrorException {

        // A service that never started throws here and warns the service listeners.
        isReady();

        LOG.debug("Adding repository with request: " + addRequest);

        if (addRequest == null) {

            String message = "AddRequest can't be null";
            LOG.error("AddRequest can't be null");
            throw new IllegalArgumentException("AddRequest can't be null");
        }

        final String name = addRequest.getName();

        if (name == null) {

            String message = "Repo name can't be null";
            LOG.error("Repo name can't be null");
            throw new IllegalArgumentException("Repo name can't be null");
        }

        // The data source is only inspected when the request asks for it. A null data source is
        // then rejected, but hasValidSources is consulted only when the request is also marked as
        // validated.
        if (addRequest.isCheckDataSource()) {

            DataSource dataSource = addRequest.getDataSource();

            if (dataSource == null) {

                throw new DataSourceErrorException("Null data source");
            }

            if (addRequest.isValidated() && !dataSource.hasValidSources()) {

                String message = "The data source is invalid: " + dataSource;
                LOG.debug(message);

                throw new DataSourceErrorException(message);
            }
        }

        // Uniqueness is case-insensitive, and an empty name also fails; both are reported as
        // DuplicateNameException. For example, "Mail" is refused while "mail" exists.
        if (this.validate(name) == false) {

            String message = "Name isn't valid, couldn't create repository: "
                + name;
            LOG.debug(message);
            throw new DuplicateNameException(message);
        }

        final Repository repository = createRepository(addRequest);

        if (repository == null) {

            String message = "Couldn't create repository";
            LOG.error("Couldn't create repository");
            throw new RepositoryServiceException("Couldn't create repository");
        }

        Repository addedRepository = null;

        try {

            // The DAO returns the stored repository; its id, not the -1 given by createRepository,
            // becomes the cache key below.
            addedRepository = this.repositoryDao.add(repository);

        } catch (DaoException e) {

            String message = "Failed to save repository";
            LOG.error(message, e);
            RepositoryServiceException exception =
                new RepositoryServiceException(message, e);
            // Service listeners hear about the failure before the caller gets the exception; the
            // cache is untouched at this point.
            this.fireServiceError(exception);
            throw exception;
        }

        // The cache put and the added event happen under the map lock, so listeners run while
        // other cache users wait.
        synchronized (this.repositories) {

            this.repositories.put(addedRepository.getId(), addedRepository);
            this.fireRepositoryAdded(addedRepository);
        }

        LOG.debug("Added repository: " + addedRepository);
        return addedRepository;
    }

    /**
     * The addRepositoryListener method is used to allow added listeners to be
     * notified regarding changes in the repositories.
     * @param  listener Registered Listener.
     */
    public void addRepositoryListener(final RepositoryListener listener) {

        if (listener == null) {

            throw new IllegalArgumentException("Listener is null");
        }

        synchronized (this.repositoryListeners) {

            // contains and add run under one lock, so concurrent calls can't register the same
            // listener twice. Sameness follows the listener's equals.
            if (!this.repositoryListeners.contains(listener)) {

                this.repositoryListeners.add(listener);

            } else {

                LOG.debug("Trying to add repository listener "
                    + "that was already added");
            }
        }
    }

    /**
     * The addRepositoryServiceListener method is used to allow added listeners
     * to be notified in order of potential system errors.
     * @param  listener Registered Listener.
     */
    public void addRepositoryServiceListener(
            final RepositoryServiceListener listener
    ) {

        if (listener == null) {

            throw new IllegalArgumentException("Listener is null");
        }

        synchronized (this.repositoryServiceListeners) {

            // Unlike repository listeners, service listeners are not checked for duplicates, so
            // one registered twice is notified twice.
            this.repositoryServiceListeners.add(listener);
        }
    }

    /**
     * The createRepository method is used to create a new repository from an
     * AddRepositoryRequest. It should be noted that this method will substitute
     * default values for fields initially missing from the request, such as
     * default SecurityProperties.
     * @param   request AddRepositoryRequest
     * @return  Repository created.
     */
    private Repository createRepository(final AddRepositoryRequest request) {

        // A missing status defaults to NEW, a missing report to an empty Report, and missing
        // security to public access.
        final RepositoryStatus rStatus = request.getStatus();
        final RepositoryStatus status;

        if (rStatus == null) {
            status = RepositoryStatus.NEW;
        } else {
            status = rStatus;
        }

        final Report rReport = request.getReport();
        final Report report;

        if (rReport == null) {
            report = new Report();
        } else {
            report = rReport;
        }

        final SecurityProperties rSecurityProperties =
            request.getSecurityProperties();

        final SecurityProperties securityProperties;

        if (rSecurityProperties == null) {

            securityProperties = SecurityPropertiesFactoryImpl.createPublic();

        } else {

            securityProperties = rSecurityProperties;
        }


        // A request that skips the data source check creates a parent repository; one that checks
        // it creates an ordinary one.
        final boolean isParent = !request.isCheckDataSource();

        // New repositories always start enabled, whatever the request holds.
        final RepositoryProperties properties = new RepositoryProperties(
            request.getName(),
            status,
            true,
            request.isWebEnabled(),
            request.getUrlPath(),
            request.getSchedule(),
            request.getDataSource(),
            securityProperties
        );

        properties.setParent(isParent);

        // -1 is the id before the DAO stores the repository.
        return new RepositoryImpl(-1, properties, report);
    }

    /**
     * The createRepository method is used to create a new repository from an
     * UpdateRepositoryRequest. It should be noted that this method will
     * substitute default values for fields initially missing from the request,
     * such as security properties.
     * @param   request         UpdateRepositoryRequest.
     * @param   repository      Old Repository.
     * @return  Updated Repository.
     * @throws  DataSourceErrorException Anytime a data source was changed yet
     *          can't be verified.
     */
    private Repository createRepository(
            final UpdateRepositoryRequest request,
            final Repository repository

    ) throws DataSourceErrorException {

        // A null field in the request means "keep the old value" only for the security properties,
        // the data source and the enabled flag. Name, web settings, URL path and schedule are always
        // taken from the request.
        SecurityProperties securityProperties =
            request.getSecurityProperties();

        if (securityProperties == null) {

            LOG.debug("Keeping old security properties for update");

            securityProperties = repository.getSecurityProperties();
        }

        DataSource dataSource = request.getDataSource();

        if (dataSource == null) {

            LOG.debug("Keeping old data source for update");

            dataSource = repository.getDataSource();
        }

        RepositoryStatus status = null;
        Report report = null;

        // Equality of the data sources decides whether indexing state survives. An unchanged
        // source keeps the old status and report. A changed one starts with an empty report and
        // the status from the request, which defaults to NEW.
        if (repository.getDataSource() == null
                ? dataSource == null
                : repository.getDataSource().equals(dataSource)) {

            LOG.debug("Same data source");

            status = repository.getStatus();
            report = repository.getReport();

        } else {

            LOG.debug("Update data source");

            status = request.getRepositoryStatus();
            report = new Report();

            // Validity is only checked for a changed data source; a kept one is used as it was.
            if (!dataSource.hasValidSources()) {

                String message = "The updated repository "
                    + "data source is invalid: " + dataSource;

                LOG.debug(message);

                throw new DataSourceErrorException(message);
            }
        }

        if (status == null) {

            status = RepositoryStatus.NEW;
        }


        final boolean isEnabled = request.isEnabled() == null ? repository.isEnabled() : request.isEnabled();
        LOG.debug("Is repository enabled: " + isEnabled);
        final RepositoryProperties properties = new RepositoryProperties(
            request.getName(),
            status,
            isEnabled,
            request.isWebEnabled(),
            request.getUrlPath(),
            request.getSchedule(),
            dataSource,
            securityProperties
        );
        properties.setParentId(repository.getParentId());
        properties.setRepositoryIds(repository.getRepositoryIds());
        properties.setParent(repository.isParent());

        // The old id is kept so that the DAO update and the cache put replace the existing entry.
        return new RepositoryImpl(repository.getId(), properties, report);
    }

    /**
     * The createRepository method is used to verify and instantiate a new
     * repository via an UpdateReportRequest and an old repository.
     * @param   request     UpdateReportRequest.
     * @param   repository  Old repository.
     * @return  Repository updated.
     */
    private Repository createRepositoryFromReportUpdate(
            final UpdateRepositoryReportRequest request,
            final Repository repository
    ) {

        // Keeps every setting of the cached repository and takes only the report from the request.
        final RepositoryProperties properties = repository.createProperties();

        return new RepositoryImpl(
            repository.getId(),
            properties,
            request.getReport()
        );
    }

    /**
     * The createRepository method is used to verify and instantiate a new
     * repository via an UpdateRepositoryStatus and an old Repository.
     * @param   request     UpdateRepositoryStatus.
     * @param   repository  Old Repository.
     * @return  Repository updated from the request.
     */
    private Repository createRepositoryFromStatusUpdate(
            final UpdateRepositoryStatusRequest request,
            final Repository repository
    ) {

        // Only the status changes; the report, the enabled flag and every other setting come from
        // the cached repository.
        final RepositoryProperties properties = repository.createProperties();
        properties.setStatus(request.getRepositoryStatus());

        return new RepositoryImpl(
            repository.getId(),
            properties,
            repository.getReport()
        );
    }

    /**
     * The fireRepositoryAdded method is used to notify all
     * RepositoryListeners regarding a newly added Repository.
     * @param   repository  The newly added Repository.
     */
    private void fireRepositoryAdded(
            final Repository repository
    ) {

        final List<RepositoryListener> listeners;

        // The listener list is copied under its lock and notified outside it. A listener may
        // therefore add or remove listeners during its callback without a
        // ConcurrentModificationException, and a slow listener doesn't block registration.
        synchronized (this.repositoryListeners) {

            listeners = new LinkedList<RepositoryListener>(
                this.repositoryListeners
            );
        }

        for (final RepositoryListener listener: listeners) {

            // A listener that throws a RuntimeException is logged and unregistered, and the
            // remaining listeners are still notified.
            try {

                listener.repositoryAdded(repository);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a listener", e);

                this.removeRepositoryListener(listener);
            }
        }
    }

    /**
     * The fireRepositoryRemoved method is used to notify all
     * RepositoryListeners regarding a removed Repository.
     * @param   repository  Repository removed.
     */
    private void fireRepositoryRemoved(
            final Repository repository
    ) {

        final List<RepositoryListener> listeners;

        // Same snapshot and failure handling as fireRepositoryAdded.
        synchronized (this.repositoryListeners) {

            listeners = new LinkedList<RepositoryListener>(
                this.repositoryListeners
            );
        }

        for (final RepositoryListener listener: listeners) {

            try {

                listener.repositoryRemoved(repository);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a listener", e);

                this.removeRepositoryListener(listener);
            }
        }
    }

    /**
     * The fireRepositoryReportUpdated method is used to notify all
     * RepositoryListeners regarding a Repository that has been updated.
     * @param repository    The updated Repository.
     */
    private void fireRepositoryReportUpdated(
            final Repository repository
    ) {

        final List<RepositoryListener> listeners;

        // Same snapshot and failure handling as fireRepositoryAdded.
        synchronized (this.repositoryListeners) {

            listeners = new LinkedList<RepositoryListener>(
                this.repositoryListeners
            );
        }

        for (final RepositoryListener listener: listeners) {

            try {

                listener.repositoryReportUpdated(repository);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a listener", e);

                this.removeRepositoryListener(listener);
            }
        }
    }

    /**
     * The fireRepositoryStatusUpdated method is used to notify all
     * RepositoryListeners regarding a Repository that has been updated.
     * @param repository    The updated Repository.
     */
    private void fireRepositoryStatusUpdated(
            final Repository repository
    ) {

        final List<RepositoryListener> listeners;

        // Same snapshot and failure handling as fireRepositoryAdded.
        synchronized (this.repositoryListeners) {

            listeners = new LinkedList<RepositoryListener>(
                this.repositoryListeners
            );
        }

        for (final RepositoryListener listener: listeners) {

            try {

                listener.repositoryStatusUpdated(repository);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a listener", e);

                this.removeRepositoryListener(listener);
            }
        }
    }

    /**
     * The fireRepositoryUpdated method is used to notify all
     * RepositoryListeners regarding a Repository that has been updated.
     * @param repository    The updated Repository.
     */
    private void fireRepositoryUpdated(
            final Repository repository
    ) {

        final List<RepositoryListener> listeners;

        // Same snapshot and failure handling as fireRepositoryAdded.
        synchronized (this.repositoryListeners) {

            listeners = new LinkedList<RepositoryListener>(
                this.repositoryListeners
            );
        }

        for (final RepositoryListener listener: listeners) {

            try {

                listener.repositoryUpdated(repository);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a listener", e);

                this.removeRepositoryListener(listener);
            }
        }
    }

    /**
     * The fireServiceError method is used to notify all
     * RepositoryServiceListeners of any errors that have occured with the
     * system. The system still encountered the error in this method yet it
     * should still be able to run.
     * @param   exception   RepositoryServiceException to be sent to listeners.
     */
    private void fireServiceError(
            final RepositoryServiceException exception
    ) {

        // The error is logged even when no service listener is registered.
        LOG.error(exception.getMessage());

        final List<RepositoryServiceListener> listeners;

        synchronized (this.repositoryServiceListeners) {

            listeners = new LinkedList<RepositoryServiceListener>(
                this.repositoryServiceListeners
            );
        }

        for (final RepositoryServiceListener listener: listeners) {

            try {

                listener.repositoryServiceError(exception);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a service listener", e);

                // The snapshot is being iterated, so removing the failing listener from the live
                // list is allowed here.
                this.repositoryServiceListeners.remove(listener);
            }
        }
    }

    /**
     * The fireServiceFatalError method is used to notify all
     * RepositoryServiceListeners of any errors that have occured with the
     * system. The system did in fact encounter an error in this method
     * and won't be able to exist in this state.
     * @param   exception   The RepositoryServiceException to be sent to
     *                      listeners.
     */
    private void fireServiceFatalError(
            final RepositoryServiceException exception
    ) {

        final List<RepositoryServiceListener> listeners;

        synchronized (this.repositoryServiceListeners) {

            listeners = new LinkedList<RepositoryServiceListener>(
                this.repositoryServiceListeners
            );
        }

        for (final RepositoryServiceListener listener: listeners) {

            try {

                listener.repositoryServiceFatalError(exception);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a service listener", e);

                this.repositoryServiceListeners.remove(listener);
            }
        }
    }

    /**
     * The fireServiceWarning method is used to notify all
     * RepositoryServiceListeners of any warnings that have been thrown by the
     * system. The system still encountered the error in this method yet it
     * should still be able to run properly.
     * @param   exception   RepositoryServiceException to be sent to listeners.
     */
    private void fireServiceWarning(
            final RepositoryServiceException exception
    ) {

        LOG.warn(exception.getMessage());

        final List<RepositoryServiceListener> listeners;

        synchronized (this.repositoryServiceListeners) {

            listeners = new LinkedList<RepositoryServiceListener>(
                this.repositoryServiceListeners
            );
        }

        for (final RepositoryServiceListener listener: listeners) {

            try {

                listener.repositoryServiceWarning(exception);

            } catch (RuntimeException e) {

                LOG.error("An exception has occured with a service listener", e);

                this.repositoryServiceListeners.remove(listener);
            }
        }
    }

    /**
     * The getAllRepositories method is used to fetch all of the
     * repositories in the current cache. This method is <b><i>not</b></i>
     * thread safe between the ArrayList that it creates. Modifying this in
     * another thread will not cause a ConcurrentModificationException, but
     * it will cause it to fall out of sync with the cache.
     * @return List of Repositories.
     * @throws  RepositoryServiceException Anytime an error occurs.
     */
    public List<Repository> getAllRepositories()
            throws RepositoryServiceException {

        isReady();

        return new ArrayList<Repository>(this.repositories.values());
    }

    /**
     * This method is used internally to get the current repository from the
     * cache. A RepositoryNotFoundException can be thrown for convenience
     * @param   repositoryId    ID of desired Repository.
     * @return  Repository found from cache.
     * @throws  RepositoryNotFoundException If the repository can't be found.
     */
    private Repository getRepository(
            final long repositoryId
    ) throws RepositoryNotFoundException {

        // This method does not lock; callers hold the map lock so that the containsKey and get
        // pair sees one state.
        if (this.repositories.containsKey(repositoryId)) {

            return this.repositories.get(repositoryId);
        }

        String message = "The repository: " + repositoryId + " was not found";
        throw new RepositoryNotFoundException(message);
    }

    /**
     * The getRepositoryById method is used to fetch a repository from the
     * current RepositoryService cache. Before calling this method it is
     * important to check that the RepositoryService is ready by calling the
     * isShutdown and isStartup methods as necessary.
     * @param   repositoryId    Used to identify the Repository to fetch.
     * @return  The Repository of the ID passed.
     * @throws  RepositoryServiceException Anytime an error occurs, including
     *          when the repository doesn't exist in this cache.
     * @throws  RepositoryNotFoundException If the repository can't be found.
     */
    public Repository getRepositoryById(
            final long repositoryId
    ) throws RepositoryServiceException, RepositoryNotFoundException {

        isReady();

        synchronized (this.repositories) {

            // The lock keeps containsKey and get consistent, so a concurrent removal can't turn a
            // found key into a null result.
            if (this.repositories.containsKey(repositoryId)) {

                return this.repositories.get(repositoryId);
            }
        }

        // handleDoesNotExist returns the exception rather than throwing it, so this throw tells
        // the compiler the method ends here. Service listeners have already been notified.
        throw handleDoesNotExist(repositoryId);
    }

    /**
     * The handleDoesNotExist method is used if the Repository service is
     * called to fetch a Repository that does not exist in the cache. This
     * method should throw an exception and never return a null value.
     * @param repositoryId Used to identify the Repository.
     * @return Exception to be thrown.
     */
    private RepositoryServiceException handleDoesNotExist(
            final long repositoryId
    ) {

        final RepositoryServiceException e =
            new RepositoryServiceException(
                "The repository doesn't exist: "
                + repositoryId
            );

        // A lookup of an unknown id always reaches the service listeners as an error.
        fireServiceError(e);

        return e;
    }

    /**
     * The isReady method is used to determine a certain basic level of
     * staibility in the system. If the system is ready it should report
     * back true. If the system is not ready it should throw an
     * Exception.
     * @return True if the system is ready.
     * @throws com.fendenor.searcher.repository.service.exceptions
     *         .RepositoryServiceException Anytime the system is not ready.
     */
    private boolean isReady() throws RepositoryServiceException {

        // Only isStartup is consulted; the method returns true or throws, never false.
        if (isStartup()) { return true; }

        RepositoryServiceException exception =
            new RepositoryServiceException(
                "Repository service has not started."
            );

        this.fireServiceWarning(exception);
        throw exception;
    }

    /**
     * The isShutdown method is used to report basic shutdown status by
     * the repository service.
     * @return True if the service has been shutdown.
     */
    public boolean isShutdown() {

        return this.isShutdown;
    }

    /**
     * The isStartup method is used to report basic startup status by
     * the repository service.
     * @return True if the service has started.
     */
    public boolean isStartup() {

        return this.isStartup;
    }



    /**
     * The removeRepository method is used to remove a repository from
     * the persistent store and from the local cache. If the repository
     * doesn't exist in the persistent store yet exists in the cache this
     * method will attempt to remove the repository from the cache anyway.
     * @param   request RemoveRepositoryRequest.
     * @return  Removed Repository.
     * @throws  com.fendenor.searcher.repository.service.exceptions.
     *          RepositoryServiceException Anytime an error occurs.
     * @throws  RepositoryNotFoundException If the repository can't be
     *          found.
     */
    public synchronized Repository removeRepository(
            final RemoveRepositoryRequest request
    ) throws RepositoryServiceException,
             RepositoryNotFoundException {

        isReady();

        LOG.info("Remove repository: " + request);

        if (request == null) {

            throw new IllegalArgumentException("Null argument");
        }

        final long repositoryId = request.getId();
        Repository repository = null;

        // The cache entry is removed before the DAO call. If the DAO fails, the repository is
        // missing from the cache while the exception propagates, and no removed event is sent.
        synchronized (this.repositories) {

            repository = getRepository(repositoryId);
            this.repositories.remove(repositoryId);
        }

        try {

            this.repositoryDao.remove(repository.getId());

        } catch (DaoException e) {

            throw new RepositoryServiceException(e);
        }

        // Listeners are told before the index folder is deleted.
        this.fireRepositoryRemoved(repository);

        final boolean isDelete = request.isDeleteIndex();

        if (isDelete) {

            LOG.debug("Delete the index folder");

            final String defaultPath = SearcherConfigurator.getDefaultPath();
            // The index path is the default path with the id appended and no separator added, so
            // the configured path must end with one. For example, "/data/" and id 42 give
            // "/data/42".
            final File indexPath = new File(defaultPath + repository.getId());

            SearcherUtil.deleteDirectory(indexPath);
        }

        return repository;
    }

    /**
     * The removeRepositoryListener method is used to remove a previously
     * registered listener.
     * @param  listener Previously registered listener.
     */
    public void removeRepositoryListener(
            final RepositoryListener listener
    ) {

        if (listener == null) {

            throw new IllegalArgumentException("Listener is null");
        }

        synchronized (this.repositoryListeners) {

            this.repositoryListeners.remove(listener);
        }
    }

    /**
     * The removeRepositoryServiceListener is used to remove a previously
     * registered listener.
     * @param listener Previously registered listener.
     */
    public void removeRepositoryServiceListener(
            final RepositoryServiceListener listener
    ) {

        if (listener == null) {

            throw new IllegalArgumentException("Listener is null");
        }

        synchronized (this.repositoryServiceListeners) {

            this.repositoryServiceListeners.remove(listener);
        }
    }

    /**
     * The shutdown method is used to close the Outlook manager and mark
     * the service as no longer started. It should be noted that shutdown
     * on a repository that has never been started does nothing.
     * @throws  com.fendenor.searcher.common.ServiceException Anytime an
     *          error occurs.
     */
    public void shutdown() throws ServiceException {

        // Shutdown on a service that isn't started does nothing and leaves the Outlook manager
        // open. The cache and listeners are kept either way.
        if (this.isStartup == false) {

            LOG.debug("Can't shutdown because not started");
            return;
        }

        LOG.debug("Shutting down repository service");

        OutlookManager manager = OutlookManager.getInstance();
        manager.close();

        LOG.debug("The repository service has been shut down");
        this.isStartup = false;
        this.isShutdown = true;
    }

    /**
     * The startup method is used to load the initial starting
     * repositories from provided persistence storage.
     * @throws com.fendenor.searcher.common.ServiceException Anytime an
     *         error occurs.
     */
    public synchronized void startup() throws ServiceException {

        if (this.isStartup == true) {

            return;
        }

        // Without a DAO the service stays unstarted without an exception, so every call guarded by
        // isReady throws afterwards.
        if (this.repositoryDao == null) {

            LOG.debug("Couldn't start repository DAO");
            return;
        }

        LOG.info("Starting up repository service ... ");

        try {

            // findAll runs before the started flag is set, so a DAO failure here leaves the
            // service unstarted.
            final List<Repository> repositoriesCache =
                this.repositoryDao.findAll();

            LOG.debug("Save repositories to the cache");
            // The flag is set before the cache is filled so that listeners called from
            // fireRepositoryAdded below can call service methods guarded by isReady.
            this.isStartup = true;
            this.isShutdown = false;

            for (Repository repository: repositoriesCache) {

                Repository r = repository;
                final RepositoryStatus status = repository.getStatus();

                // A repository stored as indexing, paused or waiting is loaded as CANCELED. The
                // change lives in the cache only; the stored status stays until the next DAO
                // update of that repository.
                if (status.isIndexing() || status.isPaused()
                        || status.isWaiting()) {

                    LOG.debug(
                        "The database has an incorrect status for the repository: "
                        + repository.getName()
                        + ", " + status
                    );

                    UpdateRepositoryStatusRequest updateRequest =
                        new UpdateRepositoryStatusRequest(
                            repository.getId(),
                            RepositoryStatus.CANCELED
                        );

                    r = createRepositoryFromStatusUpdate(
                            updateRequest,
                            repository
                    );
                }

                // Entries are put without the map lock; startup itself is synchronized on the
                // service.
                repositories.put(r.getId(), r);
                fireRepositoryAdded(r);
            }

        } catch (DaoException e) {

            String message = "Can not start up repository service";

            RepositoryServiceException exception = new RepositoryServiceException(
                "Can not start up repository service",
                e
            );

            // Service listeners get a fatal error, and the caller gets a ServiceException wrapping
            // the same DaoException.
            this.fireServiceFatalError(exception);

            throw new ServiceException(
                "Can not start up repository service",
                e
            );
        }

        LOG.debug("Done starting up repository service");
    }

    /**
     * The updateRepository method is used to update certain components of
     * a repository in both the persistent store and the local cache. It should
     * be noted that this method can throw a RepositoryNotFoundException.
     * @param   request UpdateRepositoryRequest.
     * @return  Updated Repository.
     * @throws  com.fendenor.searcher.repository.service.exceptions
     *          .RepositoryServiceException Anytime an error occurs.
     * @throws  RepositoryNotFoundException If the repository can't be found.
     * @throws  DuplicateNameException If the name given is a duplicate name
     *          of another repository.
     * @throws  DataSourceErrorException If the data source was changed and can't
     *          be verified.
     */
    public synchronized Repository updateRepository(
            final UpdateRepositoryRequest request
    ) throws RepositoryServiceException, RepositoryNotFoundException,
             DuplicateNameException, DataSourceErrorException {

        isReady();

        if (request == null) {

            throw new IllegalArgumentException("Argument is null");
        }

        final long id = request.getId();
        Repository repository = null;

        synchronized (this.repositories) {

            repository = getRepository(id);

            String name = request.getName();

            if (name == null) {

                throw new IllegalArgumentException("Name is null");
            }

            // The name is only checked when it changes, because validate would otherwise match the
            // repository's own name. A change that differs only in case, such as "Mail" to "mail",
            // still matches the old name and is refused.
            if (!name.equals(repository.getName())) {

                if (!validate(name)) {

                    String message = "Can't update, name already in use: " + name;

                    LOG.debug(message);
                    throw new DuplicateNameException(message);
                }
            }
        }

        // Building and writing the updated repository happen after the lock is released. A
        // DataSourceErrorException from the build leaves both the store and the cache unchanged.
        final Repository updatedRepository = createRepository(
            request,
            repository
        );

        try {

            this.repositoryDao.update(updatedRepository);

        } catch (DaoException e) {

            // A DAO failure leaves the cache holding the old repository.
            throw new RepositoryServiceException(e);
        }

        synchronized (this.repositories) {

            this.repositories.put(id, updatedRepository);
        }

        this.fireRepositoryUpdated(updatedRepository);

        return updatedRepository;
    }

    /**
     * The updateRepositoryReport method is used to update the report of a
     * certain repository in the local cache and, unless only the cache is
     * requested, in the persistent store.
     * @param   request UpdateReportRequest which contains a Report and
     *          a Repository ID.
     * @return  Updated Repository, or null if the repository isn't cached.
     * @throws  com.fendenor.searcher.repository.service.exceptions
     *          .RepositoryServiceException Anytime an error occurs.
     */
    public Repository updateRepositoryReport(
            final UpdateRepositoryReportRequest request
    ) throws RepositoryServiceException {

        isReady();

        if (request == null) {

            throw new IllegalArgumentException(
                "UpdateReportRequest is null"
            );
        }

        LOG.debug("Updating repository report");
        final long repositoryId = request.getId();
        Repository updateRepository = null;

        synchronized (this.repositories) {

            // An unknown id is not an error here: nothing is stored, no event fires, and null is
            // returned.
            if (this.repositories.containsKey(repositoryId)) {

                final Repository repository =
                    this.repositories.get(repositoryId);

                updateRepository =
                    createRepositoryFromReportUpdate(request, repository);

                // The cache is replaced before the DAO write, so a DAO failure leaves the cache
                // ahead of the store.
                this.repositories.put(repositoryId, updateRepository);
            }
        }

        if (updateRepository != null) {

            // With onlyCache set, the new report stays in memory only, and listeners are still
            // notified.
            if (request.isOnlyCache() == false) {

                try {

                    this.repositoryDao.update(updateRepository);

                } catch (DaoException e) {

                    throw new RepositoryServiceException(e);
                }
            }

            this.fireRepositoryReportUpdated(updateRepository);
        }

        LOG.debug("Done updating repository report");

        return updateRepository;
    }

    /**
     * The updateRepositoryStatus method is used to update the status of a
     * certain repository in the persistent store and to the local cache.
     * @param   request UpdateRepositoryStatusRequest which contains a
     *          status and a Repository ID.
     * @return  Updated Repository, or null if the repository isn't cached.
     * @throws  RepositoryServiceException Anytime an error occurs.
     */
    public Repository updateRepositoryStatus(
            final UpdateRepositoryStatusRequest request
    ) throws RepositoryServiceException {

        isReady();

        if (request == null) {

            throw new IllegalArgumentException(
                "UpdateRepositoryStatus is null"
            );
        }

        final long id = request.getId();
        Repository updateRepository = null;

        synchronized (this.repositories) {

            if (this.repositories.containsKey(id)) {

                final Repository repository = this.repositories.get(id);

                updateRepository =
                    createRepositoryFromStatusUpdate(request, repository);

                // The cache is updated first and the DAO second, so a DaoException leaves the new
                // status in the cache only.
                this.repositories.put(id, updateRepository);

                if (repository.getSchedule().isContinuous()) {

                    if (request.getRepositoryStatus().isDone()) {

                        LOG.debug("The indexing is done, add it to continuous");
                    }
                }
            }
        }

        if (updateRepository != null) {

            try {

                this.repositoryDao.update(updateRepository);

            } catch (DaoException e) {

                throw new RepositoryServiceException(e);
            }

            this.fireRepositoryStatusUpdated(updateRepository);
        }

        return updateRepository;
    }

    /**
     * The validate method is used to validate a repository name. The name
     * of a repository should be non-empty and unique, ignoring case.
     * @param   name    Name to be verified.
     * @return  True if the repository name has been verified for use and
     *          false if otherwise.
     */
    private boolean validate(
            final String name
    ) {

        // Callers must pass a non-null name. It is compared case-insensitively against every
        // cached repository, including one being updated.
        if (name.length() == 0) {

            return false;
        }

        for (Iterator<Repository> i = this.repositories.values().iterator(); i.hasNext();) {

            final Repository repository = i.next();

            if (repository.getName().equalsIgnoreCase(name)) {

                return false;
            }
        }

        return true;
    }

    /**
     * The getAllRepositories method is used to fetch a list of Repositories that
     * the request user has access too. This call checks the Security object to
     * determine if the user has access to view the Repository.
     * @param   request     GetAllRepositoriesRequest.
     * @return  List of all viewable Repositories by the user.
     * @throws  RepositoryServiceException Anytime a problem arises.
     */
    public List<Repository> getAllRepositories(
            final GetAllRepositoriesRequest request
    ) throws RepositoryServiceException {

        if (request == null) {

            throw new IllegalArgumentException(
                "UpdateRepositoryStatus is null"
            );
        }

        isReady();

        final Security security = request.getSecurity();
        final List<Repository> viewableRepositories =
            new ArrayList<Repository>();

        synchronized (repositories) {

            for (Repository repository: repositories.values()) {

                final SecurityProperties properties =
                    repository.getSecurityProperties();

                // Each repository is checked against the caller's security. The result is a new
                // list that later cache changes don't affect.
                if (properties.hasAccess(security)) {

                    viewableRepositories.add(repository);
                }
            }
        }

        return viewableRepositories;
    }

    /**
     * The addRepositoryToZip method is used to add an instance of a
     * repository to a ZipOutputStream. This XML will be saved as an
     * XML file.
     * @param   zipOutputStream Added zipOutputStream.
     * @param   repository      Repository to be added.
     * @throws  IOException Anytime something bad happens.
     */
    private void addRepositoryToZip(
            final ZipOutputStream zipOutputStream,
            final Repository repository) throws IOException {


        // The entry is named after the repository id, for example "42.xml"; the import recognises
        // descriptors by the ".xml" suffix.
        zipOutputStream.putNextEntry(
            new ZipEntry(repository.getId() + ".xml")
        );

        Reader reader = null;
        Writer writer = null;
        ByteArrayOutputStream baos = null;

        char[] buffer = new char[1024];

        try {

            reader =
                new StringReader(repository.toXml());

            int read = 0;

            baos = new ByteArrayOutputStream();
            // The XML text is first encoded as UTF-8 into memory and then written to the zip entry
            // as one byte array.
            writer = new OutputStreamWriter(baos, "utf-8");

            // read returns -1 at the end of the text; a count of 0 writes nothing.
            while (read != -1) {

                read = reader.read(buffer);

                if (read > 0) {

                    writer.write(buffer, 0, read);
                }
            }

            // The writer holds encoded bytes in its own buffer, so it must be flushed before
            // toByteArray or the tail of the XML would be missing from the entry.
            writer.flush();

            zipOutputStream.write(baos.toByteArray());
            zipOutputStream.closeEntry();

        } finally {

            // Nested finally blocks close each stream even if closing an earlier one throws. The
            // zip stream itself is left open for the caller.
            try {

                if (reader != null) { reader.close(); }

            } finally {

                try {

                    if (writer != null) { writer.close(); }

                } finally {

                    if (baos != null) { baos.close(); }
                }
            }
        }
    }

    /**
     * The addIndexFolderToZip method is used to add a repositories index
     * folder to zip output stream. This folder will be stored in the
     * following format: /repositoryId/
     * @param   zipOutputStream Added ZipOutputStream.
     * @param   repositoryId    ID of the repository to be added.
     * @throws  IOException Anytime an IOException occurs.
     */
    private void addIndexFolderToZip(
            final ZipOutputStream zipOutputStream,
            final long repositoryId
    ) throws IOException {

        // Index files are stored under entries named "id/name", so repository 42's file "segments"
        // becomes "42/segments". The import finds them by that prefix.
        final String indexPath =
            SearcherConfigurator.getIndexPath(repositoryId);

        final File indexFolder = new File(indexPath);

        // An unreadable folder aborts the export with FileNotFoundException, after the
        // repository's XML entry has already been written.
        if (!indexFolder.canRead()) {

            String message =
                "The folder can't be read: "
                + indexFolder.getAbsolutePath();

            throw new FileNotFoundException(message);
        }

        InputStream inputStream = null;
        byte[] buffer = new byte[2048];

        final File[] files = indexFolder.listFiles();

        if (files == null) {

            // Not a directory or its contents couldn't be listed.
            return;
        }

        // Only the direct children of the folder are stored; the tree below them is not walked.
        for (File file: files) {

            try {

                inputStream = new FileInputStream(file);

                final ZipEntry zipEntry = new ZipEntry(
                    Long.toString(repositoryId) + "/" + file.getName()
                );

                zipOutputStream.putNextEntry(zipEntry);

                int readBytes = 0;

                while (readBytes != -1) {

                    readBytes = inputStream.read(buffer);

                    if (readBytes > 0) {

                        zipOutputStream.write(buffer, 0, readBytes);
                    }
                }

                zipOutputStream.closeEntry();

            } finally {

                // inputStream is reused across files; each one is closed at the end of its own
                // iteration.
                if (inputStream != null) {

                    inputStream.close();
                }
            }
        }
    }

    /**
     * Gives every document of an imported index the id of the repository it now belongs to; the
     * copied documents still carry the exported id, by which hits are matched to repositories.
     * @param   indexDirectory  The index folder of the imported repository.
     * @param   repositoryId    The id of the imported repository.
     * @throws  RepositoryServiceException When the index can't be updated.
     */
    private void setRepositoryId(final File indexDirectory, final long repositoryId)
            throws RepositoryServiceException {

        final String fieldName = ResourceFieldContainer.BaseField.REPOSITORY_ID.name();
        final List<EngineKey> keys = new LinkedList<EngineKey>();

        try {

            final IndexEngine engine =
                IndexEngineFactory.getDefaultEngineFactory().getIndexEngine(indexDirectory);

            // Only collects the keys: nothing matches, so nothing is removed.
            engine.removeByCriteria(new EngineCriteria() {
                public Collection<String> getFieldNames() {
                    // The engine adds its key field to this list, so it must be modifiable.
                    return new LinkedList<String>(Collections.singletonList(fieldName));
                }
                public boolean isMatch(final EngineIndexDocument engineIndexDocument) {
                    keys.add(engineIndexDocument.getEngineKey());
                    return false;
                }
            });

            for (EngineKey key: keys) {

                final EngineIndexDocument document = engine.findDocumentByKey(key);
                document.removeResourceField(fieldName);
                document.addResourceField(
                    new ResourceField(fieldName, Long.toString(repositoryId)));
                engine.update(document);
            }

        } catch (EngineException e) {

            throw new RepositoryServiceException(e);
        }
    }

    /**
     * The exportRepositories method is used to export a list to an
     * ExportRepositoriesRequest to a repository set. If there is a
     * problem a RepositoryServiceException should be thrown.
     * @param   request ExportRepositoriesRequest.
     * @throws  RepositoryServiceException Anytime a RepositoryServiceException
     *          has been encountered.
     * @throws  RepositoryNotFoundException If a problem arises in finding
     *          a repository for export.
     */
    public void exportRepositories(
            final ExportRepositoriesRequest request
    ) throws RepositoryServiceException, RepositoryNotFoundException {

        final List<Long> repositoryIds = request.getRepositoryIds();
        ZipOutputStream zipOutputStream = null;
        final File destinationFile = request.getDestinationFile();

        // The whole export holds the map lock, so no repository can be added, changed or removed
        // while the zip is written. No isReady check is made.
        synchronized (repositories) {

            try {

                zipOutputStream = new ZipOutputStream(
                    new FileOutputStream(destinationFile)
                );

                // For each id, the XML entry precedes its index entries. An id missing from the
                // cache stops the export, leaving the entries written so far in the file.
                for (long repositoryId: repositoryIds) {

                    final Repository repository = repositories.get(repositoryId);

                    if (repository == null) {

                        String message =
                            "The repository wasn't found: " + repositoryId;

                        throw new RepositoryNotFoundException(message);
                    }

                    addRepositoryToZip(zipOutputStream, repository);
                    addIndexFolderToZip(zipOutputStream, repositoryId);

                    zipOutputStream.flush();
                }

            } catch (RepositoryNotFoundException e) {

                throw e;

            } catch (FileNotFoundException e) {

                String message =
                    "The file wasn't found: " + destinationFile.getName();

                throw new RepositoryServiceException(message, e);

            } catch (IOException e) {

                throw new RepositoryServiceException(e);

            } catch (Throwable t) {

                throw new RepositoryServiceException(t);

            } finally {

                if (zipOutputStream != null) {

                    try {

                        zipOutputStream.close();

                    } catch (IOException e) {

                        throw new RepositoryServiceException(e);
                    }
                }
            }
        }
    }

    /**
     * The importRepositories method is used to import a list of repositories
     * and their indexes into the system. The method basically finds all of
     * the XML repository entries, and properly adds the entries to the
     * system along with the index data for a certain ID.
     * @param   request ImportRepositoriesRequest.
     * @throws  RepositoryServiceException Anytime a problem arises importing
     *          the repositories.
     * @throws  DuplicateNameException If a name conflict arrises when
     *          importing.
     */
    public void importRepositories(
            final ImportRepositoriesRequest request
    ) throws RepositoryServiceException, DuplicateNameException {

        final File file = request.getSourceFile();
        final boolean isHandleDuplicates =
            request.isDuplicateNameHandled();

        ZipFile zipFile = null;
        ZipInputStream zipStream = null;

        try {

            // The archive is opened twice: ZipInputStream lists the entries in order, and ZipFile
            // then reads each entry's data by lookup.
            zipFile = new ZipFile(file);
            zipStream = new ZipInputStream(new FileInputStream(file));

            ZipEntry zipEntry = zipStream.getNextEntry();

            final Map<String, ZipEntry> xmlEntries =
                new HashMap<String, ZipEntry>();

            final Map<String, ZipEntry> indexEntries =
                new HashMap<String, ZipEntry>();

            while (zipEntry != null) {

                final String name = zipEntry.getName();

                // Entries ending in ".xml" are repository descriptors; every other entry is
                // treated as an index file, keyed by its full name.
                if (name.endsWith(".xml")) {

                    xmlEntries.put(name, zipEntry);

                } else {

                    indexEntries.put(name, zipEntry);
                }

                zipEntry = zipStream.getNextEntry();
            }

            // The XML entries sit in a HashMap, so repositories are imported in no fixed order,
            // and duplicate suffixes are handed out in that order.
            for (Map.Entry<String, ZipEntry> xmlEntry: xmlEntries.entrySet()) {

                final ZipEntry xmlZipEntry = xmlEntry.getValue();
                InputStream inputStream = null;

                try {

                    inputStream = zipFile.getInputStream(xmlZipEntry);

                    // The XML keeps the exported id, which is used only to find this repository's
                    // index entries; the repository itself gets a new id from addRepository.
                    final Repository r = RepositoryImpl.fromXml(inputStream);

                    try {

                        String repositoryName = r.getName();
                        Repository repoAdded = null;

                        int i = 0;

                        // Tries the exported name first, then "Name [0]", "Name [1]" and so on
                        // while the name is taken. With "Mail" and "Mail [0]" both present, the
                        // import becomes "Mail [1]". Without duplicate handling the first clash is
                        // rethrown and the import stops, keeping the repositories already
                        // imported.
                        while (i < Integer.MAX_VALUE) {

                            AddRepositoryRequest addRequest =
                                new AddRepositoryRequest(
                                    repositoryName,
                                    r.isWebEnabled(),
                                    r.getUrlPath(),
                                    r.getSchedule(),
                                    r.getDataSource(),
                                    r.getSecurityProperties(),
                                    false,
                                    r.getStatus(),
                                    r.getReport()
                                );

                            try {

                                // This is the full add path: it checks readiness, persists the
                                // repository, caches it and notifies listeners.
                                repoAdded = addRepository(addRequest);
                                break;

                            } catch (DuplicateNameException e) {

                                if (isHandleDuplicates == true) {

                                    LOG.debug("Name is duplicate: " + repositoryName);

                                    repositoryName = r.getName() + " [" + i + "]";
                                    i++;

                                } else {

                                    throw e;
                                }
                            }
                        }

                        // repoAdded is null only if every suffixed name was refused.
                        if (repoAdded == null) {

                            LOG.debug("The repo can't be added");

                        } else {

                            final long id = repoAdded.getId();
                            final long oldId = r.getId();

                            final List<String> removedFiles =
                                new LinkedList<String>();

                            // Need to create index directories.

                            final String path = SearcherConfigurator.getIndexPath(id);
                            final File indexParent = new File(path);

                            if (!indexParent.exists()) {

                                // If the folder can't be created, the whole import ends here
                                // without an exception. The repository just added stays without
                                // index files, and the remaining entries are skipped.
                                if (!indexParent.mkdirs()) {

                                    LOG.error("Error in creating directory");
                                    return;
                                }
                            }

                            for (Map.Entry<String, ZipEntry> indexEntry:
                                    indexEntries.entrySet()) {

                                final String name = indexEntry.getKey();

                                // Backslashes are turned into slashes before matching, so an entry
                                // named "42\segments" is also found for old id 42.
                                if (name.replaceAll("\\\\", "/").startsWith(Long.toString(oldId) + "/")) {

                                    removedFiles.add(name);

                                    final ZipEntry indexZipEntry = indexEntry.getValue();
                                    final InputStream indexInputStream =
                                        zipFile.getInputStream(indexZipEntry);

                                    final String sep = "/";
                                    final String cleanPath =
                                        name.replaceAll("\\\\", "/");

                                    final String fileName;

                                    // Index files are flattened into the folder by their last path
                                    // segment. substring keeps the leading slash, so "42/segments"
                                    // gives "/segments", which File(parent, child) still resolves
                                    // inside indexParent.
                                    if (cleanPath.indexOf("/") != -1) {
                                        fileName = cleanPath.substring(cleanPath.lastIndexOf("/"));
                                    } else {
                                        fileName = cleanPath;
                                    }

                                    final File indexFile =
                                        new File(indexParent, fileName);

                                    SearcherUtil.copyFile(
                                        indexInputStream,
                                        indexFile
                                    );
                                }
                            }

                            // Entries already copied for this repository are dropped so that later
                            // XML entries don't scan them again.
                            for (String entryName: removedFiles) {

                                indexEntries.remove(entryName);
                            }

                            setRepositoryId(indexParent, id);
                        }

                    } catch (DataSourceErrorException e) {

                        throw new RepositoryServiceException(e);
                    }

                } finally {

                    if (inputStream != null) {

                        inputStream.close();
                    }
                }
            }

        } catch (FileNotFoundException e) {

            String message = "Couldn't find file";

            throw new RepositoryServiceException(message, e);

        } catch (IOException e) {

            throw new RepositoryServiceException(e);

        } finally {

            // Close failures are only logged, so they don't replace the import's own result.
            if (zipStream != null) {

                try {

                    zipStream.close();

                } catch (IOException e) {

                    LOG.error(e);
                }
            }

            if (zipFile != null) {

                try {

                    zipFile.close();

                } catch (IOException e) {

                    LOG.error(e);
                }
            }
        }
    }

    /**
     * The addToPool method is used to add a given child repository to a parent
     * repository.
     * @param   request AddToPoolRequest.
     * @return  True if the addition was successful and false otherwise.
     * @throws  RepositoryServiceException Anytime something bad has
     *          happened.
     * @throws  RepositoryNotFoundException Anytime the indexed repository
     *          can't be found to be added.
     */
    public boolean addToPool(
            final AddToPoolRequest request
    ) throws RepositoryServiceException, RepositoryNotFoundException {

        // The pool methods don't call isReady and expect a non-null request.
        final long parentId = request.getParentId();
        final long childId = request.getChildId();

        synchronized (this.repositories) {

            // Both ids must be cached; otherwise RepositoryNotFoundException is thrown before
            // anything changes.
            final Repository parentRepository = this.getRepository(parentId);
            final Repository childRepository = this.getRepository(childId);

            // Only a REPOSITORY-type repository can be a parent, and only a non-REPOSITORY one can
            // be a child. Any other pairing returns false without changes.
            if (parentRepository.getType() != Repository.RepositoryType.REPOSITORY) {

                LOG.debug(
                    "Parent repository: " + parentRepository + ", isn't a repository type"
                );

                return false;
            }

            if (childRepository.getType() == RepositoryType.REPOSITORY) {

                LOG.debug(
                    "Child repository: " + childRepository + ", is a repository type"
                );

                return false;
            }

            if (childRepository.hasParent()) {

                final long oldParentId = childRepository.getParentId();

                if (oldParentId == parentId) {

                    LOG.debug("Child already contained in repository, not adding");
                    return false;
                }

                LOG.debug("Remove from old parent");

                // A child belongs to at most one parent, so it is first detached from the old one.
                // The map lock is re-entered here, which Java monitors allow.
                this.removeFromPool(new RemoveFromPoolRequest(oldParentId, childId));
            }

            final RepositoryProperties parentProps = parentRepository.createProperties();

            final List<Long> repositoryIds = new ArrayList<Long>();
            final List<Long> oldIds = parentProps.getRepositoryIds();

            if (oldIds != null) {

                repositoryIds.addAll(oldIds);
            }

            repositoryIds.add(childId);

            parentProps.setRepositoryIds(repositoryIds);

            final RepositoryProperties childProps = childRepository.createProperties();
            childProps.setParentId(parentId);

            // Only the child goes through the DAO; the parent with its new id list is replaced in
            // the cache only.
            try {

                final Repository updatedRepository =
                    this.repositoryDao.update(
                        new RepositoryImpl(childId, childProps, childRepository.getReport())
                );

                // The child that is cached is the one the DAO returns.
                this.repositories.put(childId, updatedRepository);
                this.repositories.put(parentId, new RepositoryImpl(parentId, parentProps, parentRepository.getReport()));

            } catch (DaoException e) {

                throw new RepositoryServiceException(e);
            }

            return true;
        }
    }

    /**
     * The removeAllFromPool method is used to remove all children from a parent
     * repository.
     * @param   request RemoveAllFromPoolRequest.
     * @return  True if the removal was successful and false otherwise.
     * @throws  RepositoryServiceException Anytime something bad has
     *          happened.
     * @throws  RepositoryNotFoundException Anytime the indexed repository
     *          can't be found to be added.
     */
    public boolean removeAllFromPool(
            final RemoveAllFromPoolRequest request
    ) throws RepositoryServiceException, RepositoryNotFoundException {

        final long parentId = request.getParentId();

        synchronized (this.repositories) {

            final Repository parentRepository = this.getRepository(parentId);

            if (parentRepository.getType() != RepositoryType.REPOSITORY) {

                LOG.debug(
                    "Parent repository: " + parentRepository + ", isn't a repository type"
                );

                return false;
            }

            // Each child is removed through removeFromPool, which reloads the parent from the
            // cache every time, so each removal builds on the previous one. A child whose parent
            // id points elsewhere is skipped with false, yet this method still returns true.
            final List<Long> repositoryIds = parentRepository.getRepositoryIds();

            if (repositoryIds != null) {

                for (long repositoryId: repositoryIds) {

                    final RemoveFromPoolRequest r =
                        new RemoveFromPoolRequest(
                            parentId,
                            repositoryId
                    );

                    this.removeFromPool(r);
                }

            } else {

                LOG.debug("Repository ids is null for parent");
            }

            return true;
        }
    }

    /**
     * The removeFromPool method is used to remove a given child repository from a
     * parent repository.
     * @param   request RemoveFromPoolRequest.
     * @return  True if the removal was successful and false otherwise.
     * @throws  RepositoryServiceException Anytime something bad has
     *          happened.
     * @throws  RepositoryNotFoundException Anytime the indexed repository
     *          can't be found to be added.
     */
    public boolean removeFromPool(
            final RemoveFromPoolRequest request
    ) throws RepositoryServiceException, RepositoryNotFoundException {

        final long parentId = request.getParentId();
        final long childId = request.getChildId();

        synchronized (this.repositories) {

            final Repository parentRepository = this.getRepository(parentId);
            final Repository childRepository = this.getRepository(childId);

            if (parentRepository.getType() != RepositoryType.REPOSITORY) {

                LOG.debug(
                    "Parent repository: " + parentRepository + ", isn't a repository type"
                );

                return false;
            }

            if (childRepository.getType() == RepositoryType.REPOSITORY) {

                LOG.debug(
                    "Child repository: " + childRepository + ", is a repository type"
                );

                return false;
            }

            if (!childRepository.hasParent()) {

                LOG.debug(
                    "Child doesn't have a parent, can't remove"
                );

                return false;
            }

            final long oldParentId = childRepository.getParentId();

            // Membership is decided by the child's own parent id, not by the parent's id list.
            if (oldParentId != parentId) {

                LOG.debug(
                    "Child isn't really child of parent, it's real parent is: "
                    + oldParentId + ", and it was trying to be removed from: "
                    + parentId
                );

                return false;
            }

            final RepositoryProperties props = parentRepository.createProperties();

            final List<Long> repositoryIds = new ArrayList<Long>();
            final List<Long> oldIds = props.getRepositoryIds();

            if (oldIds != null) {

                // Every occurrence of the child id is dropped from the parent's list.
                for (long id: oldIds) {

                    if (id != childId) {

                        repositoryIds.add(id);
                    }
                }
            }

            props.setRepositoryIds(repositoryIds);

            final RepositoryProperties childProps = childRepository.createProperties();
            // -1 marks a child with no parent.
            childProps.setParentId(-1);

            try {

                LOG.debug("Removing repository: " + childId + " from pool: " + parentId);

                // As in addToPool, only the child is written through the DAO and the parent is
                // replaced in the cache.
                final Repository updatedRepository =
                    this.repositoryDao.update(
                        new RepositoryImpl(
                            childId,
                            childProps,
                            childRepository.getReport()
                    )
                );

                this.repositories.put(childId, updatedRepository);
                this.repositories.put(parentId, new RepositoryImpl(parentId, props, parentRepository.getReport()));

            } catch (DaoException e) {

                throw new RepositoryServiceException(e);
            }

            return true;
        }
    }

    /**
     * The getRepositoryPools method is used to fetch a list of repositories
     * that the request user has access too. This call checks the Security
     * object to determine if the user has access to view the Repository.
     * @param   request GetAllRepositoriesRequest.
     * @return  List of RepositoryPools.
     * @throws RepositoryServiceException Anytime an error occurs.
     */
    public List<RepositoryPool> getRepositoryPools(
        final GetAllRepositoriesRequest request

    ) throws RepositoryServiceException {

        // The request is checked before readiness, unlike the single-repository operations.
        if (request == null) {

            throw new IllegalArgumentException(
                "UpdateRepositoryStatus is null"
            );
        }

        isReady();

        final List<RepositoryPool> pools =
            new ArrayList<RepositoryPool>();

        final Security security = request.getSecurity();

        synchronized (this.repositories) {

            for (Map.Entry<Long, Repository> entry: this.repositories.entrySet()) {

                final Repository repository = entry.getValue();

                final SecurityProperties properties =
                    repository.getSecurityProperties();

                if (properties.hasAccess(security)) {

                    // Only top-level repositories become pools. Children appear inside their
                    // parent's pool, so a child whose parent is not accessible doesn't appear at
                    // all.
                    if (repository.hasParent() == false) {

                        final RepositoryPool pool;

                        if (repository.getType() == RepositoryType.REPOSITORY) {

                            pool = new RepositoryPool(
                                repository,
                                new ArrayList<Repository>(),
                                true
                            );

                            final List<Long> repoIds =
                                repository.getRepositoryIds();

                            if (repoIds != null) {

                                for (long repoId: repoIds) {

                                    final Repository childRepository =
                                        this.repositories.get(repoId);

                                    // A listed child id missing from the cache aborts the whole
                                    // call rather than being skipped.
                                    if (childRepository == null) {

                                        throw new RepositoryServiceException(
                                            "A child repository doesn't exist when it should"
                                        );
                                    }

                                    // Children the user can't see are left out, while the pool
                                    // itself is still returned.
                                    if (childRepository.getSecurityProperties().hasAccess(security) == false) {

                                        continue;
                                    }

                                    pool.addRepository(childRepository);
                                }
                            }

                        } else {

                            // A standalone repository that isn't a pool is wrapped with a null
                            // child list.
                            pool = new RepositoryPool(repository, null, false);
                        }

                        pools.add(pool);
                    }
                }
            }
        }

        return pools;
    }

    /**
     * The getRepositories method is used to fetch a list of repositories that
     * the request user has access too. This call checks the Security object to
     * determine if the user has access to view the Repository.
     * @param   request GetAllRepositoriesRequest.
     * @return  Map of Repositories where the key is the ID of the repository.
     * @throws  RepositoryServiceException Anytime an error occurs.
     */
    public Map<Long, Repository> getRepositories(
        final GetAllRepositoriesRequest request
    ) throws RepositoryServiceException {

        if (request == null) {

            throw new IllegalArgumentException(
                "UpdateRepositoryStatus is null"
            );
        }

        isReady();

        final Map<Long, Repository> repositoryMap =
            new HashMap<Long, Repository>();

        final Security security = request.getSecurity();

        // The result is a new map keyed by repository id, holding only repositories the caller may
        // see.
        synchronized (this.repositories) {

            for (Map.Entry<Long, Repository> entry: this.repositories.entrySet()) {

                final Repository r = entry.getValue();

                final SecurityProperties properties =
                    r.getSecurityProperties();

                if (properties.hasAccess(security)) {

                    repositoryMap.put(r.getId(), r);
                }
            }
        }

        return repositoryMap;
    }
}
