/*
 * Checked exception the JDBC connection utilities raise when loading a driver, connecting or
 * running a setup script fails, with or without the underlying cause attached.
 */
package com.fendenor.webcrawler.dataservice.persistence.exception;

public class JdbcException extends Exception {
    private static final long serialVersionUID = -950280184325573310L;

    public JdbcException() {
        super();
    }

    public JdbcException(String message) {
        super(message);
    }

    public JdbcException(Throwable error) {
        super(error);
    }

    public JdbcException(String message, Throwable error) {
        super(message, error);
    }
}
