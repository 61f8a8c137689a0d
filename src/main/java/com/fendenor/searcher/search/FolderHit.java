package com.fendenor.searcher.search;

import com.fendenor.searcher.repository.Repository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/** 
 * Folder hit that represents a folder that has search hits.  This is the basic
 * entity needed for creating the results front end tree.
 *
 ****************************************************************************/

@XmlRootElement(name="folder-hit")
public final class FolderHit
{
    //************************************************************************
    // Attributes
    //************************************************************************
    private String displayName = null;
    
    /**
     * Set only when the child is created by addSearchHit; addFolderHit leaves the added child's
     * parent unchanged.
     */
    private FolderHit parent = null; 
    
    private String uri = null;
    
    /**
     * id - The id
     */
    private int id = 0;
    
    /**
     * hits - Hit list
     */
    @XmlTransient private final List<FolderHit> hits;
    
    /**
     * Children keyed by display name, used to find an existing child while descending. A second
     * child with the same name replaces the first here, but both stay in the hits list.
     */
    @XmlTransient
    private Map<String, FolderHit> folderHits = null;
    
    /**
     * Holds only the hits that end at this folder. addFolderHit with isAddingSearchHits also
     * copies in a child's own hits, though not those of its descendants.
     */
    private final List<SearchHit> searchHits;
    
    /**
     * repository - The repository
     */
    private Repository repository = null;
    
    /**
     * count - The count
     */
    @XmlTransient private int count = 0;
    
    /**
     * Flag indicating if caller passed the root.
     */
    private boolean isRoot = false;
    
    /**
     * Flag indicating if this is the root of the repository.
     */
    private boolean isRepositoryRoot = false;
    
    //************************************************************************
    // Methods
    //************************************************************************
    /**
     * Constructor
     */
    public FolderHit()
    {   
        // JAXB builds instances through this no-argument constructor when reading XML.
        searchHits = new LinkedList<>();
        folderHits = new HashMap<>();
        hits = new ArrayList<>();
    }
    
    /**
     * Constructor
     * 
     * @param id The id
     * @param displayName The display name
     */
    public FolderHit(int id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
        searchHits = new LinkedList<>();
        folderHits = new HashMap<>();
        hits = new ArrayList<>();
    }
    
    /**
     * Links a ready-made child under its display name. With isAddingSearchHits the child's own
     * hits and its count are merged into this folder; otherwise count is unchanged.
     */
    public void addFolderHit(FolderHit folderHit, boolean isAddingSearchHits) {
        folderHits.put(folderHit.getDisplayName(), folderHit);
        this.hits.add(folderHit);
        
        if(isAddingSearchHits) {
            searchHits.addAll(folderHit.getSearchHits());
            this.count += folderHit.getCount();
        }
    }
    
    /**
     * Adds hit
     * 
     * @param folderHit The hit
     */
    public void addFolderHit(FolderHit folderHit) {
        addFolderHit(folderHit, false);
    }
    
    /**
     * Adds a search hit below this folder, creating the sub folders named
     * in the folder list as needed.
     *
     * @param folders Remaining folder names; consumed while descending
     * @param hit The search hit
     * @param result Search result that assigns the ids
     * @param folderUri Uri of this folder
     * @param isRepository Flag indicating the next folder is the repository
     */
    public synchronized void addSearchHit(List<String> folders, SearchHit hit, SearchResult result, String folderUri,
                                            boolean isRepository) {
        // Every folder on the path counts the hit, so count covers all hits below it. A hit under
        // ["a", "b"] adds 1 to this folder, to a and to b.
        this.count++;
        if(folders.isEmpty()) {
            searchHits.add(hit);
            final int hitId = result.addSearchHit(hit);
            hit.setId(hitId);
        }
        else
        {
            // Consumes the caller's list, so the list must support remove; one from Arrays.asList
            // throws UnsupportedOperationException. The list is empty when the call returns.
            String name = folders.remove(0);
            // A null or empty name adds no level, but below the repository it is the file-system
            // root ("/a" splits into "" and "a"), so its separator starts the uri. The recursive
            // call counts this folder again, so the increment above is undone first. The
            // repository flag is not carried on to the next name.
            if (name == null || name.length() == 0) {
                this.count--;
                addSearchHit(folders, hit, result, isRepository ? folderUri : folderUri + File.separator, false);
                
                return;
            }
            
            name = name.trim();
            
            String newUri = folderUri;
            
            // The repository level keeps its parent's uri. Below it each name is appended with the
            // platform separator, so "C:\" and "docs" give "C:\docs\" on Windows.
            if(!isRepository)
                newUri = folderUri + name + File.separator;
            
            FolderHit folderHit = null;
            
            if(folderHits.containsKey(name))
                folderHit = folderHits.get(name);
            else {
                // A new child shares this folder's repository. The result assigns its id before
                // the child is linked in, so ids follow creation order.
                folderHit = new FolderHit();
                folderHit.setRepository(repository);
                folderHit.setDisplayName(name);
                folderHit.uri = newUri;
                int folderId = result.addFolderHit(folderHit);
                folderHit.setId(folderId);
                
                folderHits.put(name, folderHit);   
                this.hits.add(folderHit);
                folderHit.parent = this;
            }
            
            if (folderHit == null) {
                return;
            }
            
            folderHit.addSearchHit(folders, hit, result, newUri, false);
        }
    }
    
