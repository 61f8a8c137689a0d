package com.fendenor.license.service.exception;

/**
 * Thrown when a licence key or file is not valid.
 */
public class InvalidLicenseException extends Exception {

  /**
   * Fixed id, so serialized instances stay readable while the class keeps the same shape.
   */
  private static final long serialVersionUID = 5400666402170143951L;

  /**
   * Constructor for the class.
   *
   * @param message message to be displayed
   */
  public InvalidLicenseException(final String message) {
    super(message);
  }
}
