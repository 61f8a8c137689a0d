package com.fendenor.searcher.search.dataservice.exceptions;

/**
 * Exception for the search data services.
 */
public class DataServiceException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 7574918311415852851L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public DataServiceException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public DataServiceException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public DataServiceException(final Throwable cause) {
    super(cause);
  }
}
