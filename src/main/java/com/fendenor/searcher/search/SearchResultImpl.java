/*
 * Collects engine hits into a tree of folder hits and serves them as sorted, paged lists.
 * Repositories are registered first through setRepositories or addRepository: each top-level one
 * gets a folder under a synthetic root, and every accepted one is recorded by id.
 * addSearchResource then turns each raw hit into a SearchHit, optionally rescales its score, and
 * places it under a folder path built from pool name, repository name and the resource's hierarchy
 * string. getHits keeps the sorted hits of the last requested folder and re-sorts them after a
 * comparator change. Text, snippets and highlighting go through the EngineRetrieval given to
 * setEngineRetrieval, which close releases.
 */
package com.fendenor.searcher.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.EngineRetrieval;
import com.fendenor.searcher.engine.search.RawHit;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.dataservice.filter.Filter;
import com.fendenor.searcher.search.dataservice.filter.FilterAdder;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterAdder;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

@XmlRootElement
@XmlType
public final class SearchResultImpl implements SearchResult {
	private static final Logger LOG = Logger.getLogger(SearchResultImpl.class);
    /**
     * Upper bound for normalized scores; addSearchResource caps rescaled values at this.
     */
    private static final float HIGHEST_SCORE = 100f;
    /**
     * When true, addSearchResource rescales non-negative scores into the range lowestScore to 100
     * using minScore and maxScore.
     */
    @XmlElement private boolean isNormalized = false;

    // list of folders hits
    @XmlTransient
    private List<FolderHit> folderHits = null;

    // list of search search hits
    private List<SearchHit> searchHits = null;

    // cache hits
    private List<SearchHit> cacheHits = null;

    // repository id map to index in folder hit
    private Map<Long,Integer> repositoryIdMap = null;

    // repository id map to repository
    private Map<Long,Repository> repositoryMap = null;

    private int totalBeforeCutoff = 0;
    private int totalBeforeFilter = 0;

    @XmlElement
    private FolderHit rootFolder = null;

    private float minScore = 0f;
    /**
     * A value of -1 means not yet computed; it is set on the first normalized hit and then kept,
     * so setMinScore or setMaxScore calls after that no longer change the divisor.
     */
    private float divScore = -1f;
    private float maxScore = 0f;

    @XmlTransient
    private SearcherQuery searcherQuery = null;

    @XmlTransient
    private Comparator<SearchHit> searchHitComparator = null;
    /**
     * Set by setSearchHitComparator so the next getHits on the same folder re-sorts the cached
     * list.
     */
    private boolean hasComparatorChange = false;
    /**
     * Id of the folder whose sorted hits are in cacheHits; -1 until the first getHits call.
     */
    private int currentFolderId = -1;

    private Map<Filter,Integer> filterTotals = null;

    /**
     * Floor for normalized scores.
     */
    private final int lowestScore;

    /**
     * When true, getText reads the text through engineRetrieval instead of from the stored
     * resource.
     */
    private boolean isLazy = false;

    /**
     * URIs still to be matched by getSpecialFolderHits; entries are removed from this list as they
     * are matched.
     */
    private List<String> specialFolders = null;
    private Map<String,FolderHit> specialFolderHits = null;

    private final SearchProperties searchProperties;

	private EngineRetrieval engineRetrieval = null;

    /**
     * Not normalized, not lazy, no special folders, lowest score 0 and no search properties.
     */
    public SearchResultImpl() {
        this(false, false, null);
    }

    public SearchResultImpl(boolean isNormalized, boolean isLazy, List<String> specialFolders) {
    	this(isNormalized, isLazy, specialFolders, 0);
    }
    
    public SearchResultImpl(boolean isNormalized, boolean isLazy, List<String> specialFolders, int lowestScore) {
    	this(isNormalized, isLazy, specialFolders, lowestScore, null);
    }

