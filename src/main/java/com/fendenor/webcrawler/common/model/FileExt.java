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

    public final String getExt() {
        return ext;
    }

    public final String getDescription() {
        return description;
    }
}
