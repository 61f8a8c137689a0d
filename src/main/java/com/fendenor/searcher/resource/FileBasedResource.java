package com.fendenor.searcher.resource;

import java.io.File;

/**
 * Resources backed by files on the local filesystem should implement this
 * interface if the access to the file is verifiable.
 */
public interface FileBasedResource {

    /**
     * The file encapsulated by the object.
     */
    public File getFile();

}
