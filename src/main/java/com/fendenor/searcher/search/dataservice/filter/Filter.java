/*
 * Contract for a stored filter keyed by a Long id. It names the resource fields it reads, tests
 * whether a search resource matches, and carries a name, a description and an activation flag.
 */
package com.fendenor.searcher.search.dataservice.filter;

import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.dataservice.DataServiceObject;

import java.util.List;

public interface Filter extends DataServiceObject<Long> {

    public List<String> getResourceFields();

    public boolean hasResource(SearchResource searchResource);

    public boolean isActivated();

    public String getName();

    public String getDescription();
}
