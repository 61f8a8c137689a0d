package com.fendenor.searcher.index.extractor;

/**
 * Exception thrown when the text of a resource can not be extracted.
 */
public class ExtractorException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 2219724388333390735L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public ExtractorException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public ExtractorException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
