package com.fendenor.parser.service.exceptions;

/**
 * An exception is thrown when a provided cache file destination is
 * either not available or can not be written to.
 *
 */
public class DirectoryUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown by the extractors when the cache directory is not a readable, writable directory, or
     * when writing a cache file fails.
     */
    public DirectoryUnavailableException() {
    }

    public DirectoryUnavailableException(String message) {
        super(message);
    }

    public DirectoryUnavailableException(Throwable cause) {
        super(cause);
    }

    public DirectoryUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
