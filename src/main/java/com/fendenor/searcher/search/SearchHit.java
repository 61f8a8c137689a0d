package com.fendenor.searcher.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.engine.search.RawHit;
import com.fendenor.searcher.index.resource.ResourceFieldContainer.BaseField;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource.OutlookField;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource.OutlookType;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.Repository.RepositoryType;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.log4j.Logger;

/** 
 * Search hit object stores the actual resource found in the index that
 * matches the search criteria.
 *
 ****************************************************************************/

@XmlRootElement(name="search-hit")
public final class SearchHit {
	
	private static final Logger LOG = Logger.getLogger(SearchHit.class);
	
    /**
     * Splitter pattern
     */
    private String splitterPattern = null;
    
    /**
     * Snippet
     */
    private String snippet = null;
    
    /**
     * Highlighted snippet
     */
    private String highlightedSnippet = null;

    /**
     * Display name, which is shown in the result table.
     */
    private String displayName = null;
    
    private String highlightedDisplayName = null;
    
    /**
     * Index resource that is essentially one row in the search result.
     */
    private SearchResource searchResource = null;
    
    private long id = 0;
    
    private float score = 0.0f;
    
    private Repository repository = null;

    private String repositoryName = null;
    
    /**
     * Not written to XML. An unmarshalled hit needs setSearchResult before the highlight, snippet
     * or text calls, which all go through it.
     */
    @XmlTransient private SearchResult searchResult = null;
    
    private String hierarchy = null;
    private String highlightedName = null;
    private String highlightedHierarchy = null;

    private final RawHit rawHit;
    
    private Component viewObject = null;
    private Component previewObject = null;
    
