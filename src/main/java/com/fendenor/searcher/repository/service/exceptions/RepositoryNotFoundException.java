package com.fendenor.searcher.repository.service.exceptions;

/**
 * Thrown when a repository can not be found.
 */
public class RepositoryNotFoundException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 8390539026135319669L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public RepositoryNotFoundException(final String message) {
    super(message);
  }
}
