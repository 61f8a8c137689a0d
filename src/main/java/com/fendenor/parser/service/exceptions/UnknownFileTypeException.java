package com.fendenor.parser.service.exceptions;

/**
 * Thrown when no parser is configured for a file type.
 */
public class UnknownFileTypeException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 570576685538020777L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public UnknownFileTypeException(final String message) {
    super(message);
  }
}
