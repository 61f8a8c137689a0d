/*
 * Marks an object that a data service can store by exposing its serializable key.
 */
package com.fendenor.searcher.search.dataservice;

import java.io.Serializable;

public interface DataServiceObject<ID extends Serializable> {

    public ID getId();
}
