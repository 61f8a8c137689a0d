/*
 * Carries the parameters of one search: query text, result limit, normalization and search flags,
 * repository ids to include or exclude, file-type filters, sort comparators, score floor,
 * requested fields, and the caller's private and group ids. The public constructors chain toward
 * the five- and six-argument forms. Those forms set the flags, set isFiltersApplied to true, wrap
 * the ids in a Security object and create the id lists. The private constructor serves XML binding
 * and leaves security null and isFiltersApplied false.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.security.Security;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public final class SearchProperties {

   /**
    * These lists are final and created in every non-delegating constructor. Every other
    * constructor reaches one of those, so the lists are never null.
    */
   private final List<Long> excludes;
   private final List<Long> includes;
   /**
    * Stored as an int even though getMaxResults widens it to long.
    */
   private int maxResults = 0;
   private Comparator<FolderHit> folderHitComparator;
   private Comparator<SearchHit> searchHitComparator;
   private String rawQuery = null;
   private boolean isNormalized = false;
   private boolean isSearch = false;
   private List<FileTypeFilter> filters = null;
   private boolean isFiltersApplied = false;
   private int lowScore = 0;
   private Security security = null;
   private boolean isLazy = false;
   private List<String> specialFolders;
   private List<String> fields;

   /**
    * Used by XML binding, which fills the properties through the setters.
    */
   private SearchProperties() {
      this.includes = new LinkedList<Long>();
      this.excludes = new LinkedList<Long>();
   }

   /**
    * Delegates with isNormalized false, isSearch true and null ids, so security ends up with a
    * null private id and null group ids.
    */
   public SearchProperties(String rawQuery, int maxResults) {
      this(rawQuery, maxResults, false);
   }

   public SearchProperties(String rawQuery, int maxResults, boolean isNormalized) {
      this(rawQuery, maxResults, isNormalized, true);
   }

   public SearchProperties(String rawQuery, int maxResults, boolean isNormalized, boolean isSearch) {
      this(rawQuery, maxResults, isNormalized, isSearch, null);
   }

   /**
    * The only public constructor that sets a private id. Security takes the private id first and
    * the group ids second, the same order setId and setIds use when rebuilding it.
    */
   public SearchProperties(String rawQuery, int maxResults, boolean isNormalized, boolean isSearch, List<String> ids, String id) {
      this.rawQuery = rawQuery;
      this.maxResults = maxResults;
      this.isNormalized = isNormalized;
      this.isSearch = isSearch;
      this.isFiltersApplied = true;
      security = new Security(id, ids);

      includes = new LinkedList<Long>();
      excludes = new LinkedList<Long>();
   }

   public SearchProperties(String rawQuery, int maxResults, boolean isNormalized, boolean isSearch, List<String> ids) {
      this.rawQuery = rawQuery;
      this.maxResults = maxResults;
      this.isNormalized = isNormalized;
      this.isSearch = isSearch;

      this.security = new Security(null, ids);
      this.isFiltersApplied = true;

      this.includes = new LinkedList<Long>();
      this.excludes = new LinkedList<Long>();
   }

   public SearchProperties(String rawQuery, int maxResults, List<String> ids) {
      this(rawQuery, maxResults, false, true, ids);
   }

   public SearchProperties(String rawQuery, int maxResults, List<String> groupIds, String privateId) {
      this(rawQuery, maxResults, false, true, groupIds, privateId);
   }

   public void addExclude(long repositoryId) {
      excludes.add(repositoryId);
   }

   public void addInclude(long repositoryId) {
      includes.add(repositoryId);
   }

   /**
    * Returns the live list, so anything a caller adds or removes changes these properties.
    */
   public List<Long> getExcludes() {
      return excludes;
   }

   public List<Long> getIncludes() {
      return includes;
   }

   /**
    * The filters and both comparators are transient to XML binding, so they are null after
    * unmarshalling until set again.
    */
   @XmlTransient
   public List<FileTypeFilter> getFilters() {
      return filters;
   }

   @XmlTransient
   public Comparator<FolderHit> getFolderHitComparator() {
      return folderHitComparator;
   }

   /**
    * Returns null rather than an empty list when security was never set, as after the private
    * constructor.
    */
   public List<String> getIds() {
      if (security == null) {
         return null;
      } else {
         return security.getGroupIds();
      }
   }

   public Security getSecurity() {
      return security;
   }

   public void setSecurity(Security security) {
      this.security = security;
   }

   public int getLowScore() {
      return lowScore;
   }

   public long getMaxResults() {
      return maxResults;
   }

   public String getRawQuery() {
      return rawQuery;
   }

   @XmlTransient
   public Comparator<SearchHit> getSearchHitComparator() {
      return searchHitComparator;
   }

   public boolean isFiltersApplied() {
      return isFiltersApplied;
   }

   public boolean isNormalized() {
      return isNormalized;
   }

   public boolean isSearch() {
      return isSearch;
   }

   /**
    * Passing a long makes Java box it and call List.remove(Object), not remove(int index). The
    * call deletes only the first element equal to the id, and a missing id changes nothing.
    */
   public void removeExclude(long repositoryId) {
      excludes.remove(repositoryId);
   }

   public void removeInclude(long repositoryId) {
      includes.remove(repositoryId);
   }

   public void setFilters(List<FileTypeFilter> filters) {
      this.filters = filters;
   }

   public String getId() {
      if (security == null) {
         return null;
      } else {
         return security.getPrivateId();
      }
   }

   /**
    * Replaces the Security object rather than changing it, carrying over the current group ids.
    * setIds does the same for the private id, so the two setters can run in either order.
    */
   public void setId(String id) {
      if (security == null) {
         security = new Security(id, null);
      } else {
         security = new Security(id, security.getGroupIds());
      }
   }

   public void setFiltersApplied(boolean isFiltersApplied) {
      this.isFiltersApplied = isFiltersApplied;
   }

   public void setFolderHitComparator(Comparator<FolderHit> folderHitComparator) {
      this.folderHitComparator = folderHitComparator;
   }

   public void setIds(List<String> groupIds) {
      if (security == null) {
         security = new Security(null, groupIds);
      } else {
         security = new Security(security.getPrivateId(), groupIds);
      }
   }

   public void setLowScore(int lowScore) {
      this.lowScore = lowScore;
   }

   public void setMaxResults(int maxResults) {
      this.maxResults = maxResults;
   }

   public void setNormalized(boolean isNormalized) {
      this.isNormalized = isNormalized;
   }

   public void setRawQuery(String rawQuery) {
      this.rawQuery = rawQuery;
   }

   /**
    * Copies the argument, so later changes to the caller's list do not leak in. A null argument
    * throws NullPointerException, and fields stays null until this is first called.
    */
   public void setFields(List<String> fields) {
      this.fields = new ArrayList<String>(fields);
   }

   public List<String> getFields() {
      return fields;
   }

   public boolean isLazy() {
      return isLazy;
   }

   public void setLazy(boolean isLazy) {
      this.isLazy = isLazy;
   }

   public List<String> getSpecialFolders() {
      return specialFolders;
   }

   public void setSpecialFolders(List<String> specialFolders) {
      this.specialFolders = specialFolders;
   }

   public void setSearch(boolean isSearch) {
      this.isSearch = isSearch;
   }

   public void setSearchHitComparator(Comparator<SearchHit> searchHitComparator) {
      this.searchHitComparator = searchHitComparator;
   }

   @Override
   public String toString() {
      return "Query: " + rawQuery + ", isSearch: " + isSearch;
   }
}