    /**
     * Folder ids are indexes into folderHits, and the root is added first so it always has id 0.
     * The hit comparator comes from the search properties when they supply one, otherwise it sorts
     * by score.
     */
    public SearchResultImpl(
			boolean isNormalized, boolean isLazy, List<String> specialFolders,
			int lowestScore, SearchProperties searchProperties) {
        this.isLazy = isLazy;
        this.specialFolders = specialFolders;
        this.searchProperties = searchProperties;
        specialFolderHits = new HashMap<String,FolderHit>();
        folderHits = new ArrayList<FolderHit>();
        searchHits = new ArrayList<SearchHit>();
        rootFolder = new FolderHit(0, "ROOT_FOLDER");
        folderHits.add(rootFolder);
        repositoryIdMap = new HashMap<Long,Integer>();
        repositoryMap = new HashMap<Long,Repository>();
        this.isNormalized = isNormalized;
        Comparator<SearchHit> propertiesComparator = null;

        if(searchProperties != null) {
            propertiesComparator = searchProperties.getSearchHitComparator();
        }

        if(propertiesComparator != null) {
            this.searchHitComparator = propertiesComparator;
        } else {
            this.searchHitComparator = SearchHitComparatorFactory.getComparator(SearchHitComparatorFactory.SearchHitOption.SCORE);
        }

        this.lowestScore = lowestScore;
    }

    /** Set the engine retrieval. */
    public synchronized void setEngineRetrieval(EngineRetrieval engineRetrieval) {
    	this.engineRetrieval = engineRetrieval;
    }

    /** Add a folder hit. Returns id for folder hit. */
    public int addFolderHit(FolderHit folderHit) {
        // The id is the list index, so getFolderHit(id) returns this folder; ids are never reused
        // because the list only grows.
        int id = folderHits.size();
        folderHits.add(folderHit);
        return id;
    }

    /** Add a repository. */
    public void addRepository(Repository repository) {
    	// A parent repository with no child ids is skipped entirely and never enters
    	// repositoryMap, so addSearchResource later drops any hit from it.
    	if(repository.isParent()) {
    		List<Long> repositoryIds = repository.getRepositoryIds();
			
    		if(repositoryIds == null || repositoryIds.isEmpty()) {
    			LOG.debug("Don't add empty pool: " + repository);
    			return;
    		}
    	}

    	// Only top-level repositories get a folder under the root; a child repository gets no
    	// folder of its own and its hits are nested under the pool name in addSearchResource.
    	if(!repository.hasParent()) {
            LOG.debug("Add repository: " + repository);
            FolderHit folderHit = new FolderHit();
            folderHit.setDisplayName(repository.getName());
            int id = addFolderHit(folderHit);
            folderHit.setId(id);
            folderHit.setRoot(true);
            folderHit.setRepository(repository);
            folderHit.setRepositoryRoot(true);
            rootFolder.addFolderHit(folderHit);
            repositoryIdMap.put(repository.getId(), id);    		
    	} else {
    		// child repository
    		LOG.debug("Done add repository already belonging to pool: " + repository);
    	}
        
        // Child repositories are recorded too, so hits can resolve both the child and its parent.
        repositoryMap.put(repository.getId(), repository);
    }

    /** Add a search search hit. Returns id for search hit. */
    public int addSearchHit(SearchHit searchHit) {
        int id = searchHits.size();
        searchHits.add(searchHit);
        return id;
    }

