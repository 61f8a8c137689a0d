/*
 * Immutable export values: a destination file, a URI, and the ids of the repositories to export.
 * The constructor copies the ids into its own list and treats null as empty, and getRepositoryIds
 * returns a fresh copy on each call, so neither the caller's list nor edits to a returned list
 * change the request.
 */
package com.fendenor.searcher.repository.service.request;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;

public final class ExportRepositoriesRequest 
{
    private final List<Long> repositoryIds = new LinkedList<Long>();
    private final URI sourceUri;
    private final File destinationFile;
    
    private ExportRepositoriesRequest()
    {
        this(null, null, null);
    }
    
    public ExportRepositoriesRequest(File destination, URI uri, List<Long> repositoryIds)
    {
        if(repositoryIds != null)
        {
            this.repositoryIds.addAll(repositoryIds);
        }
        this.sourceUri = uri;
        this.destinationFile = destination;
    }
    
    public List<Long> getRepositoryIds()
    {
        return new LinkedList<Long>(repositoryIds);
    }
    
    public URI getUri()
    {
        return sourceUri;
    }
    
    public File getDestinationFile()
    {
        return destinationFile;
    }
}
