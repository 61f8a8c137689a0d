/*
 * Stand-in for the Windows Outlook connector's COM failure (outside code, not rebuilt here).
 */
package com.garrelio.connector.com;

/**
 * Stand-in for the Outlook connector's COM failure (outside code, not rebuilt here): unchecked,
 * thrown when the Component Object Model layer can not reach the host program.
 */
public class ComponentObjectModelException extends RuntimeException {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 2039119943687723724L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public ComponentObjectModelException(final String message) {
    super(message);
  }
}