    /**
     * Builds a SearchHit from the raw hit and files it in the folder tree; hits whose repository,
     * or whose parent repository, is not registered are dropped silently.
     */
    public void addSearchResource(SearchResource resource, RawHit rawHit) {
        float score = rawHit.getScore();
        // Scaled by 100 to match minScore and maxScore, which setMinScore and setMaxScore also
        // store scaled by 100.
        float uScore = score*100f;// unnnormalizedScore that is multiplied by 100
        // Negative raw scores skip normalization and keep their scaled value.
        if (isNormalized && score>=0) {
            if (maxScore>minScore) {
                if (divScore<0) { 
                    // The divisor is at least 1. Example: min 0.2 and max 0.8 are stored as 20 and
                    // 80, so divScore is 60; a raw 0.5 gives 50 and then (50-20)/60*100 = 50,
                    // while a raw 0.9 gives about 116.7 and is capped at 100.
                    divScore = Math.max(maxScore-minScore, 1f); 
                }
                uScore = ((uScore-minScore)/divScore)*100f;
                uScore = Math.min(uScore, HIGHEST_SCORE);
                // With lowestScore 10, a raw score at the minimum gives 0 and is raised to 10.
                uScore = Math.max(uScore, lowestScore);
            } else {
                // When maxScore is not above minScore, for example both still 0, every
                // non-negative hit gets 100.
                uScore = HIGHEST_SCORE;
            }
        }
        // A resource without a repository id falls back to 0 and is found only if a repository
        // with id 0 was registered.
        long repoId = resource.getLong(ResourceFieldContainer.BaseField.REPOSITORY_ID.name(), 0);
        Repository repository = repositoryMap.get(repoId);
        if(repository == null) {
        	LOG.debug("The repository doesn't exist anymore for search: " + repoId);
        	return;
        }
        Repository parentRepository = null;
        // Hits of a child repository are attributed to its parent.
        if(repository.hasParent()) {
        	long parentId = repository.getParentId();
        	parentRepository = repositoryMap.get(parentId);
        	if(parentRepository == null) {
        		LOG.debug("Parent no longer there");
        		return;
        	}
        } else {
        	parentRepository = repository;
        }
        SearchHit searchHit = new SearchHit(this, parentRepository, rawHit);
        searchHit.setDisplayName(resource.getString(ResourceFieldContainer.BaseField.DISPLAY_NAME.name(), "no-name"));
        searchHit.setScore(uScore);
        searchHit.setSearchResource(resource);
        String repositoryName = repository.getName();
        // For a child repository this is the pool's name; the child's own name is set as child
        // name below.
        searchHit.setRepositoryName(parentRepository.getName());

        String hierarchy = resource.getString(ResourceFieldContainer.BaseField.HIERARCHY.name(), "");
        String splitterPattern = SearcherConfigurator.getSplitterPattern();
        String startUri = "";
        List<String> foldersHierarchy = new ArrayList<String>();

        // The folder path starts with the pool name for child repositories, then the repository
        // name, then the hierarchy segments.
        if(repository.hasParent()) {
        	long parentId = repository.getParentId();
        	Repository parentRepo = repositoryMap.get(parentId);
        	if(parentRepo != null) {
        		foldersHierarchy.add(parentRepo.getName());
        		searchHit.setPoolName(parentRepo.getName());
        		searchHit.setChildName(repositoryName);
        	}
        }

        foldersHierarchy.add(repositoryName);

        // Hierarchies of zero or one character add no segments and leave startUri empty.
        if(hierarchy.length() > 1) {
            foldersHierarchy.addAll(Arrays.asList(hierarchy.split(splitterPattern)));

            String uri = resource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI, "");
            int indexCut = 0;
            // Compares the character at index 1 with the splitter pattern; on a match the first
            // character is dropped before conversion.
            if(hierarchy.substring(1, 2).equals(splitterPattern)) {
                indexCut = 1;
            }

            // Turns the hierarchy into path form by replacing splitter matches with the platform
            // file separator, escaped because replaceAll treats backslashes in the replacement
            // specially.
            String hierarchyUri = hierarchy.substring(indexCut).
                            replaceAll(splitterPattern, "\\" + File.separator);

            // startUri becomes the part of the resource URI before the converted hierarchy, and
            // stays empty if it does not occur.
            int index = uri.indexOf(hierarchyUri);
            if(index != -1) {
                startUri = uri.substring(0, index);
            }
        }

