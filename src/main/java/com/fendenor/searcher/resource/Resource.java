package com.fendenor.searcher.resource;

import com.fendenor.searcher.datasource.DataSource;

import java.io.File;

/**
 * Base for every searchable item. Size and modified time are either given at construction or, when
 * -1, asked of the subclass hooks on every read.
 */
public abstract class Resource {

    public static enum ResourceType {

        FILE, DIRECTORY;

        public boolean isFile() {
            return this == FILE;
        }

        public boolean isDirectory() {
            return this == DIRECTORY;
        }
    }

    private final String           name;
    private final String           uri;
    private final ResourceType     resourceType;
    // The type of datasource where this resource came from.
    private final DataSource.DataSourceType dataSourceType;
    private final boolean          isHidden;
    private final boolean          isLink;
    private final boolean          isRoot;

    // -1 means the value is resolved lazily by the subclass.
    private final long             size;
    private final long             modifiedTime;

    public Resource(String name, String uri, ResourceType resourceType,
            DataSource.DataSourceType dataSourceType) {
        // Passes -1 for size and modified time, so getSize and getModifiedTime always go to the
        // lazy hooks; the hidden, link and root flags default to false.
        this(name, uri, resourceType, dataSourceType, -1, -1, false, false,
                false);
    }

    public Resource(String name, String uri, ResourceType resourceType,
            DataSource.DataSourceType dataSourceType, long size, long modifiedTime,
            boolean isHidden, boolean isLink, boolean isRoot) {
        this.name = name;
        this.uri = uri;
        this.resourceType = resourceType;
        this.dataSourceType = dataSourceType;
        this.size = size;
        this.modifiedTime = modifiedTime;
        this.isHidden = isHidden;
        this.isRoot = isRoot;
        this.isLink = isLink;
    }

    public final DataSource.DataSourceType getDataSourceType() {
        return dataSourceType;
    }

    public final String getName() {
        return name;
    }

    public final ResourceType getResourceType() {
        return resourceType;
    }

    public final String getUri() {
        return uri;
    }

    @Override
    public final String toString() {
        return resourceType.name() + ", " + name;
    }

    /**
     * Deletes any temporary files that have been created for this resource. Not
     * all resources will create such files which is why this is not abstract.
     * <p>
     * By default, do nothing.
     */
    public void deleteTemporaryResource() {
    }

    public final boolean isHidden() {
        return isHidden;
    }

    public final boolean isLink() {
        return isLink;
    }

    public final boolean isRoot() {
        return isRoot;
    }

    protected abstract long getLazySize();

    protected abstract long getLazyModifiedTime();

    /**
     * -1 is the "not supplied" marker, so a real value of -1 can't be stored eagerly. Nothing is
     * cached here; a subclass that wants caching must do it in its hook.
     */
    public final long getSize() {
        if (size == -1) {
            return getLazySize();
        }

        return size;
    }

    public final long getModifiedTime() {
        if (modifiedTime == -1) {
            return getLazyModifiedTime();
        }

        return modifiedTime;
    }

    /**
     * Return the {@link File} representing this {@link Resource}.
     * <p>
     * By default it returns a File built from the URI string.
     */
    public File getFile() {
        // Default reads the URI as a local path.
        return new File(uri);
    }
}
