package com.fendenor.webcrawler.common.model;

/**
 * One row of the KNOWN_FILE_EXT lookup table: its id, the extension token and its description.
 */
public class FileExt {

    private long id;
    private String ext;
    private String description;

    public FileExt(final long id, final String ext, final String description) {
        super();
        this.id = id;
        this.ext = ext;
        this.description = description;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getExt() {
        return ext;
    }

    public final void setExt(String ext) {
        this.ext = ext;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }
}
