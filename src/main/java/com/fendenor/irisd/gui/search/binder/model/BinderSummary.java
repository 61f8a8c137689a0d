package com.fendenor.irisd.gui.search.binder.model;

/**
 * Holds info on a summary that is part of a binder. A summary references an
 * actual ComplexSummary object on the filesystem.
 * 
 * 
 */
public final class BinderSummary
{
    /**
     * The ID for this summary (in the DB)
     */
    private final long id;
    /**
     * The ID of the binder to which it belongs
     */
    private final long binderId;
    /**
     * The name of the summary
     */
    private final String name;
    /**
     * A comment for the summary
     */
    private final String comment;
    /**
     * The URI that points to the ComplexSummary object in the Binders folder
     */
    private final String uri;

    public BinderSummary(final long id, final long binderId, final String name, final String comment,
            final String uri)
    {
        this.id = id;
        this.binderId = binderId;
        this.name = name;
        this.comment = comment;
        this.uri = uri;
    }

    public long getId()
    {
        return id;
    }

    public long getBinderId()
    {
        return binderId;
    }

    public String getName()
    {
        return name;
    }

    public String getComment()
    {
        return comment;
    }

    public String getUri()
    {
        return uri;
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
