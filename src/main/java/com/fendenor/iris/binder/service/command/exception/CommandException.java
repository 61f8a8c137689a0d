package com.fendenor.iris.binder.service.command.exception;

/**
 * Exception thrown by a binder service command.
 */
public class CommandException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 8738681121152269347L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public CommandException(final String message) {
    super(message);
  }
}
