/*
 * Wraps a local java.io.File as a resource, reading its name, path, type, size, modification time
 * and hidden flag from the file when the object is built. FileSystemView sets the link flag when
 * it says the file is not a real filesystem object, and sets the root flag for drives.
 */
package com.fendenor.searcher.resource.filesystem;

import com.fendenor.searcher.common.SearcherUtil;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.resource.FileBasedResource;
import com.fendenor.searcher.resource.Resource;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

public class FileSystemResource extends Resource implements FileBasedResource {

    private final File file;

    /**
     * File.length() and lastModified() return 0 for a missing file, not -1. The base class
     * therefore keeps the values captured here, and its getters do not fall through to the lazy
     * methods.
     */
    public FileSystemResource(File file) {
        super(file.getName(), SearcherUtil.getPath(file), file.isDirectory() ? ResourceType.DIRECTORY : ResourceType.FILE,
                DataSource.DataSourceType.FILE_SYSTEM, file.length(), file.lastModified(), file.isHidden(),
                !FileSystemView.getFileSystemView().isFileSystem(file), FileSystemView.getFileSystemView().isDrive(file));
        this.file = file;
    }

    /**
     * The caller chooses the name, URI, type and data-source type, while size, time and flags
     * still come from the file.
     */
    public FileSystemResource(String name, String uri, ResourceType resourceType, DataSource.DataSourceType dataSourceType, File file) {
        super(name, uri, resourceType, dataSourceType, file.length(), file.lastModified(), file.isHidden(),
                !FileSystemView.getFileSystemView().isFileSystem(file), FileSystemView.getFileSystemView().isDrive(file));
        this.file = file;
    }

    @Override
    public final File getFile() {
        return file;
    }

    @Override
    protected final long getLazyModifiedTime() {
        return file.lastModified();
    }

    @Override
    protected final long getLazySize() {
        return file.length();
    }
}
