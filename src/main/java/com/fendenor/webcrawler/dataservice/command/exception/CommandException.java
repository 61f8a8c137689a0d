package com.fendenor.webcrawler.dataservice.command.exception;

/**
 * Exception thrown by a crawler data service command.
 */
public class CommandException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5215389816265151663L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   * @param cause   Throwable.
   */
  public CommandException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor for the class.
   *
   * @param cause Throwable.
   */
  public CommandException(final Throwable cause) {
    super(cause);
  }
}