    /**
     * Gets all hits
     *
     * @return List Search hit list
     */
    @XmlTransient
    public List<SearchHit> getAllSearchHits() {
        // Own hits come first, then each child's hits depth first in insertion order. Hits copied
        // in by addFolderHit appear both here and under their child.
        List<SearchHit> hits = new ArrayList<>();
        hits.addAll(this.searchHits);
        
        for(FolderHit folderHit : this.hits)
            hits.addAll(folderHit.getAllSearchHits());
        
        return hits;
    }
    
    /**
     * Gets count
     *
     * @return int Count
     */
    @XmlElement
    public int getCount() {
        return count;
    }
    
    /**
     * Gets parent
     * 
     * @return FolderHit Parent
     */
    @XmlTransient
    public FolderHit getParent() {
        return parent;
    }
    
    @XmlTransient
    public String getUri() {
        return this.uri;
    }
    
    /**
     * Gets display name
     * 
     * @return String Name
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * Gets folder children names; not populated.
     *
     * @return List Always null
     */
    @XmlTransient
    public List<String> getFolderChildrenNames() {
        return null;
    }
    
    /**
     * Gets hits
     * 
     * @return List Folder hit list
     */
    @XmlTransient
    public List<FolderHit> getFolderHits() {
        // Returns the live child list, not a copy; the same list is returned by getHits, which is
        // the one written to XML.
        return this.hits;
    }
    
    /**
     * Gets hits
     * 
     * @return List Folder hit list
     */
    @XmlElementWrapper(name="folder-hits")
    @XmlElement(name="folder-hit")
    public List<FolderHit> getHits() {
        return this.hits;
    }
    
    /**
     * Gets id
     * 
     * @return int Id
     */
    public int getId() {
        return id;
    }
    
    /**
     * Gets repository
     * 
     * @return Repository Repository
     */
    @XmlTransient
    public Repository getRepository() {
        return repository;
    }
    
    @XmlElementWrapper(name="search-hits")
    @XmlElement(name="search-hit")
    public List<SearchHit> getSearchHits() {
        return searchHits;
    }
    
    /**
     * Determines if is empty
     * 
     * @return boolean Flag indicating if empty
     */
    public boolean isEmpty() {
        // Based on count, not on the lists, so setCount or addFolderHit without merging can make
        // this disagree with the children present.
        return this.count == 0;
    }
    
    /**
     * Gets is root
     * 
     * @return boolean Flag indicating root
     */
    public boolean isRoot() {
        return isRoot;
    }
    
    /**
     * Sets count
     * 
     * @param total Count
     */
    public void setCount(int total) {
        this.count = total;
    }
    
    /**
     * Sets display name
     * 
     * @param displayName Display name
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    /**
     * Sets id
     * 
     * @param id Id
     */
    public void setId(int id) {
        this.id = id;
    }
    
    /**
     * Sets repository
     * 
     * @param repository Repository
     */
    public void setRepository(Repository repository) {
        this.repository = repository;
    }
    
    /**
     * Sets the root
     * 
     * @param root Flag indicating root
     */
    public void setRoot(boolean root) {
        this.isRoot = root;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isRepositoryRoot() {
        return isRepositoryRoot;
    }

    public void setRepositoryRoot(boolean repositoryRoot) {
        this.isRepositoryRoot = repositoryRoot;
    }
    
    /**
     * Gets string
     * 
     * @return String String 
     */
    @Override
    public String toString()
    {
        // For example "docs (3)" for a folder named docs with three hits below it.
        return this.displayName + " (" + this.count + ")";
    }

    /**
     * Unlike addSearchHit, this neither changes count nor assigns an id.
     */
    public void add(SearchHit searchHit) {
        searchHits.add(searchHit);
    }
}
