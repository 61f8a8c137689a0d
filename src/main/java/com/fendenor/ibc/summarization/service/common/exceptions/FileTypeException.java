package com.fendenor.ibc.summarization.service.common.exceptions;

/**
 * Thrown when a file type can not be summarised.
 */
public class FileTypeException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 457380681191578132L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public FileTypeException(final String message) {
    super(message);
  }
}
