/*
 * Declares what a search result offers. Callers can register repositories, hits, folder hits and
 * resources. They can read totals, score bounds, filters with their counts, snippets, text and
 * pages of hits. They can also set comparators, the query, the engine retrieval and lazy mode.
 * Every member is abstract, so storage, paging, sorting and highlighting belong to each
 * implementation.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.engine.search.EngineRetrieval;
import com.fendenor.searcher.engine.search.RawHit;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filter.Filter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterAdder;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public interface SearchResult {

   public abstract void addRepository(Repository repository);

   public abstract int addSearchHit(SearchHit searchHit);

   public abstract int addFolderHit(FolderHit folderHit);

   public abstract void addSearchResource(SearchResource searchResource, RawHit rawHit);

   public abstract List<Filter> getFilters();

   public abstract Map<Filter, Integer> getFilterTotals();

   public abstract FolderHit getFolderHit(int folderIndex);

   public abstract List<FolderHit> getFolderHits();

   public abstract String getHighlightedText(String text);

   public abstract List<SearchHit> getHits(int start, int length);

   public abstract List<SearchHit> getHits(int start, int length, int folderIndex);

   public abstract List<SearchHit> getHits(List<Integer> hitIndexes, int start, int length, int totalInFolder);

   public abstract float getMaxScore();

   public abstract float getMinScore();

   public abstract Map<Repository, FolderHit> getRepositoryFolders();

   public abstract List<String> getRepositoryNames();

   public abstract FolderHit getRootFolder();

   public abstract SearcherQuery getSearcherQuery();

   public abstract Object getSearchHitResource(int index);

   public abstract String getSnippet(String resourceName);

   public abstract String getSnippet(SearchHit searchHit);

   public abstract int getTotal();

   /**
    * Unlike getTotal and getTotalFolders, the totals before filtering and before cutoff also have
    * setters, so code outside an implementation can supply them.
    */
   public abstract int getTotalBeforeFilter();

   public abstract void setTotalBeforeFilter(int totalBeforeFilter);

   public abstract int getTotalBeforeCutoff();

   public abstract void setTotalBeforeCutoff(int totalBeforeCutoff);

   public abstract int getTotalFolders();

   public abstract boolean isNormalized();

   public abstract void setDefaultFolder(int folderIndex);

   public abstract void setFolderHitComparator(Comparator<FolderHit> folderHitComparator);

   public abstract void setMaxScore(float maxScore);

   public abstract void setMinScore(float minScore);

   public abstract void setRepositories(List<Repository> repositories);

   public abstract void setSearcherQuery(SearcherQuery query);

   /**
    * Accepts comparators such as those SearchHitComparatorFactory builds, whose multiplier already
    * fixes the sort direction.
    */
   public abstract void setSearchHitComparator(Comparator<SearchHit> searchHitComparator);

   public abstract Map<String, FolderHit> getSpecialFolderHits();

   public abstract void setLazy(boolean isLazy);

   public abstract String getText(SearchHit searchHit);

   public abstract Comparator<SearchHit> getSearchHitComparator();

   /**
    * Members declared without abstract are still implicitly public and abstract, so every
    * implementation must provide them as well.
    */
   public void close();

   public String getSnippet(SearchHit searchHit, boolean firstOnly);

   public SearchProperties getSearchProperties();

   public void setEngineRetrieval(EngineRetrieval engineRetrieval);

   public void setFilterTotalsList(List<FileTypeFilterAdder> filterTotalsList);

}
