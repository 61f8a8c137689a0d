/*
 * Builds the ordered list of fields indexed for one resource and holds shared settings for
 * searching those fields. The main constructor adds a fixed set of base fields in order (ids, a
 * truncated snippet plus the full text, names, size, date, hierarchy, type, URI, extension, tags
 * and parent path), and more can be appended through addField. The static settings, namely snippet
 * length, searchable field names and per-field boosts, are each loaded on first use under the
 * class lock and then cached for the life of the class.
 */
package com.fendenor.searcher.index.resource;

import com.fendenor.searcher.common.SearcherConfigurator;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class ResourceFieldContainer {
    
    private static final Logger LOG = Logger.getLogger(ResourceFieldContainer.class);

    /**
     * The name() of each constant is the field name used in the index; CATEGORIES,
     * CATEGORY_META_DATA and GUID are not added by the constructors here.
     */
    public enum BaseField {
        RESOURCE_ID, 
        REPOSITORY_ID, 
        INDEXED_TEXT, 
        DISPLAY_NAME, 
        RESOURCE_SIZE, 
        RESOURCE_TEXT,
        CLEAN_NAME, 
        LAST_MODIFIED_DATE, 
        HIERARCHY, 
        RESOURCE_TYPE, 
        RESOURCE_URI, 
        EXT,
        TAGS,
        CATEGORIES,
        CATEGORY_META_DATA,
        RESOURCE_PARENT_PATH,
        GUID
    }
    
    /**
     * A LinkedList keeps insertion order, which getResourceFields returns unchanged.
     */
    private List<ResourceField> resourceFields = null;
    
    /**
     * Lazily filled caches; null means the value has not been loaded yet.
     */
    private static Integer maxCharactersToAnalyze = null;
    private static Map<String, Float> boosts = null;
    private static String[] searchableFields = null;
    
    /**
     * Builds an empty list; being private, it cannot be called from outside the class.
     */
    @SuppressWarnings("unused")
    private ResourceFieldContainer() {
        this.resourceFields = new LinkedList<ResourceField>();
    }

    /**
     * text must not be null because its length is read, and type must not be null because its name
     * is taken; the other strings are stored as given, null included.
     */
    public ResourceFieldContainer(long resourceId, long repositoryId, String text, String displayName, String cleanName, long size, long lastModified, String hierarchy, IndexResource.IndexResourceType type, String uri, String ext, String parentPath, String tags) {
        this.resourceFields = new LinkedList<ResourceField>();
        this.addField(new ResourceField(BaseField.RESOURCE_ID.name(), Long.toString(resourceId), ResourceField.FieldIndex.NO, ResourceField.FieldStore.YES));
        this.addField(new ResourceField(BaseField.REPOSITORY_ID.name(), Long.toString(repositoryId)));
        
        // With max.snippet at 100 and a 250-character text, RESOURCE_TEXT holds the first 100
        // characters while INDEXED_TEXT holds all 250.
        int maxCharacters = getMaxCharacters();
        String snippetText;
        if(maxCharacters < text.length()) {
            snippetText = text.substring(0,maxCharacters);
        } else {
            snippetText = text;    
        }
        
        // The snippet gets FieldIndex.NO and FieldStore.YES, while the full text gets the opposite
        // pairing, TOKENIZED and FieldStore.NO.
        this.addField(new ResourceField(BaseField.RESOURCE_TEXT.name(),snippetText,ResourceField.FieldIndex.NO, ResourceField.FieldStore.YES));
        this.addField(new ResourceField(BaseField.INDEXED_TEXT.name(), text, ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.NO));
        this.addField(new ResourceField(BaseField.DISPLAY_NAME.name(), displayName, ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES));
        this.addField(new ResourceField(BaseField.CLEAN_NAME.name(), cleanName, ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES));
        
        this.addField(new ResourceField(BaseField.RESOURCE_SIZE.name(), Long.toString(size), ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES));
        this.addField(new ResourceField(BaseField.LAST_MODIFIED_DATE.name(), Long.toString(lastModified) , ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES));
    
        this.addField(new ResourceField(BaseField.HIERARCHY.name(), hierarchy, ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES));
        this.addField(new ResourceField(BaseField.RESOURCE_TYPE.name(), type.name()));
        
        this.addField(new ResourceField(BaseField.RESOURCE_URI.name(), uri, ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES));
        
        this.addField(new ResourceField(BaseField.EXT.name(), ext, ResourceField.FieldIndex.UN_TOKENIZED, ResourceField.FieldStore.YES));
    
        this.addField(new ResourceField(BaseField.TAGS.name(), tags, ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES));
        
        this.addField(new ResourceField(BaseField.RESOURCE_PARENT_PATH.name(), parentPath, ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES));
    }

    /**
     * Same as the full constructor, except that the TAGS field is still added but with an empty
     * value.
     */
    public ResourceFieldContainer(long resourceId, long repositoryId, String text, String displayName, String cleanName, long size, long lastModified, String hierarchy, IndexResource.IndexResourceType type, String uri, String ext, String parentPath) {
        this(resourceId, repositoryId, text, displayName, cleanName, size, lastModified, hierarchy, type, uri, ext, parentPath, "");
    }

    
    /**
     * Reads "max.snippet" once; a missing setting gives Integer.MAX_VALUE and -1 is mapped to it
     * as well, so both mean no truncation, while 0 yields an empty snippet.
     */
    private static synchronized int getMaxCharacters() {
        if(maxCharactersToAnalyze == null) {
            maxCharactersToAnalyze = SearcherConfigurator.getInt("max.snippet", Integer.MAX_VALUE);
            if(maxCharactersToAnalyze == -1) {
                maxCharactersToAnalyze = Integer.MAX_VALUE;
            }
            LOG.debug("Snippet size: " + maxCharactersToAnalyze);
        }
        return maxCharactersToAnalyze.intValue();
    }
    
    
    /**
     * Every call returns the same cached array, so all callers share it and a change to one
     * element is seen by all of them.
     */
    public static synchronized String[] getSearchableFields() {
    
        if(searchableFields == null) {
            searchableFields = new String[] { 
                ResourceFieldContainer.BaseField.RESOURCE_TEXT.name() ,
                ResourceFieldContainer.BaseField.EXT.name() ,
                ResourceFieldContainer.BaseField.CLEAN_NAME.name(),
                ResourceFieldContainer.BaseField.DISPLAY_NAME.name(),
                ResourceFieldContainer.BaseField.HIERARCHY.name(),
                ResourceFieldContainer.BaseField.TAGS.name(),
                ResourceFieldContainer.BaseField.CATEGORIES.name(),
                ResourceFieldContainer.BaseField.INDEXED_TEXT.name(),
                ResourceFieldContainer.BaseField.CATEGORY_META_DATA.name()
            };

        }
        
        return searchableFields;
    }
    
    /**
     * Each boost defaults to 1.0, but CATEGORIES and CATEGORY_META_DATA fall back to the TAGS
     * boost: with TAGS set to 2.0 and no CATEGORIES setting, CATEGORIES gets 2.0. The map is
     * cached and shared in the same way as the searchable field names.
     */
    public static synchronized Map<String,Float> getSearchableBoosts() {
        if(boosts == null) {
            boosts = new HashMap<String,Float>();
            boosts.put(BaseField.INDEXED_TEXT.name(), SearcherConfigurator.getBoost(BaseField.INDEXED_TEXT.name(),1.0f));
            boosts.put(BaseField.RESOURCE_TEXT.name(), SearcherConfigurator.getBoost(BaseField.RESOURCE_TEXT.name(),1.0f));
            boosts.put(BaseField.EXT.name(), SearcherConfigurator.getBoost(BaseField.EXT.name(),1.0f));
            boosts.put(BaseField.CLEAN_NAME.name(), SearcherConfigurator.getBoost(BaseField.CLEAN_NAME.name(),1.0f));
            boosts.put(BaseField.DISPLAY_NAME.name(), SearcherConfigurator.getBoost(BaseField.DISPLAY_NAME.name(),1.0f));
            boosts.put(BaseField.HIERARCHY.name(), SearcherConfigurator.getBoost(BaseField.HIERARCHY.name(),1.0f));
            boosts.put(BaseField.TAGS.name(), SearcherConfigurator.getBoost(BaseField.TAGS.name(),1.0f));
            boosts.put(BaseField.CATEGORIES.name(), SearcherConfigurator.getBoost(BaseField.CATEGORIES.name(),SearcherConfigurator.getBoost(BaseField.TAGS.name(),1.0f)));
            boosts.put(BaseField.CATEGORY_META_DATA.name(), SearcherConfigurator.getBoost(BaseField.CATEGORY_META_DATA.name(),SearcherConfigurator.getBoost(BaseField.TAGS.name(),1.0f)));

        }
        
        return boosts;
    }
    
    public void addField(ResourceField resourceField) {
        // Null is rejected with IllegalArgumentException, so the list never holds null entries.
        if(resourceField == null) {
            throw new IllegalArgumentException();
        }
        
        this.resourceFields.add(resourceField);
    }
    
    public Collection<ResourceField> getResourceFields() {
        // Returns a new list, so callers cannot change the container's contents through it; the
        // ResourceField objects themselves are shared, but they have no setters.
        return new LinkedList<ResourceField>(this.resourceFields);
    }
}
