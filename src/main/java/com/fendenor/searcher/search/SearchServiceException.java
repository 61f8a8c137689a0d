package com.fendenor.searcher.search;

/**
 * Exception for Search Service.
 */
public class SearchServiceException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5375270654777870840L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public SearchServiceException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public SearchServiceException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public SearchServiceException(final Throwable cause) {
    super(cause);
  }
}
