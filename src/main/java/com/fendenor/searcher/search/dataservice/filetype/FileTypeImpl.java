/*
 * Immutable file type value. The shorter constructors chain into the full one and supply id -1,
 * not default, no icon and an empty description.
 */
package com.fendenor.searcher.search.dataservice.filetype;

/**
 * File type: an extension without the dot. An unsaved type has id -1.
 */
public final class FileTypeImpl implements FileType {

    private final long id;
    private final String name;
    private final boolean isDefault;
    private final String iconUri;
    private final String description;

    public FileTypeImpl(final String name) {
        this(name, false, null, "");
    }

    public FileTypeImpl(final String name, final boolean isDefault, final String iconUri, final String description) {
        this(-1L, name, isDefault, iconUri, description);
    }

    public FileTypeImpl(final long id, final String name, final boolean isDefault, final String iconUri,
            final String description) {
        this.id = id;
        this.name = name;
        this.isDefault = isDefault;
        this.iconUri = iconUri;
        // A null description is stored as an empty string, so getDescription never returns null.
        this.description = description == null ? "" : description;
    }

    @Override
    public Long getId() {
        // Boxed from the primitive field, so an unsaved type yields -1 and never null.
        return Long.valueOf(id);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getIconUri() {
        return iconUri;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public String toString() {
        // Only the name is shown. A type built from "pdf" prints as pdf.
        return name;
    }
}
