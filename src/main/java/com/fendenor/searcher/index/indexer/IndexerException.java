package com.fendenor.searcher.index.indexer;

/**
 * Exception reported by an indexer to its error handlers.
 */
public class IndexerException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 3856957380441106266L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public IndexerException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public IndexerException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
