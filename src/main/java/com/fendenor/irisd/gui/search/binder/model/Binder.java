package com.fendenor.irisd.gui.search.binder.model;

/**
 * Holds info on a binder. A binder groups documents and the summaries
 * generated from them.
 * 
 * 
 */
public final class Binder
{
    /**
     * The ID for this binder (in the DB), -1 while it is not stored
     */
    private final long id;
    /**
     * The name of the binder
     */
    private final String name;
    /**
     * A comment for the binder
     */
    private final String comment;

    /**
     * Creates a binder that is not stored yet.
     * 
     * @param name
     *            the name of the binder
     */
    public Binder(final String name)
    {
        this(-1, name, null);
    }

    public Binder(final long id, final String name, final String comment)
    {
        this.id = id;
        this.name = name;
        this.comment = comment;
    }

    public long getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getComment()
    {
        return comment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {
        return obj instanceof Binder && ((Binder) obj).id == id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        return (int) (id ^ (id >>> 32));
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
