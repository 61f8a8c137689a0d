package com.fendenor.searcher.repository.exceptions;

/**
 * Thrown when a repository name is already taken.
 */
public class DuplicateNameException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 1980241222855773941L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public DuplicateNameException(final String message) {
    super(message);
  }
}
