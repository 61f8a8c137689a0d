/*
 * Checked exception the DAO layer uses to report storage failures; its constructors mirror
 * Exception's, so a lower-level cause can be carried along.
 */
package com.fendenor.webcrawler.dataservice.persistence.exception;

public class DAOException extends Exception {
    private static final long serialVersionUID = 6031146015597421631L;

    public DAOException() {
        super();
    }

    public DAOException(String message) {
        super(message);
    }

    public DAOException(Throwable error) {
        super(error);
    }

    public DAOException(String message, Throwable error) {
        super(message, error);
    }
}
