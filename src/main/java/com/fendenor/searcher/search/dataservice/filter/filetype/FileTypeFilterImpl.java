/*
 * Holds only final fields and a list of file types, and matches a search resource when the
 * resource's extension field names one of those types. The constructor copies the list and builds
 * a map keyed by name, which hasFileType consults. hasResource wraps the extension in a FileType
 * before that lookup. equals and hashCode use only the numeric id.
 */
package com.fendenor.searcher.search.dataservice.filter.filetype;

import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileTypeFilterImpl implements FileTypeFilter {

    /**
     * The extension field is the only resource field read; getResourceField and hasResource both
     * take index 0.
     */
    private final static String[] RESOURCE_FIELDS = new String[]{ResourceFieldContainer.BaseField.EXT.name()};
    private final long id;
    private final String name;
    private final List<FileType> fileTypes;
    /**
     * Used as a set: keys are the names of the given file types and every value is null.
     * hasFileType matches by name alone through it.
     */
    private final Map<String, Void> fileTypeNames;
    private final boolean isDefault;
    private final String iconUri;
    private final boolean isActivated;
    private final String description;

    @SuppressWarnings("unused")
    private FileTypeFilterImpl() {
        // Hidden constructor
        this(null, null, false, null);
    }

    public FileTypeFilterImpl(long id, String name, List<FileType> fileTypes, boolean isDefault, String iconUri, boolean isActivated) {
        this(id, name, fileTypes, isDefault, iconUri, isActivated, null);
    }

    public FileTypeFilterImpl(String name, List<FileType> fileTypes, boolean isDefault, String iconUri, String description) {
        // Filters built without an id get -1; since equality uses only the id, all such filters
        // are equal to each other.
        this(-1L, name, fileTypes, isDefault, iconUri, false, description);
    }

    public FileTypeFilterImpl(String name, List<FileType> fileTypes, boolean isDefault, String iconUri, String description, boolean isActivated) {
        this(-1L, name, fileTypes, isDefault, iconUri, isActivated, description);
    }

    public FileTypeFilterImpl(long id, String name, List<FileType> fileTypes, boolean isDefault, String iconUri, boolean isActivated, String description) {
        this.id = id;
        this.name = name;
        this.fileTypeNames = new HashMap<String, Void>();
        // A null list stays null, and isEmpty, getFileTypes and toString each handle that case. A
        // non-null list is copied, so later changes by the caller do not reach this filter.
        if (fileTypes == null) {
            this.fileTypes = null;
        } else {
            this.fileTypes = new ArrayList<FileType>(fileTypes);
            for (FileType ft : fileTypes) {
                // Duplicate names collapse into one key. Keys keep their exact case, so 'PDF' and
                // 'pdf' differ here, unlike the case-insensitive name check in FileTypeService.
                this.fileTypeNames.put(ft.getName(), null);
            }
        }
        this.isDefault = isDefault;
        this.iconUri = iconUri;
        this.isActivated = isActivated;
        this.description = description;
    }

    public FileTypeFilterImpl(String name, List<FileType> fileTypes) {
        this(name, fileTypes, false, null);
    }

    public FileTypeFilterImpl(List<FileType> fileTypes) {
        this(null, fileTypes);
    }

    public FileTypeFilterImpl(String name, List<FileType> fileTypes, boolean isDefault, String iconUri) {
        this(name, fileTypes, isDefault, iconUri, null);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FileTypeFilterImpl other = (FileTypeFilterImpl) obj;
        // Equality rests on the id alone: two filters with id 4 but different names and types are
        // equal.
        if (id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public List<FileType> getFileTypes() {
        // Returns a fresh list on every call, empty when no list was given, so callers can change
        // it without affecting the filter.
        if (fileTypes == null) {
            return new ArrayList<FileType>();
        }
        return new ArrayList<FileType>(fileTypes);
    }

    @Override
    public String getIconUri() {
        return iconUri;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Long getId() {
        return Long.valueOf(id);
    }
    
    @Override
    public String getName() {
        return name;
    }

    public static String getResourceField() {
        return RESOURCE_FIELDS[0];
    }

    @Override
    public List<String> getResourceFields() {
        return new ArrayList<String>(Arrays.asList(RESOURCE_FIELDS));
    }

    @Override
    public boolean hasFileType(final FileType fileType) {
        if (isEmpty()) {
            return false;
        }

        final String fileTypeName = fileType.getName();
        // Only the name of the given type counts; its id, icon and other fields are ignored.
        return fileTypeNames.containsKey(fileTypeName);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into 32 bits by XOR of its halves, matching equals on id only.
        // Example: id 5 gives 31 * 1 + 5 = 36.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean hasResource(final SearchResource searchResource) {
        if (isEmpty()) {
            return false;
        }

        // Reads the extension field with null as the default, so a resource without that field
        // never matches.
        final String ext = searchResource.getString(RESOURCE_FIELDS[0], null);
        if (ext == null) {
            return false;
        }
        // The extension is wrapped in a FileTypeImpl and passed to hasFileType, which compares
        // that object's name with the stored names.
        final FileType fileType = new FileTypeImpl(ext);
        return hasFileType(fileType);
    }

    public boolean isActivated() {
        return isActivated;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean isEmpty() {
        // A null list and an empty list both count as empty, and an empty filter matches nothing.
        if (fileTypes == null) {
            return true;
        }
        return fileTypes.isEmpty();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(name + "(" + id + "): ");
        builder.append(", is active: " + isActivated + ", File Types: ");
        if (fileTypes != null) {
            for (FileType ft : fileTypes) {
                builder.append(ft).append(", ");
            }
        }
        return builder.toString();
    }
}
