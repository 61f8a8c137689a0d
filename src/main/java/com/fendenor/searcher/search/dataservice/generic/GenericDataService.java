/*
 * Keeps an in-memory map from id to object in front of a DAO, loads it lazily from findAll on
 * first use, and keeps it in step with each add, update and remove that the DAO performs. Every
 * public operation except isUsed is synchronized on the instance, so the map and the listener list
 * are only touched under that lock, and the batch methods reenter the single-item ones. Each
 * change is passed to the registered listeners after the DAO call returns. Null parameters,
 * invalid objects and load failures are reported to listeners as error, warn or fatal events
 * before the exception is thrown. The only abstract method here is isValid.
 */
package com.fendenor.searcher.search.dataservice.generic;

import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.persistence.exceptions.DaoException;
import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.DataServiceListener;
import com.fendenor.searcher.search.dataservice.DataServiceObject;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceInvalidException;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Generic Data Service performs the basic add, remove, update and query for a type (<T>)
 * It also allows for binding to Data Service Listeners.
 * It is meant as a starter. For more complex actions, extend this.
 *
 * @param <T> The type of Data Service Object
 */
public abstract class GenericDataService<T extends DataServiceObject<ID>, ID extends Serializable> implements DataService<T, ID> {

    private static final Logger LOG = Logger.getLogger(FileTypeService.class);

    /**
     * Backing store for every add, update, remove and the initial load; the cached map only
     * changes after a call here returns without a DaoException.
     */
    private final GenericDao<T, ID> dao;

    /**
     * Registered listeners in registration order; addDataServiceListener keeps out null and
     * duplicates, and a listener that throws from any callback is removed.
     */
    private final List<DataServiceListener<T>> listeners;

    /**
     * Cache of all objects keyed by getId(); null means not loaded yet, and checkTypes or getAll
     * fill it before any read or write uses it.
     */
    private Map<ID, T> types = null;

    /**
     * Private no-argument constructor that delegates with a null DAO; it cannot be called from
     * outside the class.
     */
    @SuppressWarnings("unused")
    private GenericDataService() {
        this(null);
    }

    /**
     * The listener list starts empty and the cache stays null until the first operation that needs
     * it.
     */
    public GenericDataService(GenericDao<T, ID> dao) {
        this.dao = dao;
        this.listeners = new LinkedList<DataServiceListener<T>>();
    }

    /**
     * Adds through the DAO and caches the object the DAO returns, keyed by that returned object's
     * id, so an id assigned by the DAO is the one used for later lookups.
     */
    @Override
    public final synchronized T add(T type) throws DataServiceException,
            DataServiceInvalidException {
        // Order matters: a null argument is rejected before the cache is loaded, and the cache is
        // loaded before validation, so even an invalid object triggers the initial load;
        // validation runs before the DAO, so an invalid object never reaches storage.
        this.checkParameter(type);
        this.checkTypes();
        this.checkValidity(type);
        T returnType = null;
        try {
            returnType = this.dao.add(type);
        } catch (DaoException e) {
            String message = "Couldn't add: " + type;
            DataServiceException exception = new DataServiceException(message, e);
            // A DAO failure is logged and rethrown wrapped, but it is not passed to listeners, and
            // the cache is left unchanged.
            LOG.error(exception);
            throw exception;
        }
        // fire listener added
        this.fireAdded(returnType);
        // and add to the hash for querying
        this.types.put(returnType.getId(), returnType);
        return returnType;
    }

    /**
     * Adds one element at a time through add, which reenters this lock and fires each added event;
     * if any element throws, the earlier ones stay added and the exception propagates instead of a
     * result list.
     */
    @Override
    public final synchronized List<T> addAll(List<T> types) throws DataServiceException,
            DataServiceInvalidException {
        this.checkParameter(types);
        List<T> returnTypes = new LinkedList<T>();
        // for each type, add it, it will be fired by the add method
        for (T type : types) {
            T returnType = this.add(type);
            // and add if not null
            if (returnType != null) {
                returnTypes.add(returnType);
            } else {
                // fire null add (just in case)
                this.fireWarn(new DataServiceException("Null add"));
            }
        }
        // return those added
        return returnTypes;
    }

