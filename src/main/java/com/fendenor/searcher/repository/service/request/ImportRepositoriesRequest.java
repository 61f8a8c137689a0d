/*
 * Immutable import values: the file to read and an isDuplicateNameHandled flag that travels with
 * it. The private no-argument constructor gives a null file and false.
 */
package com.fendenor.searcher.repository.service.request;

import java.io.File;

public final class ImportRepositoriesRequest 
{
    private final File sourceFile;
    private final boolean isDuplicateNameHandled;
    
    private ImportRepositoriesRequest()
    {
        this(null, false);
    }
    
    public ImportRepositoriesRequest(File file, boolean isDuplicateNameHandled)
    {
        this.sourceFile = file;
        this.isDuplicateNameHandled = isDuplicateNameHandled;
    }
    
    public File getSourceFile()
    {
        return sourceFile;
    }
    
    public boolean isDuplicateNameHandled()
    {
        return this.isDuplicateNameHandled;
    }
}
