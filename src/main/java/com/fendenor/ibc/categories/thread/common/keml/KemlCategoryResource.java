package com.fendenor.ibc.categories.thread.common.keml;

/**
 * A document found by a KEML search together with the categories it held (may be null).
 */
public class KemlCategoryResource {

    private KemlFileResource resource;
    private String[] categories;

    public KemlCategoryResource(final KemlFileResource resource, final String[] categories) {
        this.resource = resource;
        this.categories = categories;
    }
}
