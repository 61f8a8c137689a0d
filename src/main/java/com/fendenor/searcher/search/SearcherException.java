package com.fendenor.searcher.search;

/**
 * Exception thrown by a searcher.
 */
public class SearcherException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 868196408185819179L;

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public SearcherException(final Throwable cause) {
    super(cause);
  }
}
