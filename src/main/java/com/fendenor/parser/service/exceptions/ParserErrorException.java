package com.fendenor.parser.service.exceptions;

/**
 * Thrown when a parser fails to extract the text of a file.
 */
public class ParserErrorException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5377197318101497525L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public ParserErrorException(final String message) {
    super(message);
  }
}
