package com.fendenor.iris.binder.service.common.exception;

/**
 * A BinderServiceException indicates an error involving the IBC Binder Service.
 */
public class BinderServiceException extends Exception {

	/**
	 * If instances are serialized, keep this value fixed; a changed value makes Java reject forms
	 * written with the old one.
	 */
	private static final long serialVersionUID = -2255321053319602712L;
	
	/** 
	 * Constructs a BinderServiceException with the specified detail message. 
	 * A detail message is a String that describes this particular exception.
	 * 
	 * @param message The detailed message of the exception.
	 */
	public BinderServiceException(String message) {
		super(message);
	}
	
	/**
	 * Constructs a BinderServiceException with the specified cause.
	 * 
	 * @param cause The cause of the exception.
	 */
	public BinderServiceException(Throwable cause) {
		// The detail message becomes cause.toString(), or null when cause is null.
		super(cause);
	}
	
	/**
	 * Constructs a BinderServiceException with the specified detailed message and cause.
	 * 
	 * @param message The detailed message of the exception.
	 * @param cause The cause of the exception.
	 */
	public BinderServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
