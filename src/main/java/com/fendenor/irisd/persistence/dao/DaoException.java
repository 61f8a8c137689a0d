package com.fendenor.irisd.persistence.dao;

/**
 * Exception for the desktop program's data access objects.
 */
public class DaoException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 545198181100374566L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public DaoException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public DaoException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
