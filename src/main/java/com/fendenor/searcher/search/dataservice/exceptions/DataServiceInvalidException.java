/*
 * Checked exception that the DataService add and update methods declare separately from
 * DataServiceException. Its four constructors pass the message and cause straight to Exception.
 */
package com.fendenor.searcher.search.dataservice.exceptions;

public class DataServiceInvalidException extends Exception {

    private static final long serialVersionUID = -1959057178504023090L;

    public DataServiceInvalidException() {
        super();
    }

    public DataServiceInvalidException(String message) {
        super(message);
    }

    public DataServiceInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataServiceInvalidException(Throwable cause) {
        super(cause);
    }
}