    /**
     * Ignores null and any listener already registered by equals, so each listener is notified at
     * most once per event.
     */
    @Override
    public final synchronized void addDataServiceListener(DataServiceListener<T> listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    /**
     * Null check shared by the single and batch operations; the failure is sent to listeners as an
     * error event and then thrown unchecked.
     */
    private void checkParameter(Object object) {
        if (object == null) {
            String message = "Illegal null parameter";
            IllegalArgumentException exception = new IllegalArgumentException(message);
            LOG.error(exception);
            this.fireError(new DataServiceException(exception));
            throw exception;
        }
    }

    /**
     * Lazy-load guard: the first operation on an unloaded service warns listeners and then loads
     * through getAll, which may itself throw DataServiceException after firing fatal.
     */
    private void checkTypes() throws DataServiceException {
        // if not initialized, initialize
        if (this.types == null) {
            String message = "Trying to perform operation when not initialized but will initialize now";
            LOG.warn(message);
            DataServiceException exception = new DataServiceException(message);
            // we will allow operations but we do need to initialize
            this.fireWarn(exception);
            // from this point on... our list is no longer null
            this.getAll();
        }
    }

    /**
     * Delegates to the subclass isValid; a rejected object is only a warning for listeners and is
     * logged at debug level, while the caller gets DataServiceInvalidException.
     */
    private void checkValidity(T type) throws DataServiceInvalidException {
        if (!this.isValid(type)) {
            String message = "Coulnd't add: " + type + " because invalid";
            DataServiceInvalidException exception = new DataServiceInvalidException(message);
            LOG.debug(exception);
            this.fireWarn(exception);
            throw exception;
        }
    }

    /**
     * Removes every cached id through removeAll, with one DAO remove each, and returns the removed
     * objects; the keys are copied into a new list first because remove deletes from the same map,
     * and iterating its live key set would throw ConcurrentModificationException.
     */
    @Override
    public final synchronized List<T> clear() throws DataServiceException {
        this.checkTypes();
        // remove by keys
        return this.removeAll(new LinkedList<ID>(this.types.keySet()));
    }

    private void fireAdded(T type) {
        // Iterating over a copy lets a failing listener be removed from the live list inside the
        // loop without a ConcurrentModificationException; the other fire methods follow the same
        // pattern.
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.added(type);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                // Any exception from a listener drops it for all later events, not just for this
                // kind of event.
                this.listeners.remove(listener);
            }
        }
    }

    private void fireError(DataServiceException exception) {
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.error(exception);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                this.listeners.remove(listener);
            }
        }
    }

    private void fireFatal(DataServiceException exception) {
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.fatal(exception);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                this.listeners.remove(listener);
            }
        }
    }

    private void fireRemoved(T type) {
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.removed(type);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                this.listeners.remove(listener);
            }
        }
    }

    private void fireUpdated(T type) {
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.updated(type);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                this.listeners.remove(listener);
            }
        }
    }

    private void fireWarn(Exception exception) {
        for (DataServiceListener<T> listener : new LinkedList<DataServiceListener<T>>(this.listeners)) {
            try {
                listener.warn(exception);
            } catch (Exception e) {
                LOG.error("Error in calling listener, turning it off");
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Once the cache is loaded, this reads only from the cache, never the DAO; an unknown id is an
     * exception, not a null result.
     */
    @Override
    public final synchronized T getById(ID id) throws DataServiceException {
        // check
        this.checkParameter(id);
        // check types
        this.checkTypes();
        // return from map by
        T type = this.types.get(id);
        if (type == null) {
            throw new DataServiceException("The ID: " + id + ", was not found");
        }
        return type;
    }

    /**
     * Queries the DAO only while the cache is null, and later calls serve from the cache; objects
     * sharing an id overwrite each other, so the last one in the DAO list wins.
     */
    @Override
    public final synchronized List<T> getAll() throws DataServiceException {
        LOG.debug("Get all file types");
        if (this.types == null) {
            LOG.debug("File types not defined yet get from db");
            // The map is set before the dao call and reset to null if findAll fails, so a later
            // call tries the load again.
            this.types = new HashMap<ID, T>();
            try {
                List<T> types = this.dao.findAll();
                // A null result from findAll counts as an empty, successful load, so later calls
                // will not query the DAO again.
                if (types != null) {
                    for (T type : types) {
                        this.types.put(type.getId(), type);
                    }
                }
            } catch (DaoException e) {
                this.types = null;
                String message = "The data service could not initialize";
                LOG.error(message);
                DataServiceException exception = new DataServiceException(message, e);
                this.fireFatal(exception);
                throw exception;
            }
        }
        // Returns a new list, so changes to it do not affect the cache; its order follows HashMap
        // iteration, not DAO order.
        return new LinkedList<T>(this.types.values());
    }

    @Override
    public final boolean isUsed(T type) throws DataServiceException {
        // TODO: check this type is used
        return false;
    }

    /**
     * Each data service will implement how a type is verified for validity
     *
     * @param type The type to evaluate
     * @return True if the <b>Type</b> is valid, False if invalid
     */
    protected abstract boolean isValid(T type);

    /**
     * Removes by id through the DAO, then drops the id from the cache and fires removed with
     * whatever the DAO returned, even null; removeAll turns that null into a warning.
     */
    @Override
    public final synchronized T remove(ID id) throws DataServiceException {
        // check
        this.checkParameter(id);
        this.checkTypes();
        // remove from db
        T type = null;
        try {
            type = this.dao.remove(id);
            // remove from map
            this.types.remove(id);
            // fire removed
            this.fireRemoved(type);
            return type;
        } catch (DaoException e) {
            LOG.error(e);
            throw new DataServiceException(e);
        }
    }

    /**
     * Removes by example: the DAO decides which stored object matches, and the cache entry is
     * dropped under the returned object's id, not the argument's; a null result leaves the cache
     * as it is but still fires removed with null.
     */
    @Override
    public final synchronized T remove(T type) throws DataServiceException {
        // check
        this.checkParameter(type);
        this.checkTypes();
        // remove from db
        T returnType = null;
        try {
            returnType = this.dao.removeByExample(type);
            // remove from map
            if (returnType != null) {
                this.types.remove(returnType.getId());
            }
            // fire removed
            this.fireRemoved(returnType);
            return returnType;
        } catch (DaoException e) {
            LOG.error(e);
            throw new DataServiceException(e);
        }
    }

    /**
     * Each id goes through remove, so a DaoException midway stops the loop, leaves the earlier
     * removals done and propagates the exception.
     */
    @Override
    public final synchronized List<T> removeAll(List<ID> typeIds) throws DataServiceException {
        this.checkParameter(typeIds);
        List<T> returnTypes = new LinkedList<T>();
        for (ID id : typeIds) {
            T type = this.remove(id);
            if (type != null) {
                returnTypes.add(type);
            } else {
                // fire null remove (just in case)
                this.fireWarn(new DataServiceException("Null remove"));
            }
        }
        // return removed
        return returnTypes;
    }

    /**
     * Removal matches by equals; an unregistered listener is ignored.
     */
    @Override
    public final synchronized void removeDataServiceListener(DataServiceListener<T> listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Triggers the initial load if needed, so the count reflects what findAll returned, less any
     * duplicate ids.
     */
    @Override
    public final synchronized int size() throws DataServiceException {
        this.checkTypes();
        return this.types.size();
    }

    /**
     * Uses the same check order as add: null check, cache load, then validation.
     */
    @Override
    public final synchronized T update(T type) throws DataServiceException,
            DataServiceInvalidException {
        this.checkParameter(type);
        this.checkTypes();
        this.checkValidity(type);
        T returnType = null;
        try {
            returnType = this.dao.update(type);
            // The entry is removed under the argument's id and re-added under the returned
            // object's id, so if the DAO changes id 5 to 7, the cache ends with only key 7 rather
            // than both.
            this.types.remove(type.getId());
            this.types.put(returnType.getId(), returnType);
            // fire updated
            this.fireUpdated(returnType);
        } catch (DaoException e) {
            String message = "Coulnd't update: " + type;
            DataServiceException exception = new DataServiceException(message, e);
            LOG.error(exception);
            throw exception;
        }
        return returnType;
    }

    /**
     * Like addAll, this updates one element at a time through update, stopping at the first
     * exception and keeping the earlier updates.
     */
    @Override
    public final synchronized List<T> updateAll(List<T> types) throws DataServiceException,
            DataServiceInvalidException {
        this.checkParameter(types);
        List<T> returnTypes = new LinkedList<T>();
        for (T type : types) {
            T returnType = this.update(type);
            if (returnType != null) {
                returnTypes.add(returnType);
            } else {
                // fire null update (just in case)
                this.fireWarn(new DataServiceException("Null update"));
            }
        }
        // return updated
        return returnTypes;
    }
}
