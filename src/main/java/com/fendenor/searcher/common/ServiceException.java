package com.fendenor.searcher.common;

/**
 * Exception thrown when a service can not start or stop.
 */
public class ServiceException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 792723338049442008L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public ServiceException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public ServiceException(final Throwable cause) {
    super(cause);
  }
}