    private String poolName = null;

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }
    /**
     * When set, the child name becomes an extra level right after the repository in both
     * getHierarchy forms.
     */
    private String childName = null;
    
    
    //************************************************************************
    // Methods
    //************************************************************************
    /**
     * Constructor.
     */
    private SearchHit() {
        // Used by JAXB. It leaves searchResult and rawHit null, but still reads the splitter
        // pattern.
        this(null, null, null);
    }
    
    /**
     * Constructor
     *
     *
     * @param searchResult Search result
     * @param repository Repository
     * @param rawHit Raw hit returned from the search engine
     */
    public SearchHit(SearchResult searchResult, Repository repository, RawHit rawHit) {
        // Read once. Both split and replaceAll treat it as a regular expression, so metacharacters
        // in it must be escaped.
        this.splitterPattern = SearcherConfigurator.getSplitterPattern();
        this.searchResult = searchResult;
        this.repository = repository;
        this.rawHit = rawHit;
    }

    @XmlTransient
    public RawHit getRawHit() {
        return this.rawHit;
    }
    
    /**
     * Interrogates the outlook type
     *
     * @param name Name of the entity
     * 
     * @return boolean Flag indicating if the resource's outlook type
     * matches the passed name.
     */
    private boolean checkOutlookType(String name) {
        // A missing field reads as "", so it matches no non-empty type name. searchResource must
        // be set first.
        return this.searchResource
            .getString(OutlookField.OUTLOOK_TYPE, "")
            .equals(name);
        
    }

    /**
     * Gets type.
     *
     * Types are found in the index record via the BaseField.RESOURCE_TYPE
     * alias stored in each resource.
     * 
     * @param name The type name to look for
     * 
     * @return boolean Flag indicating if this is of the passed type.
     */
    private boolean checkType(String name) {
        return this.searchResource
            .getString(BaseField.RESOURCE_TYPE, "")
            .equals(name);   
    }
    
    /**
     * Gets display name
     *
     * @return String Display name
     */
    @XmlElement
    public String getDisplayName() {
        return this.displayName;
    }
    
    /**
     * Gets the hierarchy parts, with the child name inserted after the
     * first part when one is set.
     *
     * @return String[] Hierarchy parts
     */
    public String[] getHierarchy()
    {
        // With a child name the first part is replaced by "" and the child name inserted after it.
        // Parts ["", "a", "b"] with child "c" give ["", "c", "a", "b"]. An empty hierarchy gives
        // ["", "c"].
        String hiearchy = this.searchResource.getString(BaseField.HIERARCHY.name(), "");
        String[] hier = hiearchy.split(this.splitterPattern);
        
        if(childName == null)
            return hier;

        String[] poolHier = new String[hier.length +1];
        poolHier[0] = "";
        poolHier[1] = childName;
        for(int i = 1; i < hier.length; i++)
        {
            poolHier[i + 1] = hier[i];
        }

        return poolHier;
    }
    
    /**
     * Gets hierarchy
     *
     * @param split Split
     * 
     * @return String Hierarchy
     */
    public String getHierarchy(String split) {
        // Built on the first call and cached, so a later call with another split returns the first
        // result. split is a replaceAll replacement, where '$' and '\' are special. With
        // repository "Repo" and split "/", parts a and b give "Repo/a/b", and a hierarchy already
        // starting with "/" gets no extra separator.
        if (this.hierarchy == null) {
            String hiearchy = this.searchResource.getString(BaseField.HIERARCHY.name(), "");
            String splitHierarchy = hiearchy.replaceAll(this.splitterPattern, split);
            
            if(!splitHierarchy.startsWith(split) && splitHierarchy.length() > 0) {
                if(childName != null)
                    this.hierarchy = this.repositoryName + split + childName + split + splitHierarchy;
                else
                    this.hierarchy = this.repositoryName + split + splitHierarchy;
            }
            else {
                if(childName != null)
                    hierarchy = this.repositoryName + split + childName + splitHierarchy;
                else
                    hierarchy = this.repositoryName + splitHierarchy;
            }
        }
        
        return this.hierarchy;
    }
    
    /**
     * Gets display name highlighted
     * 
     * @return String Display name highlighted
     */
    public String getHighlightedDisplayName() {
        return highlightedDisplayName;
    }
    
    /**
     * Calls the search result highlight.
     *
     * @param unhighlighted Unhighlighted version
     * 
     * @return String Highlighted text
     */
    public String highlight(final String unhighlighted)
    {
        // The highlighted text is used only when it is longer, that is when markup was added; null
        // or equal length keeps the input.
        String highlighted = this.searchResult.getHighlightedText(unhighlighted);
        
        if(highlighted != null && highlighted.length() > unhighlighted.length())
            return highlighted;
        else
            return unhighlighted;
    }
    
    /**
     * Gets highlighted hierarchy
     * 
     * @param hierarchy Hierarchy
     * 
     * @return String Highlighted hierarchy
     */
    public String highlightHierarchy(final String hierarchy) {
        // Cached and shared with getHighlightedHierarchy, so whichever call runs first decides the
        // value; later arguments are ignored.
        if(this.highlightedHierarchy == null)
            this.highlightedHierarchy = highlight(hierarchy);
        return this.highlightedHierarchy;
    }
    
    /**
     * Gets highlighted hierarchy
     * 
     * @param split Split on the hierarchy
     * 
     * @return String Highlighted hierarchy
     */
    public String getHighlightedHierarchy(String split) {
        // An empty highlight falls back to the plain hierarchy built for this split.
        if(this.highlightedHierarchy == null) {
            this.getHierarchy(split);

            this.highlightedHierarchy = this.searchResult.getHighlightedText(this.hierarchy);

            if(this.highlightedHierarchy.length() == 0)
                this.highlightedHierarchy = hierarchy;
        }
        
        return highlightedHierarchy;
    }
    
    /**
     * Gets highlighted name
     * 
     * @return String Highlighted name
     */
    public String getHighlightedName()
    {
        // Tries the highlighted full display name first. Otherwise it uses the clean name,
        // highlighted if possible, and file system or attachment hits get the extension back. For
        // that the dot must be neither first nor last: "report.pdf" gets it, ".profile" and
        // "file." do not.
        if(highlightedName == null)
        {
            String fullName = this.searchResource.getString(BaseField.DISPLAY_NAME, "");
            String hFullName = this.searchResult.getHighlightedText(fullName);
            
            if(hFullName.length() > 0)
                this.highlightedName = hFullName;
            else
            {
                String cleanName = this.searchResource.getString(BaseField.CLEAN_NAME, "");
                String name = this.searchResult.getHighlightedText(cleanName);
                
                if(name.length() == 0)
                    name = cleanName;
                
                if(isFileSystem() || isAttachment()) {
                    String dExt = this.searchResource.getString(BaseField.EXT, "");
                    int eIndex = fullName.lastIndexOf(".");
                    
                    if(eIndex > 0 && eIndex < fullName.length() - 1) {
                        String ext = this.searchResult.getHighlightedText(dExt);

                        if(ext.length() == 0)
                            ext = dExt;

                        this.highlightedName = name + "." + ext;
                    }
                }
              
                if(this.highlightedName == null)
                    this.highlightedName = name;
            }
        }
        
        return highlightedName;
    }
    
    /**
     * Gets highlighted snippet
     * 
     * @return String Highlighted snippet
     */
    public String getHighlightedSnippet() {
        return highlightedSnippet;
    }
    
    /**
     * Gets id
     * 
     * @return long Id
     */
    public long getId() {
        return id;
    }
    
    /**
     * Gets index resource
     * 
     * @return SearchResource Search resource
     */
    @Deprecated
    public SearchResource getIndexResource() {
        return this.searchResource;
    }
    
    /**
     * Gets repository
     * 
     * @return Repository Repository
     */
    public Repository getRepository() {
        return this.repository;
    }
    
    /**
     * Gets name of the repository
     * 
     * @return String Repo name.
     */
    public String getRepositoryName() {
        return this.repositoryName;
    }
    
    /**
     * Gets score
     * 
     * @return float Score 
     */
    public float getScore() {
        return this.score;
    }    
    
    /**
     * Gets resource
     * 
     * @return SearchResource Search resource
     */
    @XmlElement
    public SearchResource getSearchResource() {
        return this.searchResource;
    }
    
    /**
     * Gets text from the resource either highlighted or not.
     *
     * @return String The text
     */
    public String getText() {
        return this.searchResult.getText(this);
    }
    
    @XmlTransient
    public SearchResult getSearchResult() {
        return this.searchResult;
    }

    /**
     * Gets tags
     * 
     * @return List Tags 
     */
    public List<String> getTags() {
        // Splits on commas and drops empty pieces without trimming, so " a" keeps its space. An
        // empty field gives an empty list.
        String[] tags = this.searchResource
            .getString(BaseField.TAGS, "")
            .split(",");
        
        List<String> ts = new LinkedList<>();
        
        for(String t : tags)
            if(t != null && t.length() > 0)
                ts.add(t);
        
        return ts;
    }
    
    /**
     * Gets tags with tag counts
     * 
     * @return Map Tags with associated counts
     */
    public Map<String, Integer> getTagsWithCounts() {
        // Repeated tags are counted, so "a,b,a" gives a=2 and b=1.
        Map<String, Integer> tagCounts = new HashMap<String, Integer>();
        
        String[] tags = this.searchResource
            .getString(BaseField.TAGS, "")
            .split(",");
        
        int oldCount;
        Integer count;
        
        for(String t : tags) {
            if(t != null && t.length() > 0) {
                count = tagCounts.get(t);
                oldCount = (count != null ? count.intValue() : 0);
                tagCounts.put(t, oldCount + 1);   
            }
        }
        
        return tagCounts;
    }
    
    /**
     * Gets categories
     * 
     * @return List Categories
     */
    public List<String> getCategories() {
        String[] tags = this.searchResource
            .getString(BaseField.CATEGORIES, "")
            .split(",");
        
        List<String> ts = new LinkedList<>();
        
        for(String t : tags)
            if(t != null && t.length() > 0)
                ts.add(t);
        
        return ts;
    }
    
    /**
     * Gets snippet
     *
     * @param hasTextNotHighlighted Passed on to the search result when the
     * snippet is first built
     * @return String The snippet for this hit.
     */
    public String getSnippet(boolean hasTextNotHighlighted) {
        // Built once and cached, so the flag only matters on the first call. setSnippet(null)
        // makes the next call rebuild it.
        if (this.snippet == null) { 
            this.snippet = this.searchResult.getSnippet(this, hasTextNotHighlighted);
        }
        
        return this.snippet;
    }
        
    /**
     * Gets snippet
     * 
     * @return String Snippet
     */
    @XmlTransient
    public String getSnippet() {
        return getSnippet(false);
    }
    
    /**
     * If web is true then build the url to the entity
     *
     * @return String The url, or null if not web or no repository url
     */
    public String getUrl() {
        
    	LOG.debug("Get the url");
        
        // isWeb needs a repository; a hit without one throws NullPointerException here.
        if (isWeb() == false) {
            return null;
        }
        
        String repositoryUrl = this.repository.getUrlPath();

        if ( repositoryUrl == null) {
            return null;
        }

        int lastSlashIndex = repositoryUrl.lastIndexOf("/");
        
        if ( repositoryUrl.endsWith("/") && (lastSlashIndex > 1)) {
            repositoryUrl = repositoryUrl.substring(0, repositoryUrl.length() -1);  
        }
        
        LOG.debug("The repository url: "+repositoryUrl);
        
        String url = repositoryUrl;
        
        String rawHierarchy = this.searchResource.getString(BaseField.HIERARCHY, "");
        String[] hierarchyParts = rawHierarchy.split(this.splitterPattern);

        StringBuilder builder = new StringBuilder(url).append("/");
        
        boolean isStart = false;
        String part = null;

        for (int i = 0; i < hierarchyParts.length; i++) {
            part = hierarchyParts[i];
            
            if (part.length() == 0) {
                continue;
            }
            
            if (isStart == false && url.endsWith(part)) {
            	LOG.debug("Found the start");
                isStart = true;
                continue;
            } else if (isStart) {
            	LOG.debug("Add: "+part+"/");
                builder.append(part).append("/");
            }
        }
        
        builder.append(this.searchResource.getString(BaseField.DISPLAY_NAME, ""));
        
        LOG.debug("The url is: "+builder.toString());
        
        return builder.toString();
    }
    
    /**
     * An appointment is a calendar object
     *
     * @return boolean Flag indicating appointment
     */
    public boolean isAppointment() {
        return this.checkOutlookType(OutlookType.APPOINTMENT.name());
    }
    
    /**
     * An attachment that is part of an outlook type.
     *
     * @return boolean Flag indicating attachment
     */
    public boolean isAttachment() {
        return this.checkOutlookType(OutlookType.ATTACHMENT.name());
    }
    
    /**
     * Contact within the address book
     *
     * @return boolean Flag indicating contact
     */
    public boolean isContact() {
        return this.checkOutlookType(OutlookType.CONTACT.name());
    }
    
    /**
     * Standard file system file
     *
     * @return boolean Flag indicating file system
     */
    public boolean isFileSystem() {
        final String name = RepositoryType.FILE_SYSTEM.name();
        return this.checkType(name);
    }
    
    /**
     * Journal within the journal file
     *
     * @return boolean Flag indicating journal entry
     */
    public boolean isJournal() {
        return this.checkOutlookType(OutlookType.JOURNAL.name());
    }
    
    /**
     * Mail with the mailbox
     *
     * @return boolean Flag indicating mail
     */
    public boolean isMail() {
        return this.checkOutlookType(OutlookType.MAIL.name());
    }
    
    /**
     * Meeting on meeting calendar
     *
     * @return boolean Flag indicating meeting
     */
    public boolean isMeeting() {
        return this.checkOutlookType(OutlookType.MEETING.name());
    }
    
    /**
     * Tasks within the tasks lists
     *
     * @return boolean Flag indicating task
     */
    public boolean isTask() {
        return this.checkOutlookType(OutlookType.TASK.name());
    }
    
    /**
     * Notes within the notes list
     *
     * @return boolean Flag indicating notes
     */
    public boolean isNote() {
        return this.checkOutlookType(OutlookType.NOTE.name());
    }

    /**
     * Determines if outlook
     *
     * @return boolean Flag indicating outlook
     */
    public boolean isOutlook() {
        final String name = RepositoryType.OUTLOOK.name();
        return this.checkType(name);
    }
    
    
    /**
     * Determines if web
     *
     * @return boolean Flag indicating web
     */
    public boolean isWeb() {
        return this.repository.isWebEnabled();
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
     * Sets highlighted display name
     * 
     * @param highlightedDisplayName Highlighted display name to set
     */
    public void setHighlightedDisplayName(String highlightedDisplayName) {
        this.highlightedDisplayName = highlightedDisplayName;
    }
    
    /**
     * Sets highlighted snippet
     * 
     * @param highlightedSnippet Highlighted snippet
     */
    public void setHighlightedSnippet(String highlightedSnippet) {
        this.highlightedSnippet = highlightedSnippet;
    }
    
    /**
     * Sets id
     * 
     * @param id Id
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
    
    /**
     * Sets score
     * 
     * @param score Score
     */
    public void setScore(float score) {
        this.score = score;
    }
    
    /**
     * Sets resource
     * 
     * @param searchResource Search resource
     */
    public void setSearchResource(SearchResource searchResource) {
        this.searchResource = searchResource;
    }
    
    /**
     * Sets snippet
     * 
     * @param snippet Snippet text
     */
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
    
    @XmlTransient
    public Component getViewObject() {
        return this.viewObject;
    }

    public void setViewObject(Component viewObject) {
        this.viewObject = viewObject;
    }

    
    
    
    @XmlTransient
    public Component getPreviewObject() {
        return previewObject;
    }

    public void setPreviewObject(Component previewObject) {
        this.previewObject = previewObject;
    }
    
    public String getPath() {
        // File system hits use their resource uri as is. Others join the hierarchy with "/",
        // reading the splitter pattern again rather than the cached one, and remove the Outlook
        // root uri when it is the prefix.
        if(isFileSystem())
            return this.searchResource.getString(BaseField.RESOURCE_URI, "");
        else {
            final String rawUri = this.searchResource.getString(BaseField.HIERARCHY, "");
            final String uri = rawUri.replaceAll(SearcherConfigurator.getSplitterPattern(), "/");
            return uri.startsWith(OutlookUtil.getRootRootUri()) ?
                                        uri.replace(OutlookUtil.getRootRootUri(), "") : uri;
        }
    }
    @Override
    public String toString() {
        return getDisplayName();
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }
}
