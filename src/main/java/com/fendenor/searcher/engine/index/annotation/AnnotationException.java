package com.fendenor.searcher.engine.index.annotation;

/**
 * Exception thrown while annotating (tagging) indexed documents.
 */
public class AnnotationException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 3641603982383516983L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public AnnotationException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public AnnotationException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public AnnotationException(final Throwable cause) {
    super(cause);
  }
}
