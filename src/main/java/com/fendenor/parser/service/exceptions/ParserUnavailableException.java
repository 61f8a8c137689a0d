package com.fendenor.parser.service.exceptions;

/**
 * An exception is thrown when a file can not be parsed.
 *
 */
public class ParserUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Uses the same four constructors as the other exceptions here. The message and cause are
     * passed to Exception unchanged.
     */
    public ParserUnavailableException() {
    }

    public ParserUnavailableException(String message) {
        super(message);
    }

    public ParserUnavailableException(Throwable cause) {
        super(cause);
    }

    public ParserUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
