package com.fendenor.searcher.datasource.outlook;

/**
 * Exception thrown when Outlook can not be reached or a task on it fails.
 */
public class OutlookException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5082513832886728665L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public OutlookException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public OutlookException(final Throwable cause) {
    super(cause);
  }
}
