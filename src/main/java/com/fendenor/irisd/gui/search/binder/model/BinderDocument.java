package com.fendenor.irisd.gui.search.binder.model;

/**
 * Holds info on a document that is part of a binder. A binder document
 * references an actual file on the filesystem.
 * 
 * 
 */
public final class BinderDocument
{
    /**
     * The ID for this document (in the DB)
     */
    private final long id;
    /**
     * The ID of the binder to which it belongs
     */
    private final long binderId;
    /**
     * The name of the document
     */
    private final String name;
    /**
     * A comment for the document
     */
    private final String comment;
    /**
     * The URI that points to the doc in the Binders folder
     */
    private final String uri;
    /**
     * The real URI of the doc
     */
    private final String realUri;

    public BinderDocument(final long id, final long binderId, final String name, final String comment,
            final String uri, final String realUri)
    {
        this.id = id;
        this.binderId = binderId;
        this.name = name;
        this.comment = comment;
        this.uri = uri;
        this.realUri = realUri;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getUri()
    {
        return uri;
    }

    public String getRealUri()
    {
        return realUri;
    }

    public long getBinderId()
    {
        return binderId;
    }

    public String getComment()
    {
        return comment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return name;
    }

}
