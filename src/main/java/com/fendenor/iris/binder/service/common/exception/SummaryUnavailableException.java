package com.fendenor.iris.binder.service.common.exception;

/**
 * A SummaryUnavailableException indicates an attempt to retrieve a Summary that is no longer in the Binder Service.
 */
public class SummaryUnavailableException extends Exception {

	/**
	 * If instances are serialized, keep this value fixed; a changed value makes Java reject forms
	 * written with the old one.
	 */
	private static final long serialVersionUID = 2625453808561402812L;
	
	/**
	 * Constructs a SummaryUnavailableException.
	 */
	public SummaryUnavailableException() {
		
	}

	/** 
	 * Constructs a SummaryUnavailableException with the specified detail message. 
	 * A detail message is a String that describes this particular exception.
	 * 
	 * @param message The detailed message of the exception.
	 */
	public SummaryUnavailableException(String message) {
		// A no-argument instance has a null message and a null cause.
		super(message);
	}
	
	/**
	 * Constructs a SummaryUnavailableException with the specified cause.
	 * 
	 * @param cause The cause of the exception.
	 */
	public SummaryUnavailableException(Throwable cause) {
		// The detail message becomes cause.toString(), or null when cause is null.
		super(cause);
	}
	
	/**
	 * Constructs a SummaryUnavailableException with the specified detailed message and cause.
	 * 
	 * @param message The detailed message of the exception.
	 * @param cause The cause of the exception.
	 */
	public SummaryUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
