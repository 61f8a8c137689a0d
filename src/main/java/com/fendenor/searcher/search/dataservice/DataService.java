/*
 * Declares the generic contract for a store of objects of type T keyed by a serializable ID. It
 * covers adding, updating, removing, looking up and counting, plus registering DataServiceListener
 * callbacks. Only add, addAll, update and updateAll declare DataServiceInvalidException, which is
 * kept apart from the general DataServiceException.
 */
package com.fendenor.searcher.search.dataservice;

import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceInvalidException;

import java.io.Serializable;
import java.util.List;

public interface DataService<T, ID extends Serializable> {

    public T add(T object) throws DataServiceException, DataServiceInvalidException;

    public List<T> addAll(List<T> objects) throws DataServiceException, DataServiceInvalidException;

    public void addDataServiceListener(final DataServiceListener<T> listener);

    public List<T> clear() throws DataServiceException;

    public List<T> getAll() throws DataServiceException;

    public T getById(ID id) throws DataServiceException;

    public boolean isUsed(T obj) throws DataServiceException;
    
    /**
     * Two remove overloads exist: this one takes the key, the next takes the object itself, and
     * both return a T.
     */
    public T remove(ID id) throws DataServiceException;

    public T remove(T object) throws DataServiceException;

    public List<T> removeAll(List<ID> ids) throws DataServiceException;

    public void removeDataServiceListener(final DataServiceListener<T> listener);

    public int size() throws DataServiceException;

    public T update(T object) throws DataServiceException, DataServiceInvalidException;

    public List<T> updateAll(List<T> objects) throws DataServiceException, DataServiceInvalidException;
}
