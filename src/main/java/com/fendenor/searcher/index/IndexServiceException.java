package com.fendenor.searcher.index;

/**
 * Exception for Index Service. For general things.
 */
public class IndexServiceException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 7147230634525380669L;

  /**
   * Constructor for the class.
   */
  public IndexServiceException() {
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public IndexServiceException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public IndexServiceException(final Throwable cause) {
    // With only a cause, getMessage() falls back to cause.toString(), or null when the cause is
    // null.
    super(cause);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public IndexServiceException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
