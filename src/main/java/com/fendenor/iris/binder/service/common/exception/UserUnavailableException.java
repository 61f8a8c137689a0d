package com.fendenor.iris.binder.service.common.exception;

/**
 * A UserUnavailableException indicates that an IBC Binder Service User has been deleted from the Binder Service.
 */
public class UserUnavailableException extends Exception {

	/**
	 * If instances are serialized, keep this value fixed; a changed value makes Java reject forms
	 * written with the old one.
	 */
	private static final long serialVersionUID = 4855160582739691532L;
	
	/**
	 * Constructs a UserUnavailableException.
	 */
	public UserUnavailableException() {
		
	}

	/** 
	 * Constructs a UserUnavailableException with the specified detail message. 
	 * A detail message is a String that describes this particular exception.
	 * 
	 * @param message The detailed message of the exception.
	 */
	public UserUnavailableException(String message) {
		// A no-argument instance has a null message and a null cause.
		super(message);
	}
	
	/**
	 * Constructs a UserUnavailableException with the specified cause.
	 * 
	 * @param cause The cause of the exception.
	 */
	public UserUnavailableException(Throwable cause) {
		// The detail message becomes cause.toString(), or null when cause is null.
		super(cause);
	}
	
	/**
	 * Constructs a UserUnavailableException with the specified detailed message and cause.
	 * 
	 * @param message The detailed message of the exception.
	 * @param cause The cause of the exception.
	 */
	public UserUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}

}
