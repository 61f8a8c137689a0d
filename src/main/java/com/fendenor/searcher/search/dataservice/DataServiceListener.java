/*
 * Callback contract for a data service's listeners: one method per kind of data change, and three
 * that receive an exception at warn, error or fatal level.
 */
package com.fendenor.searcher.search.dataservice;

public interface DataServiceListener<T> {

    public void added(T data);

    public void error(Exception e);
    
    public void fatal(Exception e);

    public void removed(T data);

    public void updated(T newData);

    public void warn(Exception e);
}
