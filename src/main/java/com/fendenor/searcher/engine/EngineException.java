package com.fendenor.searcher.engine;

/**
 * Exception thrown by the search engine.
 */
public class EngineException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 8742514861359412280L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public EngineException(final String message) {
    super(message);
  }

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public EngineException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public EngineException(final Throwable cause) {
    super(cause);
  }
}