        if(!foldersHierarchy.isEmpty()) {
            // Passes the path, the hit and the URI prefix to the root folder to place the hit in
            // the tree.
            rootFolder.addSearchHit(foldersHierarchy, searchHit, this, startUri, true);
        }
    }

    public List<FolderHit> getFolderHits() {
        return folderHits;
    }

    @XmlTransient
    public List<Filter> getFilters() {
        // A copy of the keys, so it is an empty list when no totals were set.
        return new LinkedList<Filter>(getFilterTotals().keySet());
    }

    @XmlTransient
    public Map<Filter,Integer> getFilterTotals() {
        // Before setFilterTotalsList runs, each call returns a new empty map, so entries put into
        // it are not kept.
        if (filterTotals==null) {
            return new HashMap<Filter,Integer>();
        }
        return filterTotals;
    }

    public FolderHit getFolderHit(int folderHitId) {
        // An id outside the list throws IndexOutOfBoundsException.
        return folderHits.get(folderHitId);
    }

    /**
     * Falls back to the unmodified text when no retrieval is set or highlighting fails.
     */
    public String getHighlightedText(String text) {
        if(engineRetrieval != null) {
	    	try {
				return engineRetrieval.highlight(text);
			} catch (EngineException e) {
				LOG.error(e);
			}
        }
        return text;
    }

    /** Get the search hits. */
    public List<SearchHit> getHits(int start, int size) {
        // Folder id 0 is the root, so this pages over all hits.
        return getHits(0, start, size);
    }

    /** Get the search hits. */
    public List<SearchHit> getHits(int folderHitId, int start, int size) {
        // cache code
        if (cacheHits==null || currentFolderId!=folderHitId) {
            // An out-of-range id returns an empty list and leaves the current cache untouched.
            if (folderHitId<0 || folderHitId>=folderHits.size()) {
                return Collections.emptyList();
            }
            FolderHit folderHit = folderHits.get(folderHitId);
            List<SearchHit> hits = folderHit.getAllSearchHits();
            // Sorted as a copy so the folder's own list keeps its order.
            cacheHits = new ArrayList<SearchHit>(hits);
            if (searchHitComparator!=null) {
                Collections.sort(cacheHits, searchHitComparator);
            }
            currentFolderId = folderHitId;
        } else if (hasComparatorChange) {
            hasComparatorChange = false;
            if (searchHitComparator!=null) {
                Collections.sort(cacheHits, searchHitComparator);
            }
        }
        // The result is a view of the cached list, not a copy; start must lie between 0 and the
        // hit count, or subList throws.
        int endIndex = Math.min(start+size, cacheHits.size());
        return cacheHits.subList(start, endIndex);
    }

	/**
	 * Pages over the merged hits of several folders; the cache is keyed on folderHitId alone, so
	 * the id list is read only when that key differs from the last call's.
	 */
	public List<SearchHit> getHits(List<Integer> folderHitIds, int folderHitId, int start, int size) {
        // cache code
        if (cacheHits==null || currentFolderId!=folderHitId) {
            if (folderHitId>=folderHits.size()) {
                return Collections.emptyList();
            }

            // Hits are appended in list order, so a folder listed twice adds its hits twice before
            // sorting.
            List<SearchHit> hits = new LinkedList<SearchHit>();

            for(Integer i: folderHitIds) {
            	// Ids past the end of the folder list are skipped.
            	if(i >= folderHits.size()) {
            		LOG.debug("Too large: " + i);
            		continue;
            	}
            	FolderHit folderHit = folderHits.get(i);
                hits.addAll(folderHit.getAllSearchHits());
            }

            cacheHits = new ArrayList<SearchHit>(hits);
            if (searchHitComparator!=null) {
                Collections.sort(cacheHits, searchHitComparator);
            }
            currentFolderId = folderHitId;
        } else if (hasComparatorChange) {
            hasComparatorChange = false;
            if (searchHitComparator!=null) {
                Collections.sort(cacheHits, searchHitComparator);
            }
        }
        int endIndex = Math.min(start+size, cacheHits.size());
        return cacheHits.subList(start, endIndex);
	}

    /** Gets the maximum score. */
    @XmlTransient
    public float getMaxScore() {
        return maxScore;
    }

    /** Gets the minimum score. */
    @XmlTransient
    public float getMinScore() {
        return minScore;
    }

    @XmlTransient
    public Map<Repository,FolderHit> getRepositoryFolders() {
        Map<Repository,FolderHit> repositoryFolders = new HashMap<Repository,FolderHit>();

        // Only repositories with their own folder, that is top-level ones, appear in the result.
        for(Map.Entry<Long,Repository> e : repositoryMap.entrySet()) {
            Repository r = e.getValue();
            long id = r.getId();
            if(repositoryIdMap.containsKey(id)) {
                int folderId = repositoryIdMap.get(id);
                repositoryFolders.put(r, folderHits.get(folderId));
            }
        }

        return repositoryFolders;
    }

    @XmlTransient
    public List<String> getRepositoryNames() {
        List<String> repositoryNames = new ArrayList<String>();
        for (Repository repository : repositoryMap.values()) {
        	if(!repository.hasParent()) {
                repositoryNames.add(repository.getName());        		
        	}
        }
        return repositoryNames;
    }

    public FolderHit getRootFolder() {
        return rootFolder;
    }

    @XmlTransient
    public SearcherQuery getSearcherQuery() {
        return searcherQuery;
    }

    /**
     * The id is an index into searchHits; the repository is looked up from the resource's own id,
     * the child rather than the pool.
     */
    public Object getSearchHitResource(int id) {
        SearchHit searchHit = searchHits.get(id);
        SearchResource searchResource = searchHit.getSearchResource();
        long repositoryId = searchResource.getLong(ResourceFieldContainer.BaseField.REPOSITORY_ID.name(), 0);
        Repository repository = repositoryMap.get(repositoryId);
        String uri = searchResource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI.name(), "");
        String hierarchy = searchResource.getString(ResourceFieldContainer.BaseField.HIERARCHY.name(), "");
        return repository.getResourceObject(uri, hierarchy);
    }

	/** Returns the snippet of the text. */
    public String getSnippet(String text) {
        // Unlike getHighlightedText, this returns an empty string when no retrieval is set or
        // highlighting fails.
        if(engineRetrieval != null) {
    		try {
				return engineRetrieval.highlight(text);
			} catch (EngineException e) {
				LOG.error(e);
			}
        }
		return "";
    }

    /** Closes the result. */
    public synchronized void close() {
        // Engine errors are only logged; calling this with no retrieval set does nothing.
        if(engineRetrieval != null) {
	    	try {
				engineRetrieval.close();
			} catch (EngineException e) {
				LOG.error(e);
			}
		}
    }
    
    /** Gets the snippet of the search hit. */
    public synchronized String getSnippet(SearchHit searchHit) {
        return getSnippet(searchHit, false);
    }

    /** Gets the total number of search hits. */
    @XmlElement
    public int getTotal() {
        // Counts hits registered through addSearchHit, not the contents of the folder tree.
        return searchHits.size();
    }

    /** Gets the total number of folders. */
    @XmlTransient
    public int getTotalFolders() {
        return folderHits.size();
    }

    public boolean isNormalized() {
        return isNormalized;
    }

    public void setDefaultFolder(int folderHitId) {
    }

    @XmlTransient
    public void setFilterTotalsList(List<FileTypeFilterAdder> filterAdders) {
        // A null list keeps the previous totals; a filter given twice keeps the count from the
        // later adder.
        if (filterAdders==null) { return; }
        filterTotals = new HashMap<Filter,Integer>();
        for (FilterAdder filterAdder : filterAdders) {
            filterTotals.put(filterAdder.getFilter(), filterAdder.getnMatches());
        }
    }

    public void setFolderHitComparator(Comparator<FolderHit> folderHitComparator) {
    }

    public void setMaxScore(float score) {
        // Stored scaled by 100. Example: 0.8 is stored as 80.
        maxScore = score*100f;
    }        

    public void setMinScore(float score) {
        minScore = score*100f;
    }

    public void setRepositories(List<Repository> repositories) {
    	// Order does not matter here, since a child repository is only recorded and needs no
    	// folder of its parent.
    	for(Repository repository : repositories) {
			addRepository(repository);
		}
    }

    public void setSearcherQuery(SearcherQuery query) {
        searcherQuery = query;
    }
    public void setSearchHitComparator(Comparator<SearchHit> searchHitComparator) {
        // A null comparator is ignored and the current one and its flag are kept.
        if (searchHitComparator==null) { return; }
        hasComparatorChange = true;
        this.searchHitComparator = searchHitComparator;
    }
    
    @XmlTransient
    public int getTotalBeforeCutoff() {
        return totalBeforeCutoff;
    }

    @XmlTransient
    public int getTotalBeforeFilter() {
        return totalBeforeFilter;
    }

    public void setTotalBeforeCutoff(int total) {
        this.totalBeforeCutoff = total;
    }

    public void setTotalBeforeFilter(int total) {
        this.totalBeforeFilter = total;
    }

    @XmlTransient
    public Map<String,FolderHit> getSpecialFolderHits() {
        // Moves each folder whose URI is in specialFolders into the map and removes that URI from
        // the list, which is the list given to the constructor; once the list is empty it is
        // dropped, and later calls just return the map.
        if(specialFolders != null) {
            for(FolderHit folderHit : folderHits) {
                String folderUri = null;
                for(String uri : specialFolders) {
                    // Only the first matching URI is taken for each folder.
                    if(folderHit.getUri() != null && uri.equals(folderHit.getUri())) {
                        specialFolderHits.put(uri, folderHit);
                        folderUri = uri;
                        break;
                    }
                }
                if(folderUri != null) {
                    specialFolders.remove(folderUri);
                    
                    if(specialFolders.isEmpty()) {
                        specialFolders = null;
                        break;
                    }
                }
            }
        }
        return specialFolderHits;
    }

    @XmlTransient
    public boolean isLazy() {
        return isLazy;
    }
    
    public void setLazy(boolean lazy) {
        this.isLazy = lazy;
    }

    /** Gets the text of this search hit. */
    public synchronized String getText(SearchHit searchHit) {
        return getText(searchHit, false);
    }

    /** Gets the text of this search hit. */
    public synchronized String getText(SearchHit searchHit, boolean isHighlight) {
        String text = null;
        String fieldName = ResourceFieldContainer.BaseField.RESOURCE_TEXT.name();

        // Lazy mode fetches the text from the engine by raw hit and needs engineRetrieval set; an
        // engine error leaves the text null, so an empty string is returned.
        if(isLazy) {
            RawHit rawHit = searchHit.getRawHit();
			try {
				text = engineRetrieval.getValue(rawHit, fieldName);
			} catch (EngineException e) {
				LOG.error(e);
			}
        } else {
            text = searchHit.getSearchResource().getString(fieldName, "");
        }

        // return '' on null
        if(text == null || text.length() == 0) {
            return "";
        }

        if(isHighlight) {
        	// Highlighting falls back to the plain text on failure.
        	return getHighlightedText(text);
        }
        
        return text;        
    }
    
    @XmlTransient
    public Comparator<SearchHit> getSearchHitComparator() {
        return searchHitComparator;
    }

    /** Gets the snippet of the search hit, plain or highlighted. */
    public synchronized String getSnippet(SearchHit searchHit, boolean hasTextNotHighlighted) {
        // Reads the text without highlighting; highlighting is applied below only when requested.
        String text = getText(searchHit);
        if(text == null) { return ""; }

        int length = text.length();

        if(length == 0) {
        	return "";
        }
        
        if(hasTextNotHighlighted) {
        	// The plain snippet is the text cut to the configured highlight size; with size 200, a
        	// 50-character text is returned whole.
        	EngineHighlightProperties p = SearcherImpl.createHighlightProperties();
            return text.substring(0, Math.min(length, p.getHighlightSize()));
        } else {
        	return getHighlightedText(text);
        }
    }

    public SearchProperties getSearchProperties() {
        return searchProperties;
    }

}
