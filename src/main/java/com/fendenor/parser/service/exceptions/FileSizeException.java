package com.fendenor.parser.service.exceptions;

/**
 * Thrown when a file is larger than the parser's maximum size.
 */
public class FileSizeException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5816497446257569881L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public FileSizeException(final String message) {
    super(message);
  }
}
