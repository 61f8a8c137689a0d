package com.fendenor.searcher.rest.search;

/**
 * Remote search service, known by its base URL.
 */
public class RemoteService {

    private final String baseUrl;

    /**
     * Constructor for the class.
     *
     * @param baseUrl URL that SearchClient appends "/test" or the encoded query to
     */
    public RemoteService(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
