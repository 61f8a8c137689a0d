package com.fendenor.iris.binder.service.common.exception;

/**
 * A BinderUnavailableException indicates that an IBC Binder, or Binder file associated with a user, has been deleted
 * from the Binder Service.
 */
public class BinderUnavailableException extends Exception {

	/**
	 * If instances are serialized, keep this value fixed; a changed value makes Java reject forms
	 * written with the old one.
	 */
	private static final long serialVersionUID = -1719670757785796385L;
	
	/**
	 * Constructs a BinderUnavailableException.
	 */
	public BinderUnavailableException() {
		
	}

	/** 
	 * Constructs a BinderUnavailableException with the specified detail message. 
	 * A detail message is a String that describes this particular exception.
	 * 
	 * @param message The detailed message of the exception.
	 */
	public BinderUnavailableException(String message) {
		// A no-argument instance has a null message and a null cause.
		super(message);
	}
	
	/**
	 * Constructs a BinderUnavailableException with the specified cause.
	 * 
	 * @param cause The cause of the exception.
	 */
	public BinderUnavailableException(Throwable cause) {
		// The detail message becomes cause.toString(), or null when cause is null.
		super(cause);
	}
	
	/**
	 * Constructs a BinderUnavailableException with the specified detailed message and cause.
	 * 
	 * @param message The detailed message of the exception.
	 * @param cause The cause of the exception.
	 */
	public BinderUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
